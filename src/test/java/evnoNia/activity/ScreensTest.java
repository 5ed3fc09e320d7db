/*
 * Opens every activity the app's manifest declares, except ActivityLoading and ActivityFinish,
 * each with the same extras, after the app state is reset and a customer logged in; a screen
 * passes when its content view has at least one child. Each failure is caught and collected, so
 * the one assertion at the end names every screen that failed.
 */
package evnoNia.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import evnoNia.activity.manager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Before
	public void setUp() throws Exception
	{
		TestSupport.resetApp();
		TestSupport.login();
		// A pending evaluation (rnum 12, order 3) is in DataManager before any screen opens.
		DataManager.getInstance().m_obj_evaluate.setData(new JSONArray("[{\"rnum\":12,\"order_id\":3}]"));
	}

	@Test
	public void everyScreenOfTheManifestOpensAndShowsItsViews() throws Exception
	{
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("evnoNia.activity", PackageManager.GET_ACTIVITIES);
		List<String> failed = new ArrayList<>();
		for (ActivityInfo a : info.activities)
		{
			if (a.name.endsWith("ActivityLoading") || a.name.endsWith("ActivityFinish")) continue;
			try
			{
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(a.name);
				// The extras and data that the app hands each screen it opens
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
						.putExtra("IS_DPT", 1).putExtra("address", "진주시청");
				// setup() takes the activity through create, start, resume and visible, so an
				// exception in any of these is caught below.
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				View content = activity.findViewById(android.R.id.content);
				assertNotNull(a.name, content);
				assertTrue(a.name + " shows nothing", ((ViewGroup) content).getChildCount() > 0);
			}
			catch (Throwable t)
			{
				failed.add(a.name + ": " + t);
				t.printStackTrace();
			}
		}
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
