/*
 * End-to-end Robolectric tests of the logged-in screens. Each test sets what the test server
 * m_server will answer and reaches home through AppStart.home. It then opens screens by clicking
 * their buttons and checks both the views and the server's record of the customer. Asynchronous
 * answers are awaited with TestSupport.await.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogFinish;
import evnoNia.activity.manager.DataManager;
import evnoNia.activity.obj.objLogin;
import standin.StandInServer;

/**
 * Home, notices, mileage, withdrawal, settings, recommend and card.
 */
public class AccountTest extends AppTestCase
{
	/**
	 * Logs in with this phone number at this latitude and longitude and returns the home screen.
	 */
	private Activity home()
	{
		return AppStart.home("01012345678", 35.180208, 128.107782);
	}

	/**
	 * Clicks the button and returns the screen that AppStart.next finds started from this one.
	 */
	private Activity open(Activity from, int button)
	{
		from.findViewById(button).performClick();
		return AppStart.next(from);
	}

	@Test
	public void homeHidesTheMenusTheLoginTurnsOffAndBackOffersToExit()
	{
		// An empty flower link hides its entry, while the homepage and withdrawal entries stay
		// visible with the server's other login values.
		m_server.flowerUri = "";
		Activity home = home();
		assertEquals(View.GONE, home.findViewById(R.id.lay_slide_flower).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_slide_homepage).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.lay_slide_bankout).getVisibility());

		// Back on home starts DialogFinish, whose OK button sets AppManager.m_is_app_exit.
		home.onBackPressed();
		Activity exit = AppStart.next(home);
		assertTrue(exit instanceof DialogFinish);
		exit.findViewById(R.id.btn_dlg_ok).performClick();
		assertTrue(evnoNia.activity.manager.AppManager.getInstance().m_is_app_exit);
	}

	@Test
	public void aNoticeIsListedReadAndMarkedRead()
	{
		m_server.addNotice("휴무 안내", "설 연휴에는 쉽니다.");
		Activity home = home();
		// The unread notice makes the new-notice mark show on home.
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_new_notice).getVisibility());

		Activity notices = open(home, R.id.btn_notice);
		ListView list = notices.findViewById(R.id.lv_notice);
		// The list fills only when the answer arrives, so the count is awaited; getView then
		// builds the first row so its new mark can be checked.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_notice_new).getVisibility());
		Activity content = open(row, R.id.lay_notice, notices);
		assertEquals("설 연휴에는 쉽니다.", ((TextView) content.findViewById(R.id.tv_content)).getText().toString());

		// Opening the notice reports it as read; the test waits until the customer's read list on
		// the server holds it.
		TestSupport.await(() -> m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).readNotices().size() == 1);
	}

	private Activity open(View row, int id, Activity screen)
	{
		row.findViewById(id).performClick();
		return AppStart.next(screen);
	}

	@Test
	public void theMileageBalanceAndHistoryAreShown()
	{
		Activity home = home();
		Activity mileage = open(home, R.id.btn_mileage_use_list);
		TextView balance = mileage.findViewById(R.id.tv_mile_check_money);
		// Waits until the balance label shows 3000 with a thousands separator.
		TestSupport.await(() -> balance.getText().toString().contains("3,000"));
		mileage.findViewById(R.id.btn_mile_search).performClick();
		ListView list = mileage.findViewById(R.id.lv_mileage);
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(AppStart.texts(row).toString(), AppStart.texts(row).toString().contains("가입 적립"));

		// Back home, the label shows the balance the server gives now
		m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).mileage = 5000;
		AppStart.back(mileage, home);
		TextView label = home.findViewById(R.id.tv_mileage);
		TestSupport.await(() -> label.getText().toString().equals("5,000"));
	}

	private String pick(Activity screen, int field, Calendar date)
	{
		screen.findViewById(field).performClick();
		// The last DatePickerDialog among those shown is taken as the one the click just opened.
		DatePickerDialog picker = null;
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown instanceof DatePickerDialog) picker = (DatePickerDialog) shown;
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen answers a chosen date with a toast, and its text is returned; callers must
		// reset toasts first, or an earlier toast would end this wait at once.
		TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void mileageDatesInTheFutureOrAnEndBeforeTheStartAreRefused()
	{
		Activity mileage = open(home(), R.id.btn_mileage_use_list);
		// The screen is set up when the balance arrives
		TextView balance = mileage.findViewById(R.id.tv_mile_check_money);
		TestSupport.await(() -> balance.getText().toString().endsWith("p"));
		Calendar future = Calendar.getInstance();
		// Three days ahead lies in the future, so the start date is refused.
		future.add(Calendar.DAY_OF_MONTH, 3);
		assertEquals("날짜 값이 잘못되었습니다.", pick(mileage, R.id.tv_prev_date, future));

		// The start is a month back: an end two months back is before it
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -2);
		// Without the reset, the first toast would end pick's wait before the new one appears.
		ShadowToast.reset();
		assertEquals("종료날짜 값이 잘못되었습니다.", pick(mileage, R.id.tv_after_date, before));
	}

	@Test
	public void aWithdrawalOverTheBalanceOrUnderTheMinimumIsRefusedAndAValidOneIsListed()
	{
		// Sets a balance of 20000 to withdraw from.
		m_server.startMileage = 20000;
		Activity home = home();
		Activity request = open(home, R.id.btn_withdraw);
		// Over the balance the amount is cleared; under the minimum nothing is sent
		((TextView) request.findViewById(R.id.et_bank_out_money)).setText("30000");
		// 30000 is over the 20000 balance, so the field is emptied as soon as it is typed.
		assertEquals("", ((TextView) request.findViewById(R.id.et_bank_out_money)).getText().toString());
		((TextView) request.findViewById(R.id.et_bank_out_money)).setText("5000");
		request.findViewById(R.id.btn_bank_out_ok).performClick();
		// 5000 is refused before anything is sent, so the server's balance is still 20000.
		assertEquals(20000, m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).mileage);

		((TextView) request.findViewById(R.id.et_bank_out_money)).setText("15000");
		((TextView) request.findViewById(R.id.et_bank_out_bankname)).setText("농협");
		((TextView) request.findViewById(R.id.et_bank_out_acc_num)).setText("3020000000");
		((TextView) request.findViewById(R.id.et_bank_out_person_name)).setText("홍길동");
		request.findViewById(R.id.btn_bank_out_ok).performClick();
		// The right button of the confirmation sends the request; the screen finishes once the
		// request is accepted, and the balance drops by 15000 to 5000.
		AppStart.click(R.id.btn_dlg_right);
		TestSupport.await(request::isFinishing);
		assertEquals(5000, m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).mileage);

		Activity list = open(home, R.id.lay_slide_bankout);
		list.findViewById(R.id.btn_mout_search).performClick();
		ListView rows = list.findViewById(R.id.lv_mileage_out_list);
		TestSupport.await(() -> rows.getAdapter().getCount() == 1);
		List<String> row = AppStart.texts(rows.getAdapter().getView(0, null, rows));
		// The pending withdrawal is listed with its formatted amount and its waiting status.
		assertTrue(row.toString(), row.contains("15,000p") && row.contains("출금대기"));
	}

	@Test
	public void settingsAreSentAsSet()
	{
		Activity settings = open(home(), R.id.lay_slide_setting);
		settings.findViewById(R.id.btn_push_flag).performClick();
		// Turning push off asks first; the right button confirms.
		assertEquals("푸쉬 거부 알림", TestSupport.dialogText(R.id.tv_dlg_title));
		AppStart.click(R.id.btn_dlg_right);

		Activity name = open(settings, R.id.lay_set_name);
		((TextView) name.findViewById(R.id.et_name_memo)).setText("김철수");
		name.findViewById(R.id.btn_dlg_ok).performClick();
		StandInServer.Customer me = m_server.customer(DataManager.getInstance().m_obj_login.CustomerID);
		// The name change is awaited on the customer record on the server.
		TestSupport.await(() -> me.name.equals("김철수"));

		// 업소: 지도에서 고른 위치가 저장되고, 새 로그인에서 돌아온다
		settings.findViewById(R.id.btn_set_shop).performClick();
		Activity map = open(settings, R.id.tv_map_address_busi);
		TextView memo = map.findViewById(R.id.tv_map_memo);
		TestSupport.await(() -> memo.getText().toString().contains("상대동"));
		map.findViewById(R.id.btn_set_smemo).performClick();
		AppStart.back(map, settings);

		settings.findViewById(R.id.bt_recv_set).performClick();
		// Only push is refused, so the SMS and call refusal flags stay false.
		TestSupport.await(() -> me.noPush);
		assertTrue(!me.noSms && !me.noCall);
		// A fresh ActivityLoading logs in again; its login must carry the shop position in the
		// app's coordinate form, as produced by Util.getLongitude and Util.getLatitude.
		Robolectric.buildActivity(ActivityLoading.class).setup();
		objLogin login = DataManager.getInstance().m_obj_login;
		TestSupport.await(() -> login.XPos == Util.getLongitude(128.107782) && login.YPos == Util.getLatitude(35.180208));
	}

	@Test
	public void recommendingSharesTheLinkBySmsOrKakao()
	{
		Activity recommend = open(home(), R.id.btn_recommend);
		recommend.findViewById(R.id.lay_recommend_sms).performClick();
		Intent sms = shadowOf(recommend).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The SMS intent carries the shared link as its body.
		assertEquals("https://quick.example/app", sms.getStringExtra("sms_body"));

		// Without KakaoTalk the link is shared through the web sharer in a browser
		recommend.findViewById(R.id.lay_recommend_kakao).performClick();
		Intent web = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The browser URL carries the same link in its url parameter.
		assertTrue(web.getData().toString(), web.getData().getQueryParameter("url").equals("https://quick.example/app"));
	}

	@Test
	public void theCardPageOpensAndTheCardNoticeCanBePostponed()
	{
		// With this flag and message, home opens the card notice right after login.
		m_server.noticeFlag = 0;
		m_server.noticeMsg = "결제 카드를 변경해주세요.";
		Activity home = home();
		assertEquals("결제 카드를 변경해주세요.", TestSupport.dialogText(R.id.tv_dlg_body));
		// The right button postpones the notice, and the server records that as billLate.
		AppStart.click(R.id.btn_dlg_right);
		TestSupport.await(() -> m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).billLate);

		// In the afternoon (15:00 in this zone) the card page's date reads 15, not 03
		TimeZone zone = TimeZone.getDefault();
		// The offset is chosen so that local time reads 15:00. At UTC hour 6, (15 - 6 + 36) % 24 -
		// 12 = 9 gives GMT+09:00; at UTC hour 20, (15 - 20 + 36) % 24 - 12 = -5 gives GMT-05:00.
		// The +36 keeps the % operand positive, so offsets fall in -12..11.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		home.findViewById(R.id.btn_register_card).performClick();
		// The default zone is restored right after the click, so later code and tests use the real
		// one.
		TimeZone.setDefault(zone);
		Intent page = shadowOf(home).getNextStartedActivity();
		assertTrue(page.getData().toString(), page.getData().toString().startsWith(m_server.address() + "/sample/CardRegist.aspx"));
		// Characters 8 and 9 of the yyyyMMddHHmmss date are the hour; a value of at least 13 shows
		// a 24-hour clock.
		assertTrue(page.getData().getQueryParameter("Date"), Integer.parseInt(page.getData().getQueryParameter("Date").substring(8, 10)) >= 13);
		// No card is stored yet, so the button shows the register label.
		assertEquals("카드등록", ((TextView) home.findViewById(R.id.btn_register_card)).getText().toString());

		// The card page's link back to the app
		Robolectric.buildActivity(ActivityFinish.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("evnonia://jinjubarosearch?url=" + Uri.encode("카드를 등록하지 않았습니다.")))).setup();
		// The Msg text from the card page's link back to the app is shown as the alert body.
		assertEquals("카드를 등록하지 않았습니다.", TestSupport.dialogText(R.id.tv_dlg_body));
	}
}
