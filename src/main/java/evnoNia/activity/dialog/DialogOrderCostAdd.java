/*
 * Shows the base fee for a new order and lets the user add an extra charge in fixed steps before
 * choosing how to pay: cash, card or mileage. onInit reads the fee from the Intent and closes with
 * an alert if it is 0; otherwise it hides the options the login does not allow and fetches the
 * mileage balance. Each pay button calls onSetResult with a type code. Cash and registered-card
 * choices confirm the total and return RESULT_OK, a missing card starts registration, and mileage
 * opens DialogOrderMileageUse, whose result onActivityResult passes back to the caller with the
 * mileage amount.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;

public class DialogOrderCostAdd extends BaseActivity implements View.OnClickListener {
    private int     m_set_def_cost  = 1000;
    private TextView        m_tv_set_cost   = null;
    private Button          m_btn_add_money = null;
    private Button          m_btn_add_card  = null;
    private Button          m_btn_add_mile  = null;
    private LinearLayout    m_lay_dlg_add_money = null;
    private LinearLayout    m_lay_dlg_add_card  = null;
    private LinearLayout    m_lay_dlg_add_mile  = null;
    private Button          m_btn_progress_plus = null;
    private Button          m_btn_progress_minus = null;

    private int     m_n_cost            = 0;
    private int     m_n_hour            = 0;
    private boolean m_is_card_add       = false;

    private int m_n_cost_type   = 0;        // 0 : 현금, 1: 마일리지
    private int m_n_cupon_type  = 0;
    /**
     * Request code that lets onActivityResult recognise the reply from DialogOrderMileageUse.
     */
    final private int DLG_ORDER_MILEAGE_USE = 100;
    /**
     * Extra charge chosen with the plus and minus buttons, starting at 0; it is returned
     * separately from the base fee.
     */
    private int m_n_add_cost    = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cost_add);
        setTitle("");

        onInit();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The flag is set only just before card registration starts, so returning here re-fetches
        // card info once and clears the flag.
        if(m_is_card_add)
        {
            m_is_card_add = false;
            onSendCardInfoGet();
        }
    }

    private void onInit()
    {
        m_n_cost    = 0;

        Intent intent = getIntent();
        m_n_cost    = intent.getIntExtra(getString(R.string.key_order_cost), 0);
        m_n_hour    = intent.getIntExtra(getString(R.string.key_res_hour), 0);

        // With no fee the views are never bound, and the dialog exists only to show this alert and
        // close.
        if(m_n_cost == 0)
        {
            m_app_mgr.onOpenAlert(DialogOrderCostAdd.this, "알림", "요금이 셋팅되지 않았습니다.", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                    finish();
                }
            });
        }
        else
        {
            m_lay_dlg_add_money = (LinearLayout) findViewById(R.id.lay_dlg_add_money);
            m_lay_dlg_add_card  = (LinearLayout) findViewById(R.id.lay_dlg_add_card);
            m_lay_dlg_add_mile  = (LinearLayout) findViewById(R.id.lay_dlg_add_mile);
            m_btn_add_money     = (Button) findViewById(R.id.btn_dlg_add_money);
            m_btn_add_card      = (Button) findViewById(R.id.btn_dlg_add_card);
            m_btn_add_mile      = (Button) findViewById(R.id.btn_dlg_add_mile);
            m_btn_progress_plus = (Button) findViewById(R.id.btn_progress_plus);
            m_btn_progress_minus = (Button) findViewById(R.id.btn_progress_minus);
            m_tv_set_cost       = (TextView) findViewById(R.id.tv_progress_set_cost);

            // Must run after the layouts and the money button are looked up, because it hides and
            // relabels them.
            onSetVisibleItem();

            findViewById(R.id.btn_dlg_add_money).setOnClickListener(this);
            findViewById(R.id.btn_dlg_add_card).setOnClickListener(this);
            findViewById(R.id.btn_dlg_add_mile).setOnClickListener(this);
            findViewById(R.id.btn_progress_plus).setOnClickListener(this);
            findViewById(R.id.btn_progress_minus).setOnClickListener(this);

            // The balance is requested only when mileage payment is enabled for this login.
            if(m_data_mgr.m_obj_login.bMileage)
            {
                mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
            }
        }
    }

    private void onSetVisibleItem()
    {
        // Counts the hidden options; with both card and mileage hidden, cash is the only choice
        // and its button is relabelled.
        int n_cnt = 0;

        if (!m_data_mgr.m_obj_login.bCard)
        {
            ++n_cnt;
            m_lay_dlg_add_card.setVisibility(View.GONE);
        }

        if(!m_data_mgr.m_obj_login.bMileage)
        {
            ++n_cnt;
            m_lay_dlg_add_mile.setVisibility(View.GONE);
        }

        if(n_cnt == 2)
        {
            m_btn_add_money.setText("대리운전 접수하기");
        }
    }

    @Override
    public void onReceiveEvent(android.os.Message msg, Procedure pro) {
        switch (pro)
        {
            case ie_NewApp_Mileage_Get:
            {
                m_data_mgr.m_obj_login.MileagePoint = msg.arg1;
                break;
            }
            case EVENT_PUSH:
            {
                break;
            }
            default: {
                super.onReceiveEvent(msg, pro);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Type codes passed on are 0 for cash, 4 for card and 1 for mileage; onSetResult and the
        // returned Intent use them as given.
        if(v.getId() == R.id.btn_dlg_add_money)
        {
            onSetResult(0);
        }
        else if(v.getId() == R.id.btn_dlg_add_card)
        {
            onSetResult(4);
        }
        else if(v.getId() == R.id.btn_dlg_add_mile)
        {
            onSetResult(1);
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

    private void onSetResult(int n_type)
    {
        // Kept in a field because the mileage path finishes later in onActivityResult, which
        // rebuilds the result from this value.
        m_n_cupon_type  = n_type;
        // Total shown in the alert and passed to the mileage dialog; a 15000 fee with 2000 added
        // gives 17000.
        final int n_sum = m_n_cost + m_n_add_cost;

        final Intent intent = new Intent();
        intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
        intent.putExtra(getString(R.string.key_add_money),  m_n_add_cost);

        // The mileage path sets no result here, and this Intent is not used for it.
        if(n_type == 1)
        {
            Intent m_intent = new Intent(DialogOrderCostAdd.this, DialogOrderMileageUse.class);
            m_intent.putExtra(getString(R.string.key_order_fee), n_sum);
            DialogOrderCostAdd.this.startActivityForResult(m_intent, DLG_ORDER_MILEAGE_USE);
        }
        else if(n_type == 4 && m_data_mgr.m_obj_login.BillKey.equals(""))
        {
            m_app_mgr.onOpenAlert(DialogOrderCostAdd.this, "알림", "카드를 등록하셔야 사용 가능합니다. 등록하시겠습니까?\n(별도 금액은 청구하지 않습니다.)", "닫기", "등록", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_app_mgr.m_dlg_def != null)
                    {
                        m_app_mgr.m_dlg_def.dismiss();
                        m_app_mgr.m_dlg_def = null;
                    }

                    // Set before registration opens, so onResume fetches the new card info when
                    // this activity comes back.
                    m_is_card_add = true;
                    m_app_mgr.onCardUpdate(DialogOrderCostAdd.this, Util.onGetDate("yyyyMMddHHmmss"), "");
                }
            });
        }
        else
        {
            // Cash, and card when a bill key exists, both end here; the prepared Intent is
            // returned only after the user confirms.
            m_app_mgr.onOpenCostCheck( DialogOrderCostAdd.this, "알림",
                    "기본요금 " + m_n_cost + "원\n" + "추가요금 " + m_n_add_cost + "원\n" + "총 " + n_sum + "원으로\n"
                            + "접수하시겠습니까?", "취소", "확인", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_app_mgr.m_dlg_cost_check != null) {
                        m_app_mgr.m_dlg_cost_check.dismiss();
                        m_app_mgr.m_dlg_cost_check = null;
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void onSetCost(int cost)
    {
        // A minus press at 0 is ignored, so with 1000 steps the extra never goes below 0.
        if(m_n_add_cost==0)
        {
            if (cost < 0) {
                return;
            }
        }
        m_n_add_cost += cost;
        m_tv_set_cost.setText(m_n_add_cost + "원");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed mileage dialog leaves this dialog open for another choice.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case DLG_ORDER_MILEAGE_USE:
                if (resultCode == RESULT_OK) {
                	// The result carries the same type and extra as the other paths, plus the
                	// mileage amount read from the child's "MileageUse" extra, defaulting to 0.
                	Intent intent = new Intent();
                    intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
                    intent.putExtra(getString(R.string.key_add_money),  m_n_add_cost);

                    //마일리지 사용 금액도 Result에 함께 넘긴다
                    intent.putExtra(getString(R.string.key_cupon_money), data.getIntExtra("MileageUse", 0));
                    setResult(RESULT_OK, intent);
                    finish();

                }
                break;
            default:
                return;
        }
        // Reached only for the mileage request code; unknown codes return above without calling
        // the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
