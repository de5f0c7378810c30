// Stand-in for the Permissions4M annotation-mode types (not served by any registry).
// An activity that registers no listener gets its answers through a class named
// "<Activity>$$PermissionsProxy" implementing PermissionsProxy, which Permissions4M finds by
// name.
package com.joker.api.wrapper;

import android.content.Intent;

public interface AnnotationWrapper {

    interface PermissionsProxy<T> {
        void startSyncRequestPermissionsMethod(T target);

        void granted(T target, int requestCode);

        void denied(T target, int requestCode);

        boolean customRationale(T target, int requestCode);

        void rationale(T target, int requestCode);

        void intent(T target, int requestCode, Intent intent);
    }
}
