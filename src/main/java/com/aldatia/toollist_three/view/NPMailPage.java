/*
 * Builds and runs a mail page inside a given activity: a header with a back control, a loading
 * area, and, once the mail list arrives, a list of mails beside or above a WebView that shows the
 * selected body. createMailView registers three reply listeners on one shared HTTP client, sends
 * the mail list request and returns the root view; every later change is driven by replies and
 * taps. Tapping a title fetches that body, deleting refreshes the whole list through a spinner and
 * isRefresh, and the back control queries read state before telling OnMailWindowsStateListener to
 * close. Links inside a body open in an outside app only after a confirm dialog.
 */
package com.aldatia.toollist_three.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPMailData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImgListAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one page. The constructor fixes the sizes, and createMailView builds the
 * root view and starts the first request. Reply callbacks and tap listeners then edit the views
 * directly, rebuilding the inner area whenever a mail list arrives.
 */
public class NPMailPage {
    final String TAG = "MailLog";
    /**
     * One client carries the GetMail, MailBox, MailDelete and read-check listeners. Each create
     * method builds it lazily on first use, and each setter registers one kind of listener on it.
     */
    private ToolListHttpClient toollistHttpclient;
    private OnMailWindowsStateListener mWindowslistener = null;
    private Activity mAct;
    /**
     * Set by the constructor. Every layout branch compares it with the two constants below.
     */
    private int mailOrientation = -1;
    /**
     * Callers pass these public values to the constructor: 1 selects portrait and 2 selects
     * landscape.
     */
    public static int NP_PORTRAIT_ORIENTATION = 1;
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    private RelativeLayout baseRelativeLayout = null;
    /**
     * Area under the header that holds either the spinner or the mail list. showMailList, the
     * delete confirm and the delete reply all add views to it or clear it.
     */
    private RelativeLayout baseLodingRelativeLayout = null;
    /**
     * Shared spinner. showMailList sets the field to null when it removes the bar. The delete
     * paths create a new bar when the field is null and give it a fresh id each time.
     */
    private ProgressBar progressBar = null;
    /**
     * Set when a delete is confirmed and cleared by the next mail list reply, which then wipes the
     * old list before rebuilding it.
     */
    private boolean isRefresh = false;
    private NPImgListAdapter npImgListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private CheckBox mailAllCB = null;
    private CheckBox eventCB = null;
    private CheckBox specialEventCB = null;
    private CheckBox noticeCB = null;
    private NPChildClickableLinearLayout mailContentLinearLayout = null;
    private WebView mailWB = null;
    private TextView mailendateTV = null;
    /**
     * Pixel size of the page: the two sides, swapped by orientation in the constructor.
     */
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Raw short and long screen sides as passed in. Many margins and sizes divide these directly,
     * whatever the orientation.
     */
    private int bannershortside = -1;
    private int bannerlongside = -1;
    private int mailbuttonwidth = -1;
    private String mailBoxID = "";
    private String mailTitle = "";
    private String isRead = "";
    private String sendDate = "";
    /**
     * Body and expiry text of the last opened mail, overwritten by each MailBox reply.
     */
    private String mailContent = "";
    private String endDate = "";
    private String mailencodedHtml = "";
    private String vipTitle = "";
    /**
     * Passed as the sample text when the filter labels are sized.
     */
    private String thirdLineRemind = "";
    private String fifthAgeAboveSpnTxt = "";
    private String fifthAgeBelowSpnTxt = "";
    /**
     * Collects labels across getData calls. Nothing here clears it, so repeated calls keep
     * appending.
     */
    private ArrayList<String> list = new ArrayList<>();
    private String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private TextView titleView = null;

    /**
     * Rebuilt from each mail list reply. Row listeners capture their own NPMailData, so replacing
     * the list does not change rows already shown.
     */
    private List<NPMailData> npMailDataList = null;

