/*
 * Builds the VIP page view and drives it from server answers. createVIPView inflates the layout,
 * wires the area spinner and two buttons, then calls refresh. Each reply comes back through
 * onVIPEvent. A CheckBinded reply sets the bind status and chains a GameToolsGameBindVIP query,
 * whose reply fills the level, the gift and the area list. onVIPEvent reads view, so refresh must
 * not be called before createVIPView. AreaCodeArray and DescriptionArray share indexes with the
 * spinner's items.
 */
package com.aldatia.vip_three;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP 頁 (NPVIPDialog 與 ToolList 的 VIP 分頁共用)：玩家的 VIP 等級與禮物、手機綁定狀態，
 * 未綁定時的綁定表單 (地區、號碼、簡訊驗證碼)。
 * The listener hears the bind, onEvent(1, msg), and each refused call with the server's code and msg.
 */
public class NPVIPPage {

    private static final String TAG = "NPVIPPage";

    private final Activity mAct;
    private final NPVIPDialog.OnVIPBindingListener mListener;
    /**
     * One client per page; its listener is fixed in the constructor and forwards every answer to
     * onVIPEvent.
     */
    private final NPVIPHttpClient npvipHttpClient;

    private View view;
    private Spinner areaSpinner;
    private EditText phoneEt;
    private EditText smsEt;
    /**
     * Starts empty so phoneNumber and the spinner listener have an array before the first area
     * list arrives. processVIPJsonData replaces both arrays together.
     */
    private String[] AreaCodeArray = new String[0];
    private String[] DescriptionArray = new String[0];

    public NPVIPPage(Activity act, NPVIPDialog.OnVIPBindingListener listener) {
        mAct = act;
        mListener = listener;
        npvipHttpClient = new NPVIPHttpClient(act);
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String json, int command) {
                onVIPEvent(code, message, json, command);
            }
        });
    }

    public View createVIPView() {
        view = mAct.getLayoutInflater().inflate(R.layout.np_vip_page, null);
        areaSpinner = view.findViewById(R.id.np_vip_area_sp);
        phoneEt = view.findViewById(R.id.np_vip_phone_et);
        smsEt = view.findViewById(R.id.np_vip_sms_et);

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Relies on DescriptionArray being in the same order as the adapter's items.
                phoneEt.setHint(DescriptionArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //發送簡訊驗證碼
        view.findViewById(R.id.np_vip_sms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is sent; the verify code, type and memo go as empty strings.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckVerifyCode, LocalData.getNPUid(mAct, true),
                        AuthHttpClient.AppID, phoneNumber(), "", "", "");
            }
        });

        //綁定手機
        view.findViewById(R.id.np_vip_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the phone with the same phoneNumber as the SMS button, so the area and
                // number must be unchanged between the two presses for the code to match.
                npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.BindPhoneAccount, LocalData.getNPUid(mAct, true),
                        AuthHttpClient.AppID, phoneNumber(), smsEt.getText().toString().trim(), "7", "");
            }
        });

        // Called last, after every field is set, so the CheckBinded answer finds view and the
        // spinner ready.
        refresh();
        return view;
    }

    /** 重新讀取綁定狀態與 VIP 資料 */
    public void refresh() {
        // Sends only the shared fields. Its answer triggers the VIP data query in onVIPEvent.
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.CheckBinded, LocalData.getNPUid(mAct, true),
                AuthHttpClient.AppID, "", "", "", "");
    }

    /** 選擇的地區碼 + 號碼 */
    private String phoneNumber() {
        int position = areaSpinner.getSelectedItemPosition();
        // A position below zero, as happens while the spinner has no adapter, gives no prefix.
        // Example: AreaCodeArray[0] = "+1" and input " 5550100 " give "+15550100".
        String areaCode = position < 0 ? "" : AreaCodeArray[position];
        return areaCode + phoneEt.getText().toString().trim();
    }

    private void onVIPEvent(int code, String message, String json, int command) {
        // Only codes 1 and -2 are treated as a bind-status answer. Any other CheckBinded code,
        // such as -3, falls to the last branch and reaches mListener.
        if (command == NPVIPCommandType.CheckBinded.getIntValue() && (code == 1 || code == -2)) {
            // 1 未綁定：顯示綁定表單；-2 已綁定
            ((TextView) view.findViewById(R.id.np_vip_phone_tv)).setText(
                    NPUtil.getStringFromXml(mAct, code == 1 ? "np_vip_phone_unbound" : "np_vip_phone_bound"));
            view.findViewById(R.id.np_vip_bind_ll).setVisibility(code == 1 ? View.VISIBLE : View.GONE);
            // Chained here so the level, gift and area list reload after every bind-status answer,
            // including the refresh that follows a bind.
            npvipHttpClient.queryVIPDialogData(AuthHttpClient.AppID);
        } else if (command == NPVIPCommandType.GameToolsGameBindVIP.getIntValue() && code == 1) {
            processVIPJsonData(json);
        } else if (command == NPVIPCommandType.CheckVerifyCode.getIntValue() && code == 1) {
            // A successful SMS send only shows the message; mListener is not told.
            Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
        } else {
            // Reached by every failed call of any command and by BindPhoneAccount's answers. Of
            // the shown commands, only BindPhoneAccount can arrive here with code 1.
            Toast.makeText(mAct, message, Toast.LENGTH_LONG).show();
            mListener.onEvent(code, message);
            if (code == 1) {
                // A code of 1 here means a bind, so the status is reloaded and the form gets
                // hidden.
                refresh();
            }
        }
    }

    /** VIPLevel、VIPGift 與地區碼列表 AreaCode[{Area, AreaCode, Description}] */
    private void processVIPJsonData(String json) {
        try {
            // A malformed body or any missing key stops the rest of the method, and the failure is
            // only logged.
            JSONObject jo = new JSONObject(json);
            ((TextView) view.findViewById(R.id.np_vip_level_tv)).setText(NPUtil.getStringFromXml(mAct, "np_vip_level")
                    + " " + NPUtil.getStringFromXml(mAct, "np_vip_level_" + jo.getInt("VIPLevel")));
            ((TextView) view.findViewById(R.id.np_vip_gift_tv)).setText(jo.getString("VIPGift"));
            JSONArray ja = jo.getJSONArray("AreaCode");
            String[] AreaArray = new String[ja.length()];
            AreaCodeArray = new String[ja.length()];
            DescriptionArray = new String[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                AreaArray[i] = ja.getJSONObject(i).getString("Area");
                AreaCodeArray[i] = ja.getJSONObject(i).getString("AreaCode");
                DescriptionArray[i] = ja.getJSONObject(i).getString("Description");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mAct, android.R.layout.simple_spinner_item, AreaArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The new arrays were assigned just before this, so spinner positions index them
            // directly.
            areaSpinner.setAdapter(adapter);
        } catch (Exception e) {
            NPGameLog.d(TAG, e.toString());
        }
    }
}
