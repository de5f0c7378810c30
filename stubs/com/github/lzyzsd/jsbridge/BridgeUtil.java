// Stand-in for the lzyzsd JsBridge helpers (not served by any registry).
// Reads the bridge script from the app's assets and pulls the payload out of the
// "yy://return/<name>/<data>" URLs the page navigates to.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class BridgeUtil {

    static final String RETURN_PREFIX = "yy://return/";
    static final String FETCH_QUEUE = "_fetchQueue";

    private BridgeUtil() {
    }

    /** The asset's text, or "" when the asset cannot be read. */
    public static String assetFile2Str(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Log.w("BridgeUtil", "cannot read asset " + assetName, e);
            return "";
        }
    }

    /** The data part of a "yy://return/<name>/<data>" URL, or null for any other URL. */
    public static String getDataFromReturnUrl(String url) {
        if (url == null || !url.startsWith(RETURN_PREFIX)) {
            return null;
        }
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** The name part of a "yy://return/<name>/<data>" URL, or null for any other URL. */
    static String getNameFromReturnUrl(String url) {
        if (url == null || !url.startsWith(RETURN_PREFIX)) {
            return null;
        }
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }
}
