// Stand-in for the device framework's BaseActionModeListAdapter: a BaseAdapter for lists with a multi-select mode; subclasses bind the rows.
package lenovo.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseActionModeListAdapter extends BaseAdapter {
    public enum ItemMode { NormalIcon }

    public BaseActionModeListAdapter(Context context, int itemLayoutId) {
    }

    public BaseActionModeListAdapter(Context context, int itemLayoutId, ItemMode itemMode, int itemIconSelectStateId,
            int itemIconSelectStateCancelId, int[] itemIconResIdToMoveLeftWhenActionMode) {
    }

    /** Rebinds the rows so they show their select state. */
    public void startActionMode() {
        notifyDataSetChanged();
    }

    /** Subclasses bind the row; the bound view is returned as it is. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
