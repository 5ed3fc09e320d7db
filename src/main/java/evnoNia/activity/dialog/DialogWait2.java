/*
 * Shows the waiting order as a dialog-styled activity and lets the user either keep it waiting or
 * raise its fee. onInit finds the pending order in the shared order list and shows its current
 * cost. It also requests the mileage balance; the reply is stored on the login object in
 * onReceiveEvent and later read by the cost-change branch. The fixed-amount toggles and the ±1000
 * steps change only local totals, redrawn by SetCost, until one of the two send buttons or back is
 * pressed.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objOrderList;

public class DialogWait2 extends BaseActivity {

    TextView m_tv_smemo;
    TextView m_tv_order_now_cost;
    TextView m_tv_order_change_cost;
    TextView m_tv_type_set_cost;
    Button m_btn_dlg_cost_add_5000;
    Button m_btn_dlg_cost_add_3000;

    private int order_id= 0;
    private int cost_type= 0;
    private String body_smemo = "";
    private int add_cost = 0;
    private int cost = 0;
    private int coupon_money = 0;
    private String use_full_mile = "";
    /**
     * Base fee plus the order's existing extra cost, fixed at init.
     */
    private int nCost = 0;
    /**
     * User-chosen extra in 1000 steps; it starts at 0 and the minus guard keeps it from going
     * negative.
     */
    private int nCostAdd = 0;
    /**
     * Selected fixed extra: 0, 3000 or 5000.
     */
    private int nFixCost = 0;
    /**
     * Sent as _bUseFullMile: 1 only when mileage covers the whole new total.
     */
    private int m_b_use_full_mile_add = 0;

    @Override
    protected void onCreate(Bundle _state)
    {
        super.onCreate(_state);
        setContentView(R.layout.dialog_wait2);
        setTitle("");
        // With no pending order id, close at once with RESULT_OK and build no UI.
        if(m_app_mgr.m_wait_order <= 0) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            onInit();
        }
    }

    private void onInit() {
        m_tv_smemo = (TextView) findViewById(R.id.tv_dlg_order_smemo);
        m_tv_order_now_cost = (TextView) findViewById(R.id.tv_dlg_order_now_cost);
        m_tv_order_change_cost = (TextView) findViewById(R.id.tv_dlg_order_change_cost);
        m_tv_type_set_cost = (TextView) findViewById(R.id.tv_type_set_cost);
        m_btn_dlg_cost_add_5000 = (Button) findViewById(R.id.btn_dlg_cost_add_5000);
        m_btn_dlg_cost_add_3000 = (Button) findViewById(R.id.btn_dlg_cost_add_3000);

        m_btn_dlg_cost_add_5000.setOnClickListener(this);
        m_btn_dlg_cost_add_3000.setOnClickListener(this);
        findViewById(R.id.btn_type_minus).setOnClickListener(this);
        findViewById(R.id.btn_type_plus).setOnClickListener(this);
        findViewById(R.id.btn_dlg_wait).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cost_change).setOnClickListener(this);

        // The pending id is cleared inside the loop, so items after the first match are compared
        // with 0. If nothing matches, every value keeps its default and 0 is shown.
        for (objOrderList.Item item : m_data_mgr.m_obj_order_list.getList()) {
            if (item.order_id == m_app_mgr.m_wait_order) {
                cost_type = item.cost_type;
                order_id = item.order_id;
                body_smemo = item.depart_name;
                m_app_mgr.m_wait_order = 0;
                add_cost = item.CostAdd;
                cost = item.fee_order;
                coupon_money = item.coupon_money;
                use_full_mile = item.bUseFullMile;
            }
        }

        // Example: fee_order 12000 plus CostAdd 2000 gives 14000, shown as both the current and
        // the changed cost.
        nCost = cost + add_cost;

        m_tv_smemo.setText(body_smemo);
        m_tv_order_now_cost.setText(Util.formatMoney(nCost));
        m_tv_order_change_cost.setText(Util.formatMoney(nCost));
        m_tv_type_set_cost.setText(Util.formatMoney(nCostAdd));
        m_tv_smemo.setSelected(true);
        // The request is asynchronous; MileagePoint is updated only when the reply reaches
        // onReceiveEvent.
        getMileage();
    }

    @Override
    public void onClick(View view) {
        // Pressing the selected amount again clears it, and choosing one amount unhighlights the
        // other, so at most one fixed amount applies.
        if (view.getId() == R.id.btn_dlg_cost_add_5000) {
            if( nFixCost != 5000) {
                nFixCost = 5000;
                m_btn_dlg_cost_add_5000.setBackgroundResource(R.drawable.bg_round_popup_check);
                m_btn_dlg_cost_add_3000.setBackgroundResource(R.drawable.bg_round_popup);
            } else {
                nFixCost = 0;
                m_btn_dlg_cost_add_5000.setBackgroundResource(R.drawable.bg_round_popup);
                m_btn_dlg_cost_add_3000.setBackgroundResource(R.drawable.bg_round_popup);
            }
            SetCost();
        } else if (view.getId() == R.id.btn_dlg_cost_add_3000) {
            if( nFixCost != 3000) {
                nFixCost = 3000;
                m_btn_dlg_cost_add_3000.setBackgroundResource(R.drawable.bg_round_popup_check);
                m_btn_dlg_cost_add_5000.setBackgroundResource(R.drawable.bg_round_popup);
            } else {
                nFixCost = 0;
                m_btn_dlg_cost_add_5000.setBackgroundResource(R.drawable.bg_round_popup);
                m_btn_dlg_cost_add_3000.setBackgroundResource(R.drawable.bg_round_popup);
            }
            SetCost();
        } else if (view.getId() == R.id.btn_type_minus) {
            // Stops at 0; the plus button below has no upper bound.
            if(nCostAdd == 0) return;

            nCostAdd = nCostAdd - 1000;
            m_tv_type_set_cost.setText(Util.formatMoney(nCostAdd));
            SetCost();
        } else if (view.getId() == R.id.btn_type_plus) {
            nCostAdd = nCostAdd + 1000;
            m_tv_type_set_cost.setText(Util.formatMoney(nCostAdd));
            SetCost();
        } else if (view.getId() == R.id.btn_dlg_wait) {

            // Reports that the order keeps waiting, then closes; back press does the same.
            m_http_mgr.send(Procedure.ie_NewApp_OrderWait3, false
                    , "_OrderID=" + order_id
                    , "_CoID=" + m_data_mgr.m_obj_login.CoID);
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (view.getId() == R.id.btn_dlg_cost_change) {

            // MileagePoint holds whatever value it had until the mileage reply arrives. Example:
            // nCost 14000, nCostAdd 2000, nFixCost 3000. With 10000 mileage, the 5000 extra fits,
            // so coupon_money becomes 19000 and the flag 1. With 4000 mileage, 4000 is added to
            // coupon_money and the flag stays 0.
            if( use_full_mile.equals("True") ) {
                if(nCostAdd + nFixCost > m_data_mgr.m_obj_login.MileagePoint) {
                    Toast.makeText(m_app_mgr.getActivity(), "보유 마일리지가 부족합니다. 부족분은 현금으로 결제 바랍니다.", Toast.LENGTH_LONG).show();
                    coupon_money += m_data_mgr.m_obj_login.MileagePoint;
                    m_b_use_full_mile_add = 0;
                } else {
                    coupon_money = nCost + nCostAdd + nFixCost;
                    m_b_use_full_mile_add = 1;
                }
            } else {
                m_b_use_full_mile_add = 0;
                // Caps the coupon at nCost; the expression equals nCost. Example: coupon 16000
                // with nCost 14000 sends 14000.
                if(coupon_money > nCost) {
                    coupon_money = coupon_money - (coupon_money - nCost);
                }
            }

            // _CostAdd is the old extra plus both new amounts, for example 2000 + 2000 + 3000 =
            // 7000. This path finishes without calling setResult.
            m_http_mgr.send(Procedure.ie_NewApp_CostAddEdit4, false
                    , "_CoID=" + m_data_mgr.m_obj_login.CoID
                    , "_OrderID=" + order_id
                    , "_CostAdd=" + (add_cost + nCostAdd + nFixCost)
                    , "_EditType=" + 1
                    , "_CuponMoney=" + coupon_money
                    , "_bUseFullMile=" + m_b_use_full_mile_add);
            finish();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Recomputes the changed total from its three parts; every control that alters an amount calls
     * it.
     */
    private void SetCost()
    {
        m_tv_order_change_cost.setText(Util.formatMoney(nCost + nCostAdd + nFixCost));
    }

    private void getMileage(){
        mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
    }

    @Override
    public void onReceiveEvent(Message _msg, Procedure _procedure) {
        switch (_procedure) {
            case ie_NewApp_Mileage_Get:
                // arg1 carries the balance and is stored on the shared login object for the
                // cost-change check.
                m_data_mgr.m_obj_login.MileagePoint = _msg.arg1;
                break;
            default:
                super.onReceiveEvent(_msg, _procedure);
                break;
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        m_http_mgr.send(Procedure.ie_NewApp_OrderWait3, false
                , "_OrderID=" + order_id
                , "_CoID=" + m_data_mgr.m_obj_login.CoID);
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches that no view consumed unhandled here.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle stands for the dialog area; touches outside it are
        // dropped before any view sees them.
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Ignore touches outside the dialog window
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
