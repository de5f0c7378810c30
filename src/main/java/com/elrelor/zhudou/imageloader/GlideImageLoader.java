/*
 * Banner image loader that fetches the image at path with Glide, center-crops it and places it
 * into the given ImageView.
 */
package com.elrelor.zhudou.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrelor.zhudou.views.BannerLayout;

/**
 * Description:Glide图片加载
 */

public class GlideImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {

        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
