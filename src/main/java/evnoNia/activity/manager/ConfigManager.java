package evnoNia.activity.manager;

import android.content.Context;

import evnoNia.activity.common.BasePreferenceUtil;

/**
 * The app's settings, by key or by the string resource that names the key.
 */
public class ConfigManager extends BasePreferenceUtil
{
	private static ConfigManager instance;

	private Context m_context;

	private ConfigManager(Context context)
	{
		super(context);
		m_context = context;
	}

	public static synchronized ConfigManager getInstance(Context context)
	{
		// One per application: a new application (a new process) reads its own settings.
		if (instance == null || instance.m_context != context.getApplicationContext())
			instance = new ConfigManager(context.getApplicationContext());
		return instance;
	}

	public void set(String key, String value)		{ put(key, value); }
	public void set(String key, int value)			{ put(key, value); }
	public void set(String key, double value)		{ put(key, String.valueOf(value)); }

	public int get(String key, int defValue)		{ return super.get(key, defValue); }

	public String get(String key, String defValue)
	{
		String value = get(key);
		return value == null ? defValue : value;
	}

	public void set(int id, String value)			{ set(m_context.getString(id), value); }
	public String get(int id, String defValue)		{ return get(m_context.getString(id), defValue); }
	public boolean get(int id, boolean defValue)	{ return get(m_context.getString(id), defValue); }
}
