/*
 * Checks that LCPRemoteService is declared and that its binder reports the ids of tasks held by
 * both the cloud and the local task manager. The call is made through a binder transaction, as
 * another process would make it.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.remote.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lenovo.leos.cloud.lcp.sync.manager.CloudTaskManager;
import com.lenovo.leos.cloud.lcp.sync.manager.LocalTaskManager;
import com.lenovo.leos.cloud.lcp.sync.modules.common.SyncTask;
import com.lenovo.leos.cloud.lcp.sync.modules.common.remote.aidl.RemoteAidl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LCPRemoteServiceTest {
    @Test
    public void answersTheIdsOfTheRunningCloudAndLocalTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, LCPRemoteService.class);
        app.getPackageManager().getServiceInfo(name, 0); // declared, or this throws
        // Tasks 7 and 9 are expected back as the strings "7" and "9".
        CloudTaskManager.getInstance().addTask(new SyncTask(7));
        LocalTaskManager.getInstance().addTask(new SyncTask(9));
        Intent intent = new Intent().setComponent(name);
        // another process holds a proxy: the call goes through the binder's transaction
        final IBinder service = Robolectric.buildService(LCPRemoteService.class, intent).create().get().onBind(intent);
        // A plain Binder wrapper has no local interface attached, so asInterface returns a proxy
        // that marshals the call through Parcels into the service's binder.
        IBinder remote = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        List<String> ids = RemoteAidl.Stub.asInterface(remote).getTaskIds();
        // Sorting keeps the check independent of which manager's ids come first.
        Collections.sort(ids);
        assertEquals(Arrays.asList("7", "9"), ids);
    }
}
