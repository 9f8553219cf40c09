// Stand-in for the feedback SDK's log setting: a log the host app has already collected, to send instead of a new one.
package com.lenovo.feedback.log;

public class LogSettings {
    private static final LogSettings instance = new LogSettings();
    private boolean logEnabled;
    private String logPath;

    public static LogSettings getInstance() {
        return instance;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
