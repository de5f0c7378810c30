/*
 * Lets the user pick a city and reports the choice by broadcast before closing. The city list
 * comes from the local database or, when that holds nothing, from a server request whose reply
 * arrives in viewhandler; either way filledData gives each entry a sort letter and the list is
 * sorted by pinyin before the adapter shows it. A list header holds the current-city label and a
 * grid of fixed hot cities, and the search box filters the list through filterData, which also
 * adds or removes that header. Tapping the current-city label either sends that city or, if it
 * shows the location-failure text, retries a GPS and geocoder lookup.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.CityAdapter;
import com.elrelor.zhudou.adapter.SortGroupMemberAdapter;
import com.elrelor.zhudou.data.ParseCity;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.CharacterParser;
import com.elrelor.zhudou.views.MyGridView;
import com.elrelor.zhudou.views.PinyinComparator;
import com.elrelor.zhudou.views.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Activity_City extends Activity implements View.OnClickListener {

	private ListView lv_city;
	private Context mContext;
	private TextView title_layout_no_friends;
	private CharacterParser characterParser;
	private SortGroupMemberAdapter cityAdapter;
	/**
	 * Full sorted city list; filledData replaces it with a new list after each load, so the
	 * adapter gets the current list through updateListView rather than by sharing the one it was
	 * built with.
	 */
	private List<ZDStruct.CityInfoStruct> list_city;
	private TextView title;
	private ParseCity parseCity;
	private ZhuDouDB DB;
	private PinyinComparator pinyinComparator;
	/**
	 * Inflated once in initheader and reused by filterData, which re-adds it when it is missing
	 * and removes it while a non-empty search has matches.
	 */
	View headerview;
	private SideBar sideBar;
	private TextView dialog;
	private TextView tv_location;
	/**
	 * Current city name, first taken from the launching intent and overwritten only by a
	 * successful location match.
	 */
	private String city;
	/**
	 * Id of that city kept as text; onClick turns it back into a number with Long.valueOf before
	 * sending it.
	 */
	private String orderpcdId;
	private List<ZDStruct.CityInfoStruct> cityhotlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
		setContentView(R.layout.collection_details_activity);
		initUi();
		DB = ZhuDouDB.getInstance(mContext);

		// With no stored cities the list starts empty and viewhandler fills it when the server
		// reply arrives; otherwise the stored rows are used directly.
		if (DB.GetDownloadStruct(mContext).size() <= 0) {
			RequestService.City_List(mContext, viewhandler);
		} else {

			list_city.addAll(DB.GetDownloadStruct(mContext));
			// filledData returns a fresh list, so from here on list_city points to the copy that
			// carries sort letters.
			list_city = filledData(list_city);
			// 根据a-z进行排序源数据
			Collections.sort(list_city, pinyinComparator);
			cityAdapter.updateListView(list_city);
		}
		MobclickAgent.onEvent(mContext, "discoverysearch");
	}

	private void initUi() {
		findViewById(R.id.search_iv_delete).setOnClickListener(this);
	
		list_city = new ArrayList<ZDStruct.CityInfoStruct>();
		characterParser = CharacterParser.getInstance();
		cityAdapter = new SortGroupMemberAdapter(mContext, list_city);
		lv_city = (ListView) findViewById(R.id.country_lvcountry);
		initheader();
		title_layout_no_friends = (TextView) findViewById(R.id.title_layout_no_friends);
		title = (TextView) findViewById(R.id.title_layout_catalog);
		lv_city.setAdapter(cityAdapter);
		EditText et_search = (EditText) findViewById(R.id.filter_edit);
		pinyinComparator = new PinyinComparator();

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Utils.isNetworkAvailable(mContext)) {
					Intent it = new Intent();
					it.setAction("com.example.corn");
					it.putExtra("action", "locationcity");
					// While shown, the header view is list position 0, so item positions are shifted by the header count.
					// Position 0 itself falls back to item 0.
					it.putExtra("pcdName", ((ZDStruct.CityInfoStruct) cityAdapter.getItem(Math.max(position - lv_city.getHeaderViewsCount(), 0))).pcdName);
					it.putExtra("pcdId", ((ZDStruct.CityInfoStruct) cityAdapter.getItem(Math.max(position - lv_city.getHeaderViewsCount(), 0))).pcdId);

					// Every selection path (list item, hot-city cell, current-city label) sends
					// this same broadcast: action extra locationcity plus pcdName and pcdId.
					mContext.sendBroadcast(it);
					Activity_City.this.finish();
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}

			}
		});
		// 根据输入框输入值的改变来过滤搜索
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charss, int start, int arg2, int before) {
				// Filters on every keystroke; clearing the box restores the full list and the
				// header.
				filterData(charss.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	/**
	 * Handles the server city list under what 400; a null payload is ignored, and a reply with no
	 * cities leaves list_city as it was but still refreshes the adapter.
	 */
	public Handler viewhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				if (msg.obj == null) {
					return;
				}
				parseCity = (ParseCity) msg.obj;
				if (parseCity.list != null && parseCity.list.size() > 0) {
					list_city.clear();
					list_city.addAll(parseCity.list);
					list_city = filledData(list_city);
					Collections.sort(list_city, pinyinComparator);
				}

				cityAdapter.updateListView(list_city);

				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the GPS observer that a retry tap on the failed-location label registers.
		mContext.getContentResolver().unregisterContentObserver(mGpsMonitor);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_iv_delete:

			Activity_City.this.finish();
			break;
		case R.id.tv_location:

			// The label carries the same failure text the location toasts use; in that case the
			// tap retries location() and registers mGpsMonitor, so later changes to the
			// allowed-providers setting rerun the lookup. Unregistering first keeps a single
			// registration across repeated taps.
			if (city.equals("定位失败")) {

				location();
				mContext.getContentResolver().unregisterContentObserver(mGpsMonitor);
				mContext.getContentResolver().registerContentObserver(

				Settings.Secure.getUriFor(

				Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);

			} else {

				Intent it = new Intent();
				it.setAction("com.example.corn");
				it.putExtra("action", "locationcity");
				it.putExtra("pcdName", city);
				it.putExtra("pcdId", Long.valueOf(orderpcdId));
				mContext.sendBroadcast(it);

				Activity_City.this.finish();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Fetched again on each location() call.
	 */
	LocationManager locationManager;

	// GPS设置变化时重新定位
	private final ContentObserver mGpsMonitor = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			location();
		}
	};

	/**
	 * Works only with the GPS provider enabled; otherwise it just shows a toast. The last known
	 * fix of the best enabled fine, low-power provider is reverse-geocoded to at most one address;
	 * no fresh fix is requested.
	 */
	private void location() {
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

		} else {
			Utils.ShowToast(mContext, "定位失败" + "\n" + "请手动开启GPS定位功能");
			return;
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = locationManager.getLastKnownLocation(provider);
		List<Address> result = null;
		Geocoder gecoder = new Geocoder(mContext);
		try {
			if (location != null) {
				result = gecoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			} else {
				Utils.ShowToast(mContext, "定位失败" + "\n" + "请手动选择城市地址");
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		String subCity = null;

		if (result != null && result.size() > 0 && result.get(0).getLocality() != null) {
			// Takes the first entry, in sorted list order, whose name appears inside the locality;
			// with no match, city, orderpcdId and the label keep their earlier values. The match
			// needs list_city loaded, so a lookup before the list arrives finds nothing.
			for (int i = 0; i < list_city.size(); i++) {
				if (result.get(0).getLocality().contains(list_city.get(i).pcdName)) {

					subCity = list_city.get(i).pcdName;
					orderpcdId = list_city.get(i).pcdId + "";
					city = subCity;
					tv_location.setText(subCity);
					break;
				}
			}
		}

	}

	private void initheader() {
		headerview = LayoutInflater.from(mContext).inflate(R.layout.cityheader, null);
		lv_city.addHeaderView(headerview);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		MyGridView turboGridView = (MyGridView) headerview.findViewById(R.id.mygv_hotcity);
		tv_location = (TextView) headerview.findViewById(R.id.tv_location);
		tv_location.setOnClickListener(this);

		// The launching intent must carry extras with changcity and orderpcdId; the label shows
		// that city until a location match replaces it.
		city = getIntent().getExtras().getString("changcity");
		orderpcdId = getIntent().getExtras().getString("orderpcdId");
		tv_location.setText(city);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("curcity", city);
		MobclickAgent.onEvent(mContext, "curcity", map);
		// Nine fixed hot cities; grid positions index this list directly because the grid has no
		// header.
		cityhotlist = new ArrayList<ZDStruct.CityInfoStruct>();
		ZDStruct.CityInfoStruct cs;

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "北京";
		cs.pcdId = 11;
		cityhotlist.add(cs);
		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "深圳";
		cs.pcdId = 4403;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "成都";
		cs.pcdId = 5101;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "南昌";
		cs.pcdId = 3601;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "合肥";
		cs.pcdId = 3401;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "青岛";
		cs.pcdId = 3702;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "广州";
		cs.pcdId = 4401;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "洛阳";
		cs.pcdId = 4103;
		cityhotlist.add(cs);

		cs = new ZDStruct.CityInfoStruct();
		cs.pcdName = "西安";
		cs.pcdId = 6101;
		cityhotlist.add(cs);

		turboGridView.setAdapter(new CityAdapter(mContext, cityhotlist));
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = cityAdapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with that letter, so the list stays where it is.
				if (position != -1) {

					// Adds the header count to skip the list header view when it is shown.
					lv_city.setSelection(position + lv_city.getHeaderViewsCount());

				}

			}
		});

		turboGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (Utils.isNetworkAvailable(mContext)) {
					Intent it = new Intent();
					it.setAction("com.example.corn");
					it.putExtra("action", "locationcity");
					// A hot-city tap also logs an analytics event carrying the chosen name before
					// closing.
					it.putExtra("pcdName", ((ZDStruct.CityInfoStruct) cityhotlist.get(position)).pcdName);
					it.putExtra("pcdId", ((ZDStruct.CityInfoStruct) cityhotlist.get(position)).pcdId);
					
					mContext.sendBroadcast(it);
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("hotcity", ((ZDStruct.CityInfoStruct) cityhotlist.get(position)).pcdName);
					MobclickAgent.onEvent(mContext, "hotcity", map);
					Activity_City.this.finish();
				} else {
					Utils.ShowToast(mContext, "没有可用网络");
				}

			}
		});
	}

	/**
	 * Builds new copies instead of changing the input entries, carrying over pcdName, childname,
	 * pcdId and pcdParentId and adding sortLetters from the first pinyin letter of pcdName. For
	 * example, a pinyin starting with b gives B, and one starting with anything outside A-Z after
	 * uppercasing gives #.
	 */
	private List<ZDStruct.CityInfoStruct> filledData(List<ZDStruct.CityInfoStruct> date) {
		List<ZDStruct.CityInfoStruct> mSortList = new ArrayList<ZDStruct.CityInfoStruct>();

		for (int i = 0; i < date.size(); i++) {
			ZDStruct.CityInfoStruct sortModel = new ZDStruct.CityInfoStruct();
			sortModel.pcdName = date.get(i).pcdName;
			sortModel.childname = date.get(i).childname;
			sortModel.pcdId = date.get(i).pcdId;
			sortModel.pcdParentId = date.get(i).pcdParentId;
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.pcdName);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.sortLetters = sortString.toUpperCase();
			} else {
				sortModel.sortLetters = "#";
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void filterData(String filterStr) {
		// Puts back a header that an earlier non-empty search removed, so every filter pass starts
		// with it attached.
		if (lv_city.getHeaderViewsCount() == 0) {
			lv_city.addHeaderView(headerview);
		}
		List<ZDStruct.CityInfoStruct> filterDateList = new ArrayList<ZDStruct.CityInfoStruct>();

		if (TextUtils.isEmpty(filterStr)) {
			// Points at list_city itself, so the sort below reorders the full list in place.
			filterDateList = list_city;
			title_layout_no_friends.setVisibility(View.GONE);
			headerview.setVisibility(View.VISIBLE);
		} else {
			filterDateList.clear();
			for (ZDStruct.CityInfoStruct sortModel : list_city) {
				String name = sortModel.pcdName;

				// Keeps a city when the typed text occurs anywhere in its name or begins its
				// pinyin; for example, typing bei keeps a city whose pinyin starts with bei even
				// though its name holds no Latin letters.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}

			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		cityAdapter.updateListView(filterDateList);
		Log.e("test", filterDateList.size() + "--------" + filterStr);
		// With no matches the empty notice shows and the header stays attached; with matches for a
		// non-empty filter the header is removed so only results remain.
		if (filterDateList.size() == 0) {

			title_layout_no_friends.setVisibility(View.VISIBLE);

		} else {

			title_layout_no_friends.setVisibility(View.GONE);
			if (!Utils.isempty(filterStr)) {
				lv_city.removeHeaderView(headerview);
			}
		}

	}

}
