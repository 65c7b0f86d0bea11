package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.data.NPQuestionDetailData;
import com.aldatia.toollist_three.data.NPQuestionTitleData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.tool.DpPxConvertUtil;
import com.aldatia.util.HttpGetAsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three cascading spinners: device, then question type, then question detail. Each choice loads
 * the next level from the server. A detail then shows either a stored answer or a dynamic question
 * form.
 */
public class NPSuggestFragmentV2 extends Fragment {

    private View view;

    private LinearLayout suggest_form_content_ll;
    private LinearLayout answer_content_ll;
    private LinearLayout answer_helpful_ll;
    private LinearLayout input_question_form_ll;
    private LinearLayout question_resolve_ll;
    private LinearLayout question_not_resolve_ll;

    private TextView question_answer_tv;

    private Spinner report_device_sp;
    private Spinner report_question_type_sp;
    private Spinner report_question_detail_sp;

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

    private String deviceId;
    private String questionTypeId;
    private String detailId;
    private String language;

    private EditText no_answer_email_et;
    private EditText no_answer_ask_content_et;
    private EditText question_not_resolve_ask_content_et;
    private EditText question_not_resolve_memo_et;
    private EditText question_not_resolve_email_et;
    private EditText reply_content_et;

    private List<Spinner> spinnerLevelList;
    private Map<Integer, List<View>> formViews;
    private List<NPImageData> imageDataList = null;
    private boolean isSelect;

    private String TAG;
    private Activity mAct;

    private void getDeviceList(String roleId){
        NPGameLog.d(String.format("取得角色%s的問題裝置清單",roleId));
        // Level 1 has no parent, so -1 is passed as the parent id. roleId is only logged.
        getComboboxFromServer(language,1, -1);
    }

    private void setDeviceSpinner(final Map<String, String> devices){
        setSpinnerItems(report_device_sp, convertMapKeyToStringArray(devices));
        // spinnerLevelList must hold the spinners top to bottom. Index + 1 clears every level
        // below this one and hides the form area.
        disableLowLevelSpinners(spinnerLevelList.indexOf(report_device_sp) + 1);
        report_device_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the prompt entry and never triggers a fetch. Child 0 is the closed
                // spinner's displayed item; its label is the lookup key into the map.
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
     * The spinner follows the map's iteration order, so only an ordered map keeps the server's
     * order. An empty map gives an empty array.
     */
    private String[] convertMapKeyToStringArray(Map map){
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add(key.toString());
        }
        return keys.toArray(new String[0]);
    }

    private void getQuestionTypeList(String deviceId){
        NPGameLog.d(String.format("取得裝置%s的問題類型清單",deviceId));
        // The id must be a decimal integer string, or parseInt throws inside the selection
        // callback.
        getComboboxFromServer(language,2, Integer.parseInt(deviceId));
    }

