/*
 * Lets the user pick how to pay for an order: card, mileage or cash. oninit reads the order id and
 * fee, closes when there is no order id, hides the card or mileage option according to login
 * flags, and wires the buttons. Cash and card send a pay request with code 0 or 4. Mileage hands
 * the same extras to DialogOrderMileageUse and closes this screen. Choosing card with no billing
 * key offers card registration, and m_is_card_add makes the next onResume refresh the card info.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;

public class DialogPaySet extends BaseActivity
{
	private LinearLayout m_lay_card	 = null;
	private LinearLayout m_lay_mile = null;
	private int m_order_id = 0;
	private int m_order_fee = 0;
	/**
	 * Set when card registration starts; onResume clears it and asks for the card info once.
	 */
	boolean m_is_card_add = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_set);		

		setTitle("");
		oninit();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(m_is_card_add)
		{
			m_is_card_add=false;
			onSendCardInfoGet();
		}
	}
	
	private void oninit()
	{
		Intent intent = getIntent();
		m_order_id = intent.getIntExtra(getString(R.string.key_order_id), 0);
		m_order_fee = intent.getIntExtra(getString(R.string.key_order_fee), 0);
		
		// Returning after finish keeps the buttons from being wired for an order that does not
		// exist.
		if (m_order_id == 0) {
			finish();
			return;
		}
		m_lay_card = (LinearLayout)findViewById(R.id.lay_pay_card);
		m_lay_mile = (LinearLayout)findViewById(R.id.lay_pay_mile);
		if (m_data_mgr.m_obj_login.bMileage == false)
			m_lay_mile.setVisibility(View.GONE);
		
		if (m_data_mgr.m_obj_login.bCard == false)
			m_lay_card.setVisibility(View.GONE);
		
		findViewById(R.id.btn_pay_dlg_cancel).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_pay_card).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v)
			{
				// An empty BillKey means no card is registered yet, so registration is offered
				// instead of paying.
				if(m_data_mgr.m_obj_login.BillKey.equals(""))
				{
					m_app_mgr.onOpenAlert(DialogPaySet.this, "알림", "카드를 등록하셔야 사용 가능합니다. 등록하시겠습니까?\n(별도 금액은 청구하지 않습니다.)", "닫기", "등록", null, new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							if (m_app_mgr.m_dlg_def != null)
							{
								m_app_mgr.m_dlg_def.dismiss();
								m_app_mgr.m_dlg_def = null;
							}
							m_is_card_add = true;
							// Passes the current time formatted as yyyyMMddHHmmss.
							m_app_mgr.onCardUpdate(DialogPaySet.this, Util.onGetDate("yyyyMMddHHmmss"), "");
						}
					});
					return;
				}
				onSendPatSet(4);
			}
		});
		findViewById(R.id.btn_pay_mile).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DialogPaySet.this, DialogOrderMileageUse.class);
				intent.putExtra(getString(R.string.key_order_id), m_order_id);
				intent.putExtra(getString(R.string.key_order_fee), m_order_fee);
				// The mileage screen receives the same order id and fee, and this chooser closes.
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.btn_pay_money).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onSendPatSet(0);
			}
		});
	}
	private void onSendPatSet(int code)
	{
		// The code is the payment type; the mileage amount and whole-payment flag are always sent
		// as 0.
		m_http_mgr.send(Procedure.ie_NewApp_Order_PaySet2,
				false,
				"_OrderID=" + m_order_id,
				"_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
				"_CuponType=" + code,
				"_UseMileage=" + "0",
				"_bUseFullMile=" + 0);
	}

	@Override
	public void onReceiveEvent(Message message, Procedure request)
	{
		switch (request)
		{
		case ie_NewApp_Order_PaySet2:
		{
			onEventOrderMsg(message);
		}
		break;
		
		default:
		super.onReceiveEvent(message, request);
		break;
		}
	}
	
	private void onEventOrderMsg(Message message)
	{
		// The server's message is shown, and acknowledging it closes the chooser.
		m_app_mgr.onOpenAlert(this, "알림", message.obj.toString(), new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				m_app_mgr.m_dlg_def.dismiss();
				m_app_mgr.m_dlg_def = null;	
				finish();
			}
		});
	}

}
