/*
 * Drives the app's start through AppStart: a full consent and login to the home screen, a login
 * the server refuses, declining the terms, the terms dialog's page, and reading the phone number.
 * Each test gets a fresh server from AppTestCase. The number given to launch decides the login
 * outcome: an empty number leads to the refusal dialog.
 */
package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogAgreeCheck;


/**
 * The start: consent, permissions, login and the first screen. Also the start command:
 * mvn test -Dtest=LoginTest#loginReachesHomeShowingTheMileage -Dphone=010...
 */
public class LoginTest extends AppTestCase
{
	@Test
	public void loginReachesHomeShowingTheMileage()
	{
		// The -Dphone system property overrides the default number.
		ActivityController<ActivityLoading> loading = AppStart.launch(System.getProperty("phone", "01012345678"));
		AppStart.consent(loading);

		Activity home = AppStart.next(loading.get());
		System.out.println("screen: " + home.getClass().getSimpleName() + "\n" + AppStart.texts(home.getWindow().getDecorView()));

		assertTrue(home instanceof ActivityHome);
		// The mileage is shown with a thousands separator.
		assertEquals("3,000", ((TextView) home.findViewById(R.id.tv_mileage)).getText().toString());
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage()
	{
		// With an empty line number there is no next screen to wait for, so the test waits for the
		// refusal text in the dialog body instead.
		ActivityController<ActivityLoading> loading = AppStart.launch("");
		AppStart.consent(loading);

		TestSupport.await(() -> TestSupport.dialogText(R.id.tv_dlg_body).contains("로그인할 수 없습니다"));
	}

	@Test
	public void decliningTheTermsExits()
	{
		ActivityController<ActivityLoading> loading = AppStart.launch("01012345678");
		// Cancel on the terms dialog both finishes ActivityLoading and kills the process, as the
		// two asserts check.
		AppStart.click(R.id.btn_dlg_cancel);

		assertTrue(loading.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theTermsDialogShowsThePageItIsGiven()
	{
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is given a URL on another host, and the assert shows that the same path is
		// loaded from the server's address.
		DialogAgreeCheck terms = new DialogAgreeCheck(screen, "위치기반 서비스 이용약관", "http://203.0.113.10:8085/agree/location.html", null, null);
		terms.show();
		assertEquals(m_server.address() + "/agree/location.html", shadowOf((WebView) terms.findViewById(R.id.wv_agree)).getLastLoadedUrl());
	}

	@Test
	public void thePhoneNumberIsReadWithThePhoneStatePermissionAlone()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Only READ_PHONE_STATE is granted, and getPhoneNumber returns the number already passed
		// through EncryptTelNum.
		assertEquals(Util.EncryptTelNum("01012345678"), Util.getPhoneNumber(app));
	}
}
