/*
 * Builds a three-level announcement board entirely in code, inside a fragment sized from banner
 * dimensions passed as arguments. onCreateView registers listeners on one shared
 * ToolListHttpClient, requests the main list and returns a frame that shows only a spinner. The
 * HTTP callback parses the JSON into NPBoardData lists, and refreshView then replaces the spinner
 * with a swipe-to-refresh scrolling list. Tapping a row does one of three things: it asks before
 * opening the URL in another app, stacks a WebView layer (3), or stacks a second list layer (2)
 * and requests its entries. currentBoardLayer and prevBoardLayer track the top overlay, and the
 * back button removes it and re-enables the list underneath; layer views are kept in fields and
 * reused, so each field must be nulled when its layer closes.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPBoardData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolCustomDialog;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPBoardFragment extends Fragment {
	private String TAG = "ToollistBoard";
	/**
	 * Context for every view, the HTTP client and the tracking events; it is set in onAttach
	 * before onCreateView needs it.
	 */
	private Activity mAct;
	/**
	 * Root view returned by onCreateView. Each layer's base RelativeLayout is added to it in turn,
	 * so a later layer covers the earlier ones.
	 */
	private FrameLayout baseFragmentLayout = null;
	/**
	 * Holds the layer-1 spinner and then the swipe list. The HTTP callback treats a non-null value
	 * as a sign that the main page can still take a response.
	 */
	private RelativeLayout baseLodingRelativeLayout = null;
	/**
	 * Layer-2 counterpart of baseLodingRelativeLayout; second-page responses are dropped while it
	 * is null.
	 */
	private RelativeLayout baseLodingContentRelativeLayout = null;
	private RelativeLayout baseLodingWebviewRelativeLayout = null;
	/**
	 * Main-page entries sorted by Sort. Layer 2 also reads it, to re-request its page on refresh
	 * and to size row text.
	 */
	private List<NPBoardData> npBoardDataList = null;
	private List<NPBoardData> npBoardContentDataList = null;
	private ProgressBar progressBar = null;
	private WebView mWebView = null;
	private NPToolCustomDialog npToolCustomDialog = null;
	/**
	 * Title of the tapped row, shown in the header of layers 2 and 3.
	 */
	private String contentTitle = "";
	/**
	 * Header text of layer 1, taken from the fragment arguments.
	 */
	private String boardTitle = "";
	/**
	 * 1 is the main list, 2 the second page and 3 the web page; it stays -1 until initFragmentUI
	 * first runs.
	 */
	private int currentBoardLayer = -1;
	/**
	 * Layer that opened the web page. The back button returns to it, and it decides whether
	 * boardIndex or boardIndexSecond picks the URL.
	 */
	private int prevBoardLayer = -1;
	/**
	 * True from a swipe gesture until its response has been drawn. It tells the parse methods to
	 * discard the old swipe layout, and tells refreshView that no spinner is present.
	 */
	private boolean isRefresh = false;
	/**
	 * Banner sizes and orientation from the arguments; nearly every pixel size below is a fraction
	 * of one of them.
	 */
	private int bannerWidth;
	private int bannerHeight;
	private int npToolListOrientation;
	private RelativeLayout baseRelativeLayout = null;
	private RelativeLayout baseContentRelativeLayout = null;
	private RelativeLayout baseWebViewRelativeLayout = null;
	/**
	 * List containers whose rows can be made unclickable while a dialog or an upper layer is open.
	 */
	private NPChildClickableLinearLayout firstBoardContentLinearLayout = null;
	private NPChildClickableLinearLayout secondBoardContentLinearLayout = null;
	/**
	 * Position of the last tapped row in the main list, used to load its URL and to re-request the
	 * second page.
	 */
	private int boardIndex = -1;
	/**
	 * Position of the last tapped row on the second page, used when the web page was opened from
	 * layer 2.
	 */
	private int boardIndexSecond = -1;
	/**
	 * The list that refreshView drew last. Row click handlers read this field when clicked, so it
	 * must match the list that is on screen.
	 */
	private List<NPBoardData> npBoardContentData = null;
	private ToolListHttpClient toollistHttpclient;
	private SwipeRefreshLayout swipeRefreshLayout = null;
	private SwipeRefreshLayout swipeRefreshContentLayout = null;

	/**
	 * From API 23 this overload receives the attaching context; mAct is set only if that context
	 * is an Activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mAct = (Activity) context;
		}
	}

	/**
	 * Before API 23 only this overload is delivered, so the SDK check leaves later releases to the
	 * Context overload.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mAct = activity;
		}
	}

	/**
	 * Without arguments the banner sizes stay 0 and boardTitle stays empty, so every layout gets a
	 * zero size.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			bannerWidth = getArguments().getInt("bannerWidth");
			bannerHeight = getArguments().getInt("bannerHeight");
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			boardTitle = getArguments().getString("9sGroup");
		}
	}

	/**
	 * Both listeners are registered before the main-page request goes out, so the board callback
	 * already exists when the response arrives. The returned frame shows only a spinner until
	 * processBoardJsonData fills it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createMailIsReadHttpClient();
		createBoardHttpClient();
		aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
		return initFragmentUI(1);
	}

	/**
	 * All board requests pass through the shared client. boardIndex is the server-side Index of a
	 * board for the second page, or -1 for the main page.
	 */
	private void aldaTiaToollistApiConnection(ToolListCommandType apitype, int boardIndex) {
		toollistHttpclient.toolListHttpConnection(mAct, apitype, boardIndex, "");
	}

	/**
	 * Creates the shared client if it is absent, registers the mail-check listener and sends the
	 * request at once. Code 1 stores the result, -99 is ignored and any other code is only logged.
	 */
	public void createMailIsReadHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
			@Override
			public void onEvent(int code, String message, String data, int commandType) {
				switch (code) {
				case 1:
					processMailIsCheckJsonData(data, commandType);
					break;
				case -99:
					// server error: nothing to do
					break;
				default:
					Log.d(TAG, "callback code default");
					break;
				}
			}
		});
		toollistHttpclient.getMailIsCheckData();
	}

	/**
	 * Copies isRead from the first element of ResultObj into the static NPToolListActivity.isRead.
	 * A parse failure is only logged and leaves the static field unchanged.
	 */
	private static void processMailIsCheckJsonData(String result, int commandtype) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			NPToolListActivity.isRead = json.getJSONArray("ResultObj").getJSONObject(0).getString("isRead");
			Log.i("ToolClient", "isRead num = " + NPToolListActivity.isRead);
		} catch (Exception e) {
			Log.d("ToolClient", e.toString());
		}
	}

	/**
	 * Uses the client that createMailIsReadHttpClient may already have made, so both listeners sit
	 * on one instance.
	 */
	private void createBoardHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setBoardHttpListener(new ToolListHttpClient.OnBoardHttpListener() {
			@Override
			public void onEvent(int code, String message, String data, int commandType) {
				switch (code) {
				case 1:
					// commandType routes the response to the main list (layer 1) while the view is
					// there, or to the second page (layer 2) while that is still open. Any other
					// code is only logged,
					// and the spinner or refresh indicator is left as it is.
					if (commandType == ToolListCommandType.GetAnnouncementListMainPage.getIntValue()
							&& baseLodingRelativeLayout != null) {
						// The raw main-page response goes to LocalData.savetestjson before it is
						// parsed.
						LocalData.savetestjson(mAct, data);
						processBoardJsonData(data, commandType);
					} else if (commandType == ToolListCommandType.GetAnnouncementListSecondPage.getIntValue()
							&& baseLodingContentRelativeLayout != null) {
						processBoardContentJsonData(data, commandType);
					}
					break;
				default:
					Log.d(TAG, "callback code default");
					break;
				}
			}
		});
	}

	/**
	 * Starts a fresh list on each call, so a refresh replaces the old entries rather than
	 * appending to them. Numbers arrive as strings and are converted with Integer.parseInt.
	 */
	private void processBoardJsonData(String result, int commandtype) {
		npBoardDataList = null;
		npBoardDataList = new ArrayList<NPBoardData>();
		try {
			JSONObject json = new JSONObject(result);
			// LogDate is passed on before the entries are parsed; a bad LogDate throws, and the
			// list stays empty.
			checkUpdateLogdate(Integer.parseInt(json.getString("LogDate")));
			JSONArray dataArray = new JSONArray(json.getString("Data"));
			for (int i = 0; i < dataArray.length(); i++) {
				NPBoardData npBoardData = new NPBoardData();
				npBoardData.setBoardIndex(Integer.parseInt(dataArray.getJSONObject(i).getString("Index")));
				npBoardData.setBoardTitle(dataArray.getJSONObject(i).getString("Title"));
				npBoardData.setBoardType(dataArray.getJSONObject(i).getString("Type"));
				npBoardData.setBoardNewPost(Integer.parseInt(dataArray.getJSONObject(i).getString("NewPost")));
				npBoardData.setBoardUrl(dataArray.getJSONObject(i).getString("Url"));
				npBoardData.setBoardSort(Integer.parseInt(dataArray.getJSONObject(i).getString("Sort")));
				npBoardDataList.add(npBoardData);
			}
			// Ascending by Sort, e.g. Sort values 3, 1, 2 display in the order 1, 2, 3.
			Collections.sort(npBoardDataList, new Comparator<NPBoardData>() {
				public int compare(NPBoardData a1, NPBoardData a2) {
					return a1.getBoardSort() - a2.getBoardSort();
				}
			});
		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
		}
		// After a swipe, the old swipe layout and everything in the loading container are
		// discarded, so refreshView builds them from scratch.
		if (isRefresh) {
			Log.d(TAG, "setRefreshing(false)");
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.removeAllViews();
			swipeRefreshLayout = null;
			baseLodingRelativeLayout.removeAllViews();
		}
		refreshView(1);
	}

	/**
	 * Mirrors processBoardJsonData for the second page, reading numbers with getInt; org.json also
	 * accepts numeric strings there.
	 */
	private void processBoardContentJsonData(String result, int commandtype) {
		npBoardContentDataList = null;
		npBoardContentDataList = new ArrayList<NPBoardData>();
		try {
			JSONObject json = new JSONObject(result);
			checkUpdateLogdate(json.getInt("LogDate"));
			JSONArray dataArray = new JSONArray(json.getString("Data"));
			for (int i = 0; i < dataArray.length(); i++) {
				NPBoardData npBoardData = new NPBoardData();
				npBoardData.setBoardIndex(dataArray.getJSONObject(i).getInt("Index"));
				npBoardData.setBoardTitle(dataArray.getJSONObject(i).getString("Title"));
				npBoardData.setBoardType(dataArray.getJSONObject(i).getString("Type"));
				npBoardData.setBoardNewPost(dataArray.getJSONObject(i).getInt("NewPost"));
				npBoardData.setBoardUrl(dataArray.getJSONObject(i).getString("Url"));
				npBoardContentDataList.add(npBoardData);
			}
			Collections.sort(npBoardContentDataList, new Comparator<NPBoardData>() {
				public int compare(NPBoardData a1, NPBoardData a2) {
					return a1.getBoardSort() - a2.getBoardSort();
				}
			});

		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
		}

		// The same teardown as for the main page, applied to the layer-2 containers.
		if (isRefresh) {
			swipeRefreshContentLayout.setRefreshing(false);
			swipeRefreshContentLayout.removeAllViews();
			swipeRefreshContentLayout = null;
			baseLodingContentRelativeLayout.removeAllViews();
		}
		refreshView(2);
	}

	/**
	 * Builds the header and empty body of one layer and stacks it on baseFragmentLayout. Layer 3
	 * also creates the WebView and loads the chosen URL. The root is returned, which only
	 * onCreateView uses.
	 */
	private View initFragmentUI(int boardlayer) {
		Log.d(TAG, "currentBoardLayer = " + boardlayer);
		currentBoardLayer = boardlayer;

		if (currentBoardLayer == 1) {
			if (baseFragmentLayout == null) {
				baseFragmentLayout = new FrameLayout(mAct);
			}
			// Only layer 1 sizes the root frame; later layers reuse it.
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
			baseFragmentLayout.setLayoutParams(layoutParam);
		}

		if (currentBoardLayer == 1) {
			if (baseRelativeLayout == null) {
				baseRelativeLayout = new RelativeLayout(mAct);
			}
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
			baseRelativeLayout.setLayoutParams(layoutParam);
			baseRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
			baseFragmentLayout.addView(baseRelativeLayout);
		} else if (currentBoardLayer == 2) {
			if (baseContentRelativeLayout == null) {
				baseContentRelativeLayout = new RelativeLayout(mAct);
			}
			// Layer 2 gets a generated id each time it is built.
			baseContentRelativeLayout.setId(RelativeLayout.generateViewId());
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
			baseContentRelativeLayout.setLayoutParams(layoutParam);
			baseContentRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
			baseFragmentLayout.addView(baseContentRelativeLayout);
		} else if (currentBoardLayer == 3) {
			if (baseWebViewRelativeLayout == null) {
				baseWebViewRelativeLayout = new RelativeLayout(mAct);
			}
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
			baseWebViewRelativeLayout.setLayoutParams(layoutParam);
			baseWebViewRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
			baseFragmentLayout.addView(baseWebViewRelativeLayout);
		}

		LinearLayout contentLayout = new LinearLayout(mAct);
		// The content column is 9/10 of the banner width and centred, e.g. width 1000 gives 1000 -
		// 100 = 900 px.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerWidth - (bannerWidth / 10), bannerHeight);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(layoutParam);
		contentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if (currentBoardLayer == 1) {
			baseRelativeLayout.addView(contentLayout);
		} else if (currentBoardLayer == 2) {
			baseContentRelativeLayout.addView(contentLayout);
		} else if (currentBoardLayer == 3) {
			baseWebViewRelativeLayout.addView(contentLayout);
		}

		RelativeLayout titleLayout = new RelativeLayout(mAct);
		titleLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "bg"));
		RelativeLayout.LayoutParams titleLayoutParam = null;
		// Landscape sizes from the height and portrait from the width. The title bar is 2/11 of
		// that side, e.g. 1100 → 200px. Only these two are handled; any other value leaves the
		// params null.
		if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) { // Horizontal
			titleLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight * 2 / 11);
		} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) { // Vertical
			titleLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerWidth * 2 / 11);
		}
		titleLayout.setLayoutParams(titleLayoutParam);
		contentLayout.addView(titleLayout);

		// Only the overlay layers get a back button; layer 1 has nothing beneath it.
		if (currentBoardLayer == 2 || currentBoardLayer == 3) {
			final ImageButton backImageButton = new ImageButton(mAct);
			backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
			RelativeLayout.LayoutParams backImageButtonLayoutParam = null;
			if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) { // Horizontal
				// The square back button is 2/23 of the height in landscape, e.g. 1150 px gives
				// 100 px.
				backImageButtonLayoutParam = new RelativeLayout.LayoutParams(bannerHeight * 2 / 23, bannerHeight * 2 / 23);
			} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) { // Vertical
				backImageButtonLayoutParam = new RelativeLayout.LayoutParams(bannerWidth * 2 / 23, bannerWidth * 2 / 23);
			}
			backImageButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backImageButtonLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			backImageButton.setLayoutParams(backImageButtonLayoutParam);
			// Reads currentBoardLayer when clicked, not when built, so it closes whichever overlay
			// is on top at that moment.
			backImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentBoardLayer == 2) {
						// Main-list rows were disabled when the row that opened this page was
						// tapped; they are re-enabled here.
						firstBoardContentLinearLayout.setChildClickable(true);
						if (baseContentRelativeLayout != null) {
							baseFragmentLayout.removeView(baseContentRelativeLayout);
							if (baseContentRelativeLayout != null) {
								baseContentRelativeLayout.removeAllViews();
								// Nulling these fields makes the next initFragmentUI(2) create new
								// containers, not re-add ones already detached.
								baseContentRelativeLayout = null;
							}
							if (baseLodingContentRelativeLayout != null) {
								baseLodingContentRelativeLayout.removeAllViews();
								baseLodingContentRelativeLayout = null;
							}
							if (swipeRefreshContentLayout != null) {
								swipeRefreshContentLayout.removeAllViews();
								swipeRefreshContentLayout = null;
							}
						}
						// Main-list click handlers index into npBoardContentData, so it must point
						// at the main list again.
						npBoardContentData = npBoardDataList;
						currentBoardLayer = 1;
					} else if (currentBoardLayer == 3) {
						if (prevBoardLayer == 1) {
							// Re-enables the list that opened the web page.
							firstBoardContentLinearLayout.setChildClickable(true);
						} else if (prevBoardLayer == 2) {
							secondBoardContentLinearLayout.setChildClickable(true);
						}
						if (baseWebViewRelativeLayout != null) {
							baseFragmentLayout.removeView(baseWebViewRelativeLayout);
							if (baseWebViewRelativeLayout != null) {
								baseWebViewRelativeLayout.removeAllViews();
								baseWebViewRelativeLayout = null;
							}
							if (baseLodingWebviewRelativeLayout != null) {
								baseLodingWebviewRelativeLayout.removeAllViews();
								baseLodingWebviewRelativeLayout = null;
							}
							if (mWebView != null) {
								try {
									// WebView.onPause is invoked by reflection; any failure is
									// only logged, and the reference is dropped either way.
									Method m = Class.forName("android.webkit.WebView").getMethod("onPause");
									m.invoke(mWebView);
								} catch (Exception e) {
									Log.i(TAG, e.toString());
								}
								mWebView = null;
							}
						}
						// Returns to 1 or 2, depending on which list opened the web page.
						currentBoardLayer = prevBoardLayer;
					}
				}
			});
			// Swaps the drawable between pressed and normal; returning false lets the click
			// listener still run.
			backImageButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return_click"));
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						backImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "btn_return"));
					}
					return false;
				}
			});
			titleLayout.addView(backImageButton);
		}

		// Single line, ellipsized at 2/3 of the banner width.
		TextView titleTextView = new TextView(mAct);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		float contentSize = 0;
		if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleTextView.setMaxWidth(bannerWidth * 2 / 3); // Horizontal
		} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) { // Vertical
			titleTextView.setMaxWidth(bannerWidth * 2 / 3);
		}
		// 53 is a starting size; adjustTvTextHeightSize then fits boardTitle into 1/11 of the
		// relevant side, e.g. 1100 px gives 100 px, and the result is applied in pixels.
		titleTextView.setTextSize(53f);
		if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			contentSize = NPToolUtils.adjustTvTextHeightSize(titleTextView, bannerHeight / 11, boardTitle);
		} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
			contentSize = NPToolUtils.adjustTvTextHeightSize(titleTextView, bannerWidth / 11, boardTitle);
		}
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		if (currentBoardLayer == 1) {
			titleTextView.setText(boardTitle);
		} else if (currentBoardLayer == 2 || currentBoardLayer == 3) {
			titleTextView.setText(contentTitle);
		}
		titleTextView.setTextColor(Color.parseColor("#BEBEBE"));
		RelativeLayout.LayoutParams titleTextViewLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTextView.setLayoutParams(titleTextViewLayoutParam);
		titleLayout.addView(titleTextView);

		View titleDividerView = new View(mAct);
		// The divider is 1/200 of the height, e.g. 800 px gives 4 px; heights below 200 give 0.
		LinearLayout.LayoutParams dividerViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight / 200);
		titleDividerView.setBackgroundColor(Color.parseColor("#9D9D9D"));
		titleDividerView.setLayoutParams(dividerViewParam);
		contentLayout.addView(titleDividerView);

		// Weight 1 lets the loading container fill the space under the header and divider.
		if (currentBoardLayer == 1) {
			if (baseLodingRelativeLayout == null) {
				baseLodingRelativeLayout = new RelativeLayout(mAct);
			}
			LinearLayout.LayoutParams lodingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lodingLayoutParam.weight = 1;
			baseLodingRelativeLayout.setLayoutParams(lodingLayoutParam);
			contentLayout.addView(baseLodingRelativeLayout);
		} else if (currentBoardLayer == 2) {
			if (baseLodingContentRelativeLayout == null) {
				baseLodingContentRelativeLayout = new RelativeLayout(mAct);
			}
			LinearLayout.LayoutParams lodingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lodingLayoutParam.weight = 1;
			baseLodingContentRelativeLayout.setLayoutParams(lodingLayoutParam);
			contentLayout.addView(baseLodingContentRelativeLayout);
		} else if (currentBoardLayer == 3) {
			if (baseLodingWebviewRelativeLayout == null) {
				baseLodingWebviewRelativeLayout = new RelativeLayout(mAct);
			}
			LinearLayout.LayoutParams lodingLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lodingLayoutParam.weight = 1;
			baseLodingWebviewRelativeLayout.setLayoutParams(lodingLayoutParam);
			contentLayout.addView(baseLodingWebviewRelativeLayout);

			// JavaScript is on and zoom is supported without on-screen controls. The URL comes
			// from npBoardContentData at boardIndex or boardIndexSecond, both set by the row click
			// before this runs.
			if (mWebView == null) {
				mWebView = new WebView(mAct);
			}
			// The language setting is applied on API 24 and later only.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				NPToolUtils.settingToolListLanguage(mAct);
			}
			mWebView.setId(WebView.generateViewId());
			RelativeLayout.LayoutParams webViewLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(webViewLayoutParam);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.requestFocus();
			// webViewClient keeps link navigation inside this view.
			mWebView.setWebViewClient(webViewClient);
			Log.d(TAG, "boardIndex = " + boardIndex);
			Log.d(TAG, "npBoardContentData.size = " + npBoardContentData.size());
			if (prevBoardLayer == 1) {
				mWebView.loadUrl(npBoardContentData.get(boardIndex).getBoardUrl());
			} else if (prevBoardLayer == 2) {
				mWebView.loadUrl(npBoardContentData.get(boardIndexSecond).getBoardUrl());
			}
			baseLodingWebviewRelativeLayout.addView(mWebView);
		}

		// A spinner is shown only on list layers. One ProgressBar is reused until refreshView
		// nulls it, and it gets a fresh id so refreshView can find it by that id.
		if (currentBoardLayer != 3) {
			if (progressBar == null) {
				progressBar = new ProgressBar(mAct);
				Log.d(TAG, "new ProgressBar(mAct)");
			}
			progressBar.setId(ProgressBar.generateViewId());
			RelativeLayout.LayoutParams progressBarLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressBarLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressBar.setLayoutParams(progressBarLayoutParam);
			progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
			if (currentBoardLayer == 1) {
				baseLodingRelativeLayout.addView(progressBar);
			} else if (currentBoardLayer == 2) {
				baseLodingContentRelativeLayout.addView(progressBar);
			}
		}

		return baseFragmentLayout;
	}

	/**
	 * Fills a list layer's loading container with a swipe-refresh layout, a scroll view and one
	 * row per entry. It is called after a response has been parsed and stored in the matching
	 * list.
	 */
	private void refreshView(int boardlayer) {
		currentBoardLayer = boardlayer;
		Log.d(TAG, "boardLayer = " + boardlayer);

		if (boardlayer == 1) {
			// On a refresh, the container was already emptied, so the spinner is searched for only
			// on the first load. Nulling it makes the next initFragmentUI create a new one.
			if (!isRefresh && baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
				baseLodingRelativeLayout.removeView(progressBar);
				progressBar = null;
			}

			isRefresh = false;
			if (swipeRefreshLayout == null) {
				swipeRefreshLayout = new SwipeRefreshLayout(mAct);
			}
			LinearLayout.LayoutParams srl_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			srl_params.weight = 1;
			swipeRefreshLayout.setLayoutParams(srl_params);
			// A swipe sets isRefresh and re-requests the current layer. The layer-2 request uses
			// the server Index of the main-list entry at boardIndex.
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isRefresh = true;
					if (currentBoardLayer == 1) {
						aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
					} else if (currentBoardLayer == 2) {
						aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardDataList.get(boardIndex).getBoardIndex());
					}
				}
			});
			baseLodingRelativeLayout.addView(swipeRefreshLayout);

		} else if (boardlayer == 2) {

			if (!isRefresh && baseLodingContentRelativeLayout.findViewById(progressBar.getId()) != null) {
				baseLodingContentRelativeLayout.removeView(progressBar);
				progressBar = null;
			}

			isRefresh = false;
			if (swipeRefreshContentLayout == null) {
				swipeRefreshContentLayout = new SwipeRefreshLayout(mAct);
			}
			LinearLayout.LayoutParams srl_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			srl_params.weight = 1;
			swipeRefreshContentLayout.setLayoutParams(srl_params);
			swipeRefreshContentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isRefresh = true;
					if (currentBoardLayer == 1) {
						aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListMainPage, -1);
					} else if (currentBoardLayer == 2) {
						Log.d(TAG, "npBoardDataList = " + npBoardDataList.size());
						Log.d(TAG, "boardIndex = " + boardIndex);
						aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardDataList.get(boardIndex).getBoardIndex());
					}
				}
			});
			baseLodingContentRelativeLayout.addView(swipeRefreshContentLayout);

		}

		// The scroll view hides its scroll bar and holds the rows of this draw.
		ScrollView scrollView = new ScrollView(mAct);
		scrollView.setVerticalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollViewLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(scrollViewLayoutParam);
		Log.d(TAG, "boardLayer = " + boardlayer);
		if (boardlayer == 1) {
			swipeRefreshLayout.addView(scrollView);
		} else if (boardlayer == 2) {
			swipeRefreshContentLayout.addView(scrollView);
		}

		if (boardlayer == 1) {
			// A new container is made on every draw, so rows from an earlier draw are never
			// reused.
			firstBoardContentLinearLayout = null;
			firstBoardContentLinearLayout = new NPChildClickableLinearLayout(mAct);
			firstBoardContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			firstBoardContentLinearLayout.setDividerDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line_half")));
			firstBoardContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams firstBoardContentLinearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			firstBoardContentLinearLayout.setLayoutParams(firstBoardContentLinearLayoutParam);
			scrollView.addView(firstBoardContentLinearLayout);
		} else if (boardlayer == 2) {
			secondBoardContentLinearLayout = null;
			secondBoardContentLinearLayout = new NPChildClickableLinearLayout(mAct);
			secondBoardContentLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			secondBoardContentLinearLayout.setDividerDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line_half")));
			secondBoardContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams secondBoardContentLinearLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			secondBoardContentLinearLayout.setLayoutParams(secondBoardContentLinearLayoutParam);
			scrollView.addView(secondBoardContentLinearLayout);
		}

		TextView titleTextView = new TextView(mAct);
		titleTextView.setTextSize(50f);
		float contentSize = 0;
		if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE && !npBoardDataList.isEmpty()) {
			// The text size of all rows is measured once, from the first entry's title, on layer
			// 2 as well. An empty main list has no rows to size, and the size stays 0.
			contentSize = NPToolUtils.adjustTvTextHeightSize(titleTextView, bannerHeight / 14, npBoardDataList.get(0).getBoardTitle());
		} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT && !npBoardDataList.isEmpty()) {
			contentSize = NPToolUtils.adjustTvTextHeightSize(titleTextView, bannerWidth / 14, npBoardDataList.get(0).getBoardTitle());
		}

		// Points the shared field at the list being drawn; the click handlers below read it at
		// click time.
		npBoardContentData = null;
		if (boardlayer == 1) {
			npBoardContentData = npBoardDataList;
		} else if (boardlayer == 2) {
			npBoardContentData = npBoardContentDataList;
		}

		// Each row is tagged with its position, e.g. the third row gets 2, and the click handler
		// reads the tag back as the list index.
		int i = 0;
		for (NPBoardData boardData : npBoardContentData) {
			LinearLayout ll = new LinearLayout(mAct);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setClickable(true);
			ll.setTag(i++);
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "boardLayer = " + boardlayer);
					if (boardlayer == 1) {
						// Disables the list's rows first, so a second tap cannot start another
						// action. They are re-enabled by a dialog button or by the back button.
						firstBoardContentLinearLayout.setChildClickable(false);
					} else if (boardlayer == 2) {
						secondBoardContentLinearLayout.setChildClickable(false);
					}
					final int index = (int) v.getTag();

					if (boardlayer == 1) {
						Log.d(TAG, "1--boardIndex = " + boardIndex);
						// Stores the main-list position for the web URL lookup and for layer-2
						// refreshes.
						boardIndex = index;
						// Only main-list taps are logged with eventTrackBoard, with type "Board".
						eventTrackBoard(npBoardContentData.get(index).getBoardTitle(), "Board");
					}

					if (boardlayer == 2) {
						Log.d(TAG, "2--boardIndex = " + boardIndex);
						boardIndexSecond = index;
					}

					Log.d(TAG, "Type : " + npBoardContentData.get(index).getBoardType());

					// The type is compared ignoring case against "Browser", "Webview" and
					// "Nextpage"; any other type takes none of the branches.
					if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Browser") == 0) {
						// Browser rows open a non-cancellable confirmation dialog whose texts come
						// from string resources and which also carries the row's URL.
						final NPDialogFragment npDialogFragment = new NPDialogFragment();
						Bundle bundle = new Bundle();
						bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
						bundle.putString("leftbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
						bundle.putString("rightbtn", NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
						bundle.putString("url", npBoardContentData.get(index).getBoardUrl());
						npDialogFragment.setArguments(bundle);
						npDialogFragment.setCancelable(false);
						npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								npDialogFragment.dismiss();
								if (boardlayer == 1) {
									if (firstBoardContentLinearLayout != null) {
										firstBoardContentLinearLayout.setChildClickable(true);
									}
								} else if (boardlayer == 2) {
									if (secondBoardContentLinearLayout != null) {
										secondBoardContentLinearLayout.setChildClickable(true);
									}
								}
							}
						});
						npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String urlString;
								if (!npBoardContentData.get(index).getBoardUrl().contains("http")) {
									urlString = "http://" + npBoardContentData.get(index).getBoardUrl();
								} else {
									urlString = npBoardContentData.get(index).getBoardUrl();
								}

								eventTrackBoardLink(npBoardContentData.get(index).getBoardTitle(), urlString);

								// ACTION_VIEW hands the URL to another app; the dialog is
								// dismissed afterwards.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
								npDialogFragment.dismiss();
								if (boardlayer == 1) {
									firstBoardContentLinearLayout.setChildClickable(true);
								} else if (boardlayer == 2) {
									secondBoardContentLinearLayout.setChildClickable(true);
								}
							}
						});
						npDialogFragment.show(mAct.getFragmentManager(), "TAG");
					} else if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Webview") == 0) {
						if (boardlayer == 1 || boardlayer == 2) {
							eventTrackBoardLink(npBoardContentData.get(index).getBoardTitle(), npBoardContentData.get(index).getBoardUrl());
							// prevBoardLayer and contentTitle must be set before
							// initFragmentUI(3), which reads them for the URL and the header.
							prevBoardLayer = boardlayer;
							contentTitle = npBoardContentData.get(index).getBoardTitle();
							Log.d(TAG, "Url : " + npBoardContentData.get(index).getBoardUrl());
							initFragmentUI(3);
						}
					} else if (npBoardContentData.get(index).getBoardType().compareToIgnoreCase("Nextpage") == 0) {
						if (boardlayer == 1 || boardlayer == 2) {
							// contentTitle is set before initFragmentUI(2) so the new header shows
							// the tapped row's title.
							contentTitle = npBoardContentData.get(index).getBoardTitle();
							// A second page opened from layer 2 takes the place of the open one,
							// so initFragmentUI builds the layer anew.
							if (boardlayer == 2) {
								baseFragmentLayout.removeView(baseContentRelativeLayout);
								baseContentRelativeLayout = null;
								baseLodingContentRelativeLayout = null;
								swipeRefreshContentLayout = null;
							}
							// Builds layer 2 with a spinner, then requests its entries by the
							// row's server Index. The response reaches processBoardContentJsonData
							// only while baseLodingContentRelativeLayout exists.
							initFragmentUI(2);
							aldaTiaToollistApiConnection(ToolListCommandType.GetAnnouncementListSecondPage, npBoardContentData.get(index).getBoardIndex());
						}
					}
				}
			});

			LinearLayout.LayoutParams llLayoutParam = null;
			// Vertical row padding is 1/48 of the width in landscape and of the height in
			// portrait, e.g. 1920 px gives 40 px.
			if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				llLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll.setPadding(0, bannerWidth / 48, 0, bannerWidth / 48);
			} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
				llLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll.setPadding(0, bannerHeight / 48, 0, bannerHeight / 48);
			}
			llLayoutParam.setMargins(20, 0, 20, 0);
			ll.setLayoutParams(llLayoutParam);

			// NewPost equal to 1 adds a badge 1/17 of the relevant side before the title, e.g. 850
			// px gives 50 px.
			if (boardData.getBoardNewPost() == 1) {
				ImageView newPostImageView = new ImageView(mAct);
				LinearLayout.LayoutParams newPostParams = null;
				if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					newPostParams = new LinearLayout.LayoutParams(bannerHeight / 17, bannerHeight / 17);
				} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
					newPostParams = new LinearLayout.LayoutParams(bannerWidth / 17, bannerWidth / 17);
				}
				newPostParams.setMargins(0, 0, 15, 0);
				newPostImageView.setLayoutParams(newPostParams);
				newPostImageView.setImageBitmap(BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "new_bg")));
				ll.addView(newPostImageView);
			}

			final TextView textView = new TextView(mAct);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			// Every row uses the one contentSize measured above.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
			if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				textView.setMaxWidth(bannerWidth * 2 / 3); // Horizontal
			} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) { // Vertical
				textView.setMaxWidth(bannerWidth * 2 / 3);
			}
			LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleParam.setMargins(0, 0, 20, 0);
			textView.setLayoutParams(titleParam);
			textView.setText(boardData.getBoardTitle());
			textView.setTextColor(Color.parseColor("#BEBEBE"));
			ll.addView(textView);
			// Highlights the title while pressed and restores the grey on up or cancel. Returning
			// false lets the click still fire.
			ll.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						textView.setTextColor(Color.parseColor("#de8c21"));
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						textView.setTextColor(Color.parseColor("#BEBEBE"));
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						textView.setTextColor(Color.parseColor("#BEBEBE"));
					}
					return false;
				}
			});

			// Browser rows also get a small icon, 1/28 of the relevant side; the case-insensitive
			// compare matches "Browser" as well.
			if (boardData.getBoardType().compareToIgnoreCase("browser") == 0) {
				Button openOutButton = new Button(mAct);
				openOutButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "door_open_out"));
				LinearLayout.LayoutParams openOutParams = null;
				if (npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					openOutParams = new LinearLayout.LayoutParams(bannerHeight / 28, bannerHeight / 28);
				} else if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
					openOutParams = new LinearLayout.LayoutParams(bannerWidth / 28, bannerWidth / 28);
				}
				openOutButton.setLayoutParams(openOutParams);
				ll.addView(openOutButton);
			}

			// Rows are added to the list container of the layer being drawn.
			if (boardlayer == 1) {
				firstBoardContentLinearLayout.addView(ll);
			} else if (boardlayer == 2) {
				secondBoardContentLinearLayout.addView(ll);
			}
		}
	}

	/**
	 * Pauses the WebView through reflection and drops the reference, leaving the view tree as it
	 * is; the next initFragmentUI(3) creates a fresh WebView.
	 */
	public void refreshPage() {
		if (mWebView != null) {
			try {
				Method m = Class.forName("android.webkit.WebView").getMethod("onPause");
				m.invoke(mWebView);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			mWebView = null;
		}
	}

	/**
	 * Both overloads load the requested URL in the same view and return true. The String form
	 * serves releases before API 24, and the request form serves API 24 and later.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
			webView.loadUrl(request.getUrl().toString());
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	/**
	 * Empties the root and the layer-1 container, then nulls every view and data field, so a later
	 * onCreateView rebuilds everything and fetches the lists again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		baseFragmentLayout.removeAllViews();
		baseLodingRelativeLayout.removeAllViews();

		baseFragmentLayout = null;
		baseRelativeLayout = null;
		baseContentRelativeLayout = null;
		baseWebViewRelativeLayout = null;
		baseLodingRelativeLayout = null;
		baseLodingContentRelativeLayout = null;
		baseLodingWebviewRelativeLayout = null;
		npBoardDataList = null;
		npBoardContentDataList = null;
		progressBar = null;
		npToolCustomDialog = null;
		mWebView = null;
		swipeRefreshLayout = null;
		swipeRefreshContentLayout = null;
		firstBoardContentLinearLayout = null;
		secondBoardContentLinearLayout = null;
	}

	/**
	 * Saves the server LogDate into the stored JSON under NP9SGROUPLOGDATE only when it is newer.
	 * For example, a stored 5 and a server value of 7 store 7, while a stored 7 and a server value
	 * of 5 change nothing. If the stored value is empty, nothing is written; a parse failure is
	 * only logged.
	 */
	private void checkUpdateLogdate(int logDate) {
		JSONObject json;
		if (!LocalData.getToollistLogdate(mAct, false).equalsIgnoreCase("")) {
			try {
				json = new JSONObject(LocalData.getToollistLogdate(mAct, true));
				int localDate = Integer.valueOf(json.getString("NP9SGROUPLOGDATE"));
				if (localDate < logDate) {
					json.put("NP9SGROUPLOGDATE", logDate);
					LocalData.saveToollistLogdate(mAct, json.toString());
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception = " + e.toString());
			}
		}
	}

	/**
	 * Logs a board tap as EventFiveStarTrackBoard with the game uid, the app id, the item text and
	 * the type.
	 */
	private void eventTrackBoard(String text, String type) {
		Log.d(TAG, "eventTrackBoard start");
		AldaTiaEvent newTrack = new AldaTiaEvent(mAct);
		Bundle data = new Bundle();
		data.putString("gameuid", (LocalData.getNPGameUid(mAct, true)));
		data.putString("NPAPPID", AuthHttpClient.AppID);
		data.putString("Item", text);
		data.putString("Type", type);
		newTrack.logEvent("EventFiveStarTrackBoard", data);
		Log.d(TAG, "eventTrackBoard end");
	}

	/**
	 * Logs a link opening as EventToolClick with fixed PageID "2" and ButtonID "1", plus the row
	 * title, the stored token and the URL.
	 */
	private void eventTrackBoardLink(String title, String url) {
		Log.d(TAG, "eventTrackBoard start");
		AldaTiaEvent newTrack = new AldaTiaEvent(mAct);
		Bundle data = new Bundle();
		data.putString("PageID", "2");
		data.putString("ButtonID", "1");
		data.putString("ButtonName", title);
		data.putString("ToollistToken", LocalData.get9StoollistToken(mAct, true));
		data.putString("ToollistUrl", url);
		newTrack.logEvent("EventToolClick", data, true);
	}

}
