/*
 * Builds a horizontal search bar from an input field and a "搜索" text button. initViews runs once,
 * either after inflation or when a listener is set. It takes an EditText with the id
 * search_et_input from the layout, or creates one, then wires the IME search action, the Enter key
 * and the button into notifyStartSearching. Text changes go straight to onRefreshAutoComplete;
 * searches pass trimmed text and then hide the soft keyboard.
 */
package com.elrelor.zhudou.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelor.zhudou.R;

/**
 * 搜索框：输入框（id 为 search_et_input，布局里已放则沿用，否则代码创建）加一个“搜索”按钮。
 * 点搜索按钮或软键盘的搜索键时回调 onSearch（去掉首尾空格，空内容不回调），输入内容变化时回调 onRefreshAutoComplete。
 */
public class SearchView extends LinearLayout {

	/**
	 * 搜索框回调
	 */
	public interface SearchViewListener {
		/**
		 * 刷新自动完成数据
		 */
		void onRefreshAutoComplete(String text);

		/**
		 * 开始搜索
		 */
		void onSearch(String text);
	}

	/**
	 * A non-null etInput means initViews has already run; it is the guard that keeps initViews to
	 * a single run.
	 */
	private EditText etInput;
	private TextView btnSearch;
	private SearchViewListener mListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation, an input placed in XML can be found; the button is then added after the
		// inflated children.
		initViews();
	}

	public void setSearchViewListener(SearchViewListener listener) {
		// A SearchView created in code never gets onFinishInflate, so this call builds its
		// children before the listener is stored.
		initViews();
		mListener = listener;
	}

	private void initViews() {
		if (etInput != null) {
			return;
		}
		// findViewById also searches deeper descendants. An input nested below a direct child is
		// used as is, and its layout params are left unchanged.
		View input = findViewById(R.id.search_et_input);
		if (input instanceof EditText) {
			etInput = (EditText) input;
			// 布局里的输入框是本控件的直接子 View 时让出右边给搜索按钮
			if (etInput.getParent() == this) {
				etInput.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		} else {
			// Reached when nothing has that id or it is not an EditText. The new field takes the
			// id so later lookups find it.
			etInput = new EditText(getContext());
			etInput.setId(R.id.search_et_input);
			etInput.setSingleLine(true);
			etInput.setInputType(InputType.TYPE_CLASS_TEXT);
			etInput.setHint("搜索");
			addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME search action and the down event of a hardware Enter key;
				// the up event falls through and returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					notifyStartSearching();
					return true;
				}
				return false;
			}
		});
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit, including programmatic setText, and passes the whole
				// current text.
				if (mListener != null) {
					mListener.onRefreshAutoComplete(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnSearch = new TextView(getContext());
		btnSearch.setText("搜索");
		btnSearch.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		btnSearch.setPadding(pad, pad, pad, pad);
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyStartSearching();
			}
		});
		// The button is always added last, so it sits to the right of a directly held or newly
		// created input.
		addView(btnSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 通知开始搜索并收起软键盘
	 */
	private void notifyStartSearching() {
		String text = etInput.getText().toString().trim();
		// Whitespace-only input counts as empty: there is no callback and the keyboard stays open.
		if (text.length() == 0) {
			return;
		}
		if (mListener != null) {
			mListener.onSearch(text);
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The keyboard is hidden only after a non-empty search has been reported.
			imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		}
	}
}
