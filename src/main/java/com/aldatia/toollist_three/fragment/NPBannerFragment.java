/*
 * Shows a banner tab in the tool list screen. When the view is created it asks the server for
 * banner data, and the reply builds one of two layouts: a swipeable pager with page dots (UI type
 * 2), or a split layout with a first picture and a scrolling image list (types 1, 3 and 4). The
 * type is parsed from NPPlayGameSDK.memo in onCreate. onCreate also registers listeners for
 * mail-read state, banner data, fast login and pre-login replies on one shared ToolListHttpClient,
 * and starts the mail-read request right away. A tapped banner is routed by its link type to a
 * browser confirm dialog, an in-fragment WebView, or a pre-registration query whose reply swaps
 * the content for a pre-registration page. The static clickable flag blocks repeated taps along
 * all these paths, and the spinner added by progressbar is removed when a reply, dialog or page
 * arrives.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImgListAdapter;
import com.aldatia.toollist_three.tool.NPPagerAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPPreRegistrationPage;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onAttach stores the activity, onCreate reads the layout type and
 * sizes and registers the listeners, and onCreateView sends the banner request and builds empty
 * containers. The banner reply then fills those containers with data.
 */
public class NPBannerFragment extends Fragment {

    private static final String TAG = "ToollistBannerPage";
    /**
     * Host activity stored by onAttach. It is the Context for every view, dialog, HTTP client and
     * event object created here, so it must be set before onCreate runs.
     */
    private Activity mAct;

    private NPPagerAdapter npPagerAdapter;
    private NPImgListAdapter npImgListAdapter;

    private ViewPager viewPager = null;
    private ImageView firstpartPiciv = null;
    private String firstparturl = null; //URL of the first-half picture
    private String firstpartPreAppID = ""; //pre-registration app id of the first-half picture
    /**
     * Starts at 2 so that, until banner data arrives, a tap on the first picture only sets
     * clickable back to true and opens nothing.
     */
    private int firstpartlinktype =2;
    private RelativeLayout firstpartPicsv = null;
    private LinearLayout secondpartPicsv = null;
    private RelativeLayout baseLodingRelativeLayout = null;
    private ImageView secondpartPiciv = null;
    private ListView secondpartPiclv = null;
    /**
     * PreAppID of the banner tapped most recently with link type 4. The pre-registration page
     * built after the pre-login reply receives it through createBindingView.
     */
    private String mPreAppID="";
    /**
     * Static, so its value is shared by every instance of this fragment and outlives a destroyed
     * view. A stale false from an earlier view is cleared at the end of initFragmentUI.
     */
    public static Boolean clickable = true;

    /**
     * Index of the pager page last selected. In type 2, webviewcheck loads the URL of this entry,
     * and eventTrackBanner logs this entry in every type. It goes back to 0 in onDestroyView.
     */
    private int currentItem = 0;
    /**
     * Built by processBannerJsonData and sorted by index. The same list object is handed to the
     * pager or list adapter, and each entry also holds its own page dot view.
     */
    private List<NPBannerData> npBannerDataList = null;

    private RelativeLayout bannerFragmentLayout = null;
    private NPDialogFragment npDialogFragment = null;
    private int bannerWidth;
    private int bannerHeight;

    /**
     * Both stay -1 unless onCreate finds arguments. They are passed unchanged to each
     * NPPreRegistrationPage.
     */
    private int bannershortside=-1;
    private int bannerlongside=-1;

    /**
     * Last DataString from the pre-login listener. It is static, so it survives into the next
     * instance of the fragment.
     */
    private static String binddata = "";
    /**
     * 100 until a pre-login reply arrives; set to 0 for reply code -103 and to 1 for reply code 1.
     * createBindingView then receives it together with binddata.
     */
    private int bindsuccess=100;
    private NPPreRegistrationPage npPreRegistrationPage = null;
    private View preRegistrationView = null;
    private int npToolListOrientation;

    /**
     * Layout selector: 2 is the pager; 1, 3 and 4 are the split list, and 4 adds a fast-login
     * picture above the list. Any other value gives only the background.
     */
    private int BanPicUItype=0;
    public static String PreAppID="";


    private ToolListHttpClient toollistHttpclient;

    private String weburl="";
    private String listweburl="";

    private WebView mWebView = null;

    private ProgressBar progressBar = null;

    private LinearLayout dotLinearLayout = null;
    private LinearLayout divideLinearLayout = null;

    //Handler for processing data
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    @Override
    public void onAttach(Context activity) {  // attach written method , version 6.0 versions above
        // super.onAttach(Context) can pass the call on to the Activity overload below, so both
        // overloads may run for one attach.
        super.onAttach(activity);
        if (activity instanceof Activity){
            mAct =(Activity) activity;
        }
    }


