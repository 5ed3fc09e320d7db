/*
 * Shows the user's mileage withdrawal history between a start date and an end date, and lets each
 * row switch between its status and its bank-account details. init sets the range to one month
 * back through today. Each resume, search tap or accepted date change sends a list request with
 * both dates packed as yyyymmdd integers. The reply comes back through onReceiveEvent, which calls
 * onDrawList to refill the adapter from the data manager's list. One date picker dialog serves
 * both ends of the range, and the SelectDate1 flag, set in onClick before the dialog opens, tells
 * onUpdateDate which end to change.
 */
package evnoNia.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objAppUserMileageOutListGet;

public class ActivityMileageOutList extends BaseActivity implements View.OnClickListener {
	// 여긴 리스트액티비티(상태보기)
	/* Constant data define ------------------------------------------------------------------------------*/
	static final int DATE_DIALOG = 0;

	private ListView m_lv_mile_out_list;
	private TextView m_tv_empty;
	private TextView m_tv_mile_out_request;

    private TextView m_tv_after_date;
	private TextView m_tv_prev_date;
	private Button m_btn_mout_search;


	/**
	 * Dates are held as yyyymmdd integers so that a plain int comparison follows calendar order.
	 * m_cur_date is today and is not changed after init, prev_date is the start of the range and
	 * after_date is its end.
	 */
	private int m_cur_date = 0;
	private int prev_date = 0;
	private int after_date = 0;

	/**
	 * Calendar parts with zero-based months, as Calendar and DatePickerDialog use them.
	 */
	private int m_cur_month = 0;
	private int m_cur_day = 0;
	private int m_cur_year = 0;

	private int prev_month = 0;
	private int prev_day = 0;
	private int prev_year = 0;

	private int after_month = 0;
	private int after_day = 0;
	private int after_year = 0;

	private ListItemAdapter m_list_adapter;

	/**
	 * True when the start-date view opened the picker, false when the end-date view did;
	 * onUpdateDate reads it.
	 */
	private Boolean SelectDate1 = false;  // 날자 프래커에서뷰 선택하는것을 판단....

