/*
 * Banner image loader that fetches the image at path with Picasso into the given ImageView, with
 * no cropping or resizing step.
 */
package com.elrelor.zhudou.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elrelor.zhudou.views.BannerLayout;

/**
 * Description:毕加索轮播图片加载
 */

public class PicassoImageLoader implements BannerLayout.ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {

        Picasso.with(context).load(path).into(imageView);
    }
}
