// Stand-in for the Permissions4M listener types (not served by any registry).
package com.joker.api.wrapper;

public interface ListenerWrapper {

    interface PermissionRequestListener {
        void permissionGranted(int requestCode);

        void permissionDenied(int requestCode);

        void permissionRationale(int requestCode);
    }

    interface PermissionCustomRationaleListener {
        void permissionCustomRationale(int requestCode);
    }
}
