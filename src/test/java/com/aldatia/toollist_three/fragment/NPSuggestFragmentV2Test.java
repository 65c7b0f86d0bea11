/*
 * Runs the customer service fragment from start to finish against the rule's server. setUp signs a
 * player in through the Google button of the SDK's login dialog, accepts the terms and waits for a
 * token, and each test then shows NPSuggestFragmentV2 in the game activity. The helpers fill the
 * report form by choosing spinner entries in the form's order, attach gallery pictures through a
 * faked content resolver cursor and a delivered pick result, and open the case list's first row.
 * Tests check what the server recorded through CustomerCalls and VipCalls against what the tab
 * shows. setUp sets uid, openForm or the test sets tab, and choose, attach and openFirstCase read
 * tab, so tab must be set before they run.
 */
package com.aldatia.toollist_three.fragment;

import static com.aldatia.toollist_three.ToolListHost.find;
import static com.aldatia.toollist_three.ToolListHost.show;
import static com.aldatia.toollist_three.ToolListHost.texts;
import static com.aldatia.toollist_three.ToolListHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.R;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPImageDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import replacement.CustomerCalls;
import replacement.ServerRule;
import replacement.VipCalls;

/** The customer service tab ("9sCs") for a player signed in with Google. */
@RunWith(RobolectricTestRunner.class)
public class NPSuggestFragmentV2Test {

    /**
     * The server behind this rule records the calls. VipCalls.of and CustomerCalls.of seed its
     * data and read it back.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The game activity that the SDK signs in on, and the host that every fragment under test is
     * shown in.
     */
    private Activity act;
    /**
     * The signed-in player's id. The server's phone and case records are keyed by it, so it is
     * only read after the token exists.
     */
    private String uid;
    /**
     * The root view of the shown fragment. It is null until openForm or a test sets it, and the
     * helpers that search it fail before then.
     */
    private View tab;

    @Before
    public void setUp() {
        // a choice reaches the listener once the spinner has laid it out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // setup() takes the activity through create, start and resume, so the SDK can show dialogs
        // on it.
        act = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A fixed Android id makes the device id the sign-in sends the same on every run.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "device-cs");
        NPPlayGameSDK sdk = NPPlayGameSDK.getInstance();
        // The request code must be set before the dialog opens, because the sign-in activity is
        // started with it and request.requestCode below is read back from that start.
        sdk.setLoginRequestCode(54768);
        sdk.setLogInDialog();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Google").performClick();
        // The sign-in activity is built from the captured intent and only created. Its result code
        // and intent are then passed straight to the SDK's onActivityResult, so the SDK sees the
        // sign-in result as if the activity had returned.
        ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(GoogleSignInActivity.class, request.intent).create().get();
        sdk.onActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The terms dialog appears only after the sign-in answer is handled, so the test waits for
        // its fragment before clicking.
        ServerRule.waitFor(() -> act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment") != null);
        ((DialogFragment) act.getFragmentManager().findFragmentByTag("NPCustomDialogFragment")).getDialog()
                .findViewById(R.id.np_r_button).performClick(); // the terms
        // The token is stored only once the terms are accepted and sign-in completes. An empty
        // token means the sign-in has not finished yet.
        ServerRule.waitFor(() -> LocalData.getToken(act, true).length() > 0);
        uid = LocalData.getNPUid(act, true);
        NPToolListActivity.npBitmapUtils = new NPBitmapUtils(act); // as the tool list's onCreate does
    }

