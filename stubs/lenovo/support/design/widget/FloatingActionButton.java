// Stand-in for the device framework's FloatingActionButton: an ImageButton that transitionShow(icon) shows with the given icon, popping in.
package lenovo.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void transitionShow(int iconResId) {
        setImageResource(iconResId);
        setVisibility(VISIBLE);
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(150);
    }
}
