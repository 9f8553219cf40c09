// Stand-in for the feedback SDK's text field that tells its listener of copy/paste menu items.
package com.lenovo.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ListenMenuEditText extends EditText {
    public interface TextContextMenuItemListener {
        void onTextContextMenuItem(int id);
    }

    private TextContextMenuItemListener listener;

    public ListenMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextContextMenuItemListener(TextContextMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (listener != null) {
            listener.onTextContextMenuItem(id);
        }
        return super.onTextContextMenuItem(id);
    }
}
