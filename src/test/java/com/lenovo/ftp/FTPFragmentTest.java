/*
 * Runs the FTP screen and FTPServerService under Robolectric, with a real FTP client connecting
 * over loopback. Before each test, the Wi-Fi shadow reports a loopback address, so the address the
 * screen shows points back into this JVM. Robolectric does not run services by itself. The helpers
 * therefore take the start and stop intents the screen issued and create or destroy the service by
 * hand. Each start click must be followed by runStartedService and each stop click by
 * stopStoppedService.
 */
package com.lenovo.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FTPFragmentTest {

    @Before
    public void hostWifi() {
        FtpSettings.setContext(null);  // each test has a new application
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A loopback address lets the client in the test reach whatever address the screen builds
        // from this connection info.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setSSID("home");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void serverStartedFromTheDrawerServesTheStorageToTheSetLoginUntilStopped() throws Exception {
        File root = MainScreen.storage(null);
        Files.write(new File(root, "hello.txt").toPath(), "hello".getBytes());
        Activity main = MainScreen.launch(null);
        main.findViewById(R.id.ftp_ll).performClick();
        // The drawer click only records an intent. Building FTPActivity from that intent plays the
        // system's part.
        Activity screen = Robolectric.buildActivity(FTPActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView button = (TextView) screen.findViewById(R.id.bottom_bar_btn);
        assertEquals("Start server", button.getText().toString());

        button.performClick();  // the first start asks for a login
        AlertDialog dialog = login("user", "secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the login is confirmed, the screen only asks for the service to start. The button
        // reads "Stop server" only once the helper has run the service.
        ServiceController<FTPServerService> service = runStartedService();
        assertEquals("Stop server", button.getText().toString());
        Uri address = Uri.parse(((TextView) screen.findViewById(R.id.ip_address)).getText().toString());
        // The host comes from the loopback address set in hostWifi, and the port is 2121.
        assertEquals("ftp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":2121", address.toString());

        FTPClient client = connect(address);
        // A wrong password is refused on the same connection, and the retry with the right one
        // then succeeds.
        assertFalse(client.login("user", "wrong"));
        assertTrue(client.login("user", "secret"));
        // In passive mode the client opens the data connections. Binary type keeps the bytes
        // unchanged, so the exact-content checks below hold.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(Arrays.asList(client.listNames()).contains("hello.txt"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("hello.txt", got));
        assertEquals("hello", got.toString());
        assertTrue(client.storeFile("up.txt", new ByteArrayInputStream("up".getBytes())));
        client.disconnect();
        // The upload lands in the same storage root that the listing and the download read from.
        assertEquals("up", new String(Files.readAllBytes(new File(root, "up.txt").toPath())));

        // The stop click only requests the stop. The helper destroys the service, and then the
        // button and the port change.
        button.performClick();
        stopStoppedService(service);
        assertEquals("Start server", button.getText().toString());
        // A refused connection proves the listening socket is closed. Any other outcome fails the
        // test.
        try {
            new Socket(address.getHost(), address.getPort()).close();
            fail("port still open");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void menuPasswordNeedsBothFieldsAndRemovingItLetsAnonymousIn() throws Exception {
        MainScreen.storage(null);
        Activity screen = Robolectric.buildActivity(FTPActivity.class).setup().get();
        // The same menu object is reused, and onPreparePanel is called by hand after each change
        // so its item visibility is recomputed.
        Menu menu = shadowOf(screen).getOptionsMenu();
        shadowOf(screen).clickMenuItem(R.id.ftp_set_password);
        AlertDialog dialog = login("user", "");
        // With the password empty, the positive button stays disabled. The next login call fills
        // the same latest dialog again.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        login("user", "secret").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the saved login take effect before the menu is prepared.
        MainScreen.idle(100);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.ftp_disable_password).isVisible());

        shadowOf(screen).clickMenuItem(R.id.ftp_disable_password);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.ftp_disable_password).isVisible());
        screen.findViewById(R.id.bottom_bar_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // first start: no login
        ServiceController<FTPServerService> service = runStartedService();
        FTPClient client = connect(Uri.parse(((TextView) screen.findViewById(R.id.ip_address)).getText().toString()));
        // Once the password is removed, the earlier login is refused and an anonymous login with
        // any address is accepted.
        assertFalse(client.login("user", "secret"));
        assertTrue(client.login("anonymous", "me@home"));
        client.disconnect();
        screen.findViewById(R.id.bottom_bar_btn).performClick();
        stopStoppedService(service);
    }

    /** Types a login into the password dialog on the screen. */
    private static AlertDialog login(String user, String password) {
        // Takes the most recently shown dialog, so it must be called after the click that opens
        // the password dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ftp_password_dialog_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.ftp_password_dialog_password)).setText(password);
        return dialog;
    }

    private static FTPClient connect(Uri address) throws Exception {
        // Connects without logging in, so each test chooses which logins to try.
        FTPClient client = new FTPClient();
        client.connect(address.getHost(), address.getPort());
        return client;
    }

    /** Does the system's part: runs the service the screen asked to start. */
    private static ServiceController<FTPServerService> runStartedService() {
        // Idling first lets the screen issue its start request, which must target
        // FTPServerService. After startCommand, with no flags and start id 1, a second idle lets
        // the server bind and the screen update.
        MainScreen.idle(100);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FTPServerService.class.getName(), intent.getComponent().getClassName());
        ServiceController<FTPServerService> service = Robolectric.buildService(FTPServerService.class, intent).create().startCommand(0, 1);
        MainScreen.idle(100);
        return service;
    }

    /** Does the system's part: destroys the service the screen asked to stop. */
    private static void stopStoppedService(ServiceController<FTPServerService> service) {
        // Takes the screen's stop request, then destroys the service and idles so the socket
        // closes and the button text changes back.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FTPServerService.class.getName(), intent.getComponent().getClassName());
        service.destroy();
        MainScreen.idle(100);
    }
}