    private void setQuestionTypeSpinner(final Map<String, String> questionTypes){
        // Lower levels are cleared before new items are set, so the old detail list and form
        // disappear as soon as types are reloaded.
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
     * Each spinner from targetIndex to the end loses its adapter and is disabled. An index past
     * the end clears no spinner but still empties and hides the form and answer areas.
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

    private void getQuestionDetailList(String targetId){
        NPGameLog.d(String.format("取得類型%s的問題細項清單",targetId));
        getComboboxFromServer(language,3, Integer.parseInt(targetId));
    }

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
                    // Images attached for the previous detail are dropped before the new detail
                    // loads.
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
     * isAnswer selects the answer view or the input form. The UI changes only when code is 1 and
     * ResultObj is non-empty. A null result, another code or a JSON error is only logged.
     */
    private void getQuestionDetailFromServer(String targetId, final boolean isAnswer){
        final Map<String, String> postData = new HashMap<>();
        postData.put("Language", String.valueOf(language));
        postData.put("detailId", String.valueOf(targetId));

        HttpGetAsyncTask mAuthTask = new HttpGetAsyncTask(postData, null);
        mAuthTask.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {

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
                                    // Answer mode shows the answer and the helpful prompt. It
                                    // hides both follow-up blocks and the input form until the
                                    // user responds.
                                    answer_content_ll.setVisibility(View.VISIBLE);
                                    answer_helpful_ll.setVisibility(View.VISIBLE);
                                    question_resolve_ll.setVisibility(View.GONE);
                                    question_not_resolve_ll.setVisibility(View.GONE);
                                    input_question_form_ll.setVisibility(View.GONE);
                                    // Only the first element's promptName is shown as the answer.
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
        mAuthTask.execute(new String[]{"https://api-sdk.gameservice.example/api/CustomerV2/Question_Get"});
    }

    /**
     * Rebuilds the link spans so each link in the HTML gets a CustomTextClick at the same start
     * and end offsets. The offsets are read from htmlHref but applied to tv's text, so tv must
     * already hold exactly that text. clearSpans also removes every non-link span, such as bold or
     * colour from the HTML.
     */
    private void setTextHyperLinkListener(TextView tv, Spanned htmlHref){
        final CharSequence text = tv.getText();
        // TextView only keeps a Spannable copy of its text once a movement method is set, so
        // callers set LinkMovementMethod before calling this. Without it the check fails and the
        // links keep their plain URLSpan.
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
     * Each option's radio and checkbox groups are added to the layout as their titles are parsed.
     * Its prompt and input fields are added only after all titles are read. So in one option, the
     * choice groups appear above its prompt and text inputs.
     */
    private void setQuestionForm(JSONArray optionsData){
        no_answer_email_et.setText("");
        no_answer_ask_content_et.setText("");
        question_not_resolve_ask_content_et.setText("");
        question_not_resolve_memo_et.setText("");
        question_not_resolve_email_et.setText("");
        reply_content_et.setText("");

        // A new map replaces the old one, so values from an earlier form are not read with this
        // one.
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
                        // Type 1 inputs are collected for setInputForm. Types 2 and 3 are drawn at
                        // once, and any other type is skipped.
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
            e.printStackTrace();
        }
    }

    private void setInputForm(String promptName, List<NPQuestionTitleData> titleData){
        addNotifyTextView(promptName, suggest_form_content_ll);
        // View ids restart at 3000 for every option, so inputs are numbered 3001, 3002 and so on.
        // Two options with two inputs each both use 3001 and 3002. Form values are keyed by the
        // server titleID in formViews, not by these ids.
        int titleIdLoop = 3000;
        for (NPQuestionTitleData data : titleData){
            titleIdLoop += 1;
            addInputInfoEditText(suggest_form_content_ll, data, titleIdLoop);
        }
    }

    private void setCheckBox(LinearLayout targetLayout, List<String> boxData, String titleName, int titleId){
        TextView tv = new TextView(mAct);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(18);
        tv.setText(titleName);
        targetLayout.addView(tv);

        List<View> formView = new ArrayList<>();
        // Checkboxes go two per row at half width each. Five names make the rows (0,1), (2,3) and
        // (4), with the last row holding one box.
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
        // Every box of the group is stored under the server titleID. A repeated titleID replaces
        // the earlier group's entry.
        formViews.put(titleId, formView);
    }

    /**
     * Maps question 0 to 2 and option 0 to 4 onto the fifteen fixed radio buttons. Other values
     * change nothing. The hint holds the option id for reading back later.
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

    private void setRadioBox(LinearLayout targetLayout, List<String> boxData, String titleName, int titleId){
        TextView tv = new TextView(mAct);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(18);
        tv.setText(titleName);
        targetLayout.addView(tv);

        RadioGroup radioGroup = new RadioGroup(mAct);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The group's view id is the server titleID.
        radioGroup.setId(titleId);
        // Weight sum equals the option count and each button has weight 1, so three options each
        // take a third of the width.
        radioGroup.setWeightSum(boxData.size());
        for (String item : boxData) {
            RadioButton button = new RadioButton(mAct);
            RadioGroup.LayoutParams param0 = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            int dpValue = 8;
            int pxValue = Math.round(DpPxConvertUtil.convertDpToPixel(dpValue, mAct));
            button.setPadding(pxValue, pxValue, pxValue, pxValue);
            button.setLayoutParams(param0);
            button.setTextColor(Color.WHITE);
            button.setText(item);
            button.setButtonDrawable(getResources().getDrawable(R.drawable.suggest_radiobutton_selector));
            radioGroup.addView(button);
        }
        addFormViews(titleId, radioGroup);
        targetLayout.addView(radioGroup);
    }

    private void addInputInfoEditText(LinearLayout targetLayout, NPQuestionTitleData titleData, int titleId){

        TextView tv = new TextView(mAct);
        tv.setText(titleData.getTitleName());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int pxValue = Math.round(DpPxConvertUtil.convertDpToPixel(4,mAct));
        lp.setMargins(pxValue, pxValue, pxValue, pxValue);

        EditText et = new EditText(mAct);
        et.setBackground(getResources().getDrawable(R.drawable.suggest_white_border_spinner));
        et.setTextColor(Color.WHITE);
        et.setText("");
        // A blank or whitespace-only placeholder leaves the field with no hint.
        if(!titleData.getPlaceHolder().trim().isEmpty()){
            et.setHintTextColor(Color.parseColor("#999999"));
            et.setHint(titleData.getPlaceHolder());
        }
        et.setId(titleId);
        et.setLayoutParams(lp);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // formViews is keyed by the server titleID, while the view id is the sequential loop id.
        addFormViews(titleData.getTitleId(), et);

        targetLayout.addView(tv);
        targetLayout.addView(et);
    }

    /**
     * Stores a single view under titleId and replaces any list already stored for that id.
     */
    private void addFormViews(int titleId,View view){
        List<View> formView = new ArrayList<>();
        formView.add(view);
        formViews.put(titleId, formView);
    }

    private void addNotifyTextView(String targetText, LinearLayout targetLayout){
        TextView tv = new TextView(mAct);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(Color.WHITE);
        Spanned text = Html.fromHtml(targetText);
        tv.setText(text);
        // The mask affects only later setText calls. It takes effect when setTextHyperLinkListener
        // sets the rebuilt text, which can add links for plain web and email text.
        tv.setAutoLinkMask( Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        setTextHyperLinkListener(tv, text);
        targetLayout.addView(tv);
    }

    private void setReportCases(final List<NPSuggestCaseData> caseData){
        RecyclerView rView = view.findViewById(R.id.report_case_rv);
        // With a null or empty list the adapter is removed. The layout manager is set only when
        // there are cases to show.
        if(caseData != null && caseData.size() > 0){
            rView.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));
            rView.setAdapter(new ReportCaseAdapter(caseData));
        }
        else{
            rView.setAdapter(null);
        }
    }
}
