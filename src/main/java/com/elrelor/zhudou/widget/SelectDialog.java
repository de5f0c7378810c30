/*
 * Builds a bottom dialog entirely in code: a list of the given option strings sits above a
 * separate cancel row, and the window is pinned to the bottom edge at full width. Tapping an
 * option dismisses the dialog and then passes the raw list click to SelectDialogListener. Cancel
 * or a touch outside only dismisses. The option strings are copied at construction, so later
 * changes to the caller's list are not shown.
 */
package com.elrelor.zhudou.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择框：一列选项（例如“拍照”“相册”）加一个“取消”。点选项先关闭对话框，
 * 再回调 SelectDialogListener.onItemClick（position 为选项序号）；点“取消”或框外只关闭。
 */
public class SelectDialog extends Dialog {

	/**
	 * 选中某一项
	 */
	public interface SelectDialogListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private final Activity mActivity;
	private final SelectDialogListener mListener;
	private final List<String> mNames = new ArrayList<String>();

	public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
		super(activity, theme);
		mActivity = activity;
		mListener = listener;
		// A null list gives a dialog with only the cancel row.
		if (names != null) {
			mNames.addAll(names);
		}
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = mActivity.getResources().getDisplayMetrics().density;
		// Option rows and the cancel row are 50 dp high, so at density 3 each is 150 px.
		int itemHeight = (int) (50 * density);

		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		ListView listView = new ListView(mActivity);
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, mNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the platform one-line row and only centers its text and sets the minimum
				// row height.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				tv.setMinHeight(itemHeight);
				return tv;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first, so the listener runs with the dialog already closed.
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(parent, view, position, id);
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(mActivity);
		cancel.setText("取消");
		cancel.setGravity(Gravity.CENTER);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		// An 8 dp gap separates cancel from the options.
		cancelParams.topMargin = (int) (8 * density);
		root.addView(cancel, cancelParams);

		setContentView(root);

		// 贴底、铺满宽度
		Window window = getWindow();
		if (window != null) {
			// The transparent window background drops the theme's dialog frame, so only the white
			// root shows.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.BOTTOM;
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
		}
	}
}
