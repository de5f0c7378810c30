// Stand-in for the Polyv video SDK utility class (not served by any registry).
// Small file, string and hash helpers used next to the download folder.
package com.easefun.polyvsdk;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SDKUtil {

    private SDKUtil() {
    }

    /** The file's text as UTF-8, or null if it cannot be read. */
    public static String getFile2String(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The video id a ts segment belongs to: the segment's file name up to its first "_"
     * ("/a/b/abc123_2_0.ts" gives "abc123").
     */
    public static String getVpidFromTsUrl(String tsUrl) {
        String name = tsUrl.substring(tsUrl.lastIndexOf('/') + 1);
        int underscore = name.indexOf('_');
        if (underscore >= 0) {
            return name.substring(0, underscore);
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The throwable's stack trace, cut to maxLength characters when maxLength is not negative. */
    public static String getExceptionFullMessage(Throwable t, int maxLength) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        String text = out.toString();
        return maxLength >= 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
}
