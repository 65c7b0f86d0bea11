/*
 * Shows a single-button prompt whose icon, title and button text are stored by chained setters.
 * onCreateView resolves and styles the views, and onViewCreated restores any saved strings before
 * applying the stored values. When a listener exists, the right button dismisses the dialog and
 * then notifies the caller. The strings survive recreation through onSaveInstanceState, while the
 * icon and listener live only in fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

/**
 * Single-button prompt with an icon and a title. It cannot be cancelled, so the positive button,
 * when a listener is set, is the only way the user closes it.
 * Recreated without its listener, it closes itself.
 */
public class NPGuestPromptDialogFragment extends DialogFragment {
	private LinearLayout bgLinearLayout = null;
	private Button btnR;
	private ImageView imgIcon = null;
	private TextView guestbindTitleTV = null;
	private BitmapDrawable icon = null;
	/**
	 * An empty string marks a value as unset: onViewCreated keeps the layout's own text when
	 * guestbindTitle or Rtxt still equals "".
	 */
	private String memberURL = "";
	private String Rtxt = "";
	public String ToastTxt = "";
	private String guestbindTitle = "";
	private onPositiveButtonListener positiveButtonListener = null;
	private BitmapDrawable[] state = new BitmapDrawable[2];

	public static NPGuestPromptDialogFragment newInstance() {
		return new NPGuestPromptDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NPGuestPromptDialog", "onCreate");
		setCancelable(false);
		// Recreated (e.g. after a rotation) without the listener its caller set, its button could
		// not close it, so it closes itself.
		if (savedInstanceState != null && positiveButtonListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("NPGuestPromptDialog", "onCreateView");
		// Layout, view and drawable IDs are looked up from name strings through NPUtil and
		// NPToolUtils, so these strings must match the resource names packaged with the app.
		View view =inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_guestbind_dialog"), container, false);
		bgLinearLayout = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_layout"));
		bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
		imgIcon = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
		guestbindTitleTV = view.findViewById(NPUtil.getIDFromID(getActivity(), "guestbindprompt_txt"));
		guestbindTitleTV.setTextColor(Color.BLACK);
		btnR = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
		// This must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns. The transparent window background leaves np_layout's background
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
				// Bundle.getString with a default returns "" for a missing key, so a value that
				// was never saved keeps the layout's text.
				Rtxt = savedInstanceState.getString("Rtxt", "");
				ToastTxt = savedInstanceState.getString("ToastTxt", "");
				memberURL = savedInstanceState.getString("memberURL", "");
				guestbindTitle = savedInstanceState.getString("guestbindTitle", "");
			} catch (Exception e) {
				Log.d("NPMemberDialogFragment", "Exception = " + e.toString());
			}
		}
		if (icon != null){
			imgIcon.setBackground(icon);
		}else{
			// Without setIcon, the shield drawable is decoded fresh each time the view is created.
			imgIcon.setBackground(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "shield"))));	
		}	
		
		if (!Rtxt.equals("")) {
			btnR.setText(Rtxt);
		}

		if (positiveButtonListener != null) {
			btnR.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// dismiss is called before the callback, so the dialog closes on every tap
					// whatever the listener then does.
					dismiss();
					positiveButtonListener.onClick(view);
				}
			});
		}

		if (!guestbindTitle.equals("")) {
			guestbindTitleTV.setText(guestbindTitle);
		}
	}

	/**
	 * Applied only in onViewCreated. A later call changes only the stored string, which
	 * onSaveInstanceState then writes.
	 */
	public NPGuestPromptDialogFragment setguestbindTitle(String guestbindTitle) {
		this.guestbindTitle = guestbindTitle;
		return this;
	}
	
	public NPGuestPromptDialogFragment setIcon(BitmapDrawable drawable) {
		this.icon = drawable;
		return this;
	}

	public NPGuestPromptDialogFragment setMemberURL(String memberURL) {
		this.memberURL = memberURL;
		return this;
	}

	public NPGuestPromptDialogFragment setPositiveButtonTxt(String Rtxt) {
		this.Rtxt = Rtxt;
		return this;
	}

	public NPGuestPromptDialogFragment setToastTxt(String ToastTxt) {
		this.ToastTxt = ToastTxt;
		return this;
	}

	/**
	 * Read in onCreate to decide whether a recreated instance closes itself, and in onViewCreated
	 * to attach the button handler.
	 */
	public NPGuestPromptDialogFragment setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
		this.positiveButtonListener = positiveButtonListener;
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
		// Only the strings are saved. Icon and listener are not, so a recreated instance has
		// neither and closes itself in onCreate.
		super.onSaveInstanceState(outState);
		Log.d("NPMemberDialogFragment", "onSaveInstanceState");
		outState.putString("Rtxt", Rtxt);
		outState.putString("ToastTxt", ToastTxt);
		outState.putString("memberURL", memberURL);
		outState.putString("guestbindTitle", guestbindTitle);
	}

	public interface onPositiveButtonListener {
		/**
		 * Called after the dialog has been dismissed.
		 */
		public void onClick(View view);
	}


}
