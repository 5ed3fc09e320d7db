package evnoNia.activity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
