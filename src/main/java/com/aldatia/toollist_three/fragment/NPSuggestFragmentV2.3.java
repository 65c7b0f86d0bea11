package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.util.HttpPostJSONAsyncTask;
import com.aldatia.vip_three.NPVIPHttpClient;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSuggestFragmentV2 extends Fragment
{

    private View view;
    private Activity mAct;
    private NPVIPHttpClient npvipHttpClient = null;
    private int bannerHeight;
    private int npToolListOrientation;
    private Button bind_phone_bt;
    private RelativeLayout need_bind_fl;
    private TextView need_bind_tv;
    private FrameLayout need_suggest_fl;
    private FrameLayout progress_bar_fl;
    private EditText no_answer_ask_content_et;
    private EditText no_answer_email_et;
    private EditText question_not_resolve_ask_content_et;
    private EditText question_not_resolve_email_et;
    private EditText question_not_resolve_memo_et;
    private LinearLayout report_finish_ll;
    private ScrollView report_page_sv;
    private LinearLayout report_record_ll;
    private ScrollView report_record_sv;
    private TextView report_record_title_tv;
    private NestedScrollView sug_base_sv;
    private EditText sug_phone_bind_areacode_et;
    private EditText sug_phone_bind_edit_et;
    private Spinner sug_phone_bind_edit_sp;
    private LinearLayout sug_phone_bind_l4;
    private TextView sug_phone_bind_privacy_tv;
    private Button sug_phone_bind_send_btn;

    /**
     * Always returns false; the bind state arrives later through the async callback, which
     * switches views itself.
     */
    private boolean checkPhoneBind() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("AppID", AuthHttpClient.AppID);
        hashMap.put("UID", LocalData.getNPUid(mAct, true));
        hashMap.put("Language", NPUtil.getCurrentLocale(mAct).toString());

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
                        // A reply without "code" or "msg" throws here and is only logged by the
                        // catch below, so the screen stays as it was.
                        jsonObj = new JSONObject(result);
                        int code = jsonObj.getInt("code");
                        String toldResult = jsonObj.getString("msg");
                        // The server code decides the screen: 1 keeps the bind prompt and offers
                        // the bind button, -2 opens the report page directly, and any other code
                        // shows the server's msg text in the label and in a dialog.
                        if (code == 1) {
                            // 未綁定手機門號
                            need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct, "need_bind_phone_id"));
                            bind_phone_bt.setVisibility(View.VISIBLE);
                            bind_phone_bt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    eventTrackSuggest("4", "hint");
                                    sug_phone_bind_edit_et.setText("");
                                    report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "phone_bind"));
                                    if(npvipHttpClient == null){
                                        npvipHttpClient = new NPVIPHttpClient(mAct);
                                    }
                                    // The client is created once and reused on later taps of the
                                    // bind button.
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
                            need_bind_tv.setText(toldResult);
                            showNoBindDialog(toldResult);
                        }
                    }else {
                        NPGameLog.d("Get CheckBinded Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get ServerID Exception : " + e.toString());
                }
            }
        });
        hpjat.execute(NPVIPHttpClient.CheckBinded);
        return false;
    }

    private void refreshPhoneBind() {
        int np_drop_down_item = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
        int np_spinner_item = mAct.getResources().getIdentifier("np_spinner_item2", "layout", mAct.getPackageName());
        ArrayAdapter md = new ArrayAdapter<String>(mAct, np_spinner_item, AreaArray);
        md.setDropDownViewResource(np_drop_down_item);
        sug_phone_bind_edit_sp.setAdapter(md);
        sug_phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // AreaArray, AreaCodeArray and DescriptionArray are indexed by the same position,
                // so they must have the same length.
                selectAreaCode = AreaCodeArray[position];
                sug_phone_bind_areacode_et.setHint(AreaCodeArray[position]);
                // An empty area code means the user types one in, so the field is made editable
                // and focused. Any other code is shown as the hint, and the field is locked.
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
                sug_phone_bind_edit_et.setHint(DescriptionArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        String str1 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1");
        String str2 = "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership") + "</a>";
        String str3 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2");
        String str4 = "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy") + "</a>";
        String str5 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
        final String privacy = str1 + str2 + str3 + str4 + str5;
        // LinkMovementMethod is needed so the links built into the HTML below respond to taps.
        sug_phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        sug_phone_bind_privacy_tv.setText(Html.fromHtml(privacy));

        // Sizes scale with bannerHeight. For bannerHeight 800 in landscape, the button is 200 wide
        // with 40 side margins and 10 vertical margins. In portrait, the row is 200 high with 20
        // margins, and the button is 133 wide with 40 side and 20 vertical margins. Other
        // orientations keep the layout values as they are.
        if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams btnPrams = new LinearLayout.LayoutParams(bannerHeight / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnPrams.setMargins(bannerHeight / 20, 10, bannerHeight / 20, 10);
            sug_phone_bind_send_btn.setLayoutParams(btnPrams);
        } else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams llpA = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bannerHeight / 4);
            llpA.setMargins(0, bannerHeight / 40, 0, bannerHeight / 40);
            sug_phone_bind_l4.setLayoutParams(llpA);
            LinearLayout.LayoutParams btnPram = new LinearLayout.LayoutParams(bannerHeight / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnPram.setMargins(bannerHeight / 20, bannerHeight / 40, bannerHeight / 20, bannerHeight / 40);
            sug_phone_bind_send_btn.setLayoutParams(btnPram);
        }


        // Leaves the bind prompt and shows the phone-bind form.
        need_bind_fl.setVisibility(View.GONE);
        sug_base_sv.setVisibility(View.VISIBLE);
    }

    /**
     * 檢查問題棚位內容資料
     */
    private void checkMoreQuestionForm() {
        Map<String, Object> answerHashMap;
        String email = question_not_resolve_email_et.getText().toString().trim();
        String ask_content = question_not_resolve_ask_content_et.getText().toString().trim();
        String memo = question_not_resolve_memo_et.getText().toString().trim();
        // Fields are trimmed first, so input made only of spaces counts as empty. Email format is
        // checked only once both fields have text.
        if (email.isEmpty() || ask_content.isEmpty()) {
            Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
            eventTrackSuggest("1r", "error( " + NPUtil.getStringFromXml(mAct, "some_info_not_fill_in") + " )");
        } else {
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "email_format_error"), Toast.LENGTH_SHORT).show();
                eventTrackSuggest("1r", "error( " + NPUtil.getStringFromXml(mAct, "email_format_error") + " )");
                return;
            }
            answerHashMap = new LinkedHashMap<>();
            answerHashMap.put("Email", email);
            answerHashMap.put("AskContent", ask_content);
            // This form has no question answers, so ReplyData is an empty string rather than a
            // JSON array, and isAnswer is sent as true.
            answerHashMap.put("ReplyData", "");
            answerHashMap.put("Memo", memo);
            sendReplyDataToServer(answerHashMap, true);
        }
    }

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
        // The center button listener is empty, so pressing it only closes the dialog.
        dialogFragment.show(mAct.getFragmentManager(), "TAG");
    }

    /**
     * 檢查回復表單資料是否完整及格式
     * @param StoreViewsAll 全部題資
     */
    private void checkReplyFormData(Map<Integer, List<View>> StoreViewsAll) {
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
        Set<Integer> setKeys = StoreViewsAll.keySet();
        Iterator<Integer> iterator = setKeys.iterator();
        // Each key is a title ID. The type of the first view in its list decides how the answer is
        // read, and lists that are null or empty are skipped. The order of ReplyData follows the
        // key order of the map passed in.
        while (iterator.hasNext()) {
            int keyIndex = iterator.next();
            if (StoreViewsAll.get(keyIndex) != null && StoreViewsAll.get(keyIndex).size() != 0) {
                if (StoreViewsAll.get(keyIndex).get(0) instanceof EditText) {
                    //title index set Editetxt_Answer
                    EditText et = (EditText) StoreViewsAll.get(keyIndex).get(0);
                    String answer = et.getText().toString().trim();
                    // One empty text answer stops the whole submit. Unlike the email checks above,
                    // this case logs no tracking event.
                    if (answer.isEmpty()) {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "some_info_not_fill_in"), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        addReplyContent(answerAll, String.valueOf(keyIndex), answer);
                    }
                }
                if (StoreViewsAll.get(keyIndex).get(0) instanceof RadioGroup) {
                    RadioGroup radioGroup = (RadioGroup) StoreViewsAll.get(keyIndex).get(0);
                    // The checked button is looked up in this fragment's view and then taken back
                    // out of the group by index, so its label becomes the answer.
                    String answer = ((RadioButton) radioGroup.getChildAt(radioGroup.indexOfChild(view.findViewById(radioGroup.getCheckedRadioButtonId())))).getText().toString();
                    addReplyContent(answerAll, String.valueOf(keyIndex), answer);
                }
                if (StoreViewsAll.get(keyIndex).get(0) instanceof CheckBox) {
                    // Every checked box adds its own entry under the same TitleID. If no box is
                    // checked, the title adds no entry.
                    for (View views : StoreViewsAll.get(keyIndex)) {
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
        // A LinkedHashMap keeps the fields in the order they are put in, and sendReplyDataToServer
        // appends the shared fields after them.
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
        // Each answer becomes its own {TitleID, ReplyData} object, so a title can appear more than
        // once in the array.
        Map<String, String> replyList = new HashMap<>();
        replyList.put("TitleID", titleIndex);
        replyList.put("ReplyData", replyData);

        answerAll.put(new JSONObject(replyList));
    }

    private String custom_title;
    private String deviceId;//手機ID
    private String roleId;//遊戲內角色ID
    private String serverId;//伺服器選單選項ID
    private String language;//語言
    private String[] AreaArray;
    private String[] AreaCodeArray;
    private String[] DescriptionArray;
    private String selectAreaCode;
    private String TAG;
    private String questionTypeId;//題型
    private String detailId;//層級
    private boolean isNeedServer;//是否顯示選 Server

    Bitmap bitmap;
    private List<NPImageData> imageDataList = null;
    /**
     * 發送資料到NPServer
     *
     * @param answerHashMap 資料集
     * @param isAnswer      送出的 isAnswer 欄位值
     */
    private void sendReplyDataToServer(Map<String, Object> answerHashMap, boolean isAnswer) {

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
        int iii = 0;
        if (imageDataList != null && imageDataList.size() > 0) {
            for (NPImageData data : imageDataList) {
                iii++;
                Bitmap bitmap = BitmapFactory.decodeFile(data.getPath());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Every image is re-encoded as a JPEG at quality 100 before Base64, whatever its
                // original format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                base64Str = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                answerHashMap.put("Pic" + iii, base64Str);

            }
        }
        // Unused picture slots up to Pic3 are sent empty
        for(int i = iii ; i < 3; i++){
            answerHashMap.put("Pic" + (i + 1), "");
        }

        // The same timestamp string must be used in the map and in the signature, so it is read
        // once.
        String timestamp = String.valueOf(System.currentTimeMillis());
        answerHashMap.put("Timestamp", timestamp);
        // The signature is the MD5 of AppID, AppKey, UID, timestamp and AppKey joined in that
        // order; changing the order or any part changes the Sign value.
        String phase3 = AuthHttpClient.AppID + AuthHttpClient.AppKey +
                LocalData.getNPUid(mAct, true) + timestamp + AuthHttpClient.AppKey;
        answerHashMap.put("Sign", NPUtil.MD5(phase3));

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
                        String toldResult = jsonObj.getString("msg");
                        // On success both forms and the picture list are cleared, and the report
                        // page is swapped for the finish view. Event "1" is logged for both the
                        // reply form and the unresolved-question form.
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
                            eventTrackSuggest("1", "error( " + toldResult + " )");
                            Toast.makeText(mAct, toldResult, Toast.LENGTH_SHORT).show();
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
        // The title is reset and old answers are cleared before the server list is fetched, so the
        // new page does not show data from an earlier report.
        report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct, "customer_suggest"));
        report_record_sv.setVisibility(View.GONE);
        report_page_sv.setVisibility(View.VISIBLE);
        clearCustomerAnswer();
        getServerIdList();
    }
}
