package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.view.NPMailPage;

import org.json.JSONArray;

import java.util.Locale;

/**
 * ToolList 共用工具：資源查詢、語系設定、綁定管道檢查與字體大小計算。
 */
public class NPToolUtils {

    public static int getIDFromDrawable(Context context, String name) {
        return NPUtil.getIDFromDrawable(context, name);
    }

    public static String getStringFromXml(Context context, String name) {
        return NPUtil.getStringFromXml(context, name);
    }

    /** SDK 語系代碼：0 eng, 1 cht, 2 chs, 3 kr, 4 jp */
    private static Locale getToolListLocale(Context context) {
        String lang = LocalData.getNPLanuage(context, true);
        switch (lang) {
            case "1":
                return Locale.TRADITIONAL_CHINESE;
            case "2":
                return Locale.SIMPLIFIED_CHINESE;
            case "3":
                return Locale.KOREA;
            case "4":
                return Locale.JAPAN;
            default:
                return Locale.ENGLISH;
        }
    }

    /** Applies the SDK language to the context's resources (a WebView resets it on API 24+). */
    public static void settingToolListLanguage(Context context) {
        Locale locale = getToolListLocale(context);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * @return 1 when the account is bound to the channel, 0 when not (or no binding at all),
     * -1 when the stored channel list can't be read
     */
    public static int isChannelBinding(Context context, String compareChannelName) {
        String channels = LocalData.getBindingChannel(context, true);
        if (channels.length() == 0) {
            return 0;
        }
        try {
            JSONArray channelListJson = new JSONArray(channels);
            for (int i = 0; i < channelListJson.length(); i++) {
                if (channelListJson.getString(i).compareTo(compareChannelName) == 0) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Shrinks the text size in 2 px steps until one line fits into the given height: NPMailPage's. */
    public static float adjustTvTextHeightSize(TextView tv, int aviHeight, String masterText) {
        return NPMailPage.adjustTvTextHeightSize(tv, aviHeight, masterText);
    }
}
