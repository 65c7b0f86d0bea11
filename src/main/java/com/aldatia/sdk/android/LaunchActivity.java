/*
 * Connects Unity game code to a native Android login, billing, rating and analytics SDK, running
 * as the game's main activity. Unity calls the public nsNewClient_* methods, which usually store a
 * Unity GameObject and method name as the reply target and then forward the request to
 * NPPlayGameSDK, a billing activity, a tool-list dialog or the AldaTiaEvent logger. Replies are
 * built as a Hashtable, turned into a JSONObject by getCallbackJson and delivered with
 * UnityPlayer.UnitySendMessage. Sign-in state (mIsSignIn, mShouldRefresh, mTokenTime, uid and
 * token) is shared between the Unity-facing methods and the SDK listener registered in
 * initNPPlayGameSDK. Purchase flows start a billing activity for a result and finish in
 * onActivityResult.
 */
package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.NPCallBackKeys;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayfivestarrate.NPRateBuilder;
import com.aldatia.niceplaygb.AldaTiaGBillingClient;
import com.aldatia.niceplaygb.AldaTiaGBillingClientHelper;
import com.aldatia.niceplayonestorebilling.AldaTiaOneStore17V3;
import com.aldatia.niceplayonestorebilling.AldaTiaOneStoreResult;
import com.aldatia.niceplaytoollist.NPToolList;
import com.aldatia.niceplaytoollist.AldaTiaToolKeys;
import com.aldatia.thirdpay.AldaTiaThirdPay;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so Unity's player view and lifecycle come from the superclass. Init
 * runs in onCreate and sets the SDK references, app identifiers and logger that every
 * nsNewClient_* method reads, so Unity must not call in before the activity is created.
 */
public class LaunchActivity extends UnityPlayerActivity {

    /* Constants */
    public static final String TAG = "AldaTiaUnitySDK";
    /**
     * Set in Init to the running activity and used as the Context for every billing Intent;
     * nothing here clears it when the activity is destroyed.
     */
    public static LaunchActivity instance;
    /**
     * Passed to NPPlayGameSDK.setLoginRequestCode in Init and matched again in onActivityResult,
     * so the sign-in result reaches the SDK only while both places use this same constant.
     */
    private static final int GAME_SERVICE_REQUEST_CODE = 54768;

    /**
     * Static and reassigned from the system service on every nsNewClient_CopyTextToClipboard call,
     * so its value before the first copy is null.
     */
    public static ClipboardManager clipboard;

    /* Refresh Token 相關參數 */
    private Timestamp mTokenTime;              // 記錄上次Token時間
    /**
     * Starts false, is cleared by nsNewClient_RefreshToken and is set true only by the
     * token-acquired event. Achievement unlocks, the support center and Google purchases run only
     * while it is true.
     */
    private boolean mIsSignIn;                 // 代表是否已登入
    /**
     * Raised by nsNewClient_Auth when it refreshes and by nsNewClient_SignInDialog. The listener
     * clears it on a login failure (case 0) or a token (case 3), so each request produces exactly
     * one login reply to Unity; results that arrive while it is false update state silently.
     */
    private boolean mShouldRefresh;            // 代表是否要 Refresh Token

    /**
     * Created in Init. nsNewClient_AldaTiaEventLog uses it without a null check, relying on Init
     * having run.
     */
    private AldaTiaEvent nicePlaylogger;

    /* AuthClient & ToolList CallBack Parameter */
    private String mObserverUnityGameObjectName;
    private String mObserverUnityFuncName;
    /**
     * Set only by nsNewClient_setInformalLoginListener; listener case 14 sends nothing while
     * either name is null or empty.
     */
    private String mInformalLoginUnityGameObjectName;
    private String mInformalLoginUnityFuncName;
    /**
     * Reply target for nsNewClient_GetFirebaseToken, which answers synchronously.
     */
    private String mFirebaseTokenUnityGameObjectName;
    private String mFirebaseTokenUnityFuncName;
    /**
     * Reply target for logout events (listener case 15), kept apart from the shared observer so a
     * logout reply does not overwrite a pending login or purchase target.
     */
    private String mLogOutCurrentAccountGameObjectName;
    private String mLogOutCurrentAccountFuncName;
    private boolean mIsWaiting;
    /**
     * The ToolList VIP and VIP dialog listeners use their own targets and not unityCallback, so
     * their events never redirect or consume the shared observer.
     */
    private String mToollistVIPUnityGameObjectName;
    private String mToollistVIPUnityFuncName;
    private String mVIPDialogUnityGameObjectName;
    private String mVIPDialogUnityFuncName;
    /**
     * Set to true in onCreate and forwarded as the "debugmode" extra of the Google purchase
     * Intent; the ThirdPay and OneStore flows use their own hard-coded flags.
     */
    private boolean mBillingDebug;

    /* Google */
    private NPPlayGameSDK npPlayGameSDK;    // SDK wrapper
    /**
     * Profile name and picture are filled by listener case 7 and copied into sign-in replies. They
     * stay "" until that event arrives.
     */
    private String mGooglePlayName = "";    // Google Name
    private String mGooglePlayPicUrl = "";  // Google Profile Url
    /**
     * Uid and token are replaced by every token, informal-login, binding, switch and transfer
     * event. The empty-string defaults are what purchase Intents carry if no such event has
     * happened yet.
     */
    private String mNPGameUid = "";         // NPGame Uid
    private String mNPToken = "";           // NPGame Token
    /**
     * Both come from string resources in Init: mAppid from "aldatia_app_name" and mAppKey from
     * "aldatia_app_id".
     */
    private String mAppid = "";             // AppID
    private String mAppKey = "";            // AppKey
    private String mFirebaseToken = "";     // Firebase Token
    /**
     * Language index in the same numbering as nsNewClient_Auth's table (0 eng, 1 cht, 2 chs, 3 kr,
     * 4 jp); passed to the customer-service page.
     */
    private int mLanguage = 0;              // ToolList Language


    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the Unity player exists before Init registers listeners
        // and reads resources.
        super.onCreate(savedInstanceState);

        // SDK debug logging is turned off while the Google billing debug flag is turned on; both
        // are fixed here and Init does not change them.
        NPGameLog.setDebugMode(false);
        mBillingDebug = true;

        // Facebook app-event activation is tied to the Application object, so it runs once per
        // activity creation before the SDK is initialised.
        AppEventsLogger.activateApp(getApplication());
        Log.d(TAG, "LaunchActivity onCreate()");
        Init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop calls are paired with the visible lifecycle; FoldableHelper.init in Init
        // has already run by the time onStart is reached.
        FoldableHelper.start(this);
        // The null check keeps onStart from failing if the logger was not created.
        if (nicePlaylogger != null) {
            nicePlaylogger.logEvent("EventOnStart");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FoldableHelper.stop();
    }