    @Override
    public void onAttach(Activity activity) {  // method attach is deprecated , version 6.0 situations of the following
        super.onAttach(activity);
        // Below API 23 this overload stores the activity; from API 23 on, the Context overload
        // does it.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            mAct = activity;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memo must be non-null, non-empty and free of spaces before it is parsed. Any other
        // non-numeric text falls back to type 0, as does a value other than 1 to 4, which leaves
        // only the background in the layout.
        if(NPPlayGameSDK.memo!=null&&NPPlayGameSDK.memo.compareTo("")!=0&&!NPPlayGameSDK.memo.contains(" ")) {
            try {
                BanPicUItype = Integer.parseInt(NPPlayGameSDK.memo);
            } catch (NumberFormatException e) {
                BanPicUItype = 0;
            }
        } else {
            BanPicUItype=0;
        }
        Log.d("memotest ", "memo = " + NPPlayGameSDK.memo);

        // Without arguments the banner sizes and orientation stay 0, and the short and long sides
        // stay -1.
        if (getArguments() != null) {
            bannerWidth = getArguments().getInt("bannerWidth");
            bannerHeight = getArguments().getInt("bannerHeight");
            npToolListOrientation = getArguments().getInt("npToolListOrientation");

            Log.d(TAG, "bannerWidth = " + bannerWidth + ", bannerHeight = " + bannerHeight);

            // In portrait, width is the short side. A 1080 x 1920 portrait banner gives short
            // side 1080 and long side 1920.
            if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            } else {
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }

        }
        // The first create call builds the shared client and later calls reuse it. Only the
        // mail-read call sends a request at once; the others just register listeners. Those
        // listeners must be in place before onCreateView sends the banner request.
        createMailIsReadHttpClient();
        createBannerHttpClient();
        createMemberHttpClient();
        PreBind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request goes out before initFragmentUI builds the containers. processBannerJsonData
        // later fills the containers that initFragmentUI made for the current BanPicUItype.
        aldaTiaToollistApiConnection(ToolListCommandType.GetToollistBanner);
        return initFragmentUI();
    }

    /**
     * Registers the mail-read listener and then requests the data, so the listener is already set
     * when the reply comes. Code 1 is parsed, -99 is ignored, and any other code is only logged.
     */
    public void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        // The mail is read the call back function
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int code, String MessageString, String DataString, int commandType) {

                switch (code) {
                    case -99:
                        break;
                    case 1:
                        processMailIsCheckJsonData(DataString, commandType);
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }

            }

        });

        toollistHttpclient.getMailIsCheckData();
    }
    // Get the mail is read the call back function of the resolution
    private static void processMailIsCheckJsonData(String DataString, int commandType) {
        try {
            JSONObject MailIsChecksJson = new JSONObject(DataString);
            JSONArray MailIsChecksJsonArray = MailIsChecksJson.getJSONArray("ResultObj");
            JSONObject mailIsCheckElementJson = MailIsChecksJsonArray.getJSONObject(0);
            NPToolListActivity.isRead = mailIsCheckElementJson.getString("isRead");// isRead value handed to the main activity
            Log.i("ToolClient", "isRead num = "+ NPToolListActivity.isRead);

        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }



    /**
     * Only reply code 1 is processed; every other code is logged and then dropped.
     */
    private void createBannerHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setBannerHttpListener(new ToolListHttpClient.OnBannerHttpListener() {
            @Override
            public void onEvent(int code, String MessageString, String DataString, int commandType) {
                switch (code) {
                    case 1:
                        // An answer that comes after the tab was left finds no views to fill.
                        if (getView() != null) {
                            processBannerJsonData(DataString, commandType);
                        }
                        break;
                    default:
                        Log.d(TAG, "callback code default");
                        break;
                }
            }
        });

    }

    /**
     * Handles replies to member commands. Only the FastLogin command is acted on: code 1 opens the
     * returned link, and any other code shows the code in a toast.
     */
    private void createMemberHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {

            @Override
            public void onEvent(final int resultCode, String MessageString, String DataString, final int commandType) {
                switch (resultCode) {
                    case 1:
                        if (commandType == ToolListCommandType.FastLogin.getIntValue()) {
                            processFastLoginJsonData(DataString, commandType);
                        }
                        break;
                    default:
                        // runOnUiThread makes sure the toast is shown on the main thread, whatever
                        // thread delivers the callback.
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (commandType == ToolListCommandType.FastLogin.getIntValue()) {
                                    Toast.makeText(mAct, "fast login err"+resultCode, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        Log.d(TAG, "callback code default");
                        break;
                }
            }

        });
    }

    /**
     * The reply's Msg field holds a URL, which is opened with ACTION_VIEW. A missing field, bad
     * JSON or no matching activity all end in the catch, which only logs.
     */
    private void processFastLoginJsonData(String DataString, int commandType){
        try {
            NPGameLog.d(TAG, "MemberJson = " + DataString);
            JSONObject fastLoginMemeberJson = new JSONObject(DataString);
            String FastLoginUrl = fastLoginMemeberJson.getString("Msg");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FastLoginUrl)));

        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /**
     * Registers the handler for pre-login replies, which follow queryPREDialogData calls made when
     * a link type 4 banner is tapped. Codes -103 and 1 store the result and show the
     * pre-registration page for the current layout. Codes -1 and -2 show the server message and
     * accept taps again.
     */
    public void PreBind() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener() {
            @Override
            public void onEvent(int code, String MessageString, String DataString, int commandType) {

                // The spinner from progressbar is removed first, for every reply code, so even an
                // unhandled code does not leave it on screen.
                if (progressBar != null) {
                    bannerFragmentLayout.removeView(progressBar);
                    bannerFragmentLayout.removeView(baseLodingRelativeLayout);
                    progressBar = null;
                }
                switch (code) {

                    case -103:
                        bindsuccess = 0;
                        binddata = DataString;

                        // Types 1, 3 and 4 share one handler, so the two checks pick at most one
                        // page; any other type shows nothing.
                        if (BanPicUItype == 2) {  //Banner pager UI
                            showPreRegistrationOverPager();
                        }

                        if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {  //image list UIs
                            showPreRegistrationOverList();
                        }

                        break;

                    case 1:
                        bindsuccess = 1;
                        binddata = DataString;

                        if (BanPicUItype == 2) {  //Banner pager UI
                            showPreRegistrationOverPager();
                        }

                        if (BanPicUItype == 1 || BanPicUItype == 3 || BanPicUItype == 4) {  //image list UIs
                            showPreRegistrationOverList();
                        }

                        break;

                    case -1:
                        Toast.makeText(mAct,MessageString,Toast.LENGTH_LONG).show();
                        clickable = true;
                        break;

                    case -2:
                        Toast.makeText(mAct,MessageString,Toast.LENGTH_LONG).show();
                        clickable = true;
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Parses the banner reply into npBannerDataList and attaches it to the pager or list. Data is
     * a string that holds a JSON array. Each element gives one NPBannerData with an ImageView
     * sized for the layout and a dot view. An exception part-way through keeps the entries already
     * added and skips the sort, and the adapter is still attached.
     */
    private void processBannerJsonData(String DataString, int commandType) {
        NPBannerData npBannerData = null;
        if (npBannerDataList == null) {
            npBannerDataList = new ArrayList<>();
        }
        try {
            NPGameLog.d(TAG, "BannerJson = " + DataString);
            JSONObject BannerJson = new JSONObject(DataString);
            JSONArray BannerJsonArray = new JSONArray(BannerJson.getString("Data"));
            for (int i = 0; i < BannerJsonArray.length(); i++) {
                JSONObject bannerElementjson = new JSONObject(BannerJsonArray.get(i).toString());
                npBannerData = new NPBannerData();
                // Link type 5 entries get index 255, so the ascending sort below puts them after
                // every entry with a smaller Index.
                if (bannerElementjson.getInt("LinkType") == 5) {
                    npBannerData.setIndex(255);
                } else {
                    npBannerData.setIndex(bannerElementjson.getInt("Index")); // Banner order
                }
                npBannerData.setBannerUrl(bannerElementjson.getString("PicUrl"));   //Banner imgUrl
                npBannerData.setWebViewUrl(bannerElementjson.getString("Url"));   // Banner url of the connection to open
                npBannerData.setLinkType(bannerElementjson.getInt("LinkType"));  //Linktype
                npBannerData.setPreAppID(bannerElementjson.getString("PreAppID"));   //PreAppID

                ImageView imageView = new ImageView(mAct);
                // Sizes are integer pixels derived from the banner size. For type 1, a 1920 x 1080
                // landscape banner gives 960 x 270 images, and a 1080 x 1920 portrait banner gives
                // 1080 x 240.
                if(BanPicUItype==2) {  //Banner pager UI

                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));

                } else if(BanPicUItype==1) {//  BanUi1
                    if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth/2, bannerHeight/4));
                    } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, (int) (bannerHeight * 0.125)));
                    }
                } else if(BanPicUItype==3) {  //  BanUi3
                    if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Type 3 shows larger images: landscape 1920 x 1080 gives 960 x 540, and
                        // portrait 1080 x 1920 gives 1080 x 480.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth/2, bannerHeight/2));
                    } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight/4));
                    }

                } else if(BanPicUItype==4) {  //  BanUi4
                    if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Integer division comes before the multiplication: 1080 / 7 = 154, and
                        // 154 * 2 = 308. In portrait, 1920 / 7 = 274.
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth/2, bannerHeight/7*2));
                    } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight/7));
                    }

                }

                // The already set of imageview to put into npBannerData
                npBannerData.setImageView(imageView);
                // The already set of dotview to put into npBannerData
                npBannerData.setDotView(new View(mAct));
                // NpBannerData the combined use npBannerDataList
                this.npBannerDataList.add(npBannerData);
                Log.d("abc", "npBannerDataList size = " + npBannerDataList.size());
                Log.d("abc", "npBannerDataList BannerUrl = " + npBannerDataList.get(i).getBannerUrl());
            }//end for loop

            // The first picture takes entry 0 in server order, because the sort has not run yet.
            // With an empty Data array, get(0) throws, and the catch skips both this block and the
            // sort.
            if(BanPicUItype==1 || BanPicUItype==3 || BanPicUItype==4) {  //show two imglist
                NPToolListActivity.npBitmapUtils.disPlay(firstpartPiciv, npBannerDataList.get(0).getBannerUrl());  //The user click on the left show one of the picture link
                firstpartlinktype = npBannerDataList.get(0).getLinkType();  //The user click on the left show the picture link type
                firstparturl = npBannerDataList.get(0).getWebViewUrl();  //The user click on the left show the picture link
                firstpartPreAppID = npBannerDataList.get(0).getPreAppID();  //The user click on the left show the picture preappid
                for (int i = 0; i < npBannerDataList.size(); i++) {
                    // Only the first link type 5 entry is used. Its image goes into
                    // secondpartPiciv, which initFragmentUI creates only for type 4.
                    if (npBannerDataList.get(i).getLinkType() == 5) {  //show the right two picture link
                        NPToolListActivity.npBitmapUtils.disPlay(secondpartPiciv, npBannerDataList.get(i).getBannerUrl());
                        break;
                    }
                }
            }

            // Ascending by index. Collections.sort is stable, so entries with the same index keep
            // the server order.
            Collections.sort(this.npBannerDataList, new Comparator<NPBannerData>() {
                @Override
                public int compare(NPBannerData o1, NPBannerData o2) {
                    return (o1.getIndex() - o2.getIndex());
                }
            });

        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }

        if(BanPicUItype==2) {

            //viewpager adapter
            if (npPagerAdapter == null) {
                npPagerAdapter = new NPPagerAdapter(mAct, this.npBannerDataList);  //The npBannerDataList into npPagerAdapter in use

                npPagerAdapter.setPreEventListener(new NPPagerAdapter.OnPreEventListener() {
                    @Override
                    public void onProcessDoneEvent(int status, String action, int linktype, String preAppID, String linkUrl, long msec) {
                        Log.d("listimgUrl", "PreAppID = " + preAppID);
                        switch (linktype) {
                            case 1:
                                //  open URL
                                progressbar();   // set the progress bar marked keywords
                                webcheck(linkUrl);
                                break;

                            case 2:
                                // Do nothing
                                clickable = true;
                                break;

                            case 3:
                                // To show the web page
                                progressbar();// set the progress bar marked keywords
                                webviewcheck(linkUrl);
                                break;

                            case 4:
                                // Appointment API
                                mPreAppID = preAppID;//Ad preappid
                                progressbar();
                                // The reply comes back through the PreBind listener, which removes
                                // the spinner and shows the pre-registration page.
                                toollistHttpclient.queryPREDialogData(preAppID);
                                // The page dots are removed here so they do not sit over the
                                // pre-registration page that showPreRegistrationOverPager adds later.
                                bannerFragmentLayout.removeView(dotLinearLayout);
                                eventTrackBannerPre(Integer.toString(BanPicUItype));

                                break;

                        }

                    }
                });


            }

            viewPager.setAdapter(npPagerAdapter);

            // onPageChangeListener keeps currentItem and the dot colours in step with the visible
            // page.
            viewPager.addOnPageChangeListener(onPageChangeListener);


            // One dot per entry, in sorted order. Cell width and dot size follow the long side:
            // for 1920 that is a 48 px cell (1920 / 40) and a 29 px square dot (1920 / 65). Dot 0
            // starts black because the pager opens on page 0.
            for (int i = 0; i < this.npBannerDataList.size(); i++) {
                //Banner design is good of small circle
                RelativeLayout bannerDotLayout = new RelativeLayout(mAct);
                bannerDotLayout.setGravity(Gravity.CENTER);
                if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bannerDotLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 40, ViewGroup.LayoutParams.MATCH_PARENT));
                } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    bannerDotLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 40, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                dotLinearLayout.addView(bannerDotLayout);

                View dotView = npBannerDataList.get(i).getDotView();
                if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 65, bannerWidth / 65));
                } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    dotView.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 65, bannerHeight / 65));
                }
                if (i == 0) {
                    dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
                } else {
                    dotView.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
                }
                bannerDotLayout.addView(dotView);
            }
        }else if(BanPicUItype==1 || BanPicUItype==3 || BanPicUItype==4){
            // Built once per view, like the pager adapter. Its listener routes link types the same
            // way the first picture's click handler does.
            if (npImgListAdapter == null) {

                npImgListAdapter = new NPImgListAdapter(mAct, this.npBannerDataList);   //The npBannerDataList into npImgListAdapter in use


                npImgListAdapter.setPreEventListListener(new NPImgListAdapter.OnPreEventListListener() {

                    @Override
                    public void onProcessListDoneEvent(int status, String action, int linktype, String preAppID, String linkUrl, long msec) {
                        Log.d("listimgUrl", "BanPicUItype = " + BanPicUItype);
                        Log.d("listimgUrl", "bantype = " + linktype);
                        Log.d("listimgUrl", "listimgUrl = " + linkUrl);
                        switch (linktype) {
                            case 1:
                                //open URL
                                progressbar();
                                webcheck(linkUrl);
                                break;

                            case 2:
                                // Do nothing
                                clickable = true;
                                break;

                            case 3:
                                // To show the web page
                                if(clickable){
                                    Log.d("clickable", "true");
                                }

                                if(!clickable){
                                    Log.d("clickable", "false");
                                }
                                progressbar();
                                webviewcheck(linkUrl);
                                break;

                            case 4:
                                // Appointment API
                                mPreAppID = preAppID;//Ad preappid
                                progressbar(); // set the progress bar marked keywords
                                toollistHttpclient.queryPREDialogData(preAppID);
                                eventTrackBannerPre(Integer.toString(BanPicUItype));
                                break;
                        }

                    }
                });
            }

            // The list and the pager adapter share npBannerDataList, so the list shows the entries
            // already sorted by index.
            secondpartPiclv.setAdapter(npImgListAdapter);


        }//BanUI1 and BanUI4

        // The loading spinner, if any, is removed once the banner data has been applied, even if
        // parsing failed.
        if(progressBar != null){
            bannerFragmentLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }
    }

               

    /**
     * Sends a tool list command with -1 and an empty string as the extra arguments. It is used for
     * the banner fetch and for fast login, whose replies reach the banner and member listeners.
     */
    private void aldaTiaToollistApiConnection (ToolListCommandType toollistCommand){
        toollistHttpclient.toolListHttpConnection(mAct, toollistCommand, -1, "");
    }
    
    //ViewPager slide page monitor
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Every dot is repainted on each selection, so exactly one dot is black even after
            // jumping several pages.
            currentItem = position;
            for (int i = 0; i < npBannerDataList.size(); i++) {
                if (i == position) {
                    npBannerDataList.get(position).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
                } else {
                    npBannerDataList.get(i).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    };



    /**
     * Builds the root layout for the current BanPicUItype and returns it as the fragment view. It
     * reuses a root that progressbar or another method may already have created. Type 2 gets a
     * pager with a bottom dot bar; types 1, 3 and 4 get the split layout; any other type gets only
     * the background.
     */
    private View initFragmentUI (){


        if (bannerFragmentLayout == null){
            bannerFragmentLayout = new RelativeLayout(mAct);
        }
        bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
        RelativeLayout.LayoutParams bannerFragmentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerFragmentLayout.setLayoutParams(bannerFragmentLayoutParams);
        if(BanPicUItype==2) {
            if (viewPager == null) {
                viewPager = new ViewPager(mAct);
            }
            RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            viewPager.setLayoutParams(viewPagerParams);
            viewPager.setFocusable(true);

            bannerFragmentLayout.addView(viewPager);

            // The dot bar stays empty here; processBannerJsonData adds the dots once the entry
            // count is known. Alignment to the bottom and 25 px of bottom padding keep it over the
            // lower edge of the pager.
            dotLinearLayout = new LinearLayout(mAct);
            RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dotLinearLayout.setLayoutParams(dotLayoutParams);
            dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            dotLinearLayout.setGravity(Gravity.CENTER);
            dotLinearLayout.setPadding(5,5,5,25);

            bannerFragmentLayout.addView(dotLinearLayout);


        }else if(BanPicUItype==1||BanPicUItype==3||BanPicUItype==4){



            // Horizontal in landscape (left and right halves) and vertical in portrait (top and
            // bottom halves), both centred in the root.
            divideLinearLayout = new LinearLayout(mAct);
            RelativeLayout.LayoutParams divideLinearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            divideLinearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            divideLinearLayout.setLayoutParams(divideLinearLayoutParams);
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                divideLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                divideLinearLayout.setGravity(Gravity.CENTER);
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                divideLinearLayout.setOrientation(LinearLayout.VERTICAL);
                divideLinearLayout.setGravity(Gravity.CENTER);
            }
            bannerFragmentLayout.addView(divideLinearLayout);


            //the first half of the little marketing drawings
            if (firstpartPicsv == null) {
                firstpartPicsv = new RelativeLayout(mAct);
            }
            LinearLayout.LayoutParams firstpartPicsvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Landscape gives a half-width, full-height area, for example 960 x 1080 for a 1920 x
            // 1080 banner. Portrait gives a full-width, half-height area: 1080 x 960 for 1080 x
            // 1920. All three list types use the same half height.
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                firstpartPicsvParams.width = (bannerWidth/2);
                firstpartPicsvParams.height = bannerHeight;
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                firstpartPicsvParams.width = bannerWidth;

                 if(BanPicUItype==1) {
                    firstpartPicsvParams.height = bannerHeight / 2;
                 }else if(BanPicUItype==3){
                     firstpartPicsvParams.height = bannerHeight / 2;
                 }else if(BanPicUItype==4){
                     firstpartPicsvParams.height = bannerHeight / 2;
                 }

            }
            firstpartPicsv.setLayoutParams(firstpartPicsvParams);
            divideLinearLayout.addView(firstpartPicsv);


            if (firstpartPiciv == null) {
                firstpartPiciv = new ImageView(mAct);

            }

            // If the list adapter has flagged a click, taps are accepted again and the flag is
            // cleared, so it is used only once.
            if(NPImgListAdapter.imglistclick==true){
                clickable = true;

                NPImgListAdapter.imglistclick = false;
            }

            firstpartPiciv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickable){
                        Log.d("clickable", "true");
                    }

                    if(!clickable){
                        Log.d("clickable", "false");
                    }


                    // clickable is a static debounce flag. An accepted tap sets it to false. It
                    // becomes true again on link type 2, on either button of the browser dialog,
                    // when the pre-registration query fails or its page closes, in refreshPage,
                    // and at the end of initFragmentUI.
                    if(clickable){

                        clickable = false;

                        // Link types 1 and 3 act only when a URL has been loaded. Types 2 and 4
                        // act even while firstparturl is still null.
                        if (firstparturl != null){//imgList URL open the Ad URL href


                            if (firstpartlinktype ==1) {

                                progressbar();
                                webcheck(firstparturl);
                            }
                            if (firstpartlinktype ==3) {

                                progressbar();
                                webviewcheck(firstparturl);
                            }

                         }
                        //Do nothing
                        if (firstpartlinktype ==2) {


                            clickable = true;
                          }

                        // The pre-login reply for this query reaches the PreBind listener, which
                        // shows the page over the list with mPreAppID set here.
                        if (firstpartlinktype ==4) {
                            // pre-registration of the first picture
                            mPreAppID = firstpartPreAppID; //imgList  preappid
                            progressbar();

                            toollistHttpclient.queryPREDialogData(firstpartPreAppID);



                            //event
                            eventTrackBannerPre(Integer.toString(BanPicUItype));  //banner click

                        }

                    }
                }
            });
            // The picture uses the same parameters object as its container, so it fills the whole
            // first half.
            firstpartPiciv.setLayoutParams(firstpartPicsvParams);


            firstpartPicsv.setGravity(Gravity.CENTER);
            firstpartPicsv.addView(firstpartPiciv);
            // Drops any leftover spinner or WebView and, when a WebView was present, accepts taps
            // again before the list half is built.
            refreshPage();

            //Right/lower half: optional fast-login picture above the banner list
            if(secondpartPicsv == null){
                secondpartPicsv= new LinearLayout(mAct);
            }
            secondpartPicsv.setOrientation(LinearLayout.VERTICAL);
            //the marketing of the right/down half around to fill your entire screen
            RelativeLayout.LayoutParams secondpartPicsvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                firstpartPicsvParams.width = (bannerWidth/2);
                firstpartPicsvParams.height = bannerHeight;
            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                firstpartPicsvParams.width = bannerWidth;
                if(BanPicUItype==1) {
                    firstpartPicsvParams.height = bannerHeight / 2;
                }else if(BanPicUItype==3){
                    firstpartPicsvParams.height = bannerHeight / 2;
                }else if(BanPicUItype==4){
                    firstpartPicsvParams.height = bannerHeight / 2;
                }
            }
            secondpartPicsv.setLayoutParams(secondpartPicsvParams);

            // The fast-login picture exists only in type 4. Its height is 2/7 of the banner height
            // in landscape (308 of 1080) and 1/7 in portrait (274 of 1920). The initial 1/8 value
            // is replaced in either orientation.
            if(BanPicUItype==4) {
                if (secondpartPiciv == null) {
                    secondpartPiciv = new ImageView(mAct);
                }

                RelativeLayout.LayoutParams secondpartPicivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bannerHeight / 8));
                if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    secondpartPicivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight / 7 * 2);
                } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    secondpartPicivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight / 7);
                }
                // This handler does not check or change clickable. The positive button sends the
                // FastLogin command, and its reply reaches the member listener, which opens the
                // returned URL.
                secondpartPiciv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //To show the tips view

                        Log.i(TAG, "one click login in banner");

                        final NPDialogFragment npDialogFragment = new NPDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
                        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
                        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
                        npDialogFragment.setArguments(bundle);
                        // The dialog cannot be cancelled, so only its two buttons close it.
                        npDialogFragment.setCancelable(false);

                        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                npDialogFragment.dismiss();


                            }
                        });

                        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                eventTrackBannerFastLogin();
                                aldaTiaToollistApiConnection(ToolListCommandType.FastLogin);

                                npDialogFragment.dismiss();
                            }
                        });

                        npDialogFragment.show(mAct.getFragmentManager(), "TAG");



                    }
                });
                secondpartPiciv.setLayoutParams(secondpartPicivParams);
                secondpartPicsv.addView(secondpartPiciv);
            }

            if(secondpartPiclv==null){
                secondpartPiclv = new ListView(mAct);

            }


            // In landscape type 4 the list takes 5/7 of the height (154 * 5 = 770 of 1080) under
            // the 308 px picture; other landscape types fill the height. In portrait, type 4 uses
            // (1920 / 14) * 5 = 685 and the others take half, 960.
            RelativeLayout.LayoutParams secondPartPiclvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bannerHeight * 3 / 4));
            if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(BanPicUItype==4) {
                    secondPartPiclvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight / 7 * 5);
                }else{
                    secondPartPiclvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

            } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if(BanPicUItype==4){
                    secondPartPiclvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bannerHeight/14)*5);
                }else{
                    secondPartPiclvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (bannerHeight/2));
                }

            }

            // With no divider height, the list images stack without gaps.
            secondpartPiclv.setDividerHeight(0);
            secondpartPiclv.setLayoutParams(secondPartPiclvParams);



            secondpartPicsv.addView(secondpartPiclv);
            divideLinearLayout.addView(secondpartPicsv);



        }//imglist


        // A new view always starts with taps enabled, whatever a previous view left behind.
        clickable = true;

        return bannerFragmentLayout;

    }

    /**
     * Builds the pre-registration page from the latest bindsuccess, binddata and mPreAppID, and
     * puts it in place of the pager. Code 0 from the page puts the pager and its dots back.
     */
    public void showPreRegistrationOverPager()
    {
        //BanPicUItype==2 banner UI
        npPreRegistrationPage = new NPPreRegistrationPage(mAct,npToolListOrientation, bannershortside, bannerlongside,NPGameInfo.toollistPreListener,new NPPreRegistrationPage.OnPreRegListener() {
            @Override
            public void onEvent(int code, String MessageString) {
                switch (code) {
                    case 0:
                        bannerFragmentLayout.removeView(preRegistrationView);
                        bannerFragmentLayout.addView(viewPager);
                        bannerFragmentLayout.addView(dotLinearLayout);
                        break;

                    case 1:
                        break;
                }
            }
        });
        // Uses bindsuccess and binddata from the pre-login reply just stored by the caller, and
        // the PreAppID of the tapped banner.
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess, binddata, mPreAppID);
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);

        }

        // The dots were already removed when the link type 4 banner was tapped, so only the pager
        // needs removing here. Code 0 from the page adds the pager and the dots back.
        bannerFragmentLayout.removeView(viewPager);
        bannerFragmentLayout.removeView(divideLinearLayout);
        bannerFragmentLayout.addView(preRegistrationView);

    }

    /**
     * Shows the pre-registration page in place of the split layout for types 1, 3 and 4. Code 0
     * from the page puts the split layout back and accepts taps again.
     */
    public void showPreRegistrationOverList()
    {
        //BanPicUItype==1, 3 or 4 imgList UI

        npPreRegistrationPage = new NPPreRegistrationPage(mAct,npToolListOrientation, bannershortside, bannerlongside,NPGameInfo.toollistPreListener,new NPPreRegistrationPage.OnPreRegListener() {
            @Override
            public void onEvent(int code, String MessageString) {
                switch (code) {
                    case 0:
                        bannerFragmentLayout.removeView(preRegistrationView);
                        bannerFragmentLayout.addView(divideLinearLayout);
                        clickable = true;
                        break;

                    case 1:
                        break;
                }
            }
        });
        preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess, binddata, mPreAppID);
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);

        }
        bannerFragmentLayout.removeView(secondpartPiclv);//imgList
        // Removing divideLinearLayout takes the first picture and the list off the root together.
        bannerFragmentLayout.removeView(divideLinearLayout);
        bannerFragmentLayout.addView(preRegistrationView);

    }


    // Asks before opening the URL in the external browser
    private void webcheck(final String weburl) {

        if(progressBar!=null)
        {
            if (bannerFragmentLayout == null) {

                bannerFragmentLayout = new RelativeLayout(mAct);
            }

            bannerFragmentLayout.removeView(progressBar);


            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }

        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        npDialogFragment.setCancelable(false);

        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                clickable = true;
                npDialogFragment.dismiss();


            }
        });

        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                //event
                eventTrackBannerLink("2",weburl,Integer.toString(BanPicUItype));  //banner click
                String url = "";
                if (!weburl.contains("http"))
                    url = "http://" + weburl;
                else
                    url = weburl;


                clickable = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                npDialogFragment.dismiss();
            }
        });

        npDialogFragment.show(mAct.getFragmentManager(), "TAG");






    }

    /**
     * Shows a link inside the fragment in a full-size WebView laid over the current content. Type
     * 2 loads the URL of the entry at currentItem and ignores the argument. Types 1, 3 and 4 load
     * the argument. refreshPage later takes the view down and pauses it.
     */
    private void webviewcheck(String weburl) {
        if (mWebView == null) {
            mWebView = new WebView(mAct);
        }
        //webview support using system language development settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the tool list language is applied again before a WebView is created or
            // shown.
            NPToolUtils.settingToolListLanguage(mAct);
        }
        // Toolist required in the upper right corner Webview can correctly show the URL
        mWebView.setId(WebView.generateViewId());


        RelativeLayout.LayoutParams mWebviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(mWebviewParams);

        WebSettings settings = mWebView.getSettings();
        // JavaScript is on, and multiple windows are supported, so a window.open call from the
        // page reaches onCreateWindow in webChromeClient.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); // Support zoom
        settings.setBuiltInZoomControls(true); // Show zoom control
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);

        // Fit the page content to the screen width
        settings.setLoadWithOverviewMode(true);

        //webview  support external connections and passivity
        settings.setSupportMultipleWindows(true);

        mWebView.requestFocus();
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(webChromeClient);

        if(BanPicUItype==2) {
            //webview Load url link to show the link website
            mWebView.loadUrl(npBannerDataList.get(currentItem).getWebViewUrl());
        }
        if(BanPicUItype==1 || BanPicUItype==3 || BanPicUItype==4) {

            mWebView.loadUrl(weburl);

        }
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }

        // The WebView is added last, so it is drawn above the pager or list until refreshPage
        // removes it.
        bannerFragmentLayout.addView(mWebView);



        // The spinner is removed as soon as loading starts, not when the page finishes.
        if (progressBar != null) {
            bannerFragmentLayout.removeView(progressBar);
            bannerFragmentLayout.removeView(baseLodingRelativeLayout);
            progressBar = null;
        }




        // eventTrackBanner logs the URL of the entry at currentItem in every type, while
        // eventTrackBannerLink logs the weburl argument with subtype 1.
        eventTrackBanner(npBannerDataList.get(currentItem).getWebViewUrl(),"Banner");
        eventTrackBannerLink("1",weburl,Integer.toString(BanPicUItype));  //banner click webview.

    }


    /**
     * Keeps navigation inside the same WebView unless isNeedToOpenApp has handed the URL to
     * another app. Returning true in both cases stops the WebView from loading the URL on its own
     * as well.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isNeedToOpenApp(url))
                return true;
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            // WebResourceRequest.getUrl exists from API 21. Below that, the request's string form
            // is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            if (isNeedToOpenApp(url))
                return true;
            view.loadUrl(url);
            return true;
        }

    };


    /**
     * Shows JavaScript alerts as dialogs and opens new windows in an added WebView.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            Log.d(TAG, message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setCancelable(true)
                    .show();
            // The alert is confirmed at once, so page script continues without waiting for the
            // user to close the dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,Message resultMsg) {

            // The new window's WebView is added to the root without layout parameters. Passing it
            // through the transport message lets the engine load the new window's content into it.
            final WebView newWebView = new WebView(getActivity());
            bannerFragmentLayout.addView(newWebView);

            // createWindow it!
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();



            return true;
        }
    };



    /**
     * Adds a full-size loading layer with a centred spinner over the current content. Callers rely
     * on a later removal (in webcheck, webviewcheck, the pre-login handler or the banner handler)
     * to detach both views and set progressBar to null before the next call.
     */
    public void progressbar(){

        if(progressBar==null){

            progressBar = new ProgressBar(mAct);
        }

        if (baseLodingRelativeLayout == null) {
            baseLodingRelativeLayout = new RelativeLayout(mAct);
        }
        LinearLayout.LayoutParams baseLodingRelativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseLodingRelativeLayoutParams.weight = 1;
        baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutParams);
        if (bannerFragmentLayout == null) {
            bannerFragmentLayout = new RelativeLayout(mAct);
        }

        bannerFragmentLayout.addView(baseLodingRelativeLayout);

        if(progressBar==null){

            progressBar = new ProgressBar(mAct);
        }
        //toollist required in the upper right corner progressBar
        progressBar.setId(ProgressBar.generateViewId());

            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(progressBarParams);
            // The spinner drawable is looked up by name through NPToolUtils.
            progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));



        baseLodingRelativeLayout.addView(progressBar);


    }


    /**
     * Returns true when the URL has been handed to another app, or to the app store, and the
     * WebView should not load it. A URL that Intent.parseUri rejects returns false right away, so
     * the WebView loads it as a normal page. Only intent: URLs and store detail URLs are taken
     * over.
     */
    private boolean isNeedToOpenApp(String url) {
        //If the Intent Scheme Handle

        NPGameLog.d(TAG, "DraftWebViewClient : shouldOverrideUrlLoading  url = " + url);
        Intent intent = null;

        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            NPGameLog.d(TAG, "intent.getScheme = " + intent.getScheme());
            NPGameLog.d(TAG, "intent.getDataString = " + intent.getDataString());
        } catch (URISyntaxException e) {
            NPGameLog.d(TAG, "Bad URI " + url + ":" + e.getMessage());
            return false;
        }

        try {
            if (url.startsWith("intent")) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Adding BROWSABLE and clearing any component and selector named in the
                        // URI means the intent is resolved by its action, data and categories.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mAct.startActivity(intent);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (android.content.ActivityNotFoundException anfe) {
                    // When no activity can take the intent, the store page for its package is
                    // opened if the URI names one. The method returns true either way.
                    String packagename = intent.getPackage();
                    NPGameLog.d(TAG, "intent.getPackage = " + packagename);
                    if (packagename != null && !packagename.equals("")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
                        mAct.startActivity(i);
                    }
                }
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                String packagename = Uri.parse(url).getQueryParameter("id");
                if (packagename != null && !packagename.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
                    mAct.startActivity(i);
                }
                return true;
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            NPGameLog.d(TAG, "error ====> " + anfe.getMessage());
            anfe.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Called from initFragmentUI, and available to other callers. It removes any spinner and the
     * current WebView, pauses the WebView and drops the reference. When no WebView exists it
     * returns before resetting clickable.
     */
    public void refreshPage() {

        // refresh webView
        if (progressBar != null) {
            bannerFragmentLayout.removeView(progressBar);
            progressBar = null;
        }
        if(mWebView == null)
            return;

        // findViewById with the id that webviewcheck generated tells whether the WebView is
        // currently attached to the root.
        if (bannerFragmentLayout.findViewById(mWebView.getId()) != null) {
            bannerFragmentLayout.removeView(mWebView);
        }
        try {
            // Calls WebView.onPause through reflection on the instance before the reference is
            // dropped. Any failure is only logged.
            Class webviewCls = Class.forName("android.webkit.WebView");
            Method method = webviewCls.getMethod("onPause", (Class[]) null);
            method.invoke(mWebView, (Object[]) null);
        }catch (Exception e) {
            Log.i("ToollistBannerPage", e.toString());
        }
        mWebView = null;
        clickable = true;
    }

    /**
     * Returns 0 when no binding channel is stored, and 1 when the stored JSON array contains the
     * given name exactly. Returns -1 when that array cannot be parsed, and 0 when the name is
     * absent. For example, a stored ["a","b"] checked against "b" gives 1.
     */
    private int isChannelBinding (String compareChannelName){

        int result = 0;
        if (LocalData.getBindingChannel(mAct, false).compareTo("") == 0 || LocalData.getBindingChannel(mAct, false).length() == 0){
            //No binding account
            result = 0;
        }else{

            String channeltmp = LocalData.getBindingChannel(mAct, true);
            try {

                JSONArray channelListJson = new JSONArray(channeltmp);
                for (int i=0; i< channelListJson.length(); i++){
                    if (channelListJson.getString(i).compareTo(compareChannelName) == 0) {
                        result = 1;
                        break;
                    }
                }
            }catch (Exception e){
                result = -1;
            }


        }
        return result;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Children are removed before the references are cleared, so no old view is still attached
        // to the root.
        bannerFragmentLayout.removeAllViews();

        // Every view, adapter and list reference is cleared, so the next onCreateView rebuilds
        // them from scratch. toollistHttpclient, its listeners, BanPicUItype and the static fields
        // are kept. The banner listener skips replies while getView() is null.
        currentItem = 0;
        firstparturl=null;
        npPreRegistrationPage = null;
        bannerFragmentLayout = null;
        baseLodingRelativeLayout = null;
        mWebView = null;
        viewPager = null;
        weburl = null;
        listweburl=null;
        npPagerAdapter=null;
        npImgListAdapter=null;
        progressBar = null;
        npBannerDataList = null;
        dotLinearLayout = null;
        divideLinearLayout = null;
        secondpartPiciv=null;
        secondpartPicsv=null;
        firstpartPiciv=null;
        firstpartPicsv=null;
        secondpartPiclv=null;

        preRegistrationView=null;
    }

    /**
     * Logs one banner event with the game uid, app id, link URL and page type.
     */
    private void eventTrackBanner(String linkUrl,String pageType) {

        final AldaTiaEvent event = new AldaTiaEvent(mAct);
        Bundle params = new Bundle();
        params.putString("gameuid", LocalData.getNPGameUid(mAct,true));
        params.putString("NPAPPID", AuthHttpClient.AppID);
        params.putString("Item", linkUrl);
        params.putString("Type", pageType);
        event.logEvent("EventFiveStarTrackBanner", params);
    }

    /**
     * Logs two events for a banner link: a track-click event with subtype 1 from webviewcheck or 2
     * from webcheck, and a tool-click event carrying the main page ID, the banner button ID, the
     * stored token and the URL.
     */
    private void eventTrackBannerLink(String subType,String linkUrl,String pagetype) {

        final AldaTiaEvent event = new AldaTiaEvent(mAct);
        Bundle params = new Bundle();
        params.putString("Appid", AuthHttpClient.AppID);
        params.putString("Type", "1");
        params.putString("SubType", subType);
        params.putString("LinkUrl", linkUrl);
        params.putString("PageType", pagetype);
        event.logEvent("EventToollistTrackClick", params);

        Bundle valuebundle = new Bundle();
        valuebundle.putString("PageID", "1");  //main page
        valuebundle.putString("ButtonID", "2");
        valuebundle.putString("ButtonName", "banner");
        valuebundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct,true));
        valuebundle.putString("ToollistUrl", linkUrl);

        event.logEvent("EventToolClick",valuebundle, true);
    }
    /**
     * Logs the track-click event with subtype 3, used when a link type 4 banner starts a
     * pre-registration query.
     */
    private void eventTrackBannerPre(String pagetype) {

        final AldaTiaEvent event = new AldaTiaEvent(mAct);
        Bundle params = new Bundle();
        params.putString("Appid", AuthHttpClient.AppID);
        params.putString("Type", "1");
        params.putString("SubType", "3");
        params.putString("PageType",pagetype);
        event.logEvent("EventToollistTrackClick", params);

    }

    /**
     * Logs the fast-login confirmation as subtype 4 and page type 4, plus a tool-click event for
     * button 1 named fastLogin.
     */
    private void eventTrackBannerFastLogin() {

        final AldaTiaEvent event = new AldaTiaEvent(mAct);
        Bundle params = new Bundle();
        params.putString("Appid", AuthHttpClient.AppID);
        params.putString("Type", "1");
        params.putString("SubType", "4");
        params.putString("PageType", "4");
        event.logEvent("EventToollistTrackClick", params);

        Bundle valuebundle = new Bundle();
        valuebundle.putString("PageID", "1");
        valuebundle.putString("ButtonID", "1");
        valuebundle.putString("ButtonName", "fastLogin");
        valuebundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct,true));
        event.logEvent("EventToolClick",valuebundle, true);

    }

}
