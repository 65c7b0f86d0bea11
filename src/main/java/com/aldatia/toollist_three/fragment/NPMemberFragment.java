/*
 * Builds the account tab in code and swaps its content inside one FrameLayout. onCreateView reads
 * sizes and the title from the arguments, builds the account column and starts the unread-mail
 * request. The static NPToolListActivity.isRead string holds the shared unread count: the HTTP
 * callback writes it and refreshMailButton reads it. Opening mail replaces the account column with
 * NPMailPage's view, and that page's listener puts the same column back. Scan results arrive
 * through the activity, not through this fragment.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPMailPage;

import org.json.JSONObject;

/**
 * ToolList 的帳號分頁 (書籤 "Account")：玩家名稱與 ID、信箱 (未讀信件數 NPToolListActivity.isRead，
 * 點選開啟 NPMailPage，返回後回到本頁) 與 QR code 掃描。The scanner app is started for result from
 * the activity (TOOLLIST_QRCODE), whose onActivityResult hands the result to prcessScanningResult:
 * a scanned link opens in the browser once confirmed, other text is shown.
 */
public class NPMemberFragment extends Fragment {

    private String TAG = "ToollistMember";

    private Activity mAct;
    private int npToolListOrientation;
    /**
     * Without arguments these sizes stay 0, and every padding and width derived from them below is
     * then 0 as well.
     */
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Starts as "" so the title view and the mail page get a non-null title even when no arguments
     * are passed.
     */
    private String title = "";
    private FrameLayout baseFrameLayout;
    /**
     * Kept after it is built, so that returning from mail re-adds this same instance instead of
     * rebuilding it.
     */
    private LinearLayout accountLinearLayout;
    private Button mailButton;
    /**
     * Created lazily in createMailIsReadHttpClient and reused on later calls.
     */
    private ToolListHttpClient toollistHttpclient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAct = getActivity();
        if (getArguments() != null) {
            npToolListOrientation = getArguments().getInt("npToolListOrientation");
            bannerWidth = getArguments().getInt("bannerWidth");
            bannerHeight = getArguments().getInt("bannerHeight");
            // The title is read from the key "Account"; if the key is absent, the result is "".
            title = getArguments().getString("Account", "");
        }
        baseFrameLayout = new FrameLayout(mAct);
        baseFrameLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
        accountLinearLayout = createAccountView();
        baseFrameLayout.addView(accountLinearLayout);
        // Called after the views exist, because the callback calls refreshMailButton, which needs
        // mailButton.
        createMailIsReadHttpClient();
        return baseFrameLayout;
    }

    //帳號頁：標題、名稱、ID、信箱與掃描按鈕
    private LinearLayout createAccountView() {
        LinearLayout layout = new LinearLayout(mAct);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The top padding is one twentieth of the shorter banner side; for a 1080x600 banner that
        // is 30 px.
        layout.setPadding(0, Math.min(bannerWidth, bannerHeight) / 20, 0, 0);

        TextView titleView = new TextView(mAct);
        titleView.setTextSize(20);
        titleView.setText(title);
        layout.addView(titleView);
        TextView nameView = new TextView(mAct);
        nameView.setText(String.format(NPUtil.getStringFromXml(mAct, "np_member_name"), LocalData.getPlayGameName(mAct, true)));
        layout.addView(nameView);
        TextView idView = new TextView(mAct);
        idView.setText(String.format(NPUtil.getStringFromXml(mAct, "np_member_id"), LocalData.getNPGameUid(mAct, true)));
        layout.addView(idView);
        // Gives all three texts the same grey colour and a 16 px gap below.
        for (TextView text : new TextView[]{titleView, nameView, idView}) {
            text.setTextColor(Color.parseColor("#BEBEBE"));
            text.setPadding(0, 0, 0, 16);
        }

        // One LayoutParams object is shared by both buttons. Each button is half the shorter
        // banner side wide, which is 300 px for 1080x600.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(Math.min(bannerWidth, bannerHeight) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        mailButton = new Button(mAct);
        mailButton.setLayoutParams(buttonParams);
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMailPage();
            }
        });
        layout.addView(mailButton);
        // Sets the label from the current isRead value before any network reply arrives.
        refreshMailButton();

        Button scanButton = new Button(mAct);
        scanButton.setLayoutParams(buttonParams);
        scanButton.setText(NPUtil.getStringFromXml(mAct, "np_member_scan"));
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An implicit intent for an installed ZXing-style scanner app in QR mode. The
                // request is started on mAct, so the result returns to the activity's
                // onActivityResult.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                try {
                    mAct.startActivityForResult(intent, NPToolListActivity.TOOLLIST_QRCODE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_member_no_scanner"), Toast.LENGTH_LONG).show();
                }
            }
        });
        layout.addView(scanButton);
        return layout;
    }

    //信箱按鈕：未讀信件數
    private void refreshMailButton() {
        String mail = NPUtil.getStringFromXml(mAct, "np_member_mail");
        // isRead is a count kept as a string. "" or "0" gives the plain label, while "3" gives the
        // label followed by " (3)".
        boolean unread = NPToolListActivity.isRead.length() > 0 && !NPToolListActivity.isRead.equals("0");
        mailButton.setText(unread ? mail + " (" + NPToolListActivity.isRead + ")" : mail);
    }

    //開啟信箱，返回時回到帳號頁
    private void showMailPage() {
        // Passes the shorter banner side, the longer side and a quarter of the width; for 1080x600
        // these are 600, 1080 and 270.
        NPMailPage mailPage = new NPMailPage(mAct, npToolListOrientation, Math.min(bannerWidth, bannerHeight),
                Math.max(bannerWidth, bannerHeight), bannerWidth / 4, title, new NPMailPage.OnMailWindowsStateListener() {
            @Override
            public void onEvent(int type, String call_back) {
                // On return, the mail view is cleared and the saved account column is re-added.
                // The label is then refreshed so it shows isRead as it is now.
                baseFrameLayout.removeAllViews();
                baseFrameLayout.addView(accountLinearLayout);
                refreshMailButton();
            }
        });
        // The frame holds one child at a time. Removing the account column first also detaches it
        // from its parent, which allows it to be added again later.
        baseFrameLayout.removeAllViews();
        baseFrameLayout.addView(mailPage.createMailView());
    }

    //未讀信件數
    private void createMailIsReadHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        // The listener is set before getMailIsCheckData starts the request, so the reply always
        // has a handler.
        toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
            @Override
            public void onEvent(int code, String message, String json, int ToolListcommand) {
                // Only code 1 is handled; any other code leaves isRead and the label unchanged.
                if (code == 1) {
                    try {
                        // Reads isRead from the first element of the ResultObj array. A missing
                        // key, an empty array or malformed JSON throws, is only logged, and keeps
                        // the old count.
                        NPToolListActivity.isRead = new JSONObject(json).getJSONArray("ResultObj").getJSONObject(0).getString("isRead");
                        refreshMailButton();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }
        });
        toollistHttpclient.getMailIsCheckData();
    }

    /** NPToolListActivity 收到的掃描結果：連結經確認後以瀏覽器開啟，其他文字直接顯示；取消則不處理 */
    public void prcessScanningResult(NPQRCodeResult result) {
        // A null result or null contents means the scan was cancelled or returned nothing, so
        // nothing is shown.
        if (result == null || result.getContents() == null) {
            Log.d(TAG, "scan cancelled");
            return;
        }
        final String contents = result.getContents();
        // Only text that fully matches Android's WEB_URL pattern gets the confirmation dialog;
        // anything else, such as a plain code, is shown in a toast.
        if (!Patterns.WEB_URL.matcher(contents).matches()) {
            Toast.makeText(mAct, contents, Toast.LENGTH_LONG).show();
            return;
        }
        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content") + "\n" + contents);
        args.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
        args.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(args);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        npDialogFragment.setCancelable(false);
        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = contents.contains("http") ? contents : "http://" + contents;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                npDialogFragment.dismiss();
            }
        });
        // Shown through the activity's FragmentManager, so it uses the host's fragment stack,
        // under the fixed tag "TAG".
        npDialogFragment.show(mAct.getFragmentManager(), "TAG");
    }
}
