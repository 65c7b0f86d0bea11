/*
 * Shows a member profile screen inside the tool list and moves between four panels of one inflated
 * layout by toggling visibility: the profile summary, phone binding, profile editing, and a finish
 * panel that shows a gift code. At creation it registers listeners on one shared
 * ToolListHttpClient and one NPVIPHttpClient, then starts the member-detail and phone-binding
 * checks. Every response returns through those listeners, which parse the JSON into fields and
 * then call refreshMain or one of the panel-switching methods. The edit form, its send button and
 * the edit callback pass values through public static fields, which the callback clears on each
 * handled MemberInfo response. An email-code countdown runs on a background thread and redraws the
 * code button through mHandler.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPGenderList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects the int arguments npToolListOrientation, bannerHeight and bannerWidth in its Bundle.
 * Without them all three stay 0, neither orientation branch in setUI applies, and sizes derived
 * later, such as bannerWidth/2 in intoMemberinfoPage, come out as 0.
 */
public class NPMemberInfoFragment extends Fragment {
	
	/**
	 * Log tag for most messages here; the JSON parsers log exceptions under their own literal tags
	 * instead.
	 */
	private String TAG = "ToollistMemberInfo"; 
	
	/**
	 * Host activity captured in onCreateView; used as the Context for both HTTP clients, string
	 * lookups, toasts and runOnUiThread.
	 */
	private Activity mAct;
	/**
	 * Read and reset only by refreshPage.
	 */
	private WebView mWebView = null;
	private View view;
	/**
	 * Orientation and banner sizes come from the arguments in setUI; every pixel size set in setUI
	 * and the panel methods is a fraction of bannerWidth or bannerHeight.
	 */
	private int npToolListOrientation ;
	private int bannerWidth   ;
	private int bannerHeight  ;
	private int rdHeight	  ;
	/**
	 * Stays -1 until onCreateView parses the stored language; intoPhoneBindPage and
	 * intoMemberinfoPage only test it against 0.
	 */
	private int language = -1 ;
	/**
	 * Server VIP level; refreshMain labels 0, 1 and 2 and shows the VIP dot only for 2.
	 */
	private int VIPLevel = 0;
	private String PhoneAccount = "";
	private String Name = "";
	/**
	 * Gender code from the server: 0 shows female, 1 male, 101 an empty label, and any other
	 * value, including the spinner's "100", shows the not-shown label.
	 */
	private int 	Gender = 0;
	private String 	Birthday = "";
	/**
	 * Year, month and day parts of Birthday after splitting on '-'; refreshMain copies them into
	 * the three birth edit fields.
	 */
	private String 	BirthdayYY = "";
	private String 	BirthdayMM = "";
	private String 	BirthdayDD = "";
	private String 	BindDate = "";
	/**
	 * The *_cover values are the strings shown on screen in place of the raw phone, email and
	 * name; the email button compares its field against EMail_cover to tell whether the user typed
	 * a new address.
	 */
	private String PhoneAccount_cover = "";
	private String EMail_cover = "";
	private String Name_cover = "";
	/**
	 * Three parallel arrays filled from the same AreaCode JSON array, so index i in each refers to
	 * spinner position i in refreshPhoneBind.
	 */
	private String[] AreaArray = null;
	private String[] AreaCodeArray = null;
	private String[] DescriptionArray = null;
	/**
	 * Area code of the current spinner choice; it is prefixed to the typed number when an SMS code
	 * is requested.
	 */
	private String selectAreaCode = "";
	/**
	 * Number sent with the last CheckVerifyCode request; empty when the number field was blank.
	 */
	private String sendPhoneNumber = "";
	/**
	 * Copy of sendPhoneNumber taken only when an SMS code was sent successfully, so editing the
	 * number field afterwards does not change which number BindPhoneAccount binds.
	 */
	private String smsPhoneNumber = "";
	/**
	 * Gift code parsed from a successful profile edit and shown on the finish panel.
	 */
	private String GiftCode = "";
	/**
	 * Set by the bind button so that a "not bound" CheckBinded reply opens the phone-bind panel;
	 * the startup check leaves it false, so that reply only updates buttons.
	 */
	private boolean isIntoBindPhone = false;
	/**
	 * Written by CheckBinded replies: true for code -2, false for code 1.
	 */
	private boolean isBinded = false;
	/**
	 * Becomes true once an SMS code was sent; the bind submit button requires it.
	 */
	private boolean isSendSMS = false;
	/**
	 * Marks a CheckBinded started by the user, so replies show toasts; the startup check runs with
	 * it false and stays silent.
	 */
	private boolean isclickbindbtn = false;
	private String genderID = "";
	private String genderValue = "";
	
	/**
	 * Public static values from the last member-detail reply or the edit form, so they persist
	 * across instances of this fragment. isFirstEdit == 1 keeps the edit form open for input; 0
	 * makes finishMemberInfo lock it.
	 */
	public static int isFirstEdit = 0;
	/**
	 * Also overwritten with the raw email by processMemberDetailInfoJsonData; the send button
	 * refills it from the form only while it is empty.
	 */
	public static String EMail = "";
	public static String emailCode = "";
	/**
	 * Value from the EncryptEmailVerifyCode field of the last successful email-code reply.
	 */
	public static String EncryptEmailVerifyCode = "";
	/**
	 * These edit values are filled by the send button only while empty and are cleared by the edit
	 * callback, so each submission starts from the current form.
	 */
	public static String infoEditName = "";
	public static String infoBirthday = "";
	/**
	 * Key and label of the selected gender item, written by the spinner listener in setUI.
	 */
	public static String infoGenderkey = "";
	public static String infoGendervalue = "";
	public static long Emailtimestamp = 0;
	
	//存放控制查詢外部頁面的物件
	private ToolListHttpClient toollistHttpclient;
	/**
	 * May already exist when the bind button is clicked; that handler creates it only if it is
	 * still null.
	 */
	private NPVIPHttpClient npvipHttpClient = null;
	/**
	 * Single Toast reused by showToast so repeated email messages replace each other instead of
	 * queuing.
	 */
	private Toast mToast = null;
	
	//log in page
	private LinearLayout member_info_base_l1;
	private LinearLayout member_info_base_l2_ver;
	private LinearLayout member_info_base_l3_hor;
	private LinearLayout member_info_text_l4;
	private LinearLayout member_info_button_l5;
	
	//memberinfo page
	private RelativeLayout memberinfo_level;
	private RelativeLayout memberinfo_phonenumber;
	private RelativeLayout memberinfo_name;
	private RelativeLayout btn_phonebind_rl;
	private RelativeLayout btn_user_info_setting_rl;
	private LinearLayout memberinfo_email;
	private LinearLayout memberinfo_gender;
	private LinearLayout memberinfo_birth;
	private TextView level_title;
	private TextView level_text;
	private TextView phonenumber_title;
	private TextView phonenumber_text;
	private TextView name_title;
	private TextView name_text;
	private TextView email_title;
	private TextView email_text;
	private TextView gender_title;
	private TextView gender_text;
	private TextView birth_title;
	private TextView birth_text;
	private TextView member_info_notice;
	private Button btn_survey;
	private Button btn_phonebind;
	private Button btn_user_info_setting;
	private ImageView btn_user_info_setting_rd;
	private ImageView btn_phonebind_rd;
	private ImageView viplevel_rd;
	
	//phone bind page
	private LinearLayout phone_bind_l1;
	private LinearLayout phone_bind_l1_number;
	private TextView phone_bind_edit_title_tv;
	private Spinner phone_bind_edit_sp;
	private EditText phone_bind_areacode_et;
	private EditText phone_bind_edit_et;
	private Button bind_sms_btn;
	private LinearLayout phone_bind_l1_1;
	private LinearLayout phone_bind_l2;
	private TextView phone_sms_edit_title_tv;
	private EditText phone_sms_edit_et;
	private LinearLayout phone_bind_l3;
	private TextView phone_bind_notice_tv;
	private LinearLayout phone_bind_l4;
	private CheckBox phone_bind_privacy_cb;
	private TextView phone_bind_privacy_tv;
	private LinearLayout phone_bind_l5;
	private Button phone_bind_cancel_btn;
	private Button phone_bind_send_btn;
	
	//member info setting page
	private LinearLayout member_info_setting_l1;
	private LinearLayout member_info_setting_l2;
	private LinearLayout member_info_setting_l3;
	private LinearLayout member_info_setting_l4;
	private RelativeLayout member_info_setting_l5;
	private LinearLayout member_info_setting_l6;
	private LinearLayout member_info_setting_l8;
	private LinearLayout member_info_setting_lname;
	private LinearLayout member_info_setting_lemail;
	private LinearLayout member_info_setting_lcode;
	private LinearLayout member_info_setting_lgender;
	private LinearLayout member_info_setting_lbirth;
	
	//finish page
	private LinearLayout finish_l1;
	private LinearLayout finish_l2;
	private LinearLayout finish_l5;
	private TextView finish_tv_1;
	private TextView finish_tv_2;
	private TextView finish_tv_3;
	private TextView finish_tv_4;
	private Button finish_copy_btn;
	private Button finish_back_btn;
	
	//member info setting item
	private TextView info_name_title_tv;
	private EditText info_name_et;
	private TextView info_email_title_tv;
	private TextView info_email_code_title_tv;
	private EditText info_email_et;
	private Button info_email_bt;
	private TextView info_gender_title_tv;
	private Spinner info_gender_sp;
	private TextView info_birth_title_tv;
	private EditText info_email_code_et;
	private EditText info_gender_et;
	private EditText info_birth_year_et;
	private TextView info_birth_year_tv;
	private EditText info_birth_month_et;
	private TextView info_birth_month_tv;
	private EditText info_birth_day_et;
	private TextView info_birth_day_tv;
	private CheckBox member_info_privacy_cb;
	private TextView member_info_privacy_tv;
	private Button member_info_cancel_btn;
	private Button member_info_send_btn;
	
