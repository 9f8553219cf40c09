package com.lenovo.lenovoabout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the new version SUSHandler found. Download fetches it; close (the X) marks the first
 * close, after which SUSHandler downloads new versions without asking.
 */
public class LenovoUpdateInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lenovo_update_info);
		final SUSHandler sus = SUSHandler.getInstance(getApplicationContext());
		((TextView) findViewById(R.id.update_info)).setText(getApplicationInfo().loadLabel(getPackageManager()) + getString(R.string.SUS_FIND_NEW_VERSION) + "\n"
				+ getString(R.string.SUS_NEW_VERSION) + ":" + sus.getNewVersionName() + "\n" + sus.getNewUpdateDesc());
		findViewById(R.id.update_download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new Thread() {
					public void run() {
						sus.downloadAppToSDCard();
					}
				}.start();
				finish();
			}
		});
		findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sus.setFirstCloseDialog();
				finish();
			}
		});
	}
}
