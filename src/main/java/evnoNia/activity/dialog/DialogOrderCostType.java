/*
 * Shows a dialog-style screen where the user picks a fare option (base fare, base plus quick
 * amount 1, or base plus quick amount 2) and a payment method (cash, card or mileage), then
 * returns that choice to the calling activity. onCreate runs onInit, which reads the fare from the
 * intent, hides the options the logged-in account does not support, wires the buttons and requests
 * the mileage balance. Every button goes through onSetResult. Cash finishes at once. Mileage opens
 * DialogOrderMileageUse, and onActivityResult passes its answer back. Card asks for confirmation,
 * or offers card registration, and onResume then refreshes the card info.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;

public class DialogOrderCostType extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that lets onActivityResult tell the mileage dialog's result apart from other
	 * results.
	 */
	private final int DLG_ORDER_MILEAGE_USE = 100;

	private LinearLayout m_lay_def_money = null;
	private LinearLayout m_lay_def_card = null;
	private LinearLayout m_lay_def_mile = null;
	private Button m_btn_def_money = null;

	private LinearLayout m_lay_quick_money = null;
	private LinearLayout m_lay_quick_card = null;
	private LinearLayout m_lay_quick_mile = null;
	private Button m_btn_quick_money = null;

	private LinearLayout m_lay_quicken_money = null;
	private LinearLayout m_lay_quicken_card = null;
	private LinearLayout m_lay_quicken_mile = null;
	private Button m_btn_quicken_money = null;

	private LinearLayout m_lay_dlg_def = null;
	private LinearLayout m_lay_quick_1 = null;
	private LinearLayout m_lay_quick_2 = null;
	private LinearLayout m_lay_alert = null;

	private ImageView m_img_ctype1_pl = null;
	private ImageView m_img_ctype2_pl = null;
	private ImageView m_img_ctype1 = null;
	private ImageView m_img_ctype2 = null;

	private int m_n_cost = 0; //결재금액
	private int m_n_hour = 0; //이용시간

	/**
	 * Set when the user agrees to register a card. onResume uses it once, to reload card info
	 * after returning from registration.
	 */
	private boolean m_is_card_add = false;

	//선택결재유형
	private int m_n_cost_type = 0; 
	/**
	 * Kept in fields rather than passed along, because the mileage and card paths finish later in
	 * callbacks that still need the chosen cost type (0, 1, 2) and method code (0 cash, 1 mileage,
	 * 4 card).
	 */
	private int m_n_cupon_type = 0; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_cost_type);
		setTitle("");

		onInit();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(m_is_card_add) {
			// The flag is cleared before the request, so each registration triggers only one
			// reload.
			m_is_card_add = false;
			onSendCardInfoGet(); //카드 정보
		}
	}

	private void onInit() {

		m_n_cost = 0;

		Intent intent = getIntent();
		m_n_cost = intent.getIntExtra(getString(R.string.key_order_cost), 0);
		m_n_hour = intent.getIntExtra(getString(R.string.key_res_hour), 0);

		// With no fare, an alert closes the screen. The early return skips view binding, so no
		// option buttons are wired.
		if(m_n_cost == 0) {
			m_app_mgr.onOpenAlert(this, "알림", "요금이 세팅되지 않았습니다.", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_app_mgr.m_dlg_def.dismiss();
					m_app_mgr.m_dlg_def = null;
					DialogOrderCostType.this.finish();
				}
			});
			return;
		}

		m_lay_def_money = findViewById(R.id.lay_dlg_def_money);
		m_lay_def_card = findViewById(R.id.lay_dlg_def_card);
		m_lay_def_mile = findViewById(R.id.lay_dlg_def_mile);
		m_btn_def_money = findViewById(R.id.btn_dlg_def_money);

		m_lay_quick_money = findViewById(R.id.lay_dlg_quick_money);
		m_lay_quick_card = findViewById(R.id.lay_dlg_quick_card);
		m_lay_quick_mile = findViewById(R.id.lay_dlg_quick_mile);
		m_btn_quick_money = findViewById(R.id.btn_dlg_quick_money);

		m_lay_quicken_money = findViewById(R.id.lay_dlg_quicken_money);
		m_lay_quicken_card = findViewById(R.id.lay_dlg_quicken_card);
		m_lay_quicken_mile = findViewById(R.id.lay_dlg_quicken_mile);
		m_btn_quicken_money = findViewById(R.id.btn_dlg_quicken_money);

		m_lay_dlg_def = findViewById(R.id.lay_dlg_def);
		m_lay_quick_1 = findViewById(R.id.lay_dlg_quick_1);
		m_lay_quick_2 = findViewById(R.id.lay_dlg_quick_2);

		m_lay_alert = findViewById(R.id.lay_dlg_alert);
		m_img_ctype1 = findViewById(R.id.img_ctype1);
		m_img_ctype2 = findViewById(R.id.img_ctype2);
		m_img_ctype1_pl = findViewById(R.id.img_ctype1_pl);
		m_img_ctype2_pl = findViewById(R.id.img_ctype2_pl);

		onSetVisibleItem();
		onSetCtype();

		findViewById(R.id.btn_dlg_def_money).setOnClickListener(this);
		findViewById(R.id.btn_dlg_def_card).setOnClickListener(this);
		findViewById(R.id.btn_dlg_def_mile).setOnClickListener(this);

		findViewById(R.id.btn_dlg_quick_money).setOnClickListener(this);
		findViewById(R.id.btn_dlg_quick_card).setOnClickListener(this);
		findViewById(R.id.btn_dlg_quick_mile).setOnClickListener(this);

		findViewById(R.id.btn_dlg_quicken_money).setOnClickListener(this);
		findViewById(R.id.btn_dlg_quicken_card).setOnClickListener(this);
		findViewById(R.id.btn_dlg_quicken_mile).setOnClickListener(this);

		// The mileage balance is requested only when mileage is enabled. The reply arrives in
		// onReceiveEvent.
		if(m_data_mgr.m_obj_login.bMileage) mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID); //마일리지
	}

	/**
	 * The first pass hides each quick option whose amount is 0; if both are 0, the default block
	 * is shown and the alert layout hidden. The second pass hides the card and mileage rows in all
	 * three blocks when those features are off; if both are off, cash is the only method, so the
	 * cash buttons get a plain submit label.
	 */
	private void onSetVisibleItem() {
		int not_use = 0;

		if(m_data_mgr.m_obj_login.nQuickMoney1 == 0) {
			not_use++;
			m_lay_quick_1.setVisibility(View.GONE);
		}

		if(m_data_mgr.m_obj_login.nQuickMoney2 == 0) {
			not_use++;
			m_lay_quick_2.setVisibility(View.GONE);
		}

		if(not_use == 2) {
			m_lay_dlg_def.setVisibility(View.VISIBLE);
			m_lay_alert.setVisibility(View.GONE);
		}

		not_use = 0;

		if(!m_data_mgr.m_obj_login.bCard) {
			not_use++;
			m_lay_def_card.setVisibility(View.GONE);
			m_lay_quick_card.setVisibility(View.GONE);
			m_lay_quicken_card.setVisibility(View.GONE);
		}

		if(!m_data_mgr.m_obj_login.bMileage) {
			not_use++;
			m_lay_def_mile.setVisibility(View.GONE);
			m_lay_quick_mile.setVisibility(View.GONE);
			m_lay_quicken_mile.setVisibility(View.GONE);
		}

		if(not_use == 2) {
			m_btn_def_money.setText("대리운전 접수하기");
			m_btn_quick_money.setText("대리운전 접수하기");
			m_btn_quicken_money.setText("대리운전 접수하기");
		}
	}

	/**
	 * Chooses the icon pair from the first quick amount. Values other than 3000 or 5000 keep the
	 * icons set in the layout.
	 */
	private void onSetCtype() {
		if(m_data_mgr.m_obj_login.nQuickMoney1 == 3000) {
			m_img_ctype1.setBackgroundResource(R.drawable.ico_ctype_n03_1);
			m_img_ctype2.setBackgroundResource(R.drawable.ico_ctype_n05_1);
			m_img_ctype1_pl.setBackgroundResource(R.drawable.ico_ctype_n03pl);
			m_img_ctype2_pl.setBackgroundResource(R.drawable.ico_ctype_n05pl);
		} else if(m_data_mgr.m_obj_login.nQuickMoney1 == 5000) {
			m_img_ctype1.setBackgroundResource(R.drawable.ico_ctype_n05_1);
			m_img_ctype2.setBackgroundResource(R.drawable.ico_ctype_n10_1);
			m_img_ctype1_pl.setBackgroundResource(R.drawable.ico_ctype_n05pl);
			m_img_ctype2_pl.setBackgroundResource(R.drawable.ico_ctype_n10pl);
		}
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure procedure) {

		switch (procedure) {
			case ie_NewApp_Mileage_Get: //마일리지 금액
				// arg1 carries the mileage amount, stored on the login object for later screens.
				m_data_mgr.m_obj_login.MileagePoint = msg.arg1;
				break;

			case EVENT_PUSH:
				// Push events are dropped here instead of being passed to the base handler.
				return;

			default:
				super.onReceiveEvent(msg, procedure);
		}
	}

	@Override
	public void onClick(View view) {

		// Each button maps to a (cost type, method) pair; for example, the quick-card button gives
		// (1, 4).
		if(view.getId() == R.id.btn_dlg_def_money) {
			onSetResult(0, 0);
		} else if(view.getId() == R.id.btn_dlg_def_card) {
			onSetResult(0, 4);
		} else if(view.getId() == R.id.btn_dlg_def_mile) {
			onSetResult(0, 1);
		} else if(view.getId() == R.id.btn_dlg_quick_money) {
			onSetResult(1, 0);
		} else if(view.getId() == R.id.btn_dlg_quick_card) {
			onSetResult(1, 4);
		} else if(view.getId() == R.id.btn_dlg_quick_mile) {
			onSetResult(1, 1);
		} else if(view.getId() == R.id.btn_dlg_quicken_money) {
			onSetResult(2, 0);
		} else if(view.getId() == R.id.btn_dlg_quicken_card) {
			onSetResult(2, 4);
		} else if(view.getId() == R.id.btn_dlg_quicken_mile) {
			onSetResult(2, 1);
		} else {
			super.onClick(view);
		}
	}

	/**
	 * Stores the choice, then either finishes with a result (cash), starts the mileage dialog, or
	 * opens a card alert. Only the mileage path uses the computed fare.
	 */
	private void onSetResult(int cost_type, int cupon_type) {

		m_n_cost_type = cost_type;
		m_n_cupon_type = cupon_type;
		int cost = m_n_cost;

		// Example: base fare 20000 with quick amount 1 set to 3000 and cost type 1 gives 23000,
		// which is sent as the fee to the mileage dialog.
		if(cost_type == 1) {
			cost += m_data_mgr.m_obj_login.nQuickMoney1;
		} else if(cost_type == 2) {
			cost += m_data_mgr.m_obj_login.nQuickMoney2;
		}

		if(cupon_type == 1) {
			Intent intent = new Intent(this, DialogOrderMileageUse.class);
			intent.putExtra(getString(R.string.key_order_fee), cost);
			startActivityForResult(intent, DLG_ORDER_MILEAGE_USE);
			return;
		} else if(cupon_type == 4) {

			// An empty BillKey means no card is registered, so the user is offered registration
			// instead of payment.
			if(m_data_mgr.m_obj_login.BillKey.equals("")) { //카드 정보가 없을경우
				m_app_mgr.onOpenAlert(this, "알림", "카드를 등록하셔야 사용 가능합니다. 등록하시겠습니까?\n(별도 금액은 청구하지 않습니다.)", "닫기", "등록", null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(m_app_mgr.m_dlg_def != null) {
							m_app_mgr.m_dlg_def.dismiss();
							m_app_mgr.m_dlg_def = null;
						}
						m_is_card_add = true;
						// m_is_card_add was set just before, so onResume reloads the card info
						// when registration returns here.
						m_app_mgr.onCardUpdate(DialogOrderCostType.this, Util.onGetDate("yyyyMMddHHmmss"), "");
					}
				});
			} else {
				m_app_mgr.onOpenAlert(this, "카드 정보 확인", m_data_mgr.m_obj_login.CardName + "\n카드로 접수 합니다.", "닫기", "접수", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Closing without setResult gives the caller RESULT_CANCELED, ending the
						// whole selection.
						finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//카드 사용 가능
						Intent intent = new Intent();
						intent.putExtra(getString(R.string.key_cost_type), m_n_cost_type);
						intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
						// Card and cash report no discount, so the coupon money is 0.
						intent.putExtra(getString(R.string.key_cupon_money), 0);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

			return;
		}

		Intent intent = new Intent();
		intent.putExtra(getString(R.string.key_cost_type), m_n_cost_type);
		intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
		intent.putExtra(getString(R.string.key_cupon_money), 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK returns early, leaving this dialog open so the user can
		// choose again.
		switch(resultCode) {
			case RESULT_OK:
				break;

			default:
				return;
		}

		if(requestCode == DLG_ORDER_MILEAGE_USE) {
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra(getString(R.string.key_cost_type), m_n_cost_type);
				intent.putExtra(getString(R.string.key_cupon_type), m_n_cupon_type);
				// The mileage dialog's used and total mileage are forwarded, each defaulting to 0
				// when missing.
				intent.putExtra(getString(R.string.key_cupon_money), data.getIntExtra("MileageUse", 0));
				intent.putExtra(getString(R.string.key_full_mile), data.getIntExtra("FullMileage", 0));
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		// Reached only for RESULT_OK results, including right after the mileage path has called
		// finish.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
