/*
 * Handles the order whose id is in m_app_mgr.m_wait_order, and finishes at once when that id is
 * zero or negative. onInit looks the order up in the shared order list and copies its fields, then
 * shows its departure name and decides which option panels to show. Each button sends one HTTP
 * procedure for that order: upgrade the call type, keep waiting or delete. It then finishes with
 * RESULT_OK and an empty intent. The add-surcharge button instead opens DialogListCostAdd.
 * Pressing back counts as keep waiting, and touches outside the window are dropped.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objOrderList;

public class DialogWait extends BaseActivity {

    private LinearLayout lay_call_change;
    private LinearLayout lay_cost_add;
    private TextView tv_dlg_body;

    /**
     * These fields are copied from the matching order item in onInit and keep their defaults when
     * no item matches.
     */
    private int order_id = 0;
    private int cost_type = 0;
    private String body_smemo = "";
    private int add_cost = 0;
    private int cost = 0;
    private int coupon_money = 0;
    private String use_full_mile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        setTitle("");

        // Without a pending order, onInit is skipped entirely, so no view is bound and no listener
        // is set.
        if(m_app_mgr.m_wait_order <= 0)
        {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        else
            onInit();
    }

    private void onInit() {

        lay_call_change = (LinearLayout) findViewById(R.id.lay_call_change);
        lay_cost_add = (LinearLayout) findViewById(R.id.lay_cost_add);
        tv_dlg_body = (TextView) findViewById(R.id.tv_dlg_body);

        // Every item is scanned; if several carry the id, the last one wins. The match also resets
        // m_wait_order to 0, which consumes the pending id.
        for (objOrderList.Item item : m_data_mgr.m_obj_order_list.getList()) {

            if(item.order_id == m_app_mgr.m_wait_order)
            {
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

        // Surcharges are offered only when the login allows them and the order is a normal call
        // (cost_type 0); the surcharge panel then replaces the call-change panel.
        if(m_data_mgr.m_obj_login.bUseCostAdd > 0 && cost_type == 0)// 할증 사용인경우
        {
            lay_cost_add.setVisibility(View.VISIBLE);
            lay_call_change.setVisibility(View.GONE);
        }

        // The departure name is put in front of whatever body text the layout already holds.
        tv_dlg_body.setText("출발지 : " + body_smemo + "\n" + tv_dlg_body.getText());




        // 특급콜 이상은 콜타입 변경 안되게
        if(cost_type > 1)
            lay_call_change.setVisibility(View.GONE);


        findViewById(R.id.btn_dlg_cost_add).setOnClickListener(new View.OnClickListener()// 할증 추가
        {
            public void onClick(View v)
            {
                // The surcharge screen gets the fee, current surcharge, order id, coupon amount
                // and full-mile flag. This dialog finishes without setResult, so its caller sees
                // RESULT_CANCELED.
                Intent intent = new Intent(DialogWait.this,DialogListCostAdd.class);
                intent.putExtra("key_fee",cost);
                intent.putExtra(getString(R.string.key_add_money),add_cost);
                intent.putExtra(getString(R.string.key_order_id),order_id);
                intent.putExtra(getString(R.string.key_cupon_money),coupon_money);
                intent.putExtra(getString(R.string.key_full_mile),use_full_mile);

                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.btn_dlg_call_change).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // A normal call (0) can move to type 1, and the prompt shows nQuickMoney1 as the
                // extra charge.
                if(cost_type == 0) // 급콜로 변경 가능함
                {
                    m_app_mgr.onOpenAlert(DialogWait.this,
                            "콜을 급콜로 변경합니다.",
                            "현재 일반콜 상태입니다.\n급콜로 변경하시겠습니까?\n" + m_data_mgr.m_obj_login.nQuickMoney1 + "원추가입니다.",
                            "취소", "확인", new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Both cancel listeners dismiss the app manager's shared alert
                                    // and clear its reference.
                                    m_app_mgr.m_dlg_def.dismiss();
                                    m_app_mgr.m_dlg_def = null;
                                }
                            }, new View.OnClickListener() {
                                public void onClick(View v) {

                                    // The change is only requested here; the dialog closes without
                                    // waiting for the server's answer.
                                    m_http_mgr.send(Procedure.ie_NewApp_CostTypeEdit2, false,
                                            "_CoID=" + m_data_mgr.m_obj_login.CoID,
                                            "_OrderID=" + order_id,
                                            "_CostType=" + 1,
                                            "_EditType=1");

                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
                // This is a separate if, not else-if, but cost_type is never changed by the branch
                // above, so only one alert opens. The prompt shows the difference between the two
                // rates: with 3000 and 5000 it reads 2000원추가.
                if(cost_type == 1) // 특급콜로 변경 가능함
                {
                    m_app_mgr.onOpenAlert(DialogWait.this,
                            "콜을 특급콜로 변경합니다.",
                            "현재 급콜 상태입니다.\n특급콜로 변경하시겠습니까?\n" + (m_data_mgr.m_obj_login.nQuickMoney2 - m_data_mgr.m_obj_login.nQuickMoney1) + "원추가입니다.",
                            "취소", "확인", new View.OnClickListener() {
                                public void onClick(View v) {
                                    m_app_mgr.m_dlg_def.dismiss();
                                    m_app_mgr.m_dlg_def = null;
                                }
                            }, new View.OnClickListener() {
                                public void onClick(View v) {

                                    m_http_mgr.send(Procedure.ie_NewApp_CostTypeEdit2, false,
                                            "_CoID=" + m_data_mgr.m_obj_login.CoID,
                                            "_OrderID=" + order_id,
                                            "_CostType=" + 2,
                                            "_EditType=1");

                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }

            }
        });

        findViewById(R.id.btn_dlg_wait).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Keep waiting re-sends the order to the wait procedure with the same order id.
                m_http_mgr.send(Procedure.ie_NewApp_OrderWait3, false,"_OrderID=" + order_id,"_CoID=" + m_data_mgr.m_obj_login.CoID);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Cancelling here deletes the order on the server, unlike the cancel buttons of
                // the other dialogs, which only close.
                m_http_mgr.send(Procedure.ie_NewApp_OrderDel, false,"_CoID=" + m_data_mgr.m_obj_login.CoID,"_OrderID=" + order_id);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Back does the same as the wait button; setResult comes before super.onBackPressed
        // because the super call finishes the activity.
        m_http_mgr.send(Procedure.ie_NewApp_OrderWait3, false,"_OrderID=" + order_id,"_CoID=" + m_data_mgr.m_obj_login.CoID);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle is the window's own area, so the test below tells taps
        // inside the dialog from taps outside it.
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Returning false keeps outside touches away from the activity, so they neither reach the
        // views nor trigger a touch-outside close.
        if (!dialogBounds.contains((int)ev.getX(), (int)ev.getY()))
            return false;

        return super.dispatchTouchEvent(ev);
    }





    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
