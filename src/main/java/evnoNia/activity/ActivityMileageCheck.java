/*
 * Shows a customer's mileage point balance and a list of mileage entries between a start date and
 * an end date, filtered by three check boxes that behave as one choice. Each resume requests the
 * balance, and the reply stores it and runs onInit. onInit builds the views, sets the range from
 * one month before today to today, and requests the list. The list reply runs onDrawList, which
 * refills ListItemAdapter from the data manager's mileage list. Dates are kept both as year,
 * zero-based month and day fields for the picker and as yyyyMMdd integers that are sent to the
 * server and compared directly.
 */
package evnoNia.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import evnoNia.activity.obj.objAppCustomerMileageListGet;

public class ActivityMileageCheck extends BaseActivity implements View.OnClickListener {
	private TextView m_tv_empty;
	
	private ListView m_lv_mile_check;	
	private ListItemAdapter m_list_adapter;
	
	private CheckBox m_cb_mile_save;
	private CheckBox m_cb_mile_use;
	private CheckBox m_cb_mile_bankout;
	private TextView m_tv_prev_date;
	private TextView m_tv_after_date;

    /**
     * Set by onClick just before the shared date dialog is shown. It tells onPrepareDialog which
     * date to preload and tells onUpdateDate whether the start field (true) or the end field
     * (false) gets the picked date.
     */
    private Boolean SelectDate1 = false;
    private int prev_day;
    private int prev_month;
    private int prev_year;
    private int after_day;
    private int after_month;
    private int after_year;
    /**
     * Dates as year*10000 + month*100 + day, so plain integer comparison follows calendar order.
     * For example, month index 2 and day 5 in year Y give Y*10000 + 305, which is less than
     * Y*10000 + 410. m_cur_date holds today's date and is the upper limit for both fields.
     */
    private int prev_date = 0;
    private int after_date = 0;
    private int m_cur_date = 0;
    
	private Button m_btn_mile_search;
	private TextView m_tv_mile_check_money;
	static final int DATE_DIALOG = 0;

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker gives a zero-based month, so it is shifted by one before building the
            // integer date. A negative result from Util.getDiffByDay against today rejects the
            // pick before onUpdateDate checks the range.
            long diff = -999;
            diff = Util.getDiffByDay(m_cur_date, year*10000+(monthOfYear+1)*100+dayOfMonth);
            if (diff < 0) {
            	Toast.makeText(getApplicationContext(), "날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
            	onUpdateDate(year, monthOfYear, dayOfMonth);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mileage_check);
		
		setBaseCommonListener(this, "마일리지", true);
	}
	
	@Override
    public void onResume() {
    	super.onResume();    	
    	    
		// The reply arrives in onReceiveEvent, which stores the balance and runs onInit. Because
		// of this, the views and the date range are rebuilt after each resume's reply, not once in
		// onCreate.
		mHttp.send(Procedure.ie_NewApp_Mileage_Get, false,
				"_CustomerID="+m_data_mgr.m_obj_login.CustomerID);	
    }
	
