// Stand-in for the device framework's GridLayoutManager: the support library's GridLayoutManager under the device's name.
package lenovo.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
