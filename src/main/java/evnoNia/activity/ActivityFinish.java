/*
 * Receives a deep-link intent and, for the card-registration link, shows an alert before closing.
 * Any other link closes the screen at once. The check runs in onResume, so it repeats each time
 * the activity returns to the foreground.
 */
package evnoNia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.ConfigManager;

public class ActivityFinish extends Activity {
    private AppManager m_app_mgr = null;
    private ConfigManager m_conf_mgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        m_app_mgr = AppManager.getInstance();
        m_conf_mgr = ConfigManager.getInstance(this);

        if(intent != null) {
            // 카드 등록 완료.
            if (intent.getData().getScheme().equals("evnonia") && intent.getData().getAuthority().equalsIgnoreCase("jinjubarosearch")) {
                try {
                    // A missing url parameter becomes "", and an empty message falls back to the
                    // default completion text.
                    String _msg = intent.getData().getQueryParameter("url");
                    if(_msg == null) _msg = "";

                    m_app_mgr.onOpenAlert(this, "알림", _msg.length() < 1 ? "카드 등록 완료" : _msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared dialog reference on AppManager is cleared so that other
                            // screens see no open dialog.
                            m_app_mgr.m_dlg_def.dismiss();
                            m_app_mgr.m_dlg_def = null;
                            finish();
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the alert closes the screen without showing
                    // anything.
                    e.printStackTrace();
                    finish();
                }
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }
}
