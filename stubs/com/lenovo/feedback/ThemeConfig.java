// Stand-in for the feedback SDK's theme setting: the theme name the caller passes ("dark" or the app's own).
package com.lenovo.feedback;

public class ThemeConfig {
    public static String theme;
}
