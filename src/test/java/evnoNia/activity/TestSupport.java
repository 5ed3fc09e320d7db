package evnoNia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.DataManager;

/**
 * Puts the app's singletons back to their first state, as a new process would have them.
 */
public final class TestSupport
{
	public static void resetApp()
	{
		reset(AppManager.getInstance(), new AppManager());
		reset(DataManager.getInstance(), new DataManager());
	}

	/** A logged-in customer, as ie_NewApp_GetCustomerIDByCode5 leaves it. */
	public static void login()
	{
		DataManager data = DataManager.getInstance();
		data.m_obj_login.CoID = 1;
		data.m_obj_login.CustomerID = 7;
		data.m_obj_login.RetCd = 1;
		data.m_obj_login.CName = "홍길동";
		data.m_obj_login.MileagePoint = 12000;
	}

	/** Runs the main looper until the condition holds, as answers arrive from the network. */
	public static void await(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** The text of this view in the latest dialog shown, "" when it has none. */
	public static String dialogText(int id)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog == null ? null : dialog.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	private static void reset(Object target, Object fresh)
	{
		try
		{
			for (Field f : target.getClass().getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers())) continue;
				f.setAccessible(true);
				f.set(target, f.get(fresh));
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
