package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.data.NPSuggestCaseReplyData;
import com.aldatia.util.HttpGetAsyncTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服問題回報 Fragment
 */
public class NPSuggestFragmentV2 extends Fragment {
    private String TAG;

    private View view;
    private Activity mAct;
    private String language;

    // 日期區間下拉選單：顯示名稱 -> 區間代碼
    private Map<String,String> reportDateTypes;

    private FrameLayout progress_bar_fl;

    private ScrollView report_page_sv;

    private ScrollView report_record_sv;

    private ScrollView report_record_detail_sv;

    private Spinner report_progress_sp;

    private Spinner report_time_sp;

    private LinearLayout report_record_ll;

    private ImageView report_record_iv;

    private TextView report_record_tv;

    private LinearLayout report_finish_ll;

    private String queryReportProgressType;

    private String queryReportDateRange;

    /**
     * Edate and Sdate are yyyy-MM-dd strings. Sdate is recomputed whenever the date range changes.
     */
    private String queryReportDateEdate;

    private String queryReportDateSdate;

    /**
     * Filled from the NeedServerRole answer. Both decide whether the server and role spinners are
     * fed from the server.
     */
    private boolean isNeedServer;
    private boolean isNeedRoleId;

    private Spinner report_server_sp;
    private Spinner report_role_sp;
    private String serverId;
    private String roleId;

    //多圖機制用的圖片清單
    private List<NPImageData> imageDataList = null;

    /**
     * Turns true on the first case query and is never reset in this class.
     */
    private boolean isReportRecordInit;

    //目前頁碼，0:詢問頁，1:紀錄頁
    private int currentPage;

