/*
 * Runs a two-step picker dialog: the user first picks a date, then a time, in the same container
 * view, and the result goes to a listener. Layout, view and drawable ids are looked up by resource
 * name at run time, not through a generated R class. An optional bundle set with setDialogBundle
 * supplies the title and button texts for each step. pageIndex holds the step: the details text
 * acts as the next button, which on step 0 saves the date and swaps the DatePicker for a
 * TimePicker, and on step 1 reads the time, sends everything to the listener and dismisses.
 * setDialogBundle and setDateTimePickerListener return this, so they can be chained after
 * newInstance.
 */
package com.aldatia.toollist_three.tool;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

public class NPDateTimeDialogFragment extends DialogFragment {
    public static NPDateTimeDialogFragment newInstance(){
        return new NPDateTimeDialogFragment();
    }
    TextView FBstatus;
    private AccessToken accessToken;
    private AccessTokenTracker mAccessTokenTracker;
    TextView mButtonLogin;
    private CallbackManager mFacebookCallbackManager;
    LoginManager mLoginManager;
    private ImageButton text_close;
    //Layout
    private int layout_id=0;
    private int layout_bg_id=0;
    private int layout_bar_id=0;
    private int close_btn_id=0;
    private int txt_title_id=0;
    private int txt_id=0;
    private int txt_btn_id=0;
    private int txt_details2=0;
    private int datePickerLayout_id=0;
    LinearLayout bgLinearLayout =null;
    RelativeLayout barRelativeLayout = null;
    ImageButton closeBtn = null;
    TextView titleTxt=null;
    TextView detailsTxt = null;

    RelativeLayout datePickerLayout = null;
    DatePicker datePicker =null;
    TimePicker timePicker=null;

    /**
     * Step counter: 0 while the date picker is shown, 1 after the switch to the time picker.
     */
    private int pageIndex = 0;

    /**
     * Picked values are stored here between the two steps, because the DatePicker is removed
     * before the time step.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    private OnDateTimeListener onDateTimeListener = null;

    /**
     * Holds the texts under the keys selectDateTitle, selectDateBtn1, selectTimeTitle and
     * selectDateBtn2; null means the layout's own texts are kept.
     */
    private Bundle dialogBundle = null;
    //interface
    public interface OnDateTimeListener{
        /**
         * Called with resultCode 1 and a bundle holding the ints year, month, day, hour and
         * minute; it is not called when the dialog is closed with the close button.
         */
        void onEvent(int resultCode, Bundle bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DateTime", "DateTimeCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("DateTime", "DateTimeOnCreateView");
        //Getting Layout IDs
        layout_id = getActivity().getResources().getIdentifier("np_datetime_fragment_dialog", "layout", getActivity().getPackageName());
        View view = inflater.inflate(layout_id, container, false);

        layout_bg_id = getActivity().getResources().getIdentifier("np_datetime_layout", "id", getActivity().getPackageName());
        bgLinearLayout = (LinearLayout)view.findViewById(layout_bg_id);
        bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "fb_bg_dialog")));

        layout_bar_id = getActivity().getResources().getIdentifier("np_datetime_bar", "id", getActivity().getPackageName());
        barRelativeLayout = (RelativeLayout)view.findViewById(layout_bar_id);
        barRelativeLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_fb_bar")));

        txt_title_id = getActivity().getResources().getIdentifier("text_title", "id", getActivity().getPackageName());
        titleTxt = (TextView)view.findViewById(txt_title_id);
        // The bundle is read here, so setDialogBundle has to be called before the view is created
        // for the first step's texts to appear.
        if(dialogBundle!=null){
            titleTxt.setText(dialogBundle.getString("selectDateTitle"));
        }

        txt_details2 = getActivity().getResources().getIdentifier("textView2", "id", getActivity().getPackageName());
        detailsTxt = (TextView)view.findViewById(txt_details2);
        datePickerLayout_id = getActivity().getResources().getIdentifier("datePickerLayout", "id", getActivity().getPackageName());
        datePickerLayout = (RelativeLayout)view.findViewById(datePickerLayout_id);
        if(dialogBundle!=null) {
            detailsTxt.setText(dialogBundle.getString("selectDateBtn1"));
        }

        // The title bar is dropped and the window background made transparent so only the layout's
        // own drawable background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("DateTime", "DateTimeOnViewCreated");
        // The pickers are created here, after onCreateView has found datePickerLayout, which they
        // are added to.
        setupDatePicker(view);
        setupCloseButton(view);
        setupNextButton(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public NPDateTimeDialogFragment setDialogBundle(Bundle bundle){
        // A null bundle leaves any earlier bundle in place.
        if(bundle == null){
            return this;
        }
        dialogBundle = bundle;
        return this;
    }

    // Datepicker next button
    private void setupNextButton(View view){
        detailsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one step; after step 1 the dialog is dismissed, so there is no
                // third state.
                if(pageIndex==0){
                    year = datePicker.getYear();
                    // DatePicker months run from 0, so the +1 stores calendar months: March is 2
                    // from the picker and 3 here.
                    month = datePicker.getMonth()+1;
                    day = datePicker.getDayOfMonth();
                    // Removing the DatePicker frees the shared container for the TimePicker added
                    // by setupTimePicker.
                    datePickerLayout.removeView(datePicker);
                    //DatePicker -> TimePicker
                    if(dialogBundle!=null){
                        titleTxt.setText(dialogBundle.getString("selectTimeTitle"));
                        detailsTxt.setText(dialogBundle.getString("selectDateBtn2"));
                    }
                    setupTimePicker();
                    // The step changes only after the TimePicker exists, since step 1 reads from
                    // timePicker.
                    pageIndex = 1;
                }else if(pageIndex==1){
                    // getHour and getMinute exist from API 23 (M); older devices use
                    // getCurrentHour and getCurrentMinute, which return Integer and are unboxed
                    // here.
                    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
                        hour = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();
                    }else {
                        hour = timePicker.getHour();
                        minute = timePicker.getMinute();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("year", year);
                    bundle.putInt("month", month);
                    bundle.putInt("day", day);
                    bundle.putInt("hour", hour);
                    bundle.putInt("minute", minute);
                    // With no listener set, the picked values are dropped and the dialog still
                    // closes.
                    if(onDateTimeListener != null)
                        onDateTimeListener.onEvent(1, bundle);
                    dismiss();
                }
            }
        });
    }

    // Datepicker close button
    private void setupCloseButton(View view){
        close_btn_id = getActivity().getResources().getIdentifier("text_close", "id", getActivity().getPackageName());
        closeBtn=(ImageButton)view.findViewById(close_btn_id);
        // The close button's background drawable is also found by name, through NPToolUtils.
        closeBtn.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_close_btn")));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    //create DatePicker
    private void setupDatePicker(View view){
        // Each picker is built in code, not declared in the layout, so it can be removed and
        // replaced at run time.
        datePicker=null;
        datePicker = new DatePicker(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        datePicker.setLayoutParams(layoutParams);

        datePickerLayout.addView(datePicker);
    }

    //create TimePicker
    private void setupTimePicker(){
        timePicker=null;
        timePicker = new TimePicker(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        timePicker.setLayoutParams(layoutParams);

        datePickerLayout.addView(timePicker);
    }

    public NPDateTimeDialogFragment setDateTimePickerListener(OnDateTimeListener listener){
        onDateTimeListener = listener;
        return this;
    }
}
