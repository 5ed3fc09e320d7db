/*
 * Lets the logged-in user ask to withdraw mileage points to a bank account. init fills the labels
 * from the login data and pre-fills the bank fields from saved config. A text watcher reformats
 * the amount with thousands separators as it is typed and shows the points that would remain. The
 * OK button checks the amount against the minimum, asks for confirmation and sends
 * ie_NewApp_MileageOutRequest. The reply comes back through onReceiveEvent; on success the bank
 * details are saved for the next visit and the screen closes.
 */
package evnoNia.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import evnoNia.activity.http.Procedure;

public class ActivityMileageOutRequest extends BaseActivity implements View.OnClickListener {

    private EditText m_et_bank_out_money;
    private EditText m_et_bank_out_bankname;
    private EditText m_et_bank_out_acc_num;
    private EditText m_et_bank_out_person_name;
    private EditText m_et_bank_out_memo;

    private Button m_btn_bank_out_cancel;
    private Button m_btn_bank_out_ok;

    private TextView m_tv_bank_out_cur_mile;
    private TextView m_tv_bank_out_after_mile;
    private TextView m_tv_bank_out_sum;
    private TextView m_tv_bank_out_alert1 = null;
    private TextView m_tv_bank_out_alert2 = null;
    private TextView m_tv_bank_out_min_money;

