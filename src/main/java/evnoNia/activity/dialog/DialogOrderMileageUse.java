/*
 * Lets the user apply mileage points to an order fee, showing the balance, the balance left after
 * use and the cash still owed. onResume asks the server for the current balance. The reply in
 * onReceiveEvent stores it in the login object and calls onInit, which binds the views, reads the
 * order id and fee from the intent and adds the input listeners once. A text watcher formats the
 * amount with commas and recalculates the figures as the user types. The use button checks the
 * amount and asks for confirmation; then the amount goes back to the caller when there is no order
 * id, or is sent to the server, whose reply deducts it locally and closes the screen.
 */
package evnoNia.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;

public class DialogOrderMileageUse extends BaseActivity
{
	private TextView 		m_tv_dlg_order_money;					// 요금
	private TextView 		m_tv_dlg_order_pre_mile;			// 보유 마일리지
	private TextView 		m_tv_dlg_order_after_mile;			// 차감 후 마일리지
	private TextView 		m_tv_dlg_order_use_cash;			// 결제할 금액
	private EditText 		m_et_dlg_order_use_mile;			// 마일리지 차감액
	private Button 			m_btn_dlg_order_mile_use;			// 마일리지 차감 버튼
	private Button 			m_btn_dlg_order_close;
	private RadioButton		m_rb_dlg_order_whole;						//전액결제
	private RadioButton		m_rb_dlg_order_partial;					//일부결제
	private LinearLayout		m_lay_dlg_order_fee_changeable;			//가변요금 layout
	
	private InputMethodManager	m_imm;
	
