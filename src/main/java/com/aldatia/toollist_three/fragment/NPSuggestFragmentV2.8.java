package com.aldatia.toollist_three.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPFileUtils;
import com.aldatia.authclient_three.R;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPQuestionDetailData;
import com.aldatia.toollist_three.data.NPSuggestCaseData;
import com.aldatia.toollist_three.data.NPSuggestCaseReplyData;
import com.aldatia.toollist_three.tool.NPConfirmDialog;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPSuggestPermissionUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.util.HttpGetAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPSuggestFragmentV2 extends Fragment {
	private String TAG;
	private int currentPage;
	private LinearLayout report_solve_again_ll;
	private LinearLayout report_satisfaction_ll;
	private LinearLayout report_solve_answer_ll;

	private LinearLayout upload_question_no_answer_image_rl;
	private LinearLayout upload_question_image_rl;
	private LinearLayout upload_more_question_image_rl;
	/**
	 * Remembers which picker request started the permission prompt, so the same target can be
	 * opened once the permission is granted.
	 */
	private int currentGetImageCode;
	private View view;
	private Activity mAct;
	private Toast mToast;
	private NPSuggestPermissionUtil npSuggestPermissionUtil;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 599:
			NPGameLog.d("onRequestPermissionsResult");
			// An empty result array means the request was interrupted before the user answered, so
			// nothing is opened.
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
					// Created lazily on the first denial and reused for later ones.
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
											// The negative button opens the app's system settings,
											// where the permission can still be granted by hand.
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

		case 5555:
			if (grantResults.length > 0) {
				// 0 is PackageManager.PERMISSION_GRANTED. Only the first entry, the write
				// permission, is checked.
				if (grantResults[0] == 0) {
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
		// -1 is Activity.RESULT_OK, so cancelled or failed picks are ignored. The request code
		// picks the container for the image and is passed on with it.
		if ((requestCode == 567 || requestCode == 569 || requestCode == 568)
				&& resultCode == -1) {
			NPGameLog.d("data = " + data);
			Uri uri = data.getData();
			switch (requestCode) {
			case 567:
				addImageToView(uri, upload_question_image_rl, requestCode);
				break;
			case 569:
				addImageToView(uri, upload_more_question_image_rl, requestCode);
				break;

			case 568:
				addImageToView(uri, upload_question_no_answer_image_rl,
						requestCode);
				break;
			}

		}
	}

	private void getReportCaseDetail(String caseNumber) {
		getReportCases("0", "0", "none", "none", caseNumber);
	}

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
			// Not cancelable, so the dialog only closes through one of its two buttons.
			npDialogFragment.setCancelable(false);
			npDialogFragment
					.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {

						@Override
						public void onClick(DialogInterface dialog, int witch) {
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

	private void getComboboxFromServer(String lang, final int type, int option) {
		Map<String, String> postValue = new HashMap<String, String>();
		postValue.put("Language", lang);
		postValue.put("comboboxType", String.valueOf(type));
		// -1 means no parent option, and comboboxId is then left out of the request.
		if (option != -1) {
			postValue.put("comboboxId", String.valueOf(option));
		}
		HttpGetAsyncTask task = new HttpGetAsyncTask(postValue, null);
		task.setOnGetFinishListener(new HttpGetAsyncTask.OnGetFinishListener() {

			@Override
			public void onFinish(String data) {
				try {
					if (data != null) {
						NPGameLog.d("Get Combobox Result : " + data);
						JSONObject resultObj = new JSONObject(data);
						// Only code 1 fills a spinner. Any other code leaves the spinners
						// unchanged.
						if (resultObj.getInt("code") == 1) {
							JSONArray resultList = resultObj
									.getJSONArray("ResultObj");
							if (type == 1) {
								// LinkedHashMap keeps insertion order, so the prompt entry with
								// value "-1" is shown first. Keys are display names, so a repeated
								// name overwrites the earlier ID but keeps its original position.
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
							} else if (type == 2) {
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
							} else if (type == 3) {
								Map<String, NPQuestionDetailData> option = new LinkedHashMap<String, NPQuestionDetailData>();

								for (int i = 0; i < resultList.length(); i++) {
									String id = resultList.getJSONObject(i)
											.getString("detailID");
									String name = resultList.getJSONObject(i)
											.getString("detailName");
									// The prompt entry is put again on every pass, but re-putting
									// an existing key keeps its first position, so it stays at the
									// top. An empty result list leaves the map with no prompt at
									// all.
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

	private static String dateMinusSevneDays() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		// add() rolls across the year boundary, so January 3 becomes December 27 of the previous
		// year.
		aCalendar.add(Calendar.DAY_OF_YEAR, -7);
		Date newdDate = aCalendar.getTime();

		// Formatted in the default time zone and locale.
		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(newdDate);
		return dayBefore;
	}

	private static String dateMinusMonth() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		// Calendar clamps the day to the shorter month, so March 31 becomes the last day of
		// February.
		aCalendar.add(Calendar.MONTH, -1);
		Date newdDate = aCalendar.getTime();

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(newdDate);
		return dayBefore;
	}

	private static String dateMinusThreeMonth() throws Exception {
		Date date = new Date();

		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(date);
		aCalendar.add(Calendar.MONTH, -3);
		Date newdDate = aCalendar.getTime();

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(newdDate);
		return dayBefore;
	}

	private void showToast(Context mContext, String msg, int duration) {
		// One Toast is reused, so a new message replaces the one on screen instead of queueing
		// behind it. The context is only used the first time.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, msg, duration);
		} else {
			mToast.setText(msg);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	private void showConfirmDialog(String title, String caseID, String reply) {
		final NPConfirmDialog npConfirmDialog = new NPConfirmDialog(mAct,
				title, caseID, reply, 300, 200);
		npConfirmDialog.setCancelable(false);
		npConfirmDialog
				.setClicklistener(new NPConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						npConfirmDialog.dismiss();
						report_solve_answer_ll.setVisibility(View.GONE);
						report_satisfaction_ll.setVisibility(View.GONE);
						report_solve_again_ll.setVisibility(View.GONE);
						currentPage = 3;
						switchReportRecordPage(currentPage);
					}

					@Override
					public void doCancel() {
						npConfirmDialog.dismiss();
					}
				});
		npConfirmDialog.show();
	}

	private class ReportCaseAdapter extends
			RecyclerView.Adapter<ReportCaseAdapter.ReportCaseViewHolder> {
		private List<NPSuggestCaseData> cases;

		public ReportCaseAdapter(List<NPSuggestCaseData> data) {
			// Keeps the caller's list itself, so later changes to it need a notify call on this
			// adapter.
			cases = data;
		}

		@Override
		public ReportCaseViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View reportView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_suggest_report_item, parent, false);
			ReportCaseViewHolder holder = new ReportCaseViewHolder(reportView);
			return holder;
		}

		@Override
		public void onBindViewHolder(ReportCaseViewHolder holder, int position) {
			// Captured per bind, so a click loads the details of the case in this row.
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
				report_case_no_tv = (TextView) itemView
						.findViewById(R.id.report_case_no_tv);
				report_case_preview_tv = (TextView) itemView
						.findViewById(R.id.report_case_preview_tv);
				report_case_status_tv = (TextView) itemView
						.findViewById(R.id.report_case_status_tv);
				report_case_date_tv = (TextView) itemView
						.findViewById(R.id.report_case_date_tv);
				report_case_type_tv = (TextView) itemView
						.findViewById(R.id.report_case_type_tv);
			}
		}
	}

	private class ReportDetailAdapter
			extends
			RecyclerView.Adapter<ReportDetailAdapter.ReportDetailViewHolder> {

		private List<NPSuggestCaseReplyData> cases;

		public ReportDetailAdapter(List<NPSuggestCaseReplyData> replyDetails) {
			cases = replyDetails;
		}

		@Override
		public ReportDetailViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View detailView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.np_suggest_report_detail_item, parent, false);
			ReportDetailViewHolder holder = new ReportDetailViewHolder(
					detailView);
			return holder;
		}

		@Override
		public void onBindViewHolder(ReportDetailViewHolder holder, int position) {
			holder.report_case_no_tv.setText(cases.get(position)
					.getReplyContent());
		}

		@Override
		public int getItemCount() {
			return cases.size();
		}

		protected class ReportDetailViewHolder extends
				RecyclerView.ViewHolder {
			TextView report_case_no_tv;

			public ReportDetailViewHolder(View itemView) {
				super(itemView);
				report_case_no_tv = (TextView) itemView
						.findViewById(R.id.report_detail_tv);
			}
		}
	}

	public static void writeTxtToFile(String strcontent, File fileName,
			String strFilePath) {
		// Plain string concatenation with no separator added, so the directory part must end with
		// one.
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
			// "rwd" writes each content update through to storage. Seeking to the current length
			// makes every call append one line ending in "\r\n".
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
		File file = null;
		makeRootDirectory(filePath);
		try {
			// filePath must end with a separator. The File is returned even if createNewFile
			// failed.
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
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir creates only the last directory level, and its result is not checked.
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

		final String content_str = content;
		final String fileName_str = fileName;
		final String path = "/DCIM/" + appid + "/";

		// Without the write permission this only requests it and returns. The answer arrives in
		// onRequestPermissionsResult under 5555, which calls saveFile again.
		if (ActivityCompat.checkSelfPermission(mAct,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(
							mAct,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							5555);
		} else {
			Log.d(TAG, path);
			new Thread(new Runnable() {
				@Override
				public void run() {
					NPFileUtils fileUtils = new NPFileUtils();
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
							content_str.getBytes());
					fileUtils.write2SDFromInput(path, fileName_str + ".txt",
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

			// FileOutputStream without the append flag overwrites the file each time. The writer
			// uses the platform default charset.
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

	private void eventTrackSuggest(String id, String name) {
		AldaTiaEvent mAldaTiaEvent = new AldaTiaEvent(mAct);

		Bundle bundle = new Bundle();
		// The page ID is fixed for this screen. Only the button ID and name change between events.
		bundle.putString("PageID", "4");
		bundle.putString("ButtonID", id);
		bundle.putString("ButtonName", name);
		bundle.putString("ToollistToken", LocalData.get9StoollistToken(mAct,
				true));

		mAldaTiaEvent.logEvent("EventToolClick", bundle, true);
	}
}
