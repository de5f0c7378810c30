/*
 * Callback for a clicked home category item, handing over its struct plus the ImageView and
 * download TextView to act on.
 */
package com.elrelor.zhudou.interfaces;

import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.zhudou.struct.ZDStruct;

/**
 *
 * 首页分类 传递点击位置，点击动画，下载控件
 *
 */

public interface ItemClickInterface {
    void onClick(ZDStruct.ParentCCStruct parentStruc2, ImageView imageView, TextView downloadTextview_3);

}
