/*
 * Activity-styled exit prompt: confirming sets the app manager's exit flag and brings
 * ActivityLoading to the front with CLEAR_TOP and SINGLE_TOP, while cancel only finishes this
 * screen.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import evnoNia.activity.ActivityLoading;
import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;

public class DialogFinish extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_finish);
		setTitle("");
		onInit();
	}

	private void onInit() {
		findViewById(R.id.btn_dlg_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is set before startActivity so it is already in place when
				// ActivityLoading is reached; CLEAR_TOP closes the activities above it, this one
				// included.
				m_app_mgr.m_is_app_exit = true;
				Intent i = new Intent(DialogFinish.this, ActivityLoading.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});

		findViewById(R.id.btn_dlg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
