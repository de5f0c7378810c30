/*
 * Forwards xUtils download callbacks to a BibleCCListItem held weakly in the request's user tag.
 * Each callback first tests the inherited userTag field and returns if it is null. It then reads
 * the reference through getUserTag() and returns if the item has been collected. Otherwise it
 * forwards progress, success, failure or cancellation to the item.
 */
package com.elrelor.zhudou.views;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elrelor.zhudou.data.BibleCCListItem;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownRequestCallBackStory extends RequestCallBack<File> {
    @Override
    public void onLoading(long total, long current, boolean isUploading) {

        // No percentage is computed here. The raw total and current go straight to refresh.
        if (userTag == null) {
            // 放弃处理
            return;
        }

        // The tag must be a WeakReference to a BibleCCListItem, or reading it fails with
        // ClassCastException.
        WeakReference<BibleCCListItem> tag = (WeakReference<BibleCCListItem>) this.getUserTag();
        BibleCCListItem item = tag.get();

        // 如果item已经被回收，则放弃处理。
        if (item == null) {
            return;
        }

        // 更新界面
        item.refresh(total, current);
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {

        if (userTag == null) {
            // 放弃处理
            return;
        }

        // The download may finish after the list row is gone. The null check below then drops the
        // result instead of updating a reclaimed item.
        WeakReference<BibleCCListItem> tag = (WeakReference<BibleCCListItem>) this.getUserTag();
        BibleCCListItem item = tag.get();
        // 如果item已经被回收，则放弃处理。
        if (item == null) {
            return;
        } else {
            item.onsuccess();
        }
    }

    @Override
    public void onFailure(HttpException exception, String toast) {

        if (userTag == null) {
            // 放弃处理
            return;
        }

        WeakReference<BibleCCListItem> tag = (WeakReference<BibleCCListItem>) this.getUserTag();
        BibleCCListItem item = tag.get();
        // 如果item已经被回收，则放弃处理。
        if (item == null) {
            return;
        } else {

            //更新按钮状态
            item.failed();
        }
    }

    @Override
    public void onCancelled() {

        if (userTag == null) {
            // 放弃处理
            return;
        }
        // Cancellation uses the same guards, so cancelling a request whose row is gone does
        // nothing.
        WeakReference<BibleCCListItem> tag = (WeakReference<BibleCCListItem>) this.getUserTag();
        BibleCCListItem item = tag.get();
        if (item == null) {
            return;
        } else {

            item.cancled();
        }
    }
}
