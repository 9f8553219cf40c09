// Stand-in for the device framework's LinearLayoutManager: the support library's LinearLayoutManager under the device's name.
package lenovo.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
