/*
 * Tests the feedback screen against a local HTTP server that FeedbackServer starts over a
 * temporary folder, where the first report received is stored under "1/". One test goes the whole
 * way: typed text, then a file picked through the app's own browser in picker mode, then the
 * mobile-data and contact dialogs and the settings screen's result. It then reads back the stored
 * JSON and attachment. The other test checks that a blank text and a send with no network are
 * refused. The helpers idle the main looper, since dialogs, toasts and replies arrive as posted
 * messages.
 */
package com.lenovo.feedback.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.feedback.server.FeedbackServer;
import com.lenovo.feedback.setting.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import lenovo.support.v7.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    /**
     * The server's storage folder; each test reads reports from it.
     */
    private File held;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        root = MainScreen.storage(null);
        // Storage is reported as mounted before any activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        held = tmp.newFolder("server");
        server = FeedbackServer.start(held);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    @Config(qualifiers = "h2000dp") // room for every row of the phone storage
    public void sendsTextContactAndAPickedFileToTheServer() throws Exception {
        File report = new File(root, "report.txt");
        Files.write(report.toPath(), "crash at 10:02".getBytes());
        // setup() takes the activity through create, start and resume.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.lenovo_suggest_edit)).setText("The list jumps when I scroll");

        // The attach button starts an activity for result, and its intent is the one the browser
        // must answer.
        feedback.findViewById(R.id.fileSubmitBtn).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Intent picked = pickInFileBrowser(pick, "report.txt");
        assertEquals(Uri.fromFile(report), picked.getData());
        // The browser's reply goes back to the feedback screen as a RESULT_OK activity result.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, picked);

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the file browser's
        feedback.findViewById(R.id.lenovo_suggest_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE); // mobile data: go on
        press(AlertDialog.BUTTON_NEGATIVE); // add contact info
        // Asking for contact info starts the settings screen for result, and it is built from that
        // same intent.
        Intent ask = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, ask).setup().get();
        ((EditText) settings.findViewById(R.id.fb_user_name)).setText("Ann Lee");
        ((EditText) settings.findViewById(R.id.fb_email)).setText("ann@example.org");
        settings.findViewById(R.id.fb_save).performClick();
        // The settings screen's result code and intent are passed back to the feedback screen as
        // its activity result.
        shadowOf(feedback).receiveResult(ask, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Sending ends with the activity finishing; waitFor keeps idling until then, for up to 20
        // s.
        waitFor(() -> feedback.isFinishing());
        assertEquals("Feedback sent. Thank you!", ShadowToast.getTextOfLatestToast());

        JSONObject record = new JSONObject(new String(Files.readAllBytes(new File(held, "1/feedback.json").toPath())));
        assertEquals("The list jumps when I scroll", record.getString("content"));
        assertEquals("Ann Lee", record.getString("userName"));
        assertEquals("ann@example.org", record.getString("email"));
        // The attachment is stored under its own name beside the JSON.
        assertEquals("crash at 10:02", new String(Files.readAllBytes(new File(held, "1/report.txt").toPath())));
    }

    @Test
    public void refusesABlankTextAndSendingOffline() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.lenovo_suggest_edit);
        View send = feedback.findViewById(R.id.lenovo_suggest_btn);
        // Whitespace alone counts as blank: the button is disabled, yet performClick still runs
        // its listener, which shows the prompt.
        text.setText("   ");
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());

        text.setText("It crashes on start");
        assertTrue(send.isEnabled());
        // A null active network is what makes the app treat itself as offline.
        shadowOf(feedback.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        send.performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        MainScreen.idle(500);
        // The server's folder is still empty, so no report reached it.
        assertEquals(0, held.list().length);
    }

    /** FileBrowserMain takes the pick (ADD_FILE): Local tab, phone storage, the file; it answers, then ends its process. */
    private static Intent pickInFileBrowser(Intent pick, String name) throws Exception {
        assertEquals("com.lenovo.FileBrowser.activities.FileBrowserMain",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        Activity main = MainScreen.launch(new Intent(pick));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        MainScreen.idle(300);
        // The Local page's fragment is found by the tag a FragmentPagerAdapter gives it:
        // "android:switcher:", the pager id, ":" and the position 2.
        View local = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
        ViewGroup cards = (ViewGroup) local.findViewById(R.id.local_card_list_view);
        // Waits until the storage card list has rows before tapping the first.
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).performClick(); // phone storage
        ViewGroup files = (ViewGroup) local.findViewById(R.id.recycler_view);
        // A one-element array lets the lambda hand back the row it finds.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < files.getChildCount(); i++) {
                if (((TextView) files.getChildAt(i).findViewById(R.id.viewTitle)).getText().toString().equals(name)) {
                    row[0] = files.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        SecurityManager before = System.getSecurityManager();
        // Tapping the file ends the app's process; while the tap runs, this manager's checkExit
        // turns System.exit into a SecurityException the test catches, and the empty
        // checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        boolean exited = false;
        Thread.sleep(700); // the list takes no second tap within 650 ms
        try {
            row[0].performClick();
            MainScreen.idle(500);
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // The previous manager is restored whether or not the exit came.
            System.setSecurityManager(before);
            FileGlobal.bISGETCONTENT = false; // the process ended: its picker mode goes with it
        }
        assertTrue(exited);
        // The result must have been set before the exit for it to reach the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        return shadowOf(main).getResultIntent();
    }

    public static void press(int button) {
        // Idles before the click so the latest dialog is showing, and after it so its action is
        // handled.
        MainScreen.idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        MainScreen.idle(200);
    }

    /** Lets the app run until done holds, at most 20 s of real time. */
    public static void waitFor(BooleanSupplier done) {
        // The 20000 ms deadline is on the wall clock; if done never holds, this returns quietly
        // and the caller's asserts fail.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            MainScreen.idle(100);
        }
    }
}
