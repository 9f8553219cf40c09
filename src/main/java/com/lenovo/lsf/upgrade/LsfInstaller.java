/*
 * Copies a bundled package from raw resources into a lenovoID folder on external storage and hands
 * the file to UpgradeBox to install, but only when Allocator reports more than 15 units of free
 * external space. It calls the finish callback whether the copy and install succeeded, threw, or
 * were skipped for lack of space.
 */
package com.lenovo.lsf.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lenovo.lsf.util.Allocator;

import java.io.File;

public class LsfInstaller {
    private Context mContext;
    private Activity mActivity;
    private final static String NAME = "lsf.apk";
    private final static String PATH = Environment.getExternalStorageDirectory()+"/lenovoID/";
    Activity activity = null;

    public LsfInstaller(Context context) {
        mContext = context;
        // The constructor requires an Activity, because any other Context fails this cast with
        // ClassCastException.
        mActivity = (Activity) context;
    }

    public void installPassPort(InstallLimite.onInstallFinishLisener installFinishLisener) {

        //判断SD空间是否够
        if (Allocator.getAvailableExternalMemorySize() > 15L) {
            try {
                Log.i("LenovoID_upgrade", "begin install");
                Allocator.copyRawToStorage(mContext, PATH, NAME);   //将apk拷贝到存储空间
                UpgradeBox.intall(new File(PATH + NAME), mContext);

            } catch (Exception e) {
                Log.i("LenovoID_upgrade", "install or file Exception:" + e.getMessage());

            }
        } else {
            Log.i("LenovoID_upgrade", "ememory low");
        }

        // This runs after the space check and the catch, so callers hear back even when nothing
        // was installed.
        installFinishLisener.onFinish();

    }


}
