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

public class NPSuggestFragmentV2 extends Fragment {

    private View view;
    private Activity mAct;

    private ScrollView report_page_sv;

    private ScrollView report_record_sv;

    private ScrollView report_record_detail_sv;

    private FrameLayout suggest_v2_base_fl;

    private FrameLayout need_suggest_fl;

    private FrameLayout progress_bar_fl;

    private RelativeLayout need_bind_fl;

    private NestedScrollView sug_base_sv;

    private TextView need_bind_tv;

    private Button ask_question_again_bt;

    private Button sug_bind_sms_btn;

    private Button sug_phone_bind_send_btn;

    private Button bind_phone_bt;

    private LinearLayout suggest_form_content_ll;

    private LinearLayout answer_helpful_ll;

    private LinearLayout sug_phone_bind_l1;

    private LinearLayout sug_phone_bind_l1_1;

    private LinearLayout sug_phone_bind_l2;

    private LinearLayout sug_phone_bind_l3;

    private LinearLayout sug_phone_bind_l4;

    private LinearLayout sug_phone_bind_l5;

    private LinearLayout send_more_question_ll;

    private LinearLayout report_question_second_ll;

    private LinearLayout report_question_third_ll;

    private LinearLayout report_question_fourth_ll;

    private LinearLayout report_finish_ll;

    private LinearLayout report_solve_again_ll;

    private LinearLayout report_solve_answer_ll;

    private LinearLayout report_satisfaction_ll;

    private LinearLayout bind_base_ver;

    private EditText sug_phone_sms_edit_et;

    private TextView report_question_first_tv;

    private TextView report_question_second_tv;

    private TextView report_question_third_tv;

    private TextView report_question_fourth_tv;

    private TextView report_solve_answer_tv;

    private TextView report_solve_again_tv;

    private RadioGroup report_question_first_rg;

    private RadioGroup report_question_second_rg;

    private RadioGroup report_question_third_rg;

    private RadioButton report_question_first_one_rb;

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

    private EditText question_not_resolve_memo_et;

    private EditText question_not_resolve_email_et;

    private EditText question_not_resolve_ask_content_et;

    private EditText no_answer_email_et;

    private EditText no_answer_ask_content_et;

    private EditText reply_content_et;

    private EditText report_question_fourth_et;

    private LinearLayout report_page_select_ll;

    private LinearLayout report_page_select_detail_ll;

    private LinearLayout question_resolve_ll;

    private LinearLayout question_not_resolve_ll;

    private LinearLayout input_question_form_ll;

    private LinearLayout answer_content_ll;

    private Button report_solve_answer_no_bt;

    private LinearLayout upload_question_image_rl;

    private LinearLayout upload_question_no_answer_image_rl;

    private LinearLayout upload_more_question_image_rl;

    private LinearLayout report_record_ll;

    private Button report_solve_again_yes_bt;

    private Button report_solve_again_no_bt;

    private Button report_solve_answer_yes_bt;

    private Button report_question_bt;

    private Spinner report_progress_sp;

    private Spinner report_time_sp;

    private Spinner report_question_type_sp;

    private Spinner report_question_detail_sp;

    private Spinner report_device_sp;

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

    private NPSuggestPermissionUtil npSuggestPermissionUtil;

    private TextView sug_phone_bind_privacy_tv;

    private NPVIPHttpClient npvipHttpClient = null;

    private List<Spinner> spinnerLevelList;

    private TextView sug_phone_sms_edit_title_tv;

    private List<NPImageData> imageDataList = null;

    private List<NPImageData> questionImageDataList = null;

    private List<NPImageData> questionNoAnswerImageDataList = null;

    private List<NPImageData> questionMoreImageDataList = null;

    private final int PIC_COUNT_LIMIT = 3;

    private final int IMAGE_CODE = 0x236;

    private final int PIC_QUESTION_IMAGE_CODE = 0x237;

    private final int PIC_QUESTION_NO_ANSWER_IMAGE_CODE = 0x238;