	//member loading
	private RelativeLayout member_loading_rl;
	private ProgressBar member_loading_pb;
	
	//check edit data
	private boolean isNameEdit = false;
	private boolean isEmailEdit = false;
	private boolean isEmailCodeEdit = false;
	private boolean isBirthEdit = false;
	
	private NestedScrollView member_info_base_sv;
	private TextView suggest_title_t1;
	private FrameLayout member_info_base_f1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Order matters: the language, both clients and their listeners are set up before setUI
		// binds the widget fields, and createMemberInfoHttpClient already sends the first detail
		// request.
		view = inflater.inflate(R.layout.np_member_info, container, false);
		mAct = getActivity();
		// The stored language must be numeric; Integer.parseInt throws on any other string.
		language = Integer.parseInt(LocalData.getNPLanuage(mAct, true));
		
		//member info call back connection
		createMemberInfoHttpClient();
		//vip bind call back connection	
		createVIPBindingHttpClient();
		// Startup binding check. With isclickbindbtn and isIntoBindPhone still false, a reply only
		// adjusts the button and red-dot visibility.
		npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "");
		
		//email verify code call back connection
		createEmailVerifyCodeHttpClient();
			
		//member info edit call back connection
		createMemberInfoEditHttpClient();
		
		//member call back connection
		createMemberHttpClient();
			
		// Binds every widget field and wires the click handlers; panel methods and refreshMain
		// depend on these fields.
		setUI();
		
		return view;
		
	}

	//write ui
	private void setUI(){
		
		// Reads the layout arguments once. The same orientation value later picks between the
		// portrait and landscape sizing branches.
		if (getArguments() != null) {		
			npToolListOrientation = getArguments().getInt("npToolListOrientation");	
			bannerHeight = getArguments().getInt("bannerHeight");
			bannerWidth = getArguments().getInt("bannerWidth");
			// Title height is 2/11 of bannerHeight in landscape and of bannerWidth
			// in portrait; 1100 gives 200. Any other orientation keeps the layout height.
			if ( npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE ) {		
				final View mainPageTitle = view.findViewById(R.id.suggest_title_rl);
				mainPageTitle.getLayoutParams().height = bannerHeight * 2 /11;	
			}  
			else if ( npToolListOrientation == Configuration.ORIENTATION_PORTRAIT ){			
				final View mainPageTitle = view.findViewById(R.id.suggest_title_rl);
				mainPageTitle.getLayoutParams().height = bannerWidth * 2 /11;
			}
		}	
		
		//layouts		
		member_info_base_sv = (NestedScrollView)  view.findViewById(R.id.member_info_base_sv);
		member_loading_rl = (RelativeLayout)  view.findViewById(R.id.member_loading_rl);
		member_loading_pb = (ProgressBar) view.findViewById(R.id.member_loading_pb);
		suggest_title_t1 = (TextView) view.findViewById(R.id.suggest_title_t1);
		member_info_base_f1 = (FrameLayout) view.findViewById(R.id.member_info_base_f1);
		member_info_base_l1 = (LinearLayout)  view.findViewById(R.id.member_info_base_l1);
		member_info_base_l2_ver = (LinearLayout)  view.findViewById(R.id.member_info_base_l2_ver);
		member_info_base_l3_hor = (LinearLayout)  view.findViewById(R.id.member_info_base_l3_hor);
		member_info_text_l4 = (LinearLayout)  view.findViewById(R.id.member_info_text_l4);
		btn_phonebind_rl = (RelativeLayout) view.findViewById(R.id.btn_phonebind_rl);
		btn_user_info_setting_rl = (RelativeLayout) view.findViewById(R.id.btn_user_info_setting_rl);
		memberinfo_level = (RelativeLayout)  view.findViewById(R.id.memberinfo_level);
		memberinfo_phonenumber = (RelativeLayout)  view.findViewById(R.id.memberinfo_phonenumber);
		memberinfo_name = (RelativeLayout) view.findViewById(R.id.memberinfo_name);
		memberinfo_email = (LinearLayout)  view.findViewById(R.id.memberinfo_email);
		memberinfo_gender = (LinearLayout)  view.findViewById(R.id.memberinfo_gender);
		memberinfo_birth = (LinearLayout)  view.findViewById(R.id.memberinfo_birth);
		member_info_button_l5 = (LinearLayout)  view.findViewById(R.id.member_info_button_l5);
		level_title = (TextView) view.findViewById(R.id.level_title);
		level_text = (TextView) view.findViewById(R.id.level_text);
		phonenumber_title = (TextView) view.findViewById(R.id.phonenumber_title);
		phonenumber_text = (TextView) view.findViewById(R.id.phonenumber_text);
		name_title = (TextView) view.findViewById(R.id.name_title);
		name_text = (TextView) view.findViewById(R.id.name_text);
		email_title = (TextView) view.findViewById(R.id.email_title);
		email_text = (TextView) view.findViewById(R.id.email_text);
		gender_title = (TextView) view.findViewById(R.id.gender_title);
		gender_text = (TextView) view.findViewById(R.id.gender_text);
		birth_title = (TextView) view.findViewById(R.id.birth_title);
		birth_text = (TextView) view.findViewById(R.id.birth_text);
		member_info_notice = (TextView) view.findViewById(R.id.member_info_notice_tv);
		btn_survey = (Button) view.findViewById(R.id.btn_survey);
		btn_phonebind = (Button) view.findViewById(R.id.btn_phonebind);
		btn_user_info_setting = (Button) view.findViewById(R.id.btn_user_info_setting);
		phone_bind_l1 = (LinearLayout) view.findViewById(R.id.phone_bind_l1);
		phone_bind_l1_number = (LinearLayout) view.findViewById(R.id.phone_bind_l1_number);
		phone_bind_edit_title_tv = (TextView) view.findViewById(R.id.phone_bind_edit_title_tv);
		phone_bind_edit_sp = (Spinner) view.findViewById(R.id.phone_bind_edit_sp);
		phone_bind_areacode_et = (EditText) view.findViewById(R.id.phone_bind_areacode_et);
		phone_bind_edit_et = (EditText) view.findViewById(R.id.phone_bind_edit_et);
		bind_sms_btn = (Button) view.findViewById(R.id.bind_sms_btn);
		phone_bind_l1_1 = (LinearLayout) view.findViewById(R.id.phone_bind_l1_1);
		phone_bind_l2 = (LinearLayout) view.findViewById(R.id.phone_bind_l2);
		phone_sms_edit_title_tv = (TextView) view.findViewById(R.id.phone_sms_edit_title_tv);
		phone_sms_edit_et = (EditText) view.findViewById(R.id.phone_sms_edit_et);
		phone_bind_l3 = (LinearLayout) view.findViewById(R.id.phone_bind_l3);
		phone_bind_notice_tv = (TextView) view.findViewById(R.id.phone_bind_notice_tv);
		phone_bind_l4 = (LinearLayout) view.findViewById(R.id.phone_bind_l4);
		phone_bind_privacy_cb = (CheckBox) view.findViewById(R.id.phone_bind_privacy_cb);
		phone_bind_privacy_tv = (TextView) view.findViewById(R.id.phone_bind_privacy_tv);
		phone_bind_l5 = (LinearLayout) view.findViewById(R.id.phone_bind_l5);
		phone_bind_cancel_btn = (Button) view.findViewById(R.id.phone_bind_cancel_btn);
		phone_bind_send_btn = (Button) view.findViewById(R.id.phone_bind_send_btn);
		member_info_setting_l1 = (LinearLayout) view.findViewById(R.id.member_info_setting_l1);
		member_info_setting_l2 = (LinearLayout) view.findViewById(R.id.member_info_setting_l2);
		member_info_setting_l3 = (LinearLayout) view.findViewById(R.id.member_info_setting_l3);
		member_info_setting_l4 = (LinearLayout) view.findViewById(R.id.member_info_setting_l4);
		member_info_setting_l5 = (RelativeLayout) view.findViewById(R.id.member_info_setting_l5);
		member_info_setting_l6 = (LinearLayout) view.findViewById(R.id.member_info_setting_l6);
		member_info_setting_l8 = (LinearLayout) view.findViewById(R.id.member_info_setting_l8);
		member_info_setting_lname = (LinearLayout) view.findViewById(R.id.member_info_setting_lname);
		member_info_setting_lemail = (LinearLayout) view.findViewById(R.id.member_info_setting_lemail);
		member_info_setting_lcode = (LinearLayout) view.findViewById(R.id.member_info_setting_lcode);
		member_info_setting_lgender = (LinearLayout) view.findViewById(R.id.member_info_setting_lgender);
		member_info_setting_lbirth = (LinearLayout) view.findViewById(R.id.member_info_setting_lbirth);
		finish_l1 = (LinearLayout) view.findViewById(R.id.finish_l1);
		finish_l2 = (LinearLayout) view.findViewById(R.id.finish_l2);
		finish_l5 = (LinearLayout) view.findViewById(R.id.finish_l5);
		info_name_title_tv = (TextView) view.findViewById(R.id.info_name_title_tv);
		info_name_et = (EditText) view.findViewById(R.id.info_name_et);
		info_email_title_tv = (TextView) view.findViewById(R.id.info_email_title_tv);
		info_email_code_title_tv = (TextView) view.findViewById(R.id.info_email_code_title_tv);
		info_email_et = (EditText) view.findViewById(R.id.info_email_et);
		info_email_bt = (Button) view.findViewById(R.id.info_email_bt);
		info_gender_title_tv = (TextView) view.findViewById(R.id.info_gender_title_tv);
		info_gender_sp = (Spinner) view.findViewById(R.id.info_gender_sp);
		info_birth_title_tv = (TextView) view.findViewById(R.id.info_birth_title_tv);
		info_email_code_et = (EditText) view.findViewById(R.id.info_email_code_et);
		info_gender_et = (EditText) view.findViewById(R.id.info_gender_et);
		info_birth_year_et = (EditText) view.findViewById(R.id.info_birth_year_et);
		info_birth_year_tv = (TextView) view.findViewById(R.id.info_birth_year_tv);
		info_birth_month_et = (EditText) view.findViewById(R.id.info_birth_month_et);
		info_birth_month_tv = (TextView) view.findViewById(R.id.info_birth_month_tv);
		info_birth_day_et = (EditText) view.findViewById(R.id.info_birth_day_et);
		info_birth_day_tv = (TextView) view.findViewById(R.id.info_birth_day_tv);
		member_info_privacy_cb = (CheckBox) view.findViewById(R.id.member_info_privacy_cb);
		member_info_privacy_tv = (TextView) view.findViewById(R.id.member_info_privacy_tv);
		member_info_cancel_btn = (Button) view.findViewById(R.id.member_info_cancel_btn);
		member_info_send_btn = (Button) view.findViewById(R.id.member_info_send_btn);
		finish_tv_1 = (TextView)view.findViewById(R.id.finish_tv_1);
		finish_tv_2 = (TextView)view.findViewById(R.id.finish_tv_2);
		finish_tv_3 = (TextView)view.findViewById(R.id.finish_tv_3);		
		finish_tv_4 = (TextView)view.findViewById(R.id.finish_tv_4);
		btn_phonebind_rd = (ImageView) view.findViewById(R.id.btn_phonebind_rd);
		btn_user_info_setting_rd = (ImageView) view.findViewById(R.id.btn_user_info_setting_rd);
		viplevel_rd = (ImageView) view.findViewById(R.id.viplevel_rd);
		finish_copy_btn = (Button) view.findViewById(R.id.finish_copy_btn);
		
		// In portrait, the edit form uses smaller labels, stacks the email row vertically and
		// sizes controls from bannerWidth. For example, a bannerWidth of 1080 gives the email
		// field a 135 px left margin (1080/8).
		if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {		
			
			LinearLayout.LayoutParams Layparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Layparam2.setMargins(5,15,5,15);	
			//text size for small resolution
			info_name_title_tv.setTextSize(12);
			info_email_title_tv.setTextSize(12);
			info_email_code_title_tv.setTextSize(12);
			info_gender_title_tv.setTextSize(12);	
			info_birth_title_tv.setTextSize(12);
			info_birth_year_tv.setTextSize(12);
			info_birth_month_tv.setTextSize(12);
			info_birth_day_tv.setTextSize(12);
			
			//member info setting item
			member_info_setting_lemail.setOrientation(LinearLayout.VERTICAL);	
			
			//set item layout
			member_info_setting_lname.setLayoutParams(Layparam2); 
			member_info_setting_lemail.setLayoutParams(Layparam2);
			member_info_setting_lcode.setLayoutParams(Layparam2);
			member_info_setting_lgender.setLayoutParams(Layparam2);
			member_info_setting_lbirth.setLayoutParams(Layparam2);
			
			phone_bind_l1_1.setOrientation(LinearLayout.VERTICAL);
			
			RelativeLayout.LayoutParams ParamSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ParamSize.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			ParamSize.addRule(RelativeLayout.RIGHT_OF, info_email_title_tv.getId());
			ParamSize.setMargins(bannerWidth/8, 0, 0, 0);
			info_email_et.setLayoutParams(ParamSize);
			
			RelativeLayout.LayoutParams ParamSize1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With bannerWidth 1080, the code button below the email title gets 21 px side margins
			// (1080/50) and a 27 px top margin (1080/40).
			ParamSize1.setMargins(bannerWidth/50, bannerWidth/40, bannerWidth/50, 0);
			ParamSize1.addRule(RelativeLayout.BELOW, info_email_title_tv.getId());
		
			info_email_bt.setLayoutParams(ParamSize1);
			
			// Cancel and send share one LayoutParams: a quarter of bannerWidth wide, with a
			// twentieth on each side. For 1080 px that is 270 px wide with 54 px margins.
			LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(bannerWidth/4, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramButton.setMargins(bannerWidth/20, 10, bannerWidth/20, 10);
			member_info_cancel_btn.setLayoutParams(paramButton);
			member_info_send_btn.setLayoutParams(paramButton);
			finish_l2.setOrientation(LinearLayout.VERTICAL);
			
		} else if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			// Landscape sizes the same buttons from bannerHeight instead; 720 px gives 180 px wide
			// with 36 px margins.
			LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(bannerHeight/4, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramButton.setMargins(bannerHeight/20, 10, bannerHeight/20, 10);
			member_info_cancel_btn.setLayoutParams(paramButton);
			member_info_send_btn.setLayoutParams(paramButton);
			
		}
		
		// Centers the loading spinner inside member_loading_rl, which the send button and the
		// callbacks show and hide.
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		member_loading_pb.setLayoutParams(mLayoutParams);
		// Looks up the progress drawable by resource name through NPToolUtils rather than by an R
		// constant.
		member_loading_pb.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
		
		// Spinner items pair a server key with a label: "100" not shown, "1" male, "0" female.
		// Position 0 is the not-shown item, which cancelEnterInfo reselects.
		NPGenderList[] ListItems = new NPGenderList[3];
		ListItems[0] = new NPGenderList("100", NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
		ListItems[1] = new NPGenderList("1", NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
		ListItems[2] = new NPGenderList("0", NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
		
		//get id of resource
    	int dropdown_item_id = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
    	int spinner_item_id = mAct.getResources().getIdentifier("np_spinner_item", "layout", mAct.getPackageName());
    	
		ArrayAdapter<NPGenderList> Adapter = new ArrayAdapter<NPGenderList>(mAct, spinner_item_id, ListItems);
		Adapter.setDropDownViewResource(dropdown_item_id);
		info_gender_sp.setAdapter(Adapter);
		
		//listen item click state
		info_gender_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Copies the chosen key and label into the static fields. The gender field is not
				// validated by the send button.
				NPGenderList mItems = (NPGenderList) info_gender_sp.getSelectedItem();
				infoGenderkey = mItems.getKey();
				infoGendervalue = mItems.getValue();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0){				
			}
		});
		
		// Needed so anchors that Html.fromHtml builds in the panel methods respond to taps.
		phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// An empty stored play-game name hides the survey button and shows the phone-bind red dot.
		// Otherwise the survey button opens a confirmation dialog before leaving for the browser.
		if(LocalData.getPlayGameName(mAct, false).compareTo("") == 0 &&  LocalData.getPlayGameName(mAct, false).length()==0 ){
			btn_survey.setVisibility(Button.INVISIBLE);
			btn_phonebind_rd.setVisibility(View.VISIBLE);
		}else{
			btn_survey.setVisibility(Button.VISIBLE);
			btn_survey.setText(NPUtil.getStringFromXml(mAct, "member_btn_survey"));
			btn_survey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Non-cancelable dialog: only its buttons close it or act. The negative button
					// just dismisses it.
					final NPDialogFragment npDialogFragment = new NPDialogFragment();
					Bundle args = new Bundle();
		            args.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
		            args.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
		            args.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
		            npDialogFragment.setArguments(args);
		            npDialogFragment.setCancelable(false);
		            		            
		            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {			
							npDialogFragment.dismiss();
						}
					});
		            
		            // Confirming logs button 1 and requests CheckSurvey. The reply reaches
		            // createMemberHttpClient's listener, which passes the URL to webcheck.
		            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							eventTrackMemberInfo("1", "survey");
							aldaTiaToollistApiConnection(ToolListCommandType.CheckSurvey);
						}
		            });
		           
		            npDialogFragment.show(mAct.getFragmentManager(),"TAG");
		            	            
				}
			});
		}
				
		//into phone bind page, check member already bind ot not
		view.findViewById(R.id.btn_phonebind).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both flags are consumed by the CheckBinded reply: isIntoBindPhone opens the bind
				// panel on a "not bound" result, and isclickbindbtn enables toasts.
				isIntoBindPhone = true;
				eventTrackMemberInfo("2", "verification");
				
				// Language 0 or 4 in landscape uses narrower phone widgets, 1/7 and 1/3 of
				// bannerWidth: 1000 px gives 142 and 333.
				if((Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 0 || Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 4)
						&& npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					phone_bind_edit_sp.getLayoutParams().width = bannerWidth/7;
					phone_bind_edit_et.getLayoutParams().width = bannerWidth/3;
				}
				
				// Only creates a client when none exists; the one built in onCreateView already
				// carries the VIP listener.
				if(npvipHttpClient == null) {
					npvipHttpClient = new NPVIPHttpClient(mAct);
				}
				
				isclickbindbtn = true;
				npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "");
				
			}
			
		});
		
		//into member info setting page
		view.findViewById(R.id.btn_user_info_setting).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				eventTrackMemberInfo("6", "user_data");
				// When isFirstEdit is 0, the form is locked with the cover values before the
				// setting panel is shown.
				if(isFirstEdit == 0){
					finishMemberInfo();					
				}
				
				intoMemberinfoPage();	
			}
			
		});
		
		//get sms code for bind phone
		view.findViewById(R.id.bind_sms_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A blank number sends an empty string. Otherwise the spinner's area code is
				// prefixed, so "81" and " 9012345678 " become "819012345678".
				if(phone_bind_edit_et.getText().toString().trim().equalsIgnoreCase("")) {				
					sendPhoneNumber = ""; 
				} else {			
					sendPhoneNumber = selectAreaCode+phone_bind_edit_et.getText().toString().trim();
				}
				
				// Requests an SMS code. A reply of code 1 unlocks the SMS field and records
				// smsPhoneNumber; -3 shows the server message.
				npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, sendPhoneNumber, "", "", "");
				
			}
		});
		
		//click btn to cancel edit phone
		view.findViewById(R.id.phone_bind_cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				eventTrackMemberInfo("5", "back");
				// Grays out and disables the SMS field again, since only a successful
				// CheckVerifyCode reply unlocks it.
				phone_sms_edit_title_tv.setTextColor(getResources().getColor(R.color.blueGray600) );
				phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray600) );		
				phone_sms_edit_et.setFocusable(false);
				phone_sms_edit_et.setFocusableInTouchMode(false);
								
				backtoMainPage();
			}
		});
		
		//submit edit phone
		view.findViewById(R.id.phone_bind_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Binding needs both a sent SMS code and the privacy checkbox. The checkbox
				// message takes priority when both are missing; "7" is passed unchanged as the
				// fifth request argument.
				if(isSendSMS && phone_bind_privacy_cb.isChecked()) {
					npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, smsPhoneNumber, phone_sms_edit_et.getText().toString().trim(), "7","");
				}else if(!phone_bind_privacy_cb.isChecked()) {
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
				}else if(!isSendSMS) {
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "phone_sms_edit_title"), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//check and send code
		view.findViewById(R.id.info_email_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Unlocks the code field and logs the click while the button is clickable; the
				// success callback makes it unclickable until the countdown ends.
				if(info_email_bt.isClickable()) {
					info_email_code_title_tv.setTextColor(Color.parseColor("#DDDDDD"));
					info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray50) );			
					info_email_code_et.setFocusableInTouchMode(true);
					info_email_code_et.setFocusable(true);
					info_email_code_et.requestFocus();
					eventTrackMemberInfo("7", "sendMsg");
				}				
				// EMail changes only when the typed address differs from the masked cover. An
				// untouched field keeps the previous EMail value.
				if(!info_email_et.getText().toString().equals(EMail_cover)){
					EMail = info_email_et.getText().toString();
				}
				// Sent on every click; results arrive in the listener from
				// createEmailVerifyCodeHttpClient.
				aldaTiaToollistApiConnection(ToolListCommandType.EmailVerifyCode);
				
			}
		});
		
		//cancel enter user info
		view.findViewById(R.id.member_info_cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				eventTrackMemberInfo("9", "back");
				cancelEnterInfo();
				backtoMainPage();	
				
			}
		});
		
		//submit user info
		view.findViewById(R.id.member_info_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The request call passes only the command, so the values are left in the static
				// fields. Each is filled from the form only while still empty.
				if (EMail.equals("") || EMail.length()==0)
					EMail = info_email_et.getText().toString();
				if (emailCode.equals("") || emailCode.length()==0)
					emailCode = info_email_code_et.getText().toString();
				if (infoEditName.equals("") || infoEditName.length()==0)
					infoEditName = info_name_et.getText().toString();
				// "--" counts as empty because it is what three blank birth fields join into. Year
				// 1990, month 5 and day 21 give "1990-5-21".
				if (infoBirthday.equals("") || infoBirthday.length()==0 || infoBirthday.equals("--"))
					infoBirthday = info_birth_year_et.getText().toString()+"-"+info_birth_month_et.getText().toString()+"-"+info_birth_day_et.getText().toString();
					
				// Each field is judged empty by a text length of 0. An empty field turns its title
				// red (#CE0000), a filled one restores #dddddd.
				if(info_email_et.getText().equals("") || info_email_et.getText().length()==0){
					isEmailEdit = false;
					info_email_title_tv.setTextColor(Color.parseColor("#CE0000"));
				}else{
					isEmailEdit = true;
					info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
				}
				
				if(info_email_code_et.getText().equals("") || info_email_code_et.getText().length()==0){
					isEmailCodeEdit = false;
					info_email_code_title_tv.setTextColor(Color.parseColor("#CE0000"));
				}else{
					isEmailCodeEdit = true;
					info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
				}
				
				if(info_name_et.getText().equals("") || info_name_et.getText().length()==0){
					isNameEdit = false;
					info_name_title_tv.setTextColor(Color.parseColor("#CE0000"));
				}else{
					isNameEdit = true;
					info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
				}			
				
				if(info_birth_year_et.getText().equals("") || info_birth_year_et.getText().length()==0  || info_birth_month_et.getText().equals("") || info_birth_month_et.getText().length()==0 || info_birth_day_et.getText().equals("") || info_birth_day_et.getText().length()==0 ){
					isBirthEdit = false;
					info_birth_title_tv.setTextColor(Color.parseColor("#CE0000"));
				}else{
					isBirthEdit = true;
					info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));
				}		
				
				// All four text fields and the privacy checkbox must pass. The form is then hidden
				// behind the loading view until the edit callback restores or replaces it.
				if(isEmailEdit && isEmailCodeEdit && isNameEdit && isBirthEdit && member_info_privacy_cb.isChecked()){
					eventTrackMemberInfo("8", "binding");
					member_loading_rl.setVisibility(View.VISIBLE); 
					member_info_base_sv.setVisibility(View.GONE);
					aldaTiaToollistApiConnection(ToolListCommandType.MemberInfo);

				}else{
					// When the checkbox is unchecked, its toast is shown instead of the
					// empty-field message.
					if(!member_info_privacy_cb.isChecked())
						Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_LONG).show();
					else{
						Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "member_info_empty"), Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		
		//click btn to copy
		view.findViewById(R.id.finish_copy_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Copies whatever the finish panel shows in finish_tv_3, which intofinishPage sets
				// to GiftCode.
				copyToClipboard("MemberInfoGiftCopy", finish_tv_3.getText().toString());
			}
		});
		
		view.findViewById(R.id.finish_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				backtoMainPage();
			}
		});
		
	}
	
	//define call back connection
	public void createMailIsReadHttpClient() { 		
		// Reuses the shared client when one exists, registers the mail-check listener, then issues
		// the request. Code 1 stores the read flag, -99 is ignored, and other codes are only
		// logged.
		if(toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		
		toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {			
			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {
				
				switch(code){
								
				case 1:
					processMailIsCheckJsonData(json, ToolListcommand);
					break;
					
				case -99:
					break;
					
				default :
					Log.d(TAG, "callback code default");
					
				}
				
			}
										
		    });
		
		toollistHttpclient.getMailIsCheckData();		
	}
	
	/**
	 * Takes the isRead string of the first ResultObj element into the static
	 * NPToolListActivity.isRead. A missing key or empty array is caught and only logged.
	 */
	private static void processMailIsCheckJsonData(String jsonData, int ToolListcommand) {
		
		try {
			
			JSONObject jo = new JSONObject(jsonData);

			JSONArray ja = jo.getJSONArray("ResultObj");
								
			NPToolListActivity.isRead = ja.getJSONObject(0).getString("isRead");	
			
			Log.i("ToolClient", "isRead num = "+NPToolListActivity.isRead);
			
		} catch (Exception e) {
			Log.d("ToolClient", e.toString());
		}

	}
	
	//http member info call back function create
	private void createMemberInfoHttpClient(){
		
		if(toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		
		// Detail-info listener. Code 1 parses the reply; -103, phone not bound, still parses it;
		// -100 and -99 show the server message. Every handled path ends in refreshMain, directly
		// or through the parser.
		toollistHttpclient.setMemberDetailInfoListener(new ToolListHttpClient.OnMemberDetailInfoListener() {
			
			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {
				
				switch(code){
				
				case 1:			
					// The command check makes this listener ignore replies to other commands that
					// report the same code.
					if(ToolListcommand == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
						processMemberDetailInfoJsonData(json, ToolListcommand);										
					}	
					break;
												
				case -100:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();							
						}
					});
					Log.d(TAG, "Sign error");
					refreshMain();
					break;
					
				case -103:		
					if(ToolListcommand == ToolListCommandType.PhoneMemberDetailInfo.getIntValue()) {
						processMemberDetailInfoJsonData(json, ToolListcommand);										
					}	
					Log.d(TAG, "phone not bind yet");
					refreshMain();
					break;								
					
				case -99:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();						
						}
					});
					Log.d(TAG, "Exception");
					refreshMain();
					break;	
					
				default:
					break;
				}
			}
		});
						
		// First detail request, sent before setUI has run; backtoMainPage sends the same request
		// again after each return to the summary.
		toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo, -1, "");
	}
	
	//http email verify code call back function create
	private void createEmailVerifyCodeHttpClient(){
		
		if(toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		
		// Email-code listener. Success locks the button and starts the countdown; each failure
		// shows a toast and relabels the button as resend without starting a countdown.
		toollistHttpclient.setEmailVerifyCodeListener(new ToolListHttpClient.OnEmailVerifyCodeListener() {
			
			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {
				
				switch(code){
				
				case 1:	
					if(ToolListcommand == ToolListCommandType.EmailVerifyCode.getIntValue()) {
						// The send time is saved before the thread starts, because
						// timeCountdownThread computes the remaining seconds from this stored
						// value.
						info_email_bt.setClickable(false);
						long sendTime = System.currentTimeMillis();
						LocalData.saveEmailVerifyCodetime(mAct, String.valueOf(sendTime));
						timeCountdownThread();
						processEmailVerifyCodeJsonData(json, ToolListcommand);
					}
					Log.d(TAG, "success");
					break;
												
				case -99:{
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, message, Toast.LENGTH_LONG);
						}
					});
					// Failures keep the button clickable, since only the success branch disables
					// it, so the user can retry at once.
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "email exception");
					break;
				}
				
				case -100:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, message, Toast.LENGTH_LONG);
						}
					});
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "Sign error");
					break;
					
				case -103:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, message, Toast.LENGTH_LONG);
						}
					});
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "not bind yet");
					break;
					
				case -201:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, message, Toast.LENGTH_LONG);
						}
					});
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "email not correct");
					break;
					
				case -202:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, message, Toast.LENGTH_LONG);
						}
					});
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "send email error");
					break;
				
				case -204:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							showToast(mAct, NPUtil.getStringFromXml(mAct, "email_bind_already"), Toast.LENGTH_LONG);
						}
					});
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "Email Has Been Registered");
					break;
				
				case -15:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// Code -15 shows a fixed English message rather than the server text.
							showToast(mAct, "wait for 15 minute and try again ", Toast.LENGTH_LONG);
						}
					});		
					info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
					Log.d(TAG, "wait 15 minute for next VerifyCode");
					break;
				
				default:
					break;
				}
			}
		});
		
		
	}
	
	//http member info edit call back function create
	private void createMemberInfoEditHttpClient(){
		
		if(toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		
		// Edit listener. Every handled code for the MemberInfo command clears the four static edit
		// values, so the next submit reads the form again. Failures also bring the form back from
		// the loading view.
		toollistHttpclient.setMemberInfoEditListener(new ToolListHttpClient.OnMemberInfoEditListener() {
			
			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {
				
				switch(code){
				
				case -1:
					
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()) {
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					
					Log.d(TAG, "Fail");
					
					break;
					
				case -99:
					
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()) {						
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
										
					// Exception path: the form is also re-locked when isFirstEdit is 0 and the
					// setting panel is reopened.
					member_loading_rl.setVisibility(View.GONE); 
					
					if (isFirstEdit == 0){
						finishMemberInfo();					
					}
					intoMemberinfoPage();
					Log.d(TAG, "MemberInfoEdit exception");
					break;
					
				case -100:
					
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()) {
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "Sign error");
					break;
				
				case -103:					
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()) {
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "Phone not bind yet");
					break;
					
				case 1:
					// Success: the gift code is parsed first, because intofinishPage displays
					// GiftCode.
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()) {
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						processFinishInfoSettingJsonData(json, ToolListcommand);
						// Locks the form in every success case. isFirstEdit still holds its value
						// from the last detail reply, since this reply does not update it.
						finishMemberInfo();
						// isFirstEdit 0 returns to the summary. Otherwise the finish panel with
						// the gift code is shown.
						if (isFirstEdit == 0){
							backtoMainPage();	
						}
						else{
							intofinishPage();							
						}
					}
					Log.d(TAG, "success");
					break;
				
				case -201:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()){
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "Email not correct");
					break;
				
				case -202:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()){
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "Email send fail");
					break;
				
				case -203:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()){
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "EmailVerifyCode not correct");
					break;
					
				case -204:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()){
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "Email Has Been Registered");
					break;
				
				case -300:
					mAct.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
						}
					});
					if(ToolListcommand == ToolListCommandType.MemberInfo.getIntValue()){
						EMail = "";
						emailCode = "";
						infoEditName = "";
						infoBirthday = "";
						member_loading_rl.setVisibility(View.GONE); 
						member_info_base_sv.setVisibility(View.VISIBLE);
					}
					Log.d(TAG, "bitrh date not correct");
					break;
					
				default :
					break;
				}
			}
		});
						
	}
	
	//http member call back function create
	private void createMemberHttpClient(){

		if(toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}	
		
		// Only a CheckSurvey reply with code 1 is handled; every other code is ignored.
		toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {
			
			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {

				switch(code){
						
					case 1:						
						if(ToolListcommand == ToolListCommandType.CheckSurvey.getIntValue()){
							processSurveyJsonData(json, ToolListcommand);						
						}
						break;
						
					default :
						break;
				}
			}
		});
		
	}
	
	//http vip bind call back function create
	private void createVIPBindingHttpClient() {
		
		Log.d(TAG, "createVIPHttpClient");
						
		if(npvipHttpClient == null)
			npvipHttpClient = new NPVIPHttpClient(mAct);

		// VIP listener for the binding check, the SMS code, the area-code list and the bind
		// request. The same codes mean different things per command, so each branch also tests
		// ToolListcommand.
		npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

			@Override
			public void onEvent(int code, String message, String json, int ToolListcommand) {
				
				Log.d(TAG, "Code = "+ code );
				switch(code){														
					
				// -3 is an error. For CheckBinded it toasts only when the user clicked. SMS and
				// bind errors always toast and log the server message as button 3 or 4.
				case -3:		

					if(ToolListcommand == NPVIPCommandType.CheckBinded.getIntValue()) {
						if(isclickbindbtn) {
							mAct.runOnUiThread(new Runnable() {						
								@Override
								public void run() {
									Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
								}
							});
						}
					} else if(ToolListcommand == NPVIPCommandType.CheckVerifyCode.getIntValue()){
						eventTrackMemberInfo("3", "error( "+message +" )");					
						mAct.runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
							}
						});
					}else if(ToolListcommand == NPVIPCommandType.BindPhoneAccount.getIntValue()){
						eventTrackMemberInfo("4", "error( "+message +" )");					
						mAct.runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
							}
						});
					}

					break;

				// -2 on CheckBinded means already bound: the profile-edit button is shown, the
				// bind dot is hidden, and the summary reloads through backtoMainPage.
				case -2:
					
					if(ToolListcommand == NPVIPCommandType.CheckBinded.getIntValue()) {
						isBinded = true;						
						btn_user_info_setting.setVisibility(View.VISIBLE);
						btn_phonebind_rd.setVisibility(View.INVISIBLE);
						backtoMainPage();
						// Only a user-started check toasts, and it then clears the flag so later
						// automatic checks stay silent.
						if(isclickbindbtn) {
							showToast(mAct, NPUtil.getStringFromXml(mAct, "phone_bind_already"), Toast.LENGTH_LONG);
							isclickbindbtn = false;
						}
					}					
										
					break;

				// Code 1 on CheckBinded means not yet bound. Profile editing is hidden until a
				// phone is bound.
				case 1:
					if(ToolListcommand == NPVIPCommandType.CheckBinded.getIntValue()) {
						
						isBinded = false;
						
						// Opens the bind panel only for a user click. Both flags are reset
						// afterwards, so later replies do not reopen it.
						if (isIntoBindPhone){
							intoPhoneBindPage();
						}
						
						isIntoBindPhone = false;
						isclickbindbtn = false;

						btn_user_info_setting.setVisibility(View.INVISIBLE);
						btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
						btn_phonebind_rd.setVisibility(View.VISIBLE);
						// Asks for the VIP dialog data. Area codes for the spinner are handled in
						// the GameToolsGameBindVIP branch below.
						npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
						
					} else if(ToolListcommand == NPVIPCommandType.CheckVerifyCode.getIntValue()){
						eventTrackMemberInfo("3", "sendMsg");	
						phone_sms_edit_title_tv.setTextColor(Color.parseColor("#DDDDDD"));				
						phone_sms_edit_et.setBackgroundColor(getResources().getColor(R.color.blueGray50));		
						phone_sms_edit_et.setFocusableInTouchMode(true);
						phone_sms_edit_et.setFocusable(true);
						phone_sms_edit_et.requestFocus();
						
						smsPhoneNumber = sendPhoneNumber;
						isSendSMS = true;
						
						mAct.runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
							}
						});
						
					}else if(ToolListcommand == NPVIPCommandType.GameToolsGameBindVIP.getIntValue()){		
						processVIPJsonData(json,  ToolListcommand);
					}else if(ToolListcommand == NPVIPCommandType.BindPhoneAccount.getIntValue()){
						eventTrackMemberInfo("4", "binding");	
						mAct.runOnUiThread(new Runnable() {						
							@Override
							public void run() {
								Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
							}
						});
						btn_phonebind_rd.setVisibility(View.INVISIBLE);
						btn_user_info_setting.setVisibility(View.VISIBLE);
						backtoMainPage();
					}					
					
					break;
				// Any unhandled code clears the click flag so a later automatic check does not
				// toast.
				default :
					isclickbindbtn = false;
					break;

				}
			}
		});
					
	}
	
	//MemberInfo Json
	private void processMemberDetailInfoJsonData(String jsonData, int ToolListcommand) {
		try {	
			NPGameLog.d(TAG, "MemberInfoJson = " + jsonData );
			
			// Reads the first ResultObj element. Any missing key throws, which is caught below, so
			// a partial reply leaves earlier field values in place and refreshMain is not called.
			JSONObject jo = new JSONObject(jsonData);
			JSONArray ja = jo.getJSONArray("ResultObj");
			JSONObject jso = new JSONObject(ja.get(0).toString());
			
			VIPLevel = jso.getInt("VIPLevel");	
			PhoneAccount = jso.getString("PhoneAccount");
			Name = jso.getString("Name");
			Gender = jso.getInt("Gender");
			Birthday = jso.getString("Birthday");
			// The static EMail is overwritten with the raw server value. The send button refills
			// it from the form only when empty, and the edit callback clears it.
			EMail = jso.getString("EMail");
			BindDate = jso.getString("BindDate");
			PhoneAccount = jso.getString("PhoneAccount");
			isFirstEdit = jso.getInt("isFirstEdit");
			
			PhoneAccount_cover = jso.getString("PhoneAccount_cover");
			EMail_cover = jso.getString("EMail_cover");
			Name_cover = jso.getString("Name_cover");
			
			// Splits the birthday into parts: "1990-05-21" gives "1990", "05" and "21". An empty
			// birthday yields one empty part, so only BirthdayYY is reset and the month and day
			// keep earlier values.
			String[] array = Birthday.split("-"); 
			for (int i=0; i<array.length; i++) 
			{ 
			    if (i==0) BirthdayYY = array[i];
			    if (i==1) BirthdayMM = array[i];
			    if (i==2) BirthdayDD = array[i];
			} 
			Log.i(TAG, "VIPLevel8888 = " + VIPLevel + " ,PhoneAccount_cover = "+PhoneAccount_cover+" ,Name_cover = "+Name_cover+" ,EMail_cover = "+EMail_cover+" ,Gender = "+Gender+" ,Birthday = "+Birthday+" ,BirthdayYY = "+BirthdayYY+" ,BirthdayMM = "+BirthdayMM+" ,BirthdayDD = "+BirthdayDD);
			refreshMain();
			
		} catch (Exception e) {
			Log.i("ToolClient", e.toString());
		}

	}
	
	//EmailVerifyCode Json
	private void processEmailVerifyCodeJsonData(String jsonData, int ToolListcommand) {
		try {	
			NPGameLog.d(TAG, "EmailVerifyCodeJson = " + jsonData );
			
			JSONObject jo = new JSONObject(jsonData);
			JSONArray ja = jo.getJSONArray("ResultObj");
			JSONObject jso = new JSONObject(ja.get(0).toString());
			
			// Stored in the static field for other code to read; refreshMain redraws the summary
			// afterwards.
			EncryptEmailVerifyCode = jso.getString("EncryptEmailVerifyCode");			
			Log.i(TAG, "EncryptEmailVerifyCode = " + EncryptEmailVerifyCode );
			refreshMain();
			
		} catch (Exception e) {
			Log.i("ToolClient", e.toString());
		}

	}
	
	//ToolListFinishInfoSettingJsonData
	private void processFinishInfoSettingJsonData(String jsonData, int ToolListcommand) {
		try {	
			NPGameLog.d(TAG, "EmailVerifyCodeJson = " + jsonData );
			
			JSONObject jo = new JSONObject(jsonData);
			JSONArray ja = jo.getJSONArray("ResultObj");
			JSONObject jso = new JSONObject(ja.get(0).toString());
			
			// Called before intofinishPage, which copies GiftCode into the finish panel.
			GiftCode = jso.getString("GiftCode");			
			Log.i(TAG, "GiftCode = " + GiftCode );
			refreshMain();
			
		} catch (Exception e) {
			Log.i("ToolClient", e.toString());
		}

	}
	
	//Survey Json
	private void processSurveyJsonData(String jsonData, int ToolListcommand) {
		try {	
			NPGameLog.d(TAG, "MemberJson = " + jsonData );
			
			JSONObject jo = new JSONObject(jsonData);
			// The survey reply carries its URL at the top level, not under ResultObj.
			String Url = jo.getString("Url");		
			Log.i("SurveyJsonData", Url);
			webcheck(Url);
			
		} catch (Exception e) {
			Log.i("ToolClient", e.toString());
		}

	}
	
	//VIP Phone Bind data json
	private void processVIPJsonData(String jsonData, int ToolListcommand) {
		
		try {	
			
			JSONObject jo = new JSONObject(jsonData);
			// Each AreaCode item must have Area, AreaCode and Description. The three arrays are
			// sized from the same length, so a failure midway leaves them partly filled and skips
			// refreshPhoneBind.
			JSONArray ja = jo.getJSONArray("AreaCode");
			try {
				
				AreaArray = new String[ja.length()];
				AreaCodeArray = new String[ja.length()];
				DescriptionArray = new String[ja.length()];
				
				for (int i = 0; i < ja.length(); ++i) {				
					AreaArray[i] = ja.getJSONObject(i).getString("Area");
					AreaCodeArray[i] = ja.getJSONObject(i).getString("AreaCode");
					DescriptionArray[i] = ja.getJSONObject(i).getString("Description");					
				}
				refreshPhoneBind();				
			}  catch (Exception e) {
				Log.e("", "Exception e = " + e.toString());
			}	
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
		}
		
	}
	
	private void webcheck(String Url){
		
		if(!Url.contains("http")){
			Url = "http://"+Url;			
		}	    		
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(Url)));
	} 
			
	//跳轉到主頁面
	public void backtoMainPage(){
		
		// Resets the edit form and the countdown first, then hides every other panel and shows the
		// summary row and notice.
		cancelEnterInfo();
		
		//public
		member_info_base_l3_hor.setVisibility(View.VISIBLE);
		member_info_notice.setVisibility(View.VISIBLE);
		// Scrolls back to the top so the summary is not left at the offset of the previous panel.
		member_info_base_sv.scrollTo(0, 0);
		//phone bind
		phone_bind_l1.setVisibility(View.GONE);
		phone_bind_l1_number.setVisibility(View.GONE);
		bind_sms_btn.setVisibility(View.GONE);		
		phone_bind_l1_1.setVisibility(View.GONE);		
		phone_bind_l2.setVisibility(View.GONE);	
		phone_bind_l3.setVisibility(View.GONE);	
		phone_bind_l4.setVisibility(View.GONE);	
		phone_bind_l5.setVisibility(View.GONE);
		//member info setting
		member_info_setting_l1.setVisibility(View.GONE);
		member_info_setting_l2.setVisibility(View.GONE);
		member_info_setting_l3.setVisibility(View.GONE);
		member_info_setting_l4.setVisibility(View.GONE);
		member_info_setting_l5.setVisibility(View.GONE);
		member_info_setting_l6.setVisibility(View.GONE);
		member_info_setting_l8.setVisibility(View.GONE);
		//finish
		finish_l1.setVisibility(View.GONE);
		
		phone_sms_edit_et.setText("");	
		phone_bind_edit_et.setText("");	
		suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "member_info"));
		// Every return to the summary reloads member details, so its texts reflect the latest
		// server state after a bind or an edit.
		toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PhoneMemberDetailInfo, -1, "");
		
	} 

	//跳轉到手機綁定頁面
	private void intoPhoneBindPage(){
		 
		//public
		member_info_base_l3_hor.setVisibility(View.GONE);
		member_info_notice.setVisibility(View.GONE);
		//member info setting
		member_info_setting_l1.setVisibility(View.GONE);
		member_info_setting_l2.setVisibility(View.GONE);
		member_info_setting_l3.setVisibility(View.GONE);
		member_info_setting_l4.setVisibility(View.GONE);
		member_info_setting_l5.setVisibility(View.GONE);
		member_info_setting_l6.setVisibility(View.GONE);
		member_info_setting_l8.setVisibility(View.GONE);
		//finish
		finish_l1.setVisibility(View.GONE);
		
		Log.i(TAG, " MemberURL = "+ NPPlayGameSDK.MemberURL + " & PrivacyURL = " + NPPlayGameSDK.PrivacyURL);
		String np_vip_privacy_permission1 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1");
		String np_vip_privacy_permission2 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2");
		String np_vip_privacy_permission3 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
		String np_vip_privacy_permission_membership = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership");
		String np_vip_privacy_permission_Privacy = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy");
		// Builds HTML with the membership and privacy links between three localized text pieces.
		// LinkMovementMethod on the view makes the anchors tappable.
		String str = np_vip_privacy_permission1+ "<a href=\""+NPPlayGameSDK.MemberURL+"\">"+ np_vip_privacy_permission_membership +"</a>"+np_vip_privacy_permission2+ "<a href=\""+NPPlayGameSDK.PrivacyURL+"\">"+ np_vip_privacy_permission_Privacy +"</a>"+np_vip_privacy_permission3;
		phone_bind_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		phone_bind_privacy_tv.setText(Html.fromHtml(str));	
		
		//phone bind	
		LinearLayout.LayoutParams Layparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Landscape sizes the bind buttons from bannerHeight and gives the number rows side
		// margins of an eighth of bannerWidth, e.g. 240 px for a 1920 px banner.
		if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			 
			//set layout
			LinearLayout.LayoutParams Layparambutton = new LinearLayout.LayoutParams(bannerHeight/4, LinearLayout.LayoutParams.WRAP_CONTENT);	
			Layparambutton.setMargins(bannerHeight/20, 10, bannerHeight/20, 10);
			
			phone_bind_send_btn.setLayoutParams(Layparambutton);	
			phone_bind_cancel_btn.setLayoutParams(Layparambutton);
			
			
			// For language 0 the privacy text gets a fixed height of a third of bannerHeight.
			if(language == 0) {
				//set policy layout		
				LinearLayout.LayoutParams Layparampri = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bannerHeight/3);	
				Layparambutton.setMargins(bannerHeight/20, 10, bannerHeight/20, 10);
			
				phone_bind_privacy_tv.setLayoutParams(Layparampri);	
			}		
			
			
			Layparam.setMargins(bannerWidth/8, bannerHeight/60, bannerWidth/8, 0);	
			
		} else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
			
			//phone bind title
			LinearLayout.LayoutParams Layparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			Layparam2.setMargins(0,0,0,10);
			phone_bind_l1.setGravity(Gravity.LEFT);		
			phone_bind_edit_title_tv.setLayoutParams(Layparam2);
			
			//set policy layout		
			LinearLayout.LayoutParams Layparampri = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, bannerHeight/2);	
			Layparampri.setMargins(0,10,0,10);			
			phone_bind_l4.setLayoutParams(Layparampri);		
			
			LinearLayout.LayoutParams Layparambutton = new LinearLayout.LayoutParams(bannerWidth/3, LinearLayout.LayoutParams.WRAP_CONTENT);	
			Layparambutton.setMargins(bannerWidth/20, 10, bannerWidth/20, 10);
			
			phone_bind_send_btn.setLayoutParams(Layparambutton);
			phone_bind_cancel_btn.setLayoutParams(Layparambutton);
			
			Layparam.setMargins(bannerWidth/15, bannerWidth/60, bannerWidth/15, 0);	
			
		}
		
		// The same LayoutParams object is applied to both number rows, so they share the margins
		// chosen above.
		phone_bind_l1.setLayoutParams(Layparam);	
		phone_bind_l1_1.setLayoutParams(Layparam);
		
		phone_bind_l1.setVisibility(View.VISIBLE);
		phone_bind_l1_number.setVisibility(View.VISIBLE);
		bind_sms_btn.setVisibility(View.VISIBLE);	
		phone_bind_l1_1.setVisibility(View.VISIBLE);
		phone_bind_l2.setVisibility(View.VISIBLE);
		phone_bind_l3.setVisibility(View.VISIBLE);
		phone_bind_l4.setVisibility(View.VISIBLE);
		phone_bind_l5.setVisibility(View.VISIBLE);
		
		suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "phone_bind"));			
	}
	
	//跳轉到會員資料完成頁面
	private void intofinishPage(){
		
		//public
		member_info_base_l3_hor.setVisibility(View.GONE);
		member_info_notice.setVisibility(View.GONE);
		//member info setting
		member_info_setting_l1.setVisibility(View.GONE);
		member_info_setting_l2.setVisibility(View.GONE);
		member_info_setting_l3.setVisibility(View.GONE);
		member_info_setting_l4.setVisibility(View.GONE);
		member_info_setting_l5.setVisibility(View.GONE);			
		member_info_setting_l6.setVisibility(View.GONE);
		member_info_setting_l8.setVisibility(View.GONE);		
		//phone bind
		phone_bind_l1.setVisibility(View.GONE);
		phone_bind_l1_number.setVisibility(View.VISIBLE);
		bind_sms_btn.setVisibility(View.GONE);		
		phone_bind_l1_1.setVisibility(View.GONE);		
		phone_bind_l2.setVisibility(View.GONE);	
		phone_bind_l3.setVisibility(View.GONE);	
		phone_bind_l4.setVisibility(View.GONE);	
		phone_bind_l5.setVisibility(View.GONE);
		
		// Shows the finish panel and sets its title and the gift code text.
		finish_l1.setVisibility(View.VISIBLE);
		
		suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "finish_title_t1"));
		finish_tv_3.setText(GiftCode);		
	}
	
	private void cancelEnterInfo(){
		
		// Restores the code button and sets running to false, which ends the countdown loop after
		// its current sleep.
		info_email_bt.setClickable(true);
		info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));
		running = false; 

		info_email_title_tv.setTextColor(Color.parseColor("#dddddd"));
		info_email_code_title_tv.setTextColor(Color.parseColor("#dddddd"));
		info_name_title_tv.setTextColor(Color.parseColor("#dddddd"));
		info_birth_title_tv.setTextColor(Color.parseColor("#dddddd"));
		
		// With isFirstEdit 1 the form is emptied and gender returns to spinner position 0, the
		// not-shown item. Otherwise the text fields keep their locked cover values and only the
		// code field is disabled again.
		if (isFirstEdit == 1){
			
			info_name_et.setText("");
			info_email_et.setText("");
			info_email_code_et.setText("");
			info_gender_sp.setSelection(0);
			info_birth_year_et.setText("");
			info_birth_month_et.setText("");
			info_birth_day_et.setText("");
					
		} else {
			
			info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
			info_email_code_et.setFocusable(false);
			info_email_code_et.setFocusableInTouchMode(false);
		}	
	}
	
	//memberinfo setting main page
	private void refreshMain(){
		
		// Hides the loading view and shows the scroll view, then redraws the summary from the
		// parsed fields.
		member_loading_rl.setVisibility(View.GONE);
		member_info_base_sv.setVisibility(View.VISIBLE);
		
		// Looks the summary text views up again from the inflated view, so these six no longer
		// depend on the fields bound in setUI.
		level_text = (TextView) view.findViewById(R.id.level_text);
		phonenumber_text = (TextView) view.findViewById(R.id.phonenumber_text);
		name_text = (TextView) view.findViewById(R.id.name_text);
		email_text = (TextView) view.findViewById(R.id.email_text);
		gender_text = (TextView) view.findViewById(R.id.gender_text);
		birth_text = (TextView) view.findViewById(R.id.birth_text);
		
		// The edit button's red dot shows only when isFirstEdit is 1 and the edit button itself is
		// visible, meaning the phone is bound.
		if (isFirstEdit == 1)
		{
			if(btn_user_info_setting.getVisibility() == View.VISIBLE) {
				btn_user_info_setting_rd.setVisibility(View.VISIBLE);
			}else {
				btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
			}
			
		}else if  (isFirstEdit == 0){
			btn_user_info_setting_rd.setVisibility(View.INVISIBLE);
		}
		
		if(VIPLevel==2){
			viplevel_rd.setVisibility(View.VISIBLE);
		}
		else{
			viplevel_rd.setVisibility(View.GONE);
		}
		
		// Levels other than 0, 1 and 2 leave the previous label text unchanged.
		if(VIPLevel==0){
			level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_nor"));
		}else if(VIPLevel==1){
			level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_gold"));
		}else if(VIPLevel==2){
			level_text.setText(NPUtil.getStringFromXml(mAct, "member_info_vip_level_vip"));
		}
		phonenumber_text.setText(PhoneAccount_cover);
		name_text.setText(Name_cover);
		email_text.setText(EMail_cover);	
		
		if(Gender==0){
			gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
		}else if(Gender==1){
			gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
		}else if(Gender==101){
			gender_text.setText("");
		}else{			
			gender_text.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
		}
		birth_text.setText(Birthday);
		
		// Pre-fills the birth edit fields with the parsed parts, so an untouched form submits the
		// stored birthday.
		info_birth_year_et.setText(BirthdayYY);
		info_birth_month_et.setText(BirthdayMM);
		info_birth_day_et.setText(BirthdayDD);
		
		Log.i(TAG, "VIPLevel = " + VIPLevel + " ,PhoneAccount_cover = "+PhoneAccount_cover+" ,Name_cover = "+Name_cover+" ,EMail_cover = "+EMail_cover+" ,Gender = "+Gender+" ,Birthday = "+Birthday);	
		
	}
	
	//phone bind
	private void refreshPhoneBind(){
		
		//get id of resource
    	int dropdown_item_id = mAct.getResources().getIdentifier("np_drop_down_item", "layout", mAct.getPackageName());
    	int spinner_item_id = mAct.getResources().getIdentifier("np_spinner_item2", "layout", mAct.getPackageName());
		
		// Spinner positions map one-to-one to indices in AreaCodeArray and DescriptionArray.
		ArrayAdapter<String> Adapter = new ArrayAdapter<String>(mAct, spinner_item_id, AreaArray);
		Adapter.setDropDownViewResource(dropdown_item_id);
		phone_bind_edit_sp.setAdapter(Adapter);
		
		phone_bind_edit_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			// The chosen code becomes the hint of the area-code field and the prefix used by the
			// SMS button.
			selectAreaCode = AreaCodeArray[position];
			phone_bind_areacode_et.setHint(AreaCodeArray[position]);
			
			// An empty area code makes the area-code field focusable with an input hint; any other
			// code keeps it non-focusable.
			if(AreaCodeArray[position].equals("")) {
				Log.i(TAG, "AreaCodeArray =  "+AreaCodeArray[position]);
				
				phone_bind_areacode_et.setFocusableInTouchMode(true);
				phone_bind_areacode_et.setFocusable(true);
				phone_bind_areacode_et.requestFocus();
				phone_bind_areacode_et.setHint( NPUtil.getStringFromXml(mAct, "bind_areacode_hint"));
				
			} else {
				phone_bind_areacode_et.setFocusable(false);
				phone_bind_areacode_et.setFocusableInTouchMode(false);
			}
			
						
			// Each area's Description becomes the hint of the phone number field.
			phone_bind_edit_et.setHint(DescriptionArray[position]);
			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0){				
			}
		});
				
	}
	
	private void finishMemberInfo(){
		
		// Puts the form into read-only mode: name, gender and birth fields turn gray, lose focus
		// and input, and show the stored values. The email field gets the masked address but keeps
		// its key listener.
		info_name_et.setTextColor(Color.parseColor("#AAAAAA"));
		info_email_et.setTextColor(Color.parseColor("#AAAAAA"));
		info_gender_et.setTextColor(Color.parseColor("#AAAAAA"));
		info_birth_year_et.setTextColor(Color.parseColor("#AAAAAA"));
		info_birth_month_et.setTextColor(Color.parseColor("#AAAAAA"));
		info_birth_day_et.setTextColor(Color.parseColor("#AAAAAA"));
		
		
		info_name_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
		info_name_et.setFocusable(false);
		info_name_et.setFocusableInTouchMode(false);
		// Removing the key listener blocks typing; cancelEnterInfo does not restore it, so these
		// fields stay read-only for the life of this view.
		info_name_et.setKeyListener(null);
		info_name_et.setText(Name_cover);			
		
		info_email_et.setText(EMail_cover);	
		
		info_email_bt.setClickable(true);				
		info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_btn_email_code"));
		// Setting running to false stops a countdown loop that may still be running.
		running = false; 

		info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));			
		info_email_code_et.setFocusable(false);
		info_email_code_et.setFocusableInTouchMode(false);			
		info_email_code_et.setText("");
		
		// Replaces the gender spinner with a read-only text field labelled with the same mapping
		// as refreshMain.
		info_gender_sp.setVisibility(View.GONE);
		info_gender_et.setVisibility(View.VISIBLE);
		info_gender_et.setFocusable(false);
		info_gender_et.setFocusableInTouchMode(false);
		info_gender_et.setKeyListener(null);
		info_gender_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
		
		if(Gender==0){
			info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_female"));
		}else if(Gender==1){
			info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_male"));
		}else if(Gender==101){
			info_gender_et.setText("");
		}else{			
			info_gender_et.setText(NPUtil.getStringFromXml(mAct, "member_info_gender_notshow"));
		}

		
		info_birth_year_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));			
		info_birth_year_et.setFocusable(false);
		info_birth_year_et.setFocusableInTouchMode(false);
		info_birth_year_et.setKeyListener(null);
		info_birth_year_tv.setTextColor(getResources().getColor(R.color.blueGray600));
		
		info_birth_month_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));			
		info_birth_month_et.setFocusable(false);
		info_birth_month_et.setFocusableInTouchMode(false);
		info_birth_month_et.setKeyListener(null);
		info_birth_month_tv.setTextColor(getResources().getColor(R.color.blueGray600));
		
		info_birth_day_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));			
		info_birth_day_et.setFocusable(false);
		info_birth_day_et.setFocusableInTouchMode(false);
		info_birth_day_et.setKeyListener(null);
		info_birth_day_tv.setTextColor(getResources().getColor(R.color.blueGray600));
		
	}
	
	//跳轉到會員資料設定頁面
	private void intoMemberinfoPage(){
		
		//public
		member_info_base_l3_hor.setVisibility(View.GONE);		
		member_info_notice.setVisibility(View.GONE);
		//phone bind
		phone_bind_l1.setVisibility(View.GONE);
		phone_bind_l1_number.setVisibility(View.GONE);
		bind_sms_btn.setVisibility(View.GONE);		
		phone_bind_l1_1.setVisibility(View.GONE);		
		phone_bind_l2.setVisibility(View.GONE);	
		phone_bind_l3.setVisibility(View.GONE);	
		phone_bind_l4.setVisibility(View.GONE);	
		phone_bind_l5.setVisibility(View.GONE);
		// Language 0 gives the code title a 22 px bottom margin. The code field starts disabled
		// until the email button is pressed.
		if(Integer.parseInt(LocalData.getNPLanuage(mAct, true)) == 0) {
			RelativeLayout.LayoutParams brBtnParaml = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			brBtnParaml.setMargins(0, 0, 0, 22);
			info_email_code_title_tv.setLayoutParams(brBtnParaml);
		}
		info_email_code_et.setBackgroundColor(getResources().getColor(R.color.blueGray600));
		info_email_code_et.setFocusableInTouchMode(false);
		info_email_code_et.setFocusable(false);
		//member info setting
		member_info_setting_l1.setVisibility(View.VISIBLE);
		member_info_setting_l2.setVisibility(View.VISIBLE);
		member_info_setting_l3.setVisibility(View.VISIBLE);
		member_info_setting_l4.setVisibility(View.VISIBLE);
		member_info_setting_l5.setVisibility(View.VISIBLE);
		member_info_setting_l6.setVisibility(View.VISIBLE);
		member_info_setting_l8.setVisibility(View.VISIBLE);
		// Input fields take half of bannerWidth: 540 px for a 1080 px banner.
		info_name_et.getLayoutParams().width = (bannerWidth/2);
		info_email_et.getLayoutParams().width = (bannerWidth/2);
		info_email_code_et.getLayoutParams().width = (bannerWidth/2);
		info_gender_et.getLayoutParams().width = (bannerWidth/2);
		 
		// Language 0 widens the label column to a quarter of bannerWidth and sets the titles to
		// 14, which overrides the portrait size of 12 set in setUI. Other languages use a fifth.
		if(language == 0) {
			member_info_setting_l2.getLayoutParams().width = bannerWidth/4;
			info_name_title_tv.setTextSize(14);
			info_email_title_tv.setTextSize(14);
			info_email_code_title_tv.setTextSize(14);
			info_gender_title_tv.setTextSize(14);		
			info_birth_title_tv.setTextSize(14);
		} else {
			
			member_info_setting_l2.getLayoutParams().width = bannerWidth/5;
		}
		
		// Copies heights between rows so the gender field lines up with the email field and row l8
		// with the code row.
		member_info_setting_l8.getLayoutParams().height = member_info_setting_lcode.getLayoutParams().height;
		info_gender_et.getLayoutParams().height = info_email_et.getLayoutParams().height;
		info_gender_sp.getLayoutParams().width = bannerWidth/2;
		
		String np_vip_privacy_permission1 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission1");
		String np_vip_privacy_permission2 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission2");
		String np_vip_privacy_permission3 = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission3");
		String np_vip_privacy_permission_membership = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_membership");
		String np_vip_privacy_permission_Privacy = NPUtil.getStringFromXml(mAct, "np_vip_privacy_permission_Privacy");
		String str = np_vip_privacy_permission1+ "<a href=\""+NPPlayGameSDK.MemberURL+"\">"+ np_vip_privacy_permission_membership +"</a>"+np_vip_privacy_permission2+ "<a href=\""+NPPlayGameSDK.PrivacyURL+"\">"+ np_vip_privacy_permission_Privacy +"</a>"+np_vip_privacy_permission3;
		member_info_privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
		member_info_privacy_tv.setText(Html.fromHtml(str));

		
		suggest_title_t1.setText(NPUtil.getStringFromXml(mAct, "member_info_setting_title"));
		
	}
	
	public void refreshPage(){
		
		// Pauses the WebView through reflection, then drops the reference; an exception from the
		// reflective call is only logged.
		if(mWebView != null) {
			try {
				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(mWebView, (Object[]) null);

			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			mWebView = null; 
		}
	}
	
	//http call connect
	private void aldaTiaToollistApiConnection(ToolListCommandType command) {
		// All tool-list requests pass -1 and an empty string for the last two arguments; replies
		// arrive at whichever listener handles the command.
		toollistHttpclient.toolListHttpConnection(mAct, command, -1, "");
	}
	
	// Copy to Clipboard
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String LabelName, String str) {
		// Below API 11 only android.text.ClipboardManager exists, so the plain-text setter is
		// used. Newer systems get a labelled ClipData.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(LabelName, str);
			clipboard.setPrimaryClip(clip);
		}
		// Reads the clipboard back, showing the copy error toast when it is empty and the success
		// toast otherwise.
		if (copyFromClipboard().length() == 0)
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_err"),
							Toast.LENGTH_LONG).show();

				}
			});
		else
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_success"),
							Toast.LENGTH_LONG).show();
				}
			});

	}

	@SuppressWarnings("deprecation")
	private String copyFromClipboard() {
		// Below API 11 the reader joins the text of every item of the primary clip. Otherwise it
		// returns the text manager's getText() as a string.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct
					.getSystemService(Context.CLIPBOARD_SERVICE);
			StringBuffer pastedText = new StringBuffer();
			for (int i = 0; i < clipboard.getPrimaryClip().getItemCount(); i++) {
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(i);
				pastedText.append(item.getText());
			}
			return new String(pastedText);
		} else {
			ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
			return clipboard.getText().toString();
		}
	}
	
	private void timeCountdownThread(){
		new Thread(new Runnable() {
				
			public void run() {
				
				// Remaining time is 60 seconds minus the time since the stored send time. Reading
				// it 5 s after sending gives 55.
				running = true;
				long receiveEmailVerifyCodetime = Long.parseLong(LocalData.getEmailVerifyCodetime(mAct, true));
				long currentTime = System.currentTimeMillis();
				long diff = (currentTime - receiveEmailVerifyCodetime)/1000;
				long time = LIMIT_TIME - diff;
				
				// Once a second the thread stores minute and second, posts UPDATE_TIME to mHandler
				// and counts down. It runs until running is false or an interrupt ends it.
				while (running) {
					minute = time / 60;
					second = time % 60;
					
					Message m = new Message();
					m.what = UPDATE_TIME;
					mHandler.sendMessage(m);
					// At 60 the first tick shows minute 1 and second 0; the next shows 0 and 59.
					time--;
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						running = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void setTime(long minute, long second) {
		if (info_email_bt != null) {
			// Text uses minutes and seconds while minutes remain, then only seconds. At 0:00 the
			// loop is stopped, the stored send time is cleared and the button reads resend.
			if (minute != 0)
				info_email_bt.setText(minute
						+ NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14") + second
						+ NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
			else if(second != 0){
				info_email_bt.setText(second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15"));
			}
			else{
				running = false;
				LocalData.clearEmailVerifyCodetime(mAct);
				info_email_bt.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
				try {
					// Sleeps on the handler's thread for one second before the button becomes
					// clickable again.
					Thread.sleep(1000);
					info_email_bt.setClickable(true);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	public void showToast(Context context,String msg,int time) {		
		// The first call creates the Toast; later calls reuse it with the new text and duration.
		if (mToast == null) 
		{	
			mToast = Toast.makeText(context, msg, time);
		}
		else 
		{
			mToast.setText(msg);
			mToast.setDuration(time);
		}		
		mToast.show();
	}
	
	//AldaTia Event
	private void eventTrackMemberInfo(String ButtonID, String ButtonName){
		
		//EventToolClick
		AldaTiaEvent event = new AldaTiaEvent(mAct);
		// Each event carries page ID "5", the button ID and name, and the stored tool-list token.
		// IDs used here run from "1" to "9".
		Bundle Params = new Bundle();
		Params.putString("PageID", "5");
		Params.putString("ButtonID", ButtonID);
		Params.putString("ButtonName", ButtonName);
		Params.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
		event.logEvent("EventToolClick", Params, true);
		
	}
	
	//email verify code countdown
	private static final int UPDATE_TIME = 888;
	/**
	 * Countdown length in seconds, measured from the send time saved by the email-code success
	 * branch.
	 */
	private final static int LIMIT_TIME = 60;
	/**
	 * Written by the countdown thread and read by mHandler when it redraws the button.
	 */
	private long minute = 0, second = 0;
	/**
	 * Shared stop flag: the thread sets it true on start, and cancelEnterInfo, finishMemberInfo
	 * and setTime set it false to end the loop.
	 */
	private boolean running = true;

	/**
	 * Built with the looper of the thread that constructs the fragment, so setTime runs there
	 * rather than on the countdown thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == UPDATE_TIME) {
				setTime(minute, second);
			}
			super.handleMessage(msg);
		}
	};
				
}
