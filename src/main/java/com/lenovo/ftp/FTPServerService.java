/*
 * Runs an Apache FtpServer while the service is started. The server is held in a static field that
 * isRunning also reads. onCreate gives FtpSettings the application context, which getSettings,
 * isWifiEnabled and getWifiIp all depend on. The first start command builds the server from the
 * stored settings: a chroot folder in FtpGlobals, one user with write permission and a listener on
 * port 2121. onDestroy stops the server, and UiUpdater.updateClients is told after every start
 * attempt and every stop.
 */
package com.lenovo.ftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.lenovo.swiftp.cmd.FtpGlobals;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.InetAddress;
import java.util.Collections;

/**
 * Serves FTP (Apache FtpServer) while started. The login comes from FtpSettings: with no username
 * stored, anyone logs in as "anonymous"; the home folder is "directory", else external storage.
 */
public class FTPServerService extends Service {
	private static final int PORT = 2121;
	private static FtpServer sServer;

	@Override
	public void onCreate() {
		super.onCreate();
		// A context that is already set is kept. Without one, getSettings returns null and
		// createServer fails on it.
		if (FtpSettings.getContext() == null) {
			FtpSettings.setContext(getApplicationContext());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start command while the server runs changes nothing, so new settings take effect only
		// after a stop and a fresh start.
		if (!isRunning()) {
			try {
				sServer = createServer();
				sServer.start();
			} catch (Exception e) {
				// When building or starting the server fails, the field is cleared so isRunning
				// reports false, and the service stops itself. Clients are still told below.
				sServer = null;
				stopSelf();
			}
			UiUpdater.updateClients();
		}
		// If the system kills the service, it is not recreated just to run the server again.
		return START_NOT_STICKY;
	}

	private FtpServer createServer() throws Exception {
		SharedPreferences settings = getSettings();
		String username = settings.getString("username", null);
		String directory = settings.getString("directory", null);
		FtpGlobals.setChrootDir(new File(TextUtils.isEmpty(directory)
				? Environment.getExternalStorageDirectory().getPath() : directory));

		BaseUser user = new BaseUser();
		user.setName(TextUtils.isEmpty(username) ? "anonymous" : username);
		// The anonymous user has no password. A named user gets the stored password, which may
		// itself be null.
		user.setPassword(TextUtils.isEmpty(username) ? null : settings.getString("password", null));
		user.setHomeDirectory(FtpGlobals.getChrootDir().getPath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		userManager.save(user);

		// Listens on the Wi-Fi address, or on every interface while that address is unknown.
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(PORT);
		InetAddress address = getWifiIp();
		if (address != null) {
			listener.setServerAddress(address.getHostAddress());
		}
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(userManager);
		return factory.createServer();
	}

	@Override
	public void onDestroy() {
		// The field is null when starting failed or never happened.
		if (sServer != null) {
			sServer.stop();
			sServer = null;
		}
		UiUpdater.updateClients();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static boolean isRunning() {
		// A server that stopped on its own counts as not running, so the next start command builds
		// a new one.
		return sServer != null && !sServer.isStopped();
	}

	public static int getPort() {
		return PORT;
	}

	/** Null until FtpSettings has a context. */
	public static SharedPreferences getSettings() {
		Context context = FtpSettings.getContext();
		return context == null ? null
				: context.getSharedPreferences(FtpSettings.getSettingsName(), FtpSettings.getSettingsMode());
	}

	public static boolean isWifiEnabled() {
		Context context = FtpSettings.getContext();
		return context != null
				&& ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	/** The Wi-Fi address, or null when there is none (the platform reports 0). */
	public static InetAddress getWifiIp() {
		Context context = FtpSettings.getContext();
		if (context == null) {
			return null;
		}
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A missing connection info is treated like an address of 0.
		int ip = wifiMgr.getConnectionInfo() == null ? 0 : wifiMgr.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return null;
		}
		// The int holds the address in little-endian byte order.
		byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
		try {
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
			return null;
		}
	}
}
