package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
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
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Customer suggestion screen. Its layout is sized from the arguments npToolListOrientation,
 * bannerHeight and bannerWidth. It opens on a bind prompt, and from here it either checks the
 * phone binding or asks for an open-id binding.
 */
public class NPSuggestFragmentV2 extends Fragment {

    private View view;
    private Activity mAct;
    private FrameLayout suggest_v2_base_fl,progress_bar_fl;
    private LinearLayout report_page_select_detail_ll,report_page_select_server_ll,report_page_select_role_ll,report_satisfaction_ll,
            report_question_first_ll,report_question_second_ll,report_question_third_ll,send_more_question_ll,bind_base_ver,upload_more_question_image_rl;
    private Button report_question_bt,ask_question_again_bt,sug_bind_sms_btn,bind_phone_bt,sug_phone_bind_send_btn;
    private Spinner report_server_sp,report_role_sp,report_device_sp,report_question_type_sp,report_question_detail_sp,sug_phone_bind_edit_sp;
    private TextView report_question_first_tv,report_question_second_tv,report_question_third_tv,sug_phone_bind_privacy_tv,need_bind_tv,
            report_satisfaction_tv,report_question_fourth_tv;
    private RadioGroup report_question_first_rg,report_question_second_rg,report_question_third_rg;
    private EditText question_not_resolve_email_et,question_not_resolve_ask_content_et,question_not_resolve_memo_et,no_answer_email_et,no_answer_ask_content_et,
            reply_content_et,sug_phone_bind_areacode_et,
            sug_phone_bind_edit_et,sug_phone_sms_edit_et;
    private LinearLayout question_not_resolve_ll;
    private NestedScrollView sug_base_sv;
    private EditText report_question_fourth_et;
    private LinearLayout sug_phone_bind_l1,sug_phone_bind_l1_1,sug_phone_bind_l2,sug_phone_bind_l3,sug_phone_bind_l4,sug_phone_bind_l5,input_question_form_ll,
            report_page_select_ll,report_condition_ll,upload_question_no_answer_image_rl,upload_question_image_rl,report_finish_ll,report_record_ll;
    private RelativeLayout need_bind_fl;
    private ImageView report_record_iv;
    private FrameLayout need_suggest_fl;
    private List<Spinner>spinnerLevelList;
    private ScrollView report_record_sv,report_page_sv,report_record_detail_sv;
    private Map<Integer,List<View>>formViews;

    private LinearLayout answer_content_ll,answer_helpful_ll,question_resolve_ll;
    private Spinner report_progress_sp,report_time_sp;
    private TextView question_answer_tv,report_record_title_tv,report_record_tv,report_progress_tv,report_time_tv,report_solve_answer_tv,report_solve_again_tv,sug_phone_sms_edit_title_tv;
    private RadioButton report_question_first_one_rb,report_question_first_two_rb,report_question_first_three_rb,report_question_first_four_rb,
            report_question_first_five_rb,report_question_second_one_rb,report_question_second_two_rb,report_question_second_three_rb,
            report_question_second_four_rb,report_question_second_five_rb,report_question_third_one_rb,report_question_third_two_rb,
            report_question_third_three_rb,report_question_third_four_rb,report_question_third_five_rb;
    private Button report_solve_answer_yes_bt,report_solve_answer_no_bt,report_solve_again_yes_bt,report_solve_again_no_bt;
    private LinearLayout report_solve_answer_ll,report_solve_again_ll;
    private CheckBox sug_phone_bind_privacy_cb;
    private NPVIPHttpClient npvipHttpClient=null;


    private String sendPhoneNumber,smsPhoneNumber,selectAreaCode;
    private int currentPage,npToolListOrientation,bannerHeight,bannerWidth,bannershortside;
    private boolean isSendSMS;

    private LinearLayout suggest_form_content_ll;

