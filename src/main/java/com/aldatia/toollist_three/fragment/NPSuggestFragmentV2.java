/*
 * Runs a customer support screen: after a binding check it leads the player through server, role,
 * device, question type and detail pickers, each filled from a server reply, to a stored answer or
 * a form built from server JSON. A record page lists past cases by status and date and opens one
 * with its replies, a reply box and a satisfaction survey. Form, reply and survey posts are signed
 * with an MD5 over app ID, key, user ID and timestamp, and pictures go as Base64 fields Pic1 to
 * Pic3. Chosen IDs, the picture list and currentPage are fields that callbacks fill and later
 * steps read.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPFileUtils;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPCustomerQuestionData;
import com.aldatia.toollist_three.data.NPCustomerQuestionOptionData;
import com.aldatia.toollist_three.data.NPQuestionDetailData;
import com.aldatia.toollist_three.data.NPQuestionTitleData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.data.NPSuggestCaseReplyData;
import com.aldatia.toollist_three.tool.DpPxConvertUtil;
import com.aldatia.toollist_three.tool.NPConfirmDialog;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPImageDialog;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.util.HttpGetAsyncTask;
import com.aldatia.util.HttpPostJSONAsyncTask;
import com.facebook.FacebookSdk;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import org.json.JSONException;

/**
 * Customer suggestion screen. Its layout is sized from the arguments npToolListOrientation,
 * bannerHeight and bannerWidth. It opens on a bind prompt, and from here it either checks the
 * phone binding or asks for an open-id binding.
 *
 * 客服問題回報 Fragment
 *
 * Three cascading spinners: device, then question type, then question detail. Each choice loads
 * the next level from the server. A detail then shows either a stored answer or a dynamic question
 * form.
 *
 * Fragment for one support case. It shows the case's replies and attached images, takes
 * satisfaction answers, and posts new replies with pictures padded to three slots.
 *
 * Satisfaction survey screen. It loads up to four questions from the server, lets the user attach
 * up to three images under 3 MB, and posts the chosen options plus free text as a signed request.
 */
public class NPSuggestFragmentV2 extends Fragment {

    /**
     * Root of the inflated layout. Every widget lookup in setUI and later goes through it, so no
     * widget field may be touched before onCreateView has assigned it.
     */
    private View view;
    /**
     * Host activity taken in onCreateView. It is the Context for toasts, string lookups, dialogs
     * and both HTTP clients, and it is null until then.
     */
    private Activity mAct;

    /**
     * Question page container. showReportQuestionPage shows it, and a successful form submit or a
     * switch to the case list hides it.
     */
    private ScrollView report_page_sv;

    /**
     * Case list container. getReportTypeFromServer shows it; it is hidden again when the question
     * page or a single case opens.
     */
    private ScrollView report_record_sv;

    /**
     * Single-case view filled by setReportDetail. Every page switch hides it first, so it only
     * shows while a case is open.
     */
    private ScrollView report_record_detail_sv;

    private FrameLayout suggest_v2_base_fl;

    /**
     * Holds the support pages. It stays hidden until the bind check answers -2 or a phone binding
     * succeeds.
     */
    private FrameLayout need_suggest_fl;

	//連線中的轉圈圈
    private FrameLayout progress_bar_fl;

    /**
     * Bind prompt shown at start. It gives way to the phone form or to the support pages once the
     * bind state is known.
     */
    private RelativeLayout need_bind_fl;

    /**
     * Phone-binding form. refreshPhoneBind shows it once the area-code list has arrived and the
     * spinner is filled.
     */
    private NestedScrollView sug_base_sv;

    private TextView need_bind_tv;

    private Button ask_question_again_bt;

    private Button sug_bind_sms_btn;

    private Button sug_phone_bind_send_btn;

    private Button bind_phone_bt;

    /**
     * Receives the views setQuestionForm builds from server JSON. disableLowLevelSpinners empties
     * and hides it whenever a higher picker changes, so a stale form never outlives its detail.
     */
    private LinearLayout suggest_form_content_ll;

    private LinearLayout answer_helpful_ll;

    private LinearLayout sug_phone_bind_l1;

    private LinearLayout sug_phone_bind_l1_1;

    private LinearLayout sug_phone_bind_l2;

    private LinearLayout sug_phone_bind_l3;

    private LinearLayout sug_phone_bind_l4;

    private LinearLayout sug_phone_bind_l5;

    /**
     * Reply box on a case's detail view. setReportDetail shows it for open cases, and the solved
     * or not-solved buttons show or hide it.
     */
    private LinearLayout send_more_question_ll;

    private LinearLayout report_question_second_ll;

    private LinearLayout report_question_third_ll;

    private LinearLayout report_question_fourth_ll;

    private LinearLayout report_finish_ll;

    /**
     * Second-step choice shown after the player answers that a case was not solved; its buttons
     * lead back to the reply box or close the case.
     */
    private LinearLayout report_solve_again_ll;

    /**
     * First-step choice shown for status 8; its yes button opens the survey and its no button
     * opens the second-step choice.
     */
    private LinearLayout report_solve_answer_ll;

    /**
     * Satisfaction survey panel. getCustomerQuestion fills its titles and radio buttons, and
     * report_question_bt submits it.
     */
    private LinearLayout report_satisfaction_ll;

    private LinearLayout bind_base_ver;

    private EditText sug_phone_sms_edit_et;

    /**
     * Survey title views. getCustomerQuestion stores each server titleID in the hint, and
     * getCustomerRadioAnswer reads it back as the TitleID sent with the answer.
     */
    private TextView report_question_first_tv;

    private TextView report_question_second_tv;

    private TextView report_question_third_tv;

    private TextView report_question_fourth_tv;

    private TextView report_solve_answer_tv;

    private TextView report_solve_again_tv;

	//單選
    private RadioGroup report_question_first_rg;

    private RadioGroup report_question_second_rg;

    private RadioGroup report_question_third_rg;

    /** 選單選項按鈕 */
    private RadioButton report_question_first_one_rb;

    /**
     * Like the first button, each of these fifteen buttons, five per choice question, gets its
     * label and its option ID, kept in the hint, from setQuestionnaireOption.
     */
    private RadioButton report_question_first_two_rb;

    private RadioButton report_question_first_three_rb;

    private RadioButton report_question_first_four_rb;

    private RadioButton report_question_first_five_rb;

    private RadioButton report_question_second_one_rb;

    private RadioButton report_question_second_two_rb;

    private RadioButton report_question_second_three_rb;

    private RadioButton report_question_second_four_rb;

    private RadioButton report_question_second_five_rb;

    private RadioButton report_question_third_one_rb;

    private RadioButton report_question_third_two_rb;

    private RadioButton report_question_third_three_rb;

    private RadioButton report_question_third_four_rb;

    private RadioButton report_question_third_five_rb;

    /**
     * These three fields make up the not-resolved follow-up form. checkMoreQuestionForm validates
     * them and a successful submit clears them.
     */
    private EditText question_not_resolve_memo_et;

    private EditText question_not_resolve_email_et;

    private EditText question_not_resolve_ask_content_et;

    /**
     * Email and question text of the dynamic form. checkReplyFormData refuses to submit while
     * either is empty after trimming.
     */
    private EditText no_answer_email_et;

    private EditText no_answer_ask_content_et;

	//回復的內容
    private EditText reply_content_et;

    /**
     * Free-text answer to the fourth survey question. It is optional and is sent as typed, with
     * option ID "0".
     */
    private EditText report_question_fourth_et;

    private LinearLayout report_page_select_ll;

    private LinearLayout report_page_select_detail_ll;

    private LinearLayout question_resolve_ll;

    private LinearLayout question_not_resolve_ll;

    private LinearLayout input_question_form_ll;

    private LinearLayout answer_content_ll;

    private Button report_solve_answer_no_bt;

    /**
     * Picture previews go into one of these three rows. The request code that comes back in
     * onActivityResult picks the row.
     */
    private LinearLayout upload_question_image_rl;

    private LinearLayout upload_question_no_answer_image_rl;

    private LinearLayout upload_more_question_image_rl;

    /**
     * Toggle between question page and case list. Its click passes currentPage to
     * switchReportRecordPage, which flips the page, the label and the icon.
     */
    private LinearLayout report_record_ll;

    private Button report_solve_again_yes_bt;

    private Button report_solve_again_no_bt;

    private Button report_solve_answer_yes_bt;

    private Button report_question_bt;

    /**
     * Status and date filters for the case list. showReportRecordPage fills them, and after the
     * first fetch any change refetches the list.
     */
    private Spinner report_progress_sp;

    private Spinner report_time_sp;

    /**
     * Device, question type and question detail pickers. spinnerLevelList orders them so lower
     * levels can be cleared by index.
     */
    private Spinner report_question_type_sp;

    private Spinner report_question_detail_sp;

    private Spinner report_device_sp;

    /**
     * Server and role pickers. They are filled only when the NeedServerRole reply says the game
     * needs a server, and a role as well.
     */
    private Spinner report_role_sp;

    private Spinner report_server_sp;

    private TextView report_progress_tv;

    private TextView report_time_tv;

    private TextView report_record_title_tv;

    private TextView report_record_tv;

    private ImageView report_record_iv;

    private LinearLayout report_page_select_role_ll;

    private LinearLayout report_page_select_server_ll;

    private LinearLayout report_condition_ll;

    private TextView report_satisfaction_tv;

    private TextView question_answer_tv;

    Bitmap bitmap;

    private Spinner sug_phone_bind_edit_sp;

    private EditText sug_phone_bind_edit_et;

    private EditText sug_phone_bind_areacode_et;

    private CheckBox sug_phone_bind_privacy_cb;

    /**
     * Created lazily by addPicture or by the permission callback, then reused for every later
     * picture request.
     */
    private NPSuggestPermissionUtil npSuggestPermissionUtil;

    private TextView sug_phone_bind_privacy_tv;

    /**
     * Client for phone binding requests. Its single listener is set in createVIPBindingHttpClient
     * and tells replies apart by code and command.
     */
    private NPVIPHttpClient npvipHttpClient = null;

    /**
     * Fixed order set in setUI: device at 0, question type at 1, detail at 2.
     * disableLowLevelSpinners clears from a given index to the end.
     */
    private List<Spinner> spinnerLevelList;

    private TextView sug_phone_sms_edit_title_tv;

    //多圖機制用的圖片清單
    /** 上傳圖片資訊 */
    private List<NPImageData> imageDataList = null;

    private List<NPImageData> questionImageDataList = null;

    private List<NPImageData> questionNoAnswerImageDataList = null;

    private List<NPImageData> questionMoreImageDataList = null;

    /**
     * Caps the picture list and sets how many Pic fields each submit carries, filled or empty.
     * With 3, a submit always holds Pic1, Pic2 and Pic3.
     */
    private final int PIC_COUNT_LIMIT = 3;

    private final int IMAGE_CODE = 0x236;

    /**
     * Request codes for the three picture rows. They must differ so onActivityResult can route
     * each picked image to the row it was asked for.
     */
    private final int PIC_QUESTION_IMAGE_CODE = 0x237;

    private final int PIC_QUESTION_NO_ANSWER_IMAGE_CODE = 0x238;

    private final int PIC_QUESTION_MORE_IMAGE_CODE = 0x239;

    //手機ID
    private String deviceId;

    //遊戲內角色ID
    private String roleId;

    //題型
    private String questionTypeId;

    //層級
    private String detailId;

    //伺服器選單選項ID
    private String serverId;

	//紀錄當前是選取哪個圖片
    private int currentGetImageCode;

    //語言
    private String language;

    /**
     * typeValue sent to the case list request. It comes from the status map, where the first
     * entry, ALL, maps to "0".
     */
    private String queryReportProgressType;

    /**
     * One of the codes week, month or threemonths. The date listener uses it to pick the helper
     * that computes the start date.
     */
    private String queryReportDateRange;

    /**
     * Start and end of the list query, both yyyy-MM-dd. The end is set to today when the list page
     * opens and stays there.
     */
    private String queryReportDateSdate;

    private String queryReportDateEdate;

    // 日期區間下拉選單：顯示名稱 -> 區間代碼
    private Map<String, String> reportDateTypes;

    //是否顯示選 Server
    private boolean isNeedServer = false;

    /**
     * Set together with isNeedServer from the NeedServerRole reply. The role picker is used only
     * when both flags are true.
     */
    private boolean isNeedRoleId = false;

    /**
     * Maps each server title ID to the views holding its answer: one EditText, one RadioGroup, or
     * every CheckBox of that title. setQuestionForm replaces it for each new form and
     * checkReplyFormData reads it.
     */
    private Map<Integer, List<View>> formViews;

    /**
     * Client for the mail read state. It is created and queried once, in onCreateView, before the
     * support pages exist.
     */
    private ToolListHttpClient toollistHttpclient;

    private LinearLayout report_question_first_ll;

    /**
     * Orientation from the arguments, compared with the Configuration constants. Without arguments
     * it stays 0, and every orientation-specific layout branch is skipped.
     */
    private int npToolListOrientation;

    /**
     * Banner size in pixels from the arguments. Margins, the title height and button sizes are all
     * fractions of these two values.
     */
    private int bannerHeight;

    private int bannerWidth;

    private View vipBindingView;

    /** 標記 - 是否已呼叫回報相關 API */
    private boolean isReportRecordInit = false;

    private boolean isSelect = false;

    private final String CUSTOMER_V2_DOMAIN = "https://api-sdk.gamevendor.example";

    private final String CUSTOMER_V2_DOMAINTEST = "http://api-sdktest.gamevendor.example";

    private final String NEED_SERVER_ROLE_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/NeedServerRole_GET";

    private final String COMBO_BOX_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/Combobox_Get";

    private final String SERVER_INFO_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/ServerInfo_Get";

    private final String ROLE_INFO_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/GetRoleInfo_Get";

    private final String QUESTION_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/Question_Get";

    private final String CS_TOOLS_SUBMIT_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/CsToolsSubmit";

    private final String REPORT_TYPE_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/ReportType_GetV2";

    private final String USER_CUSTOMER_LIST_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/UserCustomerList_GetV2";

    private final String ANS_DETAIL_SUBMIT = "https://api-sdk.gamevendor.example/api/CustomerV2/AnsDetailSubmit";

    private final String CUSTOMERQUESTION_GET_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/CustomerQuestion_Get";

    private final String QUESTION_TRIGGER_ADD_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/Question_Trigger_Add";

    private final String QUESTION_ANSWER_ADD_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/Question_Answer_Add";

    private final String CSTOOLS_CASEPOINT_UPDATE_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/CSTools_CasePoint_Update";

    private final String CSTOOLS_USERCUSTOMER_UPDATEV2_URL = "https://api-sdk.gamevendor.example/api/CustomerV2/CSTools_UserCustomer_UpdateV2";

    /**
     * Values sent as comboboxType. The same value decides how getComboboxFromServer parses the
     * reply and which picker it fills.
     */
    private final int COMBO_BOX_DEVICE_TYPE = 1;

    private final int COMBO_BOX_QUESTION_TYPE = 2;

    private final int COMBO_BOX_QUESTION_DETAIL = 3;

    private String custom_title = "";

    /**
     * Area prefix chosen in the area spinner. It is joined in front of the typed number when a
     * verification code is requested, and is empty for areas with no code.
     */
    private String selectAreaCode = "";

    /**
     * Number the latest code request was sent for. It is copied to smsPhoneNumber only when that
     * request succeeds.
     */
    private String sendPhoneNumber = "";

    /**
     * Number confirmed by a successful code request. Binding posts this one, so editing the field
     * after the code was sent does not change the number that is bound.
     */
    private String smsPhoneNumber = "";

    /**
     * Set once a code has been sent successfully. The bind button refuses to post until it is
     * true.
     */
    private boolean isSendSMS = false;

    /**
     * Parallel arrays built from the area-code reply. Index i of each describes the same area, so
     * one spinner position reads a name, a code and a description.
     */
    private String[] AreaArray = null;

    private String[] AreaCodeArray = null;

    private String[] DescriptionArray = null;

    //目前頁碼，0:詢問頁，1:紀錄頁
    private int currentPage = 0;

    /**
     * Page values for currentPage and switchReportRecordPage. REPORT_SOLVE_PAGE is only passed in;
     * the switch always leaves currentPage at another value.
     */
    private final int REPORT_PAGE = 0;

    private final int REPORT_RECORD_PAGE = 1;

    private final int REPORT_RECORD_DETAIL_PAGE = 2;

    private final int REPORT_SOLVE_PAGE = 3;

    private int bannershortside = -1;

    private int bannerlongside = -1;

    /**
     * Title text size in sp, because TextView.setTextSize(float) takes scaled pixels.
     */
    private final int QUESTION_TITLE_SIZE = 18;

    /**
     * One Toast reused by showToast, so a new survey warning replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast mToast = null;

    private String TAG = "ToollistSuggestV2";

    /**
     * Request code used when saveFile asks for storage access; onRequestPermissionsResult matches
     * it to handle the answer.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 5555;

    /**
     * Public no-argument constructor that the framework needs to recreate the fragment; all
     * settings arrive through getArguments instead.
     */
    public NPSuggestFragmentV2() {
    }

