// Stand-in for the Permissions4M runtime-permission helper (not served by any registry).
// get(activity) builds a request: permissions and their request codes (paired by position),
// plus either listeners or, without a listener, the activity's "<Activity>$$PermissionsProxy"
// class. request() goes through the permissions in order: a granted one is reported at once;
// for one that needs an explanation (and requestOnRationale was not set) the custom-rationale
// listener or the proxy's customRationale is asked first, and if it takes over, the request
// stops there; otherwise the platform dialog is asked for. The activity must pass its
// onRequestPermissionsResult to onRequestPermissionsResult here, which reports the answer and
// continues with the next permission. With requestPageType set, a permanent refusal is also
// handed to the proxy's intent() with an intent for the app's settings page.
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;

import com.joker.api.wrapper.AnnotationWrapper;
import com.joker.api.wrapper.ListenerWrapper;

public final class Permissions4M {

    private static final String TAG = "Permissions4M";
    private static final SparseArray<Request> PENDING = new SparseArray<>();

    private Permissions4M() {
    }

    public static Request get(Activity activity) {
        return new Request(activity);
    }

    /** Asks the platform for one permission under one request code, with no rationale step. */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        new Request(activity).requestPermissions(permission).requestCodes(requestCode)
                .requestOnRationale().request();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        Request request;
        synchronized (PENDING) {
            request = PENDING.get(requestCode);
            PENDING.remove(requestCode);
        }
        if (request == null || request.activity != activity) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        request.answer(granted);
    }

    public static final class Request {

        private final Activity activity;
        private String[] permissions = new String[0];
        private int[] codes = new int[0];
        private boolean onRationale;
        private boolean pageType;
        private ListenerWrapper.PermissionRequestListener listener;
        private ListenerWrapper.PermissionCustomRationaleListener customRationaleListener;
        private int index;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCodes(int... codes) {
            this.codes = codes;
            return this;
        }

        public Request requestPageType(int pageType) {
            this.pageType = true;
            return this;
        }

        public Request requestOnRationale() {
            this.onRationale = true;
            return this;
        }

        public Request requestListener(ListenerWrapper.PermissionRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Request requestCustomRationaleListener(
                ListenerWrapper.PermissionCustomRationaleListener listener) {
            this.customRationaleListener = listener;
            return this;
        }

        public void request() {
            index = 0;
            next();
        }

        private void next() {
            while (index < permissions.length) {
                String permission = permissions[index];
                int code = codeAt(index);
                if (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    index++;
                    granted(code);
                    continue;
                }
                if (!onRationale
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                        && customRationale(code)) {
                    return;
                }
                synchronized (PENDING) {
                    PENDING.put(code, this);
                }
                ActivityCompat.requestPermissions(activity, new String[] {permission}, code);
                return;
            }
        }

        private void answer(boolean granted) {
            String permission = permissions[index];
            int code = codeAt(index);
            index++;
            if (granted) {
                granted(code);
            } else {
                denied(code);
                if (pageType && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    openSettingsPage(code);
                }
            }
            next();
        }

        private int codeAt(int i) {
            return i < codes.length ? codes[i] : (codes.length > 0 ? codes[codes.length - 1] : 0);
        }

        /** True when the app took over the explanation and will ask again itself. */
        private boolean customRationale(int code) {
            if (customRationaleListener != null) {
                customRationaleListener.permissionCustomRationale(code);
                return true;
            }
            if (listener != null) {
                listener.permissionRationale(code);
                return false;
            }
            AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy();
            if (proxy != null) {
                if (proxy.customRationale(activity, code)) {
                    return true;
                }
                proxy.rationale(activity, code);
            }
            return false;
        }

        private void granted(int code) {
            if (listener != null) {
                listener.permissionGranted(code);
                return;
            }
            AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy();
            if (proxy != null) {
                proxy.granted(activity, code);
            }
        }

        private void denied(int code) {
            if (listener != null) {
                listener.permissionDenied(code);
                return;
            }
            AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy();
            if (proxy != null) {
                proxy.denied(activity, code);
            }
        }

        private void openSettingsPage(int code) {
            AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy();
            if (proxy == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            proxy.intent(activity, code, intent);
        }

        @SuppressWarnings("unchecked")
        private AnnotationWrapper.PermissionsProxy<Activity> proxy() {
            String name = activity.getClass().getName() + "$$PermissionsProxy";
            try {
                Class<?> type = Class.forName(name, true, activity.getClass().getClassLoader());
                return (AnnotationWrapper.PermissionsProxy<Activity>) type.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create " + name, e);
                return null;
            }
        }
    }
}
