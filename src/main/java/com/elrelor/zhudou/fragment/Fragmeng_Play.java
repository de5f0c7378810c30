/*
 * Shows downloaded items from ZhuDouDB in up to seven pager tabs, each tab backed by a list that
 * DB.GetDownloadStructType loads for one type value and that a grid or list adapter displays. Each
 * onResume rebuilds the pages through initViewPager, initList and checknull; checknull keeps only
 * the non-empty lists as tabs and hands them to MyPagerAdapter and the indicator. The title's
 * right text toggles an edit mode shared by all seven adapters, and the delete button then
 * confirms and removes the checked entries' files and database rows while keeping the static
 * MusicService playlist in step. A receiver on the "com.example.corn" action reloads the lists or
 * moves the right text when a broadcast arrives.
 */
package com.elrelor.zhudou.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.adapter.MyDownloadAdapter;
import com.elrelor.zhudou.adapter.MyDownloadAdapter1;
import com.elrelor.zhudou.constant.Constant;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class Fragmeng_Play extends Fragment implements View.OnClickListener{
    ViewPager mViewPager;

    /**
     * Tab strip above the pager; initView gives it its titles, colours and sizes each time the
     * tabs are rebuilt.
     */
    private ViewPagerIndicator indicator;
    /**
     * view1 to view3 come from the grid layout and view4 to view7 from the list layout; all seven
     * are inflated again on every onResume.
     */
    private View view1, view2, view3, view4,view5,view6,view7;
    /**
     * Each list is passed to the adapter with the same number. Later reloads clear and refill the
     * same list object rather than replacing it, so the adapter keeps reading the data it was
     * built with.
     */
    private ArrayList<ZDStruct.DownloadStruct> mList1;
    private ArrayList<ZDStruct.DownloadStruct> mList2;
    private ArrayList<ZDStruct.DownloadStruct> mList3;
    private ArrayList<ZDStruct.DownloadStruct> mList4;
    private ArrayList<ZDStruct.DownloadStruct> mList5;
    private ArrayList<ZDStruct.DownloadStruct> mList6;
    private ArrayList<ZDStruct.DownloadStruct> mList7;
    /**
     * checknull rebuilds this list and title together in the same order, so title index i always
     * labels page i.
     */
    private List<View> listViews; // Tab页面列表
    private List<String> title;
    private MyPagerAdapter adapter;
    /**
     * adapter1 to adapter3 feed the grid pages and adapter4 to adapter7 the list pages. onClick
     * sums their checknum fields to count selected items, and isediter pushes the edit state into
     * each one.
     */
    private MyDownloadAdapter1 adapter1;
    private MyDownloadAdapter1 adapter2;
    private MyDownloadAdapter1 adapter3;
    private MyDownloadAdapter adapter4;
    private MyDownloadAdapter adapter5;
    private MyDownloadAdapter adapter6;
    private MyDownloadAdapter adapter7;
    private ZhuDouDB DB;
    private Button btn_delete;
    private TextView right_text,center_title_text;
    private LinearLayout fl_empty,ll_title;
    /**
     * True while the delete button is visible; a confirmed delete or a second tap on the right
     * text sets it back to false.
     */
    public boolean isEditer;

    /**
     * The context belongs to this instance and is set again in onAttach. showdeleteDialog casts
     * it to Activity, so it must be an Activity.
     */
    public static Fragmeng_Play newInstance(Context context) {
        Fragmeng_Play framgment1 = new Fragmeng_Play();
        framgment1.mContext = context;
        return framgment1;
    }

    /**
     * Used for inflation, database queries, receiver registration, outgoing broadcasts and the
     * dialog builder.
     */
    private Context mContext;
    /**
     * Created at most once per instance because onCreateView checks for null, so a second
     * onCreateView does not register another receiver; onDestroy unregisters it.
     */
    private MyBroadcastReceiver broadcastReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces whatever newInstance stored with the activity the fragment is attached to.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The container layout supplies the title bar, the delete button, the empty placeholder,
        // the tab strip and the pager; the pages themselves are inflated later in initViewPager.
        View view = inflater.inflate(
                R.layout.more_my_download, container, false);
        View title = view.findViewById(R.id.download_title);
        center_title_text = (TextView)title.findViewById(R.id.center_title_text);
        center_title_text.setText("下载播");
        right_text = (TextView)title.findViewById(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("编辑");
        right_text.setOnClickListener(this);
        btn_delete = (Button)view.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        fl_empty = (LinearLayout)view.findViewById(R.id.fl_empty);
        ll_title = (LinearLayout)view.findViewById(R.id.ll_vp);
        // initList in onResume depends on DB; it runs after onCreateView has set it.
        DB = ZhuDouDB.getInstance(mContext);
        indicator = (ViewPagerIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.pvr_user_pager);

        if (broadcastReceiver == null) {
            broadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.example.corn");
            // Listens on the same action that showdeleteDialog broadcasts on.
            Utils.registerAppReceiver(mContext, broadcastReceiver, intentFilter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on every resume reloads all lists from the database, so items whose state
        // changed while the fragment was hidden show up correctly.
        initViewPager();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        mContext.unregisterReceiver(broadcastReceiver);
    }


    /**
     * Creates new page views on every call; the earlier pages and adapters are dropped once
     * checknull installs a new pager adapter.
     */
    private void initViewPager() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; MyPagerAdapter attaches each page to the pager when it is
        // instantiated.
        view1 = mInflater.inflate(R.layout.more_my_downloagridview, null);
        view2 = mInflater.inflate(R.layout.more_my_downloagridview, null);
        view3 = mInflater.inflate(R.layout.more_my_downloagridview, null);
        view4 = mInflater.inflate(R.layout.more_my_downloadplay, null);
        view5 = mInflater.inflate(R.layout.more_my_downloadplay, null);
        view6 = mInflater.inflate(R.layout.more_my_downloadplay, null);
        view7 = mInflater.inflate(R.layout.more_my_downloadplay, null);

        initList();
    }

    private void initList() {

        // All seven pages look up the same id: it is a GridView in the grid layout and a ListView
        // in the play layout, so each cast follows the layout that page was inflated from.
        GridView listview1 = (GridView) view1.findViewById(R.id.my_gridview);
        GridView listview2 = (GridView) view2.findViewById(R.id.my_gridview);
        GridView listview3 = (GridView) view3.findViewById(R.id.my_gridview);
        ListView listview4 = (ListView) view4.findViewById(R.id.my_gridview);
        ListView listview5 = (ListView) view5.findViewById(R.id.my_gridview);
        ListView listview6 = (ListView) view6.findViewById(R.id.my_gridview);
        ListView listView7 = (ListView) view7.findViewById(R.id.my_gridview);


        // This mapping of list to type value is repeated in onClick and in the receiver; changing
        // one tab's type means changing all three places.
        mList1 = DB.GetDownloadStructType(mContext, 5);
        mList2 = DB.GetDownloadStructType(mContext, 7);
        mList3 = DB.GetDownloadStructType(mContext, 2);
        mList4 = DB.GetDownloadStructType(mContext, 6);
        mList5 = DB.GetDownloadStructType(mContext, 1);
        mList6 = DB.GetDownloadStructType(mContext, 4);
        mList7 = DB.GetDownloadStructType(mContext, 9);

        // New adapters replace the field references each time, and onClick and the dialog read the
        // checknum of whichever adapters are current.
        adapter1 = new MyDownloadAdapter1(mContext, mList1);
        adapter2 = new MyDownloadAdapter1(mContext, mList2);
        adapter3 = new MyDownloadAdapter1(mContext, mList3);
        adapter4 = new MyDownloadAdapter(mContext, mList4);
        adapter5 = new MyDownloadAdapter(mContext, mList5);
        adapter6 = new MyDownloadAdapter(mContext, mList6);
        adapter7 = new MyDownloadAdapter(mContext, mList7);


        listview1.setAdapter(adapter1);
        listview2.setAdapter(adapter2);
        listview3.setAdapter(adapter3);
        listview4.setAdapter(adapter4);
        listview5.setAdapter(adapter5);
        listview6.setAdapter(adapter6);
        listView7.setAdapter(adapter7);
        // Must run after the lists are filled, because it picks the tabs by list size.
        checknull();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_delete:
                // The delete dialog opens only when at least one item is checked anywhere. For
                // example, two checked in adapter1 and one in adapter5 give 3, so the dialog
                // opens; a total of 0 shows a toast instead.
                int totalcheck = adapter1.checknum + adapter2.checknum + adapter3.checknum + adapter4.checknum + adapter5.checknum +  adapter6.checknum +  adapter7.checknum;
                if (totalcheck > 0) {
                    showdeleteDialog();
                } else {
                    Utils.ShowToast(mContext, "请选择删除项！");
                }
                break;
            case R.id.right_text:
                // Leaving edit mode: if anything was checked, the lists are reloaded in place so
                // the adapters show freshly loaded entries instead of the ones marked while
                // editing. checknum is not reset here; entering edit mode resets it.
                if (isEditer) {
                    isEditer = false;
                    btn_delete.setVisibility(View.GONE);
                    right_text.setText("编辑");

                    int num = adapter1.checknum + adapter2.checknum + adapter3.checknum + adapter4.checknum + adapter5.checknum +  adapter6.checknum +  adapter7.checknum;
                    if (num > 0) {
                        mList1.clear();
                        mList2.clear();
                        mList3.clear();
                        mList4.clear();
                        mList5.clear();
                        mList6.clear();
                        mList7.clear();
                        mList1.addAll(DB.GetDownloadStructType(mContext, 5));
                        mList2.addAll(DB.GetDownloadStructType(mContext, 7));
                        mList3.addAll(DB.GetDownloadStructType(mContext, 2));
                        mList4.addAll(DB.GetDownloadStructType(mContext, 6));
                        mList5.addAll(DB.GetDownloadStructType(mContext, 1));
                        mList6.addAll(DB.GetDownloadStructType(mContext, 4));
                        mList7.addAll(DB.GetDownloadStructType(mContext, 9));

                        adapter1.notifyDataSetChanged();
                        adapter2.notifyDataSetChanged();
                        adapter3.notifyDataSetChanged();
                        adapter4.notifyDataSetChanged();
                        adapter5.notifyDataSetChanged();
                        adapter6.notifyDataSetChanged();
                        adapter7.notifyDataSetChanged();
                    }

                } else {
                    // Entering edit mode zeroes every counter, so the delete count starts from
                    // nothing.
                    isEditer = true;
                    btn_delete.setVisibility(View.VISIBLE);
                    right_text.setText("取消");
                    int num = adapter1.checknum + adapter2.checknum + adapter3.checknum + adapter4.checknum + adapter5.checknum +  adapter6.checknum +  adapter7.checknum;
                    if (num > 0) {
                        adapter1.checknum = 0;
                        adapter2.checknum = 0;
                        adapter3.checknum = 0;
                        adapter4.checknum = 0;
                        adapter5.checknum = 0;
                        adapter6.checknum = 0;
                        adapter7.checknum = 0;
                    }
                }
                // Both branches end here, so the adapters always match isEditer after a tap on the
                // right text.
                adapter1.isediter(isEditer);
                adapter2.isediter(isEditer);
                adapter3.isediter(isEditer);
                adapter4.isediter(isEditer);
                adapter5.isediter(isEditer);
                adapter6.isediter(isEditer);
                adapter7.isediter(isEditer);
                break;

            default:
                break;
        }
    }


    /**
     * "是" deletes all checked items and leaves edit mode; "否" only dismisses the dialog.
     */
    public void showdeleteDialog() {

        // The cast needs mContext to be an Activity, which onAttach guarantees once the fragment
        // is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) mContext);
        builder.setMessage("将要删除多项已经下载的资源");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Lists 1 to 3 go through the video path and lists 4 to 7 through the audio path.
                // Both remove entries from the lists themselves, which is why each adapter is
                // notified afterwards.
                deleteallVedio(mList1);
                deleteallVedio(mList2);
                deleteallVedio(mList3);
                deleteallMusic(mList4);
                deleteallMusic(mList5);
                deleteallMusic(mList6);
                deleteallMusic(mList7);


                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
                adapter4.notifyDataSetChanged();
                adapter5.notifyDataSetChanged();
                adapter6.notifyDataSetChanged();
                adapter7.notifyDataSetChanged();
                // Resets edit mode the same way a cancel does. checknull then rebuilds the tabs so
                // that categories emptied by the delete drop out of the pager.
                isEditer = false;
                btn_delete.setVisibility(View.GONE);
                right_text.setText("编辑");
                checknull();
                adapter1.isediter(isEditer);
                adapter2.isediter(isEditer);
                adapter3.isediter(isEditer);
                adapter4.isediter(isEditer);
                adapter5.isediter(isEditer);
                adapter6.isediter(isEditer);
                adapter7.isediter(isEditer);
                // Sends "updateindexview" on the shared action; this fragment's own receiver
                // handles only "updateview", "checknull" and the two animation constants.
                Intent intent = new Intent();
                intent.setAction("com.example.corn");
                intent.putExtra("action", "updateindexview");
                mContext.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 删除选中的全部视频
    private void deleteallVedio(ArrayList<ZDStruct.DownloadStruct> mList) {
        // Walks backwards so remove(i) never shifts an entry that has not been visited yet. For
        // example, with three entries where 0 and 2 are checked, index 2 is removed first, then 0,
        // and index 1 stays in place.
        for (int i = mList.size() - 1; i >= 0; i--) {
            ZDStruct.DownloadStruct struct = mList.get(i);
            if (struct.ischeck) {
                // An entry with a non-empty code other than the literal "null" is deleted through
                // the downloader by that code. Otherwise its file is deleted by a path built from
                // materialid.
                if (struct.code != null && !struct.code.equals("") && !struct.code.equals("null")) {
                    PolyvDownloader.deleteVideo(struct.code);
                } else {
                    // The path is the external storage root followed by Constant.ZHUDOU_VIDEO, the
                    // materialid and ".mp4"; for materialid 42 the file name is "42.mp4".
                    String path = Environment.getExternalStorageDirectory() + Constant.ZHUDOU_VIDEO + struct.materialid + ".mp4";
                    Utils.deleteFileFromSDcard(path);
                }
                // The database row is cleared in both branches, so the entry disappears from later
                // queries however its file was deleted.
                DB.clearDownload(mContext, struct.materialid);
                mList.remove(i);
            }
        }
    }

    // 删除选中的全部音频
    private void deleteallMusic(ArrayList<ZDStruct.DownloadStruct> mList) {

        // An empty list returns at once and leaves the playlist and the player untouched.
        if (mList.size() > 0) {
            // 得到当前播放的idaudio
            long cur_play = 0;
            if (Constant.musiclist.size() > 0) {
                // Remembers the materialid of the current track before any deletion. An
                // out-of-range current index falls back to entry 0, and an empty playlist leaves
                // 0.
                cur_play = Constant.musiclist.get(MusicService.current >= Constant.musiclist.size() ? 0 : MusicService.current).materialid;
            }
            for (int i = mList.size() - 1; i >= 0; i--) {
                ZDStruct.DownloadStruct struct = mList.get(i);
                if (struct.ischeck) {
                    // Audio file names are the materialid followed by the stored musicformat.
                    String paths = Environment.getExternalStorageDirectory() + Constant.ZHUDOU_MUSIC + struct.materialid + struct.musicformat;
                    Utils.deleteFileFromSDcard(paths);
                    DB.clearDownload(mContext, struct.materialid);
                    mList.remove(i);

                    // Applies only when the player is playing from downloads and the current track
                    // is the entry just deleted. That track is removed from the playlist, current
                    // resets to 0, and the service is sent control 512 with position 0 if tracks
                    // remain, or control 293 if none do.
                    if (MusicService.isDownplaying && MusicService.mediaPlayer.isPlaying() && MusicService.current < Constant.musiclist.size() && Constant.musiclist.get(MusicService.current).materialid == struct.materialid) {
                        Constant.musiclist.remove(MusicService.current);
                        MusicService.current = 0;
                        if (Constant.musiclist.size() > 0) {
                            Intent intent = new Intent();
                            intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                            intent.putExtra("control", 512);
                            intent.putExtra("position", MusicService.current);
                            mContext.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                            intent.putExtra("control", 293);
                            mContext.sendBroadcast(intent);
                        }
                    }
                }
            }
            // When playing from downloads, the playlist is rebuilt from the database and current
            // is pointed back at the remembered track. If that track is gone, current keeps
            // whatever value it had before.
            if (MusicService.isDownplaying) {
                Constant.musiclist.clear();
                Constant.musiclist.addAll(DB.GetDownloadStructList(mContext, 1, true));
                if (Constant.musiclist.size() > 0) {
                    for (int i = 0; i < Constant.musiclist.size(); i++) {
                        if (Constant.musiclist.get(i).materialid == cur_play) {
                            MusicService.current = i;
                            return;
                        }
                    }
                    // The remembered track was not found, and the rebuilt list is not empty, so no
                    // stop is sent.
                    return;
                } else {
                    // The rebuilt playlist is empty, so the service is sent control 293, the same
                    // as when the last playing track is removed.
                    Intent intent = new Intent();
                    intent.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                    intent.putExtra("control", 293);
                    mContext.sendBroadcast(intent);
                }
            }
        }
    }


    /**
     * Shows the pager when any list has entries and the empty placeholder otherwise. Tabs are
     * built from the non-empty lists in a fixed order; for example, if only mList2 and mList5 have
     * entries, there are two tabs showing view2 and view5.
     */
    public void checknull() {
        if (mList1.size() > 0 || mList2.size() > 0 || mList3.size() > 0|| mList4.size() > 0 || mList5.size() > 0 || mList6.size() > 0 || mList7.size() > 0) {
            fl_empty.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.VISIBLE);
            right_text.setVisibility(View.VISIBLE);
            /*if song is playing, right margin needs to be 110*/
            if(MusicService.mediaPlayer !=null && MusicService.mediaPlayer.isPlaying()){
                RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                lytp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lytp.rightMargin = 110;
                right_text.setLayoutParams(lytp);
            }

            // New lists on every call, so titles and pages from an earlier call do not accumulate.
            title = new ArrayList<String>();
            listViews = new ArrayList<View>();
            if (mList1.size() > 0) {
                title.add("精彩推荐");
                listViews.add(view1);
            }
            if (mList2.size() > 0) {
                title.add("已购买");
                listViews.add(view2);
            }
            if (mList3.size() > 0) {
                title.add("主题视频");
                listViews.add(view3);
            }
            if (mList4.size() > 0) {
                title.add("主题音乐");
                listViews.add(view4);
            }
            if (mList5.size() > 0) {
                title.add("儿 歌");
                listViews.add(view5);
            }
            if ( mList6.size() > 0) {
                title.add("育儿300秒");
                listViews.add(view6);
            }
            if ( mList7.size() > 0) {
                title.add("故事");
                listViews.add(view7);
            }
            initView();
        } else {
            fl_empty.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            right_text.setVisibility(View.GONE);
        }
    }

    private void initView() {

        // A new adapter is created over the freshly built page list each time, which makes the
        // pager drop the pages it held before.
        adapter = new MyPagerAdapter(listViews);
        mViewPager.setAdapter(adapter);
        // Keeps up to 4 pages on each side attached, so switching between the at most seven tabs
        // rarely re-adds views.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mViewPager);

        indicator.setItemTextSize(15, 15);
        indicator.setItemTextColor(0xFF515151, getResources().getColor(R.color.base_green));
        // Called with a count of 4 no matter how many tabs checknull built; the titles themselves
        // come from the title list on the next lines.
        indicator.setItemCount(4);
        indicator.setCurrentItem(0);
        indicator.setTabItemTitles(title);
    }

    /**
     * 适配器，适配ViewPager，添加和移除布局
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);// 添加页卡
            // Returning the same view that was added is what lets isViewFromObject match it by
            // identity.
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
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    // 广播接收者
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if (action.equals("updateview")) {
                mList1.clear();
                mList2.clear();
                mList3.clear();
                mList4.clear();
                mList5.clear();
                mList6.clear();
                mList7.clear();
                // Uses the same type values as initList, so each list is refilled for its own tab.
                mList1.addAll(DB.GetDownloadStructType(mContext, 5));
                mList2.addAll(DB.GetDownloadStructType(mContext, 7));
                mList3.addAll(DB.GetDownloadStructType(mContext, 2));
                mList4.addAll(DB.GetDownloadStructType(mContext, 6));
                mList5.addAll(DB.GetDownloadStructType(mContext, 1));
                mList6.addAll(DB.GetDownloadStructType(mContext, 4));
                mList7.addAll(DB.GetDownloadStructType(mContext, 9));
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
                adapter4.notifyDataSetChanged();
                adapter5.notifyDataSetChanged();
                adapter6.notifyDataSetChanged();
                adapter7.notifyDataSetChanged();
                // Rebuilds the tabs after the reload, because a category may have gained or lost
                // all of its entries.
                checknull();
            } else if (action.equals("checknull")) {
                checknull();
            }
            else if(action.equals(Constant.stop_animation)){
                RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                lytp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lytp.rightMargin = 20;
                right_text.setLayoutParams(lytp);
            }
            else if(action.equals(Constant.start_animation)){
                RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                lytp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lytp.rightMargin = 110;
                right_text.setLayoutParams(lytp);
            }
        }
    }
}