    /**
     * Groups digits in threes with commas, e.g. 1234567 becomes "1,234,567"; it has no decimal
     * places.
     */
    private DecimalFormat m_df_money = new DecimalFormat("###,###,###,###,###");
    /**
     * Last formatted text this screen wrote into the amount field. The watcher compares against it
     * to tell its own setText calls apart from user edits.
     */
    private String m_str_num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_out_request);
        setBaseCommonListener(this, "출금요청", true);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands this activity to m_app_mgr each time it returns to the foreground, not only on
        // first creation.
        m_app_mgr.setActivity(this);
    }

    private void init() {
        m_et_bank_out_money = (EditText)findViewById(R.id.et_bank_out_money);
        m_et_bank_out_bankname = (EditText)findViewById(R.id.et_bank_out_bankname);
        m_et_bank_out_acc_num = (EditText)findViewById(R.id.et_bank_out_acc_num);
        m_et_bank_out_memo = (EditText)findViewById(R.id.et_bank_out_memo);
        m_tv_bank_out_after_mile = (TextView)findViewById(R.id.tv_bank_out_after_mile);
        m_et_bank_out_person_name = (EditText)findViewById(R.id.et_bank_out_person_name);
        m_tv_bank_out_cur_mile = (TextView)findViewById(R.id.tv_bank_out_cur_mile);
        m_tv_bank_out_min_money = (TextView)findViewById(R.id.tv_bank_out_min_money);

        m_btn_bank_out_cancel = (Button)findViewById(R.id.btn_bank_out_cancel);
        m_btn_bank_out_cancel.setOnClickListener(this);
        m_btn_bank_out_ok = (Button)findViewById(R.id.btn_bank_out_ok);
        m_btn_bank_out_ok.setOnClickListener(this);

        m_tv_bank_out_alert1 = (TextView)findViewById(R.id.tv_bank_out_alert1);
        m_tv_bank_out_alert2 = (TextView)findViewById(R.id.tv_bank_out_alert2);
        m_tv_bank_out_alert1.setText(m_data_mgr.m_obj_login.BankOutAlert1);
        m_tv_bank_out_alert2.setText(m_data_mgr.m_obj_login.BankOutAlert2);

        //현재 포인트
        m_tv_bank_out_cur_mile.setText(String.format("%,dp", m_data_mgr.m_obj_login.MileagePoint));
        m_tv_bank_out_min_money.setText("출금 가능한 마일리지는 최소" + m_data_mgr.m_obj_login.MinMileageOut + "p 입니다.");

        m_et_bank_out_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText below fires this listener again with the formatted text. That text
                // equals m_str_num, so the second call does nothing, and the loop stops after one
                // pass.
                if(!s.toString().equals(m_str_num)) {
                    if(s.length()>0) {
                        // Strips the commas from the last pass and reformats the digits. For
                        // example, typing 5 after "1,234" gives "1,2345", then 12345, then
                        // "12,345".
                        m_str_num = m_df_money.format(Long.parseLong(s.toString().replaceAll(",","")));
                    } else {
                        m_str_num = "";
                    }
                    m_et_bank_out_money.setText(m_str_num);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start of the reformatted text.
                    m_et_bank_out_money.setSelection(m_str_num.length());

                    int nCur = m_data_mgr.m_obj_login.MileagePoint;
                    String str = "";
                    if(!m_str_num.equals("")) str = s.toString().replaceAll(",","");
                    int mile=0;
                    // The amount is capped at Integer.MAX_VALUE before the cast, so a very long
                    // entry cannot wrap to a negative int. An empty field clears the
                    // remaining-points label and stops here.
                    if(m_str_num.equals("") == false)
                        mile = (int) Math.min(Long.parseLong(str), Integer.MAX_VALUE);
                    else {
                        m_tv_bank_out_after_mile.setText("");
                        return;
                    }

                    // Points that would be left after the withdrawal. For example, 50,000 current
                    // minus 12,345 requested shows "37,655p".
                    int nVal = nCur-mile;

                    if(s.length() > 0) {
                        m_tv_bank_out_after_mile.setText(String.format("%,dp", nVal));
                    }

                    // If the request exceeds the balance, the field is cleared. That setText
                    // re-enters the watcher with "", which resets m_str_num and blanks the
                    // remaining-points label.
                    if(nCur < mile)
                    {
                        Toast.makeText(getApplicationContext(), "사용가능한 마일리지를 넘었습니다.", Toast.LENGTH_SHORT).show();
                        m_et_bank_out_money.setText("");
                    }

                    // A lone "0" typed at the first position is rejected and the field is emptied.
                    if(m_et_bank_out_money.getText().toString().equals("0")) {
                        if(start == 0) {
                            Toast.makeText(getApplicationContext(), "첫번째 자리가 0이 될 수 없습니다.", Toast.LENGTH_SHORT).show();
                            m_et_bank_out_money.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m_et_bank_out_bankname.setText(m_conf_mgr.get(R.string.key_bank_name, ""));
        m_et_bank_out_acc_num.setText(m_conf_mgr.get(R.string.key_bank_num, ""));
        m_et_bank_out_person_name.setText(m_conf_mgr.get(R.string.key_bank_user, ""));
    }

    /**
     * Returns silently when the field is empty. Otherwise the amount must be non-zero and at least
     * the login's MinMileageOut, or a toast is shown instead of the confirmation dialog.
     */
    private void onSendMileOutReq() {
        if(m_et_bank_out_money.getText().length() == 0) return;

        int nMinMoney = Integer.parseInt(m_et_bank_out_money.getText().toString().replaceAll(",",""));
        if(nMinMoney != 0 && m_data_mgr.m_obj_login.MinMileageOut <= Integer.parseInt(m_et_bank_out_money.getText().toString().replaceAll(",",""))){
            m_app_mgr.onOpenAlert(this, "알림", "출금 요청 하시겠습니까?", "취소", "요청", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and its reference cleared before the request goes
                    // out. The amount is read again from the field at this moment, with its commas
                    // removed.
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;

                    m_http_mgr.send(Procedure.ie_NewApp_MileageOutRequest, false
                            , "_CoID="              + m_data_mgr.m_obj_login.CoID
                            , "_CustomerID="        + m_data_mgr.m_obj_login.CustomerID
                            , "_mileage="           + Integer.parseInt(m_et_bank_out_money.getText().toString().replaceAll(",",""))
                            , "_memo="              + m_et_bank_out_memo.getText().toString()
                            , "_bank="              + m_et_bank_out_bankname.getText().toString()
                            , "_account="           + m_et_bank_out_acc_num.getText().toString()
                            , "_person_name="       + m_et_bank_out_person_name.getText().toString()
                            , "_work_platform="     + "Android"
                    );
                }
            });
        }else{
            Toast.makeText(this, "최소 금액보다 적은 포인트를 입력하셨습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Cancel just closes the screen. OK runs the validation and confirmation flow.
        if(v.getId() == R.id.btn_bank_out_cancel) {
            finish();
        } else if(v.getId() == R.id.btn_bank_out_ok) {
            onSendMileOutReq();
        }
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure proc) {
        switch(proc) {
            // Only the withdrawal reply is handled here; every other procedure goes to the base
            // class.
            case ie_NewApp_MileageOutRequest: onEventMileageOutRequest(msg); break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    private void onEventMileageOutRequest(Message msg) {
        // arg1 of 0 is treated as failure. The server text in msg.obj is shown and the screen
        // stays open so the user can retry.
        if (msg.arg1 == 0)
        {
            Toast.makeText(this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
        } else {

            // Saves the bank name, account number and holder under the same keys that init reads.
            // The next withdrawal screen therefore opens pre-filled.
            m_conf_mgr.set(R.string.key_bank_name, m_et_bank_out_bankname.getText().toString());
            m_conf_mgr.set(R.string.key_bank_num, m_et_bank_out_acc_num.getText().toString());
            m_conf_mgr.set(R.string.key_bank_user, m_et_bank_out_person_name.getText().toString());

            Toast.makeText(this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
