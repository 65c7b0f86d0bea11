/*
 * Builds the survey banner screen: a RelativeLayout holding a full-size ViewPager whose pages come
 * from the banner JSON in the fragment's arguments. onCreateView turns each JSON entry into an
 * NPBannerData with its own new ImageView and hands the list to NPPagerAdapter. A tap on a page
 * comes back through the adapter's listener, and its link type picks the path. One path is
 * webcheck, which asks through NPDialogFragment before passing the Url to the system browser. The
 * other is a WebView added on top of the pager in the same layout.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPPagerAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 問卷頁 (NPSurveyActivity)：the survey banners of the "bannerdata" argument ({"Data": [{PicUrl,
 * Url, LinkType}]}) as pages of the banner area, in the server's order. A tap on a banner opens its
 * Url: LinkType 1 in the browser after a confirm, 3 in a WebView over the banners.
 */
public class NPSurveyFragment extends Fragment {

    private static final String TAG = "ToolMenusurvey";
    private Activity mAct;
    /**
     * Kept as a field so the tap listener can add a WebView to it after onCreateView has returned.
     */
    private RelativeLayout surveyLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached because the tap listener and webcheck need the Activity long after this call.
        mAct = getActivity();
        surveyLayout = new RelativeLayout(mAct);
        ViewPager viewPager = new ViewPager(mAct);
        // The pager is added first. A later child of a RelativeLayout is drawn above it, so the
        // WebView added on a tap covers the pager.
        surveyLayout.addView(viewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // If parsing fails part way, the list keeps the entries read before the failure. For
        // example, a missing "LinkType" in entry 2 leaves entries 0 and 1, so the pager shows two
        // pages. Missing arguments or a missing "bannerdata" string also end in the catch, leaving
        // the list empty and the pager without pages.
        List<NPBannerData> npSurveyDataList = new ArrayList<>();
        try {
            // "Data" is read with getString and parsed again, so it may be given either as a JSON
            // array or as a string holding one.
            JSONArray dataArray = new JSONArray(new JSONObject(getArguments().getString("bannerdata")).getString("Data"));
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject survey = dataArray.getJSONObject(i);
                NPBannerData data = new NPBannerData();
                // The index is the entry's position in the server's array.
                data.setIndex(i);
                data.setBannerUrl(survey.getString("PicUrl"));
                data.setWebViewUrl(survey.getString("Url"));
                data.setLinkType(survey.getInt("LinkType"));
                // Each banner owns one ImageView, which the adapter reuses, so its picture is
                // downloaded at most once for this view.
                data.setImageView(new ImageView(mAct));
                npSurveyDataList.add(data);
            }
        } catch (Exception e) {
            // The failure is only logged; the user sees the banners parsed so far, or none.
            Log.i(TAG, e.toString());
        }

        NPPagerAdapter npPagerAdapter = new NPPagerAdapter(mAct, npSurveyDataList);
        npPagerAdapter.setPreEventListener(new NPPagerAdapter.OnPreEventListener() {
            @Override
            public void onProcessDoneEvent(int status, String action, int linktype, String preAppID, String linkUrl, long msec) {
                if (linktype == 1) {
                    webcheck(linkUrl);
                } else if (linktype == 3) {
                    WebView webView = new WebView(mAct);
                    // JavaScript is enabled for the survey page loaded in this WebView.
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient keeps links followed inside this WebView instead of
                    // passing them to another app.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(linkUrl);
                    // Full-size and added last, so the WebView covers the banner pager; nothing in
                    // this class removes it.
                    surveyLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
        viewPager.setAdapter(npPagerAdapter);
        return surveyLayout;
    }

    /** 以瀏覽器開啟前確認 */
    private void webcheck(final String weburl) {
        // The dialog's text and both button labels come from string resources looked up by name.
        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String url = weburl.contains("http") ? weburl : "http://" + weburl;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // Shown through the Activity's fragment manager, so it needs this fragment's Activity to
        // be alive when webcheck runs.
        npDialogFragment.show(mAct.getFragmentManager(), "TAG");
    }
}