    /**
     * Lets Unity-side code receive window-layout changes by passing its listener straight to
     * FoldableHelper.
     */
    public void attachUnityListener(FoldableHelper.WindowInfoLayoutListener listener) {
        FoldableHelper.attachNativeListener(listener);
        Log.d("FoldablePlayerActivity", "Check Screen Flex." );
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes must match the ones passed to startActivityForResult: GBilling_REQUEST,
        // 3167 for OneStore, ThirdPayBilling_REQUEST for ThirdPay, and GAME_SERVICE_REQUEST_CODE
        // for sign-in. The two if chains are independent, but the codes are distinct, so at most
        // one branch runs.
        if (requestCode == AldaTiaGBillingClient.GBilling_REQUEST) {     // Billing
            this.BuyProductResultProc(data);
        }else if (requestCode == 3167) {     // OneStore
            this.BuyProductResultProcOneStore(data);
        }
        if(requestCode==AldaTiaThirdPay.ThirdPayBilling_REQUEST){     // ThirdPay
            this.BuyProductResultProcThirdPay(data);
        }else if (requestCode == GAME_SERVICE_REQUEST_CODE) { // Game Service
            // Only the sign-in result is forwarded to the SDK together with resultCode. The
            // purchase handlers ignore resultCode and read the outcome from the returned Intent's
            // extras.
            npPlayGameSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Init, Create mActivity and Create Google PlayGameSevice
    private void Init() {
        // The static instance is published before the SDK listener is registered and before any
        // resource is read, so it is available as a Context even if a later step throws.
        LaunchActivity.instance = this;
        initNPPlayGameSDK();
        this.mActivity = this;
        if (this.mActivity == null) {
            Log.d(TAG, "mActivity is Null");
        }
        //從字串資源niceplay_app_name取得AppID
        int strId = mActivity.getResources().getIdentifier("aldatia_app_name", "string", mActivity.getPackageName());
        this.mAppid = mActivity.getResources().getString(strId);
        //從字串資源niceplay_app_id取得AppKey
        int strKey = mActivity.getResources().getIdentifier("aldatia_app_id", "string", mActivity.getPackageName());
        this.mAppKey = mActivity.getResources().getString(strKey);
        // Reset here and not read anywhere in the shown code.
        this.mIsWaiting = false;
        // 記錄現在時間供Token Refresh使用
        mTokenTime = new Timestamp(System.currentTimeMillis());
        nicePlaylogger = new AldaTiaEvent(this.mActivity);
        // Set after initNPPlayGameSDK has registered the listener, so the SDK's sign-in activity
        // uses the code that onActivityResult forwards.
        npPlayGameSDK.setLoginRequestCode(GAME_SERVICE_REQUEST_CODE);
        FoldableHelper.init(this);
        Log.d("FoldablePlayerActivity", "onCreate called!" );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the SDK unfiltered; the SDK decides which request
        // codes are its own.
        npPlayGameSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // Unity調用，設定語系
    public void nsNewClient_SetLanguage(int lang)
    {
        // Maps Unity's numbering to the SDK's language index: 1→1, 2→2, 3→0, 4→3, 5→4, and
        // anything else including 0 gives 0. For example, lang 4 becomes 3, the same index
        // nsNewClient_Auth uses for "kr".
        int language = 0;
        switch (lang) {
            case 1:
                language = 1;
                break;
            case 2:
                language = 2;
                break;
            case 3:
                language = 0;
                break;
            case 4:
                language = 3;
                break;
            case 5:
                language = 4;
                break;
            default:
                language = 0;
                break;
        }
        // The index is kept for nsNewClient_StartSupportCenter and also pushed to the SDK at once.
        this.mLanguage = language;
        npPlayGameSDK.settingLanguage(language);
    }

    // Unity調用，登入
    public void nsNewClient_Auth(final String GameObjectName,final String FuncName,  final String lang) {
        // Auth replies go through unityCallback, so they reach this pair unless another request
        // replaces it before the SDK answers.
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;

        // 依據Unity參數更新語系
        int language;
        // Matching ignores case ("CHT" gives 1), and unknown codes fall back to 0. lang must be
        // non-null because toLowerCase is called on it directly.
        if (lang.toLowerCase().equals("chs")) {
            language = 2;
        } else if (lang.toLowerCase().equals("cht")) {
            language = 1;
        } else if (lang.toLowerCase().equals("eng")) {
            language = 0;
        } else if (lang.toLowerCase().equals("kr")) {
            language = 3;
        } else if (lang.toLowerCase().equals("jp")) {
            language = 4;
        } else {
            language = 0;
        }
        this.mLanguage = language;
        npPlayGameSDK.settingLanguage(language);

        // Login Flow
        Timestamp curTime =  new Timestamp(System.currentTimeMillis());
        // Whole minutes through integer division: a gap of 179,999 ms gives 2, so no refresh, and
        // 180,000 ms gives 3, so a refresh.
        long diffTime = (curTime.getTime() - this.mTokenTime.getTime())/(1000*60);

        // 當超過三分鐘重新取一次Token
        boolean needRefreshToken = (diffTime >= 3);
        // The refresh path answers Unity later. RefreshToken clears mIsSignIn, and the listener's
        // case 3 or case 0 then sees mShouldRefresh and sends the single reply.
        if (needRefreshToken) {
            this.mShouldRefresh = true;
            nsNewClient_RefreshToken();  // Refresh Token
        } else {
            // Cached answer sent immediately with the last uid, token and profile. Unlike the
            // listener's case 3 reply, it has no "binding" key.
            if (this.mIsSignIn) {   // 已經登入並拿到Token
                Hashtable status = new Hashtable();
                status.put("code", 1);
                status.put("uid", this.mNPGameUid);
                status.put("token", this.mNPToken);
                status.put("name", this.mGooglePlayName);
                status.put("photo", this.mGooglePlayPicUrl);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            } else {                // 登入失敗
                Hashtable status = new Hashtable();
                status.put("code", -1);
                status.put("info", "Login Error");
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }
        }
    }

    // Unity調用，ToolList-網頁帳戶登入
    public void nsNewClient_WebLogin(final String GameObjectName, final String FuncName){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        // The tool-list request is posted with runOnUiThread, so this method returns before any
        // result. The reply goes to whatever the observer pair holds when onEvent fires.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                NPToolList npToolList = new NPToolList();
                npToolList.getWebAccountLogin(mActivity, mAppid, mAppKey , new NPToolList.onToolListListener() {
                    @Override
                    public void onEvent(int code, String message, Bundle bundle) {
                        // Code 1 returns the account and password read from the result bundle. -1
                        // and -11 carry fixed messages, and any other code is passed through with
                        // "Error".
                        switch (code) {
                            case 1: {
                                String account = bundle.getString(AldaTiaToolKeys.Account.toString());
                                String password = bundle.getString(AldaTiaToolKeys.Password.toString());
                                Hashtable status = new Hashtable();
                                status.put("code", code);
                                status.put("account", account);
                                status.put("password", password);
                                // callback
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }break;
                            case -1:{
                                Hashtable status = new Hashtable();
                                status.put("code", code);
                                status.put("info", "獲取失敗");
                                // callback
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }break;
                            case -11: {
                                Hashtable status = new Hashtable();
                                status.put("code", code);
                                status.put("info", "尚未綁定GOOGLE，請至設定綁定GOOGLE");
                                // callback
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }break;
                            default:{
                                Hashtable status = new Hashtable();
                                status.put("code", code);
                                status.put("info", "Error");
                                // callback
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }break;

                        }
                    }
                });
            }
        });
    }

