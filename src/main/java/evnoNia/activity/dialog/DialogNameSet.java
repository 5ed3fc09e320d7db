/*
 * Lets the customer enter a display name and sends it to the server; the name is stored locally
 * only once the server reply reports success. The OK button sends the request, and onReceiveEvent
 * routes the ie_NewApp_SetCustomerName reply to onRecvSetCustomer, which either saves the name and
 * closes or shows the server's message.
 */
package evnoNia.activity.dialog;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;

public class DialogNameSet extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name_set);
        setTitle("");

        oninit();
    }

    private EditText m_et_name_memo = null;

    private void oninit()
    {
        m_et_name_memo = (EditText)findViewById(R.id.et_name_memo);
        findViewById(R.id.btn_dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after sending; closing happens in onRecvSetCustomer.
                m_http_mgr.send(Procedure.ie_NewApp_SetCustomerName, false,
                        "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "_CName=" + m_et_name_memo.getText().toString());
            }
        });

        findViewById(R.id.btn_dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //-----------------------------------------------------------------------------
    // Desc. Http Event
    //-----------------------------------------------------------------------------
    @Override
    public void onReceiveEvent(Message msg, Procedure pro) {
        switch (pro)
        {
            case ie_NewApp_SetCustomerName  :   onRecvSetCustomer(msg);        break;
            default                         :   { super.onReceiveEvent(msg, pro);      break;            }
        }
    }

    private void onRecvSetCustomer(Message msg)
    {
        // A positive arg1 means success; the name is read again from the edit field, so any text
        // changed while waiting is what gets saved.
        if(msg.arg1 > 0)
        {
            m_data_mgr.m_obj_login.CName    = m_et_name_memo.getText().toString();
            finish();
        }
        else
        {
            // On failure msg.obj supplies the alert text, and the dialog stays open for another
            // try.
            m_app_mgr.onOpenAlert(DialogNameSet.this, "알림", msg.obj.toString(), null);
        }
    }
}
