/*
 * Shows a survey banner as a dimmed, centered dialog-style activity built entirely in code,
 * hosting an NPSurveyFragment inside a FrameLayout. onCreate reads a JSON string from the
 * launching intent's "data" extra, computes pixel sizes from the screen, reads the orientation,
 * adds the fragment, and only then builds the view tree, because the layout methods read the size
 * fields, the container and the isuniquebanner flag those steps set. When the data holds exactly
 * one entry whose LinkType is 1, the layout is hidden and a confirmation dialog offers to open
 * that entry's URL in a browser instead. The close button and both dialog buttons reset the flag
 * and finish the activity.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatia.toollist_three.data.NPSurveyData;
import com.aldatia.toollist_three.fragment.NPSurveyFragment;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSurveyActivity extends Activity {

    private static final String TAG = "ToolMenusurvey";

    private static ToolListHttpClient toollistHttpclient;
    /**
     * Created and given a fresh id in initFragment, attached under the banner area by the layout
     * methods, and cleared and nulled in onDestroy.
     */
    private FrameLayout contentsurveyFrameLayout = null;
    private NPSurveyFragment surveyFragment = null;

    /**
     * Pixel sizes filled by StartCount; all stay zero until it runs, so it must come before
     * initFragment and the layout methods.
     */
    private int bannerWidth;
    private int bannerHeight;
    private int baseDialogWidth;
    private int baseDialogHeight;
    private int menuListWidth;
    private int menuListHeight;
    private int barWidth;
    private int barHeight;
    public static String isRead = "";
    /**
     * Holds -1 until getConfigurationOrientation copies the value from Configuration.
     */
    private int npToolListOrientation = -1;
    public static NPBitmapUtils npBitmapUtils;
    /**
     * Set in onCreate only when orientation is landscape or portrait; any other value leaves it at
     * its default of true.
     */
    public boolean islandscape = true;
    private int cancelBtnWidth;

    private String bannerdata = "";

    /**
     * Set in initFragment when the data has a single LinkType 1 entry; the layout methods then
     * hide the whole view tree, and every close path sets it back to false.
     */
    private boolean isuniquebanner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the launching intent to carry extras; the "data" string is kept raw here and
        // parsed as JSON in initFragment.
        bannerdata=this.getIntent().getExtras().getString("data");
        Log.d(TAG , "bannerdata = " + bannerdata);
        setBackgroundAlpha();
        Log.d(TAG , "NPToolListActivity onCreate");
        npBitmapUtils = new NPBitmapUtils(this);
        // The order matters: StartCount fills the sizes that initFragment packs into the
        // fragment's arguments, and initFragment creates the container and sets isuniquebanner
        // before either layout method reads them.
        StartCount();
        getConfigurationOrientation();
        initFragment(savedInstanceState);
        // An IllegalStateException from building or setting the view closes the activity instead
        // of leaving a half-built screen.
        try{
            if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE){
                setContentView(surveylandScapeUI());
                islandscape = true;
            }else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
                setContentView(surveyportraitUI());
                islandscape = false;
            }else{
                Log.i(TAG , "Orientation = " + npToolListOrientation);
            }
        }catch (IllegalStateException ise){
            Log.i(TAG , "IllegalStateException = " + ise.toString());
            NPSurveyActivity.this.finish();
        }
    }


    private void setBackgroundAlpha(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dim amount only takes effect because FLAG_DIM_BEHIND is added below; 0.5 darkens
        // what is behind the window by half.
        lp.dimAmount = 0.5f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initFragment(Bundle savedInstanceState){
        if (contentsurveyFrameLayout == null) {
            contentsurveyFrameLayout = new FrameLayout(this);
        }
        // A generated id lets the fragment transaction target this container. The container is not
        // yet in the window, but commit() only schedules the add, and the layout method attaches
        // the container before that runs.
        contentsurveyFrameLayout.setId(FrameLayout.generateViewId());
        // Sizes, orientation and the raw data string go to the fragment as arguments; the fragment
        // does its own parsing of bannerdata.
        Bundle bundle = new Bundle();
        bundle.putInt("bannerWidth", bannerWidth);
        bundle.putInt("bannerHeight", bannerHeight);
        bundle.putInt("npToolListOrientation", npToolListOrientation);
        bundle.putString("bannerdata",bannerdata);

        // Expects an object whose "Data" value is read as text and reparsed as an array of entries
        // with "PicUrl", "Url" and "LinkType". Any parse error or missing key is only logged, so
        // the fragment below is still added.
        try {
            JSONObject dataJson = new JSONObject(bannerdata);
            JSONArray dataArray = new JSONArray(dataJson.getString("Data"));

            // Only a single-entry array is checked; with zero or several entries the flag stays
            // false and the survey layout shows normally.
            if(dataArray.length() == 1){
                JSONObject bannerJson = new JSONObject(dataArray.get(0).toString());
                Log.i(TAG , "JSON 0  = " + dataArray.get(0).toString());
                NPSurveyData data = new NPSurveyData();
                data.setIndex(0);
                data.setBannerUrl(bannerJson.getString("PicUrl"));
                data.setWebViewUrl(bannerJson.getString("Url"));
                data.setLinkType(bannerJson.getInt("LinkType"));
                int linkType = bannerJson.getInt("LinkType");
                String webUrl = bannerJson.getString("Url");
                Log.i(TAG , "BantypeUnique  = " + linkType);
                Log.i(TAG , "WeburlUnique  = " + webUrl);
                // LinkType 1 shows the browser dialog straight away, before any content view has
                // been set.
                if (linkType == 1){
                    Log.i(TAG , "Unique into 1 ");
                    isuniquebanner = true;
                    webcheck(webUrl);
                }
            }
        }catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }

        // The fragment is added in every case, including when the dialog takes over and the layout
        // is hidden.
        surveyFragment = new NPSurveyFragment();
        surveyFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(contentsurveyFrameLayout.getId(), surveyFragment).commit();
    }

    /**
     * Builds a full-screen RelativeLayout holding a centered vertical column of baseDialogWidth by
     * baseDialogHeight. The column has a bar area on top and a light grey banner area below it,
     * which holds the fragment container and a square close button at its right edge.
     */
    private View surveyportraitUI(){
        RelativeLayout baseLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(baseLayoutParams);
        // GONE hides the survey while the browser dialog is up, leaving only the dimmed window
        // behind it.
        if(isuniquebanner){
            baseLayout.setVisibility(View.GONE);
        }
        LinearLayout toollistLinearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams toollistLinearLayoutparams = new RelativeLayout.LayoutParams(
                baseDialogWidth, baseDialogHeight);
        toollistLinearLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toollistLinearLayout.setLayoutParams(toollistLinearLayoutparams);
        toollistLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(toollistLinearLayout);

        //工具列圖片背景
        RelativeLayout barLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(barWidth, barHeight);
        barLayout.setLayoutParams(barLayoutParams);
        toollistLinearLayout.addView(barLayout);

        //圖片背景
        RelativeLayout bannerLayout = new RelativeLayout(this);
        bannerLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(bannerWidth , bannerHeight);
        bannerLayout.setLayoutParams(bannerLayoutParams);
        toollistLinearLayout.addView(bannerLayout);

        //設置banner(for webview)
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        contentsurveyFrameLayout.setLayoutParams(frameParams);
        // The container can have only one parent, and it is added here once per onCreate.
        bannerLayout.addView(contentsurveyFrameLayout);

        //設置cancel button
        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this , "survey_close"));
        // The button is square, cancelBtnWidth pixels on each side, with the size taken from the
        // resolution counter.
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_TOP);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        bannerLayout.addView(cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset before finishing so a close never leaves the unique-banner
                // state set.
                isuniquebanner = false;
                NPSurveyActivity.this.finish();
            }
        });

        // Swaps to the pressed image on down and back on up; returning false lets the click
        // listener still receive the tap.
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPSurveyActivity.this , "survey_close_click"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPSurveyActivity.this , "survey_close"));
                }
                return false;
            }
        });

        return baseLayout;
    }

    /**
     * Builds the same view tree as surveyportraitUI; the layouts differ only through the landscape
     * sizes StartCount stores in the fields.
     */
    private View surveylandScapeUI(){
        RelativeLayout baseLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        baseLayout.setLayoutParams(baseLayoutParams);
        if(isuniquebanner){
            baseLayout.setVisibility(View.GONE);
        }
        LinearLayout toollistLinearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams toollistLinearLayoutparams = new RelativeLayout.LayoutParams(
                baseDialogWidth, baseDialogHeight);
        toollistLinearLayoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        toollistLinearLayout.setLayoutParams(toollistLinearLayoutparams);
        toollistLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseLayout.addView(toollistLinearLayout);

        //工具列圖片背景
        RelativeLayout barLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(barWidth, barHeight);
        barLayout.setLayoutParams(barLayoutParams);
        toollistLinearLayout.addView(barLayout);

        //圖片背景
        RelativeLayout bannerLayout = new RelativeLayout(this);
        bannerLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(bannerWidth , bannerHeight);
        bannerLayout.setLayoutParams(bannerLayoutParams);
        toollistLinearLayout.addView(bannerLayout);

        //設置banner(for webview)
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams( bannerWidth, bannerHeight);
        contentsurveyFrameLayout.setLayoutParams(frameParams);
        bannerLayout.addView(contentsurveyFrameLayout);

        //設置cancel button
        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this , "survey_close"));
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(cancelBtnWidth, cancelBtnWidth);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_TOP);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        bannerLayout.addView(cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isuniquebanner = false;
                NPSurveyActivity.this.finish();
            }
        });

        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPSurveyActivity.this , "survey_close_click"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPSurveyActivity.this , "survey_close"));
                }
                return false;
            }
        });
        return baseLayout;
    }

    private void getConfigurationOrientation() {
        // Uses the resource configuration, while StartCount decides its branch from the display's
        // pixel sizes, so the two checks can disagree.
        npToolListOrientation = this.getResources().getConfiguration().orientation;
    }

    /**
     * Shows a non-cancelable dialog with texts from string resources. The negative button only
     * closes the activity, while the positive button opens the URL in a browser and then closes
     * it.
     */
    private void webcheck(final String weburl) {
        Log.i(TAG , "Unique into 1-2 ");

        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(this, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(this, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(this, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        npDialogFragment.setCancelable(false);
        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                npDialogFragment.dismiss();
                isuniquebanner = false;
                NPSurveyActivity.this.finish();
            }
        });

        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String url = weburl;
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
                // ACTION_VIEW hands the URI to whatever app handles it, usually a browser; this
                // activity then dismisses the dialog and finishes.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                npDialogFragment.dismiss();
                isuniquebanner = false;
                NPSurveyActivity.this.finish();
            }
        });
        npDialogFragment.show(this.getFragmentManager(), "TAG");
    }

    /**
     * Reads the display size in pixels and passes the long side first, then the short side, to
     * NPResolutionCounter.countbannerratio, storing its results in the size fields. Equal height
     * and width take the landscape branch.
     */
    private void StartCount() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        int width = metric.widthPixels;
        Bundle sizes = null;
        if (height > width) {
            // Portrait: the banner is bannershortside wide and bannerlongside tall, and the title
            // row height comes from "titlebutton".
            sizes = NPResolutionCounter.countbannerratio("", height, width);
            menuListHeight = sizes.getInt("titlebutton");
            bannerWidth = sizes.getInt("bannershortside");
            bannerHeight = sizes.getInt("bannerlongside");
            menuListWidth = bannerWidth;
            baseDialogWidth = sizes.getInt("webviewshortport");
            // The title row height is taken out of the dialog, and the bar keeps what is left over
            // the banner. For example, webviewlongport 1000, titlebutton 100 and bannerlongside
            // 600 give a dialog height of 900 and a bar height of 900 - 600 = 300.
            baseDialogHeight = sizes.getInt("webviewlongport") - menuListHeight;
            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = sizes.getInt("cancelbutton");
        }else {
            // Landscape: the title row becomes a width. For example, webviewlongland 1200 and
            // titlebutton 100 give a dialog width of 1100, and webviewshortland 700 with
            // bannershortside 500 give a bar height of 700 - 500 = 200.
            sizes = NPResolutionCounter.countbannerratio("", width, height);
            menuListWidth = sizes.getInt("titlebutton");
            bannerWidth = sizes.getInt("bannerlongside");
            menuListHeight = sizes.getInt("bannershortside");
            bannerHeight = menuListHeight;
            baseDialogWidth = sizes.getInt("webviewlongland") - menuListWidth;
            baseDialogHeight = sizes.getInt("webviewshortland");
            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;
            cancelBtnWidth = sizes.getInt("cancelbutton");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 24 and above the tool list language is applied again on every resume, not just at
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG , "onDestroy()");
        // The fragment's views are removed and references dropped so the detached container and
        // fragment are not kept past this activity.
        contentsurveyFrameLayout.removeAllViews();
        contentsurveyFrameLayout = null ;
        surveyFragment = null ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG , "requestCode = "+requestCode+" , resultCode = "+resultCode+" , data = "+data);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
