/*
 * Shows a dimmed, centered menu dialog whose tabs come from the shared list
 * NPPlayGameSDK.npBookMarkDataList, with one button and one fragment for each recognized bookmark
 * type. onCreate must run its steps in order: StartCount works out every size from the screen,
 * initFragment builds the fragments and queues the first bookmark's fragment, then portraitUI or
 * landScapeUI builds the view tree around the single contentFrameLayout. Touching a tab button
 * swaps its image through setTabImage, and a click then calls changeTab to swap fragments and logs
 * analytics events. Opening a tab that has a red dot hides the dot and stores a log date through
 * LocalData. A static HTTP client fetches a value into the static isRead field, and QR scan
 * results go to the member fragment.
 */
package com.aldatia.toollist_three.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.fragment.NPBannerFragment;
import com.aldatia.toollist_three.fragment.NPBoardFragment;
import com.aldatia.toollist_three.fragment.NPMemberFragment;
import com.aldatia.toollist_three.fragment.NPMemberInfoFragment;
import com.aldatia.toollist_three.fragment.NPSuggestFragmentV2;
import com.aldatia.toollist_three.fragment.NPVIPFragment;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPMailCheckFragment;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static (toollistHttpclient, npBitmapUtils, isRead), so they belong to the
 * class rather than to one activity instance and keep their values across recreation; onDestroy
 * clears only the instance fields.
 */
public class NPToolListActivity extends Activity {

    private final static String TAG = "ToolMenu";

    /**
     * Created once, on the first call to createMailIsReadHttpClient, using whichever activity
     * instance made that call; later calls reuse it and only register a listener and send another
     * request.
     */
    private static ToolListHttpClient toollistHttpclient;
    /**
     * The one container for every tab fragment. Every add, replace, detach and attach transaction
     * targets its id, which initFragment regenerates on each creation. Portrait places it above
     * the horizontal menu strip, and landscape places it to the right of the vertical menu column.
     */
    private FrameLayout contentFrameLayout = null;
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * The tab ids are also the first block of setTabImage codes, and each later block adds 6. These
     * six values and their order must stay in step with setTabImage and with the *_TOUCH, *_SELECT
     * and *_TOUCH_SELECT groups below.
     */
    final int TAB_BANNER = 0;
    final int TAB_BOARD = 1;
    final int TAB_MEMBER = 2;
    final int TAB_SUGGEST = 3;
    final int TAB_VIP = 4;
    final int TAB_MEMBERINFO = 5;

    final int TAB_BANNER_TOUCH = 6;
    final int TAB_BOARD_TOUCH = 7;
    final int TAB_MEMBER_TOUCH = 8;
    final int TAB_SUGGEST_TOUCH = 9;
    final int TAB_VIP_TOUCH = 10;
    final int TAB_MEMBERINFO_TOUCH = 11;

    final int TAB_BANNER_SELECT = 12;
    final int TAB_BOARD_SELECT = 13;
    final int TAB_MEMBER_SELECT = 14;
    final int TAB_SUGGEST_SELECT = 15;
    final int TAB_VIP_SELECT = 16;
    final int TAB_MEMBERINFO_SELECT = 17;

    final int TAB_BANNER_TOUCH_SELECT = 18;
    final int TAB_BOARD_TOUCH_SELECT = 19;
    final int TAB_MEMBER_TOUCH_SELECT = 20;
    final int TAB_SUGGEST_TOUCH_SELECT = 21;
    final int TAB_VIP_TOUCH_SELECT = 22;
    final int TAB_MEMBERINFO_TOUCH_SELECT = 23;

    /**
     * The current tab, always one of the first-block ids (0 to 5). initFragment sets it from the
     * first bookmark, changeTab updates it, and the touch listener compares against it to choose
     * selected or unselected images. If the first bookmark's type is not recognized, it keeps the
     * int default 0, which equals TAB_BANNER.
     */
    int mTabSelect;


    /**
     * All the pixel sizes below are filled by StartCount from NPResolutionCounter. They must be
     * set before initFragment, which copies the banner sizes into the fragment arguments, and
     * before either layout method reads them.
     */
    private int baseDialogWidth;
    private int baseDialogHeight;

    /**
     * The cancel bar takes whatever height the dialog has left after the banner, and in portrait
     * after the menu strip as well, so the parts stack to exactly baseDialogHeight.
     */
    private int barWidth;
    private int barHeight;

    private int menuListWidth;
    /**
     * In portrait menuListHeight is the side of each square tab cell and menuListWidth equals
     * bannerWidth; in landscape menuListWidth is the cell side and menuListHeight equals
     * bannerHeight.
     */
    private int menuListHeight;

    private int bannerWidth;
    private int bannerHeight;

    /**
     * Side of the square close button, centered vertically at the right end of the cancel bar.
     */
    private int cancelBtnWidth;

    /**
     * Each tab button stays null unless its bookmark type appears in the list (and, for VIP, the
     * player is VIP). The listeners null-check each button before comparing ids, while setTabImage
     * and changeTab assume the button exists.
     */
    private Button bannerBtn;
    private Button boardBtn;
    private Button memberBtn;
    private Button suggestBtn;
    private Button vipBtn;
    private Button memberinfoBtn;

    /**
     * One fragment per recognized bookmark type, all built in initFragment with the same argument
     * Bundle. changeTab swaps them in and out of contentFrameLayout, keeping these instances so
     * that going back to a tab reuses the same object.
     */
    private NPBannerFragment bannerFragment = null;
    private NPBoardFragment boardFragment = null;
    private NPMemberFragment memberFragment = null;
    private NPMailCheckFragment mailCheckFragment = null;
    private NPSuggestFragmentV2 suggestFragment = null;
    private NPVIPFragment vipFragment = null;
    private NPMemberInfoFragment infoFragment = null;

    private String roleID = "";
    private String serverID = "";

    /**
     * Replaced with a new instance bound to this activity on every onCreate; other classes read it
     * through the static field.
     */
    public static NPBitmapUtils npBitmapUtils;

    /**
     * Holds -1 until getConfigurationOrientation copies the configuration value. onCreate builds a
     * layout only for landscape or portrait; any other value logs and leaves the window without a
     * content view.
     */
    private int npToolListOrientation = -1;

    /**
     * Public flag set in onCreate once the matching layout is in place; it keeps its default true
     * when neither orientation matched or the layout threw.
     */
    public boolean islandscape = true;

    public static final int REQUEST_CODE_SCAN_GALLERY = 5114;

    /**
     * Request code that onActivityResult and parseActivityResult both check before reading scan
     * extras from the returned Intent.
     */
    public static final int TOOLLIST_QRCODE = 120374;

    /**
     * Holds the "isRead" string from the most recent successful mail-check response. It is empty
     * until one arrives and keeps its old value when a response fails to parse.
     */
    public static String isRead = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored from a saved state: initFragment builds them all again on a
        // frame with a new id, and a restored one would stay without its container.
        super.onCreate(null);

        // The window attributes are adjusted before setContentView, so the dim behind the dialog
        // is in place when the first frame is drawn.
        setBackgroundAlpha();
        // Sends one mail-check request at once. initFragment sends another for each recognized
        // bookmark, and landScapeUI sends more while building buttons, so one creation can issue
        // several requests.
        createMailIsReadHttpClient();

