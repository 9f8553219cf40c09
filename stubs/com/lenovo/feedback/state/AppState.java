// Stand-in for the feedback SDK's app state: how the feedback screens were entered.
package com.lenovo.feedback.state;

public class AppState {
    public static boolean fromNotificationCenter;
    public static boolean fromOtherEntry;
    public static boolean fromNotification;
    public static boolean embeddedMode = true;
    public static boolean detailPaneShown;
}
