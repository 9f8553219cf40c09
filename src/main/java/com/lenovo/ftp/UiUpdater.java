package com.lenovo.ftp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered screens that the server state changed: each handler gets message 0.
 */
public class UiUpdater {
	private static final List<Handler> sClients = new ArrayList<Handler>();

	private UiUpdater() {
	}

	public static synchronized void registerClient(Handler client) {
		if (!sClients.contains(client)) {
			sClients.add(client);
		}
	}

	public static synchronized void unregisterClient(Handler client) {
		sClients.remove(client);
	}

	public static synchronized void updateClients() {
		for (Handler client : sClients) {
			client.sendEmptyMessage(0);
		}
	}
}
