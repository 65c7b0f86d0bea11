/*
 * Shows a dialog that loads memberURL into a WebView under a title and offers a left and a right
 * button, all configured through chained setters before showing. onCreateView finds and styles the
 * views. onViewCreated restores saved strings, then applies the icon, URL, texts and listeners.
 * The right button dismisses the dialog and then notifies its listener, while the left button only
 * notifies its listener and leaves closing to it. The strings travel through onSaveInstanceState,
 * while the icon and listeners live only in fields.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

/**
 * Dialog showing a title, a web page loaded from memberURL and two buttons. Back press and outside
 * taps never close it.
 * Recreated without its listeners, it closes itself.
 */
public class NPMembershipDialogFragment extends DialogFragment {
	private LinearLayout bgLinearLayout = null;
	private Button btnL, btnR;
	private ImageView imgIcon = null;
	private TextView membershipTitleTV = null;
	private WebView membershipWV = null;
	private BitmapDrawable icon = null;
	/**
	 * An empty string marks a value as unset: an empty memberURL loads nothing, and empty texts
	 * keep the layout's own strings.
	 */
	private String memberURL = "";
	private String Ltxt = "";
	private String Rtxt = "";
	public String ToastTxt = "";
	private String membershipTitle = "";
	private onPositiveButtonListener positiveButtonListener = null;
	private onNegativeButtonListener negativeButtonListener = null;
	private BitmapDrawable[] state = new BitmapDrawable[2];

	public static NPMembershipDialogFragment newInstance() {
		return new NPMembershipDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NPMemberDialogFragment", "onCreate");
		setCancelable(false);
		// Recreated (e.g. after a rotation) without the listeners its caller set, its buttons could
		// not close it, so it closes itself.
		if (savedInstanceState != null && positiveButtonListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("NPMemberDialogFragment", "onCreateView");
		// Layout, view and drawable IDs are looked up from name strings through NPUtil and
		// NPToolUtils, so these strings must match the resource names packaged with the app.
		View view =inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_membership_dialog"), container, false);
		bgLinearLayout = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_m_layout"));
		bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
		imgIcon = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
		membershipTitleTV = view.findViewById(NPUtil.getIDFromID(getActivity(), "membership_title"));
		membershipTitleTV.setTextColor(Color.BLACK);
		membershipWV = view.findViewById(NPUtil.getIDFromID(getActivity(), "membership_webview"));
		btnR = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
		btnL = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_l_button"));
		// This must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns. The transparent window background leaves the layout's background
		// drawable as the visible frame.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("NPMemberDialogFragment", "onViewCreated");
		if (savedInstanceState != null) {
			try {
				// Bundle.getString with a default returns "" for a missing key, so anything never
				// saved is treated as unset below.
				Ltxt = savedInstanceState.getString("Ltxt", "");
				Rtxt = savedInstanceState.getString("Rtxt", "");
				ToastTxt = savedInstanceState.getString("ToastTxt", "");
				memberURL = savedInstanceState.getString("memberURL", "");
				membershipTitle = savedInstanceState.getString("membershipTitle", "");
			} catch (Exception e) {
				Log.d("NPMemberDialogFragment", "Exception = " + e.toString());
			}
		}
		
		if (icon != null){
			imgIcon.setBackground(icon);
		}else{
			imgIcon.setBackground(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "shield"))));	
		}	
		
		
		
		// The page loads with the WebView's default settings, since this class changes none of
		// them. With no URL set, the WebView stays empty.
		if (!memberURL.equals("")) {
			membershipWV.loadUrl(memberURL);
		}

		if (!Ltxt.equals("")) {
			btnL.setText(Ltxt);
		}

		if (!Rtxt.equals("")) {
			btnR.setText(Rtxt);
		}

		// Without a positive listener the right button gets no handler; the dialog is
		// non-cancelable, so the right button then cannot close it.
		if (positiveButtonListener != null) {
			btnR.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// dismiss is called before the callback, so the dialog closes on every
					// right-button tap whatever the listener does.
					dismiss();
					positiveButtonListener.onClick(view);
				}
			});
		}

		if (negativeButtonListener != null) {
			// The left button never dismisses by itself; the listener must close the dialog if a
			// negative answer should end it.
			btnL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					negativeButtonListener.onClick(view);
				}
			});
		}

		if (!membershipTitle.equals("")) {
			membershipTitleTV.setText(membershipTitle);
		}
	}


	public NPMembershipDialogFragment setmembershipTitle(String membershipTitle) {
		this.membershipTitle = membershipTitle;
		return this;
	}
	
	public NPMembershipDialogFragment setIcon(BitmapDrawable drawable) {
		this.icon = drawable;
		return this;
	}

	/**
	 * Read in onViewCreated. A URL set after the view exists is not loaded until the view is
	 * rebuilt.
	 */
	public NPMembershipDialogFragment setMemberURL(String memberURL) {
		this.memberURL = memberURL;
		return this;
	}

	public NPMembershipDialogFragment setPositiveButtonTxt(String Rtxt) {
		this.Rtxt = Rtxt;
		return this;
	}

	public NPMembershipDialogFragment setNegativeButtonTxt(String Ltxt) {
		this.Ltxt = Ltxt;
		return this;
	}

	public NPMembershipDialogFragment setToastTxt(String ToastTxt) {
		this.ToastTxt = ToastTxt;
		return this;
	}

	public NPMembershipDialogFragment setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
		this.positiveButtonListener = positiveButtonListener;
		return this;
	}

	/**
	 * Set this before showing; without it the left button has no click handler.
	 */
	public NPMembershipDialogFragment setNegativeButtonListener(onNegativeButtonListener negativeButtonListener) {
		this.negativeButtonListener = negativeButtonListener;
		return this;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("NPMemberDialogFragment", "onStop");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("NPMemberDialogFragment", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NPMemberDialogFragment", "onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the strings are saved. Icon and listeners are not, so a recreated instance has
		// neither and closes itself in onCreate.
		super.onSaveInstanceState(outState);
		Log.d("NPMemberDialogFragment", "onSaveInstanceState");
		outState.putString("Ltxt", Ltxt);
		outState.putString("Rtxt", Rtxt);
		outState.putString("ToastTxt", ToastTxt);
		outState.putString("memberURL", memberURL);
		outState.putString("membershipTitle", membershipTitle);
	}

	/**
	 * Called on a left-button tap while the dialog is still showing.
	 */
	public interface onNegativeButtonListener {
		public void onClick(View view);
	}

	public interface onPositiveButtonListener {
		/**
		 * Called after the right button has dismissed the dialog.
		 */
		public void onClick(View view);
	}
}
