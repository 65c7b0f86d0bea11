package com.aldatia.toollist_three.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPFileUtils;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.data.NPSuggestCaseReplyData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.DpPxConvertUtil;
import com.aldatia.toollist_three.tool.NPImageDialog;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.util.HttpPostJSONAsyncTask;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Fragment for one support case. It shows the case's replies and attached images, takes
 * satisfaction answers, and posts new replies with pictures padded to three slots.
 */
public class NPSuggestFragmentV2 extends Fragment
{

	private String TAG;

	private Activity mAct;
	private View view;
	
	//連線中的轉圈圈
	private FrameLayout progress_bar_fl;

	private ScrollView report_record_sv, report_record_detail_sv;
	private LinearLayout report_solve_answer_ll, report_solve_again_ll, report_satisfaction_ll,
			send_more_question_ll, answer_helpful_ll, question_resolve_ll, question_not_resolve_ll;
	
	private EditText question_not_resolve_memo_et;

	private EditText question_not_resolve_ask_content_et, question_not_resolve_email_et;
	
	private EditText no_answer_ask_content_et, no_answer_email_et;

	private TextView report_solve_answer_tv;

	private Button report_question_bt, report_solve_answer_yes_bt, report_solve_answer_no_bt,
			ask_question_again_bt, report_solve_again_yes_bt, report_solve_again_no_bt;
	
	private String language;
	
	//回復的內容
	private EditText reply_content_et;
	
	//單選
	private RadioGroup report_question_first_rg, report_question_second_rg, report_question_third_rg;

	private int currentPage;
	
	private NPSuggestPermissionUtil npSuggestPermissionUtil;
	
	//紀錄當前是選取哪個圖片
	private int currentGetImageCode;


	Bitmap bitmap;
	private List<NPImageData> imageDataList = null;
	
	private int npToolListOrientation;
	
	
	/**
	 * Fills the detail page of one case; which action section appears depends on its status. Below
	 * 5 the reply box is offered, 5 shows the satisfaction questions, 6 and 7 hide every action
	 * section, and 8 asks whether the answer solved the problem. Any other status keeps the
	 * defaults set just below, with the reply box visible.
	 */
	private void setReportDetail(final NPSuggestCaseData npSuggestCaseData){

		final String caseId = npSuggestCaseData.getNumber();

		reply_content_et.setText("");

		currentPage = 2;
		report_record_sv.setVisibility(View.GONE);
		report_record_detail_sv.setVisibility(View.VISIBLE);

		ask_question_again_bt.setVisibility(View.GONE);
		send_more_question_ll.setVisibility(View.VISIBLE);
		report_satisfaction_ll.setVisibility(View.GONE);
		report_solve_answer_ll.setVisibility(View.GONE);

		// 取得問題的選項
		if (npSuggestCaseData.getStatus() < 5) {
			getCustomerQuestion();
			report_solve_answer_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);

			send_more_question_ll.setVisibility(View.VISIBLE);
		}