    /**
     * Column that holds one row per mail inside the scroll view. It is recreated on every
     * showMailList call.
     */
    private NPChildClickableLinearLayout firstMailContentLinearLayout = null;
    /**
     * Intercepts every link tapped inside a mail body. Both overloads show the same confirm dialog
     * and return true, so the WebView never loads the link itself. Only the positive button hands
     * the address to an outside viewer.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Called by platforms older than the request overload below. The URL string is captured
        // for the dialog's button.
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            bundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            bundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_2"));
            npDialogFragment.setArguments(bundle);
            // Not cancelable, so the back key or a tap outside cannot close it; the user must
            // choose one of the two buttons.
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String openurl = url;
                    if(!openurl.contains("http")){
                        openurl = "http://"+openurl;
                    }
                    // ACTION_VIEW lets the system pick an app for the URI, started from the page's
                    // activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openurl));
                    mAct.startActivity(intent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(),"TAG");
            return true;
        }

        // Used from API 24 on. The URL is read from the request only when the positive button is
        // pressed.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {

            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
            bundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
            bundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_2"));
            npDialogFragment.setArguments(bundle);
            npDialogFragment.setCancelable(false);
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String openurl = request.getUrl().toString();
                    if(!openurl.contains("http")){
                        openurl = "http://"+openurl;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openurl));
                    mAct.startActivity(intent);
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.show(mAct.getFragmentManager(),"TAG");

            return true;
        }

        // Calling the base class keeps its default handling, which cancels the load on an SSL
        // error.
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };
    /**
     * Portrait makes the page shortside wide and longside tall, and any other orientation value
     * swaps them. For example, shortside 720 and longside 1280 give 720 by 1280 in portrait and
     * 1280 by 720 in landscape.
     */
    public NPMailPage( Activity act,int mailpageOrientation, int shortside, int longside, int buttonwidth,String toolTitle, OnMailWindowsStateListener listener)
    {
        this.mAct = act;
        this.mailOrientation = mailpageOrientation;
        this.vipTitle = toolTitle;
        this.bannershortside = shortside;
        this.bannerlongside = longside;
        this.mailbuttonwidth = buttonwidth;
        this.mWindowslistener = listener;
        if(mailpageOrientation == NP_PORTRAIT_ORIENTATION)
        {
            bannerWidth = shortside;
            bannerHeight = longside;
        }
        else
        {
            bannerWidth = longside;
            bannerHeight = shortside;
        }
    }
    public View createMailView()
    {
        return createMailView(0);
    }
    /**
     * The argument is not read. The three response listeners go onto the shared client, and the
     * mail list request is sent before the view is built. showMailList needs titleView and
     * baseLodingRelativeLayout from initFragmentUI, so the list response must be handled only
     * after this returns.
     */
    public View createMailView(int value)
    {
        createGetMailHttpClient();
        createMailBoxHttpClient();
        createDeleteMailHttpClient();
        return initFragmentUI();
    }
    /**
     * Lays out the header with the back control and title, a divider, and a weighted loading area
     * with a spinner. showMailList later fills that loading area with the list.
     */
    private View initFragmentUI(){
        if(baseRelativeLayout==null)
            baseRelativeLayout = new RelativeLayout(mAct);
        // The root is sized to the full page, for example 1280 by 720 in landscape.
        RelativeLayout.LayoutParams baselayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        baseRelativeLayout.setLayoutParams(baselayoutParams);
        baseRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));

        LinearLayout baseVerticalLinearLayout = new LinearLayout(mAct);
        // The content column is 90% of the page width and centered: 1280 - 1280/10 = 1152 pixels
        // for a page 1280 wide.
        RelativeLayout.LayoutParams baseVerticallayoutParams = new RelativeLayout.LayoutParams(bannerWidth - bannerWidth / 10, bannerHeight);
        baseVerticallayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        baseVerticalLinearLayout.setLayoutParams(baseVerticallayoutParams);
        baseVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        baseRelativeLayout.addView(baseVerticalLinearLayout);

        RelativeLayout HeadRelativeLayout = new RelativeLayout(mAct);
        HeadRelativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        RelativeLayout.LayoutParams headLayoutParams = null;
        // The header is two elevenths of the page's short side in both modes. bannerHeight in
        // landscape and bannerWidth in portrait both equal shortside, so 720 gives 130 pixels.
        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            headLayoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight*2/11);
        }
        else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            headLayoutParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerWidth*2/11);
            // Portrait adds a small top gap of shortside/80, which is 9 pixels for 720.
            headLayoutParams.setMargins(0, bannershortside/80, 0, 0);
        }

        HeadRelativeLayout.setLayoutParams(headLayoutParams);
        baseVerticalLinearLayout.addView(HeadRelativeLayout);

        View divider = new View(mAct);
        // The divider is shortside/200 thick, 3 pixels for 720. Integer division makes it 0 for a
        // short side below 200, and then no line shows.
        LinearLayout.LayoutParams dividerParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        bannershortside/200);
        divider.setBackgroundColor(Color.parseColor("#9D9D9D"));
        divider.setLayoutParams(dividerParams);
        baseVerticalLinearLayout.addView(divider);

        // Container for the back arrow and the back text, aligned to the right of the header. The
        // container and both children each run the back action on click.
        LinearLayout HeadBackLinearLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams HeadBacklayoutParams = null;
        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            // In landscape the container spans the full page height and is centered vertically in
            // the header.
            HeadBacklayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight);
            HeadBacklayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            HeadBacklayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The rule goes onto whichever params the orientation chose, so both modes put the back
        // controls at the right edge.
        HeadBacklayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        HeadBackLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            HeadBackLinearLayout.setPadding(0, bannerHeight/20, 0,0);
        }
        else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            HeadBackLinearLayout.setPadding(0, bannerWidth/25, 0,0);
        }
        HeadBackLinearLayout.setLayoutParams(HeadBacklayoutParams);
        // Back action: logs button 4, then queries read state. The page closes from that query's
        // reply, not here.
        HeadBackLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTrackMail("4", "back");
                createMailIsReadHttpClient();
            }
        });

        HeadRelativeLayout.addView(HeadBackLinearLayout);

        final ImageButton backImageButton = new ImageButton(mAct);
        backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
        RelativeLayout.LayoutParams backImageButtonParams = null;
        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            // In landscape the button side is two twenty-thirds of the page height: 720*2/23 = 62
            // pixels.
            backImageButtonParams =	new RelativeLayout.LayoutParams(bannerHeight*2/23,bannerHeight*2/23);
            backImageButtonParams.setMargins(0, 0, bannerHeight/40, 0);
            backImageButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        }
        else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            // Portrait takes the same ratio of the page width and draws the button at 80% by
            // scale. Scaling leaves its layout size unchanged.
            backImageButtonParams =	new RelativeLayout.LayoutParams(bannerWidth*2/23,bannerWidth*2/23);
            backImageButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            backImageButtonParams.setMargins(0, 0, bannerWidth/50, 0);
            backImageButton.setScaleX(0.8f);
            backImageButton.setScaleY(0.8f);
        }
        // This right margin is applied last, so it replaces the margins set in either branch
        // above; 720/40 gives 18 pixels.
        backImageButtonParams.setMargins(0, 0, bannershortside/40, 0);
        backImageButton.setLayoutParams(backImageButtonParams);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eventTrackMail("4", "back");
                createMailIsReadHttpClient();
            }
        });
        // Switches to the pressed drawable on down and back on up. Returning false lets the click
        // listener still run.
        backImageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return_click"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
                }
                return false;
            }
        });
        HeadBackLinearLayout.addView(backImageButton);
        // The same press feedback runs when the touch lands on the container instead of the arrow,
        // so the arrow looks pressed for any part of the control.
        HeadBackLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return_click"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
                }
                return false;
            }
        });

        TextView backText = new TextView(mAct);

        // adjustTvTextHeightSize starts shrinking from this large size, which it reads from the
        // view's paint.
        backText.setTextSize(53);
        float textSize = 0.0f;
        if(mailOrientation == NP_LANDSCAPE_ORIENTATION)
        {
            textSize = adjustTvTextHeightSize(backText, bannerHeight/11, mailTitle);
        }
        else  if(mailOrientation == NP_PORTRAIT_ORIENTATION)
        {
            textSize = adjustTvTextHeightSize(backText, bannerWidth/12, vipTitle);
        }
        // The fitted value is in pixels, and COMPLEX_UNIT_PX keeps it from being scaled again by
        // screen density.
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backText.setText(NPUtil.getStringFromXml(mAct, "back"));
        backText.setTextColor(Color.parseColor("#BEBEBE"));
        RelativeLayout.LayoutParams HeadBackTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        HeadBackTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backText.setLayoutParams(HeadBackTextLayoutParams);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eventTrackMail("4", "back");
                createMailIsReadHttpClient();
            }
        });
        backText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return_click"));
                }
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
                }
                return false;
            }
        });
        HeadBackLinearLayout.addView(backText);

        // Shows the tool title while the list loads. showMailList replaces the text with the mail
        // page title.
        titleView = new TextView(mAct);
        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            // Landscape caps the title at two thirds of the page width and ellipsizes a single
            // line. Portrait allows five sixths and may wrap.
            titleView.setMaxWidth(bannerWidth*2/3);
        }
        else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            titleView.setMaxWidth(bannerWidth*5/6);
        }

        titleView.setTextSize(45);
        float textSize2 = 0.0f;
        if(mailOrientation == NP_LANDSCAPE_ORIENTATION)
        {
            textSize2 = adjustTvTextHeightSize(titleView, bannerHeight/13, vipTitle);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else  if(mailOrientation == NP_PORTRAIT_ORIENTATION)
        {
            textSize2 = adjustTvTextHeightSize(titleView, bannerWidth/14, vipTitle);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize2);
        titleView.setText(vipTitle);
        titleView.setTextColor(Color.parseColor("#BEBEBE"));

        RelativeLayout.LayoutParams titlelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
        {
            titlelayoutParams.setMargins(0, 0, bannershortside / 80, 0);
            titlelayoutParams.addRule(RelativeLayout.LEFT_OF, backImageButton.getId());
            titlelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        }
        else if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
        {
            titlelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        titleView.setLayoutParams(titlelayoutParams);
        titleView.setMaxEms(11);
        HeadRelativeLayout.addView(titleView);
        if(baseLodingRelativeLayout== null)
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        LinearLayout.LayoutParams baseLodinglayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets this area fill what is left under the header and divider. The spinner, and
        // later the list, live here.
        baseLodinglayoutParams.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(baseLodinglayoutParams);
        baseVerticalLinearLayout.addView(baseLodingRelativeLayout);

        if(progressBar==null)
            progressBar = new ProgressBar(mAct);
        // A fresh ID lets showMailList find the bar with findViewById before removing it.
        progressBar.setId(View.generateViewId());
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressLayoutParams);
        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
        baseLodingRelativeLayout.addView(progressBar);
        return baseRelativeLayout;
    }

    /**
     * Replaces the spinner with the mail UI built from npMailDataList: hidden filter rows, a
     * scrolling list of rows, and a body column with the WebView and the expiry text. It must run
     * after initFragmentUI because it writes into titleView and baseLodingRelativeLayout. Each
     * call creates fresh checkboxes, a fresh WebView and fresh row views.
     */
    private void showMailList()
    {
        Log.i(TAG, "CHECK DELETE");
        // The bar is removed only while it is still inside the loading area, and the field is set
        // to null only when it was removed here.
        if (progressBar != null) {
            if (baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
                baseLodingRelativeLayout.removeView(progressBar);
                progressBar = null;
            }
        }
        titleView.setText(NPUtil.getStringFromXml(mAct, "mailView_title"));
        LinearLayout mailContentOuterLayout = new LinearLayout(mAct);
        RelativeLayout.LayoutParams mailContentOuterLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mailContentOuterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mailContentOuterLayout.setLayoutParams(mailContentOuterLayoutParams);
        mailContentOuterLayout.setOrientation(LinearLayout.VERTICAL);
        baseLodingRelativeLayout.addView(mailContentOuterLayout);

        LinearLayout mailContentInnerLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailContentInnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mailContentInnerLayoutParams.weight = 1;
        mailContentInnerLayout.setLayoutParams(mailContentInnerLayoutParams);
        mailContentInnerLayout.setOrientation(LinearLayout.VERTICAL);
        mailContentOuterLayout.addView(mailContentInnerLayout);
        LinearLayout listAndBodyLayout = new LinearLayout(mAct);
        LinearLayout.LayoutParams listAndBodyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listAndBodyLayout.setLayoutParams(listAndBodyLayoutParams);

        // Landscape places the list and the body side by side; portrait stacks the body under the
        // list.
        if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION ) {
            listAndBodyLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else if (mailOrientation ==  NP_PORTRAIT_ORIENTATION ) {
            listAndBodyLayout.setOrientation(LinearLayout.VERTICAL);
        }
        mailContentInnerLayout.addView(listAndBodyLayout);

        LinearLayout mailListColumn = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailListColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both columns use MATCH_PARENT, so LinearLayout shares out the negative leftover by
        // weight. With 1000 pixels along the main axis, the list (weight 3) gets 1000 - 1000*3/5 =
        // 400 and the body (weight 2) gets 600.
        mailListColumnParams.weight = 3;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION) {
            mailListColumnParams.setMargins(0, 0, (bannershortside/60), (bannershortside/100));
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION) {
            mailListColumnParams.setMargins(0, 0, 0, (bannershortside/60));
        }
        mailListColumn.setLayoutParams(mailListColumnParams);
        mailListColumn.setOrientation(LinearLayout.VERTICAL);

        listAndBodyLayout.addView(mailListColumn);

        LinearLayout allFilterLayout = new LinearLayout(mAct);
        // Filter row for ALL. It is built but set to GONE, so it takes no space.
        allFilterLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams allFilterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (bannerlongside/20));
        allFilterLayoutParams.setMargins(0, 0, 0, 0);
        allFilterLayout.setLayoutParams(allFilterLayoutParams);
        allFilterLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Tapping the row toggles the ALL box, which runs that box's own listener. The field is
        // read at tap time, after the box below has been created.
        allFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mailAllCB.isChecked()) {
                    mailAllCB.setChecked(false);
                }
                else {
                    mailAllCB.setChecked(true);
                }
            }
        });
        mailListColumn.addView(allFilterLayout);

        mailAllCB = new CheckBox(mAct);
        mailAllCB = null;
        mailAllCB = new CheckBox(mAct);
        LinearLayout.LayoutParams allCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mailAllCB.setLayoutParams(allCBParams);
        mailAllCB.setScaleX(0.4f);
        mailAllCB.setScaleY(0.4f);
        mailAllCB.setTextColor(Color.BLACK);
        mailAllCB.setGravity(Gravity.CENTER_VERTICAL);
        // Checking ALL checks all three type boxes, while unchecking ALL leaves them as they are.
        // Unchecking any type box clears ALL through that box's listener.
        mailAllCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    eventCB.setChecked(true);
                    specialEventCB.setChecked(true);
                    noticeCB.setChecked(true);
                }
            }
        });
        allFilterLayout.addView(mailAllCB);

        TextView allTV = new TextView(mAct);
        LinearLayout.LayoutParams allTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        allTV.setLayoutParams(allTVParams);
        allTV.setPadding(0, 0, 0, 0);
        allTV.setTextSize(48);
        allTV.setGravity(Gravity.CENTER_VERTICAL);
        float allTextSize = adjustTvTextHeightSize(allTV, bannershortside / 17, thirdLineRemind);
        allTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, allTextSize);
        allTV.setText("ALL");
        allTV.setTextColor(Color.parseColor("#BEBEBE"));

        allFilterLayout.addView(allTV);

        LinearLayout typeFilterLayout = new LinearLayout(mAct);
        // Type filters for event, special event and notice, also hidden.
        typeFilterLayout.setVisibility(View.GONE);

        LinearLayout.LayoutParams typeFilterLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (bannerlongside/20));
        typeFilterLayoutParams.setMargins(0, 0, 0, 0);
        typeFilterLayout.setLayoutParams(typeFilterLayoutParams);
        typeFilterLayout.setOrientation(LinearLayout.HORIZONTAL);

        mailListColumn.addView(typeFilterLayout);

        eventCB = null;
        eventCB = new CheckBox(mAct);
        LinearLayout.LayoutParams eventCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        eventCB.setLayoutParams(eventCBParams);
        eventCB.setScaleX(0.4f);
        eventCB.setScaleY(0.4f);
        eventCB.setTextColor(Color.BLACK);
        eventCB.setGravity(Gravity.CENTER_VERTICAL);
        eventCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mailAllCB.setChecked(false);
                }
            }
        });
        typeFilterLayout.addView(eventCB);

        TextView eventTV = new TextView(mAct);
        LinearLayout.LayoutParams eventTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        eventTV.setLayoutParams(eventTVParams);
        eventTV.setPadding(0, 0, 0, 0);
        eventTV.setTextSize(48);
        eventTV.setGravity(Gravity.CENTER_VERTICAL);
        float eventTextSize = adjustTvTextHeightSize(eventTV, bannershortside / 17, thirdLineRemind);
        eventTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventTextSize);
        eventTV.setText("活動");
        eventTV.setTextColor(Color.parseColor("#BEBEBE"));

        typeFilterLayout.addView(eventTV);

        specialEventCB = null;
        specialEventCB = new CheckBox(mAct);
        LinearLayout.LayoutParams specialEventCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        specialEventCB.setLayoutParams(specialEventCBParams);
        specialEventCB.setScaleX(0.4f);
        specialEventCB.setScaleY(0.4f);
        specialEventCB.setTextColor(Color.BLACK);
        specialEventCB.setGravity(Gravity.CENTER_VERTICAL);
        specialEventCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mailAllCB.setChecked(false);
                }
            }
        });
        typeFilterLayout.addView(specialEventCB);

        TextView specialEventTV = new TextView(mAct);
        LinearLayout.LayoutParams specialEventTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        specialEventTV.setLayoutParams(specialEventTVParams);
        specialEventTV.setPadding(0, 0, 0, 0);
        specialEventTV.setTextSize(48);
        specialEventTV.setGravity(Gravity.CENTER_VERTICAL);
        // Reuses the size measured for the event label instead of measuring again.
        specialEventTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, eventTextSize);
        specialEventTV.setText("特殊活動");
        specialEventTV.setTextColor(Color.parseColor("#BEBEBE"));

        typeFilterLayout.addView(specialEventTV);

        noticeCB = null;
        noticeCB = new CheckBox(mAct);
        LinearLayout.LayoutParams noticeCBParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeCB.setLayoutParams(noticeCBParams);
        noticeCB.setScaleX(0.4f);
        noticeCB.setScaleY(0.4f);
        noticeCB.setTextColor(Color.BLACK);
        noticeCB.setGravity(Gravity.CENTER_VERTICAL);
        noticeCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mailAllCB.setChecked(false);
                }
            }
        });
        typeFilterLayout.addView(noticeCB);

        TextView noticeTV = new TextView(mAct);
        LinearLayout.LayoutParams noticeTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noticeTV.setLayoutParams(noticeTVParams);
        noticeTV.setPadding(0, 0, 0, 0);
        noticeTV.setTextSize(48);
        noticeTV.setGravity(Gravity.CENTER_VERTICAL);
        float noticeTextSize = adjustTvTextHeightSize(noticeTV, bannershortside / 17, thirdLineRemind);
        noticeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, noticeTextSize);
        noticeTV.setText("系統公告");
        noticeTV.setTextColor(Color.parseColor("#BEBEBE"));

        typeFilterLayout.addView(noticeTV);

        final LinearLayout mailBodyColumn = new LinearLayout(mAct);
        LinearLayout.LayoutParams mailBodyColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mailBodyColumnParams.weight = 2;
        if (mailOrientation == NP_LANDSCAPE_ORIENTATION) {
            mailBodyColumnParams.setMargins(bannershortside/60, 0, 0, (bannershortside/90));
        } else if (mailOrientation == NP_PORTRAIT_ORIENTATION) {
            mailBodyColumnParams.setMargins(0, bannershortside/60, 0, (bannershortside/90));
        }
        mailBodyColumn.setLayoutParams(mailBodyColumnParams);
        mailBodyColumn.setOrientation(LinearLayout.VERTICAL);
        listAndBodyLayout.addView(mailBodyColumn);

        mailWB = null;
        // A new WebView for each list build. The old one goes away with the views cleared on
        // refresh.
        mailWB = new WebView(mAct);
        LinearLayout.LayoutParams mailWebViewLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 12 against the expiry text's weight 1 gives the body most of the column's
        // leftover height.
        mailWebViewLinearParams.weight =12;

        mailWB.setLayoutParams(mailWebViewLinearParams);
        mailWB.getSettings().setJavaScriptEnabled(true);
        mailWB.getSettings().setSupportZoom(true);// 資訊是否支援縮放
        mailWB.getSettings().setBuiltInZoomControls(true);// 內嵌縮放裝置圖標，啟用與否
        mailWB.getSettings().setUseWideViewPort(true);// 是否使用WebView提供的視窗改變大小
        mailWB.getSettings().setLoadWithOverviewMode(true);// 如果網頁版面大於螢幕，開啟此功能，會縮小至適合螢幕
        mailWB.requestFocus();//触摸焦点起作用
        mailWB.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Stays hidden until processMailBoxJsonData loads a body and makes it visible.
        mailWB.setVisibility(View.INVISIBLE);
        mailWB.setWebViewClient(webViewClient);
        mailBodyColumn.addView(mailWB);

        mailendateTV = null;
        mailendateTV = new TextView(mAct);
        LinearLayout.LayoutParams mailendateTVParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mailendateTV.setLayoutParams(mailendateTVParams);
        // Gravity and weight are set after setLayoutParams. They still apply because the view
        // keeps this same params object and has not been laid out yet.
        mailendateTVParams.gravity = Gravity.CENTER;
        mailendateTVParams.weight = 1;
        mailendateTV.setPadding(0, 0, 0, 0);
        mailendateTV.setTextSize(48);
        mailendateTV.setGravity(Gravity.CENTER);
        // Measured on noticeTV's paint; only the height bound, shortside/17, drives the result.
        float endDateTextSize = adjustTvTextHeightSize(noticeTV, bannershortside / 17, thirdLineRemind);
        mailendateTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, endDateTextSize);
        mailendateTV.setText("");
        // The red text stays empty until a mail is opened.
        mailendateTV.setTextColor(Color.parseColor("#FF0000"));
        mailBodyColumn.addView(mailendateTV);

        final ScrollView mailContentScrollView =   new ScrollView(mAct);  //1.定義一個ScrollView
        mailContentScrollView.setVerticalScrollBarEnabled(true);
        mailContentScrollView.setScrollbarFadingEnabled(false);// 這行不做，裝置沒滑無法顯示
        LinearLayout.LayoutParams mailContentScrollViewLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        mailContentScrollView.setLayoutParams(mailContentScrollViewLinearParams);
        mailListColumn.addView(mailContentScrollView);

        firstMailContentLinearLayout = null;
        firstMailContentLinearLayout = new NPChildClickableLinearLayout(mAct);
        // Lines appear only between mail rows.
        firstMailContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        firstMailContentLinearLayout.setDividerDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line")));
        firstMailContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams firstContentVerticalLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        firstMailContentLinearLayout.setLayoutParams(firstContentVerticalLinearLayoutParams);
        mailContentScrollView.addView(firstMailContentLinearLayout);
        // i tags the views and rises twice per mail. For three mails, the rows get the even tags
        // 0, 2 and 4 and their title blocks the odd tags 1, 3 and 5.
        int i = 0;

        // Rows follow the order of npMailDataList; an empty list leaves the column empty.
        for(final NPMailData npMailData : npMailDataList)
        {
            LinearLayout mailRowLinearLayout = new LinearLayout(mAct);
            mailRowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            mailRowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

            mailRowLinearLayout.setClickable(true);

            mailRowLinearLayout.setTag(i);
            mailRowLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            i++;
            LinearLayout.LayoutParams mailRowLinearLayoutParams = null;
            if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
            {
                mailRowLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // In both modes the row padding is the page's long side over 48: bannerWidth in
                // landscape and bannerHeight in portrait, so 1280/48 = 26 pixels.
                mailRowLinearLayout.setPadding(0, bannerWidth/48, 0,bannerWidth/48);
            }
            else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
            {
                mailRowLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mailRowLinearLayout.setPadding(0, bannerHeight/48, 0,bannerHeight/48);
            }

            // A fixed right margin of 20 pixels, not scaled to the screen.
            mailRowLinearLayoutParams.setMargins(0, 0, 20, 0);

            mailRowLinearLayout.setLayoutParams(mailRowLinearLayoutParams);


            LinearLayout newmailVerticalLinearLayout = new LinearLayout(mAct);
            LinearLayout.LayoutParams newmailVerticalLinearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            newmailVerticalLinearlayoutParams.setMargins(bannershortside/80, 0, bannershortside/80, 0);
            newmailVerticalLinearLayout.setLayoutParams(newmailVerticalLinearlayoutParams);
            newmailVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
            newmailVerticalLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            mailRowLinearLayout.addView(newmailVerticalLinearLayout);

            final ImageButton newmailImageButton = new ImageButton(mAct);
            LinearLayout.LayoutParams newmailImageButtonLayoutParams = null;

            if (mailOrientation == NP_LANDSCAPE_ORIENTATION) {
                newmailImageButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            } else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION) {
                newmailImageButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The red dot shows unless isRead is exactly "1"; "0" and any other value count as
            // unread.
            if(npMailData.getIsRead().equals("0")){
                newmailImageButton.setVisibility(View.VISIBLE);
            } else if (npMailData.getIsRead().equals("1")){
                newmailImageButton.setVisibility(View.INVISIBLE);
            } else {
                newmailImageButton.setVisibility(View.VISIBLE);
            }

            newmailImageButton.setLayoutParams(newmailImageButtonLayoutParams);
            newmailImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "redpoint"));
            newmailImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(mAct,"new mail", Toast.LENGTH_LONG).show();
                }
            });
            newmailVerticalLinearLayout.addView(newmailImageButton);

            LinearLayout mailtitleVerticalLinearLayout = new LinearLayout(mAct);
            // The title block is 6/25 of the long side wide and 1/15 of it tall, so 1280 gives 307
            // by 85 pixels. Portrait adds a right margin of 7/25 of the short side, 201 pixels for
            // 720.
            LinearLayout.LayoutParams mailtitleVerticalLinearlayoutParams = new LinearLayout.LayoutParams((bannerlongside*6/25), bannerlongside/15);

            if(mailOrientation == NP_LANDSCAPE_ORIENTATION) {
                mailtitleVerticalLinearlayoutParams.setMargins(0, 0, 0, 0);
            } else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION) {
                mailtitleVerticalLinearlayoutParams.setMargins(0, 0, (bannershortside*7/25), 0);

            }

            mailtitleVerticalLinearLayout.setLayoutParams(mailtitleVerticalLinearlayoutParams);

            mailtitleVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mailtitleVerticalLinearLayout.setTag(i);
            i++;
            // Opening a mail logs button 2 with the title, stores the mail id, then sends a
            // MailBox request that passes no id of its own. The body arrives in
            // processMailBoxJsonData. The dot is hidden at once, before any reply.
            mailtitleVerticalLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    eventTrackMail("2", npMailData.getMailTitle());
                    if(toollistHttpclient == null)
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    Log.d(TAG, npMailData.getMailBoxID());
                    LocalData.savemailBoxId(mAct, npMailData.getMailBoxID());
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.MailBox, -1, "");
                    newmailImageButton.setVisibility(View.INVISIBLE);
                }
            });
            mailRowLinearLayout.addView(mailtitleVerticalLinearLayout);
            TextView mailtitleTextView = new TextView(mAct);
            float textSize = 0;
            if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
            {
                // Every row measures against the first mail's title with the same height bound, so
                // all titles get one size. Landscape uses page height/15 and portrait page
                // width/15, and both equal shortside/15.
                textSize = NPToolUtils.adjustTvTextHeightSize(mailtitleTextView, bannerHeight/15, (npMailDataList.get(0)).getMailTitle());
            }
            else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
            {
                textSize = NPToolUtils.adjustTvTextHeightSize(mailtitleTextView, bannerWidth/15, (npMailDataList.get(0)).getMailTitle());
            }
            mailtitleTextView.setSingleLine(true);
            mailtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mailtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LinearLayout.LayoutParams mailtitleTextViewlayoutParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            mailtitleTextViewlayoutParams.setMargins(0, 0, 0, 0);
            mailtitleTextView.setLayoutParams(mailtitleTextViewlayoutParams);
            mailtitleTextView.setText((npMailData).getMailTitle());
            mailtitleTextView.setTextColor(Color.parseColor("#BEBEBE"));
            mailtitleVerticalLinearLayout.addView(mailtitleTextView);

            TextView sendDateTextView = new TextView(mAct);
            // The date text gets a smaller fit, shortside/17 in either mode.
            float textSize2 = textSize;
            if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION)
            {
                textSize2 = NPToolUtils.adjustTvTextHeightSize(sendDateTextView, bannerHeight/17, (npMailDataList.get(0)).getMailTitle());
            }
            else if(mailOrientation ==  NP_PORTRAIT_ORIENTATION)
            {
                textSize2 = NPToolUtils.adjustTvTextHeightSize(sendDateTextView, bannerWidth/17, (npMailDataList.get(0)).getMailTitle());
            }
            sendDateTextView.setSingleLine(true);
            sendDateTextView.setEllipsize(TextUtils.TruncateAt.END);
            sendDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
            LinearLayout.LayoutParams sendDateTextViewLayoutParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            sendDateTextViewLayoutParams.setMargins(0, 0, 0, 0);
            sendDateTextView.setLayoutParams(sendDateTextViewLayoutParams);
            sendDateTextView.setText((npMailData).getSendDate());
            sendDateTextView.setTextColor(Color.parseColor("#25b7e8"));
            mailtitleVerticalLinearLayout.addView(sendDateTextView);

            LinearLayout deleteLinearLayout = new LinearLayout(mAct);
            // The delete box is the long side over 28 wide and over 23 tall, 45 by 55 pixels for
            // 1280.
            LinearLayout.LayoutParams deleteLinearLayoutParams = new LinearLayout.LayoutParams(bannerlongside / 28, bannerlongside / 23);
            deleteLinearLayoutParams.setMargins(0, 0, 0, 0);
            deleteLinearLayout.setLayoutParams(deleteLinearLayoutParams);
            deleteLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mailRowLinearLayout.addView(deleteLinearLayout);

            ImageButton deleteImageButton = new ImageButton(mAct);

            RelativeLayout.LayoutParams deleteImageButtonParams = null;

            if(mailOrientation ==  NP_LANDSCAPE_ORIENTATION) {
                deleteImageButtonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (mailOrientation == NP_PORTRAIT_ORIENTATION) {
                deleteImageButtonParams = new RelativeLayout.LayoutParams(bannershortside / 10, LinearLayout.LayoutParams.MATCH_PARENT);
            }

            deleteImageButton.setLayoutParams(deleteImageButtonParams);
            deleteImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "mail_icon_delete"));
            // Delete asks for confirmation in a dialog that cannot be cancelled. Only the listener
            // set as positive sends the request.
            deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final NPDialogFragment npDialogFragment = new NPDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_title"));
                    bundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct, "np_mail_dialog_Positive"));
                    bundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct,"np_mail_dialog_Negative"));
                    npDialogFragment.setArguments(bundle);
                    npDialogFragment.setCancelable(false);
                    npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            npDialogFragment.dismiss();
                        }
                    });
                    npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            eventTrackMail("3", npMailData.getMailTitle());
                            if(toollistHttpclient == null)
                                toollistHttpclient = new ToolListHttpClient(mAct);
                            Log.d(TAG, npMailData.getMailBoxID());
                            // Marks the next mail list reply as a refresh, so
                            // processGetMailJsonData clears the old list first.
                            isRefresh = true;
                            if(progressBar==null)
                                progressBar = new ProgressBar(mAct);
                            // A fresh id each time, since the same bar may be added again after an
                            // earlier removeAllViews.
                            progressBar.setId(View.generateViewId());
                            RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            progressBar.setLayoutParams(progressLayoutParams);
                            progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
                            // A second delete confirmed before the first reply finds the spinner
                            // already shown.
                            if(progressBar.getParent() == null)
                                baseLodingRelativeLayout.addView(progressBar);
                            // The mail id goes to local storage before MailDelete is sent. The
                            // reply goes to the listener from createDeleteMailHttpClient.
                            LocalData.savemailBoxId(mAct, npMailData.getMailBoxID());
                            toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.MailDelete, -1, "");
                        }
                    });
                    npDialogFragment.show(mAct.getFragmentManager(),"TAG");
                }
            });
            deleteLinearLayout.addView(deleteImageButton);
            firstMailContentLinearLayout.addView(mailRowLinearLayout);
        }

    }

    /**
     * Parses a mail list reply into a new npMailDataList and shows it. Only the GetMail listener
     * calls this, for code 1, both on first open and after a delete. An empty array builds a page
     * with no rows.
     */
    private void processGetMailJsonData(String jsonData)
    {
        // The list is replaced before parsing, so a failed parse leaves only the entries read
        // before the failure, not the old list.
        npMailDataList = null;
        npMailDataList = new ArrayList<>();
        try
        {

            JSONObject outJsonObject = new JSONObject(jsonData);
            // getString turns a nested array into its JSON text. ResultObj may therefore be either
            // a JSON array or a string holding one. Any mail missing one of the four keys throws,
            // which skips showMailList and leaves the spinner in place.
            String ResultObj = outJsonObject.getString("ResultObj");
            JSONArray jsonAray = new JSONArray(ResultObj);


            for(int j = 0; j < jsonAray.length(); j++)
            {
                String MailBoxID = jsonAray.getJSONObject(j).getString("mailBoxID");
                Log.i(TAG, MailBoxID);
                NPMailData npMailData = new NPMailData();
                npMailData.setMailBoxID(jsonAray.getJSONObject(j).getString("mailBoxID"));
                npMailData.setMailTitle(jsonAray.getJSONObject(j).getString("mailTitle"));
                npMailData.setIsRead(jsonAray.getJSONObject(j).getString("isRead"));
                npMailData.setSendDate(jsonAray.getJSONObject(j).getString("sendDate"));
                npMailDataList.add(npMailData);

            }


            Collections.sort(npMailDataList, new Comparator<NPMailData>() {
                @Override
                public int compare(NPMailData lhs, NPMailData rhs) {

                    return 0;
                }
            });

            // A refresh after a delete must first clear the old list and the spinner added on
            // delete. showMailList would otherwise stack a second list on top. After removeAllViews
            // the bar is no longer a child, so showMailList keeps the field and later refreshes reuse
            // the same ProgressBar.
            if(isRefresh)
            {
                Log.d("NPGameLog","setRefreshing(false)");
                isRefresh = false;
                baseLodingRelativeLayout.removeAllViews();
            }
            showMailList();
        }
        catch (Exception e) {
            Log.d("NPmail","Exception");
            Log.i("NPmail",e.toString());
        }

    }

    /**
     * Handles a MailBox reply. It takes mailContent and endDate from the first ResultObj entry,
     * loads the body into the WebView and writes the expiry line. A missing key or an empty array
     * throws before any view changes, and the catch only logs, so the page stays as it was.
     */
    private void processMailBoxJsonData(String jsonData)
    {
        try
        {

            JSONObject outJsonObject = new JSONObject(jsonData);
            String ResultObj = outJsonObject.getString("ResultObj");
            JSONArray jsonAray = new JSONArray(ResultObj);
            mailContent = jsonAray.getJSONObject(0).getString("mailContent");
            endDate = jsonAray.getJSONObject(0).getString("endDate");

            // A body that arrives before showMailList has run is dropped. Only the first array element
            // is read.
            if(mailWB != null )
            {
                // Loading with the base64 encoding keeps characters such as # and % in the HTML
                // from being read as URL syntax. getBytes uses the platform default charset, which
                // is UTF-8 on Android.
                String encodedHtml = Base64.encodeToString(mailContent.getBytes(), Base64.NO_PADDING);
                mailencodedHtml = encodedHtml;
                Log.i("MailLog", "encodedHtmlfinish" + encodedHtml);
                mailWB.setVisibility(View.VISIBLE);

                mailWB.loadData(encodedHtml, "text/html", "base64");
                // The language code must parse as an integer. If it does not, the exception is
                // caught after the body is already showing, and the expiry text keeps its old
                // value.
                int langtype = Integer.parseInt(LocalData.getNPLanuage(mAct, true));

                // Code 0 and any unknown value put the date after both labels, while 1 to 4 put it
                // between them. With labels A and B and date D, code 0 gives "A B D" and code 2
                // gives "A D B".
                switch (langtype) {
                    case 0:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                    case 1:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 2:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 3:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    case 4:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + endDate + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2"));
                        break;
                    default:
                        mailendateTV.setText(NPUtil.getStringFromXml(mAct, "mailendateTV_1") + " " + NPUtil.getStringFromXml(mAct, "mailendateTV_2") + " " + endDate);
                        break;
                }
            }
        }
        catch (Exception e) {
            Log.d("NPmail","Exception");
            Log.i("NPmail",e.toString());
        }

    }

    // Shrinks the text size until one line fits into the given height
    public static float adjustTvTextHeightSize(TextView tv, int availableHeight, String masterText) {
        // Top and bottom padding and a fixed 10 pixels are set aside; a height of 60 with no
        // padding leaves 50.
        int realAvailableHeight = availableHeight - tv.getPaddingTop() - tv.getPaddingBottom() - 10;

        Log.d("abc", "avaiHeight = " + realAvailableHeight);
        // If no space is left, a fixed 20 pixels is returned without measuring.
        if (realAvailableHeight <= 0) {
            return 20;
        }

        // A copy of the view's paint is resized, so the TextView itself is untouched; the start
        // size is whatever the view already had.
        TextPaint textPaint = new TextPaint(tv.getPaint());
        float realTextSize = textPaint.getTextSize();
        // Line height is descent minus ascent, and each pass lowers the size by 2 pixels. If the
        // start size gives a 70 pixel line and 50 is available, the loop steps down until the line
        // is 50 or less and returns that size.
        while (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent > realAvailableHeight) {
            realTextSize -= 2;
            textPaint.setTextSize(realTextSize);
        }
        return realTextSize;
    }

    /**
     * Code -99 closes the page with event 1. Code -2 shows the "no mail" toast and closes with
     * event 2. Code 1 builds the list.
     */
    private void createGetMailHttpClient()
    {
        if(toollistHttpclient==null)
            toollistHttpclient = new ToolListHttpClient(mAct);
        // The listener is registered before the request below is sent, so it is in place for the
        // reply.
        toollistHttpclient.setGetMailHttpListener(new ToolListHttpClient.OnGetMailListener() {
            @Override
            public void onEvent(int code, String message, String data, int commandType) {
                switch (code)
                {
                    case -99:
                        // On an error the page closes with event 1 and no list is shown.
                        mWindowslistener.onEvent(1,"back to userinfo");
                        Log.e(TAG, "error");
                        break;
                    case -2:
                        Toast.makeText(mAct, NPToolUtils.getStringFromXml(mAct, "np_mail_none"), Toast.LENGTH_LONG).show();
                        mWindowslistener.onEvent(2, "back to userinfo");
                        Log.e(TAG, "Data wrong");

                        break;
                    case 1:
                        processGetMailJsonData(data);
                        break;
                    default:
                        Log.d(TAG,"callback code default");
                        break;
                }
            }
        });
        // Sends the first mail list request with the same arguments that the delete refresh uses.
        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail,-1, "");
    }
    /**
     * Registers the handler for MailBox replies, which a title tap requests. Only code 1 changes
     * the page; -99, -2 and other codes only log, so the previous body stays.
     */
    private void createMailBoxHttpClient()
    {
        if(toollistHttpclient==null)
            toollistHttpclient = new ToolListHttpClient(mAct);
        toollistHttpclient.setMailBoxHttpListener(new ToolListHttpClient.OnMailBoxListener() {
            @Override
            public void onEvent(int code, String message, String data, int commandType) {
                switch (code)
                {
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case 1:
                        processMailBoxJsonData(data);
                        break;
                    default:
                        Log.d(TAG,"callback code default");
                        break;
                }
            }
        });
    }

    /**
     * Registers the handler for MailDelete replies. On code 1 it swaps the whole loading area for
     * a spinner, runs the read-state query and requests the mail list again; that reply rebuilds
     * the list because the delete confirm set isRefresh. Other codes only log, so the spinner
     * added on confirm stays.
     */
    private void createDeleteMailHttpClient()
    {
        if(toollistHttpclient==null)
            toollistHttpclient = new ToolListHttpClient(mAct);
        toollistHttpclient.setMailDeleteHttpListener(new ToolListHttpClient.OnMailDeleteListener() {
            @Override
            public void onEvent(int code, String message, String data, int commandType) {
                switch (code)
                {
                    case -99:
                        Log.e(TAG, "error");
                        break;
                    case -2:
                        Log.e(TAG, "Data not found");
                        break;
                    case 1:
                        Log.i(TAG, "Delete mail success");
                        // Clearing first also detaches the spinner added when the delete was
                        // confirmed, since addView throws for a view that still has a parent.
                        baseLodingRelativeLayout.removeAllViews();
                        if(progressBar==null)
                            progressBar = new ProgressBar(mAct);
                        progressBar.setId(View.generateViewId());
                        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        progressBar.setLayoutParams(progressLayoutParams);
                        progressBar.setIndeterminateDrawable(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
                        baseLodingRelativeLayout.addView(progressBar);
                        toollistHttpclient.getMailIsCheckData();
                        // The reply reaches the GetMail listener and, with isRefresh set, fills
                        // the area just cleared.
                        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.GetMail,-1, "");

                        break;
                    default:
                        Log.d(TAG,"callback code default");
                        break;
                }
            }
        });
    }

    /**
     * The listener is set again on every back tap before the query. Every outcome clears the page
     * views, the mail body's only once showMailList has built it. A successful reply closes the page
     * through processMailIsCheckJsonData, and -99 or any other code sends close event 1 directly.
     */
    private void createMailIsReadHttpClient()
    {
        if(toollistHttpclient==null)
            toollistHttpclient = new ToolListHttpClient(mAct);
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int code, String message, String data, int commandType) {
                switch (code)
                {
                    case -99:
                        if(mailWB != null)
                            mailWB.removeAllViews();
                        // Clearing the root removes everything initFragmentUI built, so showing
                        // the page again needs createMailView.
                        baseRelativeLayout.removeAllViews();
                        mWindowslistener.onEvent(1,"back to userinfo");
                        break;
                    case 1:
                        // Parsing runs before the views are cleared, so the close event it sends
                        // fires while the page views still exist. If parsing throws, no close
                        // event is sent.
                        processMailIsCheckJsonData(data, commandType);
                        if(mailWB != null)
                            mailWB.removeAllViews();
                        baseRelativeLayout.removeAllViews();
                        break;
                    default:
                        if(mailWB != null)
                            mailWB.removeAllViews();
                        baseRelativeLayout.removeAllViews();
                        mWindowslistener.onEvent(1,"back to userinfo");
                        Log.d(TAG,"callback code default");
                        break;
                }
            }
        });
        toollistHttpclient.getMailIsCheckData();
    }

    /**
     * Copies isRead from the first ResultObj entry into the static NPToolListActivity.isRead, then
     * closes the page with event 1. Here ResultObj must be a real JSON array: unlike the other
     * parsers, getJSONArray throws for a string that holds an array.
     */
    private void processMailIsCheckJsonData(String jsonData, int commandType)
    {
        try
        {
            JSONObject outJsonObject = new JSONObject(jsonData);
            JSONArray jsonAray = outJsonObject.getJSONArray("ResultObj");

            NPToolListActivity.isRead = jsonAray.getJSONObject(0).getString("isRead");
            mWindowslistener.onEvent(1,"back to userinfo");

            Log.i("ToolClient", "isRead num = " + isRead);
        }
        catch (Exception e) {

            Log.d("ToolClient", e.toString());

        }

    }

    /**
     * Puts text on the system clipboard using the API the running SDK offers, then reads it back.
     * Empty text shows the copy_err toast and anything else copy_success. Both toasts go through
     * runOnUiThread, so they appear on the main thread whichever thread calls this.
     */
    private void copyToClipboard(String label, String text) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mAct.getSystemService(mAct.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(mAct.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }

        if (copyFromClipboard().length() == 0) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct,NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct,NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Reads the clipboard's current text for copyToClipboard's check. One branch joins every item
     * of the primary clip; the other takes the clipboard's text.
     */
    private String copyFromClipboard() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(mAct.CLIPBOARD_SERVICE);
            StringBuffer copy = new StringBuffer();

            for(int i=0;i<clipboard.getPrimaryClip().getItemCount();i++){
                copy.append(clipboard.getPrimaryClip().getItemAt(i).getText());
            }

            return copy.toString();
        }
        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mAct.getSystemService(mAct.CLIPBOARD_SERVICE);
        return clipboard.getText().toString();
    }

    /**
     * Appends one or two labels per call to the shared list and returns that list. ("0","18") adds
     * "18" followed by the below text, ("20","255") adds "20" followed by the above text, and
     * ("20","30") adds "20 - 30". ("0","255") matches both open-ended checks and adds two labels.
     */
    private ArrayList<String> getData(String start_age, String end_age) {

        // 0 and 255 mark an open-ended age range
        if (start_age.equals("0"))
            list.add(end_age + fifthAgeBelowSpnTxt);
        if (end_age.equals("255"))
            list.add(start_age + fifthAgeAboveSpnTxt);
        if (!start_age.equals("0") && !end_age.equals("255"))
            list.add(start_age + " - " + end_age);

        return list;
    }

    /**
     * Logs an EventToolClick with page 3, the button id and name, and the stored tool list token.
     * On this page, id 2 opens a mail, 3 confirms a delete and 4 goes back.
     */
    private void eventTrackMail(String buttonID, String buttonName){
        AldaTiaEvent aldaTiaEvent = new AldaTiaEvent(mAct);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("PageID", "3");
        eventBundle.putString("ButtonID", buttonID);
        eventBundle.putString("ButtonName",buttonName);
        eventBundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct,true));
        aldaTiaEvent.logEvent("EventToolClick",eventBundle,true);
    }

    /**
     * Code 1 is sent on errors and on normal back; code 2 only when the server reports no mail.
     * The text is always "back to userinfo".
     */
    public interface OnMailWindowsStateListener
    {
        void onEvent(int code, String message);
    }
}
