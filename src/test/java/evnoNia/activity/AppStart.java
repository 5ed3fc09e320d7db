package evnoNia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evnoNia.activity.manager.DataManager;
import standin.StandInServer;

/**
 * Starts the app as a new user would: ActivityLoading, the terms, each permission prompt, the
 * phone number consent and the login against the stand-in server.
 */
public final class AppStart
{
	public static StandInServer server() throws Exception
	{
		TestSupport.resetApp();
		StandInServer server = new StandInServer(0);
		System.setProperty("evnoNia.server", server.address());
		return server;
	}

	/** A device with this phone number ("" for none) and location on. */
	public static ActivityController<ActivityLoading> launch(String phone)
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<ActivityLoading> controller = Robolectric.buildActivity(ActivityLoading.class).setup();
		s_controllers.clear();
		s_intents.clear();
		s_controllers.put(controller.get(), controller);
		return controller;
	}

	/** Accepts the terms, grants every permission asked and consents to the phone number's use. */
	public static void consent(ActivityController<ActivityLoading> loading)
	{
		click(R.id.btn_dlg_ok);
		ShadowActivity shadow = shadowOf(loading.get());
		ShadowActivity.PermissionsRequest handled = null;
		for (ShadowActivity.PermissionsRequest request; (request = shadow.getLastRequestedPermission()) != handled; )
		{
			handled = request;
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			// The prompt (the permission controller's screen) is answered, as the system's dispatch
			// would mark it.
			shadow.getNextStartedActivity();
			ReflectionHelpers.setField(Activity.class, loading.get(), "mHasCurrentPermissionsRequest", false);
			loading.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[] { PackageManager.PERMISSION_GRANTED });
			loading.pause().resume();
		}
		click(R.id.btn_dlg_ok);
	}

	/** A new user's start up to the home screen, at a GPS fix on this place. */
	public static Activity home(String phone, double lat, double lon)
	{
		ActivityController<ActivityLoading> loading = launch(phone);
		consent(loading);
		fix(lat, lon);
		return next(loading.get());
	}

	/** A GPS fix, handed to the app's location listeners; it waits for the address lookup. */
	public static void fix(double lat, double lon)
	{
		simulate(lat, lon);
		DataManager data = DataManager.getInstance();
		TestSupport.await(() -> data.Locate.itemLocate.getLocation() != null
				&& data.Locate.itemLocate.getLocation().getLatitude() == lat && !data.m_region_3depth_name.isEmpty());
	}

	/** The device reports a GPS fix. */
	public static void simulate(double lat, double lon)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		// Updates come at most once a second (LocationService's MIN_TIME)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final Map<Activity, ActivityController<? extends Activity>> s_controllers = new HashMap<>();
	private static final Map<Activity, Intent> s_intents = new HashMap<>();

	/** The screen the app opens next, started as the system would. */
	public static Activity next(Activity from)
	{
		ShadowActivity shadow = shadowOf(from);
		TestSupport.await(() -> shadow.peekNextStartedActivity() != null);
		Intent intent = shadow.getNextStartedActivity();
		if (s_controllers.containsKey(from)) s_controllers.get(from).pause();
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			s_controllers.put(controller.get(), controller);
			s_intents.put(controller.get(), intent);
			return controller.get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The screen has finished: its result goes back to the screen that opened it, which resumes. */
	public static void back(Activity finished, Activity to)
	{
		shadowOf(to).receiveResult(s_intents.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		s_controllers.get(to).resume();
	}

	/** Picks the first registered place (type 1 departure, 0 arrival) on the order screen. */
	public static void pickPlace(Activity order, int type)
	{
		order.findViewById(type == 1 ? R.id.lay_dpt_reg_history : R.id.lay_arv_reg_history).performClick();
		Activity places = next(order);
		ListView list = places.findViewById(R.id.lv_regi_location);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(places::isFinishing);
		back(places, order);
	}

	/** Clicks this button of the newest dialog showing that has it. */
	public static void click(int id)
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
			{
				shown.get(i).findViewById(id).performClick();
				return;
			}
		throw new AssertionError("no dialog shows " + id);
	}

	/** The texts the screen shows. */
	public static List<String> texts(View view)
	{
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
