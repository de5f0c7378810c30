/*
 * Routes permission-request outcomes for the recording activity to its handler methods by request
 * code. Only code 1, the activity's audio request code, has cases; every other code falls through
 * and does nothing. Granted, denied, custom-rationale and settings-intent results each call one
 * matching activity method, and rationale has no cases.
 */
package com.elrelor.zhudou.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class Activity_Taleteling$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<Activity_Taleteling> {

    @Override
    public void startSyncRequestPermissionsMethod(Activity_Taleteling target) {
        Permissions4M.requestPermission(target, "null", 0);
    }

    @Override
    public void granted(Activity_Taleteling target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.smsAndAudioGranted();
                break;
        default:
                break;
        }
    }

    @Override
    public void denied(Activity_Taleteling target, int requestCode) {
        switch (requestCode) {
            case 1:
                target.smsAndAudioDenied();
                break;
        default:
                break;
        }
    }

    /**
     * Returns true only for code 1, after the activity's own dialog is shown; any other code
     * returns false.
     */
    @Override
    public boolean customRationale(Activity_Taleteling target, int requestCode) {
        switch (requestCode) {
            case 1:
                //need to return true to inform target invoke ok, otherwise return false.
                target.smsAndAudioCustomRationale();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * This switch has no cases, so every call does nothing.
     */
    @Override
    public void rationale(Activity_Taleteling target, int requestCode) {
        switch (requestCode) {
        default:
                break;
        }
    }

    /**
     * For code 1 the settings intent goes to storageAndCallRationale, which starts it only if the
     * user confirms its dialog.
     */
    @Override
    public void intent(Activity_Taleteling target, int requestCode, Intent intent) {
        switch (requestCode) {
            case 1:
                target.storageAndCallRationale(requestCode, intent);
                break;
        default:
                break;
        }
    }
}
