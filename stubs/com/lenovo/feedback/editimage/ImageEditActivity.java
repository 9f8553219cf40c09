// Stand-in for the feedback SDK's picture editor: shows the picture; OK hands it back (imagePath, imageId) to be attached.
package com.lenovo.feedback.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.FileBrowser.R;
import com.lenovo.feedback.util.BitmapUtil;

public class ImageEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("imagePath");
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapUtil.decodeSampled(path, 1080, 1080));
        screen.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(R.string.fb_sure);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("imagePath", path).putExtra("imageId", getIntent().getIntExtra("imageId", -1)));
            finish();
        });
        screen.addView(ok);
        setContentView(screen);
    }
}
