// Stand-in for the Umeng share SDK sign-in API (not served by any registry).
// Contacts nothing. Sign-in and profile requests answer onStart then onCancel on the main
// looper, unless a test handed a profile map to setSignInProfile, in which case they answer
// onComplete with a copy of that map until the hook is cleared with null.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Action codes passed to UMAuthListener. */
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static Map<String, String> signInProfile;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: sign-in and profile requests complete with this map (null: cancel again). */
    public static synchronized void setSignInProfile(Map<String, String> profile) {
        signInProfile = profile == null ? null : new HashMap<>(profile);
    }

    private static synchronized Map<String, String> currentProfile() {
        return signInProfile == null ? null : new HashMap<>(signInProfile);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform app is ever started, so there is no result to deliver.
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = currentProfile();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, action, profile);
                } else {
                    listener.onCancel(platform, action);
                }
            }
        });
    }
}
