/*
 * Wraps the Reaper analytics tracker. It initialises the tracker once and sends events with four
 * fixed extra parameters attached. It also reports token changes: reviewNewTokenFormAPK keeps the
 * last token in a static field and acts only when a different one arrives. It then resolves the
 * user id on a new thread, sets that id on the tracker, and logs one of two get-st events.
 */
package com.lenovo.lsf.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.lsf.account.UserAuthen;

public class AnalyticsDataHelper {

    /**
     * Starts null, so the first call proceeds for any non-null st; TextUtils.equals treats two
     * nulls as equal.
     */
    private static String token = null;

    public static void reviewNewTokenFormAPK(final Context context, String st, final String rid) {
        // Calling twice with the same st starts one background lookup; a different st starts
        // another.
        if (!TextUtils.equals(token, st)) {
            token = st;
            // The token is copied into a final local so the anonymous Runnable can capture it.
            final String current = st;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String id = UserAuthen.getUserId(context, current, rid);
                    AnalyticsTracker.getInstance().setUserId(id);
                    // Tokens starting with USS- or uss-, or equal to cancel in any case, take the
                    // R_F action, and all others take R_S. The action is prefixed with rid, so rid
                    // app1 gives app1_get_st_r_f.
                    if (current.startsWith("USS-") || current.startsWith("uss-")
                            || "cancel".equalsIgnoreCase(current)) {
                        trackEvent(DataAnalyticsTracker.CATEGORY_GETST,
                                rid + "_" + DataAnalyticsTracker.ACTION_GET_ST_R_F, rid, 0,
                                new ParamMap());
                        Log.i("LenovoID:", "reviewNewTokenFormAPK----->uss");
                    } else {
                        trackEvent(DataAnalyticsTracker.CATEGORY_GETST,
                                rid + "_" + DataAnalyticsTracker.ACTION_GET_ST_R_S, rid, 0,
                                new ParamMap());
                        Log.i("LenovoID:", "reviewNewTokenFormAPK----->RS");
                    }
                    Log.i("devlog", "apk get a new token form server and I send Analytics ");
                }
            }).start();
        }
    }

    public static void initAnalyticsTracker(Context context) {
        Log.i("LenovoID:", "AnalyticsTracker initAnalyticsTracker::");
        if (!AnalyticsTracker.getInstance().isTrackerInitialized()) {
            AnalyticsTracker.getInstance().initialize(context);
        }
    }

    /**
     * With a ParamMap, four fixed extras are added before sending. With null, the overload without
     * a map is used and no extras are attached.
     */
    public static void trackEvent(String category, String action, String label, int count,
                                  ParamMap paramMap) {

        Log.i("LenovoID:", "AnalyticsTracker trackEvent::");
        if (paramMap != null) {
            paramMap.putExtra("SPECIAL_TOKEN", "YOUR_REAPER_TOKEN"); // 特殊字段，必传
            paramMap.putExtra("SPECIAL_V_NAME", "SDK.V.4.1.9");
            paramMap.putExtra("SPECIAL_V_CODE", "20131116");
            paramMap.putExtra("SPECIAL_CHANNEL", PsAuthenServiceL.realm); // 特殊字段，必传

            AnalyticsTracker.getInstance().trackEvent(category, action, label, count, paramMap);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, count);
        }
    }
}
