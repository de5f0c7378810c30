/*
 * Scans QR codes from the camera preview and passes the first decoded text to ResultActivity under
 * "resultString". The camera is opened in onResume and released in onPause. Preview starts in
 * onResume when the surface already exists; otherwise surfaceCreated starts it, and surfaceCreated
 * does nothing while camera is null. Each preview frame goes to onPreviewFrame, which tries
 * ZXing's QRCodeReader on it. The decoded flag blocks further frames once a result has started the
 * next screen.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

import java.io.IOException;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别成功后把内容交给 ResultActivity（"resultString"）
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;
	/**
	 * Set once a frame decodes, so frames that arrive before the activity finishes do not start
	 * ResultActivity a second time.
	 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.left_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
			// If the surface already exists, surfaceCreated may not be called again, so preview is
			// started here directly.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		} catch (RuntimeException e) {
			Utils.ShowToast(this, "无法打开相机");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches onPreviewFrame with
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoded) {
			return;
		}
		// 预览帧为NV21，前 width*height 字节即亮度
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop rectangle is the whole frame (offset 0,0, full width and height), not mirrored.
		// For example, a 640x480 preview reads the first 307200 bytes as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decode throws a ReaderException subclass when the frame holds no readable code. Only
			// a successful decode sets the flag and moves on.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			decoded = true;
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("resultString", result.getText());
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，等下一帧
		}
	}
}
