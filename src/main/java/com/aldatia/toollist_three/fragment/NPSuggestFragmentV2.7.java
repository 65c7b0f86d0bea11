package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPCustomerQuestionData;
import com.aldatia.toollist_three.data.NPCustomerQuestionOptionData;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.util.HttpGetAsyncTask;
import com.aldatia.util.HttpPostJSONAsyncTask;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Satisfaction survey screen. It loads up to four questions from the server, lets the user attach
 * up to three images under 3 MB, and posts the chosen options plus free text as a signed request.
 */
public class NPSuggestFragmentV2 extends Fragment {

    private Activity mAct;
    private View view;

    private FrameLayout progress_bar_fl;

    private String language;

    private RadioGroup report_question_first_rg;
    private RadioGroup report_question_second_rg;
    private RadioGroup report_question_third_rg;
    private TextView report_question_first_tv;
    private TextView report_question_second_tv;
    private TextView report_question_third_tv;
    private TextView report_question_fourth_tv;
    private EditText report_question_fourth_et;

    private ScrollView report_record_detail_sv;
    private TextView report_satisfaction_tv;

    /** 選單選項按鈕 */
    private RadioButton report_question_first_one_rb, report_question_first_two_rb, report_question_first_three_rb, report_question_first_four_rb, report_question_first_five_rb;
    private RadioButton report_question_second_one_rb, report_question_second_two_rb, report_question_second_three_rb, report_question_second_four_rb, report_question_second_five_rb;
    private RadioButton report_question_third_one_rb, report_question_third_two_rb, report_question_third_three_rb, report_question_third_four_rb, report_question_third_five_rb;

    /** 上傳圖片資訊 */
    private List<NPImageData> imageDataList = null;
    Bitmap bitmap;

    /** 標記 - 是否已呼叫回報相關 API */
    private boolean isReportRecordInit;

    /** 問題類型 */
    private String questionnaireTypeID;

    private String TAG;

    /** 開啟相簿 */
    private void openPicExternalStorage(final int requestCode) {
        // The list is created lazily here, so imageDataList is null until the first pick or image
        // add.
        if(imageDataList == null) { imageDataList = new ArrayList<>(); }

        // The three-image limit is checked when the picker opens, against images already accepted.
        // Images rejected later for size do not count toward it.
        if (imageDataList.size() < 3) {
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
        try {
            String fullPath = NPSuggestPermissionUtil.getPathFromUri(mAct, data);
            NPGameLog.d("path = " + fullPath);
            File fullPathFile = new File(fullPath);
            NPGameLog.d("size = " + fullPathFile.length());
            // 3145728 is 3 × 1024 × 1024 bytes. A larger file only shows a toast and is never
            // added to imageDataList, so it takes no image slot.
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
                    // The 800 × 800 target is handed to the helper, which picks the sample size
                    // used to shrink the decoded bitmap.
                    options.inSampleSize = NPSuggestPermissionUtil.calculateInSampleSize(options, 800, 800);
                    // This must be false before decoding. While it is true, decodeFile returns no
                    // bitmap and only fills in the size fields.
                    options.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(fullPath, options);
                }

                // bm stays null when the file does not exist. These calls then throw, the catch
                // below only logs, and no view or list entry is added.
                NPGameLog.d("bm = " + bm.getWidth());
                NPGameLog.d("bm = " + bm.getHeight());

                // 1. RelativeLayout(長寬160, 左右外距20)
                // 2. ImageView(長寬160, 置中)
                // 3. 刪除圖示(長寬40, RLayout右上角)

                final RelativeLayout imageRelativeLayout = new RelativeLayout(mAct);
                imageRelativeLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                // The sizes are raw pixels. 80*2 gives a 160 × 160 box, and 10*2 gives 20 px
                // margins on the left and right.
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
                // Each delete icon gets a unique generated id. deleteUploadImage matches on that
                // id to find which entry to remove, so the id must be set before the entry is
                // stored.
                deleteImageView.setId(ImageView.generateViewId());
                deleteImageView.setBackground(mAct.getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollist_delete")));
                // 20*2 gives a 40 × 40 px delete icon pinned to the box's top-right corner, drawn
                // over the image because it is added after it.
                RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(20*2, 20*2);
                param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                deleteImageView.setLayoutParams(param1);
                imageRelativeLayout.addView(deleteImageView);

                // 圖片刪除
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This passes the field itself, so the removal applies to the list as it
                        // is at click time, not a copy taken when the view was built.
                        deleteUploadImage(deleteImageView.getId(), imageDataList);
                    }
                });

