/*
 * Runs a background service that floats a draggable menu button over the app through
 * WindowManager, fetches a widget configuration from a remote API and lays out a horizontal row of
 * action buttons from it. onStartCommand reads the launch extras and, while no open-icon URL is
 * held, sends an HTTP GET whose reply reaches serverlisthandler; that handler fills the static
 * ButtonList, compares the raw reply with the one saved in SharedPreferences to decide on a red
 * dot, and calls SetUI to create or update the overlay. Activity lifecycle callbacks registered in
 * onCreate show the overlay when an activity resumes and hide it shortly after one pauses. Views,
 * layout params, icon bitmaps and flags are mostly static and shared by the service, its handlers,
 * the touch listener and the image download tasks. onDestroy removes the overlay and clears
 * openiconurl so that a later start fetches again.
 */
package com.aldatia.niceplaytoollist;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPToolListService extends Service
{
	/**
	 * Set in onCreate to the running instance; LoadImage uses it as the Context for the view it
	 * builds after a download.
	 */
	private static Service myService;
	/**
	 * Created on the first call of SetMenuToHalfAlpha and restarted on later calls, so the button
	 * dims 10 seconds after the most recent interaction.
	 */
	CountDownTimer countdown;
	/**
	 * Static flags outlive the service object, so onCreate resets this one and onDestroy sets it;
	 * IconVisibilityHandler checks it before touching the overlay.
	 */
	private static boolean isDestroyed = false;
	@Override
	public IBinder onBind(Intent intent)
	{
		// Started-only service: binding returns null, so no client can bind to it.
		return null;
	}

	private String TAG = "NPToolListService";

	//進出畫面
	private int DefaultY = 0;
	/**
	 * Keeps the three-quarters-height position computed in onCreate, used as the fallback when the
	 * start intent has no "DefaultY" extra.
	 */
	private int NICECOUNT_Y=0;

	private String useraccount = ""; //使用者信箱
	private String userpwd = ""; //使用者密碼
	private String userid = ""; //使用者看板id
	private String usertoken = ""; //使用者看板token
	private String appid = ""; //遊戲id
	private String apikey = ""; //遊戲api
	private String serverid = ""; //伺服器id
	private String roleid = ""; //角色id
	private int Country = 0; //國別
	private String AutoLoginUrl = ""; //自動登入網址

	/**
	 * lasttimestr is the reply saved by an earlier run and thistimestr the reply just received;
	 * when they differ, SetUI shows the red dot.
	 */
	private String lasttimestr = "";
	private String thistimestr = "";

	/**
	 * Rebuilt from the "Menu" array of a Code 1 reply; when it is empty, setClickList lays out the
	 * offline error row instead of buttons.
	 */
	private static List<NPButtonAction> ButtonList = new ArrayList<NPButtonAction>();

	/**
	 * Gates only LoggerI and LoggerE; direct Log calls log regardless.
	 */
	private boolean Debug = true; //偵錯模式

	/**
	 * Pairs a drawable with a width and height scaled to a requested height, as filled in by
	 * CountScaleByHeight.
	 */
	public class DrawableObjects
	{
		private Drawable draw;
		private int width = 0;
		private int height = 0;

		public Drawable getDraw()
		{
			return draw;
		}

		public void setDraw(Drawable draw)
		{
			this.draw = draw;
		}

		public int getHeight()
		{
			return height;
		}

		public void setHeight(int height)
		{
			this.height = height;
		}

		public int getWidth()
		{
			return width;
		}

		public void setWidth(int width)
		{
			this.width = width;
		}
	}

	//Log I
	private void LoggerI(String message)
	{
		if (Debug) Log.i(TAG, message);
	}

	//Log E
	private void LoggerE(String message)
	{
		if (Debug) Log.e(TAG, message);
	}

	private void GetlastTimeString()
	{
		// Key "NPTOOLLISTSTR" holds the last acknowledged reply; a missing key gives "", so on a
		// first run any non-empty reply counts as new.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(NPToolListService.this);
		lasttimestr = settings.getString("NPTOOLLISTSTR", "");
	}

	private void SetlastTimeString()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(NPToolListService.this);
		SharedPreferences.Editor editor = settings.edit();
		try
		{
			editor.putString("NPTOOLLISTSTR", thistimestr);
		}
		catch (Exception ex)
		{
		}
		// commit writes synchronously before returning; it runs from SetMenuShow on the thread
		// handling the tap.
		editor.commit();
	}

	/**
	 * True between an activity pause and the next resume; the delayed hide only acts if this is
	 * still true when its message is handled.
	 */
	private static boolean isBackGround = false;

	/**
	 * Invisible icon-sized spacer put first in ListMenu: ListMenu and MenuControl share the
	 * top-left corner of the FrameLayout, so the spacer sits under the button and pushes the list
	 * items to its right.
	 */
	private static ImageView FirstImg = null;

	private static ImageView LastImg = null;

	/**
	 * Downloaded icons; while one is null the built-in image from NPToolListImage is used instead.
	 */
	private static Bitmap openiconbitmap = null;

	private static Bitmap closeiconbitmap = null;

	private static Bitmap righticonbitmap = null;

	//是否處於第一次登入
	private static boolean firstlogin = false;

	//是否處於選單顯示狀態
	private static boolean isMenu = false;

	private static boolean isMove = false;

	//延遲後隱藏背景中的icon
	public static class HideIconRunnable implements Runnable
	{
		/**
		 * Waits 500 ms and then asks IconVisibilityHandler to hide the overlay, which it only does
		 * if no activity has resumed and cleared isBackGround by then.
		 */
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			IconVisibilityHandler.sendEmptyMessage(1);
		}
	}

	private static Handler backhandle = new Handler();

	/**
	 * A Handler built without a Looper argument uses the Looper of the thread that initializes
	 * this class; messages carry no data, so only the flags decide the outcome.
	 */
	private static Handler IconVisibilityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (isBackGround && !isDestroyed)
			{
				if (rootLayout != null) rootLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	//收起選單
	private Handler menuHideHandler = new Handler()
	{
		// Passed to every NPToolImageButton; any message, whatever its what value, collapses an
		// open menu and clears isMenu.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (isMenu)
			{
				Log.i(TAG, "menu hide");
				SetMenuShow(false);
				isMenu = false;
			}
		}
	};

	/**
	 * The icon URLs stay null until a Code 1 reply arrives; onStartCommand treats a null
	 * openiconurl as "not fetched yet".
	 */
	private static String closeiconurl, openiconurl, lefticonurl, righticonurl, ServerBackStr = "";

	//選單的LinearLayout
	private LinearLayout ListMenu = null, MenuControl = null;

	//載入背景的RelativeLayout
	private RelativeLayout BtnMenu = null;

	//WindowManager
	private static WindowManager wm = null;

	//主要的FrameLayout Root
	private static FrameLayout rootLayout = null;

	//主要的FrameLayout Rootparam
	private static FrameLayout.LayoutParams rootparams = null;

	//WindowManger update
	private static WindowManager.LayoutParams params = null;

	private static LinearLayout.LayoutParams menu_params = null;

	//螢幕寬高
	private static int heightpixels, widthpixels, longside, shortside = 0;

	//iconsize
	int iconsize;

	/**
	 * Height of the list items, iconsize times 0.794...; for example iconsize 140 gives 111.
	 */
	int listlimit;

	//toolMenu ImageButton
	private static ImageButton menu = null;

	private static ImageView RedDot = null;

	//user account 使用者資訊
	private static final String successaccount = "account";

	/**
	 * Preference keys under which the account and password are stored URL-encoded, Base64-encoded
	 * and AES-encrypted; GetUserData reads them.
	 */
	private static final String successpassword = "password";

	//設定資料
	private Handler serverlisthandler = new Handler()
	{
		// Receives the HTTP reply under key "data". A null reply does nothing at all; a failure
		// reading the bundle yields "", which fails JSON parsing, leaves both compared strings at
		// "" on a first run, and so SetUI runs without the red dot.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String comeStr = "";

			try
			{
				comeStr = msg.getData().getString("data");
			}
			catch (Exception ex)
			{
				comeStr = "";
				Log.e(TAG, "Server connection failed");
			}

			if (comeStr != null)
			{
				try
				{
					JSONObject obj = new JSONObject(comeStr);
					LoggerI("is json obj " + comeStr);
					// Set only after the reply parses as JSON, so a non-JSON reply leaves the
					// previous comparison strings in place.
					thistimestr = comeStr;
					GetlastTimeString();

					// A missing "Code" or any later missing field throws and jumps to the catch,
					// yet SetUI still runs below with whatever ButtonList already holds.
					int code = obj.getInt("Code");

					//Code=1行動看板有資料
					if (code == 1)
					{
						// Only Code 1 stores icon URLs and touches the button list; any other code
						// keeps the old list and still reaches SetUI.
						openiconurl = obj.getString("Openicon");
						closeiconurl = obj.getString("Closeicon");
						lefticonurl = obj.getString("Lefticon");
						righticonurl = obj.getString("Righticon");
						LoggerE(openiconurl);
						LoggerE(closeiconurl);
						LoggerE(righticonurl);
						JSONObject ResultObj = obj.getJSONObject("ResultObj");
						JSONObject Objobj = ResultObj.getJSONObject("Obj");

						JSONArray info = Objobj.getJSONArray("Menu");
						// getJSONArray throws if "Menu" is absent; an empty array keeps the
						// previous list, while a non-empty one replaces it, so entries never pile
						// up across replies.
						if (info != null && info.length() > 0)
						{
							ButtonList.clear();
							for (int i = 0; i < info.length(); i++)
							{
								JSONObject json_data = info.getJSONObject(i);

								if (json_data != null)
								{
									NPButtonAction nbutton = new NPButtonAction();
									nbutton.setId(json_data.getInt("ID"));
									nbutton.setName(json_data.getString("Name"));
									nbutton.setIconurl(json_data.getString("IconUrl"));
									nbutton.setActionType(json_data.getInt("ActionType"));
									nbutton.setActionUrl(json_data.getString("ActionUrl"));
									// These values come from GetUserData, which onStartCommand
									// calls before sending the request, so the decrypted account
									// and password are already set when the reply is handled.
									nbutton.setAppId(appid);
									nbutton.setUseraccount(useraccount);
									nbutton.setUserpwd(userpwd);
									nbutton.setApikey(apikey);
									ButtonList.add(nbutton);
								}
							}
						}

					}
				}
				catch (Exception ex)
				{
					Log.e(TAG, "Not json obj error " + comeStr);
				}
				Log.e(TAG, "Go set default data");
				boolean compare = false;

				// Compares the whole raw reply text, so any change in it, even field order, shows
				// the red dot until the menu is opened and the new text is saved.
				if (thistimestr.compareTo(lasttimestr) != 0)
				{
					compare = true;
				}

				// Runs on both success and parse failure, so a failed fetch still produces the
				// overlay with the offline row.
				SetUI(compare);
			}
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.e(TAG, "onCreate");
		// Static state survives between service instances in one process, so the destroyed flag
		// must be cleared for a new instance.
		isDestroyed = false;
		wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The callbacks fire for every activity of the application and are unregistered in
		// onDestroy.
		getApplication().registerActivityLifecycleCallbacks(callback);
		myService = this;
		widthpixels = getPhoneMetrics(wm)[0];
		heightpixels = getPhoneMetrics(wm)[1];
		// The short side sizes the icon, so the button keeps the same size in either orientation.
		if (widthpixels < heightpixels)
		{
			shortside = widthpixels;
			longside = heightpixels;
		}
		else
		{
			shortside = heightpixels;
			longside = widthpixels;
		}
		// Integer division happens first: a 1920-pixel height gives 480 * 3 = 1440, and 1917 gives
		// 479 * 3 = 1437.
		DefaultY = heightpixels / 4 * 3;

		NICECOUNT_Y = DefaultY;

		firstlogin = true;
	}

	//LifecycleCallbacks 是否開啟icon
	private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks()
	{

		@Override
		public void onActivityStopped(Activity activity)
		{
			LoggerE(activity.getLocalClassName() + " onActivityStopped");
		}

		@Override
		public void onActivityStarted(Activity activity)
		{
			LoggerE(activity.getLocalClassName() + " onActivityStarted");
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
												Bundle outState)
		{
			LoggerE(activity.getLocalClassName() + " onActivitySaveInstanceState");
		}

		@Override
		public void onActivityResumed(Activity activity)
		{
			LoggerE(activity.getLocalClassName() + " onActivityResumed");
			isBackGround = false;
			// rootLayout is null until SetUI has run, so an early resume only clears the flag.
			if (rootLayout != null) rootLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onActivityPaused(Activity activity)
		{
			isBackGround = true;
			LoggerE(activity.getLocalClassName() + " onActivityPaused");
			// Posted rather than run directly, so the hide happens on the handler thread after
			// this callback returns.
			backhandle.post(new HideIconRunnable());
		}

		@Override
		public void onActivityDestroyed(Activity activity)
		{
			LoggerE(activity.getLocalClassName() + " onActivityDestroyed");
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState)
		{
			LoggerE(activity.getLocalClassName() + " onActivityCreated");
		}
	};
	
	@Override
	public int onStartCommand(Intent cintent, int flags, int startId)
	{
		Log.e(TAG, "onStartCommand");
		try
		{
			// getIntExtra only throws when the intent itself is null, as on a sticky restart after
			// the process was killed; then the service stops itself.
			Country = cintent.getIntExtra("Country", 0);
		}
		catch (Exception ex)
		{
			Log.i(TAG, "Country fail");
			stopSelf();
			return super.onStartCommand(cintent, flags, startId);
		}
		SwitchCountryUrl();
		try
		{
			// A missing string extra gives null without throwing, so these catches also fire only
			// for a null intent; appid, userid and apikey may still end up null.
			appid = cintent.getStringExtra("appid");
		}
		catch (Exception ex)
		{
			Log.i(TAG, "appid fail");
			stopSelf();
			return super.onStartCommand(cintent, flags, startId);
		}
		try
		{
			userid = cintent.getStringExtra("uid");
		}
		catch (Exception ex)
		{
			Log.i(TAG, "userid fail");
			stopSelf();
			return super.onStartCommand(cintent, flags, startId);
		}
		try
		{
			apikey = cintent.getStringExtra("apikey");
		}
		catch (Exception ex)
		{
			Log.i(TAG, "apikey fail");
			stopSelf();
			return super.onStartCommand(cintent, flags, startId);
		}
		try
		{
			serverid = cintent.getStringExtra("serverid");
			// Server and role are optional and fall back to "" so the query parameters stay
			// defined.
			if (serverid == null) serverid = "";
		}
		catch (Exception ex)
		{
			serverid = "";
		}
		try
		{
			roleid = cintent.getStringExtra("roleid");
			if (roleid == null) roleid = "";
		}
		catch (Exception ex)
		{
			roleid = "";
		}
		try
		{
			// The caller may place the button; without the extra it uses the three-quarters-height
			// default.
			DefaultY = cintent.getIntExtra("DefaultY", NICECOUNT_Y);
		}
		catch (Exception ex)
		{
			DefaultY = NICECOUNT_Y;
		}

		// Once a Code 1 reply has set openiconurl, later start commands skip the fetch until
		// onDestroy clears it; a reply with any other code leaves it null, so each new start
		// fetches again.
		if (openiconurl == null)
		{
			GetUserData();
			NPToolHttpGet servetask = new NPToolHttpGet();
			servetask.sethandler(serverlisthandler);

			servetask.execute("http://service-api.widgetdata.example/api/Open/GetWidgetData?appid=" + Uri.encode(appid) + "&uid=" + Uri.encode(userid) + "&Serverid=" + Uri.encode(serverid) + "&Role=" + Uri.encode(roleid) + "&system=1");
		}

		return super.onStartCommand(cintent, flags, startId);
	}

	private void SwitchCountryUrl()
	{
		// Only Country 0 sets a login URL; other values leave AutoLoginUrl as it was, "" at first.
		if (Country == 0)
		{
			AutoLoginUrl = "http://203.0.113.10/api/MemberLogin";
		}
	}

	/**
	 * For each credential, the app's own preference is tried first, then a system setting of the
	 * same name; the value is URL-decoded, Base64-decoded and AES-decrypted. Separate try blocks
	 * mean a failed password leaves the account unaffected, and any failure leaves that field
	 * unchanged.
	 */
	private void GetUserData()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(NPToolListService.this);
		String pwd = settings.getString(successpassword, "");
		try
		{
			if (pwd.compareTo("") == 0) pwd = Settings.System.getString(getContentResolver(), "password");
			if (pwd == null) pwd = "";
			String pwd2decode = java.net.URLDecoder.decode(pwd, "utf-8");

			userpwd = decrypt(pwd2decode, "AES_KEY_PLACEHOLDER");
		}
		catch (Exception ex)
		{
		}

		String user = settings.getString(successaccount, "");

		try
		{
			if (user.compareTo("") == 0) user = Settings.System.getString(getContentResolver(), "account");
			if (user == null) user = "";

			String user2decode = java.net.URLDecoder.decode(user, "utf-8");
			useraccount = decrypt(user2decode, "AES_KEY_PLACEHOLDER"); //解開信箱 密碼

		}
		catch (Exception ex)
		{

		}

	}

	private static final String aesEncryptionAlgorithm = "AES";

	private static final String cipherTransformation = "AES/CBC/PKCS5Padding";

	private static final String characterEncoding = "UTF-8";

	/**
	 * Forces a 16-byte AES-128 key: a 10-byte key string is padded with six zero bytes, and a
	 * 20-byte one is cut to its first 16.
	 */
	private static byte[] getKeyBytes(final String key) throws UnsupportedEncodingException
	{
		byte[] keyBytes = new byte[16];
		byte[] parameterKeyBytes = key.getBytes(characterEncoding);
		System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
		return keyBytes;
	}

	private static String decrypt(String value, String aesKey) throws Exception
	{
		byte[] valueByte = Base64.decode(value, Base64.DEFAULT);
		byte[] bytes = getKeyBytes(aesKey);
		// The same 16 bytes serve as both key and IV, so stored values decrypt only if they were
		// encrypted with that same pairing.
		byte[] values = decrypt(valueByte, bytes, bytes);
		String result = new String(values, characterEncoding);
		return result;
	}

	public static byte[] decrypt(byte[] value, byte[] secretKeyBytes, final byte[] initializationVectorBytes) throws NoSuchAlgorithmException,
																											 NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
																											 BadPaddingException
	{
		final Cipher cipher = Cipher.getInstance(cipherTransformation);
		final SecretKeySpec secretKey = new SecretKeySpec(secretKeyBytes, aesEncryptionAlgorithm);
		final IvParameterSpec ivParameterSpec = new IvParameterSpec(initializationVectorBytes);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
		// A wrong key or corrupted input usually ends in BadPaddingException here, which
		// GetUserData catches.
		final byte[] decryptedData = cipher.doFinal(value);
		return decryptedData;
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		if (callback != null)
		{
			getApplication().unregisterActivityLifecycleCallbacks(callback);
		}
		if (rootLayout != null)
		{
			// rootLayout is non-null only after SetUI added it to the window manager, so removal
			// matches a prior addView.
			wm.removeView(rootLayout);
		}

		// Clearing the URL makes the next onStartCommand fetch the configuration again.
		openiconurl = null;

		rootLayout = null;
		isDestroyed = true;
		super.onDestroy();
	}

	//Config changed
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Re-reads the screen size after rotation and snaps the button to the nearest side. For
		// example, going from 1080 to 1920 wide with a 140-pixel button at x 940 moves it to 1920
		// - 140 = 1780, while x below 140 stays at 0.
		widthpixels = getPhoneMetrics(wm)[0];
		heightpixels = getPhoneMetrics(wm)[1];

		if (widthpixels < heightpixels)
		{
			shortside = widthpixels;
			longside = heightpixels;
		}
		else
		{
			shortside = heightpixels;
			longside = widthpixels;
		}

		if (BtnMenu != null)
		{
			// params is created in the same SetUI block as BtnMenu, so it is set whenever BtnMenu
			// is.
			if (params.x < BtnMenu.getWidth())
			{
				params.x = 0;
			}
			else
			{
				params.x = widthpixels - BtnMenu.getWidth();
			}
			// y is only pulled back when it lies beyond the new height; otherwise the vertical
			// position is kept.
			if (params.y > heightpixels)
			{
				params.y = heightpixels - BtnMenu.getHeight();
			}
		}

		if (wm != null && rootLayout != null && params != null) wm.updateViewLayout(rootLayout, params);
		super.onConfigurationChanged(newConfig);
	}

	//回傳寬與高 length 2
	public static int[] getPhoneMetrics(WindowManager mWM)
	{
		DisplayMetrics metric = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(metric);
		int[] result = {metric.widthPixels, metric.heightPixels};
		return result;
	}

	public static int[] getwidthAndHeightOnCreate(View view)
	{
		// UNSPECIFIED specs let the view report its natural size before it has been laid out.
		int width = View.MeasureSpec.makeMeasureSpec(0,
													 View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
													  View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		int getHeight = view.getMeasuredHeight();
		int getWidth = view.getMeasuredWidth();
		int[] widthAndHeight = {getWidth, getHeight};
		return widthAndHeight;
	}

	//抓到需要等比例縮放的長與比例
	private int CountwidthByHeight(int origheight, int needheight, int origwidth)
	{
		int needwidth = 0;
		double scale = (double)needheight / origheight;
		needwidth = (int)(origwidth * scale);
		return needwidth;
	}

	//回傳相等比例和高
	private DrawableObjects CountScaleByHeight(Drawable draw, int needheight)
	{
		int origheight = 0, origwidth = 0;
		DrawableObjects objects = new DrawableObjects();

		origheight = draw.getMinimumHeight();
		origwidth = draw.getMinimumWidth();

		objects.setDraw(draw);

		double scale = (double)needheight / origheight;

		objects.setHeight((int)(origheight * scale));

		objects.setWidth((int)(origwidth * scale));
		return objects;
	}

	//下載開啟、關閉與右側圖示
	private void RefreshView()
	{
		// Needs all three URLs, which only a Code 1 reply sets; each image is a separate task, and
		// onPostExecute reads its kind from the task's type.
		if (openiconurl != null && closeiconurl != null && righticonurl != null)
		{
			new LoadImage().execute(openiconurl);
			new LoadImage().execute(closeiconurl);
			new LoadImage().execute(righticonurl);
		}

	}

	/**
	 * Dims the button to half opacity; touching it resets alpha to 1.0 on ACTION_DOWN.
	 */
	private Handler AlphaToHalf = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (menu != null)
			{
				menu.setAlpha(0.5f);
			}

		}
	};

	private void SetMenuToHalfAlpha()
	{
		if (countdown == null)
		{

			countdown = new CountDownTimer(10000, 1000)
			{
				public void onFinish()
				{
					// If the menu is open when the 10 seconds end, the button is not dimmed.
					if (isMenu == false)
					{
						AlphaToHalf.sendEmptyMessage(1);
					}
				}

				public void onTick(long millisUntilFinished)
				{

				}

			}.start();
		}
		else
		{
			countdown.cancel();
			countdown.start();
		}
	}

	public void SetUI(boolean showReddot)
	{
		// With a short side of 1080, iconsize is 140 and listlimit is 111, so list items get a top
		// margin of (140 - 111) / 2 = 14.
		iconsize = (int)(shortside * 0.13);
		listlimit = (int)(iconsize * 0.7941176470588235);

		Log.i(TAG, "setui");

		boolean update = false;

		// A second call only re-applies params; the list, red dot and icons built on the first
		// call are kept, so later replies do not rebuild the buttons.
		if (rootLayout != null) update = true;

		if (update == false)
		{
			Log.i(TAG, "update no");

			rootLayout = new FrameLayout(NPToolListService.this);

			rootLayout.setId(101);

			rootparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			rootLayout.setLayoutParams(rootparams);

			ListMenu = null;

			ListMenu = new LinearLayout(NPToolListService.this);

			LinearLayout.LayoutParams HIDElisparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																				   iconsize);

			ListMenu.setId(102);

			ListMenu.setLayoutParams(HIDElisparam);

			ListMenu.setOrientation(LinearLayout.HORIZONTAL);

			// Hidden until SetMenuShow(true) makes it visible.
			ListMenu.setVisibility(View.GONE);

			rootLayout.addView(ListMenu);

			//控制BtnMenu與ListMenu

			MenuControl = null;

			MenuControl = new LinearLayout(NPToolListService.this);

			LinearLayout.LayoutParams ControlParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, iconsize);

			MenuControl.setId(103);

			MenuControl.setLayoutParams(ControlParam);

			// Added after ListMenu, so the button draws above the list's first slot.
			rootLayout.addView(MenuControl);

			RedDot = null;

			RedDot = new ImageView(NPToolListService.this);

			RelativeLayout.LayoutParams reddotparam = new RelativeLayout.LayoutParams(iconsize / 4, iconsize / 4);

			// Quarter-size dot in the top-right corner of the button: iconsize 140 gives 35 pixels
			// at left margin 105.
			reddotparam.leftMargin = iconsize - iconsize / 4;

			RedDot.setLayoutParams(reddotparam);

			RedDot.setScaleType(ImageView.ScaleType.FIT_XY);

			if (showReddot == false)
			{
				RedDot.setVisibility(View.INVISIBLE);
			}
			else
			{
				RedDot.setVisibility(View.VISIBLE);
			}

			RedDot.setBackgroundDrawable(new BitmapDrawable(getResources(), 
															NPToolListImage.GetImage(NPToolListImage.ListImage.reddotimg)));

			RedDot.setId(110);

			//background

			BtnMenu = null;

			BtnMenu = new RelativeLayout(NPToolListService.this);

			RelativeLayout.LayoutParams BtnParam = new RelativeLayout.LayoutParams(iconsize, iconsize);

			BtnMenu.setLayoutParams(BtnParam);

			BtnMenu.setId(105);

			MenuControl.addView(BtnMenu);
			//Menu拋上去

			menu = null;
			menu = new ImageButton(NPToolListService.this);

			// Downloads start now, but their results are delivered later on the main thread, by
			// which time the menu button below exists.
			RefreshView();

			menu.setBackgroundDrawable(new BitmapDrawable(getResources(),
														  NPToolListImage.GetImage(NPToolListImage.ListImage.bananaclosebtn)));

			menu_params = new LinearLayout.LayoutParams(iconsize, iconsize);

			menu.setScaleType(ImageView.ScaleType.FIT_XY);

			menu.setLayoutParams(menu_params);

			menu.setOnTouchListener(TouchListen);

			menu.setId(106);

			BtnMenu.addView(menu);

			BtnMenu.addView(RedDot);

			// When a close-icon URL is known, the button stays hidden until LoadImage reports that
			// icon, success or failure; otherwise the built-in icon shows at once and the fade
			// timer starts.
			if (closeiconurl != null)
			{
				menu.setVisibility(View.INVISIBLE);
			}
			else
			{
				SetMenuToHalfAlpha();
			}

			setClickList((iconsize - listlimit) / 2, listlimit, iconsize);

			params = new WindowManager.LayoutParams();

			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

			// The window type depends on the API level: application overlay from Android O on,
			// toast type before that.
			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
			params.format = PixelFormat.RGBA_8888;

			// Not focusable, so keys go to the app below; not touch-modal, so touches outside the
			// overlay pass through.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			params.width = WindowManager.LayoutParams.WRAP_CONTENT;

			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// Top-left gravity makes params.x and y absolute pixel offsets, which dragging and
			// edge snapping rely on.
			params.gravity = Gravity.LEFT | Gravity.TOP;

			params.y = DefaultY;

		}

		if (update)
		{
			wm.updateViewLayout(rootLayout, params);
		}
		else
		{
			wm.addView(rootLayout, params);
			Log.i("tag", "add view");
		}
	}

	private void setClickListOffline(int topMargin, int maxheight, int imageHeight)
	{

		// Widths for the error and closing images from base proportions 178:135 and 60:135 at the
		// list height; for a height of 111 these are 146 and 49.
		int min = CountwidthByHeight(135, maxheight, 178);
		int last = CountwidthByHeight(135, maxheight, 60);

		FirstImg = null;
		FirstImg = new ImageView(NPToolListService.this);

		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(iconsize, iconsize);

		FirstImg.setId(104);
		FirstImg.setBackgroundDrawable(new BitmapDrawable(getResources(),
														  NPToolListImage.GetImage(NPToolListImage.ListImage.bananaopenbtn)));
		FirstImg.setScaleType(ImageView.ScaleType.FIT_XY);
		FirstImg.setLayoutParams(parm);

		ListMenu.addView(FirstImg);

		FirstImg.setVisibility(View.INVISIBLE);

		ImageView ErrorView = new ImageView(NPToolListService.this);

		parm = new LinearLayout.LayoutParams(min, maxheight);

		ErrorView.setId(1001);

		ErrorView.setBackgroundDrawable(new BitmapDrawable(getResources(), 
														   NPToolListImage.GetImage(NPToolListImage.ListImage.Connectionerror)));

		// Centres the shorter images vertically within the icon-height row.
		parm.topMargin = (iconsize - maxheight) / 2;

		ErrorView.setLayoutParams(parm);

		ErrorView.setScaleType(ImageView.ScaleType.FIT_XY);

		ListMenu.addView(ErrorView);

		LastImg = null;

		LastImg = new ImageView(NPToolListService.this);

		parm = new LinearLayout.LayoutParams(last, maxheight);

		LastImg.setId(109);

		LastImg.setBackgroundDrawable(new BitmapDrawable(getResources(),
														 NPToolListImage.GetImage(NPToolListImage.ListImage.lastimg)));

		parm.topMargin = (iconsize - maxheight) / 2;

		LastImg.setLayoutParams(parm);

		LastImg.setScaleType(ImageView.ScaleType.FIT_XY);

		ListMenu.addView(LastImg);

	}

	private void setClickList(int topMargin, int maxheight, int imageHeight)
	{
		// Clears earlier children so a repeated call does not append a second set.
		if (ListMenu.getChildCount() != 0)
		{
			ListMenu.removeAllViews();
			Log.i("tag", "remove all views");
		}

		if (ButtonList.isEmpty())
		{
			setClickListOffline(topMargin, maxheight, imageHeight);
			return;
		}

		FirstImg = null;
		FirstImg = new ImageView(NPToolListService.this);

		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(iconsize, iconsize);

		FirstImg.setId(104);
		FirstImg.setBackgroundDrawable(new BitmapDrawable(getResources(),
														  NPToolListImage.GetImage(NPToolListImage.ListImage.bananaopenbtn)));
		FirstImg.setScaleType(ImageView.ScaleType.FIT_XY);
		FirstImg.setLayoutParams(parm);

		ListMenu.addView(FirstImg);

		FirstImg.setVisibility(View.INVISIBLE);

		for (int i = 0; i < ButtonList.size(); i++)
		{
			// Each button receives menuHideHandler so that activating it can collapse the menu.
			NPToolImageButton myimgbtn = new NPToolImageButton(NPToolListService.this, topMargin, maxheight, imageHeight,
															   ButtonList.get(i), menuHideHandler);

			ListMenu.addView(myimgbtn);
		}

	}

	/**
	 * Swaps the button icon between its open and closed images, using the downloaded bitmap scaled
	 * to an iconsize square when there is one, and shows or hides the list row.
	 */
	private void SetMenuShow(boolean show)
	{

		if (show)
		{
			// Opening while the red dot shows saves the current reply, so the dot stays off on
			// later launches until the reply changes.
			if (RedDot.getVisibility() == View.VISIBLE)
			{
				RedDot.setVisibility(View.INVISIBLE);
				SetlastTimeString();
			}

			if (openiconbitmap != null)
			{
				Bitmap bitmap = Bitmap.createScaledBitmap(openiconbitmap, iconsize, iconsize, true);
				BitmapDrawable draw = new BitmapDrawable(bitmap);
				menu.setBackgroundDrawable(draw);
			}
			else
			{
				menu.setBackgroundDrawable(new BitmapDrawable(getResources(), 
															  NPToolListImage.GetImage(NPToolListImage.ListImage.bananaopenbtn)));
			}
			Log.e("tag", "Show menu view");
			ListMenu.setVisibility(View.VISIBLE);
			// Re-applies the window params so the overlay is laid out again with the list now
			// visible.
			wm.updateViewLayout(rootLayout, params);
		}
		else
		{

			if (closeiconbitmap != null)
			{
				Bitmap bitmap = Bitmap.createScaledBitmap(closeiconbitmap, iconsize, iconsize, true);
				BitmapDrawable draw = new BitmapDrawable(bitmap);
				menu.setBackgroundDrawable(draw);
			}
			else
			{
				menu.setBackgroundDrawable(new BitmapDrawable(getResources(),
															  NPToolListImage.GetImage(NPToolListImage.ListImage.bananaclosebtn)));
			}

			Log.e("tag", "Hide menu view");
			ListMenu.setVisibility(View.GONE);

		}
	}

	/**
	 * Drag state lives in the listener's fields across events; it handles only the button with id
	 * 106.
	 */
	private View.OnTouchListener TouchListen = new View.OnTouchListener()
	{
		int lastX, lastY;

		int paramX, paramY;

		boolean usedup = false;

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (view.getId())
			{
				//content
				case 106:
				{
					int action = event.getAction();
					switch (action)
					{
						case MotionEvent.ACTION_DOWN:
							if (BtnMenu.isFocusableInTouchMode())
							{

							}
							// Raw screen coordinates and the window position are captured at
							// touch-down, so each move is computed from this start and errors do
							// not accumulate.
							lastX = (int)event.getRawX();
							lastY = (int)event.getRawY();
							LoggerI("pos lastX " + lastX);
							LoggerI("pos lastY " + lastY);
							paramX = params.x;
							paramY = params.y;
							menu.setAlpha(1.0f);
							break;
						case MotionEvent.ACTION_UP:
							//畫面點擊觸發的選單
							boolean start = false;
							int half = widthpixels / 2;

							// A tap means moving under 15 pixels on both axes; for example, down
							// at (100,500) and up at (110,508) opens a closed menu.
							if (Math.abs(lastX - event.getRawX()) < 15 && Math.abs(lastY - event.getRawY()) < 15 && !isMenu)
							{
								isMenu = true;
								SetMenuShow(true);
								start = true;
							}

							// When the menu was already open, any release, tap or drag, closes it.
							if (isMenu && !start)
							{
								SetMenuShow(false);
								isMenu = false;
							}

							//貼齊左右邊
							if (params.x < half)
							{
								params.x = 0;
								wm.updateViewLayout(rootLayout, params);
							}
							else
							{
								params.x = widthpixels - BtnMenu.getWidth();
								wm.updateViewLayout(rootLayout, params);
							}

							// Each release restarts the 10-second fade.
							SetMenuToHalfAlpha();
						break;
						case MotionEvent.ACTION_MOVE:
							//選單開啟時不可拖曳
							if (!isMenu)
							{
								int dx = (int)event.getRawX() - lastX;
								int dy = (int)event.getRawY() - lastY;
								params.x = paramX + dx;
								params.y = paramY + dy;

								wm.updateViewLayout(rootLayout, params);
							}
						break;
					}
				}
				// Case 106 has no break of its own and falls through to this break.
				default:
				break;
			}
			// Returning false lets the ImageButton also handle the event itself.
			return false;
		}

	};

	//asyncTask類型 傳輸網址取得資料(圖片)
	private class LoadImage extends AsyncTask<String, String, Bitmap>
	{
		/**
		 * Tells onPostExecute which icon this task loaded; it stays -1 when the URL matches none
		 * or an open or right download fails before type is set.
		 */
		int type = -1;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... args)
		{
			Bitmap bitmap = null;
			try
			{
				// The URL is matched against the stored URLs to pick the icon kind; any exception,
				// a network failure included, is caught and yields null.
				if (args[0].compareTo(openiconurl) == 0)
				{
					bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
					openiconbitmap = bitmap;
					type = 0;
					return openiconbitmap;
				}
				else if (args[0].compareTo(closeiconurl) == 0)
				{
					// type is set before downloading here, unlike the other two branches, so a
					// failed close-icon download still reaches onPostExecute as type 1 and the
					// hidden button is shown.
					type = 1;
					bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
					closeiconbitmap = bitmap;
					return closeiconbitmap;
				}
				else if (args[0].compareTo(righticonurl) == 0)
				{
					bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
					righticonbitmap = bitmap;
					type = 2;
					return righticonbitmap;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap usemap)
		{
			if (usemap != null)
			{
				switch (type)
				{
					case 0:
						openiconbitmap = usemap;
						break;
					case 1:
						closeiconbitmap = usemap;

						// The close icon is the button's resting image, so it is scaled to an
						// iconsize square, the button is shown and the fade timer starts.
						Bitmap bitmap = Bitmap.createScaledBitmap(usemap, iconsize, iconsize, true);
						BitmapDrawable draw = new BitmapDrawable(bitmap);
						menu.setBackgroundDrawable(draw);
						menu.setVisibility(View.VISIBLE);
						SetMenuToHalfAlpha();
						break;
					case 2:
						righticonbitmap = usemap;

						LastImg = null;
						// Builds a closing image sized 60:135 at the list height, 49 by 111 for a
						// height of 111, and appends it after the buttons already in ListMenu.
						LastImg = new ImageView(myService);

						int last = CountwidthByHeight(135, listlimit, 60);

						LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(last, listlimit);

						LastImg.setId(109);

						if (righticonbitmap != null)
						{
							Bitmap lastimg = Bitmap.createScaledBitmap(righticonbitmap, last, listlimit, true);

							BitmapDrawable lastdraw = new BitmapDrawable(lastimg);

							LastImg.setBackgroundDrawable(lastdraw);
						}
						else
						{
							LastImg.setBackgroundDrawable(new BitmapDrawable(getResources(),
																			 NPToolListImage.GetImage(NPToolListImage.ListImage.lastimg)));
						}

						parm.topMargin = (iconsize - listlimit) / 2;

						// setMargins applies the same top margin again and sets the other margins
						// to zero.
						parm.setMargins(0, (iconsize - listlimit) / 2, 0, 0);

						LastImg.setLayoutParams(parm);

						LastImg.setScaleType(ImageView.ScaleType.FIT_XY);

						ListMenu.addView(LastImg);
						break;
				}

			}
			else
			{
				// Without a close icon the button keeps the built-in image set in SetUI, but it
				// must still be made visible.
				if (type == 1) menu.setVisibility(View.VISIBLE); //如果沒有獲得圖片顯示 Menu
			}
		}
	}

}
