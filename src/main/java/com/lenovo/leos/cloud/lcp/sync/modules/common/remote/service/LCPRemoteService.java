/*
 * A bound Android service whose binder reports the ids of the sync tasks held by the cloud and
 * local task managers. onBind hands every client the same binder. getTaskIds merges the two
 * managers' task sets and turns each task's id into a string.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.leos.cloud.lcp.common.util.Logger;
import com.lenovo.leos.cloud.lcp.sync.manager.CloudTaskManager;
import com.lenovo.leos.cloud.lcp.sync.manager.LocalTaskManager;
import com.lenovo.leos.cloud.lcp.sync.modules.common.SyncTask;
import com.lenovo.leos.cloud.lcp.sync.modules.common.remote.aidl.RemoteAidl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LCPRemoteService extends Service{
	private Service service = this;
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final RemoteAidl.Stub binder = new RemoteAidl.Stub() {

		@Override
		public List<String> getTaskIds() throws RemoteException {
			List<String> taskList = new ArrayList<String>();
			Set<SyncTask> cloudTask = CloudTaskManager.getInstance().getTasks();
			Logger.log("LCPRemoteService", "cloudTask;"+CloudTaskManager.getInstance()+ cloudTask);
			Set<SyncTask> localTask = LocalTaskManager.getInstance().getTasks();
			Logger.log("LCPRemoteService", "localTask;"+LocalTaskManager.getInstance()+ localTask);
			// The local tasks are added into the set returned by the cloud manager, and this
			// merged set is what gets converted.
			cloudTask.addAll(localTask);
			addTaskIds(taskList, cloudTask);
			return taskList;
		}
		
		private void addTaskIds(List<String> taskList,  Set<SyncTask> source){
			// A null or empty set leaves the list unchanged, and the ids follow the set's
			// iteration order.
			if(source == null || source.isEmpty()) return ;
			Iterator<SyncTask> tasks = source.iterator();
			while(tasks.hasNext()){
				taskList.add(String.valueOf(tasks.next().getTaskId()));
			}
		}
	};
	
}