	private void onInit() {
    	m_tv_empty = (TextView)findViewById(R.id.tv_empty);
		m_lv_mile_check = (ListView)findViewById(R.id.lv_mileage);	
		m_list_adapter = new ListItemAdapter(this);
		m_lv_mile_check.setAdapter(m_list_adapter);
		m_lv_mile_check.setEmptyView(m_tv_empty);
    		
		m_cb_mile_save = (CheckBox) findViewById(R.id.cb_mile_save);
		// Checking one box unchecks the other two, so the boxes act like radio buttons. The others
		// are cleared before onDrawList runs, so the filter sees only the new choice. Unchecking a
		// box only resets its background, so the list keeps its last contents.
		m_cb_mile_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){					
					m_cb_mile_save.setBackgroundColor(getResources().getColor(R.color.cb_checked));										
					m_cb_mile_bankout.setChecked(false);
					m_cb_mile_use.setChecked(false); 	
					onDrawList();
				}else{					
					m_cb_mile_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.bitmap_check_def));
				}		
			}
		});

		m_cb_mile_use = (CheckBox) findViewById(R.id.cb_mile_use);
		m_cb_mile_use.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){					
					m_cb_mile_use.setBackgroundResource(R.drawable.bitmap_check_press);					
					m_cb_mile_bankout.setChecked(false);
					m_cb_mile_save.setChecked(false); 		
					onDrawList();
				}else{
					m_cb_mile_use.setBackgroundResource(R.drawable.bitmap_check_def);
				}		
			}
		});

		m_cb_mile_bankout = (CheckBox) findViewById(R.id.cb_mile_bank_out);
		m_cb_mile_bankout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked == true){					
					m_cb_mile_bankout.setBackgroundColor(getResources().getColor(R.color.cb_checked));					
					m_cb_mile_save.setChecked(false);
					m_cb_mile_use.setChecked(false); 	
					onDrawList();
				}else{					
					m_cb_mile_bankout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bitmap_check_def));
				}		
			}
		});
		
		m_tv_prev_date =(TextView)findViewById(R.id.tv_prev_date);
		m_tv_prev_date.setOnClickListener(this);		
		m_tv_after_date = (TextView)findViewById(R.id.tv_after_date);
		m_tv_after_date.setOnClickListener(this);		
		
		// An empty StateListDrawable hides the default check mark, which leaves the background set
		// in each listener as the only sign of the checked state.
		m_cb_mile_save.setButtonDrawable(new StateListDrawable());
		m_cb_mile_use.setButtonDrawable(new StateListDrawable());
		m_cb_mile_bankout.setButtonDrawable(new StateListDrawable());
		
		m_btn_mile_search = (Button)findViewById(R.id.btn_mile_search);
		m_btn_mile_search.setOnClickListener(this);
		
		m_tv_mile_check_money = (TextView)findViewById(R.id.tv_mile_check_money);
		// Formats the balance with grouping separators and a trailing "p". For example, 12345 is
		// shown as "12,345p" in a locale that uses commas.
		m_tv_mile_check_money.setText(String.format("%,dp",m_data_mgr.m_obj_login.MileagePoint));
	
        final Calendar c = Calendar.getInstance(); 
        prev_year = c.get(Calendar.YEAR);
		prev_month = c.get(Calendar.MONTH);
		prev_day = c.get(Calendar.DAY_OF_MONTH);
		m_cur_date = prev_date = prev_year*10000+(prev_month+1)*100+prev_day; // today
		
		after_year = prev_year;
		after_month = prev_month;
		after_day = prev_day;
		after_date = prev_year*10000+(prev_month+1)*100+prev_day; // today
		
		String date_string = new String(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		String str_prev_date;
		String str_after_date;
		Date parsedDate = null;
		try {
			date_string = ""+after_date;
			parsedDate = sdf.parse(date_string);		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		str_after_date = sdf2.format(parsedDate);
		m_tv_after_date.setText(str_after_date); // today date set
		
		// Calendar clamps the day when the earlier month is shorter. For example, day 31 becomes
		// day 30 when the month before has 30 days, so the default start is always a valid date.
		c.add(Calendar.MONTH, -1); // get 1 month before
		prev_year = c.get(Calendar.YEAR);
		prev_month = c.get(Calendar.MONTH);
		prev_day = c.get(Calendar.DAY_OF_MONTH);
		prev_date = prev_year*10000+(prev_month+1)*100+prev_day;
		// keeps the previous parsed date if parsing fails
		Date parsedDate2 = parsedDate;
		try {
			date_string = ""+prev_date;
			parsedDate2 = sdf.parse(date_string);		
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		str_prev_date = sdf2.format(parsedDate2);
		m_tv_prev_date.setText(str_prev_date); // 1 month before date set
		
		// If the box was unchecked, its listener runs onDrawList on the current list. On a later
		// resume the box is already checked, so no listener runs, and the fresh list is drawn only
		// when the request below is answered.
		m_cb_mile_save.setChecked(true);
		
		// 리스트 만들기
		onSendMileageList();
    }
	
	private void onUpdateDate(int year, int monthOfYear, int dayOfMonth)
	{
		int date = year*10000+(monthOfYear+1)*100+dayOfMonth;
		String date_string = new String();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date parsedDate = null;
		try {
			parsedDate = sdf.parse(""+date);		
			date_string = sdf2.format(parsedDate);		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The start date may not be later than today or later than the end date. The end date may
		// not be later than today or earlier than the start date. Equal dates pass, so a one-day
		// range is allowed. On a failed check the fields stay unchanged and only a toast is shown.
		if (SelectDate1 == true)
		{
			if ((date > m_cur_date) || (date > after_date))
			{
				Toast.makeText(this, "시작날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				prev_date = date;
				prev_year = year;
				prev_month = monthOfYear;
				prev_day = dayOfMonth;
		        m_tv_prev_date.setText(date_string);
		        onSendMileageList();
			}
		}
		else
		{
			if ((date > m_cur_date) || (date < prev_date))
			{
				Toast.makeText(this, "종료날짜 값이 잘못되었습니다.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				after_date = date;
				after_year = year;
				after_month = monthOfYear;
				after_day = dayOfMonth;
		        m_tv_after_date.setText(date_string);
		        onSendMileageList();
			}
		}
	}
	
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG:
            // Built once with the start date. Later shows reuse this dialog, and onPrepareDialog
            // resets its date.
            return new DatePickerDialog(this, mDateSetListener, prev_year, prev_month, prev_day);
        }
        return null;
    }
    
	@Override
    public void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG:
            	// The picker opens on the tapped field's date.
            	if (SelectDate1) ((DatePickerDialog) dialog).updateDate(prev_year, prev_month, prev_day);
            	else ((DatePickerDialog) dialog).updateDate(after_year, after_month, after_day);
                break;
        }
    }
    
    public void onSendMileageList() 
    {
    	// Sends the range as yyyyMMdd integers taken from the current fields. The reply triggers
    	// onDrawList through onReceiveEvent.
    	mHttp.send(Procedure.ie_NewApp_MileageListGet, false, 
    			"_CoID="+m_data_mgr.m_obj_login.CoID, 
    			"_dt_f="+prev_date,
    			"_dt_t="+after_date,
    			"_CustomerID="+m_data_mgr.m_obj_login.CustomerID
    			);	
    }

    /**
     * Each entry's net is NCCash minus OCCash. When the use box is checked, only positive nets are
     * kept. When the bank-out box is checked, only negative nets are kept. Otherwise, with the
     * save box checked or no box checked, every entry is kept. An entry with a net of zero appears
     * only in the last case. For example, NCCash 500 and OCCash 200 give a net of 300, which is
     * kept under the use filter.
     */
    public void onDrawList()
    {
    	int NCCash = 0;
    	int OCCash = 0;
    	m_list_adapter.clear();
    	for(objAppCustomerMileageListGet.Item item : m_data_mgr.m_obj_mileage_list.getList())
    	{
    		NCCash = item.NCCash; 
    		OCCash = item.OCCash; 
    		if (m_cb_mile_use.isChecked() == true) 
    		{
    			if ((NCCash - OCCash) > 0)
        			m_list_adapter.add(item);
    		}
    		else if (m_cb_mile_bankout.isChecked() == true)
    		{
    			// 환급 체크면 NCCash - OCCash < 0
    			if ((NCCash - OCCash) < 0)
        			m_list_adapter.add(item);
    		}
    		else // 전체
    			m_list_adapter.add(item);
    		
    	}
    	
    	m_list_adapter.notifyDataSetChanged();
    }

    @Override
	public void onReceiveEvent(Message msg, Procedure pd) {				
		switch(pd)
		{
		case ie_NewApp_Mileage_Get: 
		{
			// The balance comes in arg1 of the message, and it must be stored before onInit
			// formats it into the balance text.
			m_data_mgr.m_obj_login.MileagePoint = msg.arg1;
			onInit();	
			break;
		}
		case ie_NewApp_MileageListGet: 
		{
			onDrawList();	
			break;
		}
		default:
			super.onReceiveEvent(msg, pd);
			break;
		}		
	}

	@Override
	public void onClick(View view) {
    	if(view.getId() == R.id.tv_prev_date) {
    		SelectDate1 = true;
    		showDialog(DATE_DIALOG);
    	}
    	else if(view.getId() == R.id.tv_after_date) {
    		SelectDate1 = false;
    		showDialog(DATE_DIALOG); 
    	}
    	else if(view.getId() == R.id.btn_mile_search) {
    		onSendMileageList();
    	}
    	else
		{
			super.onClick(view);
		}		
	}

	/**
	 * The constructor casts its context to ActivityMileageCheck, so the adapter can only be built
	 * from this activity.
	 */
	public class ListItemAdapter extends MyArrayAdapter<objAppCustomerMileageListGet.Item>
	{
		ActivityMileageCheck m_context;	
		LayoutInflater m_inflater;
		
		public ListItemAdapter(Context context) {
			super(context);
			
			m_context = (ActivityMileageCheck)context;
			m_inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
			
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewItem view_item = null;
			if(v == null)
			{ 
				v = m_inflater.inflate(R.layout.list_item_mileage_check, parent, false);
				
				view_item = new ViewItem();
				view_item.lay_mileage = (LinearLayout)v.findViewById(R.id.lay_mileage);				
				view_item.tv_item_mile_date_memo = (TextView) v.findViewById(R.id.tv_item_mile_date_memo);
				view_item.tv_item_mile_use_memo = (TextView) v.findViewById(R.id.tv_item_mile_use_memo);
				view_item.tv_item_mile_saving_memo = (TextView) v.findViewById(R.id.tv_item_mile_saving_memo);
								
				view_item.tv_item_mile_content_memo = (TextView) v.findViewById(R.id.tv_item_mile_memo);
				
				v.setTag(view_item);
			}
			else
				view_item = (ViewItem)v.getTag();			
					
			final objAppCustomerMileageListGet.Item item = getItem(position);
			
			int tmp = item.NCCash - item.OCCash;
			String str_tmp = String.format("%,dp",tmp);
			// The net is shown in red without a sign when negative, and in blue with a leading "+"
			// otherwise. For example, -300 shows as "-300p" and 0 shows as "+0p".
			if (tmp < 0)
			{
				view_item.tv_item_mile_use_memo.setText(str_tmp);	
				view_item.tv_item_mile_use_memo.setTextColor(Color.RED);
			}
			else
			{
				view_item.tv_item_mile_use_memo.setText("+"+str_tmp);
				view_item.tv_item_mile_use_memo.setTextColor(Color.BLUE);
			}
			
			view_item.tv_item_mile_date_memo.setText(""+item.Date);				
			
			// The saving column shows NCCash by itself, not the net value.
			str_tmp = String.format("%,dp",item.NCCash);
			view_item.tv_item_mile_saving_memo.setText(str_tmp);	
			
			view_item.tv_item_mile_content_memo.setText(""+item.Memo);
			

			return v;
		}	
		
		private class ViewItem {
			LinearLayout lay_mileage;
			TextView tv_item_mile_type_memo;
			TextView tv_item_mile_date_memo;
			TextView tv_item_mile_use_memo;
			TextView tv_item_mile_saving_memo;
			TextView tv_item_mile_content_memo;
			
		}
	}
}
