/*
 * Shows first-frame thumbnails of local video files. showThumbByAsynctack serves a cached bitmap
 * at once, or else starts a background task that decodes the frame, caches it under the path, and
 * sets it only if the ImageView's tag still equals that path. The LruCache is shared by every task
 * the loader starts.
 */
package com.elrelor.zhudou.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 本地视频缩略图加载：在后台线程取视频第一帧的缩略图，按路径缓存在内存中。
 * 调用前把 ImageView 的 tag 设为视频路径，列表行被复用时只有 tag 仍是该路径的 ImageView 才会被设置。
 */
public class MyVideoThumbLoader {

	private LruCache<String, Bitmap> lruCache;

	public MyVideoThumbLoader() {
		// 使用最大可用内存的 1/4 作为缓存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Cache capacity is counted in bytes, matching sizeOf. For example, a 256 MB heap limit
		// gives a 64 MB cache.
		int maxSize = maxMemory / 4;
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void addVideoThumbToCache(String path, Bitmap bitmap) {
		// The first bitmap stored for a path is kept. A later one for the same path is ignored,
		// and a null thumbnail is never cached, so an undecodable video is retried on every
		// request.
		if (path != null && bitmap != null && getVideoThumbToCache(path) == null) {
			lruCache.put(path, bitmap);
		}
	}

	public Bitmap getVideoThumbToCache(String path) {
		return lruCache.get(path);
	}

	public void showThumbByAsynctack(String path, ImageView imgview) {
		if (path == null || imgview == null) {
			return;
		}
		Bitmap cached = getVideoThumbToCache(path);
		if (cached == null) {
			// The thread-pool executor lets several rows decode at the same time instead of
			// queueing behind one another on AsyncTask's serial default.
			new MyBobAsynctack(imgview, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			imgview.setImageBitmap(cached);
		}
	}

	class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
		private ImageView imgView;
		private String path;

		public MyBobAsynctack(ImageView imageView, String path) {
			this.imgView = imageView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// 视频无法解码时为 null
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			// This runs on the worker thread; android.util.LruCache synchronizes its own access.
			addVideoThumbToCache(path, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// When a recycled row now shows another video, the result is still cached but not
			// displayed.
			if (bitmap != null && path.equals(imgView.getTag())) {
				imgView.setImageBitmap(bitmap);
			}
		}
	}
}
