/*
 * Shows a message in a small dialog that closes itself about two seconds after it is created.
 * onInit sets the text and posts a runnable through a new Handler. When it runs, the runnable
 * removes its own callback, clears both references and dismisses the dialog.
 */
package evnoNia.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import evnoNia.activity.R;

public class ToastDefault extends Dialog {

    private Handler m_running_handler = null;
    private String m_str_msg = "";

    private Runnable m_running = new Runnable() {
        @Override
        public void run() {
            // After the first run both fields are null, so this runnable cannot remove or repost
            // itself twice.
            if(m_running_handler != null && m_running != null) {
                m_running_handler.removeCallbacks(m_running);
            }
            m_running_handler = null;
            m_running = null;

            dismiss();
        }
    };

    public ToastDefault(Context _context) {
        super(_context);
    }

    /**
     * The one-argument constructor leaves the message empty.
     */
    public ToastDefault(Context _context, String _str_msg) {
        super(_context);
        m_str_msg = _str_msg;
    }

    @Override
    protected void onCreate(Bundle _state)
    {
        super.onCreate(_state);
        setContentView(R.layout.dialog_default_toast);
        setTitle("");
        onInit();
    }

    private void onInit() {
        ((TextView) findViewById(R.id.tv_dlg_msg)).setText(m_str_msg);
        m_running_handler = new Handler();
        // Delay is 2000 ms, posted on the looper of the thread that created the dialog.
        m_running_handler.postDelayed(m_running, 2000);
    }
}