	private String m_progress_text ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mileage_out_list);

		setBaseCommonListener(this, "출금내역", true);
		init();
	}

	private void init() {
		m_tv_empty = (TextView) findViewById(R.id.tv_empty);
		m_lv_mile_out_list = (ListView) findViewById(R.id.lv_mileage_out_list);
		m_list_adapter = new ListItemAdapter(this);
		m_lv_mile_out_list.setAdapter(m_list_adapter);
		m_lv_mile_out_list.setEmptyView(m_tv_empty);

		m_tv_after_date = (TextView) findViewById(R.id.tv_mout_after_date);
		m_tv_after_date.setOnClickListener(this);

		m_tv_prev_date = (TextView) findViewById(R.id.tv_mout_prev_date);
		m_tv_prev_date.setOnClickListener(this);

		m_btn_mout_search = (Button) findViewById(R.id.btn_mout_search);
		m_btn_mout_search.setOnClickListener(this);

		m_tv_mile_out_request = (TextView) findViewById(R.id.tv_mile_out_request);
		m_tv_mile_out_request.setOnClickListener(this);

		final Calendar c = Calendar.getInstance();
		m_cur_year = after_year = c.get(Calendar.YEAR);
		m_cur_month = after_month = c.get(Calendar.MONTH);
		m_cur_day = after_day = c.get(Calendar.DAY_OF_MONTH);
		// Packs the date as year*10000 + (month+1)*100 + day; month index 11 and day 3 add 1203,
		// so the string parsed below has the yyyyMMdd form.
		m_cur_date = after_date = (after_year * 10000) + (after_month + 1) * 100 + after_day;
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat out_format  = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(""+after_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// This local String shadows the after_date field, so only the text view gets the formatted
		// value and the field keeps its integer.
		String after_date = out_format.format(date);
		m_tv_after_date.setText(after_date);

        // The start defaults to one month before today; Calendar.add keeps the day inside the
        // shorter month, so day 31 becomes 30 when the earlier month has 30 days.
        c.add(Calendar.MONTH, -1);
		prev_year = c.get(Calendar.YEAR);
		prev_month = c.get(Calendar.MONTH);
		prev_day = c.get(Calendar.DAY_OF_MONTH);
		prev_date = (prev_year*10000)+(prev_month+1)*100+prev_day;

        try {
            date = sdf.parse(""+prev_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String prev_date = out_format.format(date);

        m_tv_prev_date.setText(prev_date);

	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is fetched
		// again after returning from another screen such as the request screen.
		onSendList();

	}


	/**
	 * Checks a picked date against today and the other end of the range, stores it in the end
	 * chosen by SelectDate1 and, on success, reloads the list. A rejected date leaves the fields
	 * and views unchanged and sends nothing.
	 */
	private void onUpdateDate(int y, int m, int d) {
		String date = "";
		int iDate = (y*10000)+(m+1)*100+d;

		SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat out_format  = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		try {
			d1 = sdf.parse(""+iDate);
            date = out_format.format(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if(SelectDate1) {
			// The start may not be later than today or the end date; a date equal to either is
			// allowed.
			if (iDate > m_cur_date || iDate > after_date){
				Toast.makeText(ActivityMileageOutList.this, "시작날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			prev_date = iDate;
			prev_year = y;
			prev_month = m;
			prev_day = d;
			m_tv_prev_date.setText(date);
		}else{
			// The end may not be later than today or earlier than the start.
			if (iDate > m_cur_date || iDate < prev_date){
				Toast.makeText(ActivityMileageOutList.this, "종료날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			after_date = iDate;
			after_year = y;
			after_month = m;
			after_day = d;
			m_tv_after_date.setText(date);
		}
		onSendList();
	}

	// Dialog에 보여지는 DatePicker 리스너
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// If Util.getDiffByDay returns a negative value for today and the picked yyyymmdd, the
			// pick is rejected here, before onUpdateDate runs its own range checks.
			long result = Util.getDiffByDay(m_cur_date, (year * 10000) + (monthOfYear + 1) * 100 + dayOfMonth);
			if(result < 0) {
				Toast.makeText(ActivityMileageOutList.this, "날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			onUpdateDate(year, monthOfYear, dayOfMonth);
		}
	};

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG:
				// The activity's dialog management builds this once per id; the initial date given
				// here is replaced in onPrepareDialog before each showing.
				return new DatePickerDialog(this, mDateSetListener, prev_year, prev_month, prev_day);
		}
		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			// Before each showing the picker is set to today's date, whichever end of the range
			// opened it.
			case DATE_DIALOG:
				((DatePickerDialog)dialog).updateDate(m_cur_year,m_cur_month,m_cur_day);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_mout_prev_date){
			// The flag must be set before showDialog, because the date callback runs later and
			// reads it to decide which end to change.
			SelectDate1 = true;
			showDialog(DATE_DIALOG);
		}else if(v.getId() == R.id.tv_mout_after_date){
			SelectDate1 = false;
			showDialog(DATE_DIALOG);
		}else if(v.getId() == R.id.btn_mout_search) {
			onSendList();
		}else if(v.getId() == R.id.tv_mile_out_request){
			m_app_mgr.onChangeNextActivity(ActivityMileageOutRequest.class);
		}else {
			// Clicks on any other view go to BaseActivity's handler.
			super.onClick(v);
		}
	}

	private void onSendList() {
		// Sends the range as _dt_f and _dt_t in yyyymmdd form, along with the login's company and
		// customer ids. The reply arrives later through onReceiveEvent rather than as a return
		// value.
		m_http_mgr.send(Procedure.ie_NewApp_MileageOutListGet, false, "_CoID=" + m_data_mgr.m_obj_login.CoID,
				"_dt_f=" + prev_date, "_dt_t=" + after_date, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
	}

	public void onDrawList() {
		// Clearing before adding makes each reply replace the old rows; an empty list leaves
		// m_tv_empty showing, as set with setEmptyView in init.
		m_list_adapter.clear();
		for(objAppUserMileageOutListGet.Item item : m_data_mgr.m_obj_mileage_out_list.getList()) {
			m_list_adapter.add(item);
		}
		m_list_adapter.notifyDataSetChanged();
	}

	@Override
	public void onReceiveEvent(Message msg, Procedure procedure) {
		switch(procedure) {
			case ie_NewApp_MileageOutListGet:
				onDrawList();
				break;
			default:
				// Replies for other procedures go to BaseActivity.
				super.onReceiveEvent(msg, procedure);
				break;
		}
	}

	/**
	 * Binds each withdrawal item to a recycled row. The view mode lives on the item in
	 * m_is_bank_out_info, so a row shows whichever mode the item it is bound to last chose.
	 */
	private class ListItemAdapter extends MyArrayAdapter<objAppUserMileageOutListGet.Item> {
		ActivityMileageOutList m_context;
		LayoutInflater m_inflater;
		public ListItemAdapter(Context context) {
			super(context);
			m_context = (ActivityMileageOutList)context;
			m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewItem vItem = null;
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in the tag so that recycled rows skip the findViewById lookups.
			if (view == null) {
				view = m_inflater.inflate(R.layout.list_item_user_mile_out_list, parent, false);
				vItem = new ViewItem();
				vItem.m_lay_mile_out = (LinearLayout) view.findViewById(R.id.lay_mile_out);
				vItem.m_tv_mile_out_date = (TextView) view.findViewById(R.id.tv_mile_out_date);
				vItem.m_tv_mile_out_money = (TextView) view.findViewById(R.id.tv_mile_out_money);
				vItem.m_tv_mile_out_state = (TextView) view.findViewById(R.id.tv_mile_out_state);
				vItem.m_tv_mile_out_memo = (TextView) view.findViewById(R.id.tv_mile_out_memo);
				vItem.m_tv_bank_out_info = (TextView) view.findViewById(R.id.tv_bank_out_info);
				vItem.m_tv_mile_out_money_title = (TextView) view.findViewById(R.id.tv_mile_out_money_title);
				vItem.m_tv_mile_out_state_title = (TextView) view.findViewById(R.id.tv_mile_out_state_title);
				vItem.m_tv_mile_out_memo_title = (TextView) view.findViewById(R.id.tv_mile_out_memo_title);
				view.setTag(vItem);
			} else {
				vItem = (ViewItem) view.getTag();
			}

			final objAppUserMileageOutListGet.Item item = getItem(position);
			// o_mileage minus n_mileage, formatted with grouping and a p suffix: -15000 becomes
			// -15,000p in red, and 0 or more is shown in blue.
			int itemResult = item.o_mileage - item.n_mileage;

			vItem.m_tv_mile_out_date.setText(item.date);
			final String itemText = String.format("%,dp", (itemResult));
			vItem.m_tv_mile_out_money.setText(itemText);

			if(itemResult < 0)vItem.m_tv_mile_out_money.setTextColor(Color.RED);
			else if(itemResult >= 0) vItem.m_tv_mile_out_money.setTextColor(Color.BLUE);

			// The row is redrawn from the item's flag, because a recycled view may still show the
			// other mode from its previous item.
			if (item.m_is_bank_out_info) {
				item.m_is_bank_out_info = true;
				vItem.m_tv_bank_out_info.setText("상태보기");
				vItem.m_tv_mile_out_money_title.setText("입금은행");
				vItem.m_tv_mile_out_state_title.setText("예금주");
				vItem.m_tv_mile_out_money.setText(item.bank);
				vItem.m_tv_mile_out_state.setText(item.person_name);
				vItem.m_tv_mile_out_state.setTextColor(Color.BLACK);
				vItem.m_tv_mile_out_money.setTextColor(Color.BLACK);
				vItem.m_tv_mile_out_memo_title.setText("계좌번호");
				vItem.m_tv_mile_out_memo.setText(item.account);
			}else {
				item.m_is_bank_out_info = false;
				vItem.m_tv_bank_out_info.setText("계좌정보");
				vItem.m_tv_mile_out_money_title.setText("출금금액");
				vItem.m_tv_mile_out_state_title.setText("출금상태");
				vItem.m_tv_mile_out_money.setText(itemText);
				vItem.m_tv_mile_out_money.setTextColor(itemResult < 0 ? Color.RED : Color.BLUE);
				vItem.m_tv_mile_out_memo_title.setText("메모");
				vItem.m_tv_mile_out_memo.setText(item.memo);
				// is_ok -1, 0 and 1 show their state as the toggle below does; any other value shows "요청확인".
				vItem.m_tv_mile_out_state.setText(item.is_ok == -1 ? "출금거부" : item.is_ok == 0 ? "출금대기" : item.is_ok == 1 ? "출금승인" : "요청확인");
				vItem.m_tv_mile_out_state.setTextColor(item.is_ok == -1 ? Color.RED : item.is_ok == 0 ? Color.BLUE : item.is_ok == 1 ? Color.GREEN : Color.BLACK);
			}
			final ViewItem finalViewItem = vItem;
			// A new listener is set on every bind so that it captures this item and this row's
			// holder. A click flips the flag on the item and redraws the row in place without
			// notifying the adapter.
			vItem.m_tv_bank_out_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					item.m_is_bank_out_info = !item.m_is_bank_out_info;
					if (item.m_is_bank_out_info) {
						item.m_is_bank_out_info = true;

						finalViewItem.m_tv_bank_out_info.setText("상태보기");
						finalViewItem.m_tv_mile_out_money_title.setText("입금 은행");
						finalViewItem.m_tv_mile_out_state_title.setText("예금주");

						finalViewItem.m_tv_mile_out_money.setText(item.bank);
						finalViewItem.m_tv_mile_out_state.setText(item.person_name);
						finalViewItem.m_tv_mile_out_memo_title.setText("계좌번호");
						finalViewItem.m_tv_mile_out_memo.setText(item.account);
						finalViewItem.m_tv_mile_out_state.setTextColor(Color.BLACK);
						finalViewItem.m_tv_mile_out_money.setTextColor(Color.BLACK);

					}else {
						item.m_is_bank_out_info = false;
						finalViewItem.m_tv_bank_out_info.setText("계좌정보");
						finalViewItem.m_tv_mile_out_money_title.setText("출금금액");
						finalViewItem.m_tv_mile_out_state_title.setText("출금상태");
						finalViewItem.m_tv_mile_out_money.setText(itemText);
						finalViewItem.m_tv_mile_out_money.setTextColor(itemResult < 0 ? Color.RED : Color.BLUE);
						finalViewItem.m_tv_mile_out_memo_title.setText("메모");
						finalViewItem.m_tv_mile_out_memo.setText(item.memo);
						switch (item.is_ok) {
							case -1:finalViewItem.m_tv_mile_out_state.setText("출금거부");
								finalViewItem.m_tv_mile_out_state.setTextColor(Color.RED);
								break;
							case 0: finalViewItem.m_tv_mile_out_state.setText("출금대기");
								finalViewItem.m_tv_mile_out_state.setTextColor(Color.BLUE);
								break;
							case 1: finalViewItem.m_tv_mile_out_state.setText("출금승인");
								finalViewItem.m_tv_mile_out_state.setTextColor(Color.GREEN);

								break;

						}
					}
				}
			});
			return view;
		}

		/**
		 * Holder kept in each row's tag, holding the row's child views.
		 */
		private class ViewItem{
			LinearLayout m_lay_mile_out;
			TextView m_tv_mile_out_date;
			TextView m_tv_mile_out_money;
			TextView m_tv_mile_out_state;
			TextView m_tv_mile_out_memo;
			TextView m_tv_mile_out_money_title;
			TextView m_tv_mile_out_state_title;
			TextView m_tv_mile_out_memo_title;
			TextView m_tv_bank_out_info;
		}
	}
}
