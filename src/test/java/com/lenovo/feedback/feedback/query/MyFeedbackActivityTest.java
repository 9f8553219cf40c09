/*
 * Exercises the "my feedback" list screen against a local feedback server that keeps its records
 * in a temporary folder. Each test first sends feedback through the compose screen. It then opens
 * the list, answers the list's own mobile-data dialog, and drives a row's long-press menu. The
 * test reads and edits the server's feedback.json files directly. That lets it check that a delete
 * reached the server, and add an image entry that the device never stored.
 */
package com.lenovo.feedback.feedback.query;

import static com.lenovo.feedback.feedback.FeedbackActivityTest.press;
import static com.lenovo.feedback.feedback.FeedbackActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.feedback.FeedbackActivity;
import com.lenovo.feedback.server.FeedbackServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsOnesSentFeedbackNewestFirstAndDeletingOneHidesItAtTheServer() throws Exception {
        // Storage is reset before the server starts and before any send, so each test begins with
        // no feedback held on the device.
        MainScreen.storage(null);
        File held = tmp.newFolder("server");
        HttpServer server = FeedbackServer.start(held);
        try {
            sendFirst("First");
            // The answers given in sendFirst are why this second send shows no dialog. The test
            // builds on the first send having finished.
            Activity second = compose("Second");
            second.findViewById(R.id.lenovo_suggest_btn).performClick(); // asks nothing now
            waitFor(second::isFinishing);

            // The list screen raises its own mobile-data dialog even after the compose screen's
            // answers, so it is answered before the rows load.
            Activity list = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
            press(AlertDialog.BUTTON_POSITIVE); // mobile data: go on
            ListView rows = (ListView) list.findViewById(R.id.myFeedbackListView);
            // Rows arrive from the server asynchronously, so the test polls until both are laid
            // out. "Second" was sent last and shows on top.
            waitFor(() -> rows.getChildCount() == 2);
            assertEquals("[Second, First]", texts(rows));

            // A long press on row 0 (the newest, "Second") opens the item menu. Item 0 deletes,
            // and the positive button confirms.
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Delete
            press(AlertDialog.BUTTON_POSITIVE);
            waitFor(() -> rows.getChildCount() == 1);
            assertEquals("[First]", texts(rows));
            // The server numbers records in send order, so folder 2 holds "Second". Its file still
            // exists after the delete, and the server marks it hidden rather than removing it.
            assertTrue(new JSONObject(new String(Files.readAllBytes(new File(held, "2/feedback.json").toPath()))).getBoolean("hidden"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing file decodes to no bitmap
    public void sharingAFeedbackWhoseImageIsNotOnTheDeviceSharesTheTextOnly() throws Exception {
        MainScreen.storage(null);
        File held = tmp.newFolder("server");
        HttpServer server = FeedbackServer.start(held);
        try {
            sendFirst("With a picture");
            // Record 1 is rewritten to list one image named shot.png that the device never had, so
            // sharing has to cope with a missing local image.
            File record = new File(held, "1/feedback.json"); // the server holds an image with it
            Files.write(record.toPath(), new JSONObject(new String(Files.readAllBytes(record.toPath())))
                    .put("files", new JSONArray().put(new JSONObject().put("kind", "image").put("name", "shot.png"))).toString().getBytes());

            Activity list = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
            // Here the neutral answer is used, and either answer lets the list load.
            press(AlertDialog.BUTTON_NEUTRAL); // mobile data: don't ask again
            ListView rows = (ListView) list.findViewById(R.id.myFeedbackListView);
            waitFor(() -> rows.getChildCount() == 1);
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
            // Item 1 is Share. The started intent wraps the actual send intent in EXTRA_INTENT, so
            // the test unwraps it before checking.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Share
            Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("With a picture"));
        } finally {
            server.stop(0);
        }
    }

    /** Sends the first feedback: mobile data, don't ask again; send anonymously. */
    private static void sendFirst(String text) {
        // The neutral press answers the mobile-data dialog and the positive press sends
        // anonymously. Both dialogs must be answered in that order.
        Activity first = compose(text);
        first.findViewById(R.id.lenovo_suggest_btn).performClick();
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);
        // Waiting for the screen to finish keeps the sends in sequence, so the server gives them
        // numbers 1 and then 2.
        waitFor(first::isFinishing);
    }

    /**
     * Sets up a compose screen with the text typed in but not sent, so callers decide which
     * dialogs to expect.
     */
    private static Activity compose(String text) {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.lenovo_suggest_edit)).setText(text);
        return feedback;
    }

    /**
     * Joins the first text of each laid-out row into one string, so that rows "Second" then
     * "First" give "[Second, First]". Only child views count, so rows that are not laid out are
     * left out.
     */
    private static String texts(ListView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(MainScreen.texts(rows.getChildAt(i).findViewById(R.id.feedback_text)).get(0));
        }
        return "[" + out + "]";
    }
}
