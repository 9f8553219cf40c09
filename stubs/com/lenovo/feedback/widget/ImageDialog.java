// Stand-in for the feedback SDK's picture viewer: the picture in a dialog; a tap closes it.
package com.lenovo.feedback.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lenovo.feedback.util.BitmapUtil;

public class ImageDialog extends Dialog {
    private final ImageView image;

    public ImageDialog(Context context, String path) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        image = new ImageView(context);
        image.setImageBitmap(BitmapUtil.decodeSampled(path, 1080, 1080));
        image.setOnClickListener((View v) -> dismiss());
        setContentView(image);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        image.setOnLongClickListener(listener);
    }
}
