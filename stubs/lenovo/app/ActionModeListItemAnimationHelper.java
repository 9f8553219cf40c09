// Stand-in for the device framework's ActionModeListItemAnimationHelper: pops in the check mark (selected) or the icon (deselected) of a list row.
package lenovo.app;

import android.content.Context;
import android.view.View;

public class ActionModeListItemAnimationHelper {
    public ActionModeListItemAnimationHelper(Context context) {
    }

    public void itemSelectedAnimation(BaseActionModeListAdapter.ItemMode mode, View checkView, View iconView) {
        pop(checkView);
    }

    public void itemDeselectedAnimation(BaseActionModeListAdapter.ItemMode mode, View checkView, View iconView) {
        pop(iconView);
    }

    private static void pop(View view) {
        if (view == null) return;
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150);
    }
}
