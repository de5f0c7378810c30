// Stand-in for the Polyv video SDK client (not served by any registry).
// Holds the account settings and the download folder. settingsWithConfigString decrypts the
// config string (Base64, AES/CBC/PKCS5Padding with the given key and IV) into
// "userId,secretKey,readToken,writeToken"; a config that does not decrypt leaves them unset.
// There is no local playback server in this stand-in, so getPort() is 0.
package com.easefun.polyvsdk;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PolyvSDKClient {

    private static final String TAG = "PolyvSDKClient";
    private static PolyvSDKClient instance;

    private Context context;
    private File downloadDir;
    private String userId;
    private String secretKey;
    private String readToken;
    private String writeToken;

    private PolyvSDKClient() {
    }

    public static synchronized PolyvSDKClient getInstance() {
        if (instance == null) {
            instance = new PolyvSDKClient();
        }
        return instance;
    }

    public void settingsWithConfigString(String config, String aesKey, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(config, Base64.DEFAULT));
            String[] parts = new String(plain, StandardCharsets.UTF_8).split(",");
            if (parts.length < 4) {
                Log.w(TAG, "config string has " + parts.length + " fields, expected 4");
                return;
            }
            userId = parts[0];
            secretKey = parts[1];
            readToken = parts[2];
            writeToken = parts[3];
        } catch (Exception e) {
            Log.w(TAG, "config string could not be decrypted: " + e);
        }
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDownloadDir(File dir) {
        downloadDir = dir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public String getUserId() {
        return userId;
    }

    public int getPort() {
        return 0;
    }

    /** MD5 of timestamp, vid and the account's secret key. */
    public String getSignToString(String ts, String vid) {
        return SDKUtil.MD5(ts + vid + (secretKey == null ? "" : secretKey));
    }
}
