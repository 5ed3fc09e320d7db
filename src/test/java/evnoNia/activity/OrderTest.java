/*
 * Walks the order screen after a new user's start at a fixed fix. The departure is filled from the
 * current address, the arrival is chosen by map search, and the fee is computed from the route.
 * Through the cost type screen the order reaches the server, and a second order is then paid fully
 * with mileage from a saved place. Other tests cover a departure picked on the map before any fix,
 * the reservation date picker refusing a past day, and the cost notice dialog without an amount.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import evnoNia.activity.manager.DataManager;
import standin.StandInServer;

/**
 * Ordering: departure from the current location, arrival from the map, the fee, the cost
 * type dialog and the order itself.
 */
public class OrderTest extends AppTestCase
{
	/** The order screen, opened from home after a new user's start. */
	private static ActivityOrder openOrder()
	{
		// Each call does a full start from ActivityLoading, so it runs once per test after
		// AppTestCase has started the server.
		Activity home = AppStart.home("01012345678", 35.180208, 128.107782);
		home.findViewById(R.id.btn_order).performClick();
		return (ActivityOrder) AppStart.next(home);
	}

	@Test
	public void anOrderFromHereToAPlacePickedOnTheMapIsPlaced()
	{
		// The new customer starts with 10,000 mileage, enough to pay the 6,000 fee in full in the
		// second order.
		m_server.startMileage = 10000;
		ActivityOrder order = openOrder();
		TextView dpt = order.findViewById(R.id.et_dpt_memo);
		assertTrue(dpt.getText().toString(), dpt.getText().toString().contains("상대동"));

		// 도착지: 지도에서 진주역을 찾아 고른다
		order.findViewById(R.id.lay_arv_map).performClick();
		ActivityMap map = (ActivityMap) AppStart.next(order);
		((TextView) map.findViewById(R.id.et_map_serach)).setText("진주역");
		map.findViewById(R.id.btn_map_search).performClick();
		Activity search = AppStart.next(map);
		ListView list = search.findViewById(R.id.lv_address_search);
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		// The first search result is clicked on its own row view, and the search screen's result
		// then goes back to the map.
		list.getAdapter().getView(0, null, list).performClick();
		AppStart.back(search, map);
		TextView memo = map.findViewById(R.id.tv_map_memo);
		TestSupport.await(() -> memo.getText().toString().contains("가좌동"));
		// btn_set_smemo hands the map's address back to the order screen as the arrival.
		map.findViewById(R.id.btn_set_smemo).performClick();
		AppStart.back(map, order);

		// 요금: 3 km 까지 5,000원, 그 뒤 1 km 마다 1,000원
		TextView cost = order.findViewById(R.id.tv_order_cost);
		// 5,000 for the first 3 km plus one 1,000 step gives the 6,000 awaited.
		TestSupport.await(() -> cost.getText().toString().equals("6,000원"));

		order.findViewById(R.id.btn_order_ok).performClick();
		Activity costType = AppStart.next(order);
		// btn_dlg_def_money chooses to pay in money; the order is sent only after the cost type
		// screen's result comes back.
		costType.findViewById(R.id.btn_dlg_def_money).performClick();
		AppStart.back(costType, order);

		TestSupport.await(() -> m_server.orders().size() == 1);
		StandInServer.Order placed = m_server.orders().get(0);
		assertEquals(6000, placed.fee);
		assertTrue(placed.arrive, placed.arrive.contains("진주역"));
		TestSupport.await(() -> "호출 성공".equals(TestSupport.dialogText(R.id.tv_dlg_title)));
		AppStart.click(R.id.btn_dlg_left);
		// The screen opened by the success dialog's left button hands its result straight back, so
		// the order screen resumes for the second order.
		AppStart.back(AppStart.next(order), order);

		// 같은 화면에서 두 번째 주문: 저장된 도착지, 요금 전액을 마일리지로
		AppStart.pickPlace(order, 0);
		TestSupport.await(() -> cost.getText().toString().equals("6,000원"));
		order.findViewById(R.id.btn_order_ok).performClick();
		Activity costType2 = AppStart.next(order);
		costType2.findViewById(R.id.btn_dlg_def_mile).performClick();
		Activity mileage = AppStart.next(costType2);
		TextView balance = mileage.findViewById(R.id.tv_dlg_order_pre_mile);
		TestSupport.await(() -> balance.getText().toString().contains("10,000"));
		// Whole pay puts the entire fee on mileage, which the server records as useFullMile "1".
		mileage.findViewById(R.id.rb_dlg_order_whole_pay).performClick();
		mileage.findViewById(R.id.btn_dlg_order_mile_use).performClick();
		AppStart.click(R.id.btn_dlg_right);
		// Results are handed back in order: mileage to cost type, then cost type to order, which
		// then sends the order.
		AppStart.back(mileage, costType2);
		AppStart.back(costType2, order);

		TestSupport.await(() -> m_server.orders().size() == 2);
		assertEquals("1", m_server.orders().get(1).useFullMile);
		TestSupport.await(() -> "호출 성공".equals(TestSupport.dialogText(R.id.tv_dlg_title)));
		AppStart.click(R.id.btn_dlg_left);
		// After the second success dialog, the left button opens the order tab.
		assertTrue(AppStart.next(order) instanceof ActivityOrderTab);
	}

	@Test
	public void beforeAFixADepartureOnTheMapIsAskedFor()
	{
		ActivityOrder order = openOrder();
		// Clearing the stored location makes the app act as if no fix has been taken.
		DataManager.getInstance().Locate.itemLocate.setLocation(null);
		order.findViewById(R.id.lay_dpt_map).performClick();
		ActivityMap map = (ActivityMap) AppStart.next(order);
		TextView memo = map.findViewById(R.id.tv_map_memo);
		TestSupport.await(() -> memo.getText().length() > 0);
		map.findViewById(R.id.btn_set_smemo).performClick();
		// Setting a departure with no fix raises a dialog titled 위치변경.
		assertEquals("위치변경", TestSupport.dialogText(R.id.tv_dlg_title));
	}

	@Test
	public void aReservationDayIsNotBeforeToday()
	{
		Activity order = openOrder();
		order.findViewById(R.id.btn_order_res).performClick();
		Activity reservation = AppStart.next(order);
		Calendar today = Calendar.getInstance();
		Calendar later = (Calendar) today.clone();
		later.add(Calendar.MONTH, 2);
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		TextView day = reservation.findViewById(R.id.tv_reser_calendar);
		// A later month, then back to today; a day already past is not taken
		for (Calendar date : new Calendar[] { later, today, yesterday })
		{
			// Each pass opens the picker, sets a date and confirms it. It then idles the main
			// looper so that the text update runs.
			reservation.findViewById(R.id.lay_reser_calendar).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Yesterday was not taken, so the text still shows today, with the month made 1-based.
		assertEquals(String.format("%d년 %d월 %d일", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
				day.getText().toString());
	}

	@Test
	public void aCostNoticeWithoutAnAmountShows()
	{
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// A null amount still shows the notice text in the dialog body.
		new DialogCostCheck(screen, "카드를 등록해주세요.", null).show();
		assertEquals("카드를 등록해주세요.", TestSupport.dialogText(R.id.tv_dlg_body));
	}
}