    private final int PIC_QUESTION_MORE_IMAGE_CODE = 0x239;

    private String deviceId;

    private String roleId;

    private String questionTypeId;

    private String detailId;

    private String serverId;

    private int currentGetImageCode;

    private String language;

    private String queryReportProgressType;

    private String queryReportDateRange;

    private String queryReportDateSdate;

    private String queryReportDateEdate;

    private Map<String, String> reportDateTypes;

    private boolean isNeedServer = false;

    private boolean isNeedRoleId = false;

    private Map<Integer, List<View>> formViews;

    private ToolListHttpClient toollistHttpclient;

    private LinearLayout report_question_first_ll;

    private int npToolListOrientation;

    private int bannerHeight;

    private int bannerWidth;

    private View vipBindingView;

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

    private final int COMBO_BOX_DEVICE_TYPE = 1;

    private final int COMBO_BOX_QUESTION_TYPE = 2;

    private final int COMBO_BOX_QUESTION_DETAIL = 3;

    private String custom_title = "";

    private String selectAreaCode = "";

    private String sendPhoneNumber = "";

    private String smsPhoneNumber = "";

    private boolean isSendSMS = false;

    private String[] AreaArray = null;

    private String[] AreaCodeArray = null;

    private String[] DescriptionArray = null;

    private int currentPage = 0;

    private final int REPORT_PAGE = 0;

    private final int REPORT_RECORD_PAGE = 1;

    private final int REPORT_RECORD_DETAIL_PAGE = 2;

    private final int REPORT_SOLVE_PAGE = 3;

    private int bannershortside = -1;

    private int bannerlongside = -1;

    private final int QUESTION_TITLE_SIZE = 18;

    private Toast mToast = null;

    private String TAG = "ToollistSuggestV2";

    private final int REQUEST_EXTERNAL_STORAGE = 5555;

    public NPSuggestFragmentV2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.np_suggest_fragment_v2, container, false);
        mAct = getActivity();
        language = NPUtil.getCurrentLocale(mAct).toString();
        createVIPBindingHttpClient();
        createMailIsReadHttpClient();

        setUI();
        return view;
    }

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
                        sug_phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));
                        sug_phone_sms_edit_et.setFocusableInTouchMode(true);
                        sug_phone_sms_edit_et.setFocusable(true);
                        sug_phone_sms_edit_et.requestFocus();
                        smsPhoneNumber = sendPhoneNumber;
                        isSendSMS = true;
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (command == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()) {
                        processVIPJsonData(json, command);
                    } else if (command == NPVIPCommandType.BindPhoneAccount.getIntValue()) {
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

    private static void processMailIsCheckJsonData(String json, int command) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray arrayResultObj = root.getJSONArray("ResultObj");
            JSONObject jk = arrayResultObj.getJSONObject(0);
            String isRead = jk.getString("isRead");
            NPToolListActivity.isRead = isRead;
            Log.i("ToolClient", "isRead num = " + NPToolListActivity.isRead);
        } catch (Exception e) {
            Log.d("ToolClient", e.toString());
        }
    }

    private void processVIPJsonData(String json, int commandType) {
        try {

            JSONObject root = new JSONObject(json);
            JSONArray arrayMapKey = root.getJSONArray("AreaCode");
            try {
                AreaArray = new String[arrayMapKey.length()];
                AreaCodeArray = new String[arrayMapKey.length()];
                DescriptionArray = new String[arrayMapKey.length()];
                for (int i = 0; i < arrayMapKey.length(); i++) {
                    AreaArray[i] = arrayMapKey.getJSONObject(i).getString("Area");
                    AreaCodeArray[i] = arrayMapKey.getJSONObject(i).getString("AreaCode");
                    DescriptionArray[i] = arrayMapKey.getJSONObject(i).getString("Description");
                }
                refreshPhoneBind();
            } catch (Exception e) {
                Log.e("", "Exception e = " + e.toString());
            }

        } catch (Exception e) {
            Log.i("VIPClient", e.toString());
        }
    }

    private String questionnaireTypeID = "";



}
