/*
 * Shows a screen for deleting the signed-in account, with the user's masked phone number, the
 * deletion terms, a button to apply and buttons to leave. Taps on all three views go through
 * MyOnClickListener into ManageClick, keyed by the view ID each listener was built with. Applying
 * opens a confirm dialog whose OK button calls accountLogout, which posts the login token to the
 * server. Only when the server's result code is 1 does it wipe local state (preferences,
 * addresses, database tables, downloads, music playback, push binding, login token), then open the
 * login screen and finish.
 */
package com.elrelor.zhudou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.elrelor.zhudou.R;
import com.elrelor.zhudou.data.ZhuDouDB;
import com.elrelor.zhudou.datasave.AddressDB;
import com.elrelor.zhudou.service.DownLoaderManagerMy;
import com.elrelor.zhudou.service.LoginStatus;
import com.elrelor.zhudou.service.MusicService;
import com.elrelor.zhudou.struct.ZDStruct;
import com.elrelor.zhudou.svr.ProcessHttpPostParams;
import com.elrelor.zhudou.svr.SvrInfo;
import com.elrelor.zhudou.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号
 */
public class PersonalAccountLogoutActivity extends Activity {


    /**
     * Set to this activity first thing in onCreate; the helpers, dialog and HTTP callbacks all
     * read it.
     */
    private Context mContext;
    /**
     * Shared database instance from getInstance, used to clear user, purchase and order records
     * after a successful deletion.
     */
    private ZhuDouDB DB = null;
    /**
     * One client per activity; onFinish cancels every request tied to mContext once a request
     * ends.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the lines below, because onFontColor and the phone lookup read
        // mContext.
        mContext = this;
        DB = ZhuDouDB.getInstance(this);
        Utils.settitle_normal(this);
        setContentView(R.layout.personal_info_logout_activity);


        TextView activity_logout_tv_phone = findViewById(R.id.activity_logout_tv_phone);
        TextView tv_logout_content = findViewById(R.id.activity_logout_tv_logout_content);
        TextView tv_sq = findViewById(R.id.activity_logout_tv_sq);
        TextView tv_logout = findViewById(R.id.activity_logout_tv_logout);
        TextView tv_title = (TextView) findViewById(R.id.center_title_text);
        ImageView iv_back = (ImageView) findViewById(R.id.left_back_btn);

        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("注销账户");

        // Each listener keeps its own view's ID so ManageClick can tell which view was tapped.
        iv_back.setOnClickListener(new MyOnClickListener(R.id.left_back_btn));
        tv_sq.setOnClickListener(new MyOnClickListener(R.id.activity_logout_tv_sq));
        tv_logout.setOnClickListener(new MyOnClickListener(R.id.activity_logout_tv_logout));

        // The stored mobile number is masked and tinted with colorPrimary. A number shorter than
        // 11 characters masks to an empty string, so only the label shows. The number must not be
        // null, since phoneReplace calls isEmpty on it.
        SpannableString spannableString = onFontColor(
                phoneReplace(ZhuDouDB.getInstance(mContext).GetPersonalInfo(mContext).mobile),
                R.color.colorPrimary);
        activity_logout_tv_phone.append("注销账号：");
        activity_logout_tv_phone.append(spannableString);
        tv_logout_content.setText("1.账号成功注销后，您将无法登录、使用该账号，该账号的资产、权益、记录等一切内容" +
                "（包括但不限于以下所列）" +
                "，将视为您自愿放弃。\n" +
                "\n" +
                "a.该账号将无法登录和使用，账号的全部个人资料和历史信息将无法找回。\n" +
                "\n" +
                "b.该账号下的所有使用记录，包括不限于历史记录、下载记录、收藏记录等都将被清空，无法继续使用且无法恢复。\n" +
                "\n" +
                "c.该账号下艾洛成长的会员权益、账单记录等全部内容将被清空，无法继续使用且无法恢复。\n" +
                "\n" +
                "2.账号注销期间，如果该账号涉及争议纠纷，包括但不限于投诉、举报、诉讼、仲裁、国家机关调查等，竹兜育儿有权自行终止该账号的注销且无需您的同意。\n" +
                "\n" +
                "3.注销账号的行为并不代表该账号注销前的账号行为和相关责任得到任何豁免或减轻。\n" +
                "\n" +
                "4.其他未尽事宜，请您查看竹兜育儿App内《服务使用协议》附件一《账号注销须知》的相关规定。");
        // Lets the long terms text scroll inside its own TextView instead of being cut off.
        tv_logout_content.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The view labelled for logout and the back button both just close the screen; only tv_sq
     * leads to the deletion request.
     */
    private void ManageClick(int type_id) {
        switch (type_id) {
            case R.id.activity_logout_tv_logout:
                finish();
                break;
            case R.id.activity_logout_tv_sq:
                // A new dialog is built on each tap, and its buttons are wired to this instance
                // through the final local.
                final Dialog Code_dialog = new Dialog(mContext,R.style.custom_dialog);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View v = inflater.inflate(R.layout.dialog_exitaccount, null);
                Button btn_sure =  v.findViewById(R.id.btn_sure);
                Button btn_cancle =  v.findViewById(R.id.btn_cancle);
                TextView tv_name =  v.findViewById(R.id.content);
                tv_name.setText("确认要注销账户吗？");
                Code_dialog.setContentView(v);
                Code_dialog.show();
                btn_cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Code_dialog.dismiss();

                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The request is asynchronous, so the dialog closes at once without
                        // waiting for the server's answer.
                        accountLogout();
                        Code_dialog.dismiss();

                    }
                });
                break;
            case R.id.left_back_btn:
                finish();
                break;
        }
    }

    /**
     * color is a resource ID resolved through getColor. The span covers the whole string, so empty
     * content gives a zero-length span.
     */
    SpannableString onFontColor(String content, Integer color) {
        SpannableString builder = new SpannableString(content);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Keeps the first three and last four digits of an 11-digit number, so 13812345678 becomes
     * 138****5678. Longer input keeps everything after index 7. Empty or shorter input returns an
     * empty string.
     */
    String phoneReplace(String phone) {
        if (phone.isEmpty()) {
            return "";
        } else if (!(phone.isEmpty()) && phone.length() >= 11) {
            return new StringBuffer(phone).replace(3, 7, "****").toString();
        } else {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void accountLogout() {

        // Starts from the shared base parameters and adds the current login token, which the
        // server uses to identify the account.
        RequestParams params = ProcessHttpPostParams.ProcessParams(mContext);
        params.put("token", LoginStatus.getLoginStatus(mContext).getToken() );
        asyncHttpClient.post(mContext, SvrInfo.ACCOUNT_CLEAN, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                Utils.LogLock("注销--" + SvrInfo.ACCOUNT_CLEAN);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String content) {
                Utils.LogLock("注销--" + content);
                // Only status 200 is handled; any other success status falls through and nothing
                // happens.
                if (statusCode == 200) {
                    SvrInfo.SvrResultStruct ysStruct = null;
                    try {
                        JSONObject responseObj = new JSONObject(content);
                        ysStruct = SvrInfo.ProcessResultJsons(responseObj);

                        Utils.LogLock("注销--" + ysStruct.toString());

                        // Result code 1 means the account was deleted. Any other code shows the
                        // server's message and leaves all local state untouched.
                        if (ysStruct.code == 1) {
                            Utils.ShowToast(mContext, "注销成功");


                            // Blanks two stored entries in the first-run preferences file; each
                            // edit is committed on its own.
                            SharedPreferences save_info = mContext.getSharedPreferences("pref_key_first_run_flag", MODE_PRIVATE);
                            save_info.edit().putString("vedio_kankan_vip", "").commit();
                            save_info.edit().putString("yueduxilie", "").commit();

                            AddressDB addressDB = AddressDB.getInstance(mContext);
                            addressDB.deleteAllAddress();

                            // Clears the play flag, then broadcasts control code 0x125 with the
                            // current track position before stopping the music service.
                            MusicService.isplay = false;
                            Intent intent_bro = new Intent();
                            intent_bro.setAction("com.example.playermusicdemo.Myclass.MUSICSERVICE_ACTION");
                            intent_bro.putExtra("position",  MusicService.current);
                            intent_bro.putExtra("control",0x125);
                            mContext.sendBroadcast(intent_bro);

                            Intent it=new Intent(mContext,MusicService.class);
                            PersonalAccountLogoutActivity.this.stopService(it);

                            DB.ClearUserInfo(mContext);
                            DB.Clearbuysource(mContext);
                            DB.Clearorder(mContext);

                            // Cancels each download handler from the last to the first. It then
                            // empties the three callback and parameter lists and stops all Polyv
                            // downloads.
                            for (int i2 = DownLoaderManagerMy.getInstance().httputil.handlerlist.size() - 1; i2 >= 0; i2--) {
                                DownLoaderManagerMy.getInstance().httputil.handlerlist.get(i2).cancel();
                            }
                            DownLoaderManagerMy.getInstance().callBacklist_m.clear();
                            DownLoaderManagerMy.getInstance().callBacklist.clear();
                            DownLoaderManagerMy.getInstance().downparlist.clear();
                            PolyvDownloaderManager.stopAll();
                            // A separately constructed database object resets every stored
                            // download's state to 0 and writes each one back.
                            ZhuDouDB db_base = new ZhuDouDB(mContext);
                            List sreach_download_list = db_base.GetDownloadStructList(mContext);
                            for (int I = 0; I < sreach_download_list.size(); I++) {
                                ZDStruct.DownloadStruct struct = (ZDStruct.DownloadStruct) sreach_download_list.get(I);
                                struct.downloadstate = 0;
                                db_base.UpdateDownloadColumnsListInfoData(struct, mContext);
                            }
                            // Broadcast tells the main fragment to refresh now that the user data
                            // is gone.
                            Intent intent = new Intent();
                            intent.setAction("com.example.corn");
                            intent.putExtra("action", "updatemainfragment");
                            mContext.sendBroadcast(intent);

                            // The login screen opens and this activity finishes before the push
                            // unbind and the token clearing below. Those steps still run, because
                            // they use the retained mContext.
                            Utils.intent2Class(mContext, Login_Activity.class);
                            finish();
                            // Unbinds the account from the push service; the result is only logged
                            // either way.
                            PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.e("test", "阿里云解绑账号成功" + response);
                                }

                                @Override
                                public void onFailed(String errorCode, String errorMessage) {
                                    Log.e("test", "阿里云解绑账号失败" + errorCode + errorMessage);
                                }
                            });
                            // Clears the in-memory login status and the stored token, so the app
                            // is left logged out.
                            LoginStatus.getLoginStatus(mContext).setLogin("");
                            mContext.getSharedPreferences("pref_login_flag", MODE_PRIVATE).edit().putString("token", "").commit();

                        } else {
                            Utils.ShowToast(mContext, ysStruct.message);
                        }

                    } catch (JSONException e1) {
                        // A malformed response is only printed, so the user sees no toast and no
                        // state changes.
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                // Network or HTTP failures are only logged; the user gets no message and stays on
                // this screen.
                Utils.LogLock("注销--" + arg2);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, cancelling any other requests still tied to
                // this context.
                asyncHttpClient.cancelRequests(mContext, true);

            }


        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes every click to ManageClick using the ID fixed at construction, not the clicked view's
     * own ID.
     */
    class MyOnClickListener implements View.OnClickListener {
        private int mtype;

        public MyOnClickListener(int type) {
            this.mtype = type;
        }

        @Override
        public void onClick(View v) {
            ManageClick(mtype);
        }

    }

}
