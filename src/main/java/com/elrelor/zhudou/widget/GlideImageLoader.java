/*
 * Loads local image files for the image picker through Glide. displayImage decodes the file at the
 * requested size, center-crops it into the view, and keeps the context that clearMemoryCache later
 * needs to empty Glide's memory cache.
 */
package com.elrelor.zhudou.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器（ImagePicker）的图片加载：用 Glide 把本地图片按给定宽高居中裁剪显示。
 */
public class GlideImageLoader implements ImageLoader {

	/** 最近一次加载用的 Context，清内存缓存时用；不参与序列化 */
	private transient Context mContext;

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		// Keeps the application context rather than the activity, so the field does not hold the
		// screen alive.
		mContext = activity.getApplicationContext();
		Glide.with(activity)
				.load(Uri.fromFile(new File(path)))
				.override(width, height)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
	}

	@Override
	public void clearMemoryCache() {
		if (mContext != null) {
			Glide.get(mContext).clearMemory();
		}
	}
}
