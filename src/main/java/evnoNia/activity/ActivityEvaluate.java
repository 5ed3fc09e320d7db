/*
 * Screen for rating the driver of the most recent entry in m_data_mgr.m_obj_evaluate. The confirm
 * button sends the two radio choices and the memo. The left button sends the same order with zero
 * scores and an empty memo. Back sends order ID 0 with whatever scores were last stored in the
 * fields. Every ie_NewApp_OrderEvaluateSet2 answer shows its message as a toast and closes the
 * screen.
 */
package evnoNia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import evnoNia.activity.http.Procedure;

public class ActivityEvaluate extends BaseActivity implements View.OnClickListener {
    private RadioGroup m_rg = null;
    private RadioGroup m_rg_allocation = null;
    private Button m_ok = null;
    private Button m_cancel = null;
    private EditText m_et_eval = null;
    private TextView m_tv_evaluate_title = null;

    /**
     * Both fields keep the last computed choice (1 or -1), which onBackPressed sends; until a
     * button is pressed they stay -1 and 0.
     */
    private int m_Evaluate = -1;
    private int m_nService = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluate);
        setTitle("");

        init();
    }

    /**
     * 화면 초기화 처리 함수.
     */
    private void init() {
        m_rg = (RadioGroup) findViewById(R.id.rg_evaluate);
        m_rg_allocation = (RadioGroup) findViewById(R.id.rg_evaluate_allocation);
        m_ok = (Button) findViewById(R.id.btn_dlg_right);
        m_cancel = (Button) findViewById(R.id.btn_dlg_left);
        m_et_eval = (EditText) findViewById(R.id.et_evaluate);
        m_tv_evaluate_title = (TextView) findViewById(R.id.tv_evaluate_title);

        m_rg.setOnClickListener(this);
        m_rg_allocation.setOnClickListener(this);
        m_ok.setOnClickListener(this);
        m_cancel.setOnClickListener(this);

        // The last list element is used, so the evaluate list must be non-empty here; an empty
        // list throws IndexOutOfBoundsException.
        m_tv_evaluate_title
                .setText(m_data_mgr.m_obj_evaluate.getList().get(m_data_mgr.m_obj_evaluate.getList().size() - 1).rnum + "번 대리기사님을 평가해주세요.");
    }

    @Override
    public void onClick(View v) {
        // Clicks on the radio groups themselves are ignored; choices are read only when a button
        // is pressed.
        if (v.getId() == R.id.rg_evaluate || v.getId() == R.id.rg_evaluate_allocation) {
            return;
        } else if (v.getId() == R.id.btn_dlg_right) {
            // Only evaluate_0 maps to 1; any other checked button, or none checked
            // (getCheckedRadioButtonId returns -1), gives -1.
            m_Evaluate = (m_rg.getCheckedRadioButtonId() == R.id.evaluate_0) ? 1 : -1;

            // The same mapping applies to the second group: evaluate_2 gives 1, otherwise -1.
            m_nService = (m_rg_allocation.getCheckedRadioButtonId() == R.id.evaluate_2) ? 1 : -1;

            // 서버로 전달.
            mHttp.send(Procedure.ie_NewApp_OrderEvaluateSet2,
                    false,
                    "_CoID=" + m_data_mgr.m_obj_login.CoID,
                    "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                    "_OrderID=" + m_data_mgr.m_obj_evaluate.getList().get(m_data_mgr.m_obj_evaluate.getList().size() - 1).order_id,
                    "_Memo=" + m_et_eval.getText().toString(),
                    "_Evaluate=" + m_Evaluate,
                    "_nService=" + m_nService);
        }
        else if (v.getId() == R.id.btn_dlg_left) {
            // The choices are stored in the fields for a later back press, but the request below
            // sends fixed zeros and an empty memo instead.
            m_Evaluate = (m_rg.getCheckedRadioButtonId() == R.id.evaluate_0) ? 1 : -1;
            m_nService = (m_rg_allocation.getCheckedRadioButtonId() == R.id.evaluate_2) ? 1 : -1;

            // 서버로 전달.
            mHttp.send(Procedure.ie_NewApp_OrderEvaluateSet2
                        , false
                        , "_CoID=" + m_data_mgr.m_obj_login.CoID
                        , "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID
                        , "_OrderID=" + m_data_mgr.m_obj_evaluate.getList().get(m_data_mgr.m_obj_evaluate.getList().size() - 1).order_id
                        , "_Memo="
                        , "_Evaluate=0"
                        , "_nService=0");
        }
        else {
            // Views other than these two buttons fall through to BaseActivity handling.
            super.onClick(v);
        }
    }

    // 백키 터치시.
    @Override
    public void onBackPressed() {
        // Base back handling runs first; the request afterwards uses order ID 0 and the stored
        // scores, e.g. -1 and 0 if no button was pressed.
        super.onBackPressed();

        // 서버로 전달.
        mHttp.send(Procedure.ie_NewApp_OrderEvaluateSet2,
                        false,
                        "_CoID=" + m_data_mgr.m_obj_login.CoID,
                        "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "_OrderID=0",
                        "_Memo=",
                        "_Evaluate=" + m_Evaluate,
                        "_nService=" + m_nService);
    }

    // 서버 응답 처리.
    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {
        switch(procedure) {
            case ie_NewApp_OrderEvaluateSet2 :
                // msg.obj is concatenated with "", so a null object is shown as the text "null".
                Toast.makeText(this, msg.obj + "", Toast.LENGTH_SHORT).show();
                finish();
                break;

            default :
                super.onReceiveEvent(msg, procedure);
                break;
        }
    }
}
