/*
 * Nests the callback whose onFinish reports that an install attempt ended.
 */
package com.lenovo.lsf.upgrade;

public interface InstallLimite {
	public interface  onInstallFinishLisener{
		public void onFinish();
	}
}
