/*
 * Compares the installed com.lenovo.lsf package's version name against a target version and
 * returns GRATER_EQUALS, LESS or INEXISTENCE. A non-empty value read through UpgradeBox under the
 * key upgrade_version replaces the caller's target. compareVersion drops the first character of
 * each string, splits the rest on dots, and compares the first three parts as integers.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lsf.upgrade.UpgradeBox;

public class VersionTool {

    private static final String PASSPORT_PKG = "com.lenovo.lsf";
    public static final String DES_VERSION = "V4.1.10"; //默认的目标版本

    public static final int INEXISTENCE = -2;
    public static final int LESS = -1;
    public static final int GRATER_EQUALS = 1;


    //比较当前已安装的LSF版本，相对于目标版本的大小
    //当目标版本 大于 已安装版本  返回  -1
    //当目标版本 等与 或小于 安装版本 返回 1
    //找不到已安装的 返回 -2
    public static int comparePassportVersion(Context context, String des_version) {
        // Stays INEXISTENCE when getPackageInfo throws NameNotFoundException for a package that is
        // not installed.
        int result = INEXISTENCE;

        // If this lookup returns null, the equals check is false, des_version becomes null, and
        // compareVersion then returns true.
        if (!"".equals(UpgradeBox.getConfiguration_maxVersion("upgrade_version", context))) {           //从manifest读取最大版本
            des_version = UpgradeBox.getConfiguration_maxVersion("upgrade_version", context);
            Log.i("LenovoID_upgrade", "max version has config in manifest");
            Log.i("LenovoID_upgrade", "attention!!!   ===    the defualt destination version has changed to :" + des_version);
        }

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(PASSPORT_PKG, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                result = compareVersion(packageInfo.versionName, des_version) ? GRATER_EQUALS : LESS;
            } else {
                //找不到已安装的
                result = INEXISTENCE;
            }

        } catch (Exception e) {

        }

        return result;
    }

    //对比辅助方法
    private static boolean compareVersion(String inner, String des) {
        // Defaults to true, so null input, fewer than three parts, a parse error or fully equal
        // versions all count as installed greater or equal.
        boolean result = true;

        if (inner != null && des != null) {
            try {
                // substring(1) drops the leading character, so V4.1.10 becomes 4.1.10, and
                // splitting on literal dots gives 4, 1, 10.
                String inner_num = inner.substring(1);
                String des_num = des.substring(1);
                String[] inner_array = inner_num.split("[.]");
                String[] des_array = des_num.split("[.]");

                if (inner_array.length >= 3 && des_array.length >= 3) {
                    // Parts compare as numbers, not text: installed V4.1.9 against target V4.1.10
                    // ties on 4 and 1, then 10 > 9 gives false, which becomes LESS.
                    if (Integer.valueOf(des_array[0]) < Integer.valueOf(inner_array[0])) {
                        return result; // 已安装版本较高  返回 true
                    } else if (Integer.valueOf(des_array[0]) > Integer.valueOf(inner_array[0])) {
                        result = false; // 目标版本较高  返回 false
                    } else if (Integer.valueOf(des_array[0]).equals(Integer.valueOf(inner_array[0]))) {
                        if (Integer.valueOf(des_array[1]) < Integer.valueOf(inner_array[1])) {
                            return result;
                        } else if (Integer.valueOf(des_array[1]) > Integer.valueOf(inner_array[1])) {
                            result = false;
                        } else if (Integer.valueOf(des_array[1]).equals(Integer.valueOf(inner_array[1]))) {
                            if (Integer.valueOf(des_array[2]) < Integer.valueOf(inner_array[2])) {
                                return result;
                            } else if (Integer.valueOf(des_array[2]) > Integer.valueOf(inner_array[2])) {
                                result = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        return result;
    }
}
