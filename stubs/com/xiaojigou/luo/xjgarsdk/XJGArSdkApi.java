// Stand-in for the camera-filter SDK beauty/sticker settings (not served by any registry).
// Nothing is rendered; the settings are only remembered. Private resources live under the
// app's files folder.
package com.xiaojigou.luo.xjgarsdk;

import android.content.Context;

import java.io.File;

public final class XJGArSdkApi {

    private static boolean showStickerPapers;
    private static String stickerPaper;
    private static int skinSmooth;
    private static int whiteSkin;
    private static int redFace;
    private static int optimizationMode;

    private XJGArSdkApi() {
    }

    public static String getPrivateResDataDir(Context context) {
        return new File(context.getFilesDir(), "XJGArSdkResData").getAbsolutePath();
    }

    public static void XJGARSDKSetShowStickerPapers(boolean show) {
        showStickerPapers = show;
    }

    public static void XJGARSDKChangeStickpaper(String name) {
        stickerPaper = name;
    }

    public static void XJGARSDKSetSkinSmoothParam(int value) {
        skinSmooth = value;
    }

    public static void XJGARSDKSetWhiteSkinParam(int value) {
        whiteSkin = value;
    }

    public static void XJGARSDKSetRedFaceParam(int value) {
        redFace = value;
    }

    public static void XJGARSDKSetOptimizationMode(int mode) {
        optimizationMode = mode;
    }
}
