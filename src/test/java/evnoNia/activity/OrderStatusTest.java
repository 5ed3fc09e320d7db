/*
 * Exercises the order tab's screens after a new user's start, with one order placed on the server
 * in setUp. Each test opens ActivityOrderTab from home and builds the wanted tab's activity from
 * its tab spec. It then reads list rows built by the adapter, follows screens with AppStart.next
 * and answers dialogs with AppStart.click. Server state such as a rider, an order state or a
 * surcharge is set on StandInServer before a tab is opened. Results are checked by waiting on the
 * server's order record.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import evnoNia.activity.manager.DataManager;
import evnoNia.activity.obj.objOrderList;

/**
 * Order status inside the order tab: the current orders, cancel, the rider view and call.
 */
public class OrderStatusTest extends AppTestCase
{
	/**
	 * The home screen reached in setUp; openTab starts from it on each call.
	 */
	private Activity m_home;

	@Before
	public void setUp() throws Exception
	{
		m_home = AppStart.home("01012345678", 35.180208, 128.107782);
		// placeOrder sends the order over HTTP rather than through the order screen, so the lists
		// below expect a single row.
		placeOrder();
	}

	private ActivityOrderStatus openStatus()
	{
		// "acc" is the tag of the current-orders tab.
		return (ActivityOrderStatus) openTab("acc", ActivityOrderStatus.class);
	}

	private Activity openTab(String tag, Class<? extends Activity> cls)
	{
		m_home.findViewById(R.id.btn_ordered_list).performClick();
		ActivityOrderTab tab = (ActivityOrderTab) AppStart.next(m_home);
		// Robolectric's TabHost starts no tab content: the tab's activity is started from its spec.
		Intent content = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// The activity built here is not registered with AppStart, so AppStart.next does not pause
		// it when moving on.
		return Robolectric.buildActivity(cls, content).setup().get();
	}

	private String toastAfterUsing(Activity dialog, String amount)
	{
		((TextView) dialog.findViewById(R.id.et_dlg_order_use_mile)).setText(amount);
		dialog.findViewById(R.id.btn_dlg_order_mile_use).performClick();
		// Returns the text of the message dialog that the click raised.
		return TestSupport.dialogText(R.id.tv_dlg_msg);
	}

	@Test
	public void anOrderIsPaidWithMileageWithinItsRules()
	{
		ActivityOrderStatus status = openStatus();
		row(status).findViewById(R.id.btn_order_cupon_edit).performClick();
		Activity paySet = AppStart.next(status);
		paySet.findViewById(R.id.btn_pay_mile).performClick();
		Activity mileage = AppStart.next(paySet);
		TextView balance = mileage.findViewById(R.id.tv_dlg_order_pre_mile);
		// The balance is filled in after a server answer, so the test waits for it before typing
		// an amount.
		TestSupport.await(() -> balance.getText().toString().contains("3,000"));

		// 2500 is not a multiple of 1,000, so the use is rejected with this message.
		assertEquals("마일리지 금액은 1,000원 단위로 사용 가능합니다.", toastAfterUsing(mileage, "2500"));
		// More than the balance is cut to the balance
		((TextView) mileage.findViewById(R.id.et_dlg_order_use_mile)).setText("5000");
		assertEquals("3,000", ((TextView) mileage.findViewById(R.id.et_dlg_order_use_mile)).getText().toString());
		((TextView) mileage.findViewById(R.id.et_dlg_order_use_mile)).setText("12345678901");
		// 12345678901 is past int range, yet it is also cut to the 3,000 balance instead of
		// failing.
		assertEquals("3,000", ((TextView) mileage.findViewById(R.id.et_dlg_order_use_mile)).getText().toString());
		mileage.findViewById(R.id.btn_dlg_order_mile_use).performClick();
		// Confirms the question dialog; the server then records 3000 as the order's coupon money
		// and the customer's mileage drops to 0.
		AppStart.click(R.id.btn_dlg_right);

		TestSupport.await(() -> m_server.orders().get(0).couponMoney == 3000);
		assertEquals(0, m_server.customer(m_server.orders().get(0).customerId).mileage);
	}