	private int		result = 0;
	/**
	 * Cash left to pay, set by the text watcher as the fee minus the mileage entered.
	 */
	private int		m_cash;							// 결제
	/**
	 * Stays 0 when the intent carries no order id; the confirm step then returns the amount to the
	 * caller instead of sending it.
	 */
	private int 		m_order_id = 0;
	private int 		m_rider_id = 0;
	private int 		m_order_fee = 0;
	/**
	 * Parsed in onMileageUse, then returned or sent; reset to 0 after a successful deduction.
	 */
	private int 		m_n_use_mileage = 0; 			// 쿠폰 2 - 사용
	/**
	 * Set in onMileageUse: 1 when whole payment is chosen, 0 when partial payment is chosen.
	 */
	private int 		m_b_use_full_mile = 0; 		// 쿠폰 3 - 전액 사용 여부
	/**
	 * Groups digits with commas, e.g. 12345 becomes "12,345".
	 */
	private DecimalFormat m_df_money = new DecimalFormat("###,###,###,###,###");		//Decimal format
	/**
	 * Last text the watcher wrote into the field; comparing against it keeps the watcher's own
	 * setText from being processed again.
	 */
	private String				m_str_num = "";
	/**
	 * onInit runs after every balance reply, so once per resume; this flag keeps the listeners
	 * from being added more than once.
	 */
	private boolean				m_is_watch_set = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_mileage_use);		

		setTitle("");
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// The views are bound only when this reply arrives and onInit runs, not in onCreate.
		mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
	}
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
	    // 다이얼로그 영역 밖의 터치는 무시
	    Rect dialog_bounds = new Rect();
        getWindow().getDecorView().getHitRect(dialog_bounds);
        // Returning false without calling super means no view receives a touch that falls outside
        // the window's hit rectangle.
        if (!dialog_bounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
	    return super.dispatchTouchEvent(ev);
	}
	
	private void onInit()
	{
		m_n_use_mileage = 0;
				
		m_tv_dlg_order_money = (TextView)findViewById(R.id.tv_dlg_order_money);
		m_tv_dlg_order_pre_mile = (TextView)findViewById(R.id.tv_dlg_order_pre_mile);
		m_tv_dlg_order_after_mile = (TextView)findViewById(R.id.tv_dlg_order_after_mile);
		m_tv_dlg_order_use_cash = (TextView)findViewById(R.id.tv_dlg_order_use_cash);
		m_et_dlg_order_use_mile = (EditText)findViewById(R.id.et_dlg_order_use_mile);
		m_btn_dlg_order_mile_use = (Button)findViewById(R.id.btn_dlg_order_mile_use);
		m_btn_dlg_order_close = (Button)findViewById(R.id.btn_dlg_order_close);
		m_rb_dlg_order_whole = (RadioButton)findViewById(R.id.rb_dlg_order_whole_pay);
		m_rb_dlg_order_partial = (RadioButton)findViewById(R.id.rb_dlg_order_partial_pay);
		m_lay_dlg_order_fee_changeable = (LinearLayout)findViewById(R.id.tv_dlg_order_fee_changeable);

		
		m_btn_dlg_order_close.setOnClickListener(this);
		m_btn_dlg_order_mile_use.setOnClickListener(this);
		m_rb_dlg_order_whole.setOnClickListener(this);
		m_rb_dlg_order_partial.setOnClickListener(this);

		Intent intent = getIntent();
		// Missing extras read as 0.
		m_order_id = intent.getIntExtra(getString(R.string.key_order_id), 0);
		m_order_fee = intent.getIntExtra(getString(R.string.key_order_fee), 0);
		
		m_imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
		// %,d groups thousands, e.g. a balance of 12345 shows as "12,345p".
		m_tv_dlg_order_pre_mile.setText(String.format("%,dp", m_data_mgr.m_obj_login.MileagePoint));
		m_tv_dlg_order_money.setText(String.format("%,d원", m_order_fee));
		
		// Runs the partial-payment branch of onClick, which hides the variable-fee layout, focuses
		// the amount field and shows the keyboard.
		m_rb_dlg_order_partial.performClick();
		
		// The watcher and the focus listener stay on the field from the first onInit.
		if (m_is_watch_set) return;
		m_is_watch_set = true;
		m_et_dlg_order_use_mile.addTextChangedListener(new TextWatcher()
		{		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{	
				// The setText below fires this method again with text equal to m_str_num, so the
				// check skips that pass and the recursion stops.
				if(!s.toString().equals(m_str_num))
				{
					// Commas are stripped and the digits reformatted, e.g. typing a 5 after
					// "1,234" gives "12345", which becomes "12,345".
					if(s.length() > 0)	
						m_str_num = m_df_money.format(Long.parseLong(s.toString().replaceAll(",", "")));
					else
						m_str_num = "";
					
					m_et_dlg_order_use_mile.setText(m_str_num);
					// Replacing the text resets the caret, so it is moved back to the end.
					m_et_dlg_order_use_mile.setSelection(m_str_num.length());
					
					int tmppoint = m_data_mgr.m_obj_login.MileagePoint; // 가진 마일리지
					int usePoint = 0; // 사용하는 마일리지
					
					if(!m_str_num.equals(""))
						usePoint = (int) Math.min(Long.parseLong(s.toString().replaceAll(",", "")), Integer.MAX_VALUE);
				
					if (m_str_num.equals(""))
					{
						m_tv_dlg_order_after_mile.setText("");
						m_tv_dlg_order_use_cash.setText(String.format("%,d원", m_order_fee));
					}
					else
					{
						// Balance minus the amount entered, e.g. 10,000 minus 3,000 shows
						// "7,000p".
						int result = tmppoint - Integer.parseInt(usePoint+""); 

						if(s.length() > 0)
							m_tv_dlg_order_after_mile.setText(String.format("%,dp", result));
						/**
						 * 요금이 한번 입력된 가격보다 같거나 낮을경우 라디오 버튼 전액 결제로 변환하는 조건문
						 * **/					
						
							m_cash = m_order_fee - Integer.parseInt(usePoint+"");
						
							if(s.length() > 0)
								m_tv_dlg_order_use_cash.setText(String.format("%,d원", m_cash));
							
							// When the balance covers the fee, entering more than the fee clicks
							// whole payment, which puts the fee back into the field.
							if(m_order_fee <= tmppoint) //요금이 포인트로 해결되는 서비스일때
							{
								//요금이 사용하려는 포인트로 해결될때
								if(m_order_fee == Integer.parseInt(usePoint+""))	
								{
									// setChecked is used instead of performClick, so the
									// whole-payment branch of onClick does not rewrite the field;
									// an entry equal to the fee only selects whole payment and
									// hides the keyboard.
									m_rb_dlg_order_whole.setChecked(true);
									m_lay_dlg_order_fee_changeable.setVisibility(View.VISIBLE); //가변요금 layout 표시
									m_imm.hideSoftInputFromWindow(m_et_dlg_order_use_mile.getRootView().getWindowToken(),0);
									m_et_dlg_order_use_mile.clearFocus();
								}
								
								//요금보다 사용하려는 포인트가 클때
								if(m_order_fee < Integer.parseInt(usePoint+""))
								{
									//전액결제 버튼 강제 발동
									m_rb_dlg_order_whole.performClick();			
									
								}	
								
								
							}
							
							else if(tmppoint < m_order_fee)//가지려는 포인트가 모자랄때
							{
								//사용하려는 포인트가 보유 포인트보다 클때 보유 포인트만큼으로 맞춘다
								if(tmppoint < Integer.parseInt(usePoint+""))
								{
									// Caps the entry at the balance, e.g. a balance of 5,000 and
									// an entry of 8,000 becomes "5,000"; this setText runs the
									// watcher again with the new text.
									m_et_dlg_order_use_mile.setText(String.format("%,d", tmppoint));
								}
							}
								
					}		
					
					/**
					 * 첫 자리에 0이 입력되면 입력값을 지운다.
					 * **/
				
					if ( m_et_dlg_order_use_mile.getText().toString().equals("0") && start == 0 )
					{
						// A lone "0" is cleared; start being 0 means the edit began at the first
						// character.
						Toast.makeText(getApplicationContext(), "첫번째 자리가 0이 될 수 없습니다.", Toast.LENGTH_SHORT).show();
						m_et_dlg_order_use_mile.setText("");
					}
					
					// Same rejection for a "0" that was inserted without replacing any characters.
					if ( m_et_dlg_order_use_mile.getText().toString().equals("0") && before == 0 )
					{
						Toast.makeText(getApplicationContext(), "첫번째 자리가 0이 될 수 없습니다.", Toast.LENGTH_SHORT).show();
						m_et_dlg_order_use_mile.setText("");
					}
					
				}
			}

			@Override
			public void afterTextChanged(Editable s){}

			@Override
			public void beforeTextChanged(CharSequence s,int start, int count,int after){}
		});	
		
		// Focusing the amount field switches back to partial payment, unless it is already chosen.
		m_et_dlg_order_use_mile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// performClick is used instead of setChecked so the layout and keyboard also
				// switch to partial mode.
				if(hasFocus && !m_rb_dlg_order_partial.isChecked())
					m_rb_dlg_order_partial.performClick();
			}
		});
	}
		
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.btn_dlg_order_mile_use) 
		{
			onMileageUse();
		}
		
		else if(v.getId() == R.id.btn_dlg_order_close)
		{
			m_imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(),0);
			finish();
		}
		
		else if(v.getId() == R.id.rb_dlg_order_whole_pay)
		{
			// Whole payment needs a balance of at least the fee; otherwise a toast is shown and
			// partial payment is selected instead.
			if(m_order_fee > m_data_mgr.m_obj_login.MileagePoint)
			{
				Toast.makeText(m_app_mgr.getActivity(), "보유 마일리지가 부족합니다.", Toast.LENGTH_SHORT).show();
				m_rb_dlg_order_partial.performClick();
			}
			
			else
			{
				m_lay_dlg_order_fee_changeable.setVisibility(View.VISIBLE);
				// The fee is written without commas; the watcher formats it, e.g. 15000 becomes
				// "15,000", and then selects whole payment because the entry equals the fee.
				m_et_dlg_order_use_mile.setText(String.valueOf(m_order_fee));
				m_et_dlg_order_use_mile.clearFocus();
				m_imm.hideSoftInputFromWindow(v.getRootView().getWindowToken(),0);
			}
		}
		
		else if(v.getId() == R.id.rb_dlg_order_partial_pay)
		{
			m_lay_dlg_order_fee_changeable.setVisibility(View.GONE);
			m_et_dlg_order_use_mile.requestFocus();
			// Forces the keyboard up for the focused amount field.
			m_imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		
	}

	private void onMileageUse() // 쿠폰 사용이벤트
	{						
		if (m_et_dlg_order_use_mile.getText().toString().equals(""))
		{
			m_app_mgr.onOpenToast(this, "사용할 마일리지가 없습니다.");
			return;
		}
		
		// Commas are removed before parsing, e.g. "3,000" becomes 3000.
		m_n_use_mileage = Integer.parseInt(m_et_dlg_order_use_mile.getText().toString().replaceAll(",", ""));		// 쿠폰 2 - 사용금액의 [콤마]값을 없앤다.
		m_b_use_full_mile = m_rb_dlg_order_partial.isChecked() ? 0 : 1; 										// 쿠폰 3 - 전액 사용 여부
	
			
		// 1,000원 단위가 아닐 때
		if(m_n_use_mileage % 1000 != 0)
		{
			m_app_mgr.onOpenToast(this, "마일리지 금액은 1,000원 단위로 사용 가능합니다.");
		}
		
		// 사용 금액이 0일 때
		else if (m_n_use_mileage == 0)
		{
			m_app_mgr.onOpenToast(this, "마일리지 금액을 입력해주세요.");
		}
		// 사용할 금액이 보유 마일리지를 초과했을 때
		else if (m_n_use_mileage > m_data_mgr.m_obj_login.MileagePoint)
		{
			m_app_mgr.onOpenToast(this, "보유 마일리지가 부족합니다.");
		}
		// 사용해야하는 최소금액 미만 일때
		else if (m_n_use_mileage < m_data_mgr.m_obj_login.MinMileageUse)
		{
			m_app_mgr.onOpenToast(this, "최소 " + m_df_money.format(m_data_mgr.m_obj_login.MinMileageUse) + "원 이상 사용할 수 있습니다.");
		}
		// 보유 마일리지가 없을 때
		else if (m_data_mgr.m_obj_login.MileagePoint <= 0)
		{
			m_app_mgr.onOpenToast(this, "사용할 마일리지가 없습니다.");
		}
		else
		{
			// The listener passed after null runs when the user confirms; it then either returns
			// or submits the amount.
			m_app_mgr.onOpenAlert(this, "알림", "마일리지를 사용 하시겠습니까?\n(한번 사용한 마일리지는 환급이 불가 합니다.)", "취소", "사용",
					null, new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// The shared dialog reference is cleared after dismissal.
							m_app_mgr.m_dlg_def.dismiss();
							m_app_mgr.m_dlg_def = null;	
							
							// Without an order id, the amount and the whole-payment flag go back
							// to the caller through RESULT_OK extras.
							if (m_order_id == 0)
							{
								Intent intent = new Intent();
				      			intent.putExtra("MileageUse", m_n_use_mileage);	// 마일리지 사용금액
				      			intent.putExtra("FullMileage", m_b_use_full_mile);	// 전액 사용 플래그
				      			setResult(RESULT_OK,intent);
				      			finish();
							}
							else
								onSendUseMileage();							
						}
					});
		}
	}

	private void onSendUseMileage() // 쿠폰 사용 결제
	{
		// Sends coupon type 1 with the amount and the whole-payment flag; onReceiveEvent handles
		// the reply.
		mHttp.send(Procedure.ie_NewApp_Order_PaySet2, false, 
				"_OrderID=" + m_order_id,
				"_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
				"_CuponType=" + "1",
				"_UseMileage=" + m_n_use_mileage,
				"_bUseFullMile=" + m_b_use_full_mile);
	}	
	
	@Override
	public void onReceiveEvent(Message message, Procedure request)
	{
		switch (request)
		{
		case ie_NewApp_Order_PaySet2:
		{
			onRecvUseMileageSet(message);
		}
		break;
		
		case ie_NewApp_Mileage_Get:
		{	
			// The balance arrives in arg1 and is stored before onInit so the displays and checks
			// use the new value.
			m_data_mgr.m_obj_login.MileagePoint = message.arg1;
			onInit();
		}
		break;
		
		default:
		super.onReceiveEvent(message, request);
		break;
		}
	}
	
	private void onRecvUseMileageSet(Message message) // 쿠폰 2 - 사용금액 차감 처리
	{
		// arg1 of 0 means failure, and obj carries the text to show; otherwise the local balance
		// is reduced, e.g. 10,000 minus 3,000 leaves 7,000.
		if (message.arg1 == 0)
		{
			m_app_mgr.onOpenToast(this, message.obj.toString());
		}
		else
		{
			m_data_mgr.m_obj_login.MileagePoint = m_data_mgr.m_obj_login.MileagePoint - m_n_use_mileage;
			
			m_n_use_mileage = 0;
			
			onFinish();
		}
	}
	
	private void onFinish() // 쿠폰 사용 끝
	{
		// The screen closes when the user acknowledges the success alert.
		m_app_mgr.onOpenAlert(this, "알림", "마일리지를 정상적으로 사용하였습니다.", new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				m_app_mgr.m_dlg_def.dismiss();
				m_app_mgr.m_dlg_def = null;	 
				finish();
			}
		});	
	}
}
