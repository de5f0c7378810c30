/*
 * Opens the PDF at the path given in the intent extra "pdf_path" in a PDFView. Pages swipe
 * horizontally, snap into place and fit both width and height. If loading throws, a "file damaged"
 * toast is shown and the activity finishes. Page changes are received but ignored, and analytics
 * are resumed and paused with the activity.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.utils.Utils;

import java.io.File;

public class ShowPdfAcitivty extends Activity implements OnPageChangeListener {
	public String pdfName = "";
	PDFView pdfView;
	File file;
	int pageNumber = 1;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.show_pdf_layout);
		mContext = this;
		Intent intent = getIntent();
		pdfName = intent.getStringExtra("pdf_path");
		// The File is built here, and display loads from this field. The path passed to display
		// only sets the title.
		file = new File(pdfName);
		pdfView = (PDFView) findViewById(R.id.pdfView);
		// An empty or missing path leaves the viewer blank without loading anything.
		if (pdfName != null && !pdfName.equals("")) {
			try {
				display(pdfName, true);
			} catch (Exception e) {
				Utils.ShowToast(mContext,"文件损坏不可用");
				finish();
			}
		}
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
	}

	private void display(String assetFileName, boolean jumpToFirstPage) {
		// jumpToFirstPage resets the page to 1 before the viewer opens at defaultPage.
		if (jumpToFirstPage)
			pageNumber = 1;
		pdfName = assetFileName;
		setTitle(pdfName);
		try {
			pdfView.fromFile(file).defaultPage(pageNumber).onPageChange(this)
					.enableSwipe(true).swipeHorizontal(true).pageSnap(true)
					.pageFling(true).pageFitPolicy(FitPolicy.BOTH).load();
		} catch (Exception e) {
			Utils.ShowToast(mContext,"文件损坏不可用");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

}
