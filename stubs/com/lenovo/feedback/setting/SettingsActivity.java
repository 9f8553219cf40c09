// Stand-in for the feedback SDK's "my information" screen: the contact sent with feedback; saving answers "saved".
package com.lenovo.feedback.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lenovo.FileBrowser.R;

public class SettingsActivity extends Activity {
    private static final int[] FIELDS = {R.id.fb_user_name, R.id.fb_phone, R.id.fb_email, R.id.fb_qq};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_activity_settings);
        setTitle(R.string.fb_my_info);
        final UserSettings user = UserSettings.getInstance(this);
        String[] now = {user.getUserName(), user.getPhone(), user.getEmail(), user.getQQ()};
        for (int i = 0; i < FIELDS.length; i++) {
            field(i).setText(now[i]);
        }
        findViewById(R.id.fb_save).setOnClickListener(v -> {
            user.setContact(text(0), text(1), text(2), text(3));
            setResult(RESULT_OK, new Intent().putExtra("saved", "saved"));
            finish();
        });
    }

    private EditText field(int i) {
        return (EditText) findViewById(FIELDS[i]);
    }

    private String text(int i) {
        return field(i).getText().toString().trim();
    }
}