    /**
     * Record頁
     */
    private void showReportRecordPage(final Map<String, String> reportTypes)
    {
        // Progress下拉選單
        String[] reportProgressTypeName = convertMapKeyToStringArray(reportTypes);
        setSpinnerItems(report_progress_sp,reportProgressTypeName);
        // reportTypes must have at least one entry, or index 0 throws.
        queryReportProgressType = reportProgressTypeName[0];

        report_progress_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if(parent != null && parent.getChildCount()>0)
                {
                    // Child 0 is the view showing the current choice. Its text is the map key, so
                    // the lookup turns the shown label into the value sent to the server.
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
            reportDateTypes = new LinkedHashMap<String, String>();
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_a_week"), "week");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_a_month"), "month");
            reportDateTypes.put(NPUtil.getStringFromXml(mAct, "in_three_months"), "threemonths");
        }
        String[] reportDateTypeName = convertMapKeyToStringArray(reportDateTypes);
        setSpinnerItems(report_time_sp,reportDateTypeName);
        queryReportDateRange = reportProgressTypeName[0];

        // Edate is today in yyyy-MM-dd form. If computing Sdate throws, Sdate keeps its previous
        // value, which is null on the first call.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        queryReportDateEdate = formatter.format(date);
        try {
            queryReportDateSdate = dateMinusSevneDays();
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
                    // Labels are mapped back to codes through reportDateTypes. Only the three
                    // known codes change Sdate, and Edate stays today's date from page setup.
                    queryReportDateRange = reportDateTypes.get(tv.getText().toString());
                    if(queryReportDateRange.equals("week")){
                        try {
                            queryReportDateSdate = dateMinusSevneDays();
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
                    // Same guard as the status spinner. Without it, both spinners' initial
                    // callbacks would each fire a list request on top of the explicit one.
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


        // First list query, with the default status and the week range. It also sets
        // isReportRecordInit, which lets later spinner changes refetch.
        getReportCases(queryReportProgressType,queryReportDateRange,queryReportDateEdate,queryReportDateSdate);

    }

    /**
     * 0、2:切換至紀錄列表，1:切換至詢問頁，3:重設紀錄頁後再依currentPage切換
     */
    private void switchReportRecordPage(int number)
    {
        // Pending images are cleared on every page switch, so a half-written report never carries
        // images into another page.
        clearImageList(imageDataList);

        report_finish_ll.setVisibility(View.GONE);
        report_record_detail_sv.setVisibility(View.GONE);

        switch (number){
            case 1:
                // currentPage 0 is the question page and 1 is the record page. Case 1 goes to the
                // questions, and the button then reads "report_record".
                currentPage = 0;
                eventTrackSuggest("3","back");

                report_record_tv.setText(NPUtil.getStringFromXml(mAct, "report_record"));
                report_record_iv.setImageResource(R.drawable.custmoer_icon_record);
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
                        // Returning false leaves the event unconsumed, so other handlers on
                        // report_record_ll still receive it. This listener only swaps the pressed
                        // and normal icons.
                        return false;
                    }
                });
                showReportQuestionPage();

                break;
            case 0:
            case 2:
                // Entering the record page resets the answer form and reloads report types from
                // the server. That reload rebuilds both spinners and runs a fresh list query.
                currentPage = 1;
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
            case 3:
                report_page_sv.setVisibility(View.GONE);
                report_finish_ll.setVisibility(View.GONE);

                report_record_detail_sv.setVisibility(View.GONE);
                report_record_sv.setVisibility(View.VISIBLE);
                currentPage = 1;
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
                // currentPage was just set to 1, so this call always runs case 1. Case 1 never
                // recurses, so the depth is one.
                switchReportRecordPage(currentPage);

                break;
            default:
                break;
        }

    }

    /**
     * The record page chain: fetch report types, then showReportRecordPage builds the spinners,
     * then getReportCases loads the list.
     */
    private void getReportTypeFromServer() {
        report_page_sv.setVisibility(View.GONE);
        report_finish_ll.setVisibility(View.GONE);

        report_record_detail_sv.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.VISIBLE);

        clearImageList(imageDataList);

        String apiURL = "https://api-sdk.example/api/CustomerV2/ReportType_GetV2";
        Map<String,String> params = new HashMap<String,String>();
        // String.valueOf turns a null language into the text "null" rather than leaving the
        // parameter out.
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
                        // Any code other than 1 leaves the page unchanged and logs nothing.
                        if(code == 1)
                        {
                            JSONArray jsonarray = json.getJSONArray("ResultObj");
                            // 加入特製的ALL
                            map = new LinkedHashMap<String, String>();
                            // "ALL" with value "0" is always the first entry, ahead of the
                            // server's types. LinkedHashMap keeps insertion order, so spinner
                            // positions follow the map. A server name repeated later overwrites
                            // the value but keeps the first position.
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

    private void getReportCases(final String reportTypeValue, final String range, final String date2, final String date1) {
       getReportCases(reportTypeValue,  range,  date2,  date1, "");
    }

    private void getReportCases(final String reportTypeValue, final String range, final String date2, final String date1, String cId) {
        // Set before the request is sent, not when it finishes, so spinner changes made while this
        // query is in flight already trigger new queries.
        isReportRecordInit = true;

        NPGameLog.d(String.format("查詢案件紀錄:處理狀態%s, 日期區間%s", reportTypeValue, range));

        String apiURL = "https://api-sdk.example/api/CustomerV2/UserCustomerList_GetV2";
        Map<String,String> params = new HashMap<String,String>();
        params.put("Language", String.valueOf(language));
        params.put("appId", AuthHttpClient.AppID);
        params.put("uid", LocalData.getNPGameUid(mAct, true));

        String type = reportTypeValue;
        String edate = date2;
        String sdate = date1;
        params.put("typeValue",type);
        // "none" is a marker that leaves the date out of the query. Both dates must be non-null,
        // since equals is called on them.
        if(!edate.equals("none"))
        {
            params.put("edate",edate);
        }
        if(!sdate.equals("none"))
        {
            params.put("sdate", sdate);
        }
        // An empty cId means a list query. A non-empty one asks for a single case and routes the
        // result to the detail view below.
        if (!cId.isEmpty())
        {
            params.put("caseId", cId);
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("Timestamp", timestamp);

        // The signature is an MD5 of AppID, AppKey, uid, timestamp and AppKey again, concatenated
        // in that order. It must use the same timestamp string sent as Timestamp, so both come
        // from the one variable. AppKey itself is never put in params.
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
                                    // Every reply must carry replyType, replyContent and all three
                                    // image fields. One missing field throws and drops the whole
                                    // result, not just that case.
                                    JSONArray jsonReplayList = r.getJSONArray("replyList");
                                    for(int n = 0; n < jsonReplayList.length(); n++)
                                    {
                                        NPSuggestCaseReplyData replyData = new NPSuggestCaseReplyData(
                                                jsonReplayList.getJSONObject(n).getInt("replyType"),
                                                jsonReplayList.getJSONObject(n).getString("replyContent"),
                                                jsonReplayList.getJSONObject(n).getString("image1"),
                                                jsonReplayList.getJSONObject(n).getString("image2"),
                                                jsonReplayList.getJSONObject(n).getString("image3"));

                                        nsd.addNpSuggestCaseReplyDataList(replyData);
                                    }
                                }

                                nsList.add(nsd);
                            }

                            // For a case query only the first entry is used. An empty ResultObj
                            // makes get(0) throw, and the catch below only logs it.
                            if(!cId.isEmpty())
                            {
                                setReportDetail(nsList.get(0));
                            }else{
                                setReportCases(nsList);
                            }

                        }
                        else{
                            // A non-success code clears the list only for list queries. A failed
                            // case query leaves the current detail view as it is.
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

    private void getServerIdList()
    {
        getIsNeedServerAndRoleFromServer(AuthHttpClient.AppID);
    }

    /**
     * The server answer decides the form. A server list is loaded only when needServ is 1.
     * Otherwise the role and device lookups go ahead with an empty server id.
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
                            // An empty ResultObj leaves both flags as they were, which is false
                            // unless an earlier answer set them.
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
        String apiURL = "https://api-sdk.example/api/CustomerV2/ServerInfo_Get";
        String apiAppID = AuthHttpClient.AppID;
        Map<String,String> params = new HashMap<String,String>();
        params.put("AppID", apiAppID);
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
                            // Index 0 is a "select" placeholder with value "-1". The listener
                            // treats position 0 as "nothing chosen".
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
         // Read before the listener is attached, for the preselection at the end.
         String toollistServerID = NPPlayGameSDK.toollistServerID;
        setSpinnerItems(report_server_sp,convertMapKeyToStringArray(servers));
        disableLowLevelSpinners(0);
        report_server_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the placeholder, so only a real server choice loads roles.
                if(parent != null && parent.getChildCount()>0 && position>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    serverId = servers.get(((TextView) parent.getChildAt(0)).getText().toString());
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

        // Values follow spinner order because the map keeps insertion order, so the value's index
        // is the spinner position. Setting the selection fires the listener above, which loads
        // that server's roles. With duplicate values, indexOf picks the first.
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
        NPGameLog.d(String.format("取得伺服器%s的角色清單", serverId));
        // Roles are fetched only when both server and role are required. In every other case the
        // stored account stands in as roleId, and the device list is requested directly.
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

        setSpinnerItems(report_role_sp,convertMapKeyToStringArray(roles));
        report_role_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the "select_role" placeholder and does not choose a role.
                if(parent != null && parent.getChildCount()>0 && position>0)
                {
                    TextView tv = (TextView) parent.getChildAt(0);
                    tv.setTextColor(Color.WHITE);
                    roleId = ((TextView) parent.getChildAt(0)).getText().toString();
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
        // Preselects the role only when its id is among the values. As with servers, setSelection
        // fires the listener above.
        if (roles.containsValue(toollistRoleID))
        {
            List<String> sList = new ArrayList(roles.values());
            report_role_sp.setSelection(sList.indexOf(toollistRoleID));
        }
    }


}