		if (npSuggestCaseData.getStatus() == 5) {
			getCustomerQuestion();
			send_more_question_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.VISIBLE);
			report_solve_answer_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);

			// Portrait stacks each group's choices vertically and centers the question text;
			// landscape lays the choices out in a row.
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

		if (npSuggestCaseData.getStatus() == 6 || npSuggestCaseData.getStatus() == 7) {
			send_more_question_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_answer_ll.setVisibility(View.GONE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);
		}

		if (npSuggestCaseData.getStatus() == 8) {
			send_more_question_ll.setVisibility(View.GONE);
			report_solve_answer_ll.setVisibility(View.VISIBLE);
			report_satisfaction_ll.setVisibility(View.GONE);
			report_solve_again_ll.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every call so they capture this case's caseId. Each call
		// replaces the ones from the case shown before.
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

				// Choosing "solved" moves straight to the satisfaction questions, laid out for the
				// current orientation, and reports it with false.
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
				
				// Set before switching so page 3 is shown after updateUserCustomer is called with
				// true.
				currentPage = 3;
				
				updateUserCustomer(caseId, true);

				switchReportRecordPage(currentPage);
			}
		});

		//問題的選項填寫完成
		report_question_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// -1 means no button is checked in that group. All three groups must be answered
				// before the answers are sent.
				if(report_question_first_rg.getCheckedRadioButtonId() == -1
						|| report_question_second_rg.getCheckedRadioButtonId() == -1
						|| report_question_third_rg.getCheckedRadioButtonId() == -1){

					showToast(mAct, String.format(NPUtil.getStringFromXml(mAct, "report_check")), Toast.LENGTH_LONG);
				}else{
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

		TextView report_detail_number_tv = (TextView) view.findViewById(R.id.report_detail_number_tv);

		String numberWordFormat = String.format(NPUtil.getStringFromXml(mAct, "suggest_case_id"), String.valueOf(caseId));
		
		report_detail_number_tv.setText(numberWordFormat);
		
		TextView report_detail_status_tv = (TextView) view.findViewById(R.id.report_detail_status_tv);

		report_solve_answer_tv.setText(String.format(NPUtil.getStringFromXml(mAct, "report_solve_question"),
				String.valueOf(caseId)));
		
		// The label is drawn white and the status name red.
		String statusWordFormat = "<font color=#ffffff>%1$s：</font> <font color=#ff0000>%2$s</font>";

		report_detail_status_tv
				.setText(Html.fromHtml(String.format(statusWordFormat, NPUtil.getStringFromXml(mAct, "suggest_case_status"), npSuggestCaseData.getStatusName())));

		//回復訊息
		String replyContent;
		int padding;
		final LinearLayout report_detail_ll = (LinearLayout) view.findViewById(R.id.report_detail_ll);
		
		// Cleared first so that opening another case, or reopening this one, does not append its
		// replies below the old ones.
		report_detail_ll.removeAllViews();
		
		for (NPSuggestCaseReplyData npSuggestCaseReplyData : npSuggestCaseData.getNpSuggestCaseReplyDataList()) {
		
			// 8 dp converted to pixels for the device density, e.g. 16 px at density 2.0. The
			// image boxes below use fixed 160 px and 20 px values that are not scaled.
			padding = (int) DpPxConvertUtil.convertDpToPixel(8, mAct);
			final LinearLayout replyLayout = new LinearLayout(mAct);
			replyLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams replyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Reply type 1 gets a near-white background and every other type a gold one, both at
			// alpha 0xD9, about 85% opaque.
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

			// An empty URL means no image in this slot. The URL must not be null, since equals is
			// called on it.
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
						// The enlarged dialog reuses the bitmap already shown in this view. The
						// cast requires the displayed drawable to be a BitmapDrawable.
						imageReplyView.setDrawingCacheEnabled(true);
						Bitmap b = ((BitmapDrawable) imageReplyView.getDrawable()).getBitmap();

						NPImageDialog npImageDialog = new NPImageDialog(getActivity(), R.style.dialogWindowAnim, 0, -300, b);
						npImageDialog.show();
					}

				});

				npImageLayout.addView(imageReplyView);
			}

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

		String finalReplyContent = reply_content_et.getEditableText().toString().trim();

		// Whitespace-only input trims to empty, so it is rejected here and tracked as an error
		// without any request being sent.
		if (finalReplyContent.isEmpty()) {

			Toast.makeText(mAct, "Content is empty", Toast.LENGTH_SHORT).show();
			eventTrackSuggest("1r", "error( Content is empty )");
			return;
		}

		int currentPic = 0;
		Map<String, String> pairs = new HashMap<String, String>();


		if (imageDataList != null && imageDataList.size() > 0) {

			String encodeString = "";
			// Each attached image is decoded from its path, re-encoded as JPEG at quality 100 and
			// Base64-encoded, then numbered Pic1, Pic2, ... in list order. Once the loop ends,
			// encodeString holds only the last image.
			for (NPImageData npImageData : imageDataList) {
				Bitmap bmImage = BitmapFactory.decodeFile(npImageData.getPath());

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				bmImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				byte[] byte_arr = stream.toByteArray();
				encodeString = Base64.encodeToString(byte_arr, Base64.DEFAULT);

				currentPic+=1;

				pairs.put("Pic" + currentPic, encodeString);
			}

			// Only the last encoded image reaches saveFile and writeToFile. saveFile runs only
			// when the target file does not exist yet; writeToFile runs every time.
			String targetDirectoryPath = "/DCIM/"+AuthHttpClient.AppID+"/";
			String targeFileName = AuthHttpClient.AppID+"PicBase64";
			NPFileUtils npFileUtils = new NPFileUtils();
			if( !npFileUtils.isFileExist( targetDirectoryPath, targeFileName)) {

				saveFile(encodeString, targeFileName, AuthHttpClient.AppID);
			}

			writeToFile(encodeString, mAct );

		}

		// 未附圖的欄位補空字串，共三張
		while (currentPic < 3) {

			pairs.put("Pic" + String.valueOf(++currentPic), "");
		}

		pairs.put("CaseID", caseID);
		pairs.put("Language", language);
		pairs.put("AppID", AuthHttpClient.AppID);
		pairs.put("UID", LocalData.getNPUid(mAct, true));
		pairs.put("ReplyContent", finalReplyContent);

		String timeStamp = String.valueOf(System.currentTimeMillis());

		pairs.put("Timestamp", timeStamp);
		// The signature is the MD5 of AppID, AppKey, UID, the same millisecond timestamp sent as
		// "Timestamp", and AppKey again, joined in that order. Changing the order, the key or the
		// timestamp here makes it disagree with the fields actually sent.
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
				// Only code 1 counts as success. On success the attached images are cleared, the
				// reply box is emptied and the report list is fetched again. Any other code shows
				// the server's msg. A null result or an unparseable body is only logged, and the
				// typed reply stays in place.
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

		npHttpPostJSONAsyncTask.execute(new String[] { "https://api-sdk.example/api/CustomerV2/AnsDetailSubmit" });
	}
	
	/**
	 * Both branches clear every question and reply input before showing either the resolved or the
	 * not-resolved section, so no text carries over between them.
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
	 * Enables the spinner, attaches the items and selects the first one.
	 */
	private void setSpinnerItems(Spinner spinnerKind, String[] item) {

		spinnerKind.setEnabled(true);

		final ArrayAdapter<String> aa = new ArrayAdapter<String>(mAct, R.layout.np_spinner_item, item);

		aa.setDropDownViewResource(R.layout.np_drop_down_item);

		spinnerKind.setAdapter(aa);
		spinnerKind.setSelection(0);

	}
	
	/**
	 * Stores the slot code before any permission prompt so the later image result can be matched
	 * to the slot that asked for it.
	 */
	private void addPicture(int getImageCode){
		
		//紀錄是哪一個圖片的回傳
		currentGetImageCode = getImageCode;
		
		// The permission helper is created once and reused on later calls.
		if(npSuggestPermissionUtil == null){
			npSuggestPermissionUtil = new NPSuggestPermissionUtil(mAct, this);
		}

		// API 23 and up checks at runtime. API 33 and up, above S_V2, needs READ_MEDIA_IMAGES
		// instead of READ_EXTERNAL_STORAGE. Without the permission only the explanatory dialog is
		// shown, and the picker is not opened here.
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
			// Below API 23 permissions are granted at install, so the picker opens directly.
			openPicExternalStorage(getImageCode);

		}
		
	}
}