    // Unity調用，ToolList-綁定帳戶登入
    public void nsNewClient_switchAndBindAcc(final String GameObjectName, final String FuncName)
    {
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog's outcome is not returned here. Binding, switch or switch-failure
                // events reach the service listener and are sent through unityCallback to the
                // target just stored.
                npPlayGameSDK.showSwitchAndBindDialog(false);
            }
        });
    }

    // Unity調用，ToolList-轉移帳號
    public void nsNewClient_TransferAccount(final String GameObjectName, final String FuncName, final String playerID, final String level){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Transfer success or failure arrives as listener cases 13 and 18 and is sent to
                // the observer pair set above.
                npPlayGameSDK.showTransferCustomDialog(playerID, level);
            }
        });
    }

    // Unity調用，Restart Activity
    public void nsNewClient_RestartSelfApp()
    {
        Log.d(TAG, "start run RestartSelfApp");
        // Reuses the launching Intent with CLEAR_TASK and NEW_TASK, so the restart opens a fresh
        // task with only this activity.
        Intent i = getIntent();
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // finish and startActivity are issued before System.exit kills the process. The new launch
        // then starts in a new process, where static fields such as instance and clipboard begin
        // unset again.
        mActivity.finish();
        mActivity.startActivity(i);
        overridePendingTransition(0, 0);//不要動畫效果
        System.exit(0);
    }

    // Unity調用，Package紀錄事件
    public void nsNewClient_AldaTiaEventLog(String EventName , String[]str )
    {
        // str holds positional arguments whose meaning depends on EventName. A missing index or an
        // unparsable price throws, the catch logs only the event name, and no event is sent.
        // Unknown event names fall through all branches without logging anything.
        try{
            Bundle bundle =new Bundle();
            // UID goes into the shared bundle first, but events logged by name only (GAME_QUIT,
            // GAME_RESUME, PURCHASE_CANCEL, CHAT, TEAM_JOIN, PATH_START, PATH_END) never send the
            // bundle, so they carry no UID.
            bundle.putString("UID", this.mNPGameUid);

            if(EventName.equals("GAME_START")){//GAME_START
                String serverID=str[0];
                String roleID=str[1];
                bundle.putString("ServerID", serverID);
                bundle.putString("RoleID", roleID);
                nicePlaylogger.logEvent("EventGameStart",bundle);
            }else if(EventName.equals("ROLE_CREATE")){ //ROLE_CREATE
                String type=str[0];
                String serverID=str[1];
                bundle.putString("Type", type);
                bundle.putString("ServerID", serverID);
                // RoleID is read only for types "1" and "2", so those types need three arguments
                // and other types need only two.
                if(type.equals("1") || type.equals("2")){
                    String roleID=str[2];
                    bundle.putString("RoleID", roleID);
                }
                nicePlaylogger.logEvent("EventRoleCreate",bundle);
            }else if(EventName.equals("MISSION")){ //MISSION
                String type=str[0];
                String status=str[1];
                String mid=str[2];
                bundle.putString("Type", type);
                bundle.putString("Status", status);
                bundle.putString("MID", mid);
                nicePlaylogger.logEvent("EventMission",bundle);
            }else if(EventName.equals("GET_LEVEL")){ //GET_LEVEL
                String type=str[0];
                String amount=str[1];
                bundle.putString("Type", type);
                bundle.putString("Amount",amount);
                nicePlaylogger.logEvent("EventGetLevel",bundle);
            }else if(EventName.equals("STORE_COIN")){ //STORE_COIN
                String purchasetype=str[0];
                String amount=str[1];
                String level=str[2];
                bundle.putString("Type", purchasetype);
                bundle.putString("Amount",amount);
                bundle.putString("Level", level);
                // Type "3" logs without a price and needs three arguments. Every other type needs
                // five, with str[4] parsed as a double; for example {"1","100","5","USD","2.99"}
                // logs price 2.99 with Currency "USD".
                if(purchasetype.compareTo("3")==0){
                    nicePlaylogger.logEvent("EventGetStoreCoin",bundle);
                }else{
                    String currency=str[3];
                    Double price=Double.parseDouble(str[4]);
                    bundle.putString("Currency", currency);
                    nicePlaylogger.logEvent("EventGetStoreCoin",price,bundle);
                }
            }else if(EventName.equals("GAME_COIN")){ //GAME_COIN
                String type=str[0];
                String amount=str[1];
                bundle.putString("Type", type);
                bundle.putString("Amount", amount);
                nicePlaylogger.logEvent("EventGetGameCoin",bundle);
            }else if(EventName.equals("PURCHASE_ITEM")){ //PURCHASE_ITEM
                String productType=str[0];
                String pointCost=str[1];
                String itemID=str[2];
                bundle.putString("Type", productType);
                bundle.putString("Amount", pointCost);
                bundle.putString("ItemID", itemID);
                nicePlaylogger.logEvent("EventItemPurchase",bundle);
            }else if(EventName.equals("USE_ITEM")){ //USE_ITEM
                String itemID=str[0];
                String amount=str[1];
                bundle.putString("ItemID", itemID);
                bundle.putString("Amount",amount);
                nicePlaylogger.logEvent("EventItemUse",bundle);
            }else if(EventName.equals("GAME_QUIT")){ //GAME_QUIT
                nicePlaylogger.logEvent("EventGameQuit");
            }else if(EventName.equals("GAME_RESUME")){ //GAME_RESUME
                nicePlaylogger.logEvent("EventGameResume");
            }else if(EventName.equals("REGISTRATION")){ //REGISTRATION
                String registrationway=str[0];
                bundle.putString("Registrationway", registrationway);
                nicePlaylogger.logEvent("EventRegistration",bundle);
            }else if(EventName.equals("DAILY_CHECK")){ //DAILY_CHECK
                String times=str[0];
                bundle.putString("Amount", times);
                nicePlaylogger.logEvent("EventDailyCheck",bundle);
            }else if(EventName.equals("FIRST_PAY")){ //FIRST_PAY
                String real=str[0];
                String currency=str[1];
                // The price is parsed from str[2] and passed as the numeric value, while str[0] is
                // stored as the "Amount" string. A non-numeric price throws NumberFormatException
                // and the event is dropped.
                Double price=Double.parseDouble(str[2]);
                bundle.putString("Currency",currency);
                bundle.putString("Amount", real);
                nicePlaylogger.logEvent("EventFirstPay",price,bundle);
            }else if(EventName.equals("PURCHASE_START")){ //PURCHASE_START
                String itemname=str[0];
                bundle.putString("ItemID", itemname);
                nicePlaylogger.logEvent("EventPurchaseStart",bundle);
            }else if(EventName.equals("PURCHASE_CANCEL")){ //PURCHASE_CANCEL
                nicePlaylogger.logEvent("EventPurchaseCancel");
            }else if(EventName.equals("PURCHASE_OK")){ //PURCHASE_OK
                String itemname=str[0];
                bundle.putString("ItemID", itemname);
                nicePlaylogger.logEvent("EventPurchaseOK",bundle);
            }else if(EventName.equals("CHAT")){ //CHAT
                nicePlaylogger.logEvent("EventChat");
            }else if(EventName.equals("SKILL_UP")){ //SKILL_UP
                String skillID=str[0];
                String skillLevel=str[1];
                bundle.putString("SkillID", skillID);
                bundle.putString("SkillLevel", skillLevel);
                nicePlaylogger.logEvent("EventSkillUp",bundle);
            }else if(EventName.equals("TEAM_JOIN")){ //TEAM_JOIN
                nicePlaylogger.logEvent("EventTeamJoin");
            }else if(EventName.equals("ENTER_ACTIVITY")){ //ENTER_ACTIVITY
                String activityID=str[0];
                bundle.putString("ActivityID", activityID);
                nicePlaylogger.logEvent("EventActivityEnter",bundle);
            }
            else if(EventName.equals("GAME_USER_INFO")){ //GAME_USER_INFO
                // Needs all six arguments; with five or fewer the str[5] read throws and nothing
                // is logged.
                String RoleID=str[0];
                String level=str[1];
                String cp=str[2];
                String vipLevel=str[3];
                String cashPoint=str[4];
                String gamePoint=str[5];

                bundle.putString("RoleID", RoleID);
                bundle.putString("Level", level);
                bundle.putString("CP", cp);
                bundle.putString("VIPLevel", vipLevel);
                bundle.putString("CashPoint", cashPoint);
                bundle.putString("GamePoint", gamePoint);

                nicePlaylogger.logEvent("EventGameUserInfo",bundle);
            } else if(EventName.equals("GIFT_CODE")){ //GIFT_CODE
                String itemname=str[0];
                bundle.putString("ItemID", itemname);
                nicePlaylogger.logEvent("EventGiftCode",bundle);
            }

            else if(EventName.equals("PATH_START")){ //PATH_START
                nicePlaylogger.logEvent("EventPathStart");
            }
            else if(EventName.equals("PATH_END")){ //PATH_END
                nicePlaylogger.logEvent("EventPathEnd");
            }
            else if(EventName.equals("STAGE_START")){ //STAGE_START
                String stageID=str[0];
                bundle.putString("StageID", stageID);
                nicePlaylogger.logEvent("EventStageStart",bundle);
            }
            else if(EventName.equals("STAGE_END")){ //STAGE_END
                String stageID=str[0];
                String stageStatus=str[1];
                bundle.putString("StageID", stageID);
                bundle.putString("StageStatus", stageStatus);
                nicePlaylogger.logEvent("EventStageEnd",bundle);
            }
            else if(EventName.equals("ITEM_GET")){ //ITEM_GET
                String itemID=str[0];
                bundle.putString("ItemID", itemID);
                nicePlaylogger.logEvent("EventItemGet",bundle);
            }
            else if(EventName.equals("STAGE_QUICK_PASS")){ //STAGE_QUICK_PASS
                String stageID=str[0];
                String passNum=str[1];
                bundle.putString("StageID", stageID);
                bundle.putString("PassNum", passNum);
                nicePlaylogger.logEvent("EventStageQuickPass",bundle);
            }
            else if(EventName.equals("RECEIVE_GIFTS")){ //RECEIVE_GIFTS
                String giftName=str[0];
                String giftID=str[1];
                String giftQuantity=str[2];
                bundle.putString("GiftName;", giftName);
                bundle.putString("GiftID;", giftID);
                bundle.putString("GiftQuantity;", giftQuantity);
                nicePlaylogger.logEvent("EventReceiveGifts",bundle);
            }

            else if(EventName.equals("LEVEL_UP")){ //LEVEL_UP
                // Keys are written exactly as they appear, including "LevelName;", and whatever
                // reads these events must use the same spelling.
                String levelCharacter=str[0];
                String level=str[1];
                String levelName=str[2];
                bundle.putString("LevelCharacter", levelCharacter);
                bundle.putString("Level", level);
                bundle.putString("LevelName;", levelName);
                nicePlaylogger.logEvent("EventLevelUp",bundle);
            }
            else if(EventName.equals("UNLOCK_ACHIEVEMENT")){ //UNLOCK_ACHIEVEMENT
                String achievementId=str[0];
                String achievementName=str[1];
                String achievementType=str[2];
                bundle.putString("AchievementID", achievementId);
                bundle.putString("AchievementName", achievementName);
                bundle.putString("AchievementType", achievementType);
                nicePlaylogger.logEvent("EventUnlockAchievement",bundle);
            }
            else if(EventName.equals("JOIN_GROUP")){ //JOIN_GROUP
                String groupID=str[0];
                String groupName=str[1];
                bundle.putString("GroupID", groupID);
                bundle.putString("GroupName", groupName);
                nicePlaylogger.logEvent("EventJoinGroup",bundle);
            }
            else if(EventName.equals("IN_APP_CLICK")){ //IN_APP_CLICK
                String buttonID=str[0];
                String buttonName=str[1];
                String buttonClass=str[2];
                String source = "";
                String type = "";
                String data = "";
                // Only the first three arguments are required. For example, a four-element array
                // gives Source str[3] while Type and Data stay "", and all six keys are always
                // present in the bundle.
                if(str.length > 3){
                    source= str[3];
                }
                if(str.length > 4){
                    type= str[4];
                }
                if(str.length > 5){
                    data= str[5];
                }
                bundle.putString("ButtonID", buttonID);
                bundle.putString("ButtonName", buttonName);
                bundle.putString("ButtonClass", buttonClass);
                bundle.putString("Source", source);
                bundle.putString("Type", type);
                bundle.putString("Data", data);
                nicePlaylogger.logEvent("EventInAppClick",bundle);
            }
            else if(EventName.equals("JOIN_FRIENDS")){ //JOIN_FRIENDS
                String levelCharacter=str[0];
                bundle.putString("LevelCharacter", levelCharacter);
                nicePlaylogger.logEvent("EventJoinFriends",bundle);
            }
            else if(EventName.equals("FANS_LIKE")){ //FANS_LIKE
                String levelCharacter=str[0];
                bundle.putString("LevelCharacter", levelCharacter);
                nicePlaylogger.logEvent("EventFansLike",bundle);
            }
            else if(EventName.equals("FANS_GIFT")){ //FANS_GIFT
                String levelCharacter=str[0];
                String itemName=str[1];
                bundle.putString("LevelCharacter", levelCharacter);
                bundle.putString("ItemName", itemName);
                nicePlaylogger.logEvent("EventFansGift",bundle);
            }
            else if(EventName.equals("CREATE_GROUP")){ //CREATE_GROUP
                String groupID=str[0];
                String groupName=str[1];
                bundle.putString("GroupID", groupID);
                bundle.putString("GroupName", groupName);
                nicePlaylogger.logEvent("EventCreateGroup",bundle);
            }

            else if(EventName.equals("ACTIVITY_START")){ //ACTIVITY_START
                String activityName=str[0];
                String activityId=str[1];
                String activityClass=str[2];
                bundle.putString("ActivityName", activityName);
                bundle.putString("ActivityID", activityId);
                bundle.putString("ActivityClass", activityClass);
                nicePlaylogger.logEvent("EventActivityStart",bundle);
            }

            else if(EventName.equals("ACTIVITY_COMPLETE")){ //ACTIVITY_COMPLETE
                String activityName=str[0];
                String activityId=str[1];
                String activityClass=str[2];
                bundle.putString("ActivityName", activityName);
                bundle.putString("ActivityID", activityId);
                bundle.putString("ActivityClass", activityClass);
                nicePlaylogger.logEvent("EventActivityComplete",bundle);
            }

            else if(EventName.equals("SELECT_CONTENT")){ //SELECT_CONTENT
                String contentType=str[0];
                String achievementName=str[1];
                bundle.putString("ContentType", contentType);
                bundle.putString("AchievementName", achievementName);
                nicePlaylogger.logEvent("EventSelectContent",bundle);
            }

        }catch (Exception e){Log.d("AldatiaEvent", String.format("event log error = %s", EventName));}
    }

    // Unity調用，完成指定成就 progress, -1=解鎖the achievement, >0=unlock the achievement with progress.
    public void nsNewClient_AchievementUnlock(String achievementID, int progress)
    {
        // Any progress of -1 or less unlocks outright. Every other value, including 0, goes to
        // incrementAccomplishments. Unity gets no reply either way; the only trace when not signed
        // in is the log line.
        if (this.mIsSignIn) {
            if (progress <= -1){
                npPlayGameSDK.unlockAccomplishments(achievementID);
            } else {
                npPlayGameSDK.incrementAccomplishments(achievementID , progress);
            }
        } else {
            Log.d(TAG, "unlock Achievement fail. not sign in");
        }
    }

    // Unity調用，開啟客服中心
    public void nsNewClient_StartSupportCenter(final String serverid, final String roleid) {

        // The support page opens only when signed in, and the Unity caller gets no reply in either
        // branch.
        Log.d(TAG, String.format("StartSupportCenter, serverid=%s, roleid=%s",serverid,roleid));
        if (this.mIsSignIn) {
            Log.d(TAG, String.format("StartSupportCenter, userid=%s",roleid));
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    npPlayGameSDK.showCustomerService(mAppid,serverid,roleid,mLanguage);
                }
            });
        } else {
            Log.d(TAG, "StartSupportCenter, not sign in.");
        }
    }

     /**
      * ThirdPay reports a result code and message in the returned extras. Code 2 is sent as a bare
      * code, and every other code is sent with the message. The returned Intent must carry extras,
      * because getExtras() is dereferenced directly.
      */
     private void BuyProductResultProcThirdPay(final Intent data) {
        if (data != null) {
            int buyCode = data.getExtras().getInt("code");
            String buyMessage = data.getExtras().getString("message");
            // Only code 2 is treated differently; the ThirdPay flow reports success through that
            // value, not the 1 used by the other stores.
            if (buyCode == 2) {
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }else {
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("info", buyMessage);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }

        } else { // 如果Intent 是null發生
            // A null Intent, for example when the billing activity finishes without setting a
            // result, is reported as -99 so Unity always gets a reply.
            Hashtable status = new Hashtable();
            status.put("code", -99);
            status.put("info", "BuyProductResultProc Intent is null");
            // callback
            JSONObject jsObject = getCallbackJson(status);
            unityCallback(jsObject);
        }
    }

    private void BuyProductResultProcOneStore(final Intent data) {
        if (data != null) {

            // OneStore results use the key constants from AldaTiaOneStore17V3, not the literal
            // keys of the Google flow.
            int buyCode = data.getExtras().getInt(AldaTiaOneStore17V3.Code);
            String buyMessage =  data.getExtras().getString(AldaTiaOneStore17V3.Message);
            if (buyCode == 1) { // Success
                String tradeId =data.getExtras().getString(AldaTiaOneStore17V3.Tradeid);
                // OneStore results carry no order id here, so "orderid" is always sent as an empty
                // string next to the trade id.
                String orderId ="";
                // callback
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("tradeid", tradeId);
                status.put("orderid", orderId);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            } else { // Fail
                // Error handling is shown to the user through this activity before Unity is told,
                // and the raw code and message are forwarded unchanged.
                AldaTiaOneStoreResult.handleErrorStatus(this, buyCode, buyMessage);
                // callback
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("info", buyMessage);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }

        } else { // 如果Intent 是null發生
            Hashtable status = new Hashtable();
            status.put("code", -99);
            status.put("info", "BuyProductResultProc Intent is null");
            // callback
            JSONObject jsObject = getCallbackJson(status);
            unityCallback(jsObject);
        }
    }

    private void BuyProductResultProc(final Intent data) {
        if (data != null) {

            // The Google billing activity returns "code", "message" and, on success, "Tradeid";
            // these literal keys must match what that activity writes.
            int buyCode = data.getExtras().getInt("code");
            String buyMessage =  data.getExtras().getString("message");
            if (buyCode == 1) { // Success
                String tradeId =data.getExtras().getString("Tradeid");
                // callback
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("tradeid", tradeId);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            } else if (buyCode == -11) { // 尚未綁定google
                // callback
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("info", "尚未綁定Google，請至設定綁定Google");
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            } else { // Fail
                // callback
                Hashtable status = new Hashtable();
                status.put("code", buyCode);
                status.put("info", buyMessage);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }
        } else { // 如果Intent 是null發生
            Hashtable status = new Hashtable();
            status.put("code", -99);
            status.put("info", "BuyProductResultProc Intent is null");
            // callback
            JSONObject jsObject = getCallbackJson(status);
            unityCallback(jsObject);
        }
    }


    // Unity調用，購買商品
    public void nsNewClient_BuyProductThirdPay(final String GameObjectName, final String FuncName,
    final String ServerID, final String RoleID,final String apikey,final String price){
        // No sign-in check here, so uid is whatever mNPGameUid holds when the call is made, and
        // that is "" if no login event has arrived.
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        final String uid = this.mNPGameUid;
        // The Intent and its parameters are built on the calling thread, and only
        // startActivityForResult is posted to the UI thread.
        final Intent intent = new Intent(instance, AldaTiaThirdPay.class);
        NPThirdPayParams npparams=new NPThirdPayParams();
        npparams.setAppId(mAppid);
        npparams.setApiKey(apikey);
        npparams.setItemPrice(price);
        npparams.setServerId(ServerID);
        npparams.setUid(uid);
        npparams.setRoleId(RoleID);
        // Debug mode is fixed to true for ThirdPay and does not follow mBillingDebug.
        npparams.setDebugMode(true);
        Bundle bundle=new Bundle();
        bundle.putSerializable("NPThirdPayParams",npparams);
        intent.putExtras(bundle);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The same code as the ThirdPay branch of onActivityResult.
                mActivity.startActivityForResult(intent, AldaTiaThirdPay.ThirdPayBilling_REQUEST);
            }
        });
    }


    // Unity調用，購買商品
    public void nsNewClient_BuyProductOneStore(final String GameObjectName, final String FuncName,
       final String productid, final String GameOrder, final String ServerID, final String RoleID,
       final String publickey, final String appid, final String productname, final String price){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        final String uid = this.mNPGameUid;
        // appid is the store's own application id supplied by Unity, while mAppid, read from
        // resources, goes under a separate key.
        final Intent intent = new Intent(instance, AldaTiaOneStore17V3.class);
        Bundle bundle = new Bundle();
        bundle.putString(AldaTiaOneStore17V3.OneStoreAPPID, appid);
        bundle.putString(AldaTiaOneStore17V3.ItemID, productid);
        bundle.putString(AldaTiaOneStore17V3.ItemName, productname);
        bundle.putString(AldaTiaOneStore17V3.ItemPrice, price);
        bundle.putString(AldaTiaOneStore17V3.PublicKey, publickey);
        bundle.putString(AldaTiaOneStore17V3.AldaTiaAppid, mAppid);
        bundle.putString(AldaTiaOneStore17V3.User_ID_9s, uid);
        bundle.putString(AldaTiaOneStore17V3.Server, ServerID);
        bundle.putString(AldaTiaOneStore17V3.Role, RoleID);
        bundle.putString(AldaTiaOneStore17V3.Order, GameOrder);
        // Debug mode is fixed to true for OneStore and does not follow mBillingDebug.
        bundle.putBoolean(AldaTiaOneStore17V3.DebugMode, true);
        intent.putExtras(bundle);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // 3167 is the literal that onActivityResult matches to route this result to
                // BuyProductResultProcOneStore.
                mActivity.startActivityForResult(intent, 3167);
            }
        });
    }

    // Unity調用，購買商品
    public void nsNewClient_BuyProduct(final String GameObjectName, final String FuncName,
               final String productid, final String GameOrder, final String ServerID, final String Level,
               final String RoleID, final String publicKey){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        // Google purchases require a completed sign-in. Otherwise Unity gets code 0 at once and no
        // billing activity starts.
        if (this.mIsSignIn) {  // Has Login
            final String uid = this.mNPGameUid;
            final Intent intent = new Intent(instance, AldaTiaGBillingClient.class);
            Bundle bundle = new Bundle();
            // These extra names, including the one-letter "i" and "u", are the contract with
            // AldaTiaGBillingClient and must not be renamed on one side only.
            bundle.putString("base64EncodedPublicKey", publicKey);
            bundle.putString("i", productid);
            bundle.putString("u", uid);
            bundle.putBoolean("debugmode", this.mBillingDebug);
            bundle.putString("APPID", this.mAppid);
            bundle.putString("ServerID",ServerID);
            bundle.putString("level", Level);
            bundle.putString("RoleID", RoleID );
            bundle.putString("GameOrder", GameOrder);
            intent.putExtras(bundle);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mActivity.startActivityForResult(intent, AldaTiaGBillingClient.GBilling_REQUEST);
                }
            });
        } else { // Not Login Yet
            Hashtable status = new Hashtable();
            status.put("code", 0);
            status.put("info", "尚未登入");
            // callback
            JSONObject jsObject = getCallbackJson(status);
            unityCallback(jsObject);

        }
    }

    // Unity調用，獲得商品資料
    public void nsNewClient_GetProductInfo(final String GameObjectName, final String FuncName, final String[] PidList, final String publicKey ){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;
        // A new helper is created for every query, and the reply reaches the observer pair that
        // holds when onQueryFinished fires.
        AldaTiaGBillingClientHelper npBillingClientHelper = new AldaTiaGBillingClientHelper(mActivity);
        // Arrays.asList wraps the Unity array without copying, and a null PidList throws here
        // before any query.
        List pidlist = Arrays.asList(PidList);
        Log.d(TAG, String.format("Send Query Product Count=%d", pidlist.size()));
        npBillingClientHelper.querySkuDetails( pidlist, new AldaTiaGBillingClientHelper.OnGBillingItemListener() {
            @Override
            public void onQueryFinished(int code, String info, String json) {
                Hashtable status = new Hashtable();
                status.put("code", code);
                status.put("info", info);
                // json is stored as a string value, so Unity receives product details as JSON text
                // nested inside the reply and must parse it a second time.
                status.put("data", json);
                Log.d(TAG, info);
                // callback
                JSONObject jsObject = getCallbackJson(status);
                unityCallback(jsObject);
            }
        });
    }

    // Unity調用，Refresh Token
    public void nsNewClient_RefreshToken(){
        // Clearing mIsSignIn first makes sign-in-gated calls fail until the token event arrives.
        // This method does not set mShouldRefresh, so a direct call from Unity updates state
        // without sending a login reply unless a refresh was already pending.
        this.mIsSignIn = false;
        npPlayGameSDK.refreshToken();
    }

    /**
     * Looks up a resource in this app's own package and returns 0 when the name does not exist.
     */
    private int resourcesID(String name, String type){
        return getResources().getIdentifier(name, type, getPackageName());
    }

    /**
     * An empty name gives -1, the same value the star-rating dialog uses for a key that is absent.
     * An unknown name gives 0 from getIdentifier, and a null name throws.
     */
    public int getIDFromDrawable(String name){
        if (name.isEmpty())  // 沒有指定圖檔名稱(空字串)的情況
            return -1;

        return resourcesID(name, "drawable");
    }

    //Unity調用，複製文字至剪貼簿
    public void nsNewClient_CopyTextToClipboard(String account){
        // The clipboard service is fetched again on each call. The clip label is the fixed "data",
        // and only the text reaches the clipboard.
        clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", account);
        clipboard.setPrimaryClip(clip);
    }

    // Unity調用，New STAR RATE
    public void nsNewClient_NewStarRating(final String GameObjectName, final String FuncName, final int orientation,  final String ServerID, final String RoleID){

        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

                // The builder, its listener and show() all run on the UI thread. Each vote is
                // reported with keys code, selection and message to the observer pair as it stands
                // when the event fires.
                new NPRateBuilder(mActivity, orientation, mAppid, ServerID, RoleID).
                        setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                            @Override
                            public void onEvent(int code, int vote, String feedback) {
                                Hashtable status = new Hashtable();
                                status.put("code", code);
                                status.put("selection", vote);
                                status.put("message", feedback);
                                // callback
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }
                        }).
                        create().show();
            }
        });
    }

    // Unity調用，設定NPGameSDK的ToollistInfo
    public void nsNewClient_SetToolListInfo(String key , String value){
        // Key and value go to the SDK unchanged; no reply is sent.
        npPlayGameSDK.setToolListInfo(key,value);
    }

    // Unity調用，星等評分 (取代星等Dialog)
    public void nsNewClient_StarRating(final String GameObjectName, final String FuncName, final int orientation, final String ServerID, final String RoleID, final Map<String,String> info){
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;

        // Each image key resolves as follows: absent gives -1, present but empty gives -1 through
        // getIDFromDrawable, and present but not a drawable gives 0.
        final int ratingImageID = info.containsKey("ratingImageID") ? getIDFromDrawable(info.get("ratingImageID").toString())  : -1 ; // 評分按鈕圖Key
        final int serviceImageID = info.containsKey("serviceImageID") ? getIDFromDrawable(info.get("serviceImageID").toString()) : -1; // 客服按鈕圖Key
        final int cancelImageID = info.containsKey("cancelImageID") ? getIDFromDrawable(info.get("cancelImageID").toString()) : -1; // 取消按鈕圖Key
        final int bannerImageID = info.containsKey("bannerImageID") ? getIDFromDrawable(info.get("bannerImageID").toString()) : -1; // 標題圖Key
        final int dialogImageID = info.containsKey("dialogImageID") ? getIDFromDrawable(info.get("dialogImageID").toString()) : -1; // 背景圖Key
        final String cancelTxt = info.containsKey("cancelButtonTxt") ? info.get("cancelButtonTxt").toString() : ""; // 取消按鈕文字
        final String serviceTxt = info.containsKey("serviceButtonTxt") ? info.get("serviceButtonTxt").toString() : ""; // 客服按鈕文字
        final String ratingTxt = info.containsKey("ratingButtonTxt") ? info.get("ratingButtonTxt").toString() : ""; // 評分按鈕文字

        // The default " " has length 1, so it yields -1 for no color. Any value of length 1 or
        // less is treated the same, and longer values go to Color.parseColor, where "#FF0000"
        // becomes -65536.
        final String fontColor = info.containsKey("color") ? info.get("color").toString() : " "; // 字型顏色
        // Color.parseColor throws IllegalArgumentException on an unrecognised string. That happens
        // before anything is posted to the UI thread, so no dialog is shown and the exception
        // reaches the caller.
        final int buttonTextColor = (fontColor.length() <= 1 ? -1 : Color.parseColor(fontColor));  // 字體顏色
        // "size" must be an integer string; for example "18" gives 18, and anything else throws
        // NumberFormatException here.
        final int buttonTextSize = info.containsKey("size") ? Integer.valueOf(info.get("size")) : -1; // 字體大小

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                new NPToolList.RateBuilder(mActivity, orientation, mAppid, ServerID, RoleID).
                        setRatingButtonImage(ratingImageID).
                        setServiceButtonImage(serviceImageID).
                        setCancelButtonImage(cancelImageID).
                        setBannerImage(bannerImageID).
                        setDialogBackgroundImage(dialogImageID).
                        setCancelButtonTxt(cancelTxt).
                        setRatingButtonTxt(ratingTxt).
                        setServiceButtonTxt(serviceTxt).
                        setButtonTextColor(buttonTextColor).
                        setButtonTextSize(buttonTextSize).
                        setCustomDialogListener(new NPToolList.onCustomDialogListener() {
                            @Override
                            public void onDialogClick(NPToolList.CustomDialogCode code) {
                                // code separates an action (1, for Service or Rating) from no
                                // action (0, for Cancel or an unknown value), while info carries
                                // the specific choice.
                                switch (code) {
                                    case Service: {  // 2=開啟客服連結
                                        Hashtable status = new Hashtable();
                                        status.put("code", 1);
                                        status.put("info", 2);
                                        // callback
                                        JSONObject jsObject = getCallbackJson(status);
                                        unityCallback(jsObject);
                                    }
                                    break;
                                    case Rating: { // 1=開啟評分畫面
                                        Hashtable status = new Hashtable();
                                        status.put("code", 1);
                                        status.put("info", 1);
                                        // callback
                                        JSONObject jsObject = getCallbackJson(status);
                                        unityCallback(jsObject);
                                    }
                                    break;
                                    case Cancel: {  // 0=取消
                                        Hashtable status = new Hashtable();
                                        status.put("code", 0);
                                        status.put("info", 0);
                                        // callback
                                        JSONObject jsObject = getCallbackJson(status);
                                        unityCallback(jsObject);
                                    }
                                    break;
                                    default:  // -1=執行錯誤
                                    {
                                        Hashtable status = new Hashtable();
                                        status.put("code", 0);
                                        status.put("info", -1);
                                        // callback
                                        JSONObject jsObject = getCallbackJson(status);
                                        unityCallback(jsObject);
                                    }
                                    break;
                                }
                            }
                        }).
                        create().
                        show();
            }
        });
    }

    // Unity調用，顯示ToolList
    public void nsNewClient_ShowToolList(){
        // Uses NPPlayGameSDK.getInstance() directly, runs on the calling thread and sends no reply
        // to Unity.
        NPPlayGameSDK.getInstance().showToolList(mActivity);
    }

    // Unity調用，顯示NPGameSDK的FaceBook Fanpage
    public void nsNewClient_ShowFBFanpage(){
        NPPlayGameSDK.getInstance().getFBfanpage();
    }

    // Unity調用，顯示問卷調查
    public void nsNewClient_ShowSurvey(){
        NPPlayGameSDK.getInstance().showSurvey();
    }

    // Unity調用，設定ToolList VIP事件的回呼
    public void nsNewClient_ToollistVIPCallback(final String GameObjectName, final String FuncName){
        // The listener reads the target fields when an event fires, so a later call to this method
        // redirects events to the new target as soon as the fields change.
        this.mToollistVIPUnityGameObjectName = GameObjectName;
        this.mToollistVIPUnityFuncName = FuncName;
        npPlayGameSDK.setToollistVIPListener(new OnToollistVIPListener() {
            @Override
            public void onEvent(int code, String info) {
                Hashtable status = new Hashtable();
                status.put("code", code);
                status.put("info", info);
                JSONObject jsObject = getCallbackJson(status);
                try{
                    UnityPlayer.UnitySendMessage(mToollistVIPUnityGameObjectName, mToollistVIPUnityFuncName, jsObject.toString());
                }catch (Exception e){
                    // Reached when jsObject is null, because getCallbackJson failed, so toString
                    // throws. Unity then gets this fixed -99 string. The other direct
                    // UnitySendMessage callers use the same fallback.
                    UnityPlayer.UnitySendMessage(mToollistVIPUnityGameObjectName, mToollistVIPUnityFuncName, "{code:-99, info:\"\"}");
                }
            }
        });
    }


    // Unity調用，VIP 綁定畫面
    public void nsNewClient_VIPDialog(final String GameObjectName, final String FuncName, final int orientation){
        // VIP dialog results use their own target pair, so an open dialog does not redirect
        // replies to the shared observer.
        this.mVIPDialogUnityGameObjectName = GameObjectName;
        this.mVIPDialogUnityFuncName = FuncName;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                npPlayGameSDK.showVIPDialog(mActivity, orientation, new NPVIPDialog.OnVIPBindingListener() {
                    @Override
                    public void onEvent(int code, String info) {
                        Hashtable status = new Hashtable();
                        status.put("code", code);
                        status.put("info", info);
                        JSONObject jsObject = getCallbackJson(status);
                        try {
                            UnityPlayer.UnitySendMessage(mVIPDialogUnityGameObjectName, mVIPDialogUnityFuncName, jsObject.toString());
                        } catch (Exception exc) {
                            UnityPlayer.UnitySendMessage(mVIPDialogUnityGameObjectName, mVIPDialogUnityFuncName, "{code:-99, info:\"\"}");
                        }
                    }
                });
            }
        });
    }


    // Unity調用，設定不記名帳號的通知參數
    public void nsNewClient_setInformalLoginListener(String GameObjectName, String FuncName) {
        // Only stores the target. Informal-login events before this call are handled but not sent
        // to Unity, since case 14 requires both names.
        this.mInformalLoginUnityGameObjectName = GameObjectName;
        this.mInformalLoginUnityFuncName = FuncName;
    }

    //Unity調用，登出當前帳號
    public void nsNewClient_SignOutCurrentAccount(String GameObjectName, String FuncName)
    {
        this.mLogOutCurrentAccountGameObjectName = GameObjectName;
        this.mLogOutCurrentAccountFuncName = FuncName;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
               // The logout outcome arrives as listener case 15 and goes to the logout target
               // stored above.
               npPlayGameSDK.signOutCurrentAccount(false);
            }
        });

    }

    //Unity調用，顯示登入選單
    public void nsNewClient_SignInDialog(String GameObjectName, String FuncName)
    {
        // The dialog's result reaches the observer through listener case 3 or case 0.
        this.mObserverUnityGameObjectName = GameObjectName;
        this.mObserverUnityFuncName = FuncName;

        // Refresh Available Account
        this.mShouldRefresh = true;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                npPlayGameSDK.setLogInDialog();
            }
        });
    }

    //Untiy調用，取得手機綁定狀態
    public void nsNewClient_GetPhoneBindingCheck(final String unityGameObjectName, final String callbackFuncName){
        // The reply target is kept in final parameters, not fields, so overlapping calls each
        // answer their own caller.
        Log.d("GetPhoneBindingCheck" , "**SDK** call nsNewClient_GetPhoneBindingCheck");
        NPPlayGameSDK.getInstance().getBindCheck(mActivity, new NPPlayGameSDK.onBindCheckListener() {
            @Override
            public void event(int code, String info) {
                Log.d("GetPhoneBindingCheck" , String.format("Code:%d" , code));
                Log.d("GetPhoneBindingCheck" , String.format("Message:%s" , info));
                Hashtable status = new Hashtable();
                status.put("code", code);
                status.put("info",info);
                JSONObject jsObject = getCallbackJson(status);
                try{
                    UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, jsObject.toString());
                    Log.d("GetPhoneBindingCheck" , "call unity callback");
                }catch (Exception e){
                    UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, "{code:-99, info:\"\"}");
                }
            }
        });
    }

    //Unity調用，顯示可用區域
    public void nsNewClient_GetPhoneAreaCode(final String unityGameObjectName, final String callbackFuncName){
       // Same per-call target pattern as the binding check; "data" is passed through as a string.
       NPPlayGameSDK.getInstance().getPhoneAreaCode(mActivity, new NPPlayGameSDK.onPhoneAreaCodeGetListener() {
           @Override
           public void event(int code, String info, String data) {
               Log.d("GetPhoneAreaCode" , String.format("Code:%d" , code));
               Log.d("GetPhoneAreaCode" , String.format("Message:%s" , info));
               Log.d("GetPhoneAreaCode" , String.format("Data:%s" , data));
               Hashtable status = new Hashtable();
               status.put("code", code);
               status.put("info",info);
               status.put("data",data);
               JSONObject jsObject = getCallbackJson(status);
               try{
                  UnityPlayer.UnitySendMessage(unityGameObjectName,callbackFuncName,jsObject.toString());
               }catch (Exception e){
                   UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, "{code:-99, info:\"\"}");
               }
           }
       });
    }

    //Unity調用，發送驗證碼
    public void nsNewClient_GetVerifyCodeCheck(final String unityGameObjectName, final String callbackFuncName, final String area, final String number){
        Log.d("GetVerifyCodeCheck" , String.format("Area:%s, Number:%s" , area, number));
        // The listener comes before area and number in this SDK call, unlike the order of this
        // method's parameters.
        NPPlayGameSDK.getInstance().getVerifyCodeCheck(mActivity, new NPPlayGameSDK.onVerifyCodeCheckListener() {
            @Override
            public void event(int code, String info) {
                Log.d("GetVerifyCodeCheck" , String.format("Code:%d" , code));
                Log.d("GetVerifyCodeCheck" , String.format("Message:%s" , info));
                Hashtable status = new Hashtable();
                status.put("code", code);
                status.put("info",info);
                JSONObject jsObject = getCallbackJson(status);
                try{
                    UnityPlayer.UnitySendMessage(unityGameObjectName,callbackFuncName,jsObject.toString());
                }catch (Exception e){
                    UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, "{code:-99, info:\"\"}");
                }
            }
        }, area, number);
    }

    //Unity調用，綁定帳號
    public void nsNewClient_BindPhoneAccount(final String unityGameObjectName, final String callbackFuncName, final String area, final String number, final String smsCode){
        Log.d("BindPhoneAccount" , String.format("Area:%s, Number:%s" , area, number));
        // area, number and smsCode are passed after the listener. The reply goes to the per-call
        // target, with the same -99 fallback.
        NPPlayGameSDK.getInstance().getBindPhoneAccount(mActivity, new NPPlayGameSDK.onBindPhoneAccountListener() {
            @Override
            public void event(int code, String info) {
                Log.d("BindPhoneAccount" , String.format("Code:%d" , code));
                Log.d("BindPhoneAccount" , String.format("Message:%s" , info));
                Hashtable status = new Hashtable();
                status.put("code", code);
                status.put("info",info);
                JSONObject jsObject = getCallbackJson(status);
                try{
                    UnityPlayer.UnitySendMessage(unityGameObjectName,callbackFuncName,jsObject.toString());
                }catch (Exception e){
                    UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, "{code:-99, info:\"\"}");
                }
            }
        },area, number, smsCode);
    }

    //Unity調用，取得版本號
    public String nsNewClient_GetBundleVersion(){
        String result = "";
        try{
           // Reads versionCode through the App singleton's context, so 42 is returned as "42". Any
           // failure, including an App instance that does not exist yet, is logged and returns "".
           Context context = App.getIntance().getBaseContext();
           PackageManager manager = context.getPackageManager();
           PackageInfo info = manager.getPackageInfo(
           context.getPackageName(), 0);
           result =   String.valueOf(info.versionCode);
       }catch (Exception e){
           Log.d("GetBundleVersion" , "Get Bundle Version Failed:"+e.getMessage());
       }
       return result;
    }

    // callback Json
    private JSONObject getCallbackJson(Hashtable table){
        // Copies every key/value pair into a new JSONObject, with key order following the
        // Hashtable's enumeration, which is not insertion order.
        try{
            JSONObject json = new JSONObject();
            Enumeration<?> e = table.keys();
            while (e.hasMoreElements()){
                String key = e.nextElement().toString();
                json.put(key, table.get(key));
            }
            // Any exception while copying makes this return null. Every caller then falls back to
            // the fixed -99 string when it calls toString.
            return  json;
        } catch (Exception exc){

        }

        return  null;
    }

    // unity Send callBack
    private void unityCallback(JSONObject jsObject){
        try{
            // Uses the observer fields as they are at send time, not as they were when the request
            // started.
            UnityPlayer.UnitySendMessage(this.mObserverUnityGameObjectName, this.mObserverUnityFuncName, jsObject.toString());
        }catch (Exception e){
            UnityPlayer.UnitySendMessage(this.mObserverUnityGameObjectName, this.mObserverUnityFuncName, "{code:-99, info:\"\"}");
        }
    }

    /**
     * 設定NPPlayGameSDK的事件監聽
     * 依事件更新登入狀態、Uid與Token，並將結果回傳Unity
     */
    private void initNPPlayGameSDK(){
        // Sign-in starts false and the service listener is registered here. Every login, binding,
        // switch, transfer and logout outcome passes through this single listener.
        this.mIsSignIn = false;
        this.npPlayGameSDK = NPPlayGameSDK.getInstance();
        npPlayGameSDK.setPlayGameServiceListener(new NPPlayGameSDK.onNPServiceListener() {
            @Override
            public void event(String action, int code, String message, Bundle bundle) {
                Log.d(TAG, "callback event code:" + code);
                Log.d(TAG, "callback event message:" + message);

                // The switch uses the enum constant's ordinal, its position in NPCallBackKeys, not
                // the raw code. Reordering that enum would send events to different cases.
                NPCallBackKeys key = NPCallBackKeys.valueOf(code);
                // 依事件在NPCallBackKeys中的序號處理
                switch (key.ordinal()) {
                    // A failure is reported only when a login reply is pending, and reporting
                    // clears both flags so a second failure stays silent.
                    case 0: { // 登入失敗
                        if (mShouldRefresh) {
                            mShouldRefresh = false;
                            mIsSignIn = false;
                            Hashtable status = new Hashtable();
                            status.put("code", -1);
                            status.put("info", "Login Error");
                            // callback
                            JSONObject jsObject = getCallbackJson(status);
                            unityCallback(jsObject);
                        }
                    }
                    break;
                    // Profile data is only stored. If it arrives after the token event, that
                    // event's reply carries the previous name and picture.
                    case 7: { // 使用者資料
                            mGooglePlayPicUrl = bundle.getString(NPPlayGameKeys.ICONIMAGEURL.toString());
                            mGooglePlayName = bundle.getString(NPPlayGameKeys.DISPLAYNAME.toString());
                    }
                    break;
                    // Stores the new uid and token, marks the user signed in and restarts the
                    // three-minute window. The reply, which includes the Google binding flag, is
                    // sent only when a login reply is pending.
                    case 3: { //  TOKEN Acquired SUCCESS
                            mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                            mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                            mIsSignIn = true;  // Login SUCCESS
                            // 紀錄現在時間
                            mTokenTime = new Timestamp(System.currentTimeMillis());
                            boolean IsGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());

                            if (mIsSignIn && mShouldRefresh) {
                                mShouldRefresh = false;
                                // callback
                                Hashtable status = new Hashtable();
                                status.put("code", 1);
                                status.put("uid", mNPGameUid);
                                status.put("token", mNPToken);
                                status.put("name", mGooglePlayName);
                                status.put("photo", mGooglePlayPicUrl);
                                status.put("binding",IsGooglePlayBinding);
                                JSONObject jsObject = getCallbackJson(status);
                                unityCallback(jsObject);
                            }
                    }
                    break; // Login Success && Token Acquired
                    // Informal login updates uid and token but leaves mIsSignIn and mTokenTime
                    // unchanged, and replies only to the dedicated informal-login target.
                    case 14: {  // 不記名帳號登入

                            mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                            mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                            boolean IsGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                            // callback
                            Hashtable status = new Hashtable();
                            status.put("code", 1);
                            status.put("type",  "InformalLogin");
                            status.put("uid", mNPGameUid);
                            status.put("token", mNPToken);
                            status.put("binding",IsGooglePlayBinding);
                            JSONObject jsObject = getCallbackJson(status);
                            // Hashtable already rejected any null put above, so jsObject is built
                            // before this check; the check only decides whether a target exists.
                            if (mInformalLoginUnityGameObjectName != null && mInformalLoginUnityFuncName != null
                                    && !mInformalLoginUnityGameObjectName.isEmpty() && !mInformalLoginUnityFuncName.isEmpty()) {
                                try{
                                    UnityPlayer.UnitySendMessage(mInformalLoginUnityGameObjectName, mInformalLoginUnityFuncName , jsObject.toString());
                                }catch (Exception e){
                                    UnityPlayer.UnitySendMessage(mInformalLoginUnityGameObjectName, mInformalLoginUnityFuncName, "{code:-99, info:\"\"}");
                                }
                            }
                    }
                    break;
                    // The logout reply is fixed text. This case leaves the stored uid, token and
                    // mIsSignIn as they were.
                    case 15: {   // 登出當前帳號
                            // callback
                            Hashtable status = new Hashtable();
                            status.put("code", 1);
                            status.put("info", "Log Out Success");
                            JSONObject jsObject = getCallbackJson(status);
                            if (mLogOutCurrentAccountGameObjectName != null && mLogOutCurrentAccountFuncName != null
                                    && !mLogOutCurrentAccountGameObjectName.isEmpty() && !mLogOutCurrentAccountFuncName.isEmpty()) {
                                try {
                                    UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, jsObject.toString());
                                } catch (Exception e) {
                                    UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, "{code:-99, info:\"\"}");
                                }
                            }
                    }
                    break;
                    // Binding, switch and transfer events are always sent to the shared observer,
                    // whether or not a login reply is pending.
                    case 10: {  // 綁定

                            mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                            mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                            boolean IsGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                            // callback
                            Hashtable status = new Hashtable();
                            status.put("code", 1);
                            status.put("type",  "Binding");
                            status.put("uid", mNPGameUid);
                            status.put("token", mNPToken);
                            status.put("binding",IsGooglePlayBinding);
                            // callback
                            JSONObject jsObject = getCallbackJson(status);
                            unityCallback(jsObject);
                    }
                    break;
                    // A successful switch replaces uid and token but does not set mIsSignIn or
                    // restart the token clock.
                    case 11: { // Switch Success
                        mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                        mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        boolean IsGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                        // callback
                        Hashtable status = new Hashtable();
                        status.put("code", 1);
                        status.put("type",  "Switch");
                        status.put("uid", mNPGameUid);
                        status.put("token", mNPToken);
                        status.put("binding",IsGooglePlayBinding);
                        JSONObject jsObject = getCallbackJson(status);
                        unityCallback(jsObject);
                    }break;
                    // A failed switch replies with code 0, while a switch error (case 16) replies
                    // with -1; Unity can tell the two apart only by code and info.
                    case 17: { // Switch Failed
                        Hashtable status = new Hashtable();
                        status.put("code", 0);
                        status.put("info", "Switch Failed");
                        JSONObject jsObject = getCallbackJson(status);
                        unityCallback(jsObject);
                    }break;

                    // Unity first gets the transfer reply, and then RefreshToken clears mIsSignIn.
                    // Because mShouldRefresh is not set here, the following token event restores
                    // the sign-in state without a second reply.
                    case 13: { // Transfer Account Success
                            mNPGameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                            mNPToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                            boolean IsGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                            // callback
                            Hashtable status = new Hashtable();
                            status.put("code", 1);
                            status.put("info", "Transfer Success");
                            status.put("uid", mNPGameUid);
                            status.put("token", mNPToken);
                            status.put("binding",IsGooglePlayBinding);
                            JSONObject jsObject = getCallbackJson(status);
                            unityCallback(jsObject);
                            nsNewClient_RefreshToken();
                    } break;
                    case 18: {  // Transfer Account Failed
                        Hashtable status = new Hashtable();
                        status.put("code", 0);
                        status.put("info", "Transfer Failed");
                        JSONObject jsObject = getCallbackJson(status);
                        unityCallback(jsObject);
                    } break;

                    case 16: { // Switch error
                            Hashtable status = new Hashtable();
                            status.put("code", -1);
                            status.put("info", "Switch error");
                            JSONObject jsObject = getCallbackJson(status);
                            unityCallback(jsObject);
                    } break;

                    // Any other ordinal, including informational events such as the profile-free
                    // ones, is ignored.
                    default:
                        break;
                }
            }
        });

    }

    // 取得FCM Token, Need Config Google Firebase TO Unity
    public void nsNewClient_GetFirebaseToken(final String GameObjectName, final String FuncName)
    {
        // Answers at once from the App singleton's stored status and token. A null token would
        // throw at Hashtable.put, before the -99 fallback can run.
        this.mFirebaseTokenUnityGameObjectName = GameObjectName;
        this.mFirebaseTokenUnityFuncName = FuncName;
        Hashtable status = new Hashtable();
        status.put("code", App.getIntance().mFirebaseStatusCode);
        status.put("token", App.getIntance().mFirebaseToken);
        JSONObject jsObject = getCallbackJson(status);
        try{
            UnityPlayer.UnitySendMessage(this.mFirebaseTokenUnityGameObjectName, this.mFirebaseTokenUnityFuncName, jsObject.toString());
        }catch (Exception e){
            UnityPlayer.UnitySendMessage(this.mFirebaseTokenUnityGameObjectName, this.mFirebaseTokenUnityFuncName, "{code:-99, info:\"\"}");
        }
    }

}