        Log.d(TAG, "NPToolListActivity onCreate");

        npBitmapUtils = new NPBitmapUtils(this);


        // Must precede initFragment: the banner sizes are copied into the fragments' argument
        // Bundle there, and later changes to the fields would not reach the fragments.
        StartCount();
        // Also needed before initFragment, because the orientation value goes into the same
        // argument Bundle.
        getConfigurationOrientation();

        // 依照可用的開啟的 Fragment 來建立對應的圖層
        initFragment(savedInstanceState);

        // The layout follows the configuration orientation, while StartCount chose its sizes by
        // comparing pixel width and height; the two agree when the configuration matches the
        // display shape.
        try {
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(landScapeUI());
                islandscape = true;
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(portraitUI());
                islandscape = false;
            } else {
                // 異常情況
                Log.i(TAG, "Orientation = " + npToolListOrientation);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException thrown while building or setting the view ends the activity
            // instead of letting it propagate out of onCreate.
            Log.i(TAG, "IllegalStateException = " + e.toString());
            finish();
        }

    }

    private void setBackgroundAlpha() {

        // getAttributes hands back the window's layout params; the modified object goes back
        // through setAttributes so the new dimAmount (0.5, half dimming) is applied.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);

        // 激活 dimAmount 属性
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    @SuppressLint("NewApi")
    private void initFragment(Bundle savedInstanceState) {
        if (contentFrameLayout == null) {
            contentFrameLayout = new FrameLayout(this);
        }
        // A fresh id is taken on every call so that each creation's transactions point at this
        // instance's frame.
        contentFrameLayout.setId(FrameLayout.generateViewId());

        // With no bookmark list no fragment is built and mTabSelect stays 0. Both layout methods
        // also return early with an empty menu, and onResume then finishes the activity.
        if (NPPlayGameSDK.npBookMarkDataList == null) {
            // 防呆
            Log.d(TAG, "npBookMarkDataList is null");
            return;
        }

        // One Bundle is shared by all fragments. It holds the banner sizes, the orientation, and
        // for each bookmark a key equal to its type mapped to its title. If a type appears twice,
        // the later title overwrites the earlier one.
        Bundle bundle = new Bundle();
        bundle.putInt("bannerWidth", bannerWidth);
        bundle.putInt("bannerHeight", bannerHeight);
        bundle.putInt("npToolListOrientation", npToolListOrientation);

        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            bundle.putString(
                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkType(),
                    NPPlayGameSDK.npBookMarkDataList.get(i).getBookmarkTitle());
        }

        // 建立各 Fragment, 會優先顯示第一個開啟的 Fragment
        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {
            String type = NPPlayGameSDK.npBookMarkDataList.get(i)
                    .getBookmarkType();
            // Types match without regard to case, so "banner" and "BANNER" both select this
            // branch. A repeated type replaces the field with the newer fragment.
            if (type.equalsIgnoreCase("Banner")) {
                createMailIsReadHttpClient();
                bannerFragment = new NPBannerFragment();
                bannerFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    try {
                        // commit only schedules the transaction; it runs after onCreate, when
                        // contentFrameLayout is already part of the content view, which is why
                        // adding it before setContentView works. If the commit throws, the error
                        // is logged and the tab is still marked as selected.
                        getFragmentManager().beginTransaction()
                                .add(contentFrameLayout.getId(), bannerFragment)
                                .commit();
                    } catch (Exception e) {
                        Log.e(TAG, "BannerFragment add Fail");
                    }

                    mTabSelect = TAB_BANNER;
                }
            } else if (type
                    .equalsIgnoreCase("9sGroup")) {
                createMailIsReadHttpClient();
                boardFragment = new NPBoardFragment();
                boardFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    try {
                        getFragmentManager().beginTransaction()
                                .add(contentFrameLayout.getId(), boardFragment)
                                .commit();
                    } catch (Exception e) {
                        Log.e(TAG, "BoardFragment add Fail");
                    }

                    mTabSelect = TAB_BOARD;
                }
            } else if (type.equalsIgnoreCase("Account")) {
                createMailIsReadHttpClient();
                memberFragment = new NPMemberFragment();
                memberFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    try {
                        getFragmentManager().beginTransaction()
                                .add(contentFrameLayout.getId(), memberFragment)
                                .commit();
                    } catch (Exception e) {
                        Log.e(TAG, "MemberFragment add Fail");
                    }
                    mTabSelect = TAB_MEMBER;
                }
            } else if (type
                    .equalsIgnoreCase("9sCs")) {
                createMailIsReadHttpClient();
                suggestFragment = new NPSuggestFragmentV2();
                suggestFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    try {
                        getFragmentManager().beginTransaction()
                                .add(contentFrameLayout.getId(), suggestFragment)
                                .commit();
                    } catch (Exception e) {
                        Log.e(TAG, "SuggestFragment add Fail");
                    }
                    mTabSelect = TAB_SUGGEST;
                }
            } else if (type
                    .equalsIgnoreCase("VIP")) {
                createMailIsReadHttpClient();
                // The VIP fragment is built, and shown when it is first, whether or not the player
                // is VIP; only the VIP button in the layouts depends on NPPlayGameSDK.isVIPPlayer.
                vipFragment = new NPVIPFragment();
                vipFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    getFragmentManager().beginTransaction()
                            .add(contentFrameLayout.getId(), vipFragment)
                            .commit();
                    mTabSelect = TAB_VIP;
                }
            } else if (type
                    .equalsIgnoreCase("Active6")) {
                createMailIsReadHttpClient();
                infoFragment = new NPMemberInfoFragment();
                infoFragment.setArguments(bundle);
                if (i == 0) {
                    // 優先顯示排序第一個的 Fragment
                    try {
                        getFragmentManager().beginTransaction()
                                .add(contentFrameLayout.getId(), infoFragment)
                                .commit();
                    } catch (Exception e) {
                        Log.e(TAG, "MemberInfoFragment add Fail");
                    }
                    mTabSelect = TAB_MEMBERINFO;
                }
            } else if (type
                    .equalsIgnoreCase("Active7")) {
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    private View portraitUI() {

        RelativeLayout totalLayout = new RelativeLayout(this);
        LayoutParams totalParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        totalLayout.setLayoutParams(totalParams);

        LinearLayout linearLayout = new LinearLayout(this);
        LayoutParams linearLayoutParams = new LayoutParams(baseDialogWidth,
                baseDialogHeight);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.addView(linearLayout);

        /*
         * 設置最上方取消按鈕欄位
         */
        RelativeLayout cancelLayout = new RelativeLayout(this);
        // Parent-specific params are built as RelativeLayout params but added to a LinearLayout.
        // addView converts params of the wrong type through generateLayoutParams, so only the
        // width and height carry over.
        LayoutParams cancelLayoutParams = new LayoutParams(barWidth, barHeight);
        cancelLayout.setLayoutParams(cancelLayoutParams);
        linearLayout.addView(cancelLayout);

        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(
                this, "toollist_btn_close"));

        LayoutParams rp = new LayoutParams(cancelBtnWidth, cancelBtnWidth);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(rp);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning false leaves the event to the button's own handling, so onClick still fires on
        // release. The listener only swaps between the normal and clicked close images.
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelBtn
                            .setBackgroundResource(NPToolUtils
                                    .getIDFromDrawable(
                                            NPToolListActivity.this,
                                            "toollist_btn_close_click"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelBtn.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(NPToolListActivity.this,
                                    "toollist_btn_close"));
                }
                return false;
            }
        });

        cancelLayout.addView(cancelBtn);

        /*
         * 設置中間欄位
         */
        LinearLayout centerLayout = new LinearLayout(this);
        centerLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(baseDialogWidth,
                bannerHeight + menuListHeight);
        centerLayout.setLayoutParams(centerLayoutParams);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(centerLayout);

        /*
         * 設置中間 Banner 圖層
         */
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                bannerWidth, bannerHeight);
        contentFrameLayout.setLayoutParams(rlp);
        centerLayout.addView(contentFrameLayout);

        /*
         * 設置下方 Menu 圖層
         */
        HorizontalScrollView btnScrollView = new HorizontalScrollView(this);
        btnScrollView.setHorizontalScrollBarEnabled(false);
        btnScrollView.setBackgroundResource(NPToolUtils.getIDFromDrawable(
                this, "left_tab_bg"));
        LinearLayout.LayoutParams btnScrollViewParams = new LinearLayout.LayoutParams(menuListWidth,
                menuListHeight);
        btnScrollView.setLayoutParams(btnScrollViewParams);
        centerLayout.addView(btnScrollView);

        LinearLayout btnTotalLayout = new LinearLayout(this);
        LinearLayout.LayoutParams btnTotalLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, menuListHeight);
        btnTotalLayout.setLayoutParams(btnTotalLayoutParams);
        btnTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnScrollView.addView(btnTotalLayout);

        // The content frame is already attached above, so a missing list still gives a dialog with
        // an empty menu strip.
        if (NPPlayGameSDK.npBookMarkDataList == null) {
            // 防呆
            Log.d(TAG, "npBookMarkDataList is null");
            return totalLayout;
        }

        // A cell is added for every bookmark, so a type with no branch, or a VIP bookmark for a
        // non-VIP player, leaves an empty slot in the strip.
        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {

            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                    menuListHeight, menuListHeight);
            relativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            relativeLayoutParams.leftMargin = menuListHeight / 10;
            relativeLayoutParams.rightMargin = menuListHeight / 10;
            relativeLayout.setLayoutParams(relativeLayoutParams);
            btnTotalLayout.addView(relativeLayout);

            String type = NPPlayGameSDK.npBookMarkDataList.get(i)
                    .getBookmarkType();

            if (type
                    .equalsIgnoreCase("Banner")) {
                if (bannerBtn == null) {
                    bannerBtn = new Button(this);
                }
                // A new id is assigned on every build; the touch and click listeners identify
                // buttons only by comparing this id.
                bannerBtn.setId(View.generateViewId());
                // The tag is the bookmark's index in npBookMarkDataList; setTabImage and changeTab
                // use it to fetch that bookmark's bitmaps.
                bannerBtn.setTag(i);
                // The first bookmark starts with its pressed image, matching the fragment
                // initFragment queued for index 0; every other tab starts with its released image.
                if (i == 0) {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        menuListHeight, menuListHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                bannerBtn.setLayoutParams(lp);
                bannerBtn.setOnTouchListener(onTouchListener);
                bannerBtn.setOnClickListener(onClickListener);

                relativeLayout.addView(bannerBtn);

            } else if (type
                    .equalsIgnoreCase("9sGroup")) {
                if (boardBtn == null) {
                    boardBtn = new Button(this);
                }
                boardBtn.setId(View.generateViewId());
                boardBtn.setTag(i);
                if (i == 0) {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        menuListHeight, menuListHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                boardBtn.setLayoutParams(lp);
                boardBtn.setOnTouchListener(onTouchListener);
                boardBtn.setOnClickListener(onClickListener);

                relativeLayout.addView(boardBtn);

                // The red dot is one fifth of the cell, right-aligned and vertically centered,
                // with a right margin of one tenth. For example, with menuListHeight 150 it is 30
                // px with a 15 px margin. changeTab keeps the reference so it can hide the dot.
                if (NPToolList.isGroupNewMessage) {
                    redDotNewGroup = null;
                    redDotNewGroup = new ImageView(this);
                    redDotNewGroup.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(this, "reddot"));

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            menuListHeight / 5, menuListHeight / 5);
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    relativeParams.setMargins(0, 0, menuListHeight / 10, 0);
                    redDotNewGroup.setLayoutParams(relativeParams);

                    relativeLayout.addView(redDotNewGroup);
                }
            } else if (type.equalsIgnoreCase("Account")) {
                if (memberBtn == null) {
                    memberBtn = new Button(this);
                }
                memberBtn.setId(View.generateViewId());
                memberBtn.setTag(i);
                if (i == 0) {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        menuListHeight, menuListHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                memberBtn.setLayoutParams(lp);
                memberBtn.setOnTouchListener(onTouchListener);
                memberBtn.setOnClickListener(onClickListener);

                relativeLayout.addView(memberBtn);

            } else if (type
                    .equalsIgnoreCase("9sCs")) {
                if (suggestBtn == null) {
                    suggestBtn = new Button(this);
                }
                suggestBtn.setId(View.generateViewId());
                suggestBtn.setTag(i);
                if (i == 0) {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        menuListHeight, menuListHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                suggestBtn.setLayoutParams(lp);
                suggestBtn.setOnTouchListener(onTouchListener);
                suggestBtn.setOnClickListener(onClickListener);

                relativeLayout.addView(suggestBtn);

            } else if (type.equalsIgnoreCase("VIP")) {
                // Only VIP players get this button, so vipBtn stays null otherwise and the
                // listeners skip it.
                if (NPPlayGameSDK.isVIPPlayer) {

                    if (vipBtn == null) {
                        vipBtn = new Button(this);
                    }
                    vipBtn.setId(View.generateViewId());
                    vipBtn.setTag(i);
                    if (i == 0) {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i)
                                        .getBookmarkBitmapPressed()));
                    } else {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i)
                                        .getBookmarkBitmapRelease()));
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            menuListHeight, menuListHeight);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    vipBtn.setLayoutParams(lp);
                    vipBtn.setOnTouchListener(onTouchListener);
                    vipBtn.setOnClickListener(onClickListener);

                    relativeLayout.addView(vipBtn);

                    if (NPToolList.isVIPNewMessage) {
                        redDotNewVIP = null;
                        redDotNewVIP = new ImageView(this);
                        redDotNewVIP.setBackgroundResource(NPToolUtils
                                .getIDFromDrawable(this, "reddot"));

                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                menuListHeight / 5, menuListHeight / 5);
                        relativeParams
                                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        relativeParams.setMargins(0, 0, menuListHeight / 10, 0);
                        redDotNewVIP.setLayoutParams(relativeParams);

                        relativeLayout.addView(redDotNewVIP);
                    }
                }
            } else if (type
                    .equalsIgnoreCase("Active6")) {
                if (memberinfoBtn == null) {
                    memberinfoBtn = new Button(this);
                }
                memberinfoBtn.setId(View.generateViewId());
                memberinfoBtn.setTag(i);
                if (i == 0) {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        menuListHeight, menuListHeight);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                memberinfoBtn.setLayoutParams(lp);
                memberinfoBtn.setOnTouchListener(onTouchListener);
                memberinfoBtn.setOnClickListener(onClickListener);

                relativeLayout.addView(memberinfoBtn);

                /*
                  紅點
                 */
                if (NPToolList.isMemberNewMessage) {
                    redDotNewMember = null;
                    redDotNewMember = new ImageView(this);
                    redDotNewMember.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(this, "reddot"));

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            menuListHeight / 5, menuListHeight / 5);
                    relativeParams
                            .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    relativeParams.setMargins(0, 0, menuListHeight / 10, 0);
                    redDotNewMember.setLayoutParams(relativeParams);

                    relativeLayout.addView(redDotNewMember);

                }

            } else if (type
                    .equalsIgnoreCase("Active7")) {
            }
        }

        return totalLayout;
    }

    /**
     * Mirrors portraitUI with a different arrangement: under the cancel bar, a horizontal center
     * row holds a vertical scroll column of tab buttons (menuListWidth wide, bannerHeight tall),
     * with the content frame to its right. Cells are menuListWidth square with a top margin of
     * menuListWidth/10; for example, 120 gives a 12 px gap.
     */
    private View landScapeUI() {
        /*
         * 切換至橫式
         */
        RelativeLayout totalLayout = new RelativeLayout(this);
        LayoutParams totalParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        totalLayout.setLayoutParams(totalParams);

        LinearLayout linearLayout = new LinearLayout(this);
        LayoutParams linearLayoutParams = new LayoutParams(baseDialogWidth,
                baseDialogHeight);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.addView(linearLayout);

        /*
         * 設置最上方取消按鈕欄位
         */
        RelativeLayout cancelLayout = new RelativeLayout(this);
        // In landscape barHeight is baseDialogHeight minus bannerHeight, because the menu column
        // sits beside the banner rather than below it.
        LayoutParams cancelLayoutParams = new LayoutParams(barWidth, barHeight);
        cancelLayout.setLayoutParams(cancelLayoutParams);
        linearLayout.addView(cancelLayout);

        final Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(
                this, "toollist_btn_close"));

        LayoutParams rp = new LayoutParams(cancelBtnWidth, cancelBtnWidth);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(rp);
        cancelLayout.addView(cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        cancelBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelBtn
                            .setBackgroundResource(NPToolUtils
                                    .getIDFromDrawable(
                                            NPToolListActivity.this,
                                            "toollist_btn_close_click"));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelBtn.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(NPToolListActivity.this,
                                    "toollist_btn_close"));
                }

                return false;
            }
        });

        /*
         * 設置中間欄位
         */
        LinearLayout centerLayout = new LinearLayout(this);
        centerLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(baseDialogWidth,
                bannerHeight);
        centerLayout.setLayoutParams(centerLayoutParams);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(centerLayout);

        /*
         * 設置左側 Menu 圖層
         */
        ScrollView btnScrollView = new ScrollView(this);
        // A vertical ScrollView lets the column scroll once the stacked cells are taller than
        // bannerHeight.
        btnScrollView.setVerticalScrollBarEnabled(false);
        btnScrollView.setBackgroundColor(Color.parseColor("#2E2E2E"));
        LinearLayout.LayoutParams btnScrollViewParams = new LinearLayout.LayoutParams(menuListWidth,
                menuListHeight);
        btnScrollView.setLayoutParams(btnScrollViewParams);
        centerLayout.addView(btnScrollView);

        LinearLayout btnTotalLayout = new LinearLayout(this);
        LinearLayout.LayoutParams btnTotalLayoutParams = new LinearLayout.LayoutParams(menuListWidth,
                LayoutParams.MATCH_PARENT);
        btnTotalLayout.setLayoutParams(btnTotalLayoutParams);
        btnTotalLayout.setOrientation(LinearLayout.VERTICAL);
        btnScrollView.addView(btnTotalLayout);

        // In landscape the content frame is only added after the loop, so a missing list returns a
        // dialog with neither the menu nor the content frame.
        if (NPPlayGameSDK.npBookMarkDataList == null) {
            // 防呆
            Log.d(TAG, "npBookMarkDataList is null");
            return totalLayout;
        }

        for (int i = 0; i < NPPlayGameSDK.npBookMarkDataList.size(); i++) {

            RelativeLayout rl = new RelativeLayout(this);
            LinearLayout.LayoutParams rlparams = new LinearLayout.LayoutParams(
                    menuListWidth, menuListWidth);
            rlparams.gravity = Gravity.CENTER_HORIZONTAL;
            rlparams.topMargin = menuListWidth / 10;
            rl.setLayoutParams(rlparams);
            btnTotalLayout.addView(rl);

            String type = NPPlayGameSDK.npBookMarkDataList.get(i)
                    .getBookmarkType();

            if (type.equalsIgnoreCase("Banner")) {
                if (bannerBtn == null) {
                    bannerBtn = new Button(this);
                }
                bannerBtn.setId(View.generateViewId());
                Log.d(TAG, "bannerBtn setId = " + View.generateViewId());
                Log.d(TAG, "bannerBtn getId = " + bannerBtn.getId());
                // In this orientation each banner, board, account, suggest and VIP button also
                // triggers a mail-check request.
                createMailIsReadHttpClient();
                bannerBtn.setTag(i);
                if (i == 0) {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    bannerBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        menuListWidth, menuListWidth);
                bannerBtn.setLayoutParams(lp);
                bannerBtn.setOnTouchListener(onTouchListener);
                bannerBtn.setOnClickListener(onClickListener);

                rl.addView(bannerBtn);
            } else if (type
                    .equalsIgnoreCase("9sGroup")) {
                if (boardBtn == null) {
                    boardBtn = new Button(this);
                }
                boardBtn.setId(View.generateViewId());
                Log.d(TAG, "boardBtn setId = " + View.generateViewId());
                Log.d(TAG, "boardBtn getId = " + boardBtn.getId());
                createMailIsReadHttpClient();
                boardBtn.setTag(i);
                if (i == 0) {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    boardBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        menuListWidth, menuListWidth);
                boardBtn.setLayoutParams(lp);
                boardBtn.setOnTouchListener(onTouchListener);
                boardBtn.setOnClickListener(onClickListener);

                rl.addView(boardBtn);

                if (NPToolList.isGroupNewMessage) {
                    redDotNewGroup = null;
                    redDotNewGroup = new ImageView(this);
                    redDotNewGroup.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(this, "reddot"));

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            menuListWidth / 5, menuListWidth / 5);
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    relativeParams.setMargins(0, 0, menuListWidth / 10, 0);
                    redDotNewGroup.setLayoutParams(relativeParams);

                    rl.addView(redDotNewGroup);
                }
            } else if (type.equalsIgnoreCase("Account")) {
                if (memberBtn == null) {
                    memberBtn = new Button(this);
                }
                memberBtn.setId(View.generateViewId());
                Log.d(TAG, "memberBtn setId = " + View.generateViewId());
                Log.d(TAG, "memberBtn getId = " + memberBtn.getId());
                createMailIsReadHttpClient();
                memberBtn.setTag(i);
                if (i == 0) {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    memberBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        menuListWidth, menuListWidth);
                memberBtn.setLayoutParams(lp);
                memberBtn.setOnTouchListener(onTouchListener);
                memberBtn.setOnClickListener(onClickListener);

                rl.addView(memberBtn);

            } else if (type
                    .equalsIgnoreCase("9sCs")) {
                if (suggestBtn == null) {
                    suggestBtn = new Button(this);
                }
                suggestBtn.setId(View.generateViewId());
                Log.d(TAG, "suggestBtn setId = " + View.generateViewId());
                Log.d(TAG, "suggestBtn getId = " + suggestBtn.getId());
                createMailIsReadHttpClient();
                suggestBtn.setTag(i);
                if (i == 0) {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    suggestBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        menuListWidth, menuListWidth);
                suggestBtn.setLayoutParams(lp);
                suggestBtn.setOnTouchListener(onTouchListener);
                suggestBtn.setOnClickListener(onClickListener);

                rl.addView(suggestBtn);
            } else if (type.equalsIgnoreCase("VIP")) {
                // As in portrait, a non-VIP player gets an empty cell here and no vipBtn.
                if (NPPlayGameSDK.isVIPPlayer) {
                    if (vipBtn == null) {
                        vipBtn = new Button(this);
                    }
                    vipBtn.setId(View.generateViewId());
                    Log.d(TAG, "vipBtn setId = " + View.generateViewId());
                    Log.d(TAG, "vipBtn getId = " + vipBtn.getId());
                    createMailIsReadHttpClient();
                    vipBtn.setTag(i);
                    if (i == 0) {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i)
                                        .getBookmarkBitmapPressed()));
                    } else {
                        vipBtn.setBackground(new BitmapDrawable(getResources(),
                                NPPlayGameSDK.npBookMarkDataList.get(i)
                                        .getBookmarkBitmapRelease()));
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            menuListWidth, menuListWidth);
                    vipBtn.setLayoutParams(lp);
                    vipBtn.setOnTouchListener(onTouchListener);
                    vipBtn.setOnClickListener(onClickListener);

                    rl.addView(vipBtn);

                    if (NPToolList.isVIPNewMessage) {
                        redDotNewVIP = null;
                        redDotNewVIP = new ImageView(this);
                        redDotNewVIP.setBackgroundResource(NPToolUtils
                                .getIDFromDrawable(this, "reddot"));

                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                menuListWidth / 5, menuListWidth / 5);
                        relativeParams
                                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        relativeParams.setMargins(0, 0, menuListWidth / 10, 0);
                        redDotNewVIP.setLayoutParams(relativeParams);

                        rl.addView(redDotNewVIP);
                    }
                }
            } else if (type
                    .equalsIgnoreCase("Active6")) {
                if (memberinfoBtn == null) {
                    memberinfoBtn = new Button(this);
                }
                memberinfoBtn.setId(View.generateViewId());
                memberinfoBtn.setTag(i);
                if (i == 0) {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapPressed()));
                } else {
                    memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                            NPPlayGameSDK.npBookMarkDataList.get(i)
                                    .getBookmarkBitmapRelease()));
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        menuListWidth, menuListWidth);
                memberinfoBtn.setLayoutParams(lp);
                memberinfoBtn.setOnClickListener(onClickListener);
                memberinfoBtn.setOnTouchListener(onTouchListener);

                rl.addView(memberinfoBtn);

                /*
                    紅點
                 */
                if (NPToolList.isMemberNewMessage) {
                    redDotNewMember = null;
                    redDotNewMember = new ImageView(this);
                    redDotNewMember.setBackgroundResource(NPToolUtils
                            .getIDFromDrawable(this, "reddot"));

                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                            menuListWidth / 5, menuListWidth / 5);
                    relativeParams
                            .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    relativeParams.setMargins(0, 0, menuListWidth / 10, 0);
                    redDotNewMember.setLayoutParams(relativeParams);

                    rl.addView(redDotNewMember);
                }
            } else if (type.equalsIgnoreCase("Active7")) {
            }
        }

        // Added after the loop so it follows the menu column in the horizontal center row, placing
        // the content on the right.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                bannerWidth, bannerHeight);
        contentFrameLayout.setLayoutParams(rlp);
        centerLayout.addView(contentFrameLayout);

        return totalLayout;
    }

    private void getConfigurationOrientation() {
        // Reads the current Configuration orientation, which onCreate compares with
        // ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
        npToolListOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Creates the shared client on first use, then on every call registers a listener and sends a
     * mail-check request. The listener passes data only for code 1 to processMailIsCheckJsonData,
     * silently ignores code -99, and logs any other code.
     */
    public void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(this);
        }
        toollistHttpclient
                .setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {

                    @Override
                    public void onEvent(int code, String message,
                                        String data, int commandType) {
                        switch (code) {
                            case -99:
                                break;
                            case 1: //成功
                                processMailIsCheckJsonData(data, commandType);
                                break;
                            default:
                                Log.d(TAG, "callback code default");
                                break;
                        }
                    }

                });
        toollistHttpclient.getMailIsCheckData();
    }

    /**
     * Expects JSON like {"ResultObj":[{"isRead":...}]} and reads only the first array element.
     * getString converts a number to text, so {"ResultObj":[{"isRead":3}]} stores "3". Bad JSON,
     * an empty array or a missing key throws a JSONException, which is logged while isRead keeps
     * its old value.
     */
    private static void processMailIsCheckJsonData(String jsonString, int commandType) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray resultObj = obj.getJSONArray("ResultObj");
            JSONObject jResult = resultObj.getJSONObject(0);
            isRead = jResult.getString("isRead");
            Log.i("ToolClient", "isRead num = " + isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    /**
     * Both branches pass the long screen side first and the short side second to countbannerratio,
     * then map the returned keys by orientation. A square screen falls into the landscape branch.
     * For example, in landscape with "webviewshortland" 800 and "bannershortside" 700, barHeight
     * becomes 800 - 700 = 100.
     */
    private void StartCount() {
        // 獲得當前應用界面佔螢幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        if (screenHeight > screenWidth) {
            // 直式
            Bundle b = NPResolutionCounter.countbannerratio("", screenHeight,
                    screenWidth);
            // In portrait the tab cell side becomes the strip height, the banner stands upright
            // (short side as width), and the strip is as wide as the banner.
            menuListHeight = b.getInt("titlebutton");

            bannerWidth = b.getInt("bannershortside");
            bannerHeight = b.getInt("bannerlongside");
            menuListWidth = bannerWidth;

            baseDialogWidth = b.getInt("webviewshortport");
            baseDialogHeight = b.getInt("webviewlongport");

            // For example, with a dialog height of 1000, a banner height of 700 and a strip of
            // 150, the cancel bar gets 1000 - 700 - 150 = 150.
            barHeight = baseDialogHeight - bannerHeight - menuListHeight;
            barWidth = baseDialogWidth;

            cancelBtnWidth = b.getInt("cancelbutton");
        } else {
            // 橫式
            Bundle b = NPResolutionCounter.countbannerratio("", screenWidth,
                    screenHeight);
            // In landscape the tab cell side becomes the column width, the banner lies flat (long
            // side as width), and the column is as tall as the banner.
            menuListWidth = b.getInt("titlebutton");

            bannerWidth = b.getInt("bannerlongside");
            bannerHeight = b.getInt("bannershortside");
            menuListHeight = bannerHeight;

            baseDialogWidth = b.getInt("webviewlongland");
            baseDialogHeight = b.getInt("webviewshortland");

            barHeight = baseDialogHeight - bannerHeight;
            barWidth = baseDialogWidth;

            cancelBtnWidth = b.getInt("cancelbutton");
        }

    }

    /**
     * Replaces the stored tool-list token with a new 15-character random string, then reads it
     * back for the log. The click listener later attaches the current token to each
     * EventToolClick.
     */
    public static void checktoollistToken(Activity act) {
        LocalData.clear9StoollistToken(act);
        LocalData.save9StoollistToken(act, randomString(15));
        Log.d("ToolMenu", "Toollist token  = " + LocalData.get9StoollistToken(act, true));
    }


    /**
     * Builds a string of length characters, each picked with java.util.Random from the 36 digits
     * and lowercase letters. A length of 0 gives an empty string.
     */
    private static String randomString(int length) {
        // A new java.util.Random is made per call and each position draws independently, so
        // repeated characters are possible.
        Random r = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(r.nextInt(ALLOWED_CHARACTERS
                    .length())));
        }
        return sb.toString();
    }

    /**
     * Codes 0-5 show the touched image, 6-11 the released image, 12-17 the pressed (selected)
     * image, and 18-23 the select-touched image, in the tab order banner, board, member, suggest,
     * VIP, member info. For example, 9 (TAB_SUGGEST_TOUCH) gives suggestBtn its released image.
     * The named button must exist and carry its index tag; codes outside 0-23 do nothing.
     */
    private void setTabImage(int state) {
        switch (state) {
            case TAB_BANNER:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) bannerBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_BOARD:
                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) boardBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_MEMBER:
                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_SUGGEST:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) suggestBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_VIP:
                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) vipBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_MEMBERINFO:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberinfoBtn
                                .getTag()).getBookmarkBitmapTouched()));
                break;
            case TAB_BANNER_TOUCH:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) bannerBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_BOARD_TOUCH:
                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) boardBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBER_TOUCH:
                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_SUGGEST_TOUCH:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) suggestBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_VIP_TOUCH:
                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) vipBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_MEMBERINFO_TOUCH:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberinfoBtn
                                .getTag()).getBookmarkBitmapRelease()));
                break;
            case TAB_BANNER_SELECT:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) bannerBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_BOARD_SELECT:
                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) boardBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_MEMBER_SELECT:
                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_SUGGEST_SELECT:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) suggestBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_VIP_SELECT:
                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) vipBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_MEMBERINFO_SELECT:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberinfoBtn
                                .getTag()).getBookmarkBitmapPressed()));
                break;
            case TAB_BANNER_TOUCH_SELECT:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) bannerBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            case TAB_BOARD_TOUCH_SELECT:
                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) boardBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            case TAB_MEMBER_TOUCH_SELECT:
                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            case TAB_SUGGEST_TOUCH_SELECT:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) suggestBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            case TAB_VIP_TOUCH_SELECT:
                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) vipBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            case TAB_MEMBERINFO_TOUCH_SELECT:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList.get((Integer) memberinfoBtn.getTag())
                                .getBookmarkBitmapSelectTouched()));
                break;
            default:
                break;
        }
    }

    /**
     * On press, a selected tab shows its select-touched image and an unselected tab its touched
     * image. On release, a selected tab returns to pressed and an unselected one to released.
     * Returning false lets the click fire after release, and changeTab then replaces the released
     * image with pressed for the newly chosen tab.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            Log.d(TAG, "getID = " + viewId);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // The checks run in a fixed order and stop at the first button whose id matches; a
                // null button is skipped, so only built tabs can match.
                if (bannerBtn != null && viewId == bannerBtn.getId()) {
                    Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                    if (mTabSelect == TAB_BANNER) {
                        setTabImage(TAB_BANNER_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_BANNER);
                    }

                } else if (boardBtn != null && viewId == boardBtn.getId()) {
                    Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                    if (mTabSelect == TAB_BOARD) {
                        setTabImage(TAB_BOARD_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_BOARD);
                    }
                } else if (memberBtn != null && viewId == memberBtn.getId()) {
                    Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                    if (mTabSelect == TAB_MEMBER) {
                        setTabImage(TAB_MEMBER_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_MEMBER);
                    }
                } else if (suggestBtn != null && viewId == suggestBtn.getId()) {
                    Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                    if (mTabSelect == TAB_SUGGEST) {
                        setTabImage(TAB_SUGGEST_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_SUGGEST);
                    }
                } else if (vipBtn != null && viewId == vipBtn.getId()) {
                    Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                    if (mTabSelect == TAB_VIP) {
                        setTabImage(TAB_VIP_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_VIP);
                    }
                } else if (memberinfoBtn != null && viewId == memberinfoBtn.getId()) {
                    Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                    if (mTabSelect == TAB_MEMBERINFO) {
                        setTabImage(TAB_MEMBERINFO_TOUCH_SELECT);
                    } else {
                        setTabImage(TAB_MEMBERINFO);
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (bannerBtn != null && viewId == bannerBtn.getId()) {
                    Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                    if (mTabSelect == TAB_BANNER) {
                        setTabImage(TAB_BANNER_SELECT);
                    } else {
                        setTabImage(TAB_BANNER_TOUCH);
                    }

                } else if (boardBtn != null && viewId == boardBtn.getId()) {
                    Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                    if (mTabSelect == TAB_BOARD) {
                        setTabImage(TAB_BOARD_SELECT);
                    } else {
                        setTabImage(TAB_BOARD_TOUCH);
                    }
                } else if (memberBtn != null && viewId == memberBtn.getId()) {
                    Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                    if (mTabSelect == TAB_MEMBER) {
                        setTabImage(TAB_MEMBER_SELECT);
                    } else {
                        setTabImage(TAB_MEMBER_TOUCH);
                    }
                } else if (suggestBtn != null && viewId == suggestBtn.getId()) {
                    Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                    if (mTabSelect == TAB_SUGGEST) {
                        setTabImage(TAB_SUGGEST_SELECT);
                    } else {
                        setTabImage(TAB_SUGGEST_TOUCH);
                    }
                } else if (vipBtn != null && viewId == vipBtn.getId()) {
                    Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                    if (mTabSelect == TAB_VIP) {
                        setTabImage(TAB_VIP_SELECT);
                    } else {
                        setTabImage(TAB_VIP_TOUCH);
                    }
                } else if (memberinfoBtn != null && viewId == memberinfoBtn.getId()) {
                    Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                    if (mTabSelect == TAB_MEMBERINFO) {
                        setTabImage(TAB_MEMBERINFO_SELECT);
                    } else {
                        setTabImage(TAB_MEMBERINFO_TOUCH);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Each tab first calls changeTab, then logs analytics through AldaTiaEvent. Banner, board,
     * account and suggest log both EventToollistTrackClick (Type "1" to "4") and EventToolClick
     * (PageID "1" to "4"). VIP logs only the track event with Type "5". Member info logs only
     * EventToolClick, with PageID "5".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            Log.d(TAG, "getID = " + viewId);

            Log.d(TAG, "Toollist token  = " + LocalData.get9StoollistToken(NPToolListActivity.this, true));
            // The event object is made on every click, before it is known whether any tab matched.
            AldaTiaEvent event = new AldaTiaEvent(NPToolListActivity.this);

            if (bannerBtn != null && viewId == bannerBtn.getId()) {
                Log.d(TAG, "bannerBtn.getId() = " + bannerBtn.getId());
                changeTab(TAB_BANNER);

                Bundle bundle = new Bundle();
                bundle.putString("Appid", AuthHttpClient.AppID);
                bundle.putString("Type", "1");
                bundle.putString("SubType", "0");
                event.logEvent("EventToollistTrackClick", bundle);

                Bundle param = new Bundle();
                param.putString("PageID", "1");
                param.putString("ButtonID", "0");
                param.putString("ButtonName", "page");
                // The token read here is the one stored by checktoollistToken, so every
                // EventToolClick in a session carries the same value until a new token is saved.
                param.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                event.logEvent("EventToolClick", param, true);

            } else if (boardBtn != null && viewId == boardBtn.getId()) {
                Log.d(TAG, "boardBtn.getId() = " + boardBtn.getId());
                changeTab(TAB_BOARD);

                Bundle bundle = new Bundle();
                bundle.putString("Appid", AuthHttpClient.AppID);
                bundle.putString("Type", "2");
                bundle.putString("SubType", "0");
                event.logEvent("EventToollistTrackClick", bundle);

                Bundle param = new Bundle();
                param.putString("PageID", "2");
                param.putString("ButtonID", "0");
                param.putString("ButtonName", "page");
                param.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                event.logEvent("EventToolClick", param, true);

            } else if (memberBtn != null && viewId == memberBtn.getId()) {
                Log.d(TAG, "memberBtn.getId() = " + memberBtn.getId());
                changeTab(TAB_MEMBER);

                Bundle bundle = new Bundle();
                bundle.putString("Appid", AuthHttpClient.AppID);
                bundle.putString("Type", "3");
                bundle.putString("SubType", "0");
                event.logEvent("EventToollistTrackClick", bundle);

                Bundle param = new Bundle();
                param.putString("PageID", "3");
                param.putString("ButtonID", "0");
                param.putString("ButtonName", "page");
                param.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                event.logEvent("EventToolClick", param, true);

            } else if (suggestBtn != null && viewId == suggestBtn.getId()) {
                Log.d(TAG, "suggestBtn.getId() = " + suggestBtn.getId());
                changeTab(TAB_SUGGEST);

                Bundle bundle = new Bundle();
                bundle.putString("Appid", AuthHttpClient.AppID);
                bundle.putString("Type", "4");
                bundle.putString("SubType", "0");
                event.logEvent("EventToollistTrackClick", bundle);

                Bundle param = new Bundle();
                param.putString("PageID", "4");
                param.putString("ButtonID", "0");
                param.putString("ButtonName", "page");
                param.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                event.logEvent("EventToolClick", param, true);

            } else if (vipBtn != null && viewId == vipBtn.getId()) {
                Log.d(TAG, "vipBtn.getId() = " + vipBtn.getId());
                changeTab(TAB_VIP);

                Bundle bundle = new Bundle();
                bundle.putString("Appid", AuthHttpClient.AppID);
                bundle.putString("Type", "5");
                bundle.putString("SubType", "0");
                event.logEvent("EventToollistTrackClick", bundle);

            } else if (memberinfoBtn != null && viewId == memberinfoBtn.getId()) {
                Log.d(TAG, "vipBtn.getId() = " + memberinfoBtn.getId());
                changeTab(TAB_MEMBERINFO);

                Bundle param = new Bundle();
                param.putString("PageID", "5");
                param.putString("ButtonID", "0");
                param.putString("ButtonName", "page");
                param.putString("ToollistToken", LocalData.get9StoollistToken(NPToolListActivity.this, true));
                event.logEvent("EventToolClick", param, true);
            }

        }
    };

    /**
     * Both mTabSelect and nextTab must name tabs whose buttons and fragments were built, since
     * both are used without null checks; only a selected VIP tab may lack its button. The old
     * tab's button is reset to its released image before the new one is set to pressed.
     */
    @SuppressLint("ResourceAsColor")
    private void changeTab(int nextTab) {
        // This first switch reads mTabSelect before it changes, returning the previously selected
        // button to its released image.
        switch (mTabSelect) {
            case TAB_BANNER:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) bannerBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
            case TAB_BOARD:
                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) boardBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
            case TAB_MEMBER:
                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) memberBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
            case TAB_SUGGEST:
                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) suggestBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
            case TAB_VIP:
                // A first VIP bookmark selects this tab even for a non-VIP player, who has no
                // VIP button.
                if (vipBtn == null) {
                    break;
                }
                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) vipBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
            case TAB_MEMBERINFO:
                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) memberinfoBtn.getTag())
                                .getBookmarkBitmapRelease()));

                break;
        }

        // Defaults to the banner fragment, which also covers TAB_BANNER and any next value not
        // listed below.
        Fragment nextFragment = bannerFragment;
        switch (nextTab) {
            case TAB_BANNER:
                bannerBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) bannerBtn.getTag())
                                .getBookmarkBitmapPressed()));

                break;
            case TAB_BOARD:
                nextFragment = boardFragment;

                boardBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) boardBtn.getTag())
                                .getBookmarkBitmapPressed()));

                // The dot is cleared only when the flag is set and this activity built the dot
                // view. The log date is stored under its key and the flag is reset.
                // updateToollistDot runs only once all three flags are false; for example, with
                // group and VIP both flagged, opening the board leaves VIP set, so it is not
                // called yet.
                if (NPToolList.isGroupNewMessage) {
                    if (redDotNewGroup == null) {
                    } else {
                        redDotNewGroup.setVisibility(View.GONE);
                        // NPPlayGameSDK.boardLogdate must be non-null here, since toString is
                        // called on it directly.
                        updateLocalToollistLogdate("NP9SGROUPLOGDATE", NPPlayGameSDK.boardLogdate.toString());
                        Log.d("ToolMenu", "save9SGroupLogdate = " + NPPlayGameSDK.boardLogdate.toString());
                        NPToolList.isGroupNewMessage = false;

                        if (!NPToolList.isGroupNewMessage
                                && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {

                            NPToolList.getInstance().updateToollistDot();
                        }
                    }
                }

                break;
            case TAB_MEMBER:
                nextFragment = memberFragment;

                memberBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) memberBtn.getTag())
                                .getBookmarkBitmapPressed()));

                break;
            case TAB_SUGGEST:
                nextFragment = suggestFragment;


                suggestBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) suggestBtn.getTag())
                                .getBookmarkBitmapPressed()));

                break;
            case TAB_VIP:
                nextFragment = vipFragment;

                vipBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) vipBtn.getTag())
                                .getBookmarkBitmapPressed()));

                if (NPToolList.isVIPNewMessage) {
                    if (redDotNewVIP == null) {
                    } else {
                        redDotNewVIP.setVisibility(View.GONE);
                        // The VIP log date is stored under its own key, so the board, VIP and
                        // member dates sit side by side in one stored JSON object.
                        updateLocalToollistLogdate("NP9SVIPLOGDATE", NPPlayGameSDK.vipLogdate.toString());
                        Log.d("ToolMenu", "save9SGroupLogdate = " + NPPlayGameSDK.vipLogdate.toString());
                        NPToolList.isVIPNewMessage = false;

                        if (!NPToolList.isGroupNewMessage
                                && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {

                            NPToolList.getInstance().updateToollistDot();
                        }
                    }
                }

                break;
            case TAB_MEMBERINFO:
                nextFragment = infoFragment;

                memberinfoBtn.setBackground(new BitmapDrawable(getResources(),
                        NPPlayGameSDK.npBookMarkDataList
                                .get((Integer) memberinfoBtn.getTag())
                                .getBookmarkBitmapPressed()));

                /*
                    讓會員中心紅點關閉
                 */
                if (NPToolList.isMemberNewMessage) {
                    if (redDotNewMember == null) {
                    } else {
                        redDotNewMember.setVisibility(View.GONE);
                        updateLocalToollistLogdate("NP9SMEMBERLOGDATE", NPPlayGameSDK.memberLogdate.toString());
                        Log.d("ToolMenu", "save9SMemberLogdate = " + NPPlayGameSDK.memberLogdate.toString());
                        NPToolList.isMemberNewMessage = false;

                        if (!NPToolList.isGroupNewMessage
                                && !NPToolList.isVIPNewMessage && !NPToolList.isMemberNewMessage) {

                            NPToolList.getInstance().updateToollistDot();
                        }
                    }
                }

                break;
        }

        // Tapping the tab that is already selected detaches and re-attaches the same fragment,
        // which rebuilds its view. Banner, board and VIP then get refreshPage, and member info
        // goes back to its main page; the member and suggest tabs only get the rebuild.
        if (mTabSelect == nextTab) {
            getFragmentManager().beginTransaction().detach(nextFragment)
                    .attach(nextFragment).commit();
            if (nextTab == TAB_BANNER) {
                bannerFragment.refreshPage();
            } else if (nextTab == TAB_BOARD) {
                boardFragment.refreshPage();
            } else if (nextTab == TAB_VIP) {
                vipFragment.refreshPage();

            } else if (nextTab == TAB_MEMBERINFO) {
                infoFragment.backtoMainPage();
            }
        } else {
            // replace removes whatever fragment is in the container and adds the chosen one; since
            // the instances live in fields, returning to a tab reuses the same fragment object.
            getFragmentManager().beginTransaction()
                    .replace(contentFrameLayout.getId(), nextFragment).commit();
        }

        // Updated last, because the first switch needs the old value to reset the previous tab.
        mTabSelect = nextTab;
    }

    @SuppressWarnings("deprecation")
    public void Btnselector(Button btn, int id, int unable) {
        // Only the pressed state is mapped, so in any other state no item matches and the button
        // shows no background.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                getResources().getDrawable(id));
        btn.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On API 24 and above the tool-list language is applied again on every resume.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NPToolUtils.settingToolListLanguage(this);
        }

        // Ends the dialog when there are no bookmarks, which covers a creation that built an empty
        // menu because the list was missing.
        if (NPPlayGameSDK.npBookMarkDataList == null
                || NPPlayGameSDK.npBookMarkDataList.size() == 0) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Only instance references to views and fragments are dropped here; the static client,
        // bitmap helper and isRead keep their values.
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        contentFrameLayout = null;
        bannerFragment = null;
        boardFragment = null;
        memberFragment = null;
        suggestFragment = null;
        infoFragment = null;
        vipFragment = null;

        redDotNewGroup = null;
        redDotNewVIP = null;
        redDotNewMember = null;

        bannerBtn = null;
        boardBtn = null;
        memberBtn = null;
        suggestBtn = null;
        vipBtn = null;
        memberinfoBtn = null;
    }

    /**
     * Only TOOLLIST_QRCODE is handled; any other request code returns null. A resultCode of
     * RESULT_OK reads the scan extras; any other code gives an empty NPQRCodeResult.
     */
    private NPQRCodeResult parseActivityResult(int requestCode, int resultCode, Intent data) {
        NPQRCodeResult result;
        switch (requestCode) {
            case TOOLLIST_QRCODE:
                if (resultCode == RESULT_OK) {
                    Integer resultOrientation;
                    // When the result is RESULT_OK, data must be non-null, since its extras are
                    // read without a check.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
                    byte[] rawBytes = data.getByteArrayExtra("SCAN_RESULT_BYTES");
                    // Integer.MIN_VALUE marks a missing orientation extra and becomes null; for
                    // example, an absent extra gives null, while 90 stays 90.
                    int intentOrientation = data.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                    if (intentOrientation == Integer.MIN_VALUE)
                        resultOrientation = null;
                    else
                        resultOrientation = intentOrientation;
                    String errorCorrectionLevel = data.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                    String imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");

                    result = new NPQRCodeResult(contents, formatName, rawBytes, resultOrientation, errorCorrectionLevel, imagePath);

                } else {

                    result = new NPQRCodeResult();
                }
                return result;
            default:
                break;

        }
        return null;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);
        // Only QR results are handled. If no Account bookmark built memberFragment, the call
        // throws, and the catch below logs it.
        if (requestCode == TOOLLIST_QRCODE) {
            NPQRCodeResult scanResult = parseActivityResult(requestCode, resultCode, data);
            try {
                memberFragment.prcessScanningResult(scanResult);
            } catch (Exception e) {
                Log.e(TAG, "ScanningResult Fail");
            }
        }

    }

    /**
     * Each red-dot view is set only when its new-message flag was true while the layout was built;
     * changeTab checks for null before hiding it.
     */
    private ImageView redDotNewGroup = null;
    private ImageView redDotNewVIP = null;
    private ImageView redDotNewMember = null;

    /**
     * The stored log date is one JSON object holding up to three keys. When nothing is stored yet,
     * a new object with just this key is saved; otherwise the stored text is parsed, the key is
     * overwritten or added, and the result is saved. For example, stored {"NP9SVIPLOGDATE":"a"}
     * plus a group key gives both keys. If the stored text does not parse, the exception is logged
     * and nothing is saved.
     */
    private void updateLocalToollistLogdate(String key, String value) {
        //NP9SGROUPLOGDATE  NP9SVIPLOGDATE NP9SMEMBERLOGDATE
        if (LocalData.getToollistLogdate(this, false).equals("")) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(key, value);
                LocalData.saveToollistLogdate(this, obj.toString());
            } catch (JSONException e) {
                Log.d("ToolMenu", "JSONException = " + e.toString());
            }

        } else {
            try {
                JSONObject obj = new JSONObject(LocalData.getToollistLogdate(this, true));

                obj.put(key, value);
                LocalData.saveToollistLogdate(this, obj.toString());
            } catch (JSONException e) {
                Log.d("ToolMenu", "JSONException = " + e.toString());
            }

        }

        Log.d("ToolMenu", "LocalToollistLogdate = " + LocalData.getToollistLogdate(this, true));
    }


    @Override
    public void onBackPressed() {
        // Delegates to the default behavior, which finishes the activity like the close button.
        super.onBackPressed();
    }


}