                // The list may still be null if this runs without openPicExternalStorage having
                // created it first.
                if(imageDataList == null) { imageDataList = new ArrayList<>(); }
                imageDataList.add(new NPImageData(fullPath,imageRelativeLayout, deleteImageView, linearLayout));
            }
        } catch (Exception e) {
            NPGameLog.d("Exception = " + e.toString());
        }
    }

    /** 刪除已新增之圖片 */
    private void deleteUploadImage(int delImgBtnID, List<NPImageData> imageDataList) {
        // Ids are unique, so at most one entry matches. The break stops the loop right after the
        // removal shifts later indices down.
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
        // Each call removes only the first image, taking its view off the layout and the entry out
        // of the list. Any others remain.
        if(imageDataList != null && imageDataList.size() > 0) {
            imageDataList.get(0).getParentLayout().removeView(imageDataList.get(0).getImageRLayout());
            imageDataList.remove(imageDataList.get(0));
        }
    }

    /** 清除回覆圖片 */
    private void clearReplyImageList(List<NPImageData> imageDataList) {
        if(imageDataList != null) {
            for (int i = 0; i < imageDataList.size(); i++) {
                imageDataList.get(i).getParentLayout().removeView(imageDataList.get(i).getImageRLayout());
                imageDataList.remove(imageDataList.get(i));
                // The loop ends no later than the pass where i is 4.
                if (i == 4) {
                    break;
                }
            }
        }
    }

    /** 更新用戶客戶 */
    private void updateUserCustomer(String caseId, final boolean isNewCase) {
        // The flag is set as soon as the request is built, so it stays true whether the call later
        // succeeds or fails.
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
                            // For an existing case, a successful update is followed by loading the
                            // questionnaire. A new case stops here.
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
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                NPCustomerQuestionData npCustomerQuestionData = new NPCustomerQuestionData();

                                npCustomerQuestionData.setQuestionnaireID(jsonObject1.getString("questionnaireID"));
                                npCustomerQuestionData.setQuestionnaireTypeID(jsonObject1.getString("questionnaireTypeID"));
                                // This field is overwritten on every item, so the value sent with
                                // the answers is the last item's type ID.
                                questionnaireTypeID = jsonObject1.getString("questionnaireTypeID");

                                npCustomerQuestionData.setTitleID(jsonObject1.getString("titleID"));
                                npCustomerQuestionData.setTitleText(jsonObject1.getString("titleText"));
                                npCustomerQuestionData.setSelectType(jsonObject1.getString("selectType"));
                                npCustomerQuestionData.setPromptText(jsonObject1.getString("promptText"));

                                // 分別在第 0 ~ 3 題顯示不同問題
                                if (i == 0) {
                                    report_question_first_tv.setText("1." + jsonObject1.getString("titleText"));
                                    // The hint stores the title ID. getCustomerRadioAnswer later
                                    // reads it back as the TitleID of each answer, so the hints
                                    // must be set before answers are built.
                                    report_question_first_tv.setHint(jsonObject1.getString("titleID"));
                                } else if (i == 1) {
                                    report_question_second_tv.setText("2." + jsonObject1.getString("titleText"));
                                    report_question_second_tv.setHint(jsonObject1.getString("titleID"));
                                } else if (i == 2)  {
                                    report_question_third_tv.setText("3." + jsonObject1.getString("titleText"));
                                    report_question_third_tv.setHint(jsonObject1.getString("titleID"));
                                } else if (i == 3) {
                                    report_question_fourth_tv.setText("4." + jsonObject1.getString("titleText"));
                                    report_question_fourth_tv.setHint(jsonObject1.getString("titleID"));
                                    // For the fourth, free-text question, the prompt text becomes
                                    // the input field's hint.
                                    report_question_fourth_et.setHint(jsonObject1.getString("promptText"));
                                }

                                /** 選項 */
                                if (jsonObject1.has("optionData")) {
                                    JSONArray optionDataJsonArray = jsonObject1.getJSONArray("optionData");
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
                            // After the questions are filled in, the scroll view jumps to the
                            // satisfaction heading.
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
        isReportRecordInit = true;
        Map<String, Object> form = new HashMap<String, Object>();
        form.put("UID", LocalData.getNPUid(mAct, true));
        form.put("AppID", AuthHttpClient.AppID);
        form.put("Language", String.valueOf(language));
        form.put("TriggerID", triggerID);
        form.put("QuestionnaireTypeID", questionnaireTypeID);
        // The answer array is added to the form as a JSON array object, not as a string.
        form.put("Answerdata", jsonArray);

        // The same millisecond timestamp string goes into both the form and the sign. The server
        // can only match the sign if both use this one value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        form.put("timeStamp", timeStamp);
        // The sign is MD5 of AppID + AppKey + UID + timeStamp + AppKey, joined in exactly that
        // order. Changing the order or any part changes the hash.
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
                        // The value is unused, but getString throws if "msg" is absent. In that
                        // case the catch below runs and the success handling is skipped even when
                        // code is 1.
                        jsonObject.getString("msg");

                        if(code == 1){
                            // The answers are cleared before the thank-you dialog appears, so the
                            // form is blank once it is dismissed.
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
        // getCheckedRadioButtonId returns -1 when nothing is checked. No branch below then
        // matches, and that question's object stays empty.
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
                // This reads the TitleID hint set by getCustomerQuestion and the option ID held in
                // the button's hint. Both must be loaded before this runs.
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


        // The array always holds four entries in question order, including empty objects for
        // unanswered choice questions.
        jsonArray.put(jsonObject1);
        jsonArray.put(jsonObject2);
        jsonArray.put(jsonObject3);
        jsonArray.put(jsonObject4);

        Log.i(TAG, "Answer = " + jsonArray.toString());

        sendCustomerAnswer(triggerID, jsonArray);
    }

    /** 清除顧客回復 */
    private void clearCustomerAnswer() {
        // clearCheck returns each group to the -1 "nothing checked" state, which
        // getCustomerRadioAnswer treats as unanswered.
        report_question_first_rg.clearCheck();
        report_question_second_rg.clearCheck();
        report_question_third_rg.clearCheck();
        report_question_fourth_et.setText("");
    }
}
