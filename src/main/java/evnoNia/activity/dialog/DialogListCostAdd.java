/*
 * Lets the user raise or lower the extra charge on an existing order in fixed steps and, after a
 * confirmation alert, sends the new total and the mileage amount to the server. onInit reads the
 * order values from the launching Intent, shows the starting total and requests the customer's
 * mileage balance. onReceiveEvent stores that balance on the shared login object. The plus and
 * minus buttons move a running delta through onSetCost, and the right button runs onSetResult,
 * whose confirm handler uses the delta, the incoming charge and the stored balance to build the
 * request.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;

public class DialogListCostAdd extends BaseActivity implements View.OnClickListener {
    /**
     * Step added or removed on each plus or minus press.
     */
    private int     m_set_def_cost  = 1000;
    private TextView        m_tv_set_cost   = null;
    private Button          m_btn_left      = null;
    private Button          m_btn_right     = null;
    private Button          m_btn_progress_plus = null;
    private Button          m_btn_progress_minus = null;

    /**
     * Holds the extra charge that came in with the Intent; onSetResult adds it to the button delta
     * to get the new total.
     */
    private int     m_n_cost            = 0;    // 금액
    private int     m_n_hour            = 0;
    private boolean m_is_card_add       = false;

    private int m_n_cost_type   =   0;          // 0 : 현금, 1: 마일리지
    private int m_n_cupon_type  =   0;
    private TextView    m_tv_fix_cost=null;
    private TextView    m_tv_precent_cost=null;
    /**
     * After onInit this holds only the amount added with the buttons, starting at 0.
     */
    private int m_n_add_cost    =   0;          // 요금
    private int m_n_order_id    =   0;
    private int m_n_cupon_money =   0;  // 마일리지 - 마일리지 금액
    /**
     * Displayed total: the fee plus the incoming extra charge plus the button delta, kept in step
     * by onSetCost.
     */
    private int m_n_base_add    =   0;  // 항목에서 넘어온 추가요금+ 요금
    private int	fee_order		=	0;
    private int edit_type		=	1;
    private String m_b_use_full_mile="";	//해당 정산건 경우 마일리지 전액 사용건이면
    private int m_b_use_full_mile_add=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list_cost_add);
        setTitle("");

        onInit();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Card info is refreshed only when m_is_card_add is set, and the flag is cleared first so
        // the request goes out once per return.
        if(m_is_card_add)
        {
            m_is_card_add = false;
            onSendCardInfoGet();
        }
    }

    private void onInit()
    {
        Intent intent = getIntent();
        // Both fields start from the same extra; m_n_add_cost is reset to 0 below, once the base
        // total is built.
        m_n_cost    = m_n_add_cost  = intent.getIntExtra(getString(R.string.key_add_money), 0);
        edit_type	= intent.getIntExtra("key_edit_type", 1);
        m_n_order_id= intent.getIntExtra(getString(R.string.key_order_id),0);
        fee_order	= intent.getIntExtra("key_fee",0);
        m_n_cupon_money	= intent.getIntExtra(getString(R.string.key_cupon_money),0);
        m_b_use_full_mile=	intent.getStringExtra(getString(R.string.key_full_mile));

        m_btn_progress_plus = (Button) findViewById(R.id.btn_progress_plus);
        m_btn_progress_minus = (Button) findViewById(R.id.btn_progress_minus);
        m_btn_left          = (Button) findViewById(R.id.btn_dlg_left);
        m_btn_right         = (Button) findViewById(R.id.btn_dlg_right);
        m_tv_set_cost       = (TextView) findViewById(R.id.tv_progress_set_cost);
        m_tv_precent_cost	= (TextView)findViewById(R.id.tv_progress_precent_cost);
        m_tv_fix_cost		= (TextView)findViewById(R.id.tv_progress_fix_cost);
        findViewById(R.id.btn_progress_plus).setOnClickListener(this);
        findViewById(R.id.btn_progress_minus).setOnClickListener(this);
        findViewById(R.id.btn_dlg_left).setOnClickListener(this);
        findViewById(R.id.btn_dlg_right).setOnClickListener(this);
        m_tv_set_cost.setText("" + 0 + "원");
        // For example, a fee of 10000 and an extra of 2000 give 12000, shown as "12,000원" in both
        // total views.
        m_n_base_add	=	fee_order+ m_n_add_cost;
        String tmp=	String.format("%,d원", m_n_base_add);
        m_tv_precent_cost.setText(tmp);
        m_tv_fix_cost.setText(tmp);
        // Must come after m_n_base_add is computed, because the incoming extra is already counted
        // there and in m_n_cost.
        m_n_add_cost	=	0;							// 초기화
        getMileage();
    }



    @Override
    public void onReceiveEvent(android.os.Message msg, Procedure pro) {
        switch (pro)
        {
            case ie_NewApp_Mileage_Get:
            {
                // Stores the balance on the shared login object so the confirm handler in
                // onSetResult can compare against it.
                m_data_mgr.m_obj_login.MileagePoint=msg.arg1;
                break;
            }
            case EVENT_PUSH:
            {
                // Push events are consumed here and not passed to the base class.
                break;
            }
            default: {
                super.onReceiveEvent(msg, pro);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_dlg_right)
        {
            onSetResult();
        }
        else if(v.getId() == R.id.btn_dlg_left)
        {
            finish();
        }
        else if(v.getId() == R.id.btn_progress_plus)
        {
            onSetCost(m_set_def_cost);
        }
        else if(v.getId() == R.id.btn_progress_minus)
        {
            onSetCost(m_set_def_cost * -1);
        }
        else
        {
            super.onClick(v);
        }
    }

    /**
     * If the extras plus the displayed total are covered by the mileage amount and the Intent
     * flagged full mileage use with "True", the mileage amount is first set to the new total
     * before the alert is shown.
     */
    private void onSetResult()
    {

            //마일리지 전액 사용 즉 마일리지 경우
            if(m_n_add_cost+m_n_base_add<=m_n_cupon_money&&m_n_cupon_money>=0
					&&m_b_use_full_mile.equals("True")
					)
            	m_n_cupon_money=m_n_add_cost+ m_n_cost;

        m_app_mgr.onOpenAlert(DialogListCostAdd.this, "알림", "추가요금을 " + (m_n_add_cost + m_n_cost) + "원으로 바꾸시겠습니까?", "취소", "확인", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this sum, m_n_add_cost - m_n_cost below equals the amount added with the
                // buttons, and that is what is checked against the stored mileage balance.
                m_n_add_cost =	m_n_add_cost+ m_n_cost;
                //마일리지 경우.
                if(m_b_use_full_mile.equals("True"))
            	{
            		//총보유 마일리지와 비교
            		if(m_n_add_cost- m_n_cost> m_data_mgr.m_obj_login.MileagePoint)
            		{
            			// On a shortfall the whole balance is added to the mileage amount, and the
            			// request is sent as not full use.
            			Toast.makeText(m_app_mgr.getActivity(), "보유 마일리지가 부족합니다. 부족분은 현금으로 결제 바랍니다.", Toast.LENGTH_LONG).show();
            			//보유 마일리지를 사용 금액에 더한다
            			m_n_cupon_money	=	m_n_cupon_money+ m_data_mgr.m_obj_login.MileagePoint;
                    	//전액 사용 아닌걸로 바꿔서 처리
                    	m_b_use_full_mile_add	=	0;
            		}
            		else
            		{
                    	// With enough balance, the mileage amount becomes the displayed total and
                    	// full use is flagged.
                    	m_n_cupon_money	=	m_n_base_add;
                    	//전액 사용 표기 풀로
                    	m_b_use_full_mile_add	=	1;
            		}

            	}
                else
                {
                	// Without full mileage use, the mileage amount is capped at the displayed
                	// total: 15000 against a total of 12000 becomes 12000, while 9000 stays 9000.
                	m_b_use_full_mile_add=0;
	                //마일리지 사용금이 변경될 경우 지정
	                if(m_n_cupon_money>m_n_base_add)
	                	m_n_cupon_money=m_n_cupon_money-(m_n_cupon_money-m_n_base_add);
                }

                // CostAdd carries the new total extra charge, not the button delta; bUseFullMile
                // is sent as 0 or 1.
                m_http_mgr.send(Procedure.ie_NewApp_CostAddEdit4, false,
                        "_CoID=" + m_data_mgr.m_obj_login.CoID,
                        "_OrderID=" + m_n_order_id,
                        "_CostAdd=" + m_n_add_cost,
                        "_EditType=" + edit_type,
                        "_CuponMoney=" + m_n_cupon_money,
                        "_bUseFullMile="+m_b_use_full_mile_add);

                // The alert is closed before finishing so the shared dialog reference is not left
                // pointing at a dismissed dialog.
                if(m_app_mgr.m_dlg_def != null)
                {
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                }
                finish();
            }
        });
    }

    private void onSetCost(int cost)
    {
        // A minus press is ignored at a delta of 0; since every step is 1000, the delta never
        // drops below zero.
        if(m_n_add_cost==0)
        {
            if (cost < 0) {
                return;
            }
        }
            m_n_add_cost += cost;
            m_tv_set_cost.setText(m_n_add_cost + "원");

            // Moves the displayed total by the same step, so 12000 plus one press shows "13,000원".
            m_n_base_add=m_n_base_add+cost;
            String tmp=	String.format("%,d원", m_n_base_add);
            m_tv_fix_cost.setText(tmp);

    }

    private void getMileage()
    {

        // The reply is handled in onReceiveEvent under ie_NewApp_Mileage_Get.
        mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
    }



}
