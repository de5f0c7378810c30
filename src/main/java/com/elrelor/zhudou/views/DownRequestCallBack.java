/*
 * Forwards xUtils download callbacks to a list item held through a WeakReference in the request's
 * user tag. Each callback reads the tag and returns quietly if there is no tag or the item has
 * been collected. Otherwise it forwards progress, success, failure or cancellation to the item.
 * The weak reference lets the item be reclaimed while the download keeps running.
 */
package com.elrelor.zhudou.views;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownRequestCallBack extends RequestCallBack<File> {
    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Total 0 gives 0 rather than dividing by zero. For example, current 512 of total 2048
        // gives 512*100/2048=25. The long multiply comes before the divide. The percentage is only
        // logged, and the item receives the raw total and current.
        int cur_progress = total == 0 ? 0 : (int) (current * 100 / total);
        Log.e("adapter", cur_progress + "");

        // The user tag must be a WeakReference to a MaterialZhudouListItem. Any other object fails
        // with ClassCastException when it is read.
        WeakReference<MyLinearlayout.MaterialZhudouListItem> tag = (WeakReference<MyLinearlayout.MaterialZhudouListItem>) this.getUserTag();
        // 如果没有绑定tag
        if (tag == null) {
            // 放弃处理  
            return;
        }
        MyLinearlayout.MaterialZhudouListItem listItem = tag.get();
        // 如果item已经被回收，则放弃处理。
        if (listItem == null) {
            return;
        }
        // 更新界面
        listItem.refresh(total,current);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        WeakReference<MyLinearlayout.MaterialZhudouListItem> tag = (WeakReference<MyLinearlayout.MaterialZhudouListItem>) this.getUserTag();
        // 如果没有绑定tag
        if(tag == null){
            // 放弃处理
            return ;
        }
        MyLinearlayout.MaterialZhudouListItem listItem = tag.get();
        // 如果item已经被回收，则放弃处理。
        if (listItem == null) {
            return;
        } else {
            listItem.onsuccess();
        }
    }


    @Override
    public void onFailure(HttpException exception, String toast) {
        WeakReference<MyLinearlayout.MaterialZhudouListItem> tag = (WeakReference<MyLinearlayout.MaterialZhudouListItem>)this.getUserTag();
        //如果没有绑定tag
        if(tag == null){
              //放弃处理
            return ;
        }
        MyLinearlayout.MaterialZhudouListItem listItem = tag.get();
        // 如果item已经被回收，则放弃处理。
        if (listItem == null) {
            return;
        } else {
            listItem.failed();
        }
    }

    @Override
    public void onCancelled() {

        //如果没有绑定tag
      WeakReference<MyLinearlayout.MaterialZhudouListItem> tag = (WeakReference<MyLinearlayout.MaterialZhudouListItem>)this.getUserTag();
        // The same two guards run in the same order as in the other callbacks, so a download that
        // outlives its row ends silently.
        if(tag==null){
            //放弃处理
            return;
        }
        MyLinearlayout.MaterialZhudouListItem listItem = tag.get();

        if (listItem == null) {
            return;
        } else {
            listItem.cancled();
        }
    }
}
