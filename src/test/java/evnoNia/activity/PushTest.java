/*
 * Feeds data messages straight to FcmMessagingService and checks the posted notification and the
 * screen it leads to. The two-argument push uses send_type "1". Keys whose value is null are left
 * out of the message. One test ties a waiting push to the order screen after the server asks an
 * order to wait. Another checks that a token given before login reaches the server with the login.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import evnoNia.activity.dialog.DialogWait2;
import evnoNia.activity.fcm.FcmMessagingService;
import evnoNia.activity.manager.DataManager;

/**
 * Push: a data message becomes a notification and an EVENT_PUSH to the current screen;
 * the order screen answers a waiting push with the waiting prompt.
 */
public class PushTest extends AppTestCase
{
	private static void push(String title, String msg)
	{
		push(title, msg, "1");
	}

	private static void push(String title, String msg, String sendType)
	{
		Map<String, String> data = new HashMap<>();
		if (title != null) data.put("title", title);
		if (msg != null) data.put("msg", msg);
		data.put("send_type", sendType);
		// Each call sets up a new service and calls onMessageReceived directly, with no Firebase
		// delivery.
		Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage("server", data));
	}

	private static NotificationManager notifications()
	{
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aWaitingPushOpensTheWaitingPromptOnTheOrderScreen() throws Exception
	{
		Activity home = AppStart.home("01012345678", 35.180208, 128.107782);
		placeOrder();
		int id = m_server.orders().get(0).id;
		// askToWait marks the server's order as waiting; the button in the waiting prompt later
		// clears it.
		m_server.askToWait(id);
		home.findViewById(R.id.btn_order).performClick();
		Activity order = AppStart.next(home);

		push("배차 대기", "주변에 기사가 없습니다. 계속 기다리시겠습니까?");

		// The notification carries the push title, and the order screen then opens DialogWait2 by
		// itself.
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("배차 대기", shown.extras.getString(Notification.EXTRA_TITLE));
		Activity wait = AppStart.next(order);
		assertTrue(wait instanceof DialogWait2);
		wait.findViewById(R.id.btn_dlg_wait).performClick();
		TestSupport.await(() -> !m_server.orders().get(0).waiting);
	}

	@Test
	public void aNewTokenIsSentWithTheLogin()
	{
		Robolectric.setupService(FcmMessagingService.class).onNewToken("token-1");
		AppStart.home("01012345678", 35.180208, 128.107782);
		// The token given before the start is found on the server's customer record after login.
		assertEquals("token-1", m_server.customer(DataManager.getInstance().m_obj_login.CustomerID).token);
	}

	@Test
	public void eachPushOpensItsOwnScreen()
	{
		push("배차 완료", "기사가 배차되었습니다.");
		push("공지", "새 공지가 있습니다.", "2");
		// The second notification takes the first one's place, and opens the notices
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("공지", shown.extras.getString(Notification.EXTRA_TITLE));
		// send_type "2" marks the content intent with the KeyActivityNotice extra.
		assertTrue(shadowOf(shown.contentIntent).getSavedIntent().getBooleanExtra("KeyActivityNotice", false));
	}

	@Test
	public void aMessageWithoutTitleOrTextRaisesNothing()
	{
		push("배차 대기", null);
		push(null, "본문");
		// A missing title or a missing text each leaves no notification posted.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