    /**
     * Inflates the layout and reads the locale before creating the two HTTP clients, then calls
     * setUI. setUI must follow the inflate because it looks up every widget on view and may start
     * the bind check at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.np_suggest_fragment_v2, container, false);
        mAct = getActivity();
        // The locale's string form is sent as the Language or language parameter of most requests
        // in this class.
        language = NPUtil.getCurrentLocale(mAct).toString();
        createVIPBindingHttpClient();
        // The mail read-state request starts here, independent of anything the support pages do.
        createMailIsReadHttpClient();

        setUI();
        return view;
    }

    /**
     * Creates the client once, attaches the listener, then asks for the read state. Code 1 hands
     * the JSON to processMailIsCheckJsonData; -99 and every other code only log or do nothing.
     */
    public void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {

            @Override
            public void onEvent(int code, String msg, String json, int command) {

                switch (code) {
                    case -99:
                        break;
                    case 1:
                        processMailIsCheckJsonData(json, command);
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
     * Registers one listener for every phone binding command. Replies are split first by code, -3
     * for failure, -2 for already bound and 1 for success, then by the command that produced them.
     */
    private void createVIPBindingHttpClient() {
        Log.d(TAG, "createVIPHttpClient");
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

            @Override
            public void onEvent(int code, final String message, String json, int command) {
                Log.d(TAG, "Code = " + code);
                if (code == -3) {
                    // failure: only the verify-code request reports its message
                    if (command != NPVIPCommandType.CheckBinded.getIntValue()) {
                        if (command == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            NPVIPCommandType.BindPhoneAccount.getIntValue();
                        }
                    }
                } else if (code == -2) {
                    // phone already bound: go straight to the report page
                    if (command == NPVIPCommandType.CheckBinded.getIntValue()) {
                        // Same switch to the support pages that checkPhoneBind makes on -2, so
                        // both paths leave the screen in the same state and start the picker
                        // chain.
                        need_bind_fl.setVisibility(View.GONE);
                        sug_base_sv.setVisibility(View.GONE);
                        need_suggest_fl.setVisibility(View.VISIBLE);
                        report_record_ll.setVisibility(View.VISIBLE);
                        showReportQuestionPage();
                    }
                } else if (code == 1 && command != NPVIPCommandType.CheckBinded.getIntValue()) {
                    if (command == NPVIPCommandType.CheckVerifyCode.getIntValue()) {
                        // verify code sent: enable the code input
                        sug_phone_sms_edit_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
                        sug_phone_sms_edit_et.setBackgroundColor(mAct.getResources().getColor(R.color.blueGray50));
                        sug_phone_sms_edit_et.setFocusableInTouchMode(true);
                        sug_phone_sms_edit_et.setFocusable(true);
                        sug_phone_sms_edit_et.requestFocus();
                        // Copies the number the code went to; the bind button posts
                        // smsPhoneNumber, not whatever the field holds later.
                        smsPhoneNumber = sendPhoneNumber;
                        isSendSMS = true;
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (command == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                        // The area-code reply. processVIPJsonData fills the three area arrays and
                        // then opens the phone form through refreshPhoneBind.
                        processVIPJsonData(json, command);
                    } else if (command == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
                        // Binding succeeded, so the bind prompt and phone form give way to the
                        // question page and its first server request.
                        need_bind_fl.setVisibility(View.GONE);
                        sug_base_sv.setVisibility(View.GONE);
                        need_suggest_fl.setVisibility(View.VISIBLE);
                        report_record_ll.setVisibility(View.VISIBLE);
                        showReportQuestionPage();
                    }
                }
            }
        });
    }

    /**
     * Reads the isRead string of the first ResultObj entry into a static field of
     * NPToolListActivity. An empty array, a missing key or bad JSON throws inside the try and is
     * only logged, leaving the earlier value in place.
     */
    private static void processMailIsCheckJsonData(String json, int command) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray arrayResultObj = root.getJSONArray("ResultObj");
            JSONObject readState = arrayResultObj.getJSONObject(0);
            String isRead = readState.getString("isRead");
            NPToolListActivity.isRead = isRead;
            Log.i("ToolClient", "isRead num = " + NPToolListActivity.isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    /**
     * Fills the three parallel area arrays from the AreaCode list, one slot per entry, then builds
     * the phone form. A reply with two entries gives arrays of length 2 whose slots 0 and 1 each
     * hold one area's name, code and description.
     */
    private void processVIPJsonData(String json, int commandType) {
        try {

            JSONObject root = new JSONObject(json);
            JSONArray arrayAreaCode = root.getJSONArray("AreaCode");
            // An entry missing any of the three keys ends the loop here. The arrays stay
            // part-filled and refreshPhoneBind is not called, so the phone form never opens.
            try {
                AreaArray = new String[arrayAreaCode.length()];
                AreaCodeArray = new String[arrayAreaCode.length()];
                DescriptionArray = new String[arrayAreaCode.length()];
                for (int i = 0; i < arrayAreaCode.length(); i++) {
                    AreaArray[i] = arrayAreaCode.getJSONObject(i).getString("Area");
                    AreaCodeArray[i] = arrayAreaCode.getJSONObject(i).getString("AreaCode");
                    DescriptionArray[i] = arrayAreaCode.getJSONObject(i).getString("Description");
                }
                refreshPhoneBind();
            } catch (Exception e) {
                Log.e("", "Exception e = " + e.toString());
            }

        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
        }
    }

    /** 問題類型 */
    private String questionnaireTypeID = "";

    /**
     * Reads the size arguments, binds every widget field, applies the orientation layout, wires
     * the buttons and finally starts the bind check or shows the open-id prompt. Widgets are bound
     * before the check starts because its reply touches them.
     */
    private void setUI(){
        // Without arguments, orientation and banner sizes stay 0, so neither orientation branch
        // runs and the title keeps the height from its layout file.
        if(getArguments() != null){
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");

            // Portrait takes the width as the short side and every other value takes the height.
            // The title-height and layout branches below only act on portrait or landscape.
            if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            }else{
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }

            // The title bar height is 2/11 of the banner height in landscape, or of the
            // banner width in portrait. For example, a height of 1100 gives a 200 px
            // title. Integer division floors the result, so 1000 gives 181.
            if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE){
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = bannerHeight*2/11;
            }else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = bannerWidth*2/11;
            }
        }

        //------------------------Layout
        suggest_v2_base_fl = view.findViewById(R.id.suggest_v2_base_fl);
        report_record_ll = view.findViewById(R.id.report_record_ll);
        send_more_question_ll = view.findViewById(R.id.send_more_question_ll);
        ask_question_again_bt = view.findViewById(R.id.ask_question_again_bt);
        answer_content_ll = view.findViewById(R.id.answer_content_ll);
        report_page_select_ll = view.findViewById(R.id.report_page_select_ll);
        report_page_select_detail_ll = view.findViewById(R.id.report_page_select_detail_ll);
        report_page_select_server_ll = view.findViewById(R.id.report_page_select_server_ll);
        report_page_select_role_ll = view.findViewById(R.id.report_page_select_role_ll);
        input_question_form_ll = view.findViewById(R.id.input_question_form_ll);
        report_finish_ll = view.findViewById(R.id.report_finish_ll);
        answer_helpful_ll = view.findViewById(R.id.answer_helpful_ll);
        question_resolve_ll = view.findViewById(R.id.question_resolve_ll);
        question_not_resolve_ll = view.findViewById(R.id.question_not_resolve_ll);
        suggest_form_content_ll = view.findViewById(R.id.suggest_form_content_ll);
        report_condition_ll = view.findViewById(R.id.report_condition_ll);
        need_suggest_fl = view.findViewById(R.id.need_suggest_fl);
        need_bind_fl = view.findViewById(R.id.need_bind_fl);
        need_bind_tv = view.findViewById(R.id.need_bind_tv);
        bind_phone_bt = view.findViewById(R.id.bind_phone_bt);
        //-------------------------Spinner
        report_server_sp = view.findViewById(R.id.report_server_sp);
        report_role_sp = view.findViewById(R.id.report_role_sp);
        report_device_sp = view.findViewById(R.id.report_device_sp);
        report_question_type_sp = view.findViewById(R.id.report_question_type_sp);
        report_question_detail_sp = view.findViewById(R.id.report_question_detail_sp);
        //-------------------------EditText
        question_not_resolve_email_et = view.findViewById(R.id.question_not_resolve_email_et);
        question_not_resolve_email_et = view.findViewById(R.id.question_not_resolve_email_et);
        question_not_resolve_ask_content_et = view.findViewById(R.id.question_not_resolve_ask_content_et);
        question_not_resolve_memo_et = view.findViewById(R.id.question_not_resolve_memo_et);
        //-------------------------ScrollView
        sug_base_sv = view.findViewById(R.id.sug_base_sv);
        //--------------------------LinearLayout
        bind_base_ver = view.findViewById(R.id.bind_base_ver);
        sug_phone_bind_l1 = view.findViewById(R.id.sug_phone_bind_l1);
        sug_phone_bind_l1_1 = view.findViewById(R.id.sug_phone_bind_l1_1);
        sug_phone_bind_l2 = view.findViewById(R.id.sug_phone_bind_l2);
        sug_phone_bind_l3 = view.findViewById(R.id.sug_phone_bind_l3);
        sug_phone_bind_l4 = view.findViewById(R.id.sug_phone_bind_l4);
        sug_phone_bind_l5 = view.findViewById(R.id.sug_phone_bind_l5);
        no_answer_email_et = view.findViewById(R.id.no_answer_email_et);
        no_answer_ask_content_et = view.findViewById(R.id.no_answer_ask_content_et);

        report_record_sv = view.findViewById(R.id.report_record_sv);
        report_page_sv = view.findViewById(R.id.report_page_sv);
        report_progress_sp = view.findViewById(R.id.report_progress_sp);
        report_time_sp = view.findViewById(R.id.report_time_sp);
        report_record_detail_sv = view.findViewById(R.id.report_record_detail_sv);
        report_record_detail_sv.setVisibility(View.GONE);
        upload_question_no_answer_image_rl = view.findViewById(R.id.upload_question_no_answer_image_rl);
        upload_question_image_rl = view.findViewById(R.id.upload_question_image_rl);
        upload_more_question_image_rl = view.findViewById(R.id.upload_more_question_image_rl);
        progress_bar_fl = view.findViewById(R.id.progress_bar_fl);
        question_answer_tv = view.findViewById(R.id.question_answer_tv);
        reply_content_et = view.findViewById(R.id.reply_content_et);
        report_record_title_tv = view.findViewById(R.id.report_record_title_tv);
        report_record_tv = view.findViewById(R.id.report_record_tv);
        report_record_iv = view.findViewById(R.id.report_record_iv);
        report_progress_tv = view.findViewById(R.id.report_progress_tv);
        report_time_tv = view.findViewById(R.id.report_time_tv);
        report_solve_answer_ll = view.findViewById(R.id.report_solve_answer_ll);
        report_solve_answer_tv = view.findViewById(R.id.report_solve_answer_tv);
        report_solve_answer_yes_bt = view.findViewById(R.id.report_solve_answer_yes_bt);
        report_solve_answer_no_bt = view.findViewById(R.id.report_solve_answer_no_bt);
        report_satisfaction_ll = view.findViewById(R.id.report_satisfaction_ll);
        report_question_first_ll = view.findViewById(R.id.report_question_first_ll);
        report_question_second_ll = view.findViewById(R.id.report_question_second_ll);
        report_question_third_ll = view.findViewById(R.id.report_question_third_ll);
        report_satisfaction_tv = view.findViewById(R.id.report_satisfaction_tv);
        report_question_first_tv = view.findViewById(R.id.report_question_first_tv);
        report_question_second_tv = view.findViewById(R.id.report_question_second_tv);
        report_question_third_tv = view.findViewById(R.id.report_question_third_tv);
        report_question_fourth_tv = view.findViewById(R.id.report_question_fourth_tv);
        report_question_fourth_et = view.findViewById(R.id.report_question_fourth_et);
        report_question_first_rg = view.findViewById(R.id.report_question_first_rg);
        report_question_second_rg = view.findViewById(R.id.report_question_second_rg);
        report_question_third_rg = view.findViewById(R.id.report_question_third_rg);
        report_question_first_one_rb = view.findViewById(R.id.report_question_first_one_rb);
        report_question_first_two_rb = view.findViewById(R.id.report_question_first_two_rb);
        report_question_first_three_rb = view.findViewById(R.id.report_question_first_three_rb);
        report_question_first_four_rb = view.findViewById(R.id.report_question_first_four_rb);
        report_question_first_five_rb = view.findViewById(R.id.report_question_first_five_rb);
        report_question_second_one_rb = view.findViewById(R.id.report_question_second_one_rb);
        report_question_second_two_rb = view.findViewById(R.id.report_question_second_two_rb);
        report_question_second_three_rb = view.findViewById(R.id.report_question_second_three_rb);
        report_question_second_four_rb = view.findViewById(R.id.report_question_second_four_rb);
        report_question_second_five_rb = view.findViewById(R.id.report_question_second_five_rb);
        report_question_third_one_rb = view.findViewById(R.id.report_question_third_one_rb);
        report_question_third_two_rb = view.findViewById(R.id.report_question_third_two_rb);
        report_question_third_three_rb = view.findViewById(R.id.report_question_third_three_rb);
        report_question_third_four_rb = view.findViewById(R.id.report_question_third_four_rb);
        report_question_third_five_rb = view.findViewById(R.id.report_question_third_five_rb);
        report_question_bt = view.findViewById(R.id.report_question_bt);
        report_solve_again_ll = view.findViewById(R.id.report_solve_again_ll);
        report_solve_again_tv = view.findViewById(R.id.report_solve_again_tv);
        report_solve_again_yes_bt = view.findViewById(R.id.report_solve_again_yes_bt);
        report_solve_again_no_bt = view.findViewById(R.id.report_solve_again_no_bt);
        sug_phone_bind_edit_sp = view.findViewById(R.id.sug_phone_bind_edit_sp);
        sug_phone_bind_areacode_et = view.findViewById(R.id.sug_phone_bind_areacode_et);
        sug_phone_bind_edit_et = view.findViewById(R.id.sug_phone_bind_edit_et);
        sug_phone_bind_privacy_tv = view.findViewById(R.id.sug_phone_bind_privacy_tv);
        sug_phone_bind_send_btn = view.findViewById(R.id.sug_phone_bind_send_btn);
        sug_bind_sms_btn = view.findViewById(R.id.sug_bind_sms_btn);
        sug_phone_bind_privacy_cb = view.findViewById(R.id.sug_phone_bind_privacy_cb);
        sug_phone_sms_edit_et = view.findViewById(R.id.sug_phone_sms_edit_et);
        sug_phone_sms_edit_title_tv = view.findViewById(R.id.sug_phone_sms_edit_title_tv);
        // Order matters here: disableLowLevelSpinners treats index 0 as device, 1 as question type
        // and 2 as detail.
        spinnerLevelList =  new ArrayList<>();
        spinnerLevelList.add(report_device_sp);
        spinnerLevelList.add(report_question_type_sp);
        spinnerLevelList.add(report_question_detail_sp);
        // The finish panel and the case list start hidden; the question page is what appears once
        // binding succeeds.
        report_finish_ll.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.GONE);
        // One params object is shared by the two bind rows, so both get the same full width and
        // the same margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE){
            report_page_select_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_condition_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct,"customer_suggest"));
            // Landscape margins: the sides take 1/8 of the width and the top 1/60 of the height,
            // so a 1920 by 1080 banner gives 240 px sides and an 18 px top.
            layoutParams.setMargins(bannerWidth/8,bannerHeight/60,bannerWidth/8, 0);
        }else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT){
            report_page_select_ll.setOrientation(LinearLayout.VERTICAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.VERTICAL);
            report_condition_ll.setOrientation(LinearLayout.VERTICAL);
            report_record_iv.setScaleX(0.8f);
            report_record_iv.setScaleY(0.8f);
            report_record_tv.setTextSize(15);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct,"customer_suggest_por"));
            // In portrait every margin comes from the width. Side margins are 1/15 and the
            // top is 1/60, so a width of 1080 gives 72 px on each side and 18 px on top.
            layoutParams.setMargins(bannerWidth/15,bannerWidth/60,bannerWidth/15, 0);
            sug_phone_bind_l1.setGravity(Gravity.LEFT);
        }
        // When the orientation is neither portrait nor landscape, these rows get MATCH_PARENT width with zero
        // margins.
        sug_phone_bind_l1.setLayoutParams(layoutParams);
        sug_phone_bind_l1_1.setLayoutParams(layoutParams);
        //------------------------listener
        view.findViewById(R.id.question_not_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The not-resolved answer shows the follow-up panel; the resolved button below
                // shows the solved panel instead. Both clear every text field first.
                showAnswerSuggestView(false);
            }
        });

        view.findViewById(R.id.question_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerSuggestView(true);
            }
        });
        // Posts the follow-up panel's email, question and memo with isAnswer true and no per-title
        // answers.
        view.findViewById(R.id.send_more_question_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMoreQuestionForm();
            }
        });
        // Posts the dynamic form built for the chosen detail; formViews is read at click time, so
        // it is whichever form was built last.
        view.findViewById(R.id.suggest_form_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkReplyFormData(formViews);
            }
        });
        // Same toggle as go_report_list_bt below; both read currentPage at click time to decide
        // where to go.
        report_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchReportRecordPage(currentPage);
            }
        });
        // each image picker uses its own request code
        view.findViewById(R.id.add_question_no_answer_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_NO_ANSWER_IMAGE_CODE);
            }
        });
        view.findViewById(R.id.add_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_IMAGE_CODE);
            }
        });
        view.findViewById(R.id.add_more_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(PIC_QUESTION_MORE_IMAGE_CODE);
            }
        });
        // The finish panel's button uses the same toggle. After a submit currentPage is still
        // REPORT_PAGE, so this opens the case list.
        view.findViewById(R.id.go_report_list_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchReportRecordPage(currentPage);
            }
        });

        // Start state: only the bind prompt shows, and its bind button stays hidden until the
        // check reports that no phone is bound.
        need_suggest_fl.setVisibility(View.GONE);
        report_record_ll.setVisibility(View.GONE);
        need_bind_fl.setVisibility(View.VISIBLE);
        bind_phone_bt.setVisibility(View.GONE);

        // A player bound through either of the two named channels goes on to the phone check.
        // Anyone else sees the open-id prompt and a dialog, and nothing further is loaded.
        if((1 == NPToolUtils.isChannelBinding(mAct, "GooglePlay")) || (1 == NPToolUtils.isChannelBinding(mAct, "FB"))){
            checkPhoneBind();
        }else{
            need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct,"need_bind_open_id"));
            showNoBindDialog(NPToolUtils.getStringFromXml(mAct, "need_bind_open_id_dialog"));
        }

        view.findViewById(R.id.sug_bind_sms_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An empty field sends an empty number rather than a bare area prefix. Otherwise
                // the prefix is joined with no separator, so prefix "+1" and "5550100" give
                // "+15550100".
                if (sug_phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
                    sendPhoneNumber = "";
                } else {
                    sendPhoneNumber = selectAreaCode + sug_phone_bind_edit_et.getText().toString().trim();
                }
                // The reply arrives in the binding listener; on success it unlocks the code field
                // and records the number the code went to.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "","");
            }
        });

        view.findViewById(R.id.sug_phone_bind_send_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Binding needs both a sent code and a ticked privacy box; the literal "7" is
                // passed through as given.
                if(isSendSMS && sug_phone_bind_privacy_cb.isChecked()){
                    npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, sug_phone_sms_edit_et.getText().toString().trim(), "7","");
                }else{
                    // The privacy check comes first, so when both conditions fail only the privacy
                    // toast is shown.
                    if(!sug_phone_bind_privacy_cb.isChecked()) {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
                    }else if(!isSendSMS) {
                        Toast.makeText(mAct,NPUtil.getStringFromXml(mAct,"phone_sms_edit_title"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    /**
     * Posts AppID, UID and Language to the CheckBinded endpoint and reacts in the listener: code 1
     * means no phone is bound, -2 means one is, anything else becomes both the prompt text and a
     * dialog. It returns false at once; the outcome is known only inside the listener.
     */
    private boolean checkPhoneBind() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("AppID", AuthHttpClient.AppID);
        hashMap.put("UID", LocalData.getNPUid(mAct, true));
        hashMap.put("Language", NPUtil.getCurrentLocale(mAct).toString());

        // Only portrait and landscape set the title here; any other orientation value leaves
        // custom_title as it was.
        if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            custom_title = NPUtil.getStringFromXml(mAct, "customer_suggest");
        } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            custom_title = NPUtil.getStringFromXml(mAct, "customer_suggest_por");
        }
        HttpPostJSONAsyncTask hpjat = new HttpPostJSONAsyncTask(hashMap, null, progress_bar_fl);
        hpjat.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(result);
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("msg");
                        if (code == 1) {
                            // 未綁定手機門號
                            need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct, "need_bind_phone_id"));
                            bind_phone_bt.setVisibility(View.VISIBLE);
                            // The bind button clears the number field, retitles the header and
                            // asks for the area-code data, whose reply opens the phone form
                            // through the binding listener.
                            bind_phone_bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    eventTrackSuggest("4", "hint");
                                    sug_phone_bind_edit_et.setText("");
                                    report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "phone_bind"));
                                    if(npvipHttpClient == null){
                                        npvipHttpClient = new NPVIPHttpClient(mAct);
                                    }
                                    npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
                                }
                            });
                            showNoBindDialog(NPToolUtils.getStringFromXml(mAct, "need_bind_phone_dialog"));
                        }else if(code == -2){
                            need_bind_fl.setVisibility(View.GONE);
                            sug_base_sv.setVisibility(View.GONE);
                            need_suggest_fl.setVisibility(View.VISIBLE);
                            report_record_ll.setVisibility(View.VISIBLE);
                            showReportQuestionPage();
                        }else {
                            need_bind_tv.setText(msg);
                            showNoBindDialog(msg);
                        }
                    }else {
                        NPGameLog.d("Get CheckBinded Result null");
                    }
                } catch (Exception e) {
                    // Bad JSON or a missing code or msg key ends up here; the bind prompt stays as
                    // it is and only the log shows why.
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        hpjat.execute(NPVIPHttpClient.CheckBinded);
        return false;
    }

    /**
     * Fills the area spinner from AreaArray, wires area selection to the prefix and hints, writes
     * the privacy text with two links, sizes the send button and replaces the bind prompt with the
     * phone form. The three area arrays must already be filled, which processVIPJsonData does just
     * before calling this.
     */
    private void refreshPhoneBind() {
        // Both item layouts are looked up by name at run time rather than through the generated R
        // class.
        int np_drop_down_item = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int np_spinner_item = mAct.getResources().getIdentifier("np_spinner_item2", "layout", mAct.getPackageName());
        ArrayAdapter adapter = new ArrayAdapter<String>(mAct, np_spinner_item, AreaArray);
        adapter.setDropDownViewResource(np_drop_down_item);
        sug_phone_bind_edit_sp.setAdapter(adapter);
        sug_phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // An empty area code makes the area field editable with a help hint and leaves the
                // prefix empty; any other code locks the field and shows the code as its hint.
                selectAreaCode = AreaCodeArray[position];
                sug_phone_bind_areacode_et.setHint(AreaCodeArray[position]);
                if(AreaCodeArray[position].equals("")){
                    Log.i(TAG, "AreaCodeArray =  " + AreaCodeArray[position]);
                    sug_phone_bind_areacode_et.setFocusableInTouchMode(true);
                    sug_phone_bind_areacode_et.setFocusable(true);
                    sug_phone_bind_areacode_et.requestFocus();
                    sug_phone_bind_areacode_et.setHint(NPUtil.getStringFromXml(mAct, "bind_areacode_hint"));
                }else {
                    sug_phone_bind_areacode_et.setFocusable(false);
                    sug_phone_bind_areacode_et.setFocusableInTouchMode(false);
                }
                // The description at the same index becomes the number field's hint, so each area
                // can show its own number format.
                sug_phone_bind_edit_et.setHint(DescriptionArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        String str1 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1");
        // Two anchors point at the member and privacy pages; LinkMovementMethod is what makes them
        // tappable inside the TextView.
        String str2 = "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>";
        String str3 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2");
        String str4 = "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>";
        String str5 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
        final String privacy = str1 + str2 + str3 + str4 + str5;
        sug_phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        sug_phone_bind_privacy_tv.setText(Html.fromHtml(privacy));

        // Landscape: the button is a quarter of the height wide with side margins of a twentieth,
        // so a height of 1080 gives a 270 px button and 54 px margins.
        if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(bannerHeight / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(bannerHeight / 20, 10, bannerHeight / 20, 10);
            sug_phone_bind_send_btn.setLayoutParams(btnParams);
        } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait, where bannerHeight is the long side: the row is a quarter of it tall and
            // the button a sixth wide, so 1920 gives a 480 px row, a 320 px button, 96 px side
            // margins and 48 px vertical ones.
            LinearLayout.LayoutParams llpA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bannerHeight / 4);
            llpA.setMargins(0, bannerHeight / 40, 0, bannerHeight / 40);
            sug_phone_bind_l4.setLayoutParams(llpA);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(bannerHeight / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParams.setMargins(bannerHeight / 20, bannerHeight / 40, bannerHeight / 20, bannerHeight / 40);
            sug_phone_bind_send_btn.setLayoutParams(btnParams);
        }


        // The form replaces the prompt only now, after its adapter, listener and links are ready.
        need_bind_fl.setVisibility(View.GONE);
        sug_base_sv.setVisibility(View.VISIBLE);
    }

    /**
     * 檢查問題棚位內容資料
     */
    private void checkMoreQuestionForm() {
        // Checks the not-resolved form: email and question are required after trimming, the memo
        // may be empty. A valid form is posted with an empty ReplyData and isAnswer true; each
        // error shows a toast and logs event "1r".
        Map<String, Object> answerHashMap;
        String email = question_not_resolve_email_et.getText().toString().trim();
        String ask_content = question_not_resolve_ask_content_et.getText().toString().trim();
        String memo = question_not_resolve_memo_et.getText().toString().trim();
        if (email.isEmpty() || ask_content.isEmpty()) {
            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
            eventTrackSuggest("1r", "error( " + NPUtil.getStringFromXml(mAct, "some_info_not_fill_in") + " )");
        } else {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "email_format_error"), Toast.LENGTH_SHORT).show();
                eventTrackSuggest("1r", "error( " + NPUtil.getStringFromXml(mAct, "email_format_error") + " )");
                return;
            }
            // A LinkedHashMap keeps these keys in the order written; sendReplyDataToServer appends
            // the shared fields after them.
            answerHashMap = new LinkedHashMap<>();
            answerHashMap.put("Email", email);
            answerHashMap.put("AskContent", ask_content);
            answerHashMap.put("ReplyData", "");
            answerHashMap.put("Memo", memo);
            sendReplyDataToServer(answerHashMap, true);
        }
    }

    /**
     * Shows a one-button message dialog. The button's listener is empty, so the dialog does
     * nothing beyond what NPDialogFragment does on its own.
     */
    private void showNoBindDialog(String content){
        NPDialogFragment dialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        bundle.putString("canterbtn",NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        dialogFragment.setArguments(bundle);
        dialogFragment.setCenterButtonListener(new NPDialogFragment.onCenterButtonListener() {
            @Override
            public void onClick(DialogInterface viewId, int vis) {
            }
        });
        dialogFragment.show(mAct.getFragmentManager(), "TAG");
    }

    /**
     * 檢查回復表單資料是否完整及格式
     * @param storeViewsAll 全部題資
     */
    private void checkReplyFormData(Map<Integer, List<View>> storeViewsAll) {
        // Validates the dynamic form and collects one answer object per filled field. The first
        // view stored under a title ID decides its kind: an EditText must not be empty, a
        // RadioGroup must have a choice, and CheckBoxes add one entry per ticked box. The answers
        // go out as ReplyData with isAnswer false.
        String email = no_answer_email_et.getText().toString().trim();
        String ask_content = no_answer_ask_content_et.getText().toString().trim();

        if (email.isEmpty() || ask_content.isEmpty()) {
            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
            eventTrackSuggest("1", "error( " + NPUtil.getStringFromXml(mAct, "some_info_not_fill_in") + " )");
            return;
        } else {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "email_format_error"), Toast.LENGTH_SHORT).show();
                eventTrackSuggest("1", "error( " + NPUtil.getStringFromXml(mAct, "email_format_error") + " )");
                return;
            }
        }
        JSONArray answerAll = new JSONArray();
        // Keys are server title IDs, and HashMap iteration order is unspecified, so the answers
        // may leave in any order.
        Set<Integer> setKeys = storeViewsAll.keySet();
        Iterator<Integer> iterator = setKeys.iterator();
        while (iterator.hasNext()) {
            int keyIndex = iterator.next();
            // Titles with no stored views are skipped rather than treated as unanswered.
            if (storeViewsAll.get(keyIndex) != null && storeViewsAll.get(keyIndex).size() != 0) {
                if (storeViewsAll.get(keyIndex).get(0) instanceof EditText) {
                    //title index set Editetxt_Answer
                    EditText et = (EditText) storeViewsAll.get(keyIndex).get(0);
                    String answer = et.getText().toString().trim();
                    if (answer.isEmpty()) {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The key itself is sent as TitleID, so the view IDs given to inputs play
                        // no part in the answer.
                        addReplyContent(answerAll, String.valueOf(keyIndex), answer);
                    }
                }
                if (storeViewsAll.get(keyIndex).get(0) instanceof RadioGroup) {
                    RadioGroup radioGroup = (RadioGroup) storeViewsAll.get(keyIndex).get(0);
                    // A single choice left unanswered stops the submit like an empty text answer.
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The checked button's label becomes the answer. It is found among the group's
                    // buttons, not looked up by id: their generated ids may be carried by other
                    // views too, the group itself (its id is the title ID) among them.
                    String answer = "";
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        if (radioGroup.getChildAt(i).getId() == radioGroup.getCheckedRadioButtonId()) {
                            answer = ((RadioButton) radioGroup.getChildAt(i)).getText().toString();
                        }
                    }
                    addReplyContent(answerAll, String.valueOf(keyIndex), answer);
                }
                // A checkbox title has no minimum: with none ticked it adds nothing. Ticking A and
                // C out of A, B and C adds two entries with the same TitleID.
                if (storeViewsAll.get(keyIndex).get(0) instanceof CheckBox) {
                    for (View views : storeViewsAll.get(keyIndex)) {
                        CheckBox checkBox = (CheckBox) views;
                        if (checkBox.isChecked()) {
                            addReplyContent(answerAll, String.valueOf(keyIndex), checkBox.getText().toString())
                            ;
                        }
                    }
                }
            }
        }
        NPGameLog.d("Answer : " + answerAll.toString());
        Map<String, Object> answerHashMap = new LinkedHashMap<>();
        answerHashMap.put("Email", email);
        answerHashMap.put("AskContent", ask_content);
        answerHashMap.put("ReplyData", answerAll);
        answerHashMap.put("Memo", "");
        sendReplyDataToServer(answerHashMap, false);
    }

    /**
     * 組題目list
     *
     */
    private void addReplyContent(JSONArray answerAll, String titleIndex, String replyData) {
        // Each answer is a flat object such as {"TitleID":"12","ReplyData":"yes"}; the title ID is
        // always sent as a string.
        Map<String, String> replyList = new HashMap<>();
        replyList.put("TitleID", titleIndex);
        replyList.put("ReplyData", replyData);

        answerAll.put(new JSONObject(replyList));
    }

    /**
     * 發送資料到NPServer
     *
     * @param answerHashMap 資料集
     * @param isAnswer      送出的 isAnswer 欄位值
     */
    private void sendReplyDataToServer(Map<String, Object> answerHashMap, boolean isAnswer) {

        // Adds the shared selection fields, up to three Base64 pictures and a signature, then
        // posts the form. Fields never chosen, such as serverId when no server is needed, stay
        // null in the map. On success it clears pictures and text and shows the finish panel.
        answerHashMap.put("language", String.valueOf(language));
        answerHashMap.put("AppId", AuthHttpClient.AppID);
        answerHashMap.put("UID", LocalData.getNPUid(mAct, true));
        answerHashMap.put("ServerId", serverId);
        answerHashMap.put("RoleId", roleId);
        answerHashMap.put("DeviceID", deviceId);
        answerHashMap.put("QuestionTypeID", questionTypeId);
        answerHashMap.put("DetailID", detailId);
        answerHashMap.put("NeedServer", isNeedServer);
        answerHashMap.put("isAnswer", isAnswer);

        String base64Str;
        // picCount counts every list entry, decodable or not. A list of one good and one broken
        // picture gives Pic1 with data, Pic2 empty from the loop and Pic3 empty from the padding
        // below.
        int picCount = 0;
        if (imageDataList != null && imageDataList.size() > 0) {
            for (NPImageData data : imageDataList) {
                picCount++;
                // The whole file is decoded and re-encoded as JPEG at quality 100; Base64.DEFAULT
                // then adds line breaks every 76 characters.
                Bitmap bitmap = BitmapFactory.decodeFile(data.getPath());
                // An image that no longer decodes is sent as an empty slot.
                if (bitmap == null) {
                    answerHashMap.put("Pic" + picCount, "");
                    continue;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                base64Str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                answerHashMap.put("Pic" + picCount, base64Str);

            }
        }
        // Unused picture slots up to Pic3 are sent empty
        for(int i = picCount ; i < PIC_COUNT_LIMIT; i++){
            answerHashMap.put("Pic" + (i + 1), "");
        }

        // Signature is the MD5 of AppID, AppKey, UID, timestamp and AppKey again, in that order;
        // the timestamp is epoch milliseconds and goes in the body beside it.
        String timestamp = String.valueOf(System.currentTimeMillis());
        answerHashMap.put("Timestamp", timestamp);
        answerHashMap.put("Sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey +
                LocalData.getNPUid(mAct, true) + timestamp + AuthHttpClient.AppKey));

        HttpPostJSONAsyncTask hpjat = new HttpPostJSONAsyncTask(answerHashMap, null, progress_bar_fl);
        hpjat.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Post Form Result : " + result);
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(result);
                        int code = jsonObj.getInt("code");
                        String msg = jsonObj.getString("msg");
                        // On success both question forms are emptied and the question page gives
                        // way to the finish panel; any other code toasts the server message and
                        // logs it as an error event.
                        if (code == 1) {
                            eventTrackSuggest("1", "submit");
                            clearImageList(imageDataList);
                            question_not_resolve_email_et.setText("");
                            question_not_resolve_ask_content_et.setText("");
                            question_not_resolve_memo_et.setText("");
                            no_answer_email_et.setText("");
                            no_answer_ask_content_et.setText("");
                            report_page_sv.setVisibility(View.GONE);
                            report_finish_ll.setVisibility(View.VISIBLE);
                        } else {
                            eventTrackSuggest("1", "error( " + msg + " )");
                            Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        hpjat.execute("https://api-sdk.example/api/CustomerV2/CsToolsSubmit");
    }

    /*處理舊資料及畫面清空*/
    private void showReportQuestionPage() {
        // Resets the header, shows the question page, clears survey answers and restarts the
        // picker chain from the server-and-role check.
        report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "customer_suggest"));
        report_record_sv.setVisibility(View.GONE);
        report_page_sv.setVisibility(View.VISIBLE);
        clearCustomerAnswer();
        getServerIdList();
    }

    /**
     * Record頁
     */
    private void showReportRecordPage(final Map<String, String> reportTypes)
    {
        // Progress下拉選單
        String[] reportProgressTypeName = convertMapKeyToStringArray(reportTypes);
        // Fills the status filter from the server's types and the date filter from a fixed
        // three-entry map, sets both queries to their first entries, ALL and the last seven days,
        // and fetches the list once. Filter listeners refetch only after that first fetch has set
        // isReportRecordInit.
        setSpinnerItems(report_progress_sp,reportProgressTypeName);
        queryReportProgressType = reportTypes.get(reportProgressTypeName[0]);

        report_progress_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The label is read from the spinner's shown child view and mapped back through
                // reportTypes, rather than by indexing with position.
                if(parent != null && parent.getChildCount()>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    queryReportProgressType = reportTypes.get(tv.getText().toString());

                    //獲取Record列表
                    if(isReportRecordInit)
                    {
                        getReportCases(queryReportProgressType, queryReportDateRange,queryReportDateEdate,queryReportDateSdate);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Date下拉選單
        if (reportDateTypes == null) {
            // Built once and kept. Insertion order puts the week entry at position 0, which the
            // default query below depends on.
            reportDateTypes = new LinkedHashMap<String, String>();
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_a_week"), "week");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_a_month"), "month");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_three_months"), "threemonths");
        }
        String[] reportDateTypeName = convertMapKeyToStringArray(reportDateTypes);
        setSpinnerItems(report_time_sp,reportDateTypeName);
        queryReportDateRange = reportDateTypes.get(reportDateTypeName[0]);

        // End date is today and start date seven days back, matching the default week entry.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        queryReportDateEdate = formatter.format(date);
        try {
            queryReportDateSdate = dateMinusSevenDays();
        } catch (Exception e) {
            e.printStackTrace();
        }


        report_time_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if(parent != null && parent.getChildCount()>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    // Each code picks a start date of seven days, one month or three months before
                    // now, while the end date stays as set when the page opened.
                    queryReportDateRange = reportDateTypes.get(tv.getText().toString());
                    if(queryReportDateRange.equals("week")){
                        try {
                            queryReportDateSdate = dateMinusSevenDays();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(queryReportDateRange.equals("month")){
                        try {
                            queryReportDateSdate = dateMinusMonth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(queryReportDateRange.equals("threemonths")){
                        try {
                            queryReportDateSdate = dateMinusThreeMonth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(isReportRecordInit)
                    {
                        getReportCases(queryReportProgressType,queryReportDateRange,queryReportDateEdate,queryReportDateSdate);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // First fetch with the defaults; it also sets isReportRecordInit, so later filter changes
        // refetch.
        getReportCases(queryReportProgressType,queryReportDateRange,queryReportDateEdate,queryReportDateSdate);

    }

    /**
     * 0、2:切換至紀錄列表，1:切換至詢問頁，3:重設紀錄頁後再依currentPage切換
     */
    private void switchReportRecordPage(int number)
    {
        // Picture previews are cleared on every switch, so an attachment never carries over to
        // another page.
        clearImageList(imageDataList);

        report_finish_ll.setVisibility(View.GONE);
        report_record_detail_sv.setVisibility(View.GONE);

        switch (number){
            case REPORT_RECORD_PAGE:
                // From the list back to questions: the toggle now reads as the record entry and
                // event "3" is logged.
                currentPage = REPORT_PAGE;
                eventTrackSuggest("3","back");

                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "report_record"));
                report_record_iv.setImageResource(R.drawable.custmoer_icon_record);
                // Pressed and released icons are swapped on touch; returning false leaves the
                // event to the view, so its click listener still fires.
                report_record_ll.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            report_record_iv.setImageResource(R.drawable.custmoer_icon_record_click);
                        }

                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            report_record_iv.setImageResource(R.drawable.custmoer_icon_record);
                        }
                        return false;
                    }
                });
                showReportQuestionPage();

                break;
            case REPORT_PAGE:
            case REPORT_RECORD_DETAIL_PAGE:
                // From questions or a case to the list: the toggle becomes a back button, survey
                // answers are cleared and the list reloads through getReportTypeFromServer.
                currentPage = REPORT_RECORD_PAGE;
                eventTrackSuggest("2","record");

                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "back"));
                report_record_iv.setImageResource(R.drawable.btn_return);

                report_record_ll.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            report_record_iv.setImageResource(R.drawable.btn_return_click);
                        }

                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            report_record_iv.setImageResource(R.drawable.btn_return);
                        }
                        return false;
                    }
                });
                clearCustomerAnswer();
                getReportTypeFromServer();
                break;
            case REPORT_SOLVE_PAGE:
                // The list is shown and the toggle set to back here, but the call below then moves
                // on to the question page.
                report_page_sv.setVisibility(View.GONE);
                report_finish_ll.setVisibility(View.GONE);

                report_record_detail_sv.setVisibility(View.GONE);
                report_record_sv.setVisibility(View.VISIBLE);
                currentPage = REPORT_RECORD_PAGE;
                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "back"));
                report_record_iv.setImageResource(R.drawable.btn_return);

                report_record_ll.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            report_record_iv.setImageResource(R.drawable.btn_return_click);
                        }

                        if(event.getAction() == MotionEvent.ACTION_UP)
                        {
                            report_record_iv.setImageResource(R.drawable.btn_return);
                        }
                        return false;
                    }
                });
                clearCustomerAnswer();
                // currentPage was just set to REPORT_RECORD_PAGE, so this call always runs that
                // case. That case never recurses, so the depth is one.
                switchReportRecordPage(currentPage);

                break;
            default:
                break;
        }

    }

    /**
     * Shows the list container, drops pending pictures, then fetches the report types. On code 1
     * it builds a name-to-typeValue map headed by ALL with value "0" and hands it to
     * showReportRecordPage; any other code leaves the list as it was.
     */
    private void getReportTypeFromServer() {
        report_page_sv.setVisibility(View.GONE);
        report_finish_ll.setVisibility(View.GONE);

        report_record_detail_sv.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.VISIBLE);

        clearImageList(imageDataList);

        String apiURL = "https://api-sdk.example/api/CustomerV2/ReportType_GetV2";
        Map<String,String> params = new HashMap<String,String>();
        params.put("Language", String.valueOf(language));
        HttpGetAsyncTask task = new HttpGetAsyncTask(params,null);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result!=null)
                    {
                        NPGameLog.d("Get ServerID Result : " +result);
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        LinkedHashMap<String, String> map;
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            // 加入特製的ALL
                            map = new LinkedHashMap<String, String>();
                            // ALL goes in first so it sits at position 0 and is the default
                            // filter; a server type with the same name would overwrite its value
                            // but keep that position.
                            map.put("ALL",  "0");

                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject r = jsonarray.getJSONObject(i);
                                map.put(r.getString("name"),  r.getString("typeValue"));
                            }

                            showReportRecordPage(map);

                        }
                    } else {
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " +e.toString());
                }
            }
        });
        task.execute(apiURL);
    }

    /**
     * List mode: an empty case ID asks for every case that matches the filters.
     */
    private void getReportCases(final String reportTypeValue, final String range, final String edate, final String sdate) {
       getReportCases(reportTypeValue,  range,  edate,  sdate, "");
    }

    /**
     * Fetches cases for a status and date range, or a single case when cId is set. A date of
     * "none" leaves that bound out of the query. List mode fills the list; detail mode opens the
     * first returned case. This request and its signature use LocalData.getNPGameUid where the
     * posts use getNPUid.
     */
    private void getReportCases(final String reportTypeValue, final String range, final String edate, final String sdate, String cId) {
        // Set before the request, so the filter listeners start refetching from this point on.
        isReportRecordInit = true;

        NPGameLog.d(String.format("查詢案件紀錄:處理狀態%s, 日期區間%s", reportTypeValue, range));

        String apiURL = "https://api-sdk.example/api/CustomerV2/UserCustomerList_GetV2";
        Map<String,String> params = new HashMap<String,String>();
        params.put("Language", String.valueOf(language));
        params.put("appId", AuthHttpClient.AppID);
        params.put("uid", LocalData.getNPGameUid(mAct, true));

        params.put("typeValue",reportTypeValue);
        if(!edate.equals("none"))
        {
            params.put("edate",edate);
        }
        if(!sdate.equals("none"))
        {
            params.put("sdate", sdate);
        }
        if (!cId.isEmpty())
        {
            params.put("caseId", cId);
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("Timestamp", timestamp);

        // Same MD5 layout as the posts: AppID, AppKey, user ID, timestamp and AppKey again.
        String sign = NPUtil.MD5(AuthHttpClient.AppID+
                AuthHttpClient.AppKey+
                LocalData.getNPGameUid(mAct, true)
                +timestamp+AuthHttpClient.AppKey);
        params.put("Sign", sign);

        HttpGetAsyncTask task = new HttpGetAsyncTask(params,null, progress_bar_fl);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result!=null)
                    {
                        NPGameLog.d("Get ServerID Result : " +result);
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            List<NPSuggestCaseData> nsList = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject r = jsonarray.getJSONObject(i);
                                NPSuggestCaseData nsd = new NPSuggestCaseData();
                                nsd.setNumber(r.getString("caseID"));
                                nsd.setPreview("Preview");
                                nsd.setType(r.getString("questionType"));
                                nsd.setStatusName(r.getString("statusName"));
                                nsd.setTime(r.getString("createDate"));
                                nsd.setStatus(r.getInt("status"));

                                //處理CaseReplyList
                                if(r.has("replyList"))
                                {
                                    // Replies keep the server's order, which is the order
                                    // setReportDetail draws them in.
                                    JSONArray jsonReplyList = r.getJSONArray("replyList");
                                    for(int n = 0; n < jsonReplyList.length(); n++)
                                    {
                                        NPSuggestCaseReplyData replyData = new NPSuggestCaseReplyData(
                                                jsonReplyList.getJSONObject(n).getInt("replyType"),
                                                jsonReplyList.getJSONObject(n).getString("replyContent"),
                                                jsonReplyList.getJSONObject(n).getString("image1"),
                                                jsonReplyList.getJSONObject(n).getString("image2"),
                                                jsonReplyList.getJSONObject(n).getString("image3"));

                                        nsd.addNpSuggestCaseReplyDataList(replyData);
                                    }
                                }

                                nsList.add(nsd);
                            }

                            // Detail mode shows the first case only. An empty ResultObj makes
                            // get(0) throw, which the catch below logs, so nothing opens.
                            if(!cId.isEmpty())
                            {
                                setReportDetail(nsList.get(0));
                            }else{
                                setReportCases(nsList);
                            }

                        }
                        else{
                            // A failed list query empties the list; a failed detail query leaves
                            // the screen unchanged.
                            if(cId.isEmpty())
                            {
                                setReportCases(null);
                            }
                        }
                    } else {
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " +e.toString());
                }
            }
        });
        task.execute(apiURL);
    }

    /**
     * Entry point of the picker chain; the server-and-role flags decide which step runs next.
     */
    private void getServerIdList()
    {
        getIsNeedServerAndRoleFromServer(AuthHttpClient.AppID);
    }

    /**
     * Asks whether this game needs a server and a role, stores both flags, then loads the server
     * list or, when no server is needed, goes straight to getRoleList with an empty server ID. An
     * empty ResultObj keeps the flags from the last load, and a code other than 1 ends the chain
     * here.
     */
    private void getIsNeedServerAndRoleFromServer(String appId) {
        String apiURL = "https://api-sdk.example/api/CustomerV2/NeedServerRole_GET";
        Map<String,String> params = new HashMap<>();
        params.put("AppID", AuthHttpClient.AppID);

        HttpGetAsyncTask task = new HttpGetAsyncTask(params,null);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result!=null)
                    {
                        NPGameLog.d("Get ServerID Result : " +result);
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            if(jsonarray.length() > 0)
                            {
                                // 取得遊戲是否需要伺服器與角色
                                int needServerInt = jsonarray.getJSONObject(0).getInt("needServ");
                                int needRoleIdInt = jsonarray.getJSONObject(0).getInt("needRole");
                                isNeedServer = needServerInt == 1;
                                isNeedRoleId = needRoleIdInt == 1;
                            }
                            // 需要伺服器時先取得伺服器清單
                            if (isNeedServer) {
                                getServerIDFromServer(AuthHttpClient.AppID, LocalData.getNPUid(mAct, true));
                            } else {
                                getRoleList("");
                            }
                        }
                    } else {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        task.execute(apiURL);
    }

    //---------------------------------------------------------------------
    // 取得伺服器ID
    //---------------------------------------------------------------------
    private void getServerIDFromServer(String appId, String uid) {
        // Fetches this user's servers and builds a label-to-ID map whose first entry is the
        // select-server placeholder with ID "-1", then fills the server picker. Two servers with
        // the same label collapse into one entry.
        String apiURL = "https://api-sdk.example/api/CustomerV2/ServerInfo_Get";
        Map<String,String> params = new HashMap<String,String>();
        params.put("AppID", AuthHttpClient.AppID);
        params.put("UID", uid);

        HttpGetAsyncTask task = new HttpGetAsyncTask(params,null);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result!=null)
                    {
                        NPGameLog.d("Get ServerID Result : " +result);
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        LinkedHashMap<String, String> map;
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            map = new LinkedHashMap<String, String>();
                            map.put(NPUtil.getStringFromXml(mAct, "select_server"), "-1");
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject r = jsonarray.getJSONObject(i);
                                map.put(r.getString("Text"),  r.getString("Value"));
                            }
                            setServerIdSpinner(map);
                        }
                    } else {
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " +e.toString());
                }
            }
        });
        task.execute(apiURL);
    }

    //---------------------------------------------------------------------
    // 取得角色ID，類似上面的作法，僅修改傳進來的值及Server Path
    //---------------------------------------------------------------------
    private void getRoleIDFromServer(String appId, String uid, String serverId) {
        // Same pattern for the roles on the chosen server; the select-role placeholder comes first
        // with ID "-1".
        String apiURL = "https://api-sdk.example/api/CustomerV2/GetRoleInfo_Get";
        Map<String,String> params = new HashMap<String,String>();
        params.put("AppID", appId);
        params.put("UID", uid);
        params.put("ServerID", serverId);


        HttpGetAsyncTask task = new HttpGetAsyncTask(params,null);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result!=null)
                    {
                        NPGameLog.d("Get RoleID Result : " +result);
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        LinkedHashMap<String, String> map ;
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            map = new LinkedHashMap<String, String>();
                            map.put(NPUtil.getStringFromXml(mAct, "select_role"), "-1");
                            for (int i = 0; i < jsonarray.length(); i++)
                            {
                                JSONObject r = jsonarray.getJSONObject(i);
                                map.put(r.getString("Text"),  r.getString("Value"));
                            }
                            setRoleIdSpinner(map);
                        }
                    } else {
                        NPGameLog.d("Get RoleID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get RoleID Exception : " +e.toString());
                }
            }
        });
        task.execute(apiURL);
    }

    // 設定伺服器選擇器
    private void setServerIdSpinner(final LinkedHashMap<String, String> servers) {
         // Fills the server picker, clears every lower level, then preselects the server in
         // NPPlayGameSDK.toollistServerID if the list holds it. Keys and values share the map's
         // order, so the value's index is the spinner position: values -1, 101, 102 and ID 102
         // give position 2.
         String toollistServerID = NPPlayGameSDK.toollistServerID;
        setSpinnerItems(report_server_sp,convertMapKeyToStringArray(servers));
        disableLowLevelSpinners(0);
        report_server_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A real server loads its roles. Position 0, the placeholder, empties and disables
                // the role picker and clears the device, type and detail pickers.
                if(parent != null && parent.getChildCount()>0 && position>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    serverId = servers.get(tv.getText().toString());
                    Log.d(TAG, "servers list  = " +serverId);
                    getRoleList(serverId);
                }
                else if(position <= 0)
                {
                    // 下降所有spinner權限
                    String[] stringArray = {};
                    setSpinnerItems(report_role_sp,stringArray);
                    report_role_sp.setEnabled(false);
                    disableLowLevelSpinners(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (servers.containsValue(toollistServerID))
        {
            List<String> sList = new ArrayList(servers.values());
            report_server_sp.setSelection(sList.indexOf(toollistServerID));
        }
    }

    //---------------------------------------------------------------------
    // 根據伺服器ID送出取得角色訊息
    //---------------------------------------------------------------------
    private void getRoleList(String serverId) {
        // Roles are fetched only when the game needs both server and role. Otherwise the value of
        // LocalData.getAccount stands in as roleId and the chain goes on to devices, so a game
        // needing a server but no role uses it too.
        NPGameLog.d(String.format("取得伺服器%s的角色清單", serverId));
        if (isNeedServer && isNeedRoleId)
        {
            getRoleIDFromServer(AuthHttpClient.AppID, LocalData.getNPUid(mAct, true), serverId);
        }
        else
        {
            roleId = LocalData.getAccount(mAct, true);
            getDeviceList(roleId);
        }
    }

    // 設定角色選擇器
    private void setRoleIdSpinner(final LinkedHashMap<String,String> roles) {

        // Works like setServerIdSpinner, preselecting NPPlayGameSDK.toollistRoleID when the list
        // holds it; position 0 clears the device, type and detail pickers.
        setSpinnerItems(report_role_sp,convertMapKeyToStringArray(roles));
        report_role_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if(parent != null && parent.getChildCount()>0 && position>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    roleId = roles.get(tv.getText().toString());
                    getDeviceList(roleId);
                }
                else if(position <= 0)
                {
                    // 下降所有spinner權限
                    disableLowLevelSpinners(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String toollistRoleID = NPPlayGameSDK.toollistRoleID;
        if (roles.containsValue(toollistRoleID))
        {
            List<String> sList = new ArrayList(roles.values());
            report_role_sp.setSelection(sList.indexOf(toollistRoleID));
        }
    }

    /**
     * The device list does not depend on the role: roleId is only logged, and -1 leaves comboboxId
     * out of the request.
     */
    private void getDeviceList(String roleId){
        NPGameLog.d(String.format("取得角色%s的問題裝置清單",roleId));
        getComboboxFromServer(language,COMBO_BOX_DEVICE_TYPE, -1);
    }

    /**
     * Fills the device picker and clears type and detail, index 1 and up. Picking a real device
     * stores its ID and loads the question types for it.
     */
    private void setDeviceSpinner(final Map<String, String> devices){
        setSpinnerItems(report_device_sp, convertMapKeyToStringArray(devices));
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_device_sp) + 1);
        report_device_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView != null && adapterView.getChildCount() > 0 && position > 0) {
                    isSelect = true;
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    deviceId = devices.get(((TextView) adapterView.getChildAt(0)).getText().toString());
                    getQuestionTypeList(deviceId);
                }else if (position <= 0) {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_device_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns keys in the map's iteration order. With the LinkedHashMaps used here, spinner
     * position i is the i-th inserted entry, which is why each placeholder is inserted first.
     */
    private String[] convertMapKeyToStringArray(Map map){
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add(key.toString());
        }
        return keys.toArray(new String[0]);
    }

    /**
     * Combobox IDs must be numeric; Integer.parseInt throws NumberFormatException on anything
     * else.
     */
    private void getQuestionTypeList(String deviceId){
        NPGameLog.d(String.format("取得裝置%s的問題類型清單",deviceId));
        getComboboxFromServer(language,COMBO_BOX_QUESTION_TYPE, Integer.parseInt(deviceId));
    }

    /**
     * Clears only the detail picker before refilling the type picker; the device choice stays in
     * place.
     */
    private void setQuestionTypeSpinner(final Map<String, String> questionTypes){
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_type_sp) + 1);
        setSpinnerItems(report_question_type_sp, convertMapKeyToStringArray(questionTypes));
        report_question_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView != null && adapterView.getChildCount() > 0 && position > 0) {
                    isSelect = true;
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    questionTypeId = questionTypes.get(((TextView) adapterView.getChildAt(0)).getText().toString());
                    getQuestionDetailList(questionTypeId);
                }else if (position <= 0) {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_type_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Always hides the form, stored-answer and input panels, then empties and disables pickers
     * from targetIndex on. Index 0 clears all three, 1 keeps the device, and 3 clears none and
     * only hides the panels.
     */
    private void disableLowLevelSpinners(int targetIndex){
        suggest_form_content_ll.removeAllViews();
        suggest_form_content_ll.setVisibility(View.GONE);
        answer_content_ll.setVisibility(View.GONE);
        input_question_form_ll.setVisibility(View.GONE);
        for (int i = targetIndex; i < spinnerLevelList.size(); i++) {
            spinnerLevelList.get(i).setAdapter(null);
            spinnerLevelList.get(i).setEnabled(false);
        }
    }

    /**
     * Detail loading takes the question type ID through Integer.parseInt, just as device IDs are
     * parsed.
     */
    private void getQuestionDetailList(String targetId){
        NPGameLog.d(String.format("取得類型%s的問題細項清單",targetId));
        getComboboxFromServer(language,COMBO_BOX_QUESTION_DETAIL, Integer.parseInt(targetId));
    }

    /**
     * Fills the detail picker. Picking one stores detailId, drops pending pictures and loads
     * either its stored answer or its form, as the entry's isAnswer flag says. The placeholder
     * maps to null, which the position check keeps from being read.
     */
    private void setQuestionDetailSpinner(final Map<String, NPQuestionDetailData> questionDetailMap){
        NPGameLog.d("setQuestionDetailSpinner");
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_detail_sp) + 1);
        setSpinnerItems(report_question_detail_sp, convertMapKeyToStringArray(questionDetailMap));
        report_question_detail_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView != null && adapterView.getChildCount() > 0 && position > 0) {
                    isSelect = true;
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    clearImageList(imageDataList);
                    NPQuestionDetailData detailData = questionDetailMap.get(((TextView) adapterView.getChildAt(0)).getText().toString());
                    detailId = detailData.getDetailID();
                    getQuestionDetailFromServer(detailData.getDetailID(), detailData.isAnswer());
                }else if (position <= 0) {
                    disableLowLevelSpinners(spinnerLevelList.indexOf(report_question_detail_sp) + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads a detail's content. With isAnswer true the first element's promptName is shown as HTML
     * with routed links; otherwise every element feeds setQuestionForm. An empty ResultObj or a
     * code other than 1 changes nothing, so the panels stay hidden.
     */
    private void getQuestionDetailFromServer(String targetId, final boolean isAnswer){
        final Map<String, String> postData = new HashMap<>();
        postData.put("Language", String.valueOf(language));
        postData.put("detailId", String.valueOf(targetId));

        HttpGetAsyncTask task = new HttpGetAsyncTask(postData, null);
        task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {

            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("Get QuestionDetail Result : " + result);
                        JSONObject jObj = new JSONObject(result);
                        int code = jObj.getInt("code");
                        if(code == 1){
                            JSONArray formOptions = jObj.getJSONArray("ResultObj");
                            if(formOptions.length() > 0) {
                                if(!isAnswer){
                                    Log.d(TAG ,"click here");
                                    setQuestionForm(formOptions);
                                }else {
                                    answer_content_ll.setVisibility(View.VISIBLE);
                                    answer_helpful_ll.setVisibility(View.VISIBLE);
                                    question_resolve_ll.setVisibility(View.GONE);
                                    question_not_resolve_ll.setVisibility(View.GONE);
                                    input_question_form_ll.setVisibility(View.GONE);
                                    Spanned text = Html.fromHtml(formOptions.getJSONObject(0).getString("promptName"));
                                    question_answer_tv.setText(text);
                                    question_answer_tv.setMovementMethod(LinkMovementMethod.getInstance());
                                    setTextHyperLinkListener(question_answer_tv, text);
                                }
                            }
                        }
                    }
                    else {
                        NPGameLog.d("Get QuestionDetail Result null");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    NPGameLog.d("Get QuestionDetail Exception : "+ e.toString());
                }
            }
        });
        task.execute("https://api-sdk.gameservice.example/api/CustomerV2/Question_Get");
    }

    /**
     * Rebuilds the text with each URLSpan replaced by a CustomTextClick over the same range, so a
     * tap opens the confirm dialog instead of a browser. clearSpans drops every span first, so
     * only the links survive and other HTML styling such as bold is not kept. Text that is not
     * Spannable is left alone.
     */
    private void setTextHyperLinkListener(TextView tv, Spanned htmlHref){
        final CharSequence text = tv.getText();
        if (text instanceof Spannable) {

            final URLSpan[] originURLSpans = htmlHref.getSpans(0, text.length(), URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ssb.clearSpans();

            for (URLSpan urlSpan : originURLSpans) {
                ssb.setSpan(new CustomTextClick(urlSpan.getURL()),
                        htmlHref.getSpanStart(urlSpan),
                        htmlHref.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ssb);
        }
    }

    /**
     * Clears all text fields, starts a new formViews map and builds the form element by element.
     * Radio and checkbox titles are drawn as soon as they are read, while input titles are
     * collected and drawn after the element's prompt, so within one element the choice groups come
     * before the prompt and its inputs. Unknown titleTypeID values are ignored.
     */
    private void setQuestionForm(JSONArray optionsData){
        no_answer_email_et.setText("");
        no_answer_ask_content_et.setText("");
        question_not_resolve_ask_content_et.setText("");
        question_not_resolve_memo_et.setText("");
        question_not_resolve_email_et.setText("");
        reply_content_et.setText("");

        formViews = new HashMap<>();
        suggest_form_content_ll.removeAllViews();
        answer_content_ll.setVisibility(View.GONE);
        input_question_form_ll.setVisibility(View.VISIBLE);
        suggest_form_content_ll.setVisibility(View.VISIBLE);

        try {
            for (int i = 0; i < optionsData.length(); i++) {
                JSONObject data = optionsData.getJSONObject(i);
                List<NPQuestionTitleData> titleData = new ArrayList<>();

                if (data.has("titleData")) {
                    JSONArray titleDataArray = data.getJSONArray("titleData");

                    for (int j = 0; j < titleDataArray.length(); j++) {
                        JSONObject tempTitleData = titleDataArray.getJSONObject(j);
                        int titleType = tempTitleData.getInt("titleTypeID");
                        String titleName = tempTitleData.getString("titleName");
                        switch (titleType) {
                            case 1://Input field
                                String placeHolder = tempTitleData.getString("placeholder");
                                int titleId = tempTitleData.getInt("titleID");
                                titleData.add(new NPQuestionTitleData(titleId, titleName, placeHolder));
                                break;
                            case 2://RadioBox
                                JSONArray replyBoxListData2 = tempTitleData.getJSONArray("replyBoxData");
                                List<String> replyObjList2 = new ArrayList<>();

                                for (int k = 0; k < replyBoxListData2.length(); k++) {
                                    JSONObject replyObj = replyBoxListData2.getJSONObject(k);
                                    String boxName = replyObj.getString("replyBoxName");
                                    replyObjList2.add(boxName);
                                }
                                setRadioBox(suggest_form_content_ll, replyObjList2, titleName, tempTitleData.getInt("titleID"));
                                break;
                            case 3://CheckBox
                                JSONArray replyBoxListData3 = tempTitleData.getJSONArray("replyBoxData");
                                List<String> replyObjList3 = new ArrayList<>();

                                for (int k = 0; k < replyBoxListData3.length(); k++) {
                                    JSONObject replyObj = replyBoxListData3.getJSONObject(k);
                                    String boxName = replyObj.getString("replyBoxName");
                                    replyObjList3.add(boxName);
                                }
                                setCheckBox(suggest_form_content_ll, replyObjList3, titleName, tempTitleData.getInt("titleID"));
                                break;
                        }
                    }
                }
                String promptName = data.getString("promptName");
                setInputForm(promptName, titleData);
            }
        }catch (JSONException e){
            // A JSON error stops the build at that point; views already added stay on screen and
            // in formViews.
            e.printStackTrace();
        }
    }

    /**
     * Prompt first, then one labeled EditText per collected input. View IDs restart at 3001 for
     * every element, so two elements with two inputs each both use 3001 and 3002; answers are
     * keyed by the server title ID, not these.
     */
    private void setInputForm(String promptName, List<NPQuestionTitleData> titleData){
        addNotifyTextView(promptName, suggest_form_content_ll);
        int titleIdLoop = 3000;
        for (NPQuestionTitleData data : titleData){
            titleIdLoop += 1;
            addInputInfoEditText(suggest_form_content_ll, data, titleIdLoop);
        }
    }

    /**
     * Adds the title, then lays boxes out two per row with weight 0.5 each. Five labels give rows
     * of 1 and 2, 3 and 4, then 5 alone. All boxes of the title go into formViews under its ID in
     * label order.
     */
    private void setCheckBox(LinearLayout targetLayout, List<String> boxData, String titleName, int titleId){
        TextView tv = new TextView(mAct);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(QUESTION_TITLE_SIZE);
        tv.setText(titleName);
        targetLayout.addView(tv);

        List<View> formView = new ArrayList<>();
        for (int x = 0; x < boxData.size(); x += 2){
            LinearLayout ll = new LinearLayout(mAct);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 0.5f;

            CheckBox cb = new CheckBox(mAct);
            cb.setTextColor(Color.WHITE);
            cb.setLayoutParams(lp);
            cb.setText(boxData.get(x));
            cb.setButtonDrawable(R.drawable.customer_suggest_checkbox_style);
            ll.addView(cb);
            formView.add(cb);

            if (x != boxData.size() - 1){
                CheckBox cb2 = new CheckBox(mAct);
                cb2.setTextColor(Color.WHITE);
                cb2.setLayoutParams(lp);
                cb2.setText(boxData.get(x+1));
                cb2.setButtonDrawable(R.drawable.customer_suggest_checkbox_style);
                ll.addView(cb2);
                formView.add(cb2);
            }

            targetLayout.addView(ll);
        }
        formViews.put(titleId, formView);
    }

    /**
     * position is the survey question, 0 to 2, and index the option, 0 to 4; any other pair is
     * ignored. The label becomes the button text and the option ID its hint, so position 1 with
     * index 3 fills second_four_rb.
     */
    private void setQuestionnaireOption(int position, int index, String boxName, String boxId){
        if (position == 0){
            if(index == 0){
                report_question_first_one_rb.setText(boxName);
                report_question_first_one_rb.setHint(boxId);
            }else if(index == 1){
                report_question_first_two_rb.setText(boxName);
                report_question_first_two_rb.setHint(boxId);
            }else if(index == 2){
                report_question_first_three_rb.setText(boxName);
                report_question_first_three_rb.setHint(boxId);
            }else if(index == 3){
                report_question_first_four_rb.setText(boxName);
                report_question_first_four_rb.setHint(boxId);
            }else if(index == 4){
                report_question_first_five_rb.setText(boxName);
                report_question_first_five_rb.setHint(boxId);
            }
        }else if (position == 1){
            if(index == 0){
                report_question_second_one_rb.setText(boxName);
                report_question_second_one_rb.setHint(boxId);
            }else if(index == 1){
                report_question_second_two_rb.setText(boxName);
                report_question_second_two_rb.setHint(boxId);
            }else if(index == 2){
                report_question_second_three_rb.setText(boxName);
                report_question_second_three_rb.setHint(boxId);
            }else if(index == 3){
                report_question_second_four_rb.setText(boxName);
                report_question_second_four_rb.setHint(boxId);
            }else if(index == 4){
                report_question_second_five_rb.setText(boxName);
                report_question_second_five_rb.setHint(boxId);
            }
        }else if (position == 2){
            if(index == 0){
                report_question_third_one_rb.setText(boxName);
                report_question_third_one_rb.setHint(boxId);
            }else if(index == 1){
                report_question_third_two_rb.setText(boxName);
                report_question_third_two_rb.setHint(boxId);
            }else if(index == 2){
                report_question_third_three_rb.setText(boxName);
                report_question_third_three_rb.setHint(boxId);
            }else if(index == 3){
                report_question_third_four_rb.setText(boxName);
                report_question_third_four_rb.setHint(boxId);
            }else if(index == 4){
                report_question_third_five_rb.setText(boxName);
                report_question_third_five_rb.setHint(boxId);
            }
        }
    }

    /**
     * Builds one horizontal group per title with the title ID as its view ID. weightSum equals the
     * button count and each button has weight 1, so three options take a third of the width each.
     */
    private void setRadioBox(LinearLayout targetLayout, List<String> boxData, String titleName, int titleId){
        TextView tv = new TextView(mAct);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(QUESTION_TITLE_SIZE);
        tv.setText(titleName);
        targetLayout.addView(tv);

        RadioGroup radioGroup = new RadioGroup(mAct);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioGroup.setId(titleId);
        radioGroup.setWeightSum(boxData.size());
        for (String item : boxData) {
            RadioButton button = new RadioButton(mAct);
            RadioGroup.LayoutParams param0 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            int dpValue = 8;
            // 8 dp converted to pixels and rounded gives the padding on every side of each button.
            int pxValue = Math.round(DpPxConvertUtil.convertDpToPixel(dpValue, mAct));
            button.setPadding(pxValue, pxValue, pxValue, pxValue);
            button.setLayoutParams(param0);
            button.setTextColor(Color.WHITE);
            button.setText(item);
            button.setButtonDrawable(getResources().getDrawable(R.drawable.suggest_radiobutton_selector));
            radioGroup.addView(button);
        }
        // The group, not its buttons, is stored; checkReplyFormData reads the checked button
        // through it.
        addFormViews(titleId, radioGroup);
        targetLayout.addView(radioGroup);
    }

    /**
     * titleId here is the running view ID from setInputForm, while formViews is keyed by the
     * server title ID in titleData. The hint is set only when the placeholder is not blank, and
     * the keyboard action is Done.
     */
    private void addInputInfoEditText(LinearLayout targetLayout, NPQuestionTitleData titleData, int titleId){

        TextView tv = new TextView(mAct);
        tv.setText(titleData.getTitleName());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(QUESTION_TITLE_SIZE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int pxValue = Math.round(DpPxConvertUtil.convertDpToPixel(4,mAct));
        lp.setMargins(pxValue, pxValue, pxValue, pxValue);

        EditText et = new EditText(mAct);
        et.setBackground(getResources().getDrawable(R.drawable.suggest_white_border_spinner));
        et.setTextColor(Color.WHITE);
        et.setText("");
        if(!titleData.getPlaceHolder().trim().isEmpty()){
            et.setHintTextColor(Color.parseColor("#999999"));
            et.setHint(titleData.getPlaceHolder());
        }
        et.setId(titleId);
        et.setLayoutParams(lp);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        addFormViews(titleData.getTitleId(), et);

        targetLayout.addView(tv);
        targetLayout.addView(et);
    }

    /**
     * Replaces any earlier entry for the same title ID, so a repeated ID keeps only the last view
     * added.
     */
    private void addFormViews(int titleId,View view){
        List<View> formView = new ArrayList<>();
        formView.add(view);
        formViews.put(titleId, formView);
    }

    /**
     * Shows HTML prompt text full width; links go through setTextHyperLinkListener, so a tap asks
     * before leaving the app.
     */
    private void addNotifyTextView(String targetText, LinearLayout targetLayout){
        TextView tv = new TextView(mAct);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(Color.WHITE);
        Spanned text = Html.fromHtml(targetText);
        tv.setText(text);
        tv.setAutoLinkMask( Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        setTextHyperLinkListener(tv, text);
        targetLayout.addView(tv);
    }

    /**
     * A null or empty list clears the adapter; otherwise a new adapter and layout manager are set
     * each time the list loads.
     */
    private void setReportCases(final List<NPSuggestCaseData> caseData){
        RecyclerView rView = view.findViewById(R.id.report_case_rv);
        if(caseData != null && caseData.size() > 0){
            rView.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));
            rView.setAdapter(new ReportCaseAdapter(caseData));
        }
        else{
            rView.setAdapter(null);
        }
    }

	/**
	 * Opens one case: sets currentPage to the detail page, shows the case number and status, picks
	 * which action panel appears from the status, wires the buttons for this case ID and draws
	 * each reply with up to three picture tiles. Listeners are set anew on each opening so they
	 * hold the current caseId.
	 */
	private void setReportDetail(final NPSuggestCaseData npSuggestCaseData){

		final String caseId = npSuggestCaseData.getNumber();

		reply_content_et.setText("");

		currentPage = REPORT_RECORD_DETAIL_PAGE;
		report_record_sv.setVisibility(View.GONE);
		report_record_detail_sv.setVisibility(View.VISIBLE);

		// Defaults: reply box shown, survey and first-step choice hidden. A status above 8 matches
		// none of the checks below, so it keeps these and shows the reply box.
		ask_question_again_bt.setVisibility(View.GONE);
		send_more_question_ll.setVisibility(View.VISIBLE);
		report_satisfaction_ll.setVisibility(View.GONE);
		report_solve_answer_ll.setVisibility(View.GONE);

		// 取得問題的選項
		if (npSuggestCaseData.getStatus() < 5) {
			// Below 5 the case is still open: the reply box shows, and the survey questions are
			// loaded in the background.
			getCustomerQuestion();
			report_solve_answer_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);

			send_more_question_ll.setVisibility(View.VISIBLE);
		}

		// Status 5 shows the survey directly; in portrait each question's options are stacked
		// vertically to fit the width.
		if (npSuggestCaseData.getStatus() == 5) {
			getCustomerQuestion();
			send_more_question_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.VISIBLE);
			report_solve_answer_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);

			if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
				report_question_first_rg.setOrientation(LinearLayout.VERTICAL);
				report_question_second_rg.setOrientation(LinearLayout.VERTICAL);
				report_question_third_rg.setOrientation(LinearLayout.VERTICAL);
				report_solve_answer_tv.setGravity(Gravity.CENTER);
			} else {
				report_question_first_rg.setOrientation(LinearLayout.HORIZONTAL);
				report_question_second_rg.setOrientation(LinearLayout.HORIZONTAL);
				report_question_third_rg.setOrientation(LinearLayout.HORIZONTAL);
			}
		}

		// Statuses 6 and 7 hide every action panel, leaving the replies read-only.
		if (npSuggestCaseData.getStatus() == 6 || npSuggestCaseData.getStatus() == 7) {
			send_more_question_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_answer_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);
		}

		// Status 8 asks the first-step solved question before anything else.
		if (npSuggestCaseData.getStatus() == 8) {
			send_more_question_ll.setVisibility(View.GONE);
			report_solve_answer_ll.setVisibility(View.VISIBLE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);
		}
		
		ask_question_again_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				send_more_question_ll.setVisibility(View.VISIBLE);
				ask_question_again_bt.setVisibility(View.GONE);
			}
		});
		
		
		//點選已經解決問題
		report_solve_answer_yes_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				report_solve_answer_ll.setVisibility(View.GONE);
				report_satisfaction_ll.setVisibility(View.VISIBLE);
				report_solve_again_ll.setVisibility(View.GONE);
				
				if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
					report_question_first_rg.setOrientation(LinearLayout.VERTICAL);
					report_question_second_rg.setOrientation(LinearLayout.VERTICAL);
					report_question_third_rg.setOrientation(LinearLayout.VERTICAL);
					report_solve_answer_tv.setGravity(Gravity.CENTER);
				}else {
					report_question_first_rg.setOrientation(LinearLayout.HORIZONTAL);
					report_question_second_rg.setOrientation(LinearLayout.HORIZONTAL);
					report_question_third_rg.setOrientation(LinearLayout.HORIZONTAL);
				}
				
				// Tells the server the player answered yes; isNewCase false makes a successful
				// reply reload the survey questions.
				updateUserCustomer(caseId, false);
			}
		});
		
		//點選未解決問題
		report_solve_answer_no_bt.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				report_solve_answer_ll.setVisibility(View.GONE);
				report_satisfaction_ll.setVisibility(View.GONE);
				report_solve_again_ll.setVisibility(View.VISIBLE);
				
				
				
			}
		});
		
		//仍要再提問一次
		report_solve_again_yes_bt.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				report_solve_answer_ll.setVisibility(View.GONE);
				report_satisfaction_ll.setVisibility(View.GONE);
				report_solve_again_ll.setVisibility(View.GONE);
				send_more_question_ll.setVisibility(View.VISIBLE);
				
			}
		});
		
		//現在職問題已解決
		report_solve_again_no_bt.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				report_solve_answer_ll.setVisibility(View.GONE);
				report_satisfaction_ll.setVisibility(View.GONE);
				report_solve_again_ll.setVisibility(View.GONE);
				
				// Closing out: the server is told with isNewCase true while the page jumps at once
				// to REPORT_SOLVE_PAGE, which ends on the question page without waiting for the
				// reply.
				currentPage = REPORT_SOLVE_PAGE;
				
				updateUserCustomer(caseId, true);

				switchReportRecordPage(currentPage);
			}
		});

		//問題的選項填寫完成
		report_question_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// All three choice questions are required; the fourth, free-text answer is not
				// checked.
				if(report_question_first_rg.getCheckedRadioButtonId() == -1
						|| report_question_second_rg.getCheckedRadioButtonId() == -1
						|| report_question_third_rg.getCheckedRadioButtonId() == -1){

					showToast(mAct, String.format(NPUtil.getStringFromXml(mAct, "report_check")), Toast.LENGTH_LONG);
				}else{
					// The case ID is sent as the survey's TriggerID.
					getCustomerRadioAnswer(caseId);
				}

			}
		});
				
		//發送回復
		view.findViewById(R.id.submit_reply_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendReplyToServer(caseId);
			}
		});

		TextView report_detail_number_tv = view.findViewById(R.id.report_detail_number_tv);

		String numberWordFormat = String.format(NPUtil.getStringFromXml(mAct, "suggest_case_id"), caseId);
		
		report_detail_number_tv.setText(numberWordFormat);
		
		TextView report_detail_status_tv = view.findViewById(R.id.report_detail_status_tv);

		report_solve_answer_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "report_solve_question"),
				caseId));
		
		// Inline font tags show the label in white and the status name in red.
		String statusWordFormat = "<font color=#ffffff>%1$s：</font> <font color=#ff0000>%2$s</font>";

		report_detail_status_tv
				.setText(Html.fromHtml(String.format(statusWordFormat, NPUtil.getStringFromXml(mAct, "suggest_case_status"), npSuggestCaseData.getStatusName())));

		//回復訊息
		String replyContent;
		int padding;
		final LinearLayout report_detail_ll = view.findViewById(R.id.report_detail_ll);
		
		report_detail_ll.removeAllViews();
		
		for (NPSuggestCaseReplyData npSuggestCaseReplyData : npSuggestCaseData.getNpSuggestCaseReplyDataList()) {
		
			// 8 dp as pixels, truncated to int, used for both margin and padding around each
			// reply.
			padding = (int) DpPxConvertUtil.convertDpToPixel(8, mAct);
			final LinearLayout replyLayout = new LinearLayout(mAct);
			replyLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams replyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// replyType 1 gets one background colour and every other type another, so the two
			// kinds of reply can be told apart.
			if (npSuggestCaseReplyData.getReplyType() == 1) {
				replyLayout.setBackgroundColor(Color.parseColor("#D9FFFFFF"));
			} else {
				replyLayout.setBackgroundColor(Color.parseColor("#D9D6AD22"));
			}
			
			replyLayoutParams.setMargins(0, padding, 0, padding);
			replyLayout.setLayoutParams(replyLayoutParams);
			report_detail_ll.addView(replyLayout);
			
			final TextView replyContentTv = new TextView(mAct);
			replyContent = npSuggestCaseReplyData.getReplyContent();
			replyContentTv.setText(Html.fromHtml(replyContent));
			replyContentTv.setTextColor(Color.parseColor("#2E2E2E"));
			LinearLayout.LayoutParams replyContentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			replyContentLayoutParams.setMargins(padding, padding, padding, padding);
			replyContentTv.setPadding(padding, padding, padding, padding);
			replyContentTv.setLayoutParams(replyContentLayoutParams);
			replyContentTv.setTextSize(14f);
			replyLayout.addView(replyContentTv);

			final LinearLayout imageReplyLayout = new LinearLayout(mAct);
			imageReplyLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams imageReplyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			imageReplyLayoutParams.setMargins(padding, 0, padding, 0);
			imageReplyLayout.setLayoutParams(imageReplyLayoutParams);
			replyLayout.addView(imageReplyLayout);

			// A tile is drawn only for a non-empty URL; each is a 160 px square with 20 px
			// margins, loaded through NPToolListActivity.npBitmapUtils.
			if (!npSuggestCaseReplyData.getimageOneUrl().equals("")) {

				final RelativeLayout npImageLayout = new RelativeLayout(mAct);
				npImageLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				LinearLayout.LayoutParams npImageLayoutParams = new LinearLayout.LayoutParams(160, 160);

				npImageLayoutParams.setMargins(20, 0, 20, 20);
				npImageLayout.setLayoutParams(npImageLayoutParams);
				imageReplyLayout.addView(npImageLayout);

				Log.i(TAG, "imageReplyLayout : " + npSuggestCaseReplyData.getimageOneUrl());
				final ImageView imageReplyView = new ImageView(mAct);
				RelativeLayout.LayoutParams imageReplyViewLayoutParams = new RelativeLayout.LayoutParams(160, 160);
				imageReplyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageReplyView.setLayoutParams(imageReplyViewLayoutParams);

				NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, npSuggestCaseReplyData.getimageOneUrl());

				imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				imageReplyView.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						// The enlarged dialog reuses the bitmap already shown in this view, so a tap
						// does nothing until the loader has set one.
						imageReplyView.setDrawingCacheEnabled(true);
						if (!(imageReplyView.getDrawable() instanceof BitmapDrawable)) {
							return;
						}
						Bitmap b = ((BitmapDrawable) imageReplyView.getDrawable()).getBitmap();

						NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, b);
						npImageDialog.show();
					}

				});

				npImageLayout.addView(imageReplyView);
			}

			// The second and third tiles repeat the first with their own URLs and the same tap
			// behaviour.
			if (!npSuggestCaseReplyData.getimageTwoUrl().equals("")) {

				final RelativeLayout npImageLayout = new RelativeLayout(mAct);

				npImageLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				LinearLayout.LayoutParams npImageLayoutParams = new LinearLayout.LayoutParams(160, 160);

				npImageLayoutParams.setMargins(20, 0, 20, 20);
				npImageLayout.setLayoutParams(npImageLayoutParams);
				imageReplyLayout.addView(npImageLayout);

				Log.i(TAG, "imageReplyLayout : " + npSuggestCaseReplyData.getimageTwoUrl());
				final ImageView imageReplyView = new ImageView(mAct);
				RelativeLayout.LayoutParams imageReplyViewLayoutParams = new RelativeLayout.LayoutParams(160, 160);
				imageReplyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageReplyView.setLayoutParams(imageReplyViewLayoutParams);
				NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, npSuggestCaseReplyData.getimageTwoUrl());
				imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				imageReplyView.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						imageReplyView.setDrawingCacheEnabled(true);
						if (!(imageReplyView.getDrawable() instanceof BitmapDrawable)) {
							return;
						}
						Bitmap b = ((BitmapDrawable) imageReplyView.getDrawable()).getBitmap();

						NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, b);
						npImageDialog.show();
					}

				});

				npImageLayout.addView(imageReplyView);
			}

			if (!npSuggestCaseReplyData.getImageThreeUrl().equals("")) {

				final RelativeLayout npImageLayout = new RelativeLayout(mAct);

				npImageLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				LinearLayout.LayoutParams npImageLayoutParams = new LinearLayout.LayoutParams(160, 160);

				npImageLayoutParams.setMargins(20, 0, 20, 20);
				npImageLayout.setLayoutParams(npImageLayoutParams);
				imageReplyLayout.addView(npImageLayout);

				Log.i(TAG, "imageReplyLayout : " + npSuggestCaseReplyData.getImageThreeUrl());
				final ImageView imageReplyView = new ImageView(mAct);
				RelativeLayout.LayoutParams imageReplyViewLayoutParams = new RelativeLayout.LayoutParams(160, 160);
				imageReplyViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageReplyView.setLayoutParams(imageReplyViewLayoutParams);
				NPToolListActivity.npBitmapUtils.disPlay(imageReplyView, npSuggestCaseReplyData.getImageThreeUrl());
				imageReplyView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				imageReplyView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imageReplyView.setDrawingCacheEnabled(true);
						if (!(imageReplyView.getDrawable() instanceof BitmapDrawable)) {
							return;
						}
						Bitmap b = ((BitmapDrawable) imageReplyView.getDrawable()).getBitmap();

						NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, b);
						npImageDialog.show();
					}

				});

				npImageLayout.addView(imageReplyView);
			}
			
		}
	}

	//發送回復
	private void sendReplyToServer(String caseID){

		// Posts a reply to an open case with up to three pictures and the same MD5 signature as
		// the other posts. Empty text is refused with a toast before anything is encoded. On
		// success it clears pictures and text and reloads the case list.
		String finalReplyContent = reply_content_et.getEditableText().toString().trim();

		if (finalReplyContent.isEmpty()) {

			Toast.makeText(mAct, "Content is empty", Toast.LENGTH_SHORT).show();
			eventTrackSuggest("1r", "error( Content is empty )");
			return;
		}

		int currentPic = 0;
		// A HashMap, so the order of the logged and posted keys is not fixed.
		Map<String, String> pairs = new HashMap<String, String>();


		if (imageDataList != null && imageDataList.size() > 0) {

			String encodeString = "";
			// Each attached image is decoded from its path, re-encoded as JPEG at quality 100 and
			// Base64-encoded, then numbered Pic1, Pic2, ... in list order; one that no longer
			// decodes is left out. Once the loop ends, encodeString holds only the last image.
			for (NPImageData npImageData : imageDataList) {
				Bitmap bmImage = BitmapFactory.decodeFile(npImageData.getPath());
				if (bmImage == null) {
					continue;
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				bmImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				byte[] byte_arr = stream.toByteArray();
				encodeString = Base64.encodeToString(byte_arr, Base64.DEFAULT);

				currentPic+=1;

				pairs.put("Pic" + currentPic, encodeString);
			}

			String targetDirectoryPath = "/DCIM/"+AuthHttpClient.AppID+"/";
			String targetFileName = AuthHttpClient.AppID+"PicBase64";
			NPFileUtils npFileUtils = new NPFileUtils();
			if( !npFileUtils.isFileExist( targetDirectoryPath, targetFileName)) {

				saveFile(encodeString, targetFileName, AuthHttpClient.AppID);
			}

			writeToFile(encodeString, mAct );

		}

		// 未附圖的欄位補空字串，共三張
		while (currentPic < PIC_COUNT_LIMIT) {

			// currentPic counts only pictures that decoded. One good picture gives Pic1 with data,
			// and this loop adds Pic2 and Pic3 as empty strings; a broken picture before a good
			// one lets the good one become Pic1.
			pairs.put("Pic" + (++currentPic), "");
		}

		pairs.put("CaseID", caseID);
		pairs.put("Language", language);
		pairs.put("AppID", AuthHttpClient.AppID);
		pairs.put("UID", LocalData.getNPUid(mAct, true));
		pairs.put("ReplyContent", finalReplyContent);

		String timeStamp = String.valueOf(System.currentTimeMillis());

		pairs.put("Timestamp", timeStamp);
		pairs.put("Sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPUid(mAct, true)
				+ timeStamp + AuthHttpClient.AppKey));

		for (String key : pairs.keySet()) {
			String value = String.valueOf(pairs.get(key));
			NPGameLog.d(TAG, "參數: KEY = " + key + " , Value = " + value);
		}

		HttpPostJSONAsyncTask npHttpPostJSONAsyncTask = new HttpPostJSONAsyncTask(pairs, null, progress_bar_fl);

		npHttpPostJSONAsyncTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {

			@Override
			public void onFinish(String result) {
				try {
					if (result != null) {
						NPGameLog.d("Post Form Result : " + result);
						JSONObject jsonResult = new JSONObject(result);
						int codeResult = jsonResult.getInt("code");
						String msgResult = jsonResult.getString("msg");
						if (codeResult == 1) {
							eventTrackSuggest("1r", "submit");

							clearReplyImageList(imageDataList);

							// 清空資料
							reply_content_et.setText("");
							// Reloading the types also hides the detail view and shows the list,
							// which then reflects the new reply.
							getReportTypeFromServer();

						} else {
							eventTrackSuggest("1r", "error( "+msgResult+" )");
							Toast.makeText(mAct, msgResult, Toast.LENGTH_SHORT).show();
						}
					} else {
						NPGameLog.d("Get ServerID Result null");
					}
				} catch (Exception e) {

					e.printStackTrace();
					NPGameLog.d("Get ServerID Exception : " + e.toString());

				}
			}
		});

		npHttpPostJSONAsyncTask.execute("https://api-sdk.example/api/CustomerV2/AnsDetailSubmit");
	}

	/**
	 * Hides the helpful question and shows the resolved or not-resolved panel; both branches clear
	 * the same text fields first.
	 */
	private void showAnswerSuggestView(boolean isResolve){
		answer_helpful_ll.setVisibility(View.GONE);
		
		if (isResolve) {
			//顯示問題已獲得解決
			
			no_answer_email_et.setText("");
			no_answer_ask_content_et.setText("");
			question_not_resolve_ask_content_et.setText("");
			question_not_resolve_memo_et.setText("");
			question_not_resolve_email_et.setText("");
			reply_content_et.setText("");

			
			question_resolve_ll.setVisibility(View.VISIBLE);
			
		} else {
			//顯示有沒有解決問題
			no_answer_email_et.setText("");
			no_answer_ask_content_et.setText("");
			question_not_resolve_ask_content_et.setText("");
			question_not_resolve_memo_et.setText("");
			question_not_resolve_email_et.setText("");
			reply_content_et.setText("");
	
			
			question_not_resolve_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables the picker, gives it a new adapter and selects position 0. In the pickers that carry
	 * a placeholder, that selection reaches the listener as position 0, which clears the lower
	 * levels.
	 */
	private void setSpinnerItems(Spinner spinnerKind, String[] item) {

		spinnerKind.setEnabled(true);

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct, R.layout.np_spinner_item, item);

		adapter.setDropDownViewResource(R.layout.np_drop_down_item);

		spinnerKind.setAdapter(adapter);
		spinnerKind.setSelection(0);

	}

	/**
	 * Stores the request code first so a permission grant can resume the same picker, then checks
	 * the media permission for the API level: READ_MEDIA_IMAGES above 32, READ_EXTERNAL_STORAGE
	 * from 23 to 32, none at 22 and below. Without it the explanation dialog shows and the picker
	 * does not open now.
	 */
	private void addPicture(int getImageCode){
		
		//紀錄是哪一個圖片的回傳
		currentGetImageCode = getImageCode;
		
		if(npSuggestPermissionUtil == null){
			npSuggestPermissionUtil = new NPSuggestPermissionUtil(mAct, this);
		}

		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			NPGameLog.d("SDK_INT > LOLLIPOP_MR1 check Permission");
			//6.0及以上

			if( Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {

				if (ContextCompat.checkSelfPermission(mAct,
						Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
				{
					// 如果發現使用者未開啟過此權限，跳出自定義dialog
					npSuggestPermissionUtil.showPrePermissionDialog(NPUtil.getStringFromXml(mAct, "read_external_storage_hint"));

					NPGameLog.d("Request Permission from the User");
				}else {
					//開啟sd卡
					openPicExternalStorage(getImageCode);
				}

			}else{

				if (ContextCompat.checkSelfPermission(mAct,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					// 如果發現使用者未開啟過此權限，跳出自定義dialog
					npSuggestPermissionUtil.showPrePermissionDialog(NPUtil.getStringFromXml(mAct, "read_external_storage_hint"));

					NPGameLog.d("Request Permission from the User");
				}else {
					//開啟sd卡
					openPicExternalStorage(getImageCode);
				}

			}
		}
		else
		{
			//6.0以下
			NPGameLog.d("SDK_INT < LOLLIPOP_MR1 check Permission");
			openPicExternalStorage(getImageCode);

		}
		
	}

    /** 開啟相簿 */
    private void openPicExternalStorage(final int requestCode) {
        // The limit counts the shared list, so two pictures in one row and one in another block
        // picking in every row. Below the limit, the system image picker opens and its result
        // returns to onActivityResult with the same request code.
        if(imageDataList == null) { imageDataList = new ArrayList<>(); }

        if (imageDataList.size() < PIC_COUNT_LIMIT) {
            Intent it = new Intent(Intent.ACTION_PICK, null);
            it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(it, requestCode);
        } else {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "image_count_out_of_limit"), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** 回傳圖片資訊到 layout 畫面 */
    private void addImageToView(Uri data, LinearLayout linearLayout, final int delImageBtnID) {
        // Resolves the file path, rejects files over 3145728 bytes, decodes a sample near 800 by
        // 800 and adds a 160 px preview with a delete button to the given row and the shared list.
        // A file of exactly that size passes, as the check is strictly greater.
        try {
            String fullPath = NPSuggestPermissionUtil.getPathFromUri(mAct, data);
            NPGameLog.d("path = " + fullPath);
            File fullPathFile = new File(fullPath);
            NPGameLog.d("size = " + fullPathFile.length());
            if (fullPathFile.length() > 3145728L) {   // 3 MB
                mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "image_size_out_of_limit"), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Bitmap bm = null;
                if (fullPathFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The first pass reads only the bounds, so the sample size can be chosen
                    // without decoding the full image.
                    BitmapFactory.decodeFile(fullPath, options);
                    options.inSampleSize = NPSuggestPermissionUtil.calculateInSampleSize(options, 800, 800);
                    options.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(fullPath, options);
                }

                // If the file does not exist bm is still null and this throws; the catch below
                // logs it and nothing is added.
                NPGameLog.d("bm = " + bm.getWidth());
                NPGameLog.d("bm = " + bm.getHeight());

                // 1. RelativeLayout(長寬160, 左右外距20)
                // 2. ImageView(長寬160, 置中)
                // 3. 刪除圖示(長寬40, RLayout右上角)

                final RelativeLayout imageRelativeLayout = new RelativeLayout(mAct);
                imageRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                LinearLayout.LayoutParams imageRelativeLayoutParam = new LinearLayout.LayoutParams(80*2, 80*2);
                imageRelativeLayoutParam.setMargins(10*2, 0, 10*2, 0);
                imageRelativeLayout.setLayoutParams(imageRelativeLayoutParam);

                linearLayout.addView(imageRelativeLayout);

                ImageView imageView = new ImageView(mAct);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(80*2, 80*2);
                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(param);
                imageView.setImageBitmap(bm);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageRelativeLayout.addView(imageView);

                final ImageView deleteImageView = new ImageView(mAct);
                // A generated ID makes each delete button unique, and deleteUploadImage finds the
                // list entry by it.
                deleteImageView.setId(ImageView.generateViewId());
                deleteImageView.setBackground(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollist_delete")));
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(20*2, 20*2);
                param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                deleteImageView.setLayoutParams(param1);
                imageRelativeLayout.addView(deleteImageView);

                // 圖片刪除
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteUploadImage(deleteImageView.getId(), imageDataList);
                    }
                });

                if(imageDataList == null) { imageDataList = new ArrayList<>(); }
                // The entry keeps the path for encoding at submit time and the views so clearing
                // or deleting can take the preview off its row.
                imageDataList.add(new NPImageData(fullPath,imageRelativeLayout, deleteImageView, linearLayout));
            }
        } catch (Exception e) {
            NPGameLog.d("Exception = " + e.toString());
        }
    }

    /** 刪除已新增之圖片 */
    private void deleteUploadImage(int delImgBtnID, List<NPImageData> imageDataList) {
        // Removes the first entry whose delete button has this ID, taking its preview off its row
        // and the entry out of the list; an unknown ID changes nothing.
        for(int i = 0; i < imageDataList.size(); i++) {
            if(delImgBtnID == imageDataList.get(i).getDeleteImgView().getId()) {
                imageDataList.get(i).getParentLayout().removeView(imageDataList.get(i).getImageRLayout());
                imageDataList.remove(imageDataList.get(i));
                break;
            }
        }
    }

    /** 清除已選上傳圖片 */
    private void clearImageList(List<NPImageData> imageDataList) {
        // Each image's view is taken off the layout and its entry out of the list, until none is
        // left.
        while(imageDataList != null && imageDataList.size() > 0) {
            imageDataList.get(0).getParentLayout().removeView(imageDataList.get(0).getImageRLayout());
            imageDataList.remove(imageDataList.get(0));
        }
    }

    /** 清除回覆圖片 */
    private void clearReplyImageList(List<NPImageData> imageDataList) {
        // Removes previews and entries from the front like clearImageList, but stops after five;
        // with the limit of three the list always ends empty.
        if(imageDataList != null) {
            for (int i = 0; imageDataList.size() > 0; i++) {
                imageDataList.get(0).getParentLayout().removeView(imageDataList.get(0).getImageRLayout());
                imageDataList.remove(imageDataList.get(0));
                if (i == 4) {
                    break;
                }
            }
        }
    }

    /** 更新用戶客戶 */
    private void updateUserCustomer(String caseId, final boolean isNewCase) {
        // Sends the case ID after a solved or closing decision. On code 1 with isNewCase false it
        // reloads the survey questions; with true it does nothing more, and a failure is only
        // logged.
        isReportRecordInit = true;
        Map<String, String> form = new HashMap<String, String>();
        form.put("caseId", caseId);
        String url = "https://api-sdk.example/api/CustomerV2/CSTools_UserCustomer_UpdateV2";
        final HttpGetAsyncTask httpTask = new HttpGetAsyncTask(form, null, progress_bar_fl);
        httpTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null){
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if(code == 1){
                            if(isNewCase == false) { getCustomerQuestion(); }
                            Log.i(TAG, "CSTOOLS_USERCUSTOMER_UPDATE SUCCESS");
                        }else{
                            Log.i(TAG, "CSTOOLS_USERCUSTOMER_UPDATE Fail");
                        }
                    }else{
                        NPGameLog.d("CSTOOLS_USERCUSTOMER_UPDATE null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }
            }
        });
        httpTask.execute(url);
    }

    /** 取得客服問題單 */
    private void getCustomerQuestion() {
        // Loads the survey. Questions 0 to 3 get their number and title, with the title ID kept in
        // the hint, and the fourth also puts its prompt into the text field's hint. Options of the
        // first three fill the radio buttons through setQuestionnaireOption. The last
        // questionnaireTypeID read is kept for sendCustomerAnswer, then the view scrolls toward
        // the survey title.
        isReportRecordInit = true;
        Map<String, String> form = new HashMap<String, String>();
        form.put("Language", String.valueOf(language));
        String url = "https://api-sdk.example/api/CustomerV2/CustomerQuestion_Get";
        final HttpGetAsyncTask httpTask = new HttpGetAsyncTask(form, null, progress_bar_fl);
        httpTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if(result != null){
                        NPGameLog.d("Get ServerID Result : " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if(code == 1){
                            JSONArray jsonArray = jsonObject.getJSONArray("ResultObj");
                            List<NPCustomerQuestionData> npCustomerQuestionDataList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject questionJson = jsonArray.getJSONObject(i);
                                NPCustomerQuestionData npCustomerQuestionData = new NPCustomerQuestionData();

                                npCustomerQuestionData.setQuestionnaireID(questionJson.getString("questionnaireID"));
                                npCustomerQuestionData.setQuestionnaireTypeID(questionJson.getString("questionnaireTypeID"));
                                questionnaireTypeID = questionJson.getString("questionnaireTypeID");

                                npCustomerQuestionData.setTitleID(questionJson.getString("titleID"));
                                npCustomerQuestionData.setTitleText(questionJson.getString("titleText"));
                                npCustomerQuestionData.setSelectType(questionJson.getString("selectType"));
                                npCustomerQuestionData.setPromptText(questionJson.getString("promptText"));

                                // 分別在第 0 ~ 3 題顯示不同問題
                                if (i == 0) {
                                    report_question_first_tv.setText("1." + questionJson.getString("titleText"));
                                    report_question_first_tv.setHint(questionJson.getString("titleID"));
                                } else if (i == 1) {
                                    report_question_second_tv.setText("2." + questionJson.getString("titleText"));
                                    report_question_second_tv.setHint(questionJson.getString("titleID"));
                                } else if (i == 2)  {
                                    report_question_third_tv.setText("3." + questionJson.getString("titleText"));
                                    report_question_third_tv.setHint(questionJson.getString("titleID"));
                                } else if (i == 3) {
                                    report_question_fourth_tv.setText("4." + questionJson.getString("titleText"));
                                    report_question_fourth_tv.setHint(questionJson.getString("titleID"));
                                    report_question_fourth_et.setHint(questionJson.getString("promptText"));
                                }

                                /** 選項 */
                                if (questionJson.has("optionData")) {
                                    JSONArray optionDataJsonArray = questionJson.getJSONArray("optionData");
                                    for (int j = 0; j < optionDataJsonArray.length(); j++) {
                                        NPCustomerQuestionOptionData npCustomerQuestionOptionData = new NPCustomerQuestionOptionData(
                                                optionDataJsonArray.getJSONObject(j).getInt("OptionID"),
                                                optionDataJsonArray.getJSONObject(j).getInt("TitleID"),
                                                optionDataJsonArray.getJSONObject(j).getString("Text"),
                                                optionDataJsonArray.getJSONObject(j).getInt("Status"),
                                                optionDataJsonArray.getJSONObject(j).getInt("Score")
                                        );

                                        // 填入選項文字與選項 ID
                                        setQuestionnaireOption(i, j, optionDataJsonArray.getJSONObject(j).getString("Text"), optionDataJsonArray.getJSONObject(j).getString("OptionID"));

                                        npCustomerQuestionData.addNpQuestionOptionDataList(npCustomerQuestionOptionData);
                                    }
                                }
                            }
                            // Only the options the server sent are shown; the others have no
                            // option ID to send.
                            for (RadioGroup group : new RadioGroup[]{report_question_first_rg, report_question_second_rg, report_question_third_rg}) {
                                for (int k = 0; k < group.getChildCount(); k++) {
                                    // A button whose hint is still null was never given an option,
                                    // so it is hidden; on a first load, a question with three
                                    // options shows only its first three buttons.
                                    group.getChildAt(k).setVisibility(((RadioButton) group.getChildAt(k)).getHint() == null ? View.GONE : View.VISIBLE);
                                }
                            }
                            report_record_detail_sv.scrollTo(0, report_satisfaction_tv.getTop());

                            Log.i(TAG, "CustomerQuestion_Get SUCCESS");
                        }else{
                            Log.i(TAG, "CustomerQuestion_Get Fail");
                        }
                    }else{
                        NPGameLog.d("Get ReportType Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ReportType Exception : " + e.toString());
                }
            }
        });
        httpTask.execute(url);
    }

    /** 傳送客戶回復 */
    private void sendCustomerAnswer(String triggerID, JSONArray jsonArray) {
        // Posts the survey answers for a case, signed like the other posts but under the keys
        // timeStamp and sign. On success it clears the answers and shows a thank-you dialog whose
        // confirm button returns to the question page.
        isReportRecordInit = true;
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("UID", LocalData.getNPUid(mAct, true));
        form.put("AppID", AuthHttpClient.AppID);
        form.put("Language", String.valueOf(language));
        form.put("TriggerID", triggerID);
        form.put("QuestionnaireTypeID", questionnaireTypeID);
        form.put("Answerdata", jsonArray);

        String timeStamp = String.valueOf(System.currentTimeMillis());
        form.put("timeStamp", timeStamp);
        form.put("sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + LocalData.getNPUid(mAct, true) + timeStamp + AuthHttpClient.AppKey));

        Set<String> keys = form.keySet();
        for (String key : keys) {
            String value = String.valueOf(form.get(key));
            NPGameLog.d(TAG, "參數: KEY = " + key + " , Value = " + value);
        }

        String url = "https://api-sdk.example/api/CustomerV2/Question_Answer_Add";
        final HttpPostJSONAsyncTask httpTask = new HttpPostJSONAsyncTask(form, null, progress_bar_fl);
        httpTask.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String response) {
                try {
                    if(response != null){
                        NPGameLog.d("Post Form Result : " + response);
                        JSONObject jsonObject = new JSONObject(response);

                        int code = jsonObject.getInt("code");
                        jsonObject.getString("msg");

                        if(code == 1){
                            clearCustomerAnswer();
                            String title = NPUtil.getStringFromXml(mAct, "report_thank");
                            String confirm = NPUtil.getStringFromXml(mAct, "report_thank_button_confirm");
                            showConfirmDialog(title, confirm, "");
                            Log.i(TAG, "QUESTION_ANSWER_ADD SUCCESS");
                        }else{
                            Log.i(TAG, "QUESTION_ANSWER_ADD Fail");
                        }
                    }else{
                        NPGameLog.d("Get ServerID Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        httpTask.execute(url);
    }

    /**
     * 實作傳送用戶客戶回復 API Button
     */
    private void getCustomerRadioAnswer(String triggerID) {
        // Builds four answer objects in fixed order. For each choice question the checked ID is
        // matched against its five layout IDs; a match gives TitleID from the title's hint and
        // OptionID from the button's hint, and no match leaves that object empty. The fourth
        // always carries OptionID "0" and the field's text as Answer.
        int firstCheck = report_question_first_rg.getCheckedRadioButtonId();
        int secondCheck = report_question_second_rg.getCheckedRadioButtonId();
        int thirdCheck = report_question_third_rg.getCheckedRadioButtonId();

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        JSONObject jsonObject3 = new JSONObject();
        JSONObject jsonObject4 = new JSONObject();

        // 單選選項
        // 第一題
        if (firstCheck == R.id.report_question_first_one_rb) {
            try {
                jsonObject1.put("TitleID", report_question_first_tv.getHint().toString());
                jsonObject1.put("OptionID", report_question_first_one_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (firstCheck == R.id.report_question_first_two_rb) {
            try {
                jsonObject1.put("TitleID", report_question_first_tv.getHint().toString());
                jsonObject1.put("OptionID", report_question_first_two_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (firstCheck == R.id.report_question_first_three_rb) {
            try {
                jsonObject1.put("TitleID", report_question_first_tv.getHint().toString());
                jsonObject1.put("OptionID", report_question_first_three_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (firstCheck == R.id.report_question_first_four_rb) {
            try {
                jsonObject1.put("TitleID", report_question_first_tv.getHint().toString());
                jsonObject1.put("OptionID", report_question_first_four_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (firstCheck == R.id.report_question_first_five_rb) {
            try {
                jsonObject1.put("TitleID", report_question_first_tv.getHint().toString());
                jsonObject1.put("OptionID", report_question_first_five_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        }

        // 第二題
        if (secondCheck == R.id.report_question_second_one_rb) {
            try {
                jsonObject2.put("TitleID", report_question_second_tv.getHint().toString());
                jsonObject2.put("OptionID", report_question_second_one_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (secondCheck == R.id.report_question_second_two_rb) {
            try {
                jsonObject2.put("TitleID", report_question_second_tv.getHint().toString());
                jsonObject2.put("OptionID", report_question_second_two_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (secondCheck == R.id.report_question_second_three_rb) {
            try {
                jsonObject2.put("TitleID", report_question_second_tv.getHint().toString());
                jsonObject2.put("OptionID", report_question_second_three_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (secondCheck == R.id.report_question_second_four_rb) {
            try {
                jsonObject2.put("TitleID", report_question_second_tv.getHint().toString());
                jsonObject2.put("OptionID", report_question_second_four_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (secondCheck == R.id.report_question_second_five_rb) {
            try {
                jsonObject2.put("TitleID", report_question_second_tv.getHint().toString());
                jsonObject2.put("OptionID", report_question_second_five_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        }

        // 第三題
        if (thirdCheck == R.id.report_question_third_one_rb) {
            try {
                jsonObject3.put("TitleID", report_question_third_tv.getHint().toString());
                jsonObject3.put("OptionID", report_question_third_one_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (thirdCheck == R.id.report_question_third_two_rb) {
            try {
                jsonObject3.put("TitleID", report_question_third_tv.getHint().toString());
                jsonObject3.put("OptionID", report_question_third_two_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (thirdCheck == R.id.report_question_third_three_rb) {
            try {
                jsonObject3.put("TitleID", report_question_third_tv.getHint().toString());
                jsonObject3.put("OptionID", report_question_third_three_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (thirdCheck == R.id.report_question_third_four_rb) {
            try {
                jsonObject3.put("TitleID", report_question_third_tv.getHint().toString());
                jsonObject3.put("OptionID", report_question_third_four_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        } else if (thirdCheck == R.id.report_question_third_five_rb) {
            try {
                jsonObject3.put("TitleID", report_question_third_tv.getHint().toString());
                jsonObject3.put("OptionID", report_question_third_five_rb.getHint().toString());
            } catch (JSONException e) { e.printStackTrace(); }
        }

        // EditText
        try {
            jsonObject4.put("TitleID", report_question_fourth_tv.getHint().toString());
            jsonObject4.put("OptionID", "0");
            jsonObject4.put("Answer", report_question_fourth_et.getText());
        } catch (JSONException e) { e.printStackTrace(); }


        jsonArray.put(jsonObject1);
        jsonArray.put(jsonObject2);
        jsonArray.put(jsonObject3);
        jsonArray.put(jsonObject4);

        Log.i(TAG, "Answer = " + jsonArray.toString());

        sendCustomerAnswer(triggerID, jsonArray);
    }

    /** 清除顧客回復 */
    private void clearCustomerAnswer() {
        // Clears choices and text only; titles and option hints stay for the next time the panel
        // shows.
        report_question_first_rg.clearCheck();
        report_question_second_rg.clearCheck();
        report_question_third_rg.clearCheck();
        report_question_fourth_et.setText("");
    }

	/**
	 * Request code 599 belongs to the picture permission: a grant reopens the picker with the
	 * request code saved in addPicture, and an empty result, as when the request is interrupted,
	 * does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 599:
			NPGameLog.d("onRequestPermissionsResult");
			if (grantResults.length == 0) {
				break;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openPicExternalStorage(currentGetImageCode);
			} else {
				// Unless the system will still show a rationale, offer to open the app settings
				if (!(grantResults[0] == PackageManager.PERMISSION_DENIED
						&& ActivityCompat.shouldShowRequestPermissionRationale(
								mAct, Manifest.permission.READ_EXTERNAL_STORAGE))) {
					// Created here too, because a permission result can arrive after the
					// fragment's util was never built.
					if (npSuggestPermissionUtil == null) {
						npSuggestPermissionUtil = new NPSuggestPermissionUtil(
								mAct, this);
					}

					npSuggestPermissionUtil
							.showPermissionDialog(
									2,
									NPUtil.getStringFromXml(mAct,
											"permission_dialog2"),
									NPUtil.getStringFromXml(mAct,
											"permission_dialog2_button3"),
									NPUtil.getStringFromXml(mAct,
											"permission_dialog2_button2"),
									new NPPermissionDialog.onPositiveButtonListener() {

										@Override
										public void onClick(View v) {

										}

										@Override
										public int describeContents() {
											return 0;
										}

										@Override
										public void writeToParcel(Parcel dest,
												int flags) {

										}

										public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
											private NPPermissionDialog.onPositiveButtonListener single;

											@Override
											public NPPermissionDialog.onPositiveButtonListener createFromParcel(
													Parcel in) {
												return single;
											}

											@Override
											public NPPermissionDialog.onPositiveButtonListener[] newArray(
													int size) {
												return new NPPermissionDialog.onPositiveButtonListener[size];
											}
										};
									}, new NPPermissionDialog.onNegativeButtonListener() {

										@Override
										public void onClick(View v) {
											NPSuggestPermissionUtil
													.startAppSettings(mAct);
										}

										@Override
										public int describeContents() {
											return 0;
										}

										@Override
										public void writeToParcel(Parcel dest,
												int flags) {

										}

										public final Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener>() {
											private NPPermissionDialog.onNegativeButtonListener single;

											@Override
											public NPPermissionDialog.onNegativeButtonListener createFromParcel(
													Parcel in) {
												return single;
											}

											@Override
											public NPPermissionDialog.onNegativeButtonListener[] newArray(
													int size) {
												return new NPPermissionDialog.onNegativeButtonListener[size];
											}
										};
									},
									130);
				}
			}
			break;

		case REQUEST_EXTERNAL_STORAGE:
			if (grantResults.length > 0) {
				// Only the first entry, the write permission, is checked.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					String log = "testetse : "
							+ String.valueOf(System.currentTimeMillis());
					saveFile(log, "testFile", AuthHttpClient.AppID);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored. The request code
		// picks the container for the image and is passed on with it.
		if ((requestCode == PIC_QUESTION_IMAGE_CODE || requestCode == PIC_QUESTION_MORE_IMAGE_CODE || requestCode == PIC_QUESTION_NO_ANSWER_IMAGE_CODE)
				&& resultCode == Activity.RESULT_OK) {
			NPGameLog.d("data = " + data);
			Uri uri = data.getData();
			switch (requestCode) {
			case PIC_QUESTION_IMAGE_CODE:
				addImageToView(uri, upload_question_image_rl, requestCode);
				break;
			case PIC_QUESTION_MORE_IMAGE_CODE:
				addImageToView(uri, upload_more_question_image_rl, requestCode);
				break;

			case PIC_QUESTION_NO_ANSWER_IMAGE_CODE:
				addImageToView(uri, upload_question_no_answer_image_rl,
						requestCode);
				break;
			}

		}
	}

	/**
	 * Type and range "0", both dates "none" so they are left out, and the case ID switches
	 * getReportCases to detail mode.
	 */
	private void getReportCaseDetail(String caseNumber) {
		getReportCases("0", "0", "none", "none", caseNumber);
	}

	/**
	 * Link span that asks before opening: a non-cancelable dialog whose positive button opens the
	 * URL with a VIEW intent and whose negative button only closes it.
	 */
	private class CustomTextClick extends ClickableSpan {
		private String mUrl;

		CustomTextClick(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			NPGameLog.d(mUrl);
			final NPDialogFragment npDialogFragment = new NPDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("content", NPToolUtils.getStringFromXml(mAct,
					"to_browser_dialog_content"));
			bundle.putString("leftbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
			bundle.putString("rightbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));

			npDialogFragment.setArguments(bundle);
			npDialogFragment.setCancelable(false);
			npDialogFragment
					.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							npDialogFragment.dismiss();
						}
					});
			npDialogFragment
					.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String url;
							if (!mUrl.contains("http")) {
								url = "http://" + mUrl;
							} else {
								url = mUrl;
							}
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(url));
							startActivity(intent);
							npDialogFragment.dismiss();
						}
					});
			npDialogFragment.show(mAct.getFragmentManager(), "TAG");
		}

	}

	/**
	 * One endpoint serves all three picker levels: comboboxType picks the level and comboboxId,
	 * left out when -1, names the parent choice. Device and type maps get their "-1" placeholder
	 * before the loop; any other code or bad JSON fills nothing.
	 */
	private void getComboboxFromServer(String lang, final int type, int comboboxId) {
		Map<String, String> postValue = new HashMap<String, String>();
		postValue.put("Language", lang);
		postValue.put("comboboxType", String.valueOf(type));
		if (comboboxId != -1) {
			postValue.put("comboboxId", String.valueOf(comboboxId));
		}
		HttpGetAsyncTask task = new HttpGetAsyncTask(postValue, null);
		task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {

			@Override
			public void onFinish(String data) {
				try {
					if (data != null) {
						NPGameLog.d("Get Combobox Result : " + data);
						JSONObject resultObj = new JSONObject(data);
						if (resultObj.getInt("code") == 1) {
							JSONArray resultList = resultObj
									.getJSONArray("ResultObj");
							if (type == COMBO_BOX_DEVICE_TYPE) {
								Map<String, String> option = new LinkedHashMap<String, String>();
								option.put(NPUtil.getStringFromXml(mAct,
										"select_device"), "-1");
								for (int i = 0; i < resultList.length(); i++) {
									option.put(resultList.getJSONObject(i)
											.getString("deviceName"),
											resultList.getJSONObject(i)
													.getString("deviceID"));
								}
								setDeviceSpinner(option);
							} else if (type == COMBO_BOX_QUESTION_TYPE) {
								Map<String, String> option = new LinkedHashMap<String, String>();
								option.put(NPUtil.getStringFromXml(mAct,
										"select_question_type"), "-1");
								for (int i = 0; i < resultList.length(); i++) {
									option.put(resultList.getJSONObject(i)
											.getString("questionTypeName"),
											resultList.getJSONObject(i)
													.getString("questionTypeID"));
								}
								setQuestionTypeSpinner(option);
							} else if (type == COMBO_BOX_QUESTION_DETAIL) {
								Map<String, NPQuestionDetailData> option = new LinkedHashMap<String, NPQuestionDetailData>();

								for (int i = 0; i < resultList.length(); i++) {
									String id = resultList.getJSONObject(i)
											.getString("detailID");
									String name = resultList.getJSONObject(i)
											.getString("detailName");
									// The placeholder is put on every pass, but a LinkedHashMap
									// keeps a key at its first position, so it stays at index 0;
									// an empty result list leaves the detail picker with no
									// placeholder at all.
									option.put(NPUtil.getStringFromXml(mAct,
											"select_question_detail"), null);
									boolean isAnswer = resultList.getJSONObject(
											i).getInt("isAnswer") == 1;
									option.put(resultList.getJSONObject(i)
											.getString("detailName"),
											new NPQuestionDetailData(id, name,
													isAnswer));
								}
								setQuestionDetailSpinner(option);
							}
						}

					} else {
						NPGameLog.d("Get Combobox Result null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					NPGameLog.d("Get Combobox Exception : " + e.toString());
				}
			}
		});
		task.execute("https://api-sdk.example/api/CustomerV2/Combobox_Get");
	}

	/**
	 * Today minus seven calendar days, formatted as yyyy-MM-dd in the default time zone.
	 */
	private static String dateMinusSevenDays() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		aCalendar.add(Calendar.DAY_OF_YEAR, -7);
		Date newDate = aCalendar.getTime();

		return new SimpleDateFormat("yyyy-MM-dd").format(newDate);
	}

	/**
	 * Calendar.add clamps the day to the target month's length, so the 31st minus one month,
	 * landing in a 30-day month, gives the 30th.
	 */
	private static String dateMinusMonth() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		aCalendar.add(Calendar.MONTH, -1);
		Date newDate = aCalendar.getTime();

		return new SimpleDateFormat("yyyy-MM-dd").format(newDate);
	}

	/**
	 * Same as dateMinusMonth over three months, with the same clamping of the day.
	 */
	private static String dateMinusThreeMonth() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		aCalendar.add(Calendar.MONTH, -3);
		Date newDate = aCalendar.getTime();

		return new SimpleDateFormat("yyyy-MM-dd").format(newDate);
	}

	/**
	 * Reuses one Toast: the first call creates it, later calls change its text and duration and
	 * show it again.
	 */
	private void showToast(Context mContext, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, duration);
		} else {
			mToast.setText(msg);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	/**
	 * Non-cancelable dialog; confirm hides the survey panels and goes through REPORT_SOLVE_PAGE
	 * back to the question page, cancel only dismisses it.
	 */
	private void showConfirmDialog(String title, String confirmButtonText, String cancelButtonText) {
		final NPConfirmDialog npConfirmDialog = new NPConfirmDialog(mAct,
				title, confirmButtonText, cancelButtonText, 300, 200);
		npConfirmDialog.setCancelable(false);
		npConfirmDialog
				.setClicklistener(new NPConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						npConfirmDialog.dismiss();
						report_solve_answer_ll.setVisibility(View.GONE);
						report_satisfaction_ll.setVisibility(View.GONE);
						report_solve_again_ll.setVisibility(View.GONE);
						currentPage = REPORT_SOLVE_PAGE;
						switchReportRecordPage(currentPage);
					}

					@Override
					public void doCancel() {
						npConfirmDialog.dismiss();
					}
				});
		npConfirmDialog.show();
	}

	/**
	 * Shows one row per case with number, preview, status, date and type through format strings.
	 * Tapping a row requests that case again by ID, so the detail shows the server's current state
	 * rather than the list data.
	 */
	private class ReportCaseAdapter extends
			RecyclerView.Adapter<ReportCaseAdapter.ReportCaseViewHolder> {
		private List<NPSuggestCaseData> cases;

		public ReportCaseAdapter(List<NPSuggestCaseData> data) {
			cases = data;
		}

		@Override
		public ReportCaseViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View reportView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_suggest_report_item, parent, false);
			return new ReportCaseViewHolder(reportView);
		}

		@Override
		public void onBindViewHolder(ReportCaseViewHolder holder, int position) {
			final String caseId = cases.get(position).getNumber();
			holder.report_case_no_tv
					.setText(String.format(NPUtil.getStringFromXml(mAct,
							"repord_record_case_id"), cases.get(position)
							.getNumber()));
			holder.report_case_preview_tv
					.setText(String.format(NPUtil.getStringFromXml(mAct,
							"report_record_content_preview"), cases
							.get(position).getPreview()));
			holder.report_case_status_tv
					.setText(cases.get(position).getStatusName());
			holder.report_case_date_tv.setText(String.format(
					NPUtil.getStringFromXml(mAct, "report_record_time"), cases
							.get(position).getTime()));
			holder.report_case_type_tv.setText(String.format(
					NPUtil.getStringFromXml(mAct, "report_record_type"), cases
							.get(position).getType()));
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getReportCaseDetail(caseId);
				}
			});
		}

		@Override
		public int getItemCount() {
			return cases.size();
		}

		protected class ReportCaseViewHolder extends RecyclerView.ViewHolder {
			TextView report_case_no_tv;
			TextView report_case_preview_tv;
			TextView report_case_status_tv;
			TextView report_case_date_tv;
			TextView report_case_type_tv;

			public ReportCaseViewHolder(View itemView) {
				super(itemView);
				report_case_no_tv = itemView
						.findViewById(R.id.report_case_no_tv);
				report_case_preview_tv = itemView
						.findViewById(R.id.report_case_preview_tv);
				report_case_status_tv = itemView
						.findViewById(R.id.report_case_status_tv);
				report_case_date_tv = itemView
						.findViewById(R.id.report_case_date_tv);
				report_case_type_tv = itemView
						.findViewById(R.id.report_case_type_tv);
			}
		}
	}

	/**
	 * Binds each reply's content text into one TextView per row.
	 */
	private class ReportDetailAdapter
			extends
			RecyclerView.Adapter<ReportDetailAdapter.ReportDetailViewHolder> {

		private List<NPSuggestCaseReplyData> replies;

		public ReportDetailAdapter(List<NPSuggestCaseReplyData> replyDetails) {
			replies = replyDetails;
		}

		@Override
		public ReportDetailViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View detailView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_suggest_report_detail_item, parent, false);
			return new ReportDetailViewHolder(
					detailView);
		}

		@Override
		public void onBindViewHolder(ReportDetailViewHolder holder, int position) {
			holder.report_detail_tv.setText(replies.get(position)
					.getReplyContent());
		}

		@Override
		public int getItemCount() {
			return replies.size();
		}

		protected class ReportDetailViewHolder extends
				RecyclerView.ViewHolder {
			TextView report_detail_tv;

			public ReportDetailViewHolder(View itemView) {
				super(itemView);
				report_detail_tv = itemView
						.findViewById(R.id.report_detail_tv);
			}
		}
	}

	/**
	 * Joins the File's string form with strFilePath into one path, creates parent directories and
	 * the file if needed, then appends the content plus CRLF at the end through a RandomAccessFile
	 * in "rwd" mode, so each write reaches storage before returning. Errors are only logged.
	 */
	public static void writeTxtToFile(String strcontent, File fileName,
			String strFilePath) {
		strFilePath = fileName + strFilePath;
		// \r\n代表换行
		String strContent = strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File:" + e);
		}
	}

	// 生成文件
	public static File makeFilePath(String filePath, String fileName) {
		// Makes the directory, then creates the file if absent. The path is plain concatenation,
		// so filePath must end with a separator; the File is returned even when creation failed.
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	// 生成文件夹
	public static void makeRootDirectory(String filePath) {
		// mkdir creates only the last directory level, so missing parents make it fail without an
		// exception.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			Log.i("error:", e + "");
		}
	}

	/**
	 * @param content 要写入的内容
	 * @param fileName 文件名称
	 */
	private void saveFile(String content, String fileName, String appid) {

		// The directory is the app ID between "/DCIM/" and "/", and the file name gets ".txt"
		// appended before NPFileUtils writes the content.
		final String path = "/DCIM/" + appid + "/";

		// Without the write permission this only requests it and returns. The answer arrives in
		// onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE, which calls saveFile again.
		if (ActivityCompat.checkSelfPermission(mAct,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							mAct,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							REQUEST_EXTERNAL_STORAGE);
		} else {
			Log.d(TAG, path);
			new Thread(new Runnable() {
				@Override
				public void run() {
					NPFileUtils fileUtils = new NPFileUtils();
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							content.getBytes());
					fileUtils.write2SDFromInput(path, fileName + ".txt",
							byteArrayInputStream);
				}
			}).run();
		}

	}

	private void writeToFile(String data, Context context) {
		OutputStreamWriter out = null;
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard, "config");
			dir.mkdir();

			out = new OutputStreamWriter(new FileOutputStream(new File(dir,
					"Picbase64Test.txt")));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs an EventToolClick with PageID "4" and the given button ID and name. IDs used here: "1"
	 * for the question forms, "1r" for case replies and follow-up errors, "2" for opening the
	 * list, "3" for going back, "4" for the bind hint.
	 */
	private void eventTrackSuggest(String id, String name) {
		AldaTiaEvent mAldaTiaEvent = new AldaTiaEvent(mAct);

		Bundle bundle = new Bundle();
		bundle.putString("PageID", "4");
		bundle.putString("ButtonID", id);
		bundle.putString("ButtonName", name);
		bundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct,
				true));

		mAldaTiaEvent.logEvent("EventToolClick", bundle, true);
	}
}