	@Test
	public void theMonthsFinishedOrdersAreListed()
	{
		// Once the order is set to state 6, the history tab lists it and its row text contains 완료.
		m_server.setState(m_server.orders().get(0).id, 6);
		Activity history = openTab("history", ActivityOrderHistory.class);
		ListView list = history.findViewById(R.id.lv_order_list);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.tv_item_milage_state)).getText().toString().contains("완료"));
	}

	@Test
	public void aFinishedOrderIsEvaluated()
	{
		int id = m_server.orders().get(0).id;
		// Rider number 27 shows up in the evaluation title. With the order in state 6, the status
		// screen opens the evaluation screen by itself, without a click.
		m_server.assignRider(id, 27, "김기사", "01055556666");
		m_server.setState(id, 6);
		ActivityOrderStatus status = openStatus();
		Activity evaluate = AppStart.next(status);
		assertEquals("27번 대리기사님을 평가해주세요.", ((TextView) evaluate.findViewById(R.id.tv_evaluate_title)).getText().toString());

		((RadioButton) evaluate.findViewById(R.id.evaluate_0)).setChecked(true);
		((RadioButton) evaluate.findViewById(R.id.evaluate_2)).setChecked(true);
		// Two answers are checked before the right button sends the evaluation; the server then
		// marks the order evaluated.
		evaluate.findViewById(R.id.btn_dlg_right).performClick();
		TestSupport.await(evaluate::isFinishing);
		assertTrue(m_server.orders().get(0).evaluated);
	}

	private View row(ActivityOrderStatus status)
	{
		ListView list = status.findViewById(R.id.lv_acc_list);
		// Rows are read only once the adapter holds the one order. getView with a null convertView
		// builds a new row each time.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void aCurrentOrderIsListedAndCancelled()
	{
		ActivityOrderStatus status = openStatus();
		View row = row(status);
		assertEquals("[앱]접수", ((TextView) row.findViewById(R.id.tv_item_acc_state)).getText().toString());

		// The delete text asks for confirmation, and btn_dlg_right confirms it. The server then
		// sets state 7 and a notice dialog reports the cancel.
		row.findViewById(R.id.tv_item_acc_order_del).performClick();
		AppStart.click(R.id.btn_dlg_right);

		TestSupport.await(() -> m_server.orders().get(0).state == 7);
		TestSupport.await(() -> TestSupport.dialogText(R.id.tv_dlg_body).equals("취소되었습니다."));
	}

	@Test
	public void aCancelIsNotAskedTwiceNorPastState5()
	{
		ActivityOrderStatus status = openStatus();
		View row = row(status);
		row.findViewById(R.id.tv_item_acc_order_del).performClick();
		AppStart.click(R.id.btn_dlg_right);
		// A second tap on the same row is refused with a message, because that order is already
		// marked as asked to cancel.
		row.findViewById(R.id.tv_item_acc_order_del).performClick();
		assertEquals("이미 취소 요청한 오더입니다.", TestSupport.dialogText(R.id.tv_dlg_body));

		m_server.setState(m_server.orders().get(0).id, 6);
		// The cached list item is reset so the next row is built for a state-6 order not yet asked
		// to cancel.
		DataManager.getInstance().m_obj_order_list.getList().get(0).m_is_del = false;
		DataManager.getInstance().m_obj_order_list.getList().get(0).order_state = 6;
		View done = row(status);
		Object before = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.tv_item_acc_order_del).performClick();
		// No new dialog appears: a state-6 row offers no cancel question.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRushIsSent()
	{
		ActivityOrderStatus status = openStatus();
		// A row that showed a rider for a normal order is bound again for a new urgent one: rush
		// is offered, a surcharge is not
		objOrderList.Item item = DataManager.getInstance().m_obj_order_list.getList().get(0);
		item.order_state = 4;
		ListView list = status.findViewById(R.id.lv_acc_list);
		// The earlier row is passed as convertView, so the same View is bound again, first with
		// state 4 and then with state 2 and cost_type 1.
		View row = list.getAdapter().getView(0, row(status), list);
		item.order_state = 2;
		item.cost_type = 1;
		row = list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_acc_detail_order_press).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_order_cost_add).getVisibility());
		row.findViewById(R.id.tv_acc_detail_order_press).performClick();
		AppStart.click(R.id.btn_dlg_right);
		// The right button confirms the rush, and the app reports it in a body text.
		TestSupport.await(() -> TestSupport.dialogText(R.id.tv_dlg_body).equals("독촉하였습니다."));
	}

	@Test
	public void aSurchargeIsAdded()
	{
		// The surcharge starts at 2000 and one press of plus brings it to 3000, the amount in the
		// question.
		m_server.orders().get(0).costAdd = 2000;
		ActivityOrderStatus status = openStatus();
		row(status).findViewById(R.id.btn_order_cost_add).performClick();
		Activity surcharge = AppStart.next(status);
		surcharge.findViewById(R.id.btn_progress_plus).performClick();
		surcharge.findViewById(R.id.btn_dlg_right).performClick();
		assertEquals("추가요금을 3000원으로 바꾸시겠습니까?", TestSupport.dialogText(R.id.tv_dlg_body));
		AppStart.click(R.id.btn_dlg_right);
		TestSupport.await(() -> m_server.orders().get(0).costAdd == 3000);
	}

	@Test
	public void theRiderIsShownAndCalled()
	{
		m_server.assignRider(m_server.orders().get(0).id, 27, "김기사", "01055556666");
		ActivityOrderStatus status = openStatus();
		View row = row(status);
		// With a rider assigned, the state text changes and the rider line shows the rider number
		// and the phone split into 3-4-4 digits.
		assertEquals("[앱]기사 배차", ((TextView) row.findViewById(R.id.tv_item_acc_state)).getText().toString());
		assertEquals("27호 010-5555-6666", ((TextView) row.findViewById(R.id.tv_order_rider)).getText().toString());

		row.findViewById(R.id.btn_acc_rider_detail).performClick();
		Activity rider = AppStart.next(status);
		assertEquals("27호", ((TextView) rider.findViewById(R.id.tv_dlg_rider_name)).getText().toString());
		rider.findViewById(R.id.btn_dlg_rider_call).performClick();
		// The call starts an activity with a tel: URI, read here from the started intents rather
		// than through AppStart.next.
		Intent call = shadowOf(rider).getNextStartedActivity();
		assertEquals("tel:01055556666", call.getData().toString());
	}
}
