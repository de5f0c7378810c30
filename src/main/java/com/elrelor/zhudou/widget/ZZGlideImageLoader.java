/*
 * Glide loading for the gallery picker: the file at path is decoded at width by height and
 * center-cropped into the GalleryImageView. The last context seen is kept so that clearMemoryCache
 * can empty Glide's memory cache.
 */
package com.elrelor.zhudou.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.File;

/**
 * 相册选择（GalleryPick）的图片加载：用 Glide 把本地图片按给定宽高居中裁剪显示。
 */
public class ZZGlideImageLoader implements ImageLoader {

	/** 最近一次加载用的 Context，清内存缓存时用；不参与序列化 */
	private transient Context mContext;

	@Override
	public void displayImage(Activity activity, Context context, String path,
			GalleryImageView galleryImageView, int width, int height) {
		mContext = context.getApplicationContext();
		Glide.with(context)
				.load(Uri.fromFile(new File(path)))
				.override(width, height)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(galleryImageView);
	}

	@Override
	public void clearMemoryCache() {
		// Before any image has been shown there is no context, and the call does nothing.
		if (mContext != null) {
			Glide.get(mContext).clearMemory();
		}
	}
}
