// Stand-in for the device framework's NavigationView: the side drawer's panel, a FrameLayout holding the inflated header.
package lenovo.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class NavigationView extends FrameLayout {
    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View inflateHeaderView(int layoutResId) {
        View header = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(header);
        return header;
    }
}
