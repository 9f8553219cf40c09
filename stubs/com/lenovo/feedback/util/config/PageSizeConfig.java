// Stand-in for the feedback SDK's page size: feedbacks per page of the list.
package com.lenovo.feedback.util.config;

import android.content.Context;

public class PageSizeConfig {
    private static final PageSizeConfig instance = new PageSizeConfig();

    public static PageSizeConfig getInstance(Context context) {
        return instance;
    }

    public int getPageSize() {
        return 20;
    }
}