    /**
     * Must run after view has been inflated and mAct set, since every lookup goes through view and
     * every string lookup uses mAct. Binds the widgets, applies the layout for the given
     * orientation, wires the listeners, then picks the binding path.
     */
    private void setUI(){
        if(getArguments() != null){
            // Bundle.getInt returns 0 for a missing key. A missing orientation is 0, which matches
            // neither branch below, so the title height and the form orientation keep their layout
            // values.
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerHeight = getArguments().getInt("bannerHeight");
            bannerWidth = getArguments().getInt("bannerWidth");

            // Value 1 takes the width as the short side and every other value takes the height.
            // The title-height and layout branches below only act on 1 or 2.
            if(npToolListOrientation == 1){
                bannershortside = bannerWidth;
                bannerlongside = bannerHeight;
            }else{
                bannershortside = bannerHeight;
                bannerlongside = bannerWidth;
            }

            // The title bar height is 2/11 of the banner height under orientation 2, or of the
            // banner width under orientation 1. For example, a height of 1100 gives a 200 px
            // title. Integer division floors the result, so 1000 gives 181.
            if(npToolListOrientation == 2){
                view.findViewById(R.id.suggest_title_rl).getLayoutParams().height = bannerHeight*2/11;
            }else if(npToolListOrientation == 1){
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
        // The record detail, finished-report and record list views start hidden. Only the views
        // that the state below turns on are shown at first.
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
        // Holds the device, question type and detail spinners in that order.
        spinnerLevelList =  new ArrayList<>();
        spinnerLevelList.add(report_device_sp);
        spinnerLevelList.add(report_question_type_sp);
        spinnerLevelList.add(report_question_detail_sp);
        report_finish_ll.setVisibility(View.GONE);
        report_record_sv.setVisibility(View.GONE);
        int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
        int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
        // A single LayoutParams instance is given to both sug_phone_bind_l1 and
        // sug_phone_bind_l1_1. A later change to its margins through either view changes both.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        if(npToolListOrientation == 2){
            report_page_select_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_condition_ll.setOrientation(LinearLayout.HORIZONTAL);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct,"customer_suggest"));
            // Side margins are 1/8 of the width and the top margin is 1/60 of the height. With a
            // 1920x1080 banner that is 240 px on each side and 18 px on top.
            layoutParams.setMargins(bannerWidth/8,bannerHeight/60,bannerWidth/8, 0);
        }else if (npToolListOrientation == 1){
            report_page_select_ll.setOrientation(LinearLayout.VERTICAL);
            report_page_select_detail_ll.setOrientation(LinearLayout.VERTICAL);
            report_condition_ll.setOrientation(LinearLayout.VERTICAL);
            report_record_iv.setScaleX(0.8f);
            report_record_iv.setScaleY(0.8f);
            // TextView.setTextSize(float) takes scaled pixels (sp), so this is 15sp, not 15 px.
            report_record_tv.setTextSize(15);
            report_record_title_tv.setText(NPToolUtils.getStringFromXml(mAct,"customer_suggest_por"));
            // Under orientation 1 every margin comes from the width. Side margins are 1/15 and the
            // top is 1/60, so a width of 1080 gives 72 px on each side and 18 px on top.
            layoutParams.setMargins(bannerWidth/15,bannerWidth/60,bannerWidth/15, 0);
            sug_phone_bind_l1.setGravity(Gravity.LEFT);
        }
        // When the orientation is neither 1 nor 2, these rows get MATCH_PARENT width with zero
        // margins.
        sug_phone_bind_l1.setLayoutParams(layoutParams);
        sug_phone_bind_l1_1.setLayoutParams(layoutParams);
        //------------------------listener
        view.findViewById(R.id.question_not_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerSuggestView(false);
            }
        });

        view.findViewById(R.id.question_resolve_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnswerSuggestView(true);
            }
        });
        view.findViewById(R.id.send_more_question_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMoreQuestionForm();
            }
        });
        view.findViewById(R.id.suggest_form_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkReplyFormData(formViews);
            }
        });
        report_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record entry and the go-list button both open the record page with the same
                // currentPage.
                switchReportRecordPage(currentPage);
            }
        });
        // each image picker uses its own request code
        view.findViewById(R.id.add_question_no_answer_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(568);
            }
        });
        view.findViewById(R.id.add_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(567);
            }
        });
        view.findViewById(R.id.add_more_question_image_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPicture(569);
            }
        });
        view.findViewById(R.id.go_report_list_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchReportRecordPage(currentPage);
            }
        });

        // Start with only the bind prompt visible. The suggestion area, the record entry and the
        // bind button all stay hidden, so nothing in this method reveals the form directly.
        need_suggest_fl.setVisibility(View.GONE);
        report_record_ll.setVisibility(View.GONE);
        need_bind_fl.setVisibility(View.VISIBLE);
        bind_phone_bt.setVisibility(View.GONE);

        // The phone binding is checked only when the account is bound to the GooglePlay or FB
        // channel, which isChannelBinding reports as 1. Any other result shows the open-id prompt
        // text and dialog instead.
        if((1 == NPToolUtils.isChannelBinding(mAct, "GooglePlay")) || (1 == NPToolUtils.isChannelBinding(mAct, "FB"))){
            checkPhoneBind();
        }else{
            need_bind_tv.setText(NPToolUtils.getStringFromXml(mAct,"need_bind_open_id"));
            showNoBindDialog(NPToolUtils.getStringFromXml(mAct, "need_bind_open_id_dialog"));
        }

        // This is the same view as the sug_bind_sms_btn field, looked up again by id.
        view.findViewById(R.id.sug_bind_sms_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A blank or whitespace-only number is sent as an empty string, never as the area
                // code on its own.
                if (sug_phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {
                    sendPhoneNumber = "";
                } else {
                    // The area code is put directly in front of the trimmed number with no
                    // separator. For example, "886" and "912345678" become "886912345678".
                    sendPhoneNumber = selectAreaCode + sug_phone_bind_edit_et.getText().toString().trim();
                }
                // The request carries the uid, app id and the composed number. The remaining text
                // parameters are sent empty.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "","");
            }
        });

        view.findViewById(R.id.sug_phone_bind_send_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Binding needs both the SMS-sent flag and the privacy checkbox. It sends
                // smsPhoneNumber with the trimmed code from the SMS field, not the text currently
                // in the phone field.
                if(isSendSMS && sug_phone_bind_privacy_cb.isChecked()){
                    npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, sug_phone_sms_edit_et.getText().toString().trim(), "7","");
                }else{
                    // When both conditions fail, only the privacy toast is shown. The SMS prompt
                    // appears only once the box is checked.
                    if(!sug_phone_bind_privacy_cb.isChecked()) {
                        Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
                    }else if(!isSendSMS) {
                        Toast.makeText(mAct,NPUtil.getStringFromXml(mAct,"phone_sms_edit_title"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }
}
