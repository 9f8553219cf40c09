// Stand-in for the device framework's ViewPager: the support library's ViewPager (with its OnPageChangeListener) under the device's name.
package lenovo.support.v7.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
