/*
 * A ListView that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{

	
	public NoScrollListView(Context context, AttributeSet attrs) {  
	      super(context, attrs);  
	  }  	
	 /**
	  * An AT_MOST height spec with a very large bound lets the list report its full content
	  * height, so it does not scroll.
	  */
	 @Override  
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        int expandSpec = MeasureSpec.makeMeasureSpec(  
	                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    }  


}
