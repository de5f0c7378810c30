/*
 * Shows the user's purchased videos and reading series as pages in a swipeable pager with a tab
 * indicator and a dropdown grid for jumping between pages. Cached JSON under "vedio_kankan_vip" is
 * parsed first; if it is absent, the video list is requested through RequestService and comes back
 * to the handler as message 100. Either path stores parseVedioindex and then calls
 * getvedio_Readingsearies, which renders from the cached "yueduxilie" data when present and always
 * requests fresh reading-series data, delivered as message 200. Both render paths concatenate the
 * two lists and rebuild the pager, the flat list and the popup.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MaterialFreeVideoAdapter;
import com.elrelor.zhudou.data.ParseReadingSeariesbuyed;
import com.elrelor.zhudou.data.ParseVediobuyed;
import com.elrelor.zhudou.service.RequestService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.MyGridView;
import com.elrelor.zhudou.views.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BuyedVedio extends Activity {
    private Context mContext;
    private ListView lv_vedio;
    private ImageView progressBar, iv_worknet;
    private LinearLayout iv_arrow;
    private PopupWindow pw;
    private TextView center_title_text;
    private ViewPager mViewPager;
    private List<View> listViews;
    private LinearLayout ll_vp;
    private ViewPagerIndicator indicator;
    ArrayList<ZDStruct.ParentCCStruct> listall;
    private ImageView iv_empty;
    private ParseVediobuyed parseVedioindex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context is captured before super.onCreate because every helper, request and adapter
        // below uses mContext rather than this.
        mContext=this;
        super.onCreate(savedInstanceState);
        Utils.settitle_normal(this);

        setContentView(R.layout.activity_buyedvedio);
        initUi();
        getvedio_kankan();
        // The retry icon is only made visible when there is no cache and no network; tapping it
        // restarts the whole chain from the video request, not just the failed step.
        iv_worknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    iv_worknet.setVisibility(View.GONE);
                    Utils.showDialog(mContext, progressBar);
                    RequestService.Vedio_buyed(mContext, handler, 0);
                } else {
                    Utils.ShowToast(mContext, "没有可用网络");
                }
            }
        });
        MobclickAgent.onEvent(mContext, "buyedvedio");

    }
    private void initUi() {
        center_title_text= (TextView) findViewById(R.id.center_title_text);
        center_title_text.setText("已购买");
        ImageView left_back_btn= (ImageView) findViewById(R.id.left_back_btn);
        left_back_btn.setVisibility(View.VISIBLE);
        left_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_arrow= (LinearLayout) findViewById(R.id.iv_arrow);
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the popup only exists once purchased items have been loaded
                if (pw != null) {
                    pw.showAsDropDown(center_title_text);
                }
            }
        });
        lv_vedio= (ListView) findViewById(R.id.lv_vedio);
        iv_worknet= (ImageView) findViewById(R.id.iv_worknet);
        iv_empty= (ImageView) findViewById(R.id.iv_empty);
        progressBar= (ImageView) findViewById(R.id.progressBar);

        ll_vp= (LinearLayout) findViewById(R.id.ll_vp);
        indicator= (ViewPagerIndicator) findViewById(R.id.indicator);
        mViewPager = (ViewPager)findViewById(R.id.pvr_user_pager);
    }

    /**
     * The message sequence is fixed: 100 carries the parsed purchased videos, which triggers the
     * reading-series step, and 200 carries the parsed reading series, which is merged with them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    parseVedioindex = (ParseVediobuyed) msg.obj;
                    getvedio_Readingsearies();
                    break;
                case 200:
                    Utils.dismissDialog(mContext, progressBar);
                    ParseReadingSeariesbuyed parseReadingSeariesbuyed= (ParseReadingSeariesbuyed) msg.obj;
                    ArrayList<ZDStruct.Vedio_index> list1 =new ArrayList<>();
                    // parseVedioindex must already be set, by message 100 or by the cache path in
                    // getvedio_kankan, because case 200 reads its list unconditionally.
                    list1.addAll(parseVedioindex.list);
                    list1.addAll(parseReadingSeariesbuyed.list);
                    // With nothing purchased in either source, only the empty image is shown and
                    // no pager or popup is built.
                    if (list1.size()<=0){
                        iv_empty.setVisibility(View.VISIBLE);

                    }else{
                        initView(list1);
                        ll_vp.setVisibility(View.VISIBLE);
                        showpop(list1);
                    }
                    break;
            }

        }
    };

    /**
     * Each Vedio_index becomes one pager page holding its own list view, and its title becomes the
     * indicator tab at the same position. Calling this again replaces listViews and listall, so a
     * network refresh after a cached render swaps in a new set of pages.
     */
    private void initView(ArrayList<ZDStruct.Vedio_index> list) {
        listViews = new ArrayList<>();
        listall = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            View v1 = LayoutInflater.from(mContext).inflate(
                    R.layout.readingserieas, null);
            ListView lv_readingserieas = (ListView) v1.findViewById(R.id.lv_readingserieas);

            MaterialFreeVideoAdapter ad0 = new MaterialFreeVideoAdapter(mContext, list.get(i).list, 0);
            lv_readingserieas.setAdapter(ad0);
            listViews.add(v1);
            items.add(list.get(i).vedio_index_title);
            listall.addAll(list.get(i).list);
        }
        // The flat list of every video is only set up when the total is small: categories of 5 and
        // 8 videos give 13 and it is shown, while 12 and 10 give 22 and this code leaves it
        // untouched.
        if(listall.size()<20){
            lv_vedio.setVisibility(View.VISIBLE);
            MaterialFreeVideoAdapter ad_vedio = new MaterialFreeVideoAdapter(mContext, listall, 0);
            lv_vedio.setAdapter(ad_vedio);
        }

        MyPagerAdapter mAdapter = new MyPagerAdapter(listViews);
        mViewPager.setAdapter(mAdapter);

        // Keeps up to four pages on each side of the current one alive, so swiping back does not
        // rebuild their list views.
        mViewPager.setOffscreenPageLimit(4);

        indicator.setViewPager(mViewPager);
        indicator.setItemTextSize(15, 17);
        indicator.setItemTextColor(0xFF515151, getResources().getColor(R.color.red_D42323));
        // The indicator shows at most four tabs at once: 3 categories give 3, and 6 categories
        // give 4.
        indicator.setItemCount(list.size()<=4?list.size():4);// 最多显示4个
        indicator.setTabItemTitles(items);
        indicator.setCurrentItem(0);

    }

    /**
     * Builds a full-screen focusable popup whose grid lists the same categories as the pager, with
     * grid position equal to page index.
     */
    private void showpop(final ArrayList<ZDStruct.Vedio_index> list) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_buyedvediopopup,
                null, true);
        MyGridView gv_kind = (MyGridView) view.findViewById(R.id.xfl_type);

        pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(view);
        pw.setOutsideTouchable(false);
        // An empty ColorDrawable gives the popup a background without drawing anything over the
        // content.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        pw.update();
        // Tapping the popup's root view, outside the grid items, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        gv_kind.setAdapter(new GridAdapter(list));
    }
    /**
     * Grid items are inflated fresh on each call with no view reuse, so the highlight below always
     * reflects the pager's page at the time the grid draws.
     */
    class GridAdapter extends BaseAdapter {
        ArrayList<ZDStruct.Vedio_index> list;
        GridAdapter(ArrayList<ZDStruct.Vedio_index> list) {
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the list element; nothing here reads it
            // back.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.cityhot_item, null);
            final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(list.get(position).vedio_index_title);
            // The position is stored as the tag and read back in the click handler to choose the
            // pager page.
            tv_name.setTag(position);

            // The category whose page is currently shown is drawn in red, and all others are drawn
            // in the normal topic colour.
            if (position == mViewPager.getCurrentItem()) {
                tv_name.setTextColor(mContext.getResources().getColor(
                        R.color.red_D42323));
            } else {
                tv_name.setTextColor(mContext.getResources().getColor(
                        R.color.topic_balck));
            }
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) tv_name.getTag();
                    mViewPager.setCurrentItem(index);
                    pw.dismiss();
                }
            });

            return view;
        }
    }


    /**
     * Wraps a fixed list of pre-built page views. The view itself serves as the page key, which is
     * why isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the existing view instead of inflating a new one. destroyItem only detaches it, so
         * the same view is re-added when the page returns.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, and restoreState ignores
            // whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }


    /**
     * Renders immediately from the cached reading series when present. It then always asks the
     * server, whose reply arrives as message 200 and renders again.
     */
    private void getvedio_Readingsearies() {
        SharedPreferences preferences =  mContext.getSharedPreferences("pref_key_first_run_flag",0);
        String vedio_Readingsearies = preferences.getString("yueduxilie", "");
        if (!Utils.isempty(vedio_Readingsearies)) {
            JSONObject jsonObject = null;
            try {
                // If the cached text is not valid JSON, jsonObject stays null and is still passed
                // to parseviplist.
                jsonObject = new JSONObject(vedio_Readingsearies);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ParseReadingSeariesbuyed parseReadingSeariesbuyed=new ParseReadingSeariesbuyed();
            parseReadingSeariesbuyed.parseviplist(mContext, jsonObject);
            ArrayList<ZDStruct.Vedio_index> list1 =new ArrayList<>();
            list1.addAll(parseVedioindex.list);
            list1.addAll(parseReadingSeariesbuyed.list);
            if (list1.size()<=0){
                iv_empty.setVisibility(View.VISIBLE);
            }else{
                initView(list1);
                ll_vp.setVisibility(View.VISIBLE);
                showpop(list1);
            }


        }
        // This request runs whether or not the cache was used.
        RequestService.getReadingSeriesbuyed( mContext, handler);

    }

    /**
     * Entry point of the load chain, called once from onCreate after initUi has bound the views it
     * touches.
     */
    private void getvedio_kankan() {
        SharedPreferences preferences =  mContext.getSharedPreferences("pref_key_first_run_flag",0);
        String vedio_kanankan = preferences.getString("vedio_kankan_vip", "");
        if (!Utils.isempty(vedio_kanankan)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(vedio_kanankan);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The cache path sets parseVedioindex here, which stands in for message 100 before the
            // reading-series step that reads it.
            parseVedioindex = new ParseVediobuyed();
            parseVedioindex.parseviplist(mContext, jsonObject);
            getvedio_Readingsearies();
        } else {
            // With no cache and no network, the retry icon is shown and any progress dialog is
            // dismissed; otherwise the progress dialog stays up until message 200 dismisses it.
            if (!Utils.isNetworkAvailable(mContext)) {
                iv_worknet.setVisibility(View.VISIBLE);
                Utils.dismissDialog(mContext, progressBar);
            } else {
                Utils.showDialog(mContext, progressBar);
                RequestService.Vedio_buyed(mContext, handler, 0);
            }

        }

    }
}
