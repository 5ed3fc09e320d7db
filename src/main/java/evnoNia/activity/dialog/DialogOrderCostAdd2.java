/*
 * Shows an order cost dialog where the user can raise or lower an extra amount in fixed steps and
 * then pick cash, card or mileage payment. onInit reads the distance, base fee and hour from the
 * launching intent, fills the labels, hides the payment rows the login does not allow, and
 * requests the mileage balance when mileage is enabled. Clicks go through onClick either to
 * onSetCost, which updates the shown extra and total, or to onSetResult. onSetResult returns the
 * chosen type and extra to the caller, asks for card confirmation first, or opens the mileage
 * screen, whose result onActivityResult forwards. m_is_card_add carries a started card
 * registration across the pause so onResume can reload card info.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;

public class DialogOrderCostAdd2 extends BaseActivity implements OnClickListener {

    /**
     * Request code for the mileage screen; onActivityResult matches on it to forward the mileage
     * that was used.
     */
    private final int DLG_ORDER_MILEAGE_USE = 100;

    /**
     * Step for the plus and minus buttons, so each press moves the extra by 1000; two plus presses
     * make the extra 2000.
     */
    private int m_set_def_cost = 1000;
    private String m_distance = "";
    /**
     * Base fee from the caller; zero means no fee was set, and the dialog then closes after an
     * alert.
     */
    private int m_n_cost = 0;
    private int m_n_hour = 0;
    /**
     * Set just before card registration starts and cleared in onResume, so card info is reloaded
     * only once after returning.
     */
    private boolean m_is_card_add = false;

    private LinearLayout m_lay_def_card = null;
    private LinearLayout m_lay_def_mile = null;

    private Button m_btn_def_money = null;
    private TextView m_tv_type_distance = null;
    private TextView m_tv_type_fee = null;
    private TextView m_tv_type_set_cost = null;
    private TextView m_tv_type_total_cost = null;
    private Button m_btn_type_plus = null;
    private Button m_btn_type_minus = null;
    private LinearLayout m_lay_alert = null;

    /**
     * Payment type chosen last, kept so the mileage result can be returned with the same type.
     */
    private int m_n_cupon_type = 0;
    /**
     * Extra amount on top of the base fee, returned to the caller with every result.
     */
    private int m_n_add_cost = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_order_cost_add2);
        setTitle("");

        onInit();
    }

    private void onInit() {

        m_n_cost = 0;
        Intent intent = getIntent();
        m_distance = intent.getStringExtra(getString(R.string.key_distance));
        // A missing fee extra reads as 0, which takes the alert branch below.
        m_n_cost = intent.getIntExtra(getString(R.string.key_order_cost), 0);
        m_n_hour = intent.getIntExtra(getString(R.string.key_res_hour), 0);

        // Without a fee the dialog finishes once the alert is confirmed, and the views below are
        // never bound.
        if (m_n_cost == 0) {
            m_app_mgr.onOpenAlert(this, "알림", "요금이 셋팅되지 않았습니다.",
                    new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                    finish();
                }
            });
            return;
        }

        m_lay_def_card = (LinearLayout) findViewById(R.id.lay_dlg_def_card);
        m_lay_def_mile = (LinearLayout) findViewById(R.id.lay_dlg_def_mile);

        m_btn_def_money = (Button) findViewById(R.id.btn_dlg_def_money);
        m_tv_type_fee = (TextView) findViewById(R.id.tv_type_fee);
        m_tv_type_set_cost = (TextView) findViewById(R.id.tv_type_set_cost);
        m_tv_type_total_cost = (TextView) findViewById(R.id.tv_type_total_cost);
        m_tv_type_distance = (TextView) findViewById(R.id.tv_type_distance);
        m_btn_type_plus = (Button) findViewById(R.id.btn_type_plus);
        m_btn_type_minus = (Button) findViewById(R.id.btn_type_minus);
        m_lay_alert = (LinearLayout) findViewById(R.id.lay_dlg_alert);

        m_tv_type_distance.setText(m_distance);
        m_tv_type_fee.setText(m_n_cost + " 원");

        if (m_n_add_cost > 0) {
            m_tv_type_set_cost.setText(m_n_add_cost + " 원");
        }

        // Total is base fee plus extra, e.g. a 15000 base with no extra shows 15000.
        m_tv_type_total_cost.setText((m_n_cost + m_n_add_cost) + "원");

        // Must run after the views are bound, since it hides the alert row and the payment rows
        // through these fields.
        onSetVisibleItem();

        findViewById(R.id.btn_dlg_def_money).setOnClickListener(this);
        findViewById(R.id.btn_dlg_def_card).setOnClickListener(this);
        findViewById(R.id.btn_dlg_def_mile).setOnClickListener(this);
        findViewById(R.id.btn_type_minus).setOnClickListener(this);
        findViewById(R.id.btn_type_plus).setOnClickListener(this);

        // The balance is only requested for mileage users; the reply arrives in onReceiveEvent and
        // is stored on the login object.
        if (m_data_mgr.m_obj_login.bMileage) {
            mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID="
                    + m_data_mgr.m_obj_login.CustomerID);
        }
    }

    /**
     * Hides the alert row and each payment row the login does not allow; cnt counts the hidden
     * rows, so 2 means both card and mileage are gone.
     */
    private void onSetVisibleItem() {

        m_lay_alert.setVisibility(View.GONE);

        int cnt = 0;
        if (m_data_mgr.m_obj_login.bCard == false) {
            cnt++;
            m_lay_def_card.setVisibility(View.GONE);
        }

        if (m_data_mgr.m_obj_login.bMileage == false) {
            cnt++;
            m_lay_def_mile.setVisibility(View.GONE);
        }

        // Neither card nor mileage is available: only the plain order button remains
        if (cnt == 2) {
            m_btn_def_money.setText("대리운전 접수하기");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from card registration: reload the card info
        if (m_is_card_add == true) {
            m_is_card_add = false;
            onSendCardInfoGet();
        }
    }

    /**
     * Stores the mileage balance from arg1 on the login object, ignores push events, and hands any
     * other procedure to the base handler.
     */
    @Override
    public void onReceiveEvent(Message result, Procedure proc) {
        switch (proc) {
            case ie_NewApp_Mileage_Get:
                m_data_mgr.m_obj_login.MileagePoint = result.arg1;
                break;
            case EVENT_PUSH:
                break;
            default:
                super.onReceiveEvent(result, proc);
        }
    }

    // type: 0 = cash, 1 = mileage, 4 = card
    private void onSetResult(int type) {

        // Stored before branching so onActivityResult can return the same type after the mileage
        // screen closes.
        m_n_cupon_type = type;

        // Mileage passes base fee plus extra to the mileage screen and waits for its result
        // instead of finishing here.
        if (type == 1) {

            Intent intent = new Intent(this, DialogOrderMileageUse.class);
            intent.putExtra(getString(R.string.key_order_fee), m_n_cost + m_n_add_cost);
            startActivityForResult(intent, DLG_ORDER_MILEAGE_USE);
            return;
        }

        if (type == 4) {
            // An empty bill key means no card is registered; the second button starts registration
            // and sets m_is_card_add so onResume reloads the card info.
            if (m_data_mgr.m_obj_login.BillKey.equals("") == true) {
                m_app_mgr.onOpenAlert(this, "알림", "카드를 등록하셔야 사용 가능합니다. 등록하시겠습니까?\n(별도 금액은 청구하지 않습니다.)", "닫기", "등록", null,
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (m_app_mgr.m_dlg_def != null) {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;
                            }

                            m_is_card_add = true;
                            m_app_mgr.onCardUpdate(DialogOrderCostAdd2.this, Util.onGetDate("yyyyMMddHHmmss"), "");
                        }
                    });

                return;
            }

            // With a card registered, the user confirms the card name; the first button finishes
            // with no result, the second returns type 4 with the extra.
            m_app_mgr.onOpenAlert(this, "카드 정보 확인", m_data_mgr.m_obj_login.CardName + "\n카드로 접수 합니다.", "닫기", "접수",
                new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.key_cupon_type), 4);
                    intent.putExtra(getString(R.string.key_add_money), m_n_add_cost);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            return;
        }

        // Cash (type 0) reaches this point and returns at once with its type and the extra.
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.key_cupon_type), type);
        intent.putExtra(getString(R.string.key_add_money), m_n_add_cost);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds cost to the extra and refreshes the extra and total labels.
     */
    private void onSetCost(int cost) {

        // The extra cost cannot be lowered below zero
        if (m_n_add_cost <= 0
                && cost < 0) {
            return;
        }

        m_n_add_cost += cost;
        m_tv_type_set_cost.setText(m_n_add_cost + " 원");
        m_tv_type_total_cost.setText((m_n_cost + m_n_add_cost) + " 원");
    }

    @Override
    public void onClick(View v) {
        // Each payment button maps to its type code and plus or minus to one step up or down; any
        // other view falls through to the base class.
        if (v.getId() == R.id.btn_dlg_def_money) {
            onSetResult(0);
            return;
        } else if (v.getId() == R.id.btn_dlg_def_card) {
            onSetResult(4);
            return;
        } else if (v.getId() == R.id.btn_dlg_def_mile) {
            onSetResult(1);
            return;
        } else if (v.getId() == R.id.btn_type_plus) {
            onSetCost(m_set_def_cost);
            return;
        } else if (v.getId() == R.id.btn_type_minus) {
            onSetCost(m_set_def_cost * -1);
            return;
        }

        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child screen leaves this dialog open with no result set.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case DLG_ORDER_MILEAGE_USE:
                if (resultCode == RESULT_OK) {

                    // Forwards the chosen type and extra together with the mileage used and the
                    // full mileage from the mileage screen, each read as 0 when absent.
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
                    intent.putExtra(getString(R.string.key_add_money), m_n_add_cost);
                    intent.putExtra(getString(R.string.key_cupon_money), data.getIntExtra("MileageUse", 0));
                    intent.putExtra(getString(R.string.key_full_mile), data.getIntExtra("FullMileage", 0));
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            default:
                // Unknown request codes return here without reaching the base class.
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
