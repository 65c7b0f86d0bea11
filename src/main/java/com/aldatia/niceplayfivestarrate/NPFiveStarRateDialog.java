/*
 * Builds a rating dialog from text that a server sends back. It measures its layout for landscape
 * or portrait and asks Google Play for review info, then waits for content. setDialogContentView
 * queries the server, and processFiveStarJsonData fills the text fields from the reply and shows
 * the first page. On that page the user picks one of three options. The first two options lead to
 * rateDialogUI with type 1. The third leads to suggestionUI, and its submit sends the typed text
 * and then shows rateDialogUI with type 2. As the user moves through the pages, the code builds up
 * actionrecord. Every close button and the final submit send it as a log, call dismiss(), and
 * report to the listener.
 */
package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.aldatia.toollist_three.tool.DpPxConvertUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPFiveStarRateDialog extends Dialog {
    private float textSizeRatio;

    private final static String TAG = "NPFiveStarRate";

    /**
     * Drawable names are resolved at runtime through getIDFromDrawable. A name that is missing
     * from the app's drawables resolves to id 0, so the view gets no background.
     */
    private String dialogBg="np_fivestar_bg";
    private String titlebar="np_fivestar_titlebar";
    private String cancelBtn="np_fivestar_cancel";
    private String cancelTouchBtn="np_fivestar_cancel_click";
    private String editTextBg="np_fivestar_et";
    private String fivestarSubmit="np_fivestar_submit";
    private String fivestarUnsubmit="np_fivestar_unsubmit";
    private String fivestarRadio="np_fivestar_radiobtn";
    private String fivestarRadioPress="np_fivestar_radiobtn_press";

    /**
     * The one-argument constructor passes this as the orientation, and its default of 0 selects
     * the landscape measurements.
     */
    private static int ScreenOrientation;

    /**
     * These placeholders are replaced with "#ffffff" in processFiveStarJsonData before any page is
     * built. That order matters because every page passes these values to Color.parseColor.
     */
    private String titleTextColor="#";
    private String contentTextColor="#";

    /**
     * Only the second and third pages look up their submit background by this name. The first page
     * uses R.drawable.five_star_submit_button_bg directly.
     */
    private String fivestarSubmitBg="five_star_submit_button_bg";

    /**
     * A value of -1 means the orientation counter gave no size. processFiveStarJsonData resizes
     * the window only when both values are positive. Any -1 that reaches LayoutParams equals
     * MATCH_PARENT, so that view fills its parent.
     */
    private int dialogHeight = -1;
    private int dialogWidth = -1;

    /**
     * Per-element pixel sizes that the constructor copies from the counter, with the same -1
     * meaning. titlebar_Height also sets every text size in mainDialogUI.
     */
    private int titlebar_Height = -1;
    private int titlebar_Width = -1;

    private int bannerPic_Height = -1 ;
    private int bannerPic_Width = -1 ;

    private int submit_Height = -1;
    private int submit_Width = -1;

    private int cancel_Height = -1;
    private int cancel_Width = -1;

    private int edittext_Height = -1;
    private int edittext_Width = -1;


    /*
     * For Submit Button
     */
    private ImageButton imageButton=null;

    /**
     * The owning activity. It is used to build every view, to look up resources, and to launch the
     * Play review flow.
     */
    private Activity mAct;

    /**
     * The value is 0 for landscape and 1 for portrait. It is stored here, but the constructor's
     * branch reads its own parameter.
     */
    private int orientation = 0;

    /**
     * The index (0, 1 or 2) of the tapped option row, or -1 until a row is tapped. The later pages
     * add 1 to it when they call the listener.
     */
    private int np_select_item = -1;

    /**
     * This is created on the first setDialogContentView call and reused after that. The close and
     * submit handlers call it without a null check, which holds only because the pages exist only
     * after this client's query has succeeded.
     */
    private NPFiveStarHttpClient npFiveStarHttpClient=null;

    /**
     * Server text for the current rating entry. It stays empty until processFiveStarJsonData
     * parses a reply whose code is "1". id and memo go out with every log and proposal request.
     */
    private String id="";
    private String title="";
    private String question="";
    private String imageURL="";
    private String proposal="";
    private String answerGood="";
    private String answerBad="";
    private String button1="";
    private String buttonGood="";
    private String buttonBad="";
    private String memo="";
    /**
     * This is overwritten from the "ColorType" key. The text colors are still set to white either
     * way.
     */
    private String colorType="B";

    /**
     * Identifiers from the constructor that are sent unchanged with every log and proposal
     * request. The one-argument constructor leaves them empty.
     */
    private String serverid="";
    private String roleid="";
    private String gameUID="";
    /**
     * This is the trail of the user's path that is sent on close or final submit. Each page
     * appends its action, then "|" and the next page's prefix. Examples: picking the first option
     * and then submitting gives "P1_1|P2_1". Closing the first page gives "P1_0". The third
     * option, then a suggestion, then a close gives "P1_5|P2_1|P3_0".
     */
    private String actionrecord="P1_";
    /**
     * The suggestion text, URL-encoded in UTF-8 after every edit. It stays "" if the user never
     * types.
     */
    private String userProposalStr="";

    /*
     Text sizes in px
     */
    private float titleTextHeight=0;
    /**
     * Text sizes in pixels. They are computed once in mainDialogUI and reused by the two later
     * pages, which can be reached only from that first page.
     */
    private float qTextHeight=0;
    private float aTextHeight=0;
    private float btnTextHeight=0;



    /**
     * The listener may be null. Every event site checks before calling it.
     */
    private OnNPFiveStarCustomDialogListener mlistener=null;

    /*
     Test Function
     */
    private boolean isTestState=false;


    /**
     * On the first page, a submit reports the action value 1, 2 or 5. The later pages report
     * np_select_item+1 instead, so the third option is reported as 5 on submit but as 3 when the
     * following pages close.
     */
    public interface OnNPFiveStarCustomDialogListener {
        /**
         * Dialog events
         * @param code
         *          -1 : close button on the first page
         *          1 : submit on the first page
         *          -100 : close or submit on a later page
         *          -9999 : fail and cancel
         * @param np_select_item    selected rating, 0 when nothing was selected
         * @param msg  "Close", "Submit" or "error"
         */
        public void onEvent(int code,int np_select_item,String msg);
    }

    /**
     * Copies the caller's ids and takes the pixel sizes from the landscape or portrait counter.
     * Any ori other than 0 or 1 leaves every size at -1. It also starts the Play review request
     * and sets the window flags. The dialog has no content view until a successful server reply
     * reaches processFiveStarJsonData.
     */
    public NPFiveStarRateDialog(Activity act, boolean isTesting,String sid,String rid,String guid,int ori,int theme) {
        super(act, theme);
        mAct = act;
        serverid=sid;
        roleid=rid;
        gameUID=guid;
        orientation=ori;
        isTestState=isTesting;
        if(ori == 0){
            /*
            for LandScape
             */
            AldaTiaDialogCounter_LandScape lc=new AldaTiaDialogCounter_LandScape();
            // When StartCount returns 0, the counter has sizes ready to read. For any other
            // result, the sizes stay -1 and only a log line is written. The else-if branch calls
            // StartCount again before it compares.
            if(lc.StartCount(act) == 0){
                dialogWidth=lc.getDialogWidth();
                dialogHeight=lc.getDialogHeight();

                titlebar_Width=lc.getTitleBar_Width();
                titlebar_Height=lc.getTitleBar_Height();

                bannerPic_Width=lc.getBannerPic_Width();
                bannerPic_Height=lc.getBannerPic_Height();

                submit_Width=lc.getSubmitBtn_Width();
                submit_Height=lc.getSubmitBtn_Height();

                cancel_Width=lc.getCancelBtn_Width();
                cancel_Height=lc.getCancelBtn_Height();

                edittext_Width=lc.getEdittext_Width();
                edittext_Height=lc.getEdittext_Height();

            }else if(lc.StartCount(act) == -1){
                Log.d(TAG,"NPFiveStarRateDialog fail");
            }else{
                Log.d(TAG,"NPFiveStarRateDialog fail");
            }
        }else if(ori == 1){
            AldaTiaDialogCounter_Portrait pc=new AldaTiaDialogCounter_Portrait();
            if(pc.StartCount(act) == 0){
                dialogWidth=pc.getDialogWidth();
                dialogHeight=pc.getDialogHeight();

                titlebar_Width=pc.getTitleBar_Width();
                titlebar_Height=pc.getTitleBar_Height();

                bannerPic_Width=pc.getBannerPic_Width();
                bannerPic_Height=pc.getBannerPic_Height();

                submit_Width=pc.getSubmitBtn_Width();
                submit_Height=pc.getSubmitBtn_Height();

                cancel_Width=pc.getCancelBtn_Width();
                cancel_Height=pc.getCancelBtn_Height();

                edittext_Width=pc.getEdittext_Width();
                edittext_Height=pc.getEdittext_Height();

            }else if(pc.StartCount(act) == -1){
                Log.d(TAG,"NPFiveStarRateDialog fail");
            }else{
                Log.d(TAG,"NPFiveStarRateDialog fail");
            }
        }

        Log.d(TAG,"dialogWidth = "+ dialogWidth + " , dialogHeight = "+dialogHeight );
        Log.d(TAG,"bannerPic_Width = "+ bannerPic_Width + " , bannerPic_Height = "+bannerPic_Height );
        Log.d(TAG,"titlebar_Width = "+ titlebar_Width + " , titlebar_Height = "+titlebar_Height );
        Log.d(TAG,"cancel_Width = "+ cancel_Width + " , cancel_Height = "+cancel_Height );
        Log.d(TAG,"edittext_Width = "+ edittext_Width + " , edittext_Height = "+edittext_Height );
        Log.d(TAG,"submit_Width = "+ submit_Width + " , submit_Height = "+submit_Height );

        /*
        Google Play Request
         */
        reviewManager = ReviewManagerFactory.create(mAct.getApplicationContext());

        // The review info is requested up front so it is ready before the rate page's button is
        // pressed. mReviewInfo stays null unless this request succeeds, and a failure is only
        // logged; without it the button closes the page without launching the review flow.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(TAG,"test Success");
                // We got the ReviewInfo object
                mReviewInfo = task.getResult();
            } else {
                Log.d(TAG,"test fail");
                // There was some problem, continue regardless of the result.
            }
        });

        // A window feature must be requested before any content view is set. Here the content is
        // set only later, in processFiveStarJsonData, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not dismiss the dialog. The user leaves through a page's
        // close button or the final submit, and each of those sends the action log.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Convenience constructor: not testing, empty ids, the ScreenOrientation value, and a
     * translucent fullscreen theme with no title bar.
     */
    public NPFiveStarRateDialog(Activity act){
        this(act,false,"","","",ScreenOrientation,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * Starts the content load. This call only sends the query. The first page is built later from
     * the client's listener callback, and only when the reply's code is "1".
     */
    public void setDialogContentView(){
        /*
        Create FiveStarRate HttpClient
         */
        createFiveStarHttpClient();
        // The client is always set after createFiveStarHttpClient, so this check only guards
        // against a failed construction.
        if(npFiveStarHttpClient != null){
            npFiveStarHttpClient.queryFiveStarRatingContent();
        }
    }

    /**
     * Replaces any earlier listener. Events that fire before this call go nowhere.
     */
    public void setNPFiveStarCustomDialogListener(
            OnNPFiveStarCustomDialogListener listener) {
        mlistener = listener;
    }

    /*
    First Pop UI
     */
    private ViewGroup mainDialogUI(final Activity act) {


        // Integer division runs before multiplying. With titlebar_Height 100, the title gets
        // (100/3)*2 = 66 px of room and the other texts get (100/12)*6 = 48 px, not 50. If
        // titlebar_Height is still -1, both results are 0 and adjustTvTextHeightSize falls back to
        // 20 px.
        textSizeRatio=0.0f;
        /*
            For Title: 2/3 of the title bar height
         */
        titleTextHeight=adjustmentTextSize(( (titlebar_Height/3)*2 ));
        Log.d(TAG,"titleTextHeight = "+titleTextHeight);

        /*
         For Content(Question): half of the title bar height
         */
        qTextHeight=adjustmentTextSize(( (titlebar_Height/12)*6 ));

        // For Content(Answer): half of the title bar height
        aTextHeight=adjustmentTextSize(( (titlebar_Height/12)*6 ));
        Log.d(TAG,"aTextHeight = "+aTextHeight);

        /*
          For Button1: half of the title bar height
         */
        btnTextHeight=adjustmentTextSize(( (titlebar_Height/12)*6 ));
        Log.d(TAG,"btnTextHeight = "+btnTextHeight);


        // Children of a FrameLayout are drawn in the order they are added. So the static
        // background is drawn first, then the server image, then the column with the buttons and
        // text on top.
        FrameLayout fl = new FrameLayout (act);
                    fl.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    fl.setMinimumHeight(100);

        /*
            Add Background Image
         */
        ImageView bgImg = new ImageView(act);
                    bgImg.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bgImg.setImageResource(R.drawable.main_bg);

        fl.addView(bgImg);

        // A second full-size image that goes over the static background and is filled from
        // imageURL.
        ImageView bgImg2 = new ImageView(act);
                    bgImg2.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    bgImg2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    NPFiveStarDownLoadImageTask 
            downLoadImageTask = new NPFiveStarDownLoadImageTask(bgImg2);
                                // This is handed imageURL through execute and given the view to
                                // fill. The page is returned without waiting for the image.
                                downLoadImageTask.execute(imageURL);

        fl.addView(bgImg2);

        LinearLayout mLayout = new LinearLayout(act);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            p.gravity = Gravity.CENTER;
            mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    mLayout.setLayoutParams(p);
                    mLayout.setOrientation(LinearLayout.VERTICAL);

        fl.addView(mLayout);

        /*
            For Close Button
         */
        final Button closeBtn = new Button(act);
            // The close button is cancel_Width × cancel_Height and is placed at the end of the
            // row. Its top and right margins are a third of its width, for example 30 px for a 90
            // px button.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    cancel_Width, cancel_Height);
                            btnParams.gravity = Gravity.END;

            btnParams.setMargins(0, cancel_Width/3, cancel_Width/3, 0);
            closeBtn.setLayoutParams(btnParams);

        closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelBtn));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the log is sent. The log call still reads the
                // fields, so it does not depend on the views.
                dismiss();

                // "0" records a close on page 1. The trail then reads "P1_0" and is sent as it
                // stands.
                actionrecord+="0";
                npFiveStarHttpClient.sendFiveStarRatingLog(serverid,roleid,gameUID,id,actionrecord,memo);
                Log.d(TAG,"actionrecord = "+actionrecord);
                if (null != mlistener) {

                    mlistener.onEvent(-1, 0, "Close");

                }
            }
        });

        // Swaps in the pressed image on touch-down and restores it on touch-up. Returning false
        // lets the click listener still get the tap.
        closeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelTouchBtn));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelBtn));
                }
                return false;
            }
        });

        mLayout.addView(closeBtn);

        /*
            For Banner Icon,Content
         */
        LinearLayout bannerLayout = new LinearLayout(act);
                    // A row dialogWidth wide and bannerPic_Height tall that holds the question and
                    // the scrolling option list.
                    bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
                    bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,bannerPic_Height));

        mLayout.addView(bannerLayout);
        
        /*
             Image
         */
        final ImageView imageView = new ImageView(act);
              imageView.setLayoutParams(new LinearLayout.LayoutParams(bannerPic_Width,bannerPic_Height));
        NPFiveStarDownLoadImageTask 
            downLoadImageTask1 = new NPFiveStarDownLoadImageTask(imageView);
                                       downLoadImageTask1.execute(imageURL);

        /*
             Question and Answer(List)
         */
        LinearLayout contentLayout = new LinearLayout(act);
                    contentLayout.setOrientation(LinearLayout.VERTICAL);
                    contentLayout.setGravity(Gravity.CENTER);

        // The top margin pushes the question down by 40% of the dialog height, for example 200 px
        // when dialogHeight is 500. The sides get 15 px.
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        p2.setMargins(15,(int)( dialogHeight*0.4 ),15,0);
                contentLayout.setLayoutParams(p2);

        bannerLayout.addView(contentLayout); 
        /*
              For Question
         */
        final TextView qContent = new TextView(act);
                    qContent.setText(question);
                    // contentTextColor is already "#ffffff" here, because processFiveStarJsonData
                    // sets it before calling this method.
                    qContent.setTextColor(Color.parseColor(contentTextColor));

                    LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    tvparams.setMargins(0, 0, 0, 8);
                    qContent.setLayoutParams( tvparams );
                    qContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, qTextHeight);

        contentLayout.addView(qContent);


        // Lets the option list scroll when its rows are taller than the space left in the banner
        // row.
        ScrollView aContentScrollView = new ScrollView(act);
                   aContentScrollView.setVerticalScrollBarEnabled(false);
                   aContentScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));

        contentLayout.addView(aContentScrollView);

        LinearLayout aContentLayout = new LinearLayout(act);
                   aContentLayout.setOrientation(LinearLayout.VERTICAL);
                   aContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));

        aContentScrollView.addView(aContentLayout);

        // Labels come from string resources. Position 2 (the "five" string) is the option that
        // leads to the suggestion page. A missing resource name resolves to id 0, and getString
        // then throws.
        final String[] aContent={getStringFromXml(mAct,"fivestar_option_one"),
                                 getStringFromXml(mAct,"fivestar_option_two"),
                                 getStringFromXml(mAct,"fivestar_option_five")};
        
        // Index 0 is the unselected radio image and index 1 is the selected one. Both are resolved
        // once and shared by all rows.
        final int[] radioImageIds={getIDFromDrawable(mAct,fivestarRadio),
                                                getIDFromDrawable(mAct,fivestarRadioPress)};

        // A new list is made for each build. Each image is added at the same index as its row's
        // tag, which the click handler relies on.
        imageViewList=new ArrayList<ImageView>();
        for(int i=0;i<aContent.length;i++){
            final LinearLayout optionRow = new LinearLayout(act);
                        optionRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // The tap handler reads this tag back to learn which row was hit. The
                        // boxed Integer unboxes with the (int) cast.
                        optionRow.setTag(i);
                        // Vertical padding is 1% of the dialog width, for example 9 px at a width
                        // of 900.
                        optionRow.setPadding(0,
                                dialogWidth/100,
                                0,
                                dialogWidth/100);
                        optionRow.setOrientation(LinearLayout.HORIZONTAL);
                        optionRow.setGravity(Gravity.CENTER_VERTICAL);
                        optionRow.setClickable(true);
                        optionRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int index=(int)view.getTag();
                                Log.d(TAG,"index = "+index);
                                // Marks only the tapped row as selected and resets the others.
                                // Tapping a new row therefore moves the selection instead of
                                // adding to it.
                                for(int i=0;i<imageViewList.size();i++){
                                    if(i==index){
                                        Log.d(TAG,"i = "+i);
                                        imageViewList.get(i).setImageDrawable(act.getResources().getDrawable(radioImageIds[1]));
                                        np_select_item = i;
                                        if(np_select_item != -1 ){
                                            // The field is assigned further down in this method,
                                            // before the page is shown, so it already holds the
                                            // first page's submit button when a row can be tapped.
                                            imageButton.setEnabled(true);
                                            imageButton.setBackgroundResource(R.drawable.five_star_submit_button_bg);
                                        }
                                    }else{
                                        Log.d(TAG,"i = "+i);
                                        imageViewList.get(i).setImageDrawable(act.getResources().getDrawable(radioImageIds[0]));
                                    }
                                }
                            }
                        });

            aContentLayout.addView(optionRow);

            final ImageView iv=new ImageView(act);
                              iv.setImageDrawable(act.getResources().getDrawable(radioImageIds[0]));
                              // Square radio images 1/30 of the dialog width, for example 30 px at
                              // a width of 900. The label is indented by width/85, which is 10 px.
                              iv.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth/30,dialogWidth/30));


            optionRow.addView(iv);
            imageViewList.add(iv);

            final TextView tv=new TextView(act);

            LinearLayout.LayoutParams params_t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                      params_t.setMargins(dialogWidth/85, 0, 0, 0);
                  tv.setLayoutParams(params_t);
                  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, aTextHeight);
                  tv.setTextColor(Color.parseColor(contentTextColor));
                  tv.setText(aContent[i]);


            optionRow.addView(tv);
        }

        /*
             Submit Button
         */
        RelativeLayout submitBtnView = new RelativeLayout(act);
                       // MATCH_PARENT height gives the submit area whatever height the column has
                       // left below the banner row.
                       submitBtnView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT));



        mLayout.addView(submitBtnView);

        FrameLayout fl_submit = new FrameLayout (act);
                    RelativeLayout.LayoutParams p_submitBtnView = new RelativeLayout.LayoutParams(submit_Width, submit_Height);
                                               p_submitBtnView.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fl_submit.setLayoutParams(p_submitBtnView);

        submitBtnView.addView(fl_submit);

        imageButton = new ImageButton(act);


        Log.d(TAG,"np_select_item = "+np_select_item);
        // np_select_item is -1 when this page is first built, so submit starts disabled. A row tap
        // enables it.
        if (np_select_item == -1) {

            imageButton.setEnabled(false);
            imageButton.setBackgroundResource(R.drawable.five_star_submit_button_bg);

            Log.d(TAG,"imageButton.setEnabled(false);");
        } else {
            imageButton.setEnabled(true);
            imageButton.setBackgroundResource(R.drawable.five_star_submit_button_bg);
        }

        FrameLayout.LayoutParams p_submitBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                     p_submitBtn.gravity = Gravity.CENTER;

        imageButton.setLayoutParams(p_submitBtn);

        // Submit can be pressed only after a row tap, so np_select_item is 0, 1 or 2 here.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int action=5;
                /*
                  Options one and two
                 */
                if (np_select_item < 2) {

                    // setContentView replaces the whole page inside the same dialog window. The
                    // window size that was set for the first page carries over.
                    setContentView(rateDialogUI(act,1));
                    action=np_select_item+1;

                } else {
                    /*
                     Option five
                     */
                    setContentView(suggestionUI(act));

                }
                // Closes the P1 entry and opens P2. For example, the second option turns "P1_"
                // into "P1_2|P2_". No log is sent at this step.
                actionrecord+=(action+"|P2_");
                Log.d(TAG,"actionrecord = "+action);
                if(mlistener != null){
                    mlistener.onEvent(1, action, "Submit");
                }
            }
        });

        fl_submit.addView(imageButton);

        final TextView submitLabel = new TextView(act);

                       FrameLayout.LayoutParams p_submit_label = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                p_submit_label.gravity = Gravity.CENTER;

        submitLabel.setLayoutParams(p_submit_label);
        // The label is a separate TextView centered over the image button in the same FrameLayout,
        // so the button's background can change without touching the text.
        submitLabel.setText(button1);
        submitLabel.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);
        submitLabel.setTextColor(Color.parseColor("#211F1C"));
        submitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextHeight);

        fl_submit.addView(submitLabel);

        return fl;
    }

    /**
     * Builds the answer page. A type of 1 shows answerGood and buttonGood, and its submit may
     * launch the Play review flow. A type of 2 shows answerBad and buttonBad. Any other type
     * leaves the texts empty. Closing appends "0" and a submit appends "1". Both send the log,
     * dismiss, and report -100.
     */
    private View rateDialogUI(final Activity act,int type) {

        FrameLayout fl = new FrameLayout (act);
        fl.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl.setMinimumHeight(100);

        ImageView bgImg = new ImageView(act);
        bgImg.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImg.setImageResource(R.drawable.main_bg);

        fl.addView(bgImg);

        LinearLayout mLayout = new LinearLayout(act);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    p.gravity = Gravity.CENTER;
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setLayoutParams(p);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        fl.addView(mLayout);

        RelativeLayout titlebarLayout = new RelativeLayout(act);
                       // The title bar spans titlebar_Width × titlebar_Height. Its title is
                       // centered, the close button is on the right, and a grey line runs along
                       // the bottom.
                       titlebarLayout.setLayoutParams(new LinearLayout.LayoutParams(titlebar_Width,titlebar_Height));

        mLayout.addView(titlebarLayout);

        TextView title_tv = new TextView(act);
                 title_tv.setTextColor(Color.parseColor(titleTextColor));
                 title_tv.setText(title);
                 title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextHeight);

        RelativeLayout.LayoutParams p_title_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                     p_title_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
                 title_tv.setLayoutParams(p_title_tv);
                 title_tv.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);

        titlebarLayout.addView(title_tv);

        final Button closeBtn = new Button(act);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                                          cancel_Width, cancel_Height);
                                          btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Same margins as the first page's close button, but here they are placed with
        // RelativeLayout rules inside the title bar.
        btnParams.setMargins(0, cancel_Width/3, cancel_Width/3, 0);
        closeBtn.setLayoutParams(btnParams);

        closeBtn.setBackgroundResource(getIDFromDrawable(mAct,cancelBtn));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dismiss();

                actionrecord+="0";
                npFiveStarHttpClient.sendFiveStarRatingLog(serverid,roleid,gameUID,id,actionrecord,memo);
                Log.d(TAG,"actionrecord = "+actionrecord);
                if (null != mlistener) {

                    // Reports np_select_item+1, which is 1, 2 or 3 depending on the first-page
                    // row.
                    mlistener.onEvent(-100, np_select_item+1, "Close");

                }

            }
        });

        closeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelTouchBtn));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelBtn));
                }
                return false;
            }
        });

        titlebarLayout.addView(closeBtn);

        View lineTab = new View(mAct);
                   lineTab.setBackgroundColor(Color.parseColor("#888888"));
                   int ln_height = (int) DpPxConvertUtil.convertDpToPixel(1, mAct); //Convert 1 dp to px

        RelativeLayout.LayoutParams p_lineTab = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ln_height);
                                     p_lineTab.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                   lineTab.setLayoutParams(p_lineTab);
        titlebarLayout.addView(lineTab);

        RelativeLayout contentLayout = new RelativeLayout(act);
                       // Padding is width/20 at the sides and width/40 at the top and bottom, for
                       // example 45 and 22 px at a width of 900.
                       contentLayout.setPadding(dialogWidth/20,
                                                dialogWidth/40,
                                                dialogWidth/20,
                                                dialogWidth/40);
                       // The answer area is 90% of the banner height, for example 270 px when
                       // bannerPic_Height is 300.
                       contentLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, (int) (bannerPic_Height*0.9)));

        mLayout.addView(contentLayout);

        TextView answerTextView = new TextView(act);

                 answerTextView.setTextColor(Color.parseColor(contentTextColor));
                 answerTextView.setGravity(Gravity.CENTER_VERTICAL);
                 // Adds 20.5 px between lines with no multiplier, so long answers spread out
                 // evenly.
                 answerTextView.setLineSpacing(20.5f,1.0f);
                 answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qTextHeight);
                 answerTextView.setPadding(dialogWidth/20, 0, dialogWidth/20, 0 );

        if(type == 1){
            answerTextView.setText(answerGood);
        }else if(type == 2){
            answerTextView.setText(answerBad);
        }

                 answerTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

        contentLayout.addView(answerTextView);

       /*
            Submit Button
         */
        RelativeLayout submitBtnView = new RelativeLayout(act);
                       submitBtnView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT));



        mLayout.addView(submitBtnView);

        FrameLayout fl_submit = new FrameLayout (mAct);
                    // This submit is 30% wider than the first page's, for example 260 px when
                    // submit_Width is 200, so the longer button texts fit.
                    RelativeLayout.LayoutParams p_submitBtnView = new RelativeLayout.LayoutParams((int)(submit_Width*1.3), submit_Height);
                                    p_submitBtnView.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_submit.setLayoutParams(p_submitBtnView);

        submitBtnView.addView(fl_submit);

        // A local button, so the field that the first page's row handler uses is left unchanged.
        ImageButton imageButton = new ImageButton(mAct);

        FrameLayout.LayoutParams p_submitBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                             p_submitBtn.gravity = Gravity.CENTER;

        imageButton.setLayoutParams(p_submitBtn);

        imageButton.setBackgroundResource(getIDFromDrawable(mAct,fivestarSubmitBg));
        imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The review flow is tried only on the positive page, and only once the
                        // constructor's request has stored a ReviewInfo. Otherwise the button just
                        // logs and closes.
                        if(type == 1 && mReviewInfo != null){
                            /*
                            ***************************
                            *   Google Play Store
                            ***************************
                             */
                            Task<Void> flow = reviewManager.launchReviewFlow(mAct,mReviewInfo);
                            flow.addOnCompleteListener(task -> {
                                Log.d(TAG,"test flow");
                                // The flow has finished; the result does not tell whether the
                                // user reviewed, so the app flow continues either way.
                            });
                        }

                        // Records a submit on this page. The trail ends as, for example,
                        // "P1_1|P2_1" or "P1_5|P2_1|P3_1".
                        actionrecord+="1";
                        npFiveStarHttpClient.sendFiveStarRatingLog(serverid,roleid,gameUID,id,actionrecord,memo);
                        Log.d(TAG,"actionrecord = "+actionrecord);
                        // dismiss() is called right after the review flow is launched, without
                        // waiting for its completion listener.
                        dismiss();
                        if (null != mlistener) {

                            mlistener.onEvent(-100, np_select_item+1, "Close");

                        }

                    }
                });

        fl_submit.addView(imageButton);

        final TextView submitLabel = new TextView(mAct);

        FrameLayout.LayoutParams p_submit_label = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                 p_submit_label.gravity = Gravity.CENTER;

        submitLabel.setLayoutParams(p_submit_label);

        if(type == 1){
            submitLabel.setText(buttonGood);
        }else if(type == 2){
            submitLabel.setText(buttonBad);
        }

        submitLabel.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);
        submitLabel.setTextColor(Color.parseColor("#211F1C"));

        submitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextHeight);

        fl_submit.addView(submitLabel);

        return fl;
    }

    /**
     * Builds the page for the third option. It has the proposal text, an input box, and a submit
     * that sends the typed text and then shows the negative rate page. Closing here appends "0" to
     * "P1_5|P2_", sends the log, dismisses, and reports -100.
     */
    private View suggestionUI(final Activity act) {

        FrameLayout fl = new FrameLayout (act);
        fl.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl.setMinimumHeight(100);

        ImageView bgImg = new ImageView(act);
        bgImg.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImg.setImageResource(R.drawable.main_bg);

        fl.addView(bgImg);

        LinearLayout mLayout = new LinearLayout(act);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setLayoutParams(p);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        fl.addView(mLayout);

        RelativeLayout titlebarLayout = new RelativeLayout(act);
                       titlebarLayout.setLayoutParams(new LinearLayout.LayoutParams(titlebar_Width, titlebar_Height));

        mLayout.addView(titlebarLayout);

        TextView title_tv = new TextView(act);
                 title_tv.setTextColor(Color.parseColor(titleTextColor));
                 title_tv.setText(title);
                 title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextHeight);

        RelativeLayout.LayoutParams p_title_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                     p_title_tv.addRule(RelativeLayout.CENTER_IN_PARENT);
                 title_tv.setLayoutParams(p_title_tv);
                 title_tv.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);

        titlebarLayout.addView(title_tv);

        final Button closeBtn = new Button(act);
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                cancel_Width, cancel_Height);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        btnParams.setMargins(0, cancel_Width/3, cancel_Width/3, 0);
        closeBtn.setLayoutParams(btnParams);

        closeBtn.setBackgroundResource(getIDFromDrawable(mAct,cancelBtn));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();

                actionrecord+="0";
                npFiveStarHttpClient.sendFiveStarRatingLog(serverid,roleid,gameUID,id,actionrecord,memo);
                Log.d(TAG,"actionrecord = "+actionrecord);
                if (null != mlistener) {

                    mlistener.onEvent(-100, np_select_item+1, "Close");

                }
            }
        });

        closeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelTouchBtn));
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    closeBtn.setBackgroundResource(getIDFromDrawable(act,cancelBtn));
                }
                return false;
            }
        });

        titlebarLayout.addView(closeBtn);

        View lineTab = new View(mAct);
        lineTab.setBackgroundColor(Color.parseColor("#888888"));
        int ln_height = (int) DpPxConvertUtil.convertDpToPixel(1, mAct); //Convert 1 dp to px

        RelativeLayout.LayoutParams p_lineTab = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ln_height);
                                    p_lineTab.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lineTab.setLayoutParams(p_lineTab);
        titlebarLayout.addView(lineTab);

        RelativeLayout contentLayout = new RelativeLayout(act);
                       contentLayout.setPadding(dialogWidth/20,
                                                dialogWidth/40,
                                                dialogWidth/20,
                                                dialogWidth/40);
                       // Uses the same content-area size as rateDialogUI, so the two later pages
                       // line up.
                       contentLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,(int) (bannerPic_Height*0.9)));

        mLayout.addView(contentLayout);

        LinearLayout textViewsLayout = new LinearLayout(act);
                     textViewsLayout.setOrientation(LinearLayout.VERTICAL);
                     textViewsLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentLayout.addView(textViewsLayout);

        TextView answerTextView = new TextView(act);

                 answerTextView.setTextColor(Color.parseColor(contentTextColor));
                 answerTextView.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);
                 answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, qTextHeight);
                 answerTextView.setLineSpacing(20f, 1.0f);
                 // The proposal prompt from the server, in bold above the input box.
                 answerTextView.setText(proposal);
                 answerTextView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

        textViewsLayout.addView(answerTextView);

        final EditText editText = new EditText(act);
                       editText.setMaxLines(10); 
                       editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, qTextHeight);
                       // Input is capped at 100 characters before encoding. After encoding, the
                       // stored string can be longer.
                       editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
                       editText.setTextColor(Color.BLACK);
                       // This multi-line flag is set together with setSingleLine(false) and
                       // setHorizontallyScrolling(false) below, so long text wraps instead of
                       // scrolling sideways.
                       editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                       //Enable multi-line Input
                       editText.setSingleLine(false);
                       editText.setHorizontallyScrolling(false);

                       editText.setBackgroundResource(getIDFromDrawable(mAct,editTextBg));
                       editText.setGravity(Gravity.TOP);

                       editText.setScrollbarFadingEnabled(true);
                       editText.setPadding(20,10,20,10);
                       editText.setHint(getStringFromXml(mAct,"fivestar_edittext_hint"));

        LinearLayout.LayoutParams p_editText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                                   // The input box fills the rest of the content area below the
                                   // prompt, with a top gap of width/40.
                                   p_editText.setMargins(0, dialogWidth/40,0,0);

                       editText.setLayoutParams(p_editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole text is re-encoded after every change. For example, "a b&c" becomes
                // "a+b%26c". UTF-8 is always supported by the platform, so the catch does not run
                // in practice.
                try {
                    userProposalStr=URLEncoder.encode(editText.getText().toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        textViewsLayout.addView(editText);

        /*
            Submit Button
         */
        RelativeLayout submitBtnView = new RelativeLayout(act);
                       submitBtnView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.MATCH_PARENT));



        mLayout.addView(submitBtnView);

        FrameLayout fl_submit = new FrameLayout (mAct);
                    RelativeLayout.LayoutParams p_submitBtnView = new RelativeLayout.LayoutParams(submit_Width, submit_Height);
                                    p_submitBtnView.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_submit.setLayoutParams(p_submitBtnView);

        submitBtnView.addView(fl_submit);

        ImageButton imageButton = new ImageButton(mAct);

        FrameLayout.LayoutParams p_submitBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                 p_submitBtn.gravity = Gravity.CENTER;

        imageButton.setLayoutParams(p_submitBtn);

        imageButton.setBackgroundResource(getIDFromDrawable(mAct,fivestarSubmitBg));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The negative rate page is shown first. Then the proposal is sent with whatever
                // userProposalStr holds, which is "" if the box was left untouched.
                setContentView(rateDialogUI(mAct,2));

                /*
                  Http Send message
                 */

                npFiveStarHttpClient.sendFiveStarRatingProposal(serverid,roleid,gameUID,id,userProposalStr,memo);

                // The proposal request has already been sent by this point. Here the trail gets
                // "1" for this page and opens P3, for example "P1_5|P2_1|P3_". The log itself is
                // sent only when the final page closes or submits.
                actionrecord+="1|P3_";
                Log.d(TAG,"actionrecord = "+actionrecord);
            }
        });

        fl_submit.addView(imageButton);

        final TextView submitLabel = new TextView(mAct);

        FrameLayout.LayoutParams p_submit_label = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                 p_submit_label.gravity = Gravity.CENTER;

        submitLabel.setLayoutParams(p_submit_label);
        // This reuses the first page's button1 text for the suggestion submit.
        submitLabel.setText(button1);
        submitLabel.setTypeface(Typeface.DEFAULT_BOLD , Typeface.BOLD);
        submitLabel.setTextColor(Color.parseColor("#211F1C"));

        submitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextHeight);

        fl_submit.addView(submitLabel);

        return fl;
    }

    /**
     * Turns a Base64 string into a Bitmap. Base64.decode throws IllegalArgumentException on bad
     * input, and decodeByteArray returns null when the bytes are not an image.
     */
    private Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Looks up a resource id by name and type in the app's own package. getIdentifier returns 0
     * when no resource matches.
     */
    private static int resourcesID(Context act, String name, String defType) {
        /*
        Get Resources ID according to String name
         */
        Log.d(TAG,"value_name = "+name);
        return act.getResources().getIdentifier(name,defType, act.getPackageName());
    }

    /**
     *  Get Resources from context according to String name
     * @param context The context where layout and get id
     * @param name string name
     * @return the drawable resource id, 0 if not found
     */
    public static int getIDFromDrawable(Context context, String name){
        // Callers pass the result straight to setBackgroundResource or getDrawable.
        return resourcesID(context,name,"drawable");
    }

    /**
     * The string resource is read through the same name lookup. An unknown name gives id 0, and
     * getString throws Resources.NotFoundException.
     */
    public static String getStringFromXml(Context context, String name){
        return context.getString(resourcesID(context,name,"string"));
    }

    /**
     * Creates the client once, but registers a new listener on every call, so only the latest
     * listener gets replies.
     */
    private void createFiveStarHttpClient(){
        if(npFiveStarHttpClient == null){
            npFiveStarHttpClient = new NPFiveStarHttpClient(mAct,isTestState);
        }
        npFiveStarHttpClient.setFiveStarRatingHttpListener(new NPFiveStarHttpClient.OnFiveStarRatingHttpListener() {
            @Override
            public void onEvent(int code, String message, String jsonDatas, int sid) {

                // Only code 1 carries rating content and leads on to building the page. Code 2000
                // and every other code are logged and leave the dialog as it was.
                switch(code){
                    case 1:
                        Log.d(TAG,"Message = "+ message + " , jsonData = "+jsonDatas );

                        // The sid from the callback is passed along, but processFiveStarJsonData
                        // does not read it.
                        processFiveStarJsonData(jsonDatas,sid);

                        break;
                    case 2000:
                        Log.d(TAG, "Code = " + code + "Message = " + message + " , jsonData = " + jsonDatas);

                        break;
                    default:
                        Log.d(TAG,"Code = "+ code +"Message = "+message + " , jsonData = "+jsonDatas );
                        break;
                }
            }
        });

    }

    /**
     * Parses a reply shaped as {"code":"1","ResultObj":{"Obj":{"FiveStarRating":[{...}]}}} and
     * copies the first entry into the text fields. It then builds the first page and sizes the
     * window. A code other than "1" dismisses the dialog and reports -9999. A parse error is only
     * logged.
     */
    private void processFiveStarJsonData(String jData , int sid){

        String code="";

        try {
            JSONObject jobj = new JSONObject(jData);
            code = jobj.getString("code");
            Log.d(TAG,"code = "+ code);

            // compareTo returning 0 means the strings are exactly equal, so only the string "1"
            // counts as success.
            if(code.compareTo("1") == 0){
                /*
                Get the first FiveStarRating entry
                 */
                JSONObject resultObj=jobj.getJSONObject("ResultObj");
                JSONObject contentObj=resultObj.getJSONObject("Obj");
                JSONArray ratings=contentObj.getJSONArray("FiveStarRating");
                // Only index 0 is read. An empty array throws JSONException, which the catch below
                // logs without notifying the listener.
                JSONObject rating=ratings.getJSONObject(0);

                // A missing key throws midway. The fields already assigned keep their new values,
                // and the page is not built.
                id=rating.getString("ID");
                title=rating.getString("Title");
                question=rating.getString("Question");
                imageURL=rating.getString("ImageURL");
                proposal=rating.getString("Proposal");
                answerGood=rating.getString("AnswerGood");
                answerBad=rating.getString("AnswerBad");
                button1=rating.getString("Button1");
                buttonGood=rating.getString("ButtonGood");
                buttonBad=rating.getString("ButtonBad");
                memo=rating.getString("Memo");
                colorType=rating.getString("ColorType");

                // Both colors are fixed to white here. This must run before mainDialogUI, because
                // every page parses these colors.
                titleTextColor="#ffffff";
                contentTextColor="#ffffff";

                /*
                Display main dialog
                 */
                setContentView(mainDialogUI(mAct));
                // The window attributes are set after setContentView, so the first page is laid
                // out at the measured dialog size.
                Window window = this.getWindow();

                WindowManager.LayoutParams wlp = window.getAttributes();

                // A failed measurement leaves -1, so the window keeps its existing size and only
                // the centering is applied.
                if(dialogWidth>0&&dialogHeight>0){
                    wlp.width = dialogWidth;
                    wlp.height = dialogHeight;
                }

                wlp.gravity= Gravity.CENTER;
                window.setAttributes(wlp);

                // Adjust-pan moves the window up when the keyboard opens, so the suggestion page's
                // input box stays visible.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            }else{
                // A non-success code closes the dialog if it is already showing, then reports
                // -9999 with selection 0.
                if(isShowing()){
                    dismiss();
                }

                if (null != mlistener) {

                    mlistener.onEvent(-9999, 0, "error");

                }
            }

        } catch (Exception e) {

            // Parse failures are only logged at info level. The dialog stays as it was, and the
            // listener is not called.
            Log.i(TAG,e.toString());
        }
    }


    /*
     Text Resize Function
     */
    /**
     * Adjustment Text size according to layout size
     * @param height :  TextView Height
     */
    private float adjustmentTextSize(int height){
        // A plain TextView at 30 sp gives the starting paint size and the default padding to
        // measure against.
        TextView tv=new TextView(mAct);
        tv.setTextSize(30);

        return adjustTvTextHeightSize(tv,height);
    }

    /**
     * Returns a pixel text size whose line height (descent minus ascent) fits within the given
     * height, less padding and 10 px. It starts from the TextView's current size and shrinks in
     * steps of 2 px. A size that already fits is returned unchanged.
     */
    private float adjustTvTextHeightSize(TextView tv ,int height) {
        int avai_height = height
                - tv.getPaddingTop() - tv.getPaddingBottom() -10;

        Log.d(TAG,"avaiHeight = "+avai_height);

        // No usable room, for example a height of 0 from an unmeasured title bar, returns a flat
        // 20 px.
        if (avai_height <= 0) {

            return 20;
        }
        // get textSize
        TextPaint textPaintClone = new TextPaint(tv.getPaint());
        // The paint size is already in pixels, for example 90 px for 30 sp with a scaled density
        // of 3.
        float textSize = textPaintClone.getTextSize();

        // shrink until the line height fits

        while ((textPaintClone.getFontMetrics().descent - textPaintClone
                .getFontMetrics().ascent) > avai_height) {
            // Each pass removes 2 px and re-measures. With 56 px of room and a 90 px start, the
            // size tries 88, 86 and so on until the line height fits.
            textSize -= 2;
            textPaintClone.setTextSize(textSize);
        }

        // The result is used with COMPLEX_UNIT_PX, so it is applied without any further scaling.
        return textSize;
    }


    /*
    Radio images of the rating options
   */
    private List<ImageView> imageViewList = null;

    /**
     * Set only by the constructor's successful review request. rateDialogUI launches the review
     * flow only when this is non-null.
     */
    ReviewInfo mReviewInfo = null;

    /**
     * Created in the constructor from the application context. It is used for both the review
     * request and launching the review flow.
     */
    ReviewManager reviewManager;


}