    @After
    public void tearDown() {
        // Clearing the property keeps the real spinner selection set in setUp from carrying into
        // other test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** picks the choice in the spinner, as a tap does */
    private void choose(int spinner, String choice) {
        // The match uses equals on the adapter item, so entries must be the plain strings the
        // spinner shows.
        Spinner sp = tab.findViewById(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            if (choice.equals(sp.getItemAtPosition(i))) {
                sp.setSelection(i);
                // Waiting after each selection lets any request the choice starts finish before
                // the next spinner is read.
                ServerRule.waitForHttp();
                return;
            }
        }
        // Reached when no entry matches. For example, "no choice Asia 1 in 0" means the list never
        // got its entries.
        throw new AssertionError("no choice " + choice + " in " + sp.getCount());
    }

    /** the bound player's report form for a lost item */
    private LinearLayout openLostItemForm() {
        return openForm("Account", "Lost items");
    }

    /** the bound player's report form for the question */
    private LinearLayout openForm(String questionType, String question) {
        // Seeding a bound phone for uid makes the fragment open the report form. Without it, the
        // tab asks the player to bind a phone, as the last test shows.
        VipCalls.of(rule.server).phones.put(uid, "886912345678");
        tab = show(act, new NPSuggestFragmentV2()).getView();
        // Choices go top to bottom: server before role, and question type before question, so each
        // spinner's entries are in place when it is read.
        choose(R.id.report_server_sp, "Asia 1");
        choose(R.id.report_role_sp, "Aria");
        choose(R.id.report_device_sp, "Phone");
        choose(R.id.report_question_type_sp, questionType);
        choose(R.id.report_question_detail_sp, question);
        ((EditText) tab.findViewById(R.id.no_answer_email_et)).setText("player@example.com");
        ((EditText) tab.findViewById(R.id.no_answer_ask_content_et)).setText("My sword is gone");
        // The email and text fields are filled first. Only the question's own inputs, inside this
        // layout, are left for the test.
        return tab.findViewById(R.id.suggest_form_content_ll);
    }

    /**
     * Returns the index-th EditText among the form's direct children, skipping every other kind of
     * view. For children [TextView, EditText, Spinner, EditText], input(form, 1) returns the
     * fourth child, because found++ compares before it increments.
     */
    private EditText input(LinearLayout form, int index) {
        int found = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText && found++ == index) {
                return (EditText) form.getChildAt(i);
            }
        }
        throw new AssertionError("no input " + index);
    }

    /** opens the case on the record list's first row */
    private List<String> openFirstCase() {
        // The row is created and bound by hand from the adapter, so it exists without the list
        // being laid out.
        RecyclerView list = tab.findViewById(R.id.report_case_rv);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // The row's texts are read before the click, which starts loading the case detail.
        List<String> shown = texts(row.itemView);
        row.itemView.performClick();
        ServerRule.waitForHttp();
        return shown;
    }

    /** a picture of the size in the app's cache, as the gallery keeps it */
    private File picture(String name, int width, int height) throws Exception {
        // ImageIO writes a real all-black PNG of the given size, so the decoder in the code under
        // test reads actual image data.
        File picture = new File(act.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }

    /** picks the picture in the gallery with the form's add button, as the player does */
    private void attach(int addButton, File picture) {
        // Any column the code asks for maps to index 0 and returns the file's path, so resolving
        // this uri always leads to the cached picture.
        Uri uri = Uri.parse("content://gallery/images/" + picture.getName());
        shadowOf(act.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return picture.getPath();
            }

            @Override
            public void close() {
            }
        });
        // With the permission already granted, tapping add goes straight to the picker and skips
        // the permission request.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tab.findViewById(addButton).performClick();
        // The tap must have started an ACTION_PICK. The result is delivered as RESULT_OK with the
        // gallery uri as its data.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** the pictures shown in the tree, depth first */
    private static List<ImageView> pictures(View view) {
        // Only ImageViews with a click listener count, in depth-first layout order, so index 0 is
        // the first picture on screen.
        List<ImageView> pictures = new ArrayList<>();
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            pictures.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pictures.addAll(pictures(((ViewGroup) view).getChildAt(i)));
            }
        }
        return pictures;
    }

    @Test
    public void aBoundPlayersReportWithAPictureIsListedWithTheReplyAndTakesTheirReply() throws Exception {
        // The lost item form has two inputs: the item name, then when it was lost.
        LinearLayout form = openLostItemForm();
        input(form, 0).setText("Dragon sword");
        input(form, 1).setText("Yesterday");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture decodes to null, as on a device
        // This photo is large so its decoding is scaled down. The small picture is attached too,
        // then deleted before sending.
        File photo = picture("sword.png", 4000, 3000);
        File lost = picture("lost.png", 40, 30);
        attach(R.id.add_question_no_answer_image_iv, photo);
        attach(R.id.add_question_no_answer_image_iv, lost);
        ViewGroup attached = tab.findViewById(R.id.upload_question_no_answer_image_rl);
        // Both pictures show as attached, even the one that will be gone by send time.
        assertEquals(2, attached.getChildCount());
        ImageView shown = find(attached, ImageView.class); // the photo, decoded at a size near 800 x 800
        // A width of 2000 is 4000 halved, so the 4000 x 3000 photo is decoded at half size.
        assertEquals(2000, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertTrue(lost.delete()); // gone from the gallery before the report is sent

        tab.findViewById(R.id.suggest_form_submit_bt).performClick();
        ServerRule.waitForHttp();
        // Exactly one case must reach the server, with its first reply being the report.
        JSONArray cases = CustomerCalls.of(rule.server).cases(uid);
        assertEquals(1, cases.length());
        JSONObject sent = cases.getJSONObject(0);
        assertEquals("r-1001", sent.getString("RoleId")); // Aria's id, not her name
        JSONObject report = sent.getJSONArray("replyList").getJSONObject(0);
        // Only the photo is uploaded. The deleted file leaves image2 empty, and sending clears the
        // attachments.
        assertFalse(report.getString("image1").isEmpty());
        assertEquals("", report.getString("image2"));
        assertEquals(0, attached.getChildCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.report_finish_ll).getVisibility());
        // This edits the server's record in place, so the detail loaded later lists a second
        // picture. The pattern only changes a name whose last character is 1.
        report.put("image2", report.getString("image1").replaceAll("1$", "2")); // a picture the server has not got

        tab.findViewById(R.id.go_report_list_bt).performClick();
        ServerRule.waitForHttp();
        String caseId = sent.getString("caseID");
        assertTrue(openFirstCase().containsAll(List.of("Case " + caseId, "Replied")));
        // The detail lists the report first, then the service reply that quotes the case id.
        List<String> detail = texts(tab.findViewById(R.id.report_detail_ll));
        assertTrue(detail.get(0).contains("Item name: Dragon sword"));
        assertTrue(detail.get(1).contains("received your report (case " + caseId + ")"));
        List<ImageView> reportPictures = pictures(tab.findViewById(R.id.report_detail_ll));
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        // Index 1 is the picture the server lacks. Clicking it opens no dialog, so the latest
        // dialog is still the one seen before.
        reportPictures.get(1).performClick(); // not loaded: nothing to enlarge
        assertEquals(shownBefore, ShadowDialog.getLatestDialog());
        reportPictures.get(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NPImageDialog);
        // Dismissed, so the image dialog does not stay over the tab for the reply steps.
        ShadowDialog.getLatestDialog().dismiss();

        tab.findViewById(R.id.report_solve_answer_no_bt).performClick(); // not solved: ask again
        tab.findViewById(R.id.report_solve_again_yes_bt).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.send_more_question_ll).getVisibility());
        ((EditText) tab.findViewById(R.id.reply_content_et)).setText("It was in my storage before");
        // Two more pictures go on the follow-up. The second is deleted before sending, as in the
        // report.
        File storage = picture("storage.png", 40, 30);
        File chest = picture("chest.png", 40, 30);
        attach(R.id.add_more_question_image_iv, storage);
        attach(R.id.add_more_question_image_iv, chest);
        assertTrue(chest.delete());
        tab.findViewById(R.id.submit_reply_bt).performClick();
        ServerRule.waitForHttp();
        // Sending the follow-up clears its attachments, just as sending the report did.
        assertEquals(0, ((ViewGroup) tab.findViewById(R.id.upload_more_question_image_rl)).getChildCount());
        // Index 2 follows the report at 0 and the service reply at 1, so it is the player's new
        // reply.
        JSONObject reply = sent.getJSONArray("replyList").getJSONObject(2);
        assertFalse(reply.getString("image1").isEmpty());
        assertEquals("", reply.getString("image2"));
        // After the player replies, the case row shows Processing again.
        assertTrue(openFirstCase().contains("Processing"));
        assertEquals("It was in my storage before", texts(tab.findViewById(R.id.report_detail_ll)).get(2));
    }

    @Test
    public void anAnsweredCaseIsMarkedSolvedAndThenRated() throws Exception {
        LinearLayout form = openLostItemForm();
        input(form, 0).setText("Dragon sword");
        input(form, 1).setText("Yesterday");
        tab.findViewById(R.id.suggest_form_submit_bt).performClick();
        ServerRule.waitForHttp();
        tab.findViewById(R.id.go_report_list_bt).performClick();
        ServerRule.waitForHttp();
        openFirstCase();
        // kase is the server's own record object. The later statusName reads see the changes the
        // fragment's calls make to it.
        JSONObject kase = CustomerCalls.of(rule.server).cases(uid).getJSONObject(0);
        assertTrue(texts(tab.findViewById(R.id.report_solve_answer_ll)).contains(
                "Has case " + kase.getString("caseID") + " been solved?"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.report_solve_answer_ll).getVisibility());

        // Answering yes marks the case Resolved on the server and opens the satisfaction
        // questions.
        tab.findViewById(R.id.report_solve_answer_yes_bt).performClick();
        ServerRule.waitForHttp();
        assertEquals("Resolved", kase.getString("statusName"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.report_satisfaction_ll).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.report_question_third_two_rb).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.report_question_third_three_rb).getVisibility()); // two options sent
        // Picks the first option of each of the three questions, so every question has an answer
        // before sending.
        for (int choice : new int[]{R.id.report_question_first_one_rb, R.id.report_question_second_one_rb, R.id.report_question_third_one_rb}) {
            tab.findViewById(choice).performClick();
        }
        tab.findViewById(R.id.report_question_bt).performClick();
        ServerRule.waitForHttp();
        assertEquals("Rated", kase.getString("statusName"));
        // The sent rating is tied to the case through TriggerID.
        JSONObject answer = CustomerCalls.of(rule.server).answers.get(0);
        assertEquals(kase.getString("caseID"), answer.getString("TriggerID"));
        assertEquals("71", answer.getJSONArray("Answerdata").getJSONObject(0).getString("TitleID"));
    }

    @Test
    public void aReportWithAnEmptyFieldIsRefusedBeforeItIsSent() {
        LinearLayout form = openLostItemForm();
        // Only the first of the two inputs is filled, so the form is incomplete.
        input(form, 0).setText("Dragon sword");
        tab.findViewById(R.id.suggest_form_submit_bt).performClick();
        // Waiting first means the zero count below also covers a send that would have arrived
        // late.
        ServerRule.waitForHttp();
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CustomerCalls.of(rule.server).cases(uid).length());
    }

    @Test
    public void aReportWithAnUnansweredChoiceIsRefusedUntilItIsAnswered() throws Exception {
        LinearLayout form = openForm("Purchase", "Item not received");
        // The purchase form has one text input and a store choice. Filling only the text leaves
        // the choice unanswered.
        input(form, 0).setText("GPA.1234-5678");
        tab.findViewById(R.id.suggest_form_submit_bt).performClick();
        ServerRule.waitForHttp();
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CustomerCalls.of(rule.server).cases(uid).length());

        // Choosing a store completes the form. The choice then appears in the sent report's text
        // as a "Store:" line.
        withText(form, "ONE store").performClick();
        tab.findViewById(R.id.suggest_form_submit_bt).performClick();
        ServerRule.waitForHttp();
        String report = CustomerCalls.of(rule.server).cases(uid).getJSONObject(0)
                .getJSONArray("replyList").getJSONObject(0).getString("replyContent");
        assertTrue(report, report.contains("Store: ONE store"));
    }

    @Test
    public void aPlayerWithoutABoundPhoneIsAskedToBindItAndGetsTheBindForm() {
        // No phone is seeded for uid here, so the tab opens on the bind request instead of the
        // report form.
        NPSuggestFragmentV2 fragment = show(act, new NPSuggestFragmentV2());
        tab = fragment.getView();
        assertTrue(texts(tab).contains("Bind your phone number to contact customer service."));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bind_phone_bt).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.need_suggest_fl).getVisibility());
        // The fragment also shows an AlertDialog whose neutral button closes it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ServerRule.waitForHttp();
        assertFalse(dialog.isShowing());

        tab.findViewById(R.id.bind_phone_bt).performClick(); // the bind form with the server's areas
        ServerRule.waitForHttp();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.sug_base_sv).getVisibility());
        // The area spinner's first entry comes from the server's area list.
        assertEquals("Taiwan +886", ((Spinner) tab.findViewById(R.id.sug_phone_bind_edit_sp)).getItemAtPosition(0));

        ((EditText) tab.findViewById(R.id.sug_phone_bind_edit_et)).setText("912345678");
        tab.findViewById(R.id.sug_bind_sms_btn).performClick();
        act.getFragmentManager().beginTransaction().remove(fragment).commit(); // another tab before the answer
        // executePendingTransactions removes the fragment at once, so the SMS answer arrives after
        // it has left the activity.
        act.getFragmentManager().executePendingTransactions();
        ServerRule.waitForHttp();
        // The key joins the area code and the number: "886" + "912345678" gives "886912345678".
        assertTrue(VipCalls.of(rule.server).codes.containsKey("886912345678"));
    }
}
