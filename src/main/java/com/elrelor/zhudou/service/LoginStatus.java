/*
 * Keeps login data for the whole process in one shared instance: a token held in memory and saved
 * to the preference file "pref_login_flag", plus openId and type held only in memory.
 * getLoginStatus must run before any other call, because it stores the Context that the preference
 * reads and writes use, and it replaces that Context on each call. getToken returns the in-memory
 * token when it is non-empty, else the saved one, or "" if none was saved.
 */
package com.elrelor.zhudou.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrelor.zhudou.utils.Utils;

public class LoginStatus{
    private static Context mContext;
    private static LoginStatus mLoginStatus;
    private LoginStatus() {
    }
    public static LoginStatus getLoginStatus(Context mContext) {
        LoginStatus.mContext = mContext;
        if (mLoginStatus == null) {
            mLoginStatus = new LoginStatus();
        }
        return mLoginStatus;
    }

    private String token = null;
    private String openId = null, type = null;

    public String getToken() {
        if (!TextUtils.isEmpty(token)) {
            Utils.LogLock("AILOVE：获取token----token----》");
            return token;
        } else {
            SharedPreferences mPrefs = mContext.getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
            Utils.LogLock("AILOVE：获取token----pre----》");

            return mPrefs.getString("token", "");
        }
    }


    /**
     * Null or empty clears only memory; the saved token stays and getToken falls back to it.
     */
    public void setLogin(String finalToken) {
        token = finalToken;
        if (!TextUtils.isEmpty(finalToken)) {
            SharedPreferences mPrefs = mContext.getSharedPreferences("pref_login_flag", Context.MODE_PRIVATE);
            // commit writes synchronously, so the saved token is on disk before setLogin returns.
            mPrefs.edit().putString("token", finalToken).commit();
        }

    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public String getType() {
        return type;
    }

}
