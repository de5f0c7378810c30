/*
 * Binds a list of BibleArticleStruct into rows that show a title, a participant count, a coloured
 * status label and a cover image, and opens a web view activity when the image is tapped. getView
 * stores each row's struct in the image view's tag. onClick, which this adapter handles for every
 * image, reads that struct back to build the Intent and log an analytics event. A tap therefore
 * always acts on whichever article was last bound to that recycled row. The type fixed at
 * construction decides whether images are hidden.
 */
package com.elrelor.zhudou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.activity.Activity_Webview_eggs;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.struct.ZDStruct.BibleArticleStruct;
import com.elrelor.zhudou.utils.Utils;
import com.elrelor.zhudou.views.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 圣经内页适配器
 *
 */
public class BiblePageAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Shared by all getView calls. It holds the holder of the row bound most recently, not of any
     * particular row.
     */
    private BibleCCListItem mBibleCCListItem = null;

    private Context mContext;
    private ArrayList<BibleArticleStruct> mList;

    /**
     * Set only by the constructor. The value 2 hides the cover image in every row.
     */
    private int type;

    public BiblePageAdapter(Context context, ArrayList<BibleArticleStruct> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
        // The banner drawable is shown while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of the 4 used by ARGB_8888. Images are cached in memory
        // and on disk, and EXIF orientation is applied.
        optionsSmallImagePhoto = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner)
                .showImageForEmptyUri(R.drawable.banner)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.banner).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the struct, so callers needing the
        // data must index mList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DisplayImageOptions optionsSmallImagePhoto;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mBibleCCListItem = new BibleCCListItem();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bible_child_communication_list_item, null);
            mBibleCCListItem.BibleCCImage = (RoundRectImageView) convertView.findViewById(R.id.bible_cc_item_image);
            mBibleCCListItem.tv_joinnum = (TextView) convertView.findViewById(R.id.tv_joinnum);
            mBibleCCListItem.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            mBibleCCListItem.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            // The adapter itself is the single listener for all images. onClick tells rows apart
            // only by the tag set below.
            mBibleCCListItem.BibleCCImage.setOnClickListener(this);
            convertView.setTag(mBibleCCListItem);
        } else {
            mBibleCCListItem = (BibleCCListItem) convertView.getTag();
        }

        // Skips binding when the position is past the end of the list or the struct is null. In
        // that case a recycled row keeps the previous row's text, status and image tag.
        if (mList != null && mList.size() > position) {
            BibleArticleStruct struct = mList.get(position);

            if (struct != null) {
                mBibleCCListItem.tv_title.setText(struct.title);
                mBibleCCListItem.tv_joinnum.setText(struct.join_num + "人参与");//0:未开始 -1:已结束 其他:已开始


                // For example, status 0 shows "未开始" in light gray and -1 shows "已结束" in red. Any
                // other value, such as 3, falls through to "已开始" in green.
                if (struct.status == 0) {
                    mBibleCCListItem.tv_status.setText("未开始");
                    mBibleCCListItem.tv_status.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                } else if (struct.status == -1) {
                    mBibleCCListItem.tv_status.setText("已结束");
                    mBibleCCListItem.tv_status.setTextColor(mContext.getResources().getColor(R.color.red_D42323));
                } else {
                    mBibleCCListItem.tv_status.setText("已开始");
                    mBibleCCListItem.tv_status.setTextColor(mContext.getResources().getColor(R.color.base_green));
                }


                ImageLoader.getInstance().displayImage(struct.title_pic, mBibleCCListItem.BibleCCImage, optionsSmallImagePhoto, null);
                // The struct set here is the one onClick reads back, so it must be set after
                // binding each row.
                mBibleCCListItem.BibleCCImage.setTag(struct);
            }
        }

        //type 为 2 时把图片隐藏
        if (type == 2) {
            // Nothing here resets visibility to VISIBLE, but because type never changes after
            // construction, every row gets the same setting.
            mBibleCCListItem.BibleCCImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only taps on the cover image are handled; any other view id is ignored.
        if (id == R.id.bible_cc_item_image) {
            // Stores page flag 1 through Utils before navigating.
            Utils.CommitPageFlagToShared(mContext, 1);
            if (mList != null) {
                /*activityname 活动名字 */
                ZDStruct.BibleArticleStruct mBibleArticleStruct = (BibleArticleStruct) v.getTag();
                Intent intent = new Intent();
                intent.setClass(mContext, Activity_Webview_eggs.class);
                intent.putExtra("link", mBibleArticleStruct.url);
                // actives_id is turned into a String extra by concatenating it with an empty
                // string.
                intent.putExtra("materialId", mBibleArticleStruct.actives_id + "");
                intent.putExtra("type", 4);
                // When Utils.isempty reports the content as empty, the fixed text "竹兜育儿" is sent
                // instead.
                intent.putExtra("content", Utils.isempty(mBibleArticleStruct.content) ? "竹兜育儿" : mBibleArticleStruct.content);
                intent.putExtra("title", mBibleArticleStruct.title);
                intent.putExtra("picurl", mBibleArticleStruct.title_pic);
                mContext.startActivity(intent);

                /***友盟统计***/
                Map<String, String> params = new HashMap<String, String>();
                params.put("activityname", mBibleArticleStruct.title);
                // Logs an "activityDetail" event after the activity starts, with the article title
                // as the activityname parameter.
                MobclickAgent.onEvent(mContext, "activityDetail", params);
            }
        }

    }

    /**
     * 亲子活动 item
     *
     */
    public static class BibleCCListItem {
        /**
         * Caches the row's view lookups. It is stored as the row view's tag so that recycled rows
         * skip findViewById.
         */
        private RoundRectImageView BibleCCImage;
        private TextView tv_status;
        private TextView tv_title;
        private TextView tv_joinnum;
    }
}
