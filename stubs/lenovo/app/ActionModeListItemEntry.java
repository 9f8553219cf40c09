// Stand-in for the device framework's ActionModeListItemEntry: a list entry's checked state and whether its check change still has to animate.
package lenovo.app;

public class ActionModeListItemEntry {
    private boolean mChecked;
    private boolean mAnimable;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public boolean isAnimable() {
        return mAnimable;
    }

    public void setAnimable(boolean animable) {
        mAnimable = animable;
    }
}
