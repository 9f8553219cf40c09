// Stand-in for the device framework's ActionModeMenuPopupWindow: the action mode's title, which drops down a "select all" / "deselect all" menu.
package lenovo.app;

import android.app.Activity;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ActionModeMenuPopupWindow extends PopupWindow {
    private final TextView mTitle;
    private final TextView mSelectAll;
    private final TextView mCancelSelectAll;

    public ActionModeMenuPopupWindow(Activity activity, ActionMode mode) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        mSelectAll = addItem(menu, android.R.id.selectAll, activity.getText(android.R.string.selectAll));
        mCancelSelectAll = addItem(menu, android.R.id.empty, "Deselect all");
        setContentView(menu);
        setFocusable(true);
        mTitle = new TextView(activity);
        mTitle.setOnClickListener(v -> showAsDropDown(mTitle));
        mode.setCustomView(mTitle);
    }

    private static TextView addItem(LinearLayout menu, int id, CharSequence text) {
        TextView item = new TextView(menu.getContext());
        item.setId(id);
        item.setText(text);
        item.setPadding(32, 24, 32, 24);
        menu.addView(item);
        return item;
    }

    public void setActionModeTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mSelectAll.setOnClickListener(listener);
        mCancelSelectAll.setOnClickListener(listener);
    }

    public void setSelectedAllEnable(boolean enable) {
        setItemEnabled(mSelectAll, enable);
    }

    public void setCancelSelectedAllEnable(boolean enable) {
        setItemEnabled(mCancelSelectAll, enable);
    }

    private static void setItemEnabled(TextView item, boolean enable) {
        item.setEnabled(enable);
        item.setAlpha(enable ? 1f : 0.4f);
    }
}
