/*
 * Shows hot keywords and saved search history as tappable chips, runs keyword searches through
 * RequestService, and lists the results in a nested list. A search starts from the search box
 * callback or from a chip tap, and each one passes the shared handler. Replies come back as
 * Message codes: 200 carries the results, 500 and 600 show failure toasts, and 1000 carries a
 * pipe-separated hot keyword string. History is one comma-joined string in SharedPreferences, so
 * initData must run before initViews, which builds history chips from the list it fills. A
 * receiver registered in onCreate and unregistered in onDestroy marks a paid video and records the
 * payment locally.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.ItemBean;
import com.elrelor.zhudou.adapter.NestListAdapter;
import com.elrelor.zhudou.adapter.SearchAdapter;
import com.elrelor.zhudou.data.Bean;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.SearchView;
import com.elrelor.zhudou.views.XCFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity implements SearchView.SearchViewListener {

    private MyBroadcastReceiver broadcastReceiver;
    private Context mContext;
	private LinearLayout ll_hotandhistory;
	private LinearLayout ll_search_history;
	private LinearLayout ll_searchresult;
	private ScrollView sv_hotandhistory;
	private TextView tv_search_numbers;
	
	public NestListAdapter nestListAdapter;
    private ListView lv_search_video;
    private XCFlowLayout lv_search_history;
    private ImageView tv_clear_history;
    private XCFlowLayout mFlowLayout;
    
    private SearchView searchView; // 搜索框

    private List<Bean> dbData;
    private List<Bean> resultData;
    private List<String> hintData;
    private List<String> autoCompleteData;

    private SearchAdapter resultAdapter;

    /**
     * Shared by every instance through the static setter, so a change affects all later searches
     * screens.
     */
    private static int DEFAULT_HINT_SIZE = 10;
    private static int hintSize = DEFAULT_HINT_SIZE;
    private EditText search_et_input;
    public static void setHintSize(int hintSize) {
        SearchActivity.hintSize = hintSize;
    }
	private SharedPreferences sp;
	public final static String SEARCH_HISTORY = "search_history";
    private ProgressDialog progressDialog;
    private String searchcontent;
    
    /**
     * Replaced by the list in each 200 reply; the three lists below hold that reply split by group
     * type.
     */
    private ArrayList<ZDStruct.SearchResult> listResult = new ArrayList<ZDStruct.SearchResult>();
	private ArrayList<ZDStruct.ParentCCStruct> listMusic = new ArrayList<ZDStruct.ParentCCStruct>(); 
	private ArrayList<ZDStruct.ParentCCStruct> listAuthor = new ArrayList<ZDStruct.ParentCCStruct>();
	private ArrayList<ZDStruct.ParentCCStruct> listVideo = new ArrayList<ZDStruct.ParentCCStruct>(); 
    private ArrayList<ItemBean> items; 
    private ArrayList<String> mhistoryList = new ArrayList<String>();
    /**
     * Collects items of every type, so its size is the total shown in the result count.
     */
    private ArrayList<ZDStruct.ParentCCStruct> mResultList = new ArrayList<ZDStruct.ParentCCStruct>();
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Utils.settitle_normal(this);
        mContext = this;
        setContentView(R.layout.activity_search);
        initData();
        initViews();
        // The receiver only hears broadcasts with this custom action, and it must be unregistered
        // in onDestroy to avoid leaking the activity.
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.corn");
        mContext.registerReceiver(broadcastReceiver, intentFilter);
        
        MobclickAgent.onEvent(SearchActivity.this, "searchActivity");
    }
    


	private void initViews() {
		// Assigned first because the clear button and saveSearchHistory both write through sp.
		sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		initChildViews();
		ll_hotandhistory = (LinearLayout)findViewById(R.id.ll_hotandhistory);
		ll_search_history = (LinearLayout)findViewById(R.id.ll_search_history);
		ll_searchresult = (LinearLayout)findViewById(R.id.ll_searchresult);
		lv_search_history = (XCFlowLayout)findViewById(R.id.lv_search_history);
		lv_search_video = (ListView)findViewById(R.id.lv_search_video);
		tv_clear_history = (ImageView)findViewById(R.id.tv_clear_history);
		tv_search_numbers = (TextView)findViewById(R.id.tv_search_numbers);
		sv_hotandhistory = (ScrollView)findViewById(R.id.sv_hotandhistory);
		ll_searchresult.setVisibility(View.GONE);
		sv_hotandhistory.setVisibility(View.VISIBLE);
		searchView = (SearchView) findViewById(R.id.main_search_layout);
		search_et_input = (EditText) findViewById(R.id.search_et_input);
		// 增加搜索回调
		searchView.setSearchViewListener(this);
		// mhistoryList is filled by initSearchHistory in initData, so it is already loaded here;
		// with no entries the whole history section is hidden.
		if(mhistoryList!=null && mhistoryList.size()>0){
			ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        margin.rightMargin = 60;
	        margin.bottomMargin = 40;
			for (int i = 0; i < mhistoryList.size(); i++) {
				final TextView tvview = new TextView(SearchActivity.this);
				tvview.setText(mhistoryList.get(i));
				tvview.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
				tvview.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
				tvview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Utils.isNetworkAvailable(mContext)) {
							Utils.ShowToast(mContext, "没有可用网络");
							return;
						}
			            // The chip text becomes the query and is copied into the input box so the
			            // box matches the search.
			            searchcontent = tvview.getText().toString();
			            search_et_input.setText(searchcontent);
						RequestService.searchList(SearchActivity.this, searchcontent, handler);
			            // The dialog can be cancelled by the user; otherwise it is dismissed by
			            // the handler for codes 200, 500 and 600.
			            progressDialog = ProgressDialog.show(mContext, "",
			                    "正在搜索...", true, true);
			            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			            HashMap< String, String > map = new HashMap<String, String>();
			   			 map.put("searchname", searchcontent);
			   			MobclickAgent.onEvent(mContext, "historysearch",map);
					}
				});
				lv_search_history.addView(tvview, margin);
			}
			tv_clear_history.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// clear() wipes every key in this preferences file, not just the history
					// entry, and only the section is hidden; the chips stay in memory until the
					// activity is rebuilt.
					sp.edit().clear().commit();
					ll_search_history.setVisibility(View.GONE);
				}
			});
		}else{
			ll_search_history.setVisibility(View.GONE);
		}
	
	}
	private void initChildViews() {
		// Hot keys are cached in my_config; when none are stored they are fetched from the server
		// and arrive later as code 1000, which calls inithot.
		String hotString = mContext.getSharedPreferences("my_config", MODE_PRIVATE).getString("hot_key",  "");
		if(Utils.isempty(hotString)){
			RequestService.customservicetell(mContext, handler);
		}else{
			inithot(hotString);
		}
	}

	private void inithot(String hotString) {
		if(Utils.isempty(hotString)){
			return;
		}
		// The pipe is escaped because split takes a regex; "a|b|c" gives three chips, trailing
		// empty pieces are dropped, and "a||b" yields an empty chip.
		String[] hotKeys = hotString.split("\\|");
		if(hotKeys==null || hotKeys.length<1){
			return;
		}
		mFlowLayout = (XCFlowLayout)findViewById(R.id.flowlayout);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margin.rightMargin = 60;
        margin.bottomMargin = 40;
		for (int i = 0; i < hotKeys.length; i++) {
			final TextView tvview = new TextView(SearchActivity.this);
			tvview.setText(hotKeys[i]);
			tvview.setTextColor(mContext.getResources().getColor(R.color.topic_balck));
			tvview.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
			tvview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!Utils.isNetworkAvailable(mContext)) {
						Utils.ShowToast(mContext, "没有可用网络");
						return;
					}
		            // Unlike a history chip, a hot chip leaves the input box and keyboard as they
		            // are and is not saved to history.
		            searchcontent = tvview.getText().toString();
					RequestService.searchList(SearchActivity.this, searchcontent, handler);
		            progressDialog = ProgressDialog.show(mContext, "",
		                    "正在搜索...", true, true);
		            HashMap< String, String > map = new HashMap<String, String>();
		   			 map.put("searchname", tvview.getText().toString());
		   			MobclickAgent.onEvent(mContext, "hotsearch",map);
				}
			});
			mFlowLayout.addView(tvview, margin);
		}
	}
	

    /**
     * 初始化数据
     */
    private void initData() {
        // On this first call resultData is null, so it only creates an empty list and the adapter;
        // the query text is not read.
        getResultData(null);
        initSearchHistory();
    }

    /**
     * 获取数据库数据
     */
    private void getResultData(String queryText) {

        if (resultData == null) {
            resultData = new ArrayList<Bean>();
        } else {
            resultData.clear();
            for (int i = 0; i < dbData.size(); i++) {
                if (dbData.get(i).getTitle().contains(queryText.trim())) {
                    resultData.add(dbData.get(i));
                }
            }

        }

        if (resultAdapter == null) {
            resultAdapter = new SearchAdapter(this, resultData, R.layout.item_bean_list);

        } else {
            resultAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 点击搜索按钮时触发
     */
    @Override
    public void onSearch(String text) {
        // History is saved before the network check, so a query is recorded even when offline.
        saveSearchHistory(text);
        if (!Utils.isNetworkAvailable(mContext)) {
			Utils.ShowToast(mContext, "没有可用网络");
			return;
		}
        searchcontent = text;
		RequestService.searchList(SearchActivity.this, searchcontent, handler);
        progressDialog = ProgressDialog.show(mContext, "",
                "正在搜索...", true, true);
        // 热门搜索尚未加载时没有该布局
        if (mFlowLayout != null) {
            mFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新自动完成数据
     *
     * @param text
     */
    @Override
    public void onRefreshAutoComplete(String text) {
    }

    @Override  
    protected void onResume() {  
        super.onResume();  
        // Refreshing on resume lets purchase flags changed by the receiver show up in the list.
        if(nestListAdapter!=null){
        	nestListAdapter.notifyDataSetChanged();
        }
    } 
    
    

    
    
    
    /**
     * Created during construction on the main thread, so it is bound to the main looper and can
     * touch views from RequestService replies.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                	if(progressDialog!=null){
           			 progressDialog.dismiss();
           		 }
                	// The old result list is emptied before the reply replaces it; the lists
                	// inside items are separate, so the shown results stay intact.
                	if(listResult!=null && listResult.size()>0){
 					   listResult.clear();
 				   }
 				   listResult = (ArrayList<ZDStruct.SearchResult>) msg.obj;
 				   	// With an empty reply the screen keeps its previous state, yet the finished
 				   	// toast below still shows.
 				   	if(listResult!=null && listResult.size()>0){
 				   		mResultList.clear();
 	                	
 				   	ll_searchresult.setVisibility(View.VISIBLE);
 		        	sv_hotandhistory.setVisibility(View.GONE);
 				  	  
 					  //构造grid框架数据
 				   	if(listVideo!=null && listVideo.size()>0){
 				   		listVideo.clear();
 				   	}
 				  if(listMusic!=null && listMusic.size()>0){
 					  listMusic.clear();
 				  }
 				  if(listAuthor!=null && listAuthor.size()>0){
 					  listAuthor.clear();
 				  }
 					items = new ArrayList<ItemBean>();
 				  // Type 1 goes to videos, type 2 to authors and any other type to music. Two
 				  // groups, type 1 with 3 items and type 3 with 2, give 3 videos, 2 music items
 				  // and a count of 5.
 				  for(ZDStruct.SearchResult sr:listResult){
 					  mResultList.addAll(sr.videoList);
 					  if(sr.type==1){//视频
 						 listVideo.addAll(sr.videoList);
 					  }else if(sr.type==2){//达人
 						 listAuthor.addAll(sr.videoList);
 					  }else{//音频
 						 listMusic.addAll(sr.videoList);
 					  }
 				  }
 				  // Exactly two rows are always built: row type 0 holds videos, and row type 1
 				  // holds music followed by authors, even when either is empty.
 				  ItemBean itemBean1 = new ItemBean();
 				  itemBean1.setData(listVideo);
 				  itemBean1.setItemType(0);
 				  items.add(itemBean1);
 				  
 				  ItemBean itemBean2 = new ItemBean();
 				  ArrayList<ZDStruct.ParentCCStruct> listMA = new ArrayList<ZDStruct.ParentCCStruct>();
 				  if(listMusic!=null){
 				  	listMA.addAll(listMusic);
 				  }
 				  if(listAuthor!=null){
 				  	listMA.addAll(listAuthor);
 				  }
 				  itemBean2.setData(listMA);
 				  itemBean2.setItemType(1);
 				  items.add(itemBean2);
 				  
 					tv_search_numbers.setText("为您找到了"+mResultList.size()+"条相关资源");
 				    // A new adapter is built for each search; the receiver relies on
 				    // nestListAdapter being set whenever items is set.
 				    nestListAdapter = new NestListAdapter(SearchActivity.this,items);  
 			        lv_search_video.setAdapter(nestListAdapter);  
 			        nestListAdapter.notifyDataSetChanged();
 			      
 				   	}
 	               Toast.makeText(SearchActivity.this, "完成搜索", Toast.LENGTH_SHORT).show();
                   break;
                case 500:
               		 if(progressDialog!=null){
               			 progressDialog.dismiss();
               		 }
                        Toast.makeText(SearchActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
                	
        			
                    break;
                case 600:
               		 if(progressDialog!=null){
               			 progressDialog.dismiss();
               		 }
                        Toast.makeText(SearchActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                	
        			
                    break;
                case 1000:
                	// Reply to the customservicetell request made in initChildViews when no hot
                	// keys were cached.
                	String hotStr = (String) msg.obj;
					inithot(hotStr);
                    break;
            }

        }
    };
	public void initSearchHistory() {
		// Entries are stored newest first with a trailing comma, e.g. "b,a," reads back as [b, a]
		// because split drops trailing empty pieces.
		String result = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE).getString(SEARCH_HISTORY, "");
		if (result != null && result.length() > 0) {
			if (!result.contains(",")) {
				mhistoryList.add(result);
			} else {
				String[] array = result.split(",");
				for (int i = 0; i < array.length; i++) {
					mhistoryList.add(array[i]);
				}
			}
		}
	}
	private void saveSearchHistory(String text) {
		// Empty queries are ignored; a query containing a comma is later read back as several
		// entries.
		if(text.length()<1){
			return;
		}
		String historyOld = sp.getString(SEARCH_HISTORY, "");
		// Splitting "" gives one empty element, so the list is never empty here. From "" a query x
		// is stored as "x,,", which reads back as [x].
		String[] stringarray = historyOld.split(",");
		ArrayList<String> listhistory = new ArrayList<String>(Arrays.asList(stringarray));
		if(listhistory.size()>0){
			// Only the first copy of a repeated query is removed before it moves to the front,
			// e.g. "a,b," plus b becomes "b,a,"; the list has no size limit.
			for (int i = 0; i < listhistory.size(); i++) {
				if (text.equals(listhistory.get(i))) {
					listhistory.remove(i);
					break;
				}
			}
			listhistory.add(0, text);
		}
		if(listhistory.size()>0){
			StringBuilder stringBuilder = new StringBuilder();  
			for (int i = 0; i < listhistory.size(); i++) {
				stringBuilder.append(listhistory.get(i)+",");
			}
			sp.edit().putString(SEARCH_HISTORY, stringBuilder.toString()).commit();
		}else{
			sp.edit().putString(SEARCH_HISTORY, text+",").commit();
		}
	}
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();
        // Pairs with the registration in onCreate.
        mContext.unregisterReceiver(broadcastReceiver);  
    }  

    class MyBroadcastReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
           
        	// Acts only on the payed action; a missing marid extra defaults to 1000.
        	if("payed".equals(intent.getStringExtra("action"))){
	        	long mid = intent.getLongExtra("marid", 1000);
	         		// items stays null until the first successful search, so nothing happens
	         		// before results are shown.
	         		if(items!=null && items.size()>0){
	         			for (int i = 0; i < items.size(); i++) {
	         				// Only the video row (type 0) is searched; music and author entries
	         				// are never marked.
	         				if(items.get(i).getItemType()==0){
	         					ArrayList<ZDStruct.ParentCCStruct> listItem = items.get(i).getData();
	         					if(listItem!=null && listItem.size()>0){
	         						for (int j = 0; j < listItem.size(); j++) {
	         							if(listItem.get(j).materialId==mid){
		         							// Only the first item whose materialId matches is
		         							// marked with buyed = 2 and recorded in ZhuDouDB; the
		         							// return stops any later matches from being updated.
		         							listItem.get(j).buyed = 2;//成功买单了。
		         							nestListAdapter.notifyDataSetChanged();
		         								ZDStruct.VedioPayment vedioPayment = new ZDStruct.VedioPayment();
		         								vedioPayment.materialid = mid;
		         								ZhuDouDB db = null;
		         								db= new ZhuDouDB(mContext);
		         								db.AddVedioPayment(vedioPayment);
		         								return ;
	         							}
									}
	         					}
	         				}
	         			}
	         		}
	         	
        	}
        }  
    }  
}
