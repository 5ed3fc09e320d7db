/*
 * Lets the user pick a reservation date and time and hands the choice back to the calling activity
 * as its result. onInit seeds mYear through mMinute from the current moment, and the picker
 * listeners overwrite them. DateUpdate redraws the two labels after each change. OK returns the
 * formatted time, the hour and a true flag. The reservation-cancel button returns an empty time,
 * hour 0 and a false flag, while the plain cancel button finishes without setting a result.
 */
package evnoNia.activity.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.http.Procedure;

public class DialogReservation extends BaseActivity {

    private LinearLayout m_lay_reload = null;
    private TextView m_tv_reser_calendar;
    private TextView m_tv_reser_time;

    /**
     * Captured once in onInit, it marks the earliest day the date picker will accept.
     */
    private Calendar m_calendar;

    private int mYear;
    /**
     * Zero-based like Calendar.MONTH, so one is added wherever the month is shown or sent.
     */
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;


    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // A date is accepted only if it is not before the day the dialog opened.
            if(year * 10000 + month * 100 + dayOfMonth >= m_calendar.get(Calendar.YEAR) * 10000 + m_calendar.get(Calendar.MONTH) * 100 + m_calendar.get(Calendar.DAY_OF_MONTH))
            {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;

                DateUpdate();
            }
        }
    };

    TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // The time is taken as picked; only the date is bounded, and hourOfDay arrives as
            // 0–23.
            mHour = hourOfDay;
            mMinute = minute;
            DateUpdate();
        }
    };







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reservation);
        setTitle("");
        onInit();
    }

    private void onInit() {

        m_tv_reser_calendar = (TextView) findViewById(R.id.tv_reser_calendar);
        m_tv_reser_time = (TextView) findViewById(R.id.tv_reser_time);
        m_lay_reload = (LinearLayout) findViewById(R.id.lay_dlg_res_reload);

        m_calendar = new GregorianCalendar();
        mYear = m_calendar.get(Calendar.YEAR);
        mMonth = m_calendar.get(Calendar.MONTH);
        mDay = m_calendar.get(Calendar.DAY_OF_MONTH);
        mHour = m_calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = m_calendar.get(Calendar.MINUTE);

        // The reload layout holding the reservation-cancel button is shown only when a reservation
        // is already set in the app manager.
        if(m_app_mgr.m_is_reservation  == true)
            m_lay_reload.setVisibility(View.VISIBLE);
        else
            m_lay_reload.setVisibility(View.GONE);


        findViewById(R.id.lay_reser_calendar).setOnClickListener(this);;
        findViewById(R.id.lay_reser_time).setOnClickListener(this);;
        findViewById(R.id.btn_dlg_ok).setOnClickListener(this);;
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);;
        findViewById(R.id.btn_dlg_res_cancel).setOnClickListener(this);;
        // Fills the labels with the current date and time before the user touches anything.
        DateUpdate();

    }

    @Override
    public void onReceiveEvent(Message msg, Procedure eProcedure) {

        switch (eProcedure) {
            // Push events are swallowed here; every other procedure goes to BaseActivity's
            // handling.
            case EVENT_PUSH:

                break;

            default:
                super.onReceiveEvent(msg, eProcedure);
                break;
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.lay_reser_calendar) {

            // The picker opens on the currently chosen date, not necessarily today.
            DatePickerDialog dig = new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
            dig.show();
        }
        else if (v.getId() == R.id.lay_reser_time) {

            // false requests a 12-hour picker face, but the value stored stays on the 24-hour
            // scale.
            TimePickerDialog tiDig = new TimePickerDialog(this,mTimeSetListener,mHour,mMinute,false);
            tiDig.show();
        }

        else if (v.getId() == R.id.btn_dlg_ok) {
            Intent intent = new Intent();

            // With month index 4, day 7, hour 9 and minute 5 this gives the four-digit year
            // followed by "-05-07 09:05"; the zero padding keeps the string a fixed length.
            String date = String.format("%04d-%02d-%02d %02d:%02d", mYear, mMonth+1, mDay, mHour, mMinute);
            intent.putExtra(getString(R.string.key_res_time), date);
            // The hour is also sent on its own as 0–23, so the caller doesn't have to parse it out
            // of the string.
            intent.putExtra(getString(R.string.key_res_hour), mHour);
            intent.putExtra(getString(R.string.key_res_bool), true);
            setResult(RESULT_OK, intent);
            finish();
        }

        else if (v.getId() == R.id.btn_dlg_res_cancel) {
            Intent intent = new Intent();
            // This branch also reports RESULT_OK, so the caller tells a cancelled reservation from
            // a set one only by the false flag and the empty time.
            intent.putExtra(getString(R.string.key_res_time), "");
            intent.putExtra(getString(R.string.key_res_hour), 0);
            intent.putExtra(getString(R.string.key_res_bool), false);
            setResult(RESULT_OK, intent);
            finish();
        }

        else if (v.getId() == R.id.btn_dlg_cancel) {

            // No setResult is called, so the caller receives the default RESULT_CANCELED with no
            // data.
            finish();
        }
    }

    private void DateUpdate() {
        // Unpadded, so 9:05 appears as "9시 5분".
        m_tv_reser_calendar.setText(String.format("%d년 %d월 %d일",mYear,mMonth+1,mDay));
        m_tv_reser_time.setText(String.format("%d시 %d분",mHour, mMinute));
    }


}
