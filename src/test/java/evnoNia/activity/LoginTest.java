package evnoNia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;


/**
 * Job 1, the start: consent, permissions, login and the first screen. Also the start command:
 * mvn test -Dtest=LoginTest#loginReachesHomeShowingTheMileage -Dphone=010...
 */
public class LoginTest extends AppTestCase
{
	@Test
	public void loginReachesHomeShowingTheMileage()
	{
		ActivityController<ActivityLoading> loading = AppStart.launch(System.getProperty("phone", "01012345678"));
		AppStart.consent(loading);

		Activity home = AppStart.next(loading.get());
		System.out.println("screen: " + home.getClass().getSimpleName() + "\n" + AppStart.texts(home.getWindow().getDecorView()));

		assertTrue(home instanceof ActivityHome);
		assertEquals("3,000", ((TextView) home.findViewById(R.id.tv_mileage)).getText().toString());
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage()
	{
		ActivityController<ActivityLoading> loading = AppStart.launch("");
		AppStart.consent(loading);

		TestSupport.await(() -> TestSupport.dialogText(R.id.tv_dlg_body).contains("로그인할 수 없습니다"));
	}

	@Test
	public void decliningTheTermsExits()
	{
		ActivityController<ActivityLoading> loading = AppStart.launch("01012345678");
		AppStart.click(R.id.btn_dlg_cancel);

		assertTrue(loading.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
