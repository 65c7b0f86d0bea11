/*
 * Runs a web payment page for the caller's order. onCreate checks the NPThirdPayParams sent in the
 * launching intent, shows a progress dialog and waits for an advertising id. It then makes two
 * POST requests in order. The first returns web account credentials, and the second sends those
 * credentials and gets a payment URL, which is loaded into an AldaTiaThirdPayView. Each request is
 * awaited with get(). Every failure, the close button and the back key end in
 * sendOnAldaTiaTradeThirdPayFinished, which reports a code and message to the caller and finishes
 * the activity.
 */
package com.aldatia.thirdpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.aldatia.thirdpay.serverutil.HttpPostAsyncTask;
import com.aldatia.thirdpay.serverutil.HttpPostJSONAsyncTask;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AldaTiaThirdPay extends Activity {
	private final String THIRD_PAY_VERSION = "niceplaythirdpayV3_V0.0.2.a";
	private NPPayProgressDialog payProgressDialog = null;

	/**
	 * Intent extra key under which the caller must supply a serializable NPThirdPayParams; without
	 * it the activity finishes at once with ErrorCode_Params.
	 */
	public final static String NP_THIRD_PAY_PARAMS = "NPThirdPayParams";
    public final static int ThirdPayBilling_REQUEST = 1112;
    public final static String CODE = "code";
    public final static String MESSAGE = "message";
    public final static String APPID = "AppID";
	/**
	 * Negative codes mark failures; each is returned both as the activity result code and as the
	 * CODE extra, while a user close returns ErrorCode_CloseThirdPay (2).
	 */
	private final static int ErrorCode_Params = -10;
	private final static int ErrorCode_NotGooglePlayer = -11;
	private final static int ErrorCode_9sServerCreateTrade = -12;
	private final static int ErrorCode_9sServerGetWebLogin = -13;
    private final static int ErrorCode_CloseThirdPay = 2;

	/**
	 * The test URL is used only when isTestMode() is true; otherwise the second URL is used.
	 */
	private final String ThirdPayPaymentURL_tw_test = "http://api-sdktest.thirdpay.example/api/ToolList/ThirdPayUrl_Get";
	private final String ThirdPayPaymentURL_tw = "https://api-sdk.thirdpay.example/api/ToolList/ThirdPayUrl_Get";

	private final String GetWebAccountLoginUrl = "https://api.thirdpay.example/api/MemberV3/GetWebAccountLogin";

	private final String UID = "UID";
	private final String NPUID = "NPUID";
	private final String PASSWORD = "Password";
    private final String CLIENT_IP = "ClientIP";
	private final String ACCOUNT = "Account";
	private final String GAME_ROLE = "Role";
	private final String GAME_SERVER = "Server";
	private final String GAME_ORDER = "GameOrder";
	private final String DB_VERSION = "DBVersion";
	private final String BILLING_TYPE = "BillingType";
	private final String LANGUAGE = "Language";
	private final String ITEM_PRICE = "ItemPrice";
	private final String OS_VERSION = "OSVersion";
	private final String OPEN_ID = "OpenID";
	private final String OPEN_ID_CHANNEL = "OpenIDChannel";
	private final String DEVICE_ID = "DeviceID";
	private final String OS_TYPE = "OSType";
	private final String SIGN = "Sign";
	private final String PACKAGE_NAME  = "PackageName";
	private final String TIME_STAMP  = "Timestamp";
	private final String ADDITIONAL_PARAMETER = "AdditionalParameter";

	private static final String AUTH_3_DB_VERSION = "3";
    private static final String OS_TYPE_ANDROID = "1";

    private static final String THIRD_PAY_BILLING_TYPE = "35";

	private NPThirdPayParams npThirdPayParams;
	private AldaTiaThirdPayView aldaTiaThirdPayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NPTPLog.d("AldaTiaThirdPay Version : " + THIRD_PAY_VERSION);

		setUI();

		// On failure checkBundleParams has already set the result and called finish(), so only
		// returning is left.
		if (!checkBundleParams())
			return;

		showProgressbar();

		NPTPUtil util = new NPTPUtil();
		// The rest of the flow runs in this callback, so no request starts until the advertising
		// id arrives; it is sent later as DeviceID.
		util.setAdIdListener(this, new NPTPUtil.OnAdIdListener() {
			@Override
			public void onFinish(String id) {
				npThirdPayParams.setAdvertisingId(id);

				getWebLoginPassword();
			}
		});

		util.getAdId();
	}

	/**
	 * First request: posts app, device and identity fields and, on Status 1, stores the returned
	 * Account and Password before calling getThirdPayWebURL.
	 */
	private void getWebLoginPassword() {
		Map<String, String> params = new HashMap<String, String>();

		params.put(APPID, npThirdPayParams.getAppId());
		params.put(PACKAGE_NAME, getPackageName());
		params.put(OPEN_ID_CHANNEL, npThirdPayParams.getOpenIDChannel());
		// Identity precedence matches setOpenIdInfo: a stored OpenID wins, then a FB OpenID, and
		// only when both are empty are the locally stored account and password sent instead of
		// OpenID.
		if (LocalData.getOpenID(this,false).compareTo("") != 0 && LocalData.getOpenID(this,false).length() != 0) {
            params.put(OPEN_ID, npThirdPayParams.getOpenid());
        } else if (LocalData.getFBOpenID(this,false).compareTo("") != 0 && LocalData.getFBOpenID(this,false).length() != 0) {
            params.put(OPEN_ID, npThirdPayParams.getOpenid());
        } else {
            params.put(ACCOUNT, LocalData.getAccount(this,true));
            params.put(PASSWORD, LocalData.getPassword(this,true));
        }
		params.put(NPUID, npThirdPayParams.getUid());
		params.put(DEVICE_ID, npThirdPayParams.getAdvertisingId());
		params.put(OS_TYPE, OS_TYPE_ANDROID);
		params.put(LANGUAGE, getLanguage());

		params.put(OS_VERSION, String.valueOf(Build.VERSION.SDK_INT));
		// The sign is the MD5 of uid + apiKey + package name + appId + apiKey joined in this
		// order, so reordering any part changes the digest.
		String sign = NPUtil.MD5(
				npThirdPayParams.getUid() + npThirdPayParams.getApiKey() + getPackageName() + npThirdPayParams.getAppId() + npThirdPayParams.getApiKey()
		);

		params.put(SIGN, sign);

		HttpPostAsyncTask postAsyncTask = new HttpPostAsyncTask(params, null);
		postAsyncTask.execute(GetWebAccountLoginUrl);

		String message = "AldaTia TradeId Info Create Fail";
		try {
			// get() blocks the calling thread until the POST finishes; a null result is handled as
			// a connection error.
			String result = postAsyncTask.get();
			NPTPLog.d(result);

			if (result != null) {
				JSONObject jResult = new JSONObject(result);

				// Only Status 1 continues; any other value is appended to the message, e.g. status
				// 0 gives "AldaTia TradeId Info Create Fail : 0".
				int status = jResult.getInt("Status");
				if(status == 1) {
					NPTPLog.i(" ACCOUNT = " + ACCOUNT + " , PASSWORD = " + PASSWORD);

					npThirdPayParams.setPassword(jResult.getString("Password"));
					npThirdPayParams.setAccount(jResult.getString("Account"));

					getThirdPayWebURL();
				} else {
					message = message + " : " + status;
					NPTPLog.d(message);
					sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, message);
				}
			} else {
				message = message + " : " + "connect error";
				NPTPLog.d(message);
				sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, message);
			}
		} catch (Exception e) {
			NPTPLog.d("tradeIdCreate Exception : " + e.toString());
			e.printStackTrace();
			sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerGetWebLogin, message);
		}
	}

	/**
	 * Second request: sends order, role, price and the credentials from getWebLoginPassword, and
	 * on Code 1 shows the returned Url in the payment view.
	 */
	private void getThirdPayWebURL() {
		// A single millisecond timestamp feeds both the sign and the Timestamp field, so the two
		// stay consistent.
		String timeStamp = String.valueOf(System.currentTimeMillis());

		Map<String, String> params = new HashMap<String, String>();

		params.put(APPID, npThirdPayParams.getAppId());
		params.put(OS_TYPE, OS_TYPE_ANDROID);
		// The sign is the MD5 of appId + apiKey + timestamp + a fixed string + apiKey, in that
		// order.
		String sign = NPUtil.MD5(
				npThirdPayParams.getAppId() + npThirdPayParams.getApiKey() + timeStamp + "SIGN_SALT_PLACEHOLDER" + npThirdPayParams.getApiKey()
		);

		params.put(SIGN, sign);
		params.put(TIME_STAMP, timeStamp);

		params.put(PACKAGE_NAME, getPackageName());
		params.put(LANGUAGE, getLanguage());
		params.put(UID, npThirdPayParams.getUid());
		params.put(GAME_ROLE, npThirdPayParams.getRoleId());
		params.put(GAME_SERVER, npThirdPayParams.getServerId());
		params.put(BILLING_TYPE, THIRD_PAY_BILLING_TYPE);
		params.put(ITEM_PRICE, npThirdPayParams.getItemPrice());
		params.put(GAME_ORDER, npThirdPayParams.getOrderId());
		params.put(PASSWORD, npThirdPayParams.getPassword());
		params.put(ACCOUNT, npThirdPayParams.getAccount());

        params.put(CLIENT_IP, getLocalIPAddress());

		params.put(ADDITIONAL_PARAMETER, npThirdPayParams.getAdditionalParam());

		HttpPostJSONAsyncTask postAsyncTask = new HttpPostJSONAsyncTask(params, null);

		if (npThirdPayParams.isTestMode()) {
            postAsyncTask.execute(ThirdPayPaymentURL_tw_test);
        }else {
            postAsyncTask.execute(ThirdPayPaymentURL_tw);
        }

		String message = "AldaTia TradeId Info Create Fail";
		try {
			String result = postAsyncTask.get();
			NPTPLog.d(result);

			if (result != null) {
				JSONObject jResult = new JSONObject(result);

                int code = jResult.getInt("Code");
                if (code == 1) {
					final String paymentURL = jResult.getString("Url");

					// The progress dialog is dismissed before the activity's content is replaced
					// by the payment view.
					payProgressDialog.dismiss();

					// Creating the view and calling setContentView are posted to the UI thread;
					// the view's close button finishes with ErrorCode_CloseThirdPay.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							aldaTiaThirdPayView = new AldaTiaThirdPayView(AldaTiaThirdPay.this);
							aldaTiaThirdPayView.webView.loadUrl(paymentURL);
							aldaTiaThirdPayView.imageButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendOnAldaTiaTradeThirdPayFinished(ErrorCode_CloseThirdPay , "Close ThirdPay Payment");
								}
							});
							setContentView(aldaTiaThirdPayView);
						}
					});
				}else {
                    message = message + " : " + code;
                    NPTPLog.d(message);
                    sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, message);
                }
			} else {
				message = message + " : " + "connect error";
				NPTPLog.d(message);
				sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, message);
			}
		} catch (Exception e) {
			NPTPLog.d("tradeIdCreate Exception : " + e.toString());
			e.printStackTrace();
			sendOnAldaTiaTradeThirdPayFinished(ErrorCode_9sServerCreateTrade, message);
		}
	}

	/**
	 * Maps the stored language number to a locale: 1 zh_TW, 2 zh_CN, 3 ko_KR, 4 ja_JP, and any
	 * other number en_US; a non-numeric stored value makes parseInt throw NumberFormatException.
	 */
	private String getLanguage() {
		String language = "en_US";
        int npLanguage = Integer.parseInt(LocalData.getNPLanuage(this,true));
        switch(npLanguage){
            case 1:
                language = "zh_TW";
                break;
            case 2:
                language = "zh_CN";
                break;
            case 3:
                language = "ko_KR";
                break;
            case 4:
                language = "ja_JP";
                break;
        }
		return language;
	}

	/**
	 * Returns false when the "npBindingChannel" preference is empty or absent, true otherwise.
	 */
	private boolean checkGoogleLogin () {
		String uid = getIfGooglePlayLoginUID(this);
		NPTPLog.d("GooglePlayLogin : " + uid);
		if (uid.equals(""))
			return false;

		return true;
	}

    /**
     * Loads the params and checks the required fields in order; the first empty one is reported,
     * the activity finishes, and false is returned.
     */
    private boolean checkBundleParams () {
    	Intent intent = getIntent();

        npThirdPayParams = (NPThirdPayParams) intent.getSerializableExtra(NP_THIRD_PAY_PARAMS);

    	if (npThirdPayParams == null) {
    		sendOnAldaTiaTradeThirdPayFinished(ErrorCode_Params, "NPThirdPayParams is null");
            return false;
        }

		// Debug mode is set before the field checks so their log output already follows the
		// caller's flag.
		NPTPLog.SetDebugMode(npThirdPayParams.isDebugMode());

    	if (isParamNullOrEmpty(npThirdPayParams.getAppId(), "AppID"))
            return false;

    	if (isParamNullOrEmpty(npThirdPayParams.getApiKey(), "ApiKey"))
            return false;

    	if (isParamNullOrEmpty(npThirdPayParams.getRoleId(), "RoleId"))
            return false;

		if (isParamNullOrEmpty(npThirdPayParams.getServerId(), "ServerId"))
            return false;

        if (isParamNullOrEmpty(npThirdPayParams.getItemPrice(), "ItemPrice"))
            return false;

        // Fills the OpenID fields that getWebLoginPassword reads later.
        setOpenIdInfo();
        return true;
    }

    /**
     * Besides returning true for null or "", this reports ErrorCode_Params and finishes the
     * activity, so the caller must stop at once.
     */
    private boolean isParamNullOrEmpty (String param, String paramName) {
    	if (param == null || param.equals("")) {
            String message = paramName + "is null or empty";
            NPTPLog.e(message);
            sendOnAldaTiaTradeThirdPayFinished(ErrorCode_Params, message);
            return true;
    	}

    	return false;
    }

	/**
	 * A non-empty stored OpenID gives channel "GooglePlay", else a non-empty FB OpenID gives "FB";
	 * with neither, the channel is still "GooglePlay" and no OpenID is set.
	 */
	private void setOpenIdInfo () {
        if (LocalData.getOpenID(this, false).compareTo("") != 0 && LocalData.getOpenID(this, false).length() != 0) {
            npThirdPayParams.setOpenid(LocalData.getOpenID(this, true));
            npThirdPayParams.setOpenIDChannel("GooglePlay");
        } else if (LocalData.getFBOpenID(this, false).compareTo("") != 0 && LocalData.getFBOpenID(this, false).length() != 0) {
            npThirdPayParams.setOpenid(LocalData.getFBOpenID(this, true));
            npThirdPayParams.setOpenIDChannel("FB");
        } else {
            npThirdPayParams.setOpenIDChannel("GooglePlay");
        }
	}

	/**
	 * A full-screen transparent layout shows until the payment view replaces it.
	 */
	private void setUI() {
    	RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		relativeLayout.setPadding(0, 0, 0, 0);
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		relativeLayout.setLayoutParams(params);
		setContentView(relativeLayout);
    }

	/**
	 * Reads "npBindingChannel" from the private "DATA" preferences and turns a null value into "".
	 */
	private String getIfGooglePlayLoginUID(Context context) {
		SharedPreferences dataPref = context.getSharedPreferences("DATA",
				Context.MODE_PRIVATE);
		String uid = dataPref.getString("npBindingChannel", "");
		if (uid == null)
			uid = "";

		return uid;
	}

	/**
	 * Puts the extras on the launching intent and uses the same code as the result code, e.g. the
	 * back key gives result 2 with "Close ThirdPay Payment".
	 */
	private void sendOnAldaTiaTradeThirdPayFinished(int code, String message) {
		Intent intent = getIntent();
	    Bundle extra = new Bundle();

	    NPTPLog.d("set code and message " + code + "  " + message);
	    extra.putInt(CODE, code);
	    extra.putString(MESSAGE, message);

	    intent.putExtras(extra);
	    setResult(code, intent);
	    finish();
	}
	
	/**
	 * An empty "tp_payingprogressmsg" string falls back to "Proceeding"; the dialog is created
	 * once, cannot be cancelled, and any failure to show it is only logged.
	 */
	private void showProgressbar() {
		try {
            String msg = NPUtil.getStringFromXml(this, "tp_payingprogressmsg");
            if (msg.equals("")) {
                msg = "Proceeding";
            }

            if(payProgressDialog == null) {
            	payProgressDialog = NPPayProgressDialog.createDialog(this);
            }

            payProgressDialog.setCancelable(false);
			payProgressDialog.setMessage(msg);
            payProgressDialog.show();
		}catch(Exception e) {
			NPTPLog.d("Can't show progress bar \n" + e.toString());
		}
	}

    /**
     * Get IPv4 address from first non-loopback interface
     * @return ip address or "unknown"
     */
	private String getLocalIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first IPv4, non-loopback address in enumeration order; IPv6
					// addresses are skipped.
					if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * The back key closes the flow with the same code and message as the close button.
	 */
	@Override
	public void onBackPressed() {
        sendOnAldaTiaTradeThirdPayFinished(ErrorCode_CloseThirdPay , "Close ThirdPay Payment");
	}

}
