/*
 * Shows search results as rows built from one of three layouts, picked by each SearchResult's type
 * field: a video grid, an author list or a music list. getViewTypeCount and getItemViewType make
 * the AdapterView hand back only a convertView of the same type, so getView can cast its tag to
 * the matching holder. Of the three, only the video row is filled, with a MyGridViewAdapter over
 * the result's videoList. That adapter is set both when the row is created and when it is reused.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.elrelor.zhudou.R;
import com.elrelor.zhudou.struct.ZDStruct;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    public static final String VALUE="value";
    public static final String KEY="key";
    /**
     * These values double as view-type ids, and the AdapterView requires each to lie in
     * 0..getViewTypeCount()-1.
     */
    public static final int VALUE_VIDEO_GRIDVIEW=0;
    public static final int VALUE_AUTHOR_LISTVIEW=1;
    public static final int VALUE_MUSIC_LISTVIEW=2;

    private List<ZDStruct.SearchResult> myList;
    private Context context;
    private LayoutInflater mInflater;

    public SearchResultAdapter(Context context, List<ZDStruct.SearchResult> myList) {
        this.myList = myList;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type value a result can carry; AdapterView rejects a type of 3 or more.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is taken from the result unchanged, so every result must carry 0, 1 or 2.
        int TYPE=myList.get(position).type;
        Log.e("TYPE:", TYPE + "");
        return TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ZDStruct.SearchResult bean=myList.get(position);
        int type=getItemViewType(position);

        if(convertView==null){
            // A type that matches none of the three cases leaves convertView null, and that null
            // is what getView returns.
            switch (type){
                case VALUE_AUTHOR_LISTVIEW:
                    ViewHolderAuthor holderAuthor=new ViewHolderAuthor();
                    // Inflated without a parent, so the row's layout params come from the
                    // AdapterView when it adds the row.
                    convertView=mInflater.inflate(R.layout.searchresult_author,null);
                    holderAuthor.listViewAuthor=(ListView)convertView.findViewById(R.id.lv_search_author);
                    convertView.setTag(holderAuthor);
                    break;
                case VALUE_VIDEO_GRIDVIEW:
                    ViewHolderVideo holderVideo=new ViewHolderVideo();
                    convertView=mInflater.inflate(R.layout.searchresult_video,null);
                    holderVideo.gridView=(GridView)convertView.findViewById(R.id.gv_search_video);
                    // A new row gets a fresh grid adapter over this result's videoList.
                    holderVideo.gridView.setAdapter(new MyGridViewAdapter(context,bean.videoList));
                    convertView.setTag(holderVideo);
                    break;
                case VALUE_MUSIC_LISTVIEW:
                    ViewHolderMusic holderMusic=new ViewHolderMusic();
                    convertView=mInflater.inflate(R.layout.searchresult_music,null);
                    holderMusic.listViewMusic=(ListView)convertView.findViewById(R.id.lv_search_music);
                    convertView.setTag(holderMusic);
                    break;
            }
        }else{
            Log.d("baseAdapter","Adapter_:"+(convertView==null));
            ViewHolderAuthor holderAuthor;
            ViewHolderVideo holderVideo;
            ViewHolderMusic holderMusic;
            switch (type){
                case VALUE_AUTHOR_LISTVIEW:
                    holderAuthor=(ViewHolderAuthor)convertView.getTag();
                    break;
                case VALUE_VIDEO_GRIDVIEW:
                    holderVideo=(ViewHolderVideo)convertView.getTag();
                    // A recycled video row may still show another result's videos, so its grid
                    // adapter is replaced with one for this position.
                    holderVideo.gridView.setAdapter(new MyGridViewAdapter(context,bean.videoList));
                    break;
                case VALUE_MUSIC_LISTVIEW:
                    holderMusic=(ViewHolderMusic)convertView.getTag();
                    break;
            }

        }
        return convertView;
    }

    class ViewHolderAuthor{
        private ListView listViewAuthor;
    }
    class ViewHolderVideo{
        private GridView gridView;

    }
    class ViewHolderMusic{
        private ListView listViewMusic;

    }

}
