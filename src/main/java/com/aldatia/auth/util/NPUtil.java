package com.aldatia.auth.util;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 以名稱取得資源 id (getIdentifier)、取得目前語系與 MD5 簽章。
 */
public class NPUtil {

    private static int resourcesID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** @return the drawable resource id, 0 if not found */
    public static int getIDFromDrawable(Context context, String name) {
        return resourcesID(context, name, "drawable");
    }

    /** @return the layout resource id, 0 if not found */
    public static int getIDFromLayout(Context context, String name) {
        return resourcesID(context, name, "layout");
    }

    /** @return the view id, 0 if not found */
    public static int getIDFromID(Context context, String name) {
        return resourcesID(context, name, "id");
    }

    /** A missing string name gives id 0, and getString(0) throws Resources.NotFoundException. */
    public static String getStringFromXml(Context context, String name) {
        return context.getString(resourcesID(context, name, "string"));
    }

    /** The locale the resources use now (set by NPToolUtils.settingToolListLanguage). */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the server's Sign fields expect. */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
