/*
 * Shows the logged-in customer's completed and cancelled orders for one chosen year and month. The
 * year and month spinners, the minus and plus arrows and the search button all end in
 * sendOrderList, which requests that month's orders through mHttp using m_year and m_month. When
 * the response arrives, onReceiveEvent calls onDrawList, which copies the matching orders from the
 * shared m_data_mgr list into ListItemAdapter. init must build the year spinner before
 * updateMonthList runs, because the month list is derived from the selected year, and onResume
 * refetches every time the screen returns.
 */
package evnoNia.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objOrderList;

public class ActivityOrderHistory extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Renders one order per row: place names, date, total fee with any change surcharge, an origin
	 * tag and the payment type with its amount.
	 */
	public class ListItemAdapter extends MyArrayAdapter<objOrderList.Item> {
		LayoutInflater m_inflater;
		ActivityOrderHistory m_context;

		private class ViewItem {
			LinearLayout lay_order_state_color;
			LinearLayout lay_order_history;
			TextView tv_item_depart_memo;
			TextView tv_item_arrive_memo;
			TextView tv_item_milage_state;
			TextView tv_item_date_memo;
			TextView tv_item_fee_memo;
			TextView tv_item_fee_detail;
			TextView tv_item_cupon_type;
			TextView tv_item_cupon_money;
			LinearLayout lay_history_mile;
		}

		public ListItemAdapter(Context context) {
			super(context);

			// The cast means this adapter can only be built with an ActivityOrderHistory as its
			// context, and the inflater is taken from that activity.
			m_context = (ActivityOrderHistory)context;
			m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem m_item;
			objOrderList.Item item;

			// Each row is inflated once and its child views are cached in a ViewItem tag, so
			// recycled rows skip the findViewById lookups; each call must then set every text
			// again, or a recycled row would keep the previous order's values.
			if(convertView == null) {
				convertView = m_inflater.inflate(R.layout.list_item_order_history, parent, false);

				m_item = new ViewItem();

				m_item.lay_order_state_color = (LinearLayout)convertView.findViewById(R.id.lay_order_state_color);
				m_item.lay_order_history = (LinearLayout)convertView.findViewById(R.id.lin_item);
				m_item.tv_item_depart_memo = (TextView)convertView.findViewById(R.id.tv_item_depart_memo);
				m_item.tv_item_arrive_memo = (TextView)convertView.findViewById(R.id.tv_item_arrive_memo);
				m_item.tv_item_date_memo = (TextView)convertView.findViewById(R.id.tv_item_date_memo);
				m_item.tv_item_fee_memo = (TextView)convertView.findViewById(R.id.tv_item_fee_memo);
				m_item.tv_item_milage_state = (TextView)convertView.findViewById(R.id.tv_item_milage_state);
				m_item.tv_item_cupon_type = (TextView)convertView.findViewById(R.id.tv_item_cupon_type);
				m_item.tv_item_cupon_money = (TextView)convertView.findViewById(R.id.tv_item_cupon_money);
				m_item.tv_item_fee_detail = (TextView)convertView.findViewById(R.id.tv_item_fee_detail);
				m_item.lay_history_mile = (LinearLayout) convertView.findViewById(R.id.lay_history_mile);

				convertView.setTag(m_item);
			}
			else
				m_item = (ViewItem) convertView.getTag();

			item = this.getItem(position);

			m_item.tv_item_depart_memo.setText(item.depart_name);
			m_item.tv_item_arrive_memo.setText(item.arrive_name);
			// The total is fee_order plus CostAdd with thousands grouping, so 15000 + 3000 shows
			// "18,000원"; the detail line shows the base fee and, only when CostAdd is positive,
			// appends the surcharge, giving "15,000원 + 3,000원(변경요금)".
			m_item.tv_item_fee_memo.setText(String.format("%,d원", item.fee_order+item.CostAdd));
			m_item.tv_item_fee_detail.setText(String.format("%,d원", item.fee_order));
			if(item.CostAdd > 0) {
				m_item.tv_item_fee_detail.setText(m_item.tv_item_fee_detail.getText().toString()+ String.format(" + %,d원(변경요금)", item.CostAdd));
			}
			// 6: 완료, 7: 취소
			if(item.order_state == 6) {
				// onDrawList adds only states 6 and 7, so one of these two branches always resets
				// the text before the prefix below is applied to a recycled row.
				m_item.tv_item_milage_state.setText("완료");
			}
			else if(item.order_state == 7) {
				m_item.tv_item_milage_state.setText("취소");
			}
			// A non-zero app_order_id marks the order with a "[앱]" prefix on the state text, for
			// example "[앱]완료".
			if(item.app_order_id!=0) {
				m_item.tv_item_milage_state.setText("[앱]"+m_item.tv_item_milage_state.getText());
			}

			m_item.tv_item_depart_memo.setText(item.depart_name);
			m_item.tv_item_arrive_memo.setText(item.arrive_name);
			m_item.tv_item_date_memo.setText(item.date_state2);
			// Every payment type except 1 shows the same won total as tv_item_fee_memo; type 1
			// shows coupon_money in points instead, so 2500 becomes "2,500p", and unknown types
			// fall back to the default label.
			switch(item.coupon_type) {
			case 0:	// 현금
				m_item.tv_item_cupon_type.setText("현금");
				m_item.tv_item_cupon_money.setText(String.format("%,d원", item.fee_order+item.CostAdd));
				break;
			case 1:	// 마일리지
				m_item.tv_item_cupon_type.setText("마일리지");
				m_item.tv_item_cupon_money.setText(String.format("%,dp", item.coupon_money));
				break;
			case 2:	// 신용
				m_item.tv_item_cupon_type.setText("신용");
				m_item.tv_item_cupon_money.setText(String.format("%,d원", item.fee_order+item.CostAdd));
				break;
			case 3:	// 후불
				m_item.tv_item_cupon_type.setText("후불");
				m_item.tv_item_cupon_money.setText(String.format("%,d원", item.fee_order+item.CostAdd));
				break;
			case 4:	// 카드
				m_item.tv_item_cupon_type.setText("카드");
				m_item.tv_item_cupon_money.setText(String.format("%,d원", item.fee_order+item.CostAdd));
				break;
			default:
				m_item.tv_item_cupon_type.setText("기타");
				m_item.tv_item_cupon_money.setText(String.format("%,d원", item.fee_order+item.CostAdd));
				break;
			}

			return convertView;
		}
	}

	private TextView m_tv_empty;
	private Calendar c;
	private Button m_btn_order_history_search;
	private ListView m_lv_order_history;
	private ListItemAdapter m_list_adapter;

	private Spinner m_sp_year, m_sp_month;
	private ArrayAdapter<String> m_sp_year_adapter, m_sp_month_adapter;
	private ArrayList<String> m_year_list, m_month_list;
	/**
	 * Period sent with each request; it is copied from the spinners by setSelectedDate or stepped
	 * by cal_sum.
	 */
	private int m_year = 0;
	private int m_month = 0;
	/**
	 * Fixed when the activity is constructed and used by updateMonthList to stop the current
	 * year's months at the current month; Calendar.MONTH counts from 0, hence the +1.
	 */
	private final int m_current_year = Calendar.getInstance().get(Calendar.YEAR);
	private final int m_current_month = Calendar.getInstance().get(Calendar.MONTH) + 1;

	private String m_his_ym = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);

		init();	
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first fetch happens here rather than in onCreate, so returning to this screen or tab
		// also refreshes the list.
		sendOrderList();
	}

	public void init() {
		m_tv_empty = (TextView)findViewById(R.id.tv_empty);

		// c keeps the moment init ran, and the plus arrow's upper limit is measured against it.
		c = Calendar.getInstance();
		m_year = c.get(Calendar.YEAR);
		m_month = c.get(Calendar.MONTH) + 1;

		m_lv_order_history = (ListView) findViewById(R.id.lv_order_list);
		m_list_adapter = new ListItemAdapter(this);
		m_lv_order_history.setAdapter(m_list_adapter);
		m_lv_order_history.setEmptyView(m_tv_empty);
		m_btn_order_history_search = (Button) findViewById(R.id.btn_order_history_search);
		m_btn_order_history_search.setOnClickListener(this);
		findViewById(R.id.tv_date_minus).setOnClickListener(this);
		findViewById(R.id.tv_date_plus).setOnClickListener(this);

		// 년도 세팅
		m_year_list = new ArrayList<String>();
		// Years run from 2013 to the current year inclusive, so the list has (current year - 2012)
		// entries, with the latest last.
		for (int index = 2013; index <= m_year; index++) {
			m_year_list.add(String.format("%02d", index));
		}
		m_sp_year_adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, m_year_list);
		m_sp_year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_sp_year = (Spinner)findViewById(R.id.sp_year);
		m_sp_year.setAdapter(m_sp_year_adapter);
		m_sp_year.setOnItemSelectedListener(this);
		m_sp_year.setSelection(m_sp_year_adapter.getCount()-1);

		// 월 세팅
		m_month_list = new ArrayList<String>();
		for (int index = 1; index <= 12; index++) {
			m_month_list.add(String.format("%02d", index));
		}
		m_sp_month_adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, m_month_list);
		m_sp_month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_sp_month = (Spinner)findViewById(R.id.sp_month);
		m_sp_month.setAdapter(m_sp_month_adapter);
		m_sp_month.setOnItemSelectedListener(this);
		// This reads the year selected just above, so in the current year the months run 1 to the
		// current month and selecting the last entry picks the current month.
		updateMonthList();
		m_sp_month.setSelection(m_sp_month_adapter.getCount()-1);

		// Copies the initial spinner choices into m_year and m_month before onResume sends the
		// first request.
		setSelectedDate();
	}

	/**
	 * Rebuilds the month entries in place: 1 to m_current_month when the selected year is the
	 * current one, otherwise all 12.
	 */
	private void updateMonthList() {
		m_sp_month_adapter.clear();
		int last_month = 0;
		if (Integer.valueOf((String)m_sp_year.getSelectedItem()) == m_current_year) {
			last_month = m_current_month;
		} else {
			last_month = 12;
		}
		for (int index = 1; index <= last_month; index++) {
			m_sp_month_adapter.add(String.format("%02d", index));
		}
		m_sp_month_adapter.notifyDataSetChanged();
	}

	private void setSelectedDate() {
		m_year = Integer.valueOf((String)m_sp_year.getSelectedItem());
		m_month = Integer.valueOf((String)m_sp_month.getSelectedItem());
	}

	public void sendOrderList() {
		// The month is zero-padded and appended to the year, so month 3 gives the four-digit year
		// followed by "03".
		String month = String.format("%02d", m_month);
		String ym_date = String.valueOf(m_year) + month;

		// The reply is handled asynchronously in onReceiveEvent, which redraws the list.
		mHttp.send(Procedure.ie_NewApp_OrderListGet3, false,
				"_CoID="+m_data_mgr.m_obj_login.CoID, 
				"_CustomerID="+m_data_mgr.m_obj_login.CustomerID, 
				"_Date="+ym_date);
	}

	public void onDrawList() {
		m_list_adapter.clear();
		// Reads the order list held by the shared data manager and keeps only completed (6) and
		// cancelled (7) orders.
		for(objOrderList.Item each : m_data_mgr.m_obj_order_list.getList()) {
			// 완료(6), 취소(7) 건만 표시
			if(each.order_state==6 || each.order_state==7) {
				m_list_adapter.add(each);
			}
		}
		m_list_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_date_minus) {
			// Minus stops at January 2013, the first month listed.
			if(m_year*100+m_month <= 2013*100+1) {
				return;
			}
			cal_sum(-1);
			sendOrderList();
		}
		else if (v.getId() == R.id.tv_date_plus) {
			// Both limits compare year*100+month, which orders months in one comparison: December
			// of year Y gives Y*100+12, below January of Y+1 at (Y+1)*100+1.
			if(m_year*100+m_month >= c.get(Calendar.YEAR)*100+(c.get(Calendar.MONTH)+1)) {
				return;
			}
			cal_sum(1);
			sendOrderList();
		} else if (v.getId() == R.id.btn_order_history_search) {
			sendOrderList();
		}

	}

	/**
	 * Steps the period by one month and wraps the year, so month 0 becomes December of the
	 * previous year and 13 becomes January of the next; it relies on steps of exactly +1 or -1,
	 * then moves both spinners to match.
	 */
	public void cal_sum(int day) {
		m_month += day;
		if ( m_month  < 1 ) {
			m_month =  12 ;
			m_year --;
		} else  if ( m_month  > 12 ) {
			m_month =  1 ;
			m_year ++;
		}

		// 년도 재정렬
		for (int index = 0; index < m_sp_year.getCount(); index++) {
			// If no spinner entry matches m_year, the year selection stays where it was.
			if (m_year == Integer.valueOf((String)m_sp_year.getItemAtPosition(index))) {
				m_sp_year.setSelection(index);
				break;
			}
		}

		// 월 재정렬
		updateMonthList();
		for (int index = 0; index < m_sp_month.getCount(); index++) {
			if (m_month == Integer.valueOf((String)m_sp_month.getItemAtPosition(index))) {
				m_sp_month.setSelection(index);
				break;
			}
		}
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure key) {
		switch (key) {
		case ie_NewApp_OrderListGet3:{
			onDrawList();
			break;
		}
		default:
			super.onReceiveEvent(msg, key);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A year change rebuilds the months; newMonth actually holds the selected year, and if it
		// is the current year and the previously chosen month is now past the end of the list, the
		// last (current) month is selected.
		if (parent.getAdapter() == m_sp_year_adapter) {
			int currentMonth = Integer.parseInt((String)m_sp_month.getSelectedItem());
			updateMonthList();
			int newMonth = Integer.parseInt((String)m_sp_year.getSelectedItem());
			if (newMonth == m_current_year) {
				if ( m_sp_month.getCount() < currentMonth) {
					// 선택된 월이 목록보다 크면 마지막 월을 선택
					m_sp_month.setSelection(m_sp_month_adapter.getCount()-1);
				}
			}
		}
		// Any selection from either spinner copies both into m_year and m_month and refetches.
		setSelectedDate();
		sendOrderList();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		return;
	}

	@Override
	public void onBackPressed() {
		// onChangeActivity returns false when it cannot move to the home screen, and the exit
		// dialog is shown instead.
		if (!m_app_mgr.onChangeActivity(ActivityHome.class))
			AlertAppExit(this);
	}

}
