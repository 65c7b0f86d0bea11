/*
 * Shows a non-cancelable consent dialog with an icon, a message, two checkbox rows and two
 * buttons, all configured through chained setters before it is shown. Most setters only store
 * values. onCreateView finds and styles the views, and onViewCreated then copies the stored text,
 * icons and listeners onto them. Each row click flips private_status or privacy_status and swaps
 * that row's image between state[0] and state[1]. The positive button reports 1 and closes the
 * dialog only while both flags are true; otherwise it reports -1 and the dialog stays open. Text
 * fields survive a saved state, but icons, listeners and flags do not.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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

public class NPCustomDialogFragment extends DialogFragment {
	private LinearLayout bgLinearLayout = null;
	private LinearLayout private_layout = null;
	private LinearLayout privacy_layout = null;
	private ImageView check_private = null;
	private ImageView check_privacy = null;
	private Button btnR, btnL;
	private ImageView imgIcon = null;
	private TextView tvContent = null;
	private TextView privateTitleTV = null;
	private TextView privateContentTV = null;
	private TextView privateCheckBoxTV = null;
	private BitmapDrawable icon = null;
	private BitmapDrawable uncheckedIcon = null;
	private BitmapDrawable checkedIcon = null;
	/**
	 * An empty string marks a text as unset: onViewCreated keeps the layout's own text for any of
	 * these fields that still equals "".
	 */
	private CharSequence message = "";
	private String Ltxt = "";
	private String Rtxt = "";
	private String privateTitle = "";
	private String privateContent = "";
	private String privateCheckBox = "";
	private onPositiveButtonListener positiveButtonListener = null;
	private onNegativeButtonListener negativeButtonListener = null;
	/**
	 * Both rows start checked, which matches the ticked images set in onViewCreated. Each row
	 * click flips its flag, and the positive button reads both flags.
	 */
	private boolean private_status = true;
	private boolean privacy_status = true;
	/**
	 * Shared by both rows, so after toggling, the two rows show the same drawable objects rather
	 * than separate copies.
	 */
	private BitmapDrawable[] state = new BitmapDrawable[2];

	public static NPCustomDialogFragment newInstance() {
		return new NPCustomDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NPCustomDialogFragment", "onCreate");
		// Back press and outside taps never close this dialog. It closes only through the positive
		// button with both rows checked, or through code a listener runs.
		// Recreated (e.g. after a rotation) without the listeners its caller set, it closes itself.
		setCancelable(false);
		if (savedInstanceState != null && positiveButtonListener == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("NPCustomDialogFragment", "onCreateView");
		// Layout, view and drawable IDs are looked up from name strings through NPUtil and
		// NPToolUtils, so these strings must match the resource names packaged with the app.
		View view =inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_custom_fragment_dialog"), container, false);
		bgLinearLayout = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_layout"));
		bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
		imgIcon = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
		privateTitleTV = view.findViewById(NPUtil.getIDFromID(getActivity(), "privacy_title"));
		privateTitleTV.setTextColor(Color.BLACK);
		privateContentTV = view.findViewById(NPUtil.getIDFromID(getActivity(), "privacy_content"));
		privateContentTV.setTextColor(Color.BLACK);
		privateCheckBoxTV = view.findViewById(NPUtil.getIDFromID(getActivity(), "private_txt"));
		privateCheckBoxTV.setTextColor(Color.BLACK);
		private_layout = view.findViewById(NPUtil.getIDFromID(getActivity(), "private_layout"));
		// Tags 0 and 1 are what the shared onClickListener switches on to tell the two rows apart.
		// Changing a tag means changing its case there too.
		private_layout.setTag(0);
		private_layout.setClickable(true);
		private_layout.setOnClickListener(onClickListener);
		check_private = view.findViewById(NPUtil.getIDFromID(getActivity(), "private_img"));
		privacy_layout = view.findViewById(NPUtil.getIDFromID(getActivity(), "privacy_layout"));
		privacy_layout.setTag(1);
		privacy_layout.setClickable(true);
		privacy_layout.setOnClickListener(onClickListener);
		check_privacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "privacy_img"));		
		tvContent = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_content"));
		tvContent.setTextColor(Color.BLACK);
		btnR = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
		btnL = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_l_button"));
		// This must run before the dialog's content is set, which DialogFragment does after
		// onCreateView returns. The transparent window background leaves np_layout's own
		// background drawable as the visible frame.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("NPCustomDialogFragment", "onViewCreated");
		if (savedInstanceState != null) {
			try {
				// Bundle.getString with a default returns "" for a missing key, so an absent value
				// falls back to the layout's text below rather than to null.
				Ltxt = savedInstanceState.getString("Ltxt", "");
				Rtxt = savedInstanceState.getString("Rtxt", "");
				message = savedInstanceState.getCharSequence("message","");
				privateTitle = savedInstanceState.getString("privateTitle","");
				privateContent = savedInstanceState.getString("privateContent","");
				privateCheckBox = savedInstanceState.getString("privateCheckBox","");
			} catch (Exception e) {
				Log.d("NPCustomDialogFragment", "Exception = " + e.toString());
			}
		}
		if (icon != null){
			imgIcon.setBackground(icon);
		}else{
			// The default icon is decoded fresh from the np_privacy drawable each time the view is
			// created; a drawable from setIcon is used as given.
			imgIcon.setBackground(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "np_privacy"))));	
		}	
		// checkedIcon matches the initial true state of both rows. Without
		// setCheckIcon the rows toggle between the np_checkbox and tick drawables.
		if(checkedIcon != null){
			check_private.setImageDrawable(checkedIcon);
			check_privacy.setImageDrawable(checkedIcon);
		}else{
			check_private.setImageDrawable(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "vipcheckbox_tick"))));
			check_privacy.setImageDrawable(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "vipcheckbox_tick"))));
			state[0] = new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "np_checkbox")));
			// state[1] is the very drawable just set on check_private, so once the privacy row is
			// toggled off and back on it shows that same object instead of its own copy.
			state[1] = (BitmapDrawable) check_private.getDrawable();
		}
		// LinkMovementMethod makes clickable spans in the message respond to taps. It is installed
		// only when a message was set.
		if (!message.equals("")) {
			tvContent.setText(message);
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (!Ltxt.equals("")) {
			btnL.setText(Ltxt);
		}
		if (!Rtxt.equals("")) {
			btnR.setText(Rtxt);
		}
		// Without a positive listener the right button gets no click handler, and since the dialog
		// is non-cancelable, nothing in this class can then close it.
		if (positiveButtonListener != null) {
			btnR.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Example: with the privacy row unchecked, a tap calls onClick(view, -1) and
					// the dialog stays up. Once both rows are ticked, the same tap dismisses first
					// and then calls onClick(view, 1).
					if(private_status && privacy_status){
						dismiss();
						positiveButtonListener.onClick(view, 1);
					}else{
						positiveButtonListener.onClick(view, -1);
					}
				}
			});
		}

		if (negativeButtonListener != null) {
			// The left button never dismisses by itself; closing on a negative answer is left to
			// the listener.
			btnL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					negativeButtonListener.onClick(view);
				}
			});
		}

		if (!privateTitle.equals("")) {
			privateTitleTV.setText(privateTitle);
		}
		
		if (!privateContent.equals("")) {
			privateContentTV.setText(privateContent);
		}
		
		if (!privateCheckBox.equals("")) {
			privateCheckBoxTV.setText(privateCheckBox);
		}
	}
	// Toggles the checkbox image of the row whose tag was clicked (0 = private, 1 = privacy)
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast expects each view using this listener to carry an Integer tag, as set in
			// onCreateView.
			int currentTag = (Integer) v.getTag();
			switch(currentTag){
			case 0:
				if(private_status){
					// state[0] holds the unchecked image and state[1] the checked one, from
					// setCheckIcon or the defaults in onViewCreated.
					check_private.setImageDrawable(state[0]);//uncheck
					private_status = false;
				}else{
					check_private.setImageDrawable(state[1]);//check
					private_status = true;
				}
				break;
			case 1:
				if(privacy_status){
					check_privacy.setImageDrawable(state[0]);
					privacy_status = false;
				}else{
					check_privacy.setImageDrawable(state[1]);
					privacy_status = true;
				}
				break;
			default:
				break;
			}
		}
	};

	public NPCustomDialogFragment setPrivateTitle(String message){
		this.privateTitle = message;
		return this;
	}
	
	public NPCustomDialogFragment setPrivateContent(String message){
		this.privateContent = message;
		return this;
	}
	
	public NPCustomDialogFragment setPrivateCheckBox(String message){
		this.privateCheckBox = message;
		return this;
	}
	
	/**
	 * This also fills state directly, so the images take effect on the next row toggle even when
	 * called after the view exists. The initial row images come from checkedIcon only in
	 * onViewCreated.
	 */
	public NPCustomDialogFragment setCheckIcon(BitmapDrawable uncheckedIcon, BitmapDrawable checkedIcon){
		this.uncheckedIcon = uncheckedIcon;
		this.checkedIcon = checkedIcon;
		state[0] = uncheckedIcon;
		state[1] = checkedIcon;
		return this;
	}
	
	public NPCustomDialogFragment setIcon(BitmapDrawable drawable) {
		this.icon = drawable;
		return this;
	}
	
	public NPCustomDialogFragment setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public NPCustomDialogFragment setPositiveButtonTxt(String Rtxt) {
		this.Rtxt = Rtxt;
		return this;
	}

	public NPCustomDialogFragment setNegativeButtonTxt(String Ltxt) {
		this.Ltxt = Ltxt;
		return this;
	}

	/**
	 * Read only in onCreate and onViewCreated, so it must be set before the dialog is shown for
	 * the right button to get a handler.
	 */
	public NPCustomDialogFragment setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
		this.positiveButtonListener = positiveButtonListener;
		return this;
	}

	public NPCustomDialogFragment setNegativeButtonListener(onNegativeButtonListener negativeButtonListener) {
		this.negativeButtonListener = negativeButtonListener;
		return this;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("NPCustomDialogFragment", "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("NPCustomDialogFragment", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NPCustomDialogFragment", "onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the text fields are saved. Icons, listeners and the two checkbox flags are not, so
		// a recreated instance has no listeners and closes itself in onCreate.
		super.onSaveInstanceState(outState);
		Log.d("NPCustomDialogFragment", "onSaveInstanceState");
		outState.putString("Ltxt", Ltxt);
		outState.putString("Rtxt", Rtxt);
		outState.putCharSequence("message", message);
		outState.putString("privateTitle", privateTitle);
		outState.putString("privateContent", privateContent);
		outState.putString("privateCheckBox", privateCheckBox);
	}

	public interface onNegativeButtonListener {
		public void onClick(View view);
	}

	public interface onPositiveButtonListener {
		/**
		 * status is 1 when both rows were checked and the dialog has just been dismissed, and -1
		 * when at least one row was unchecked and the dialog is still open.
		 */
		public void onClick(View view, int status);
	}
}
