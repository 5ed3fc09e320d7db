package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.DataManager;

/**
 * Registered places: a place saved from an order is listed, picked as the arrival, and
 * deleted after the AlertDialog.
 */
public class RegiLocationTest extends AppTestCase
{
	/** Picks a saved place (type 1 departure, 0 arrival) on the order screen. */
	private void pick(ActivityOrder order, int type, String lat, String lon, String address)
	{
		AppManager.getInstance().m_db_open_helper.insertColumn(lat, lon, address, "", "경상남도", "진주시", "", type);
		AppStart.pickPlace(order, type);
	}

	@Test
	public void aSavedDepartureOver300mFromHereIsQuestioned()
	{
		Activity home = AppStart.home("01012345678", 35.180208, 128.107782);
		home.findViewById(R.id.btn_order).performClick();
		ActivityOrder order = (ActivityOrder) AppStart.next(home);
		pick(order, 0, "35.150964", "128.118395", "경상남도 진주시 가좌동 1771");

		// About 100 m from here: the order goes on to the cost type
		pick(order, 1, "35.181100", "128.107782", "경상남도 진주시 상대동 290");
		order.findViewById(R.id.btn_order_ok).performClick();
		assertTrue(AppStart.next(order) instanceof evnoNia.activity.dialog.DialogOrderCostType);

		// About 400 m north, 250 m when latitude and longitude are swapped: the customer is asked
		// which departure to use
		pick(order, 1, "35.183805", "128.107782", "경상남도 진주시 상대동 300");
		order.findViewById(R.id.btn_order_ok).performClick();
		assertEquals("위치변경", TestSupport.dialogText(R.id.tv_dlg_title));

		// Before the device has a fix there is nothing to compare: the order goes on
		DataManager.getInstance().Locate.itemLocate.setLocation(null);
		order.findViewById(R.id.btn_order_ok).performClick();
		assertTrue(AppStart.next(order) instanceof evnoNia.activity.dialog.DialogOrderCostType);
	}

	@Test
	public void aSavedPlaceIsPickedAsTheArrivalAndThenDeleted()
	{
		Activity home = AppStart.home("01012345678", 35.180208, 128.107782);
		home.findViewById(R.id.btn_order).performClick();
		ActivityOrder order = (ActivityOrder) AppStart.next(home);
		// As ActivityOrder saves an order's arrival (type 0)
		AppManager.getInstance().m_db_open_helper.insertColumn("35.150964", "128.118395", "경상남도 진주시 가좌동 1771",
				"진주역", "경상남도", "진주시", "가좌동", 0);

		order.findViewById(R.id.lay_arv_reg_history).performClick();
		Activity places = AppStart.next(order);
		ListView list = places.findViewById(R.id.lv_regi_location);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(places::isFinishing);
		AppStart.back(places, order);

		TextView arrival = order.findViewById(R.id.tv_arv_memo);
		assertTrue(arrival.getText().toString(), arrival.getText().toString().contains("가좌동 1771"));
		TextView cost = order.findViewById(R.id.tv_order_cost);
		TestSupport.await(() -> cost.getText().toString().equals("6,000원"));

		order.findViewById(R.id.lay_arv_reg_history).performClick();
		Activity again = AppStart.next(order);
		ListView list2 = again.findViewById(R.id.lv_regi_location);
		list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.await(() -> list2.getAdapter().getCount() == 0);
		assertEquals(0, AppManager.getInstance().m_db_open_helper.getItems(0).size());
	}
}
