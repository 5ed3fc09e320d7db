package evnoNia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;

import evnoNia.activity.ActivityLoading;
import evnoNia.activity.BaseActivity;
import evnoNia.activity.DialogCostCheck;
import evnoNia.activity.common.Util;
import evnoNia.activity.database.DbOpenHelper;
import evnoNia.activity.dialog.DialogDefault;
import evnoNia.activity.dialog.ToastDefault;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.http.SendManager;
import evnoNia.activity.service.LocationService;

/**
 * The current screen, its alerts and screen changes, and the state the order screens share.
 */
public class AppManager
{
	private static AppManager instance;

	private BaseActivity m_activity = null;

	public DialogDefault m_dlg_def = null;
	public DialogCostCheck m_dlg_cost_check = null;
	public DbOpenHelper m_db_open_helper = null;
	public LocationService m_location_service = null;

	public boolean m_is_app_exit = false;
	public boolean m_is_wait = false;
	public boolean m_is_reservation = false;
	public boolean m_is_start_location = false;

	// 출발지, 도착지 선택 방식
	public int m_dpt_type = 0;
	public int m_arv_type = 0;

	// 대기 요청 오더
	public int m_wait_order = 0;
	public int m_wait_cnt = 0;

	public static AppManager getInstance()
	{
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public BaseActivity getActivity()
	{
		return m_activity;
	}

	public void setActivity(BaseActivity activity)
	{
		m_activity = activity;

		if (m_db_open_helper == null)
			m_db_open_helper = new DbOpenHelper(activity.getApplicationContext()).open();
	}

	/**
	 * Hands a server answer or a push to the current screen, on the main thread.
	 */
	public void onReceive(final Message msg)
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			final Message copy = Message.obtain(msg);
			new Handler(Looper.getMainLooper()).post(() -> onReceive(copy));
			return;
		}

		BaseActivity activity = m_activity;
		if (activity == null) return;

		activity.onHideProgress();
		activity.onReceiveEvent(msg, Procedure.values()[msg.what]);
	}

	private View.OnClickListener onDismiss(View.OnClickListener listener)
	{
		// Without a listener the button only closes the alert.
		if (listener != null) return listener;
		return v -> {
			if (m_dlg_def != null) m_dlg_def.dismiss();
			m_dlg_def = null;
		};
	}

	private void onShowAlert(DialogDefault dlg)
	{
		if (m_dlg_def != null && m_dlg_def.isShowing()) m_dlg_def.dismiss();
		m_dlg_def = dlg;
		m_dlg_def.show();
	}

	public void onOpenAlert(Context context, String title, String body, View.OnClickListener listener)
	{
		onShowAlert(new DialogDefault(context, title, body, onDismiss(listener)));
	}

	public void onOpenAlert(Context context, String title, String body, String btn, View.OnClickListener listener)
	{
		onShowAlert(new DialogDefault(context, title, body, btn, onDismiss(listener)));
	}

	public void onOpenAlert(Context context, String title, String body, String left, String right,
			View.OnClickListener leftListener, View.OnClickListener rightListener)
	{
		onShowAlert(new DialogDefault(context, title, body, left, right, onDismiss(leftListener), onDismiss(rightListener)));
	}

	public void onOpenCostCheck(Context context, String title, String body, String left, String right,
			View.OnClickListener leftListener, View.OnClickListener rightListener)
	{
		if (leftListener == null)
			leftListener = v -> {
				if (m_dlg_cost_check != null) m_dlg_cost_check.dismiss();
				m_dlg_cost_check = null;
			};
		m_dlg_cost_check = new DialogCostCheck(context, title, body, left, right, leftListener, rightListener);
		m_dlg_cost_check.show();
	}

	public void onOpenToast(Context context, String msg)
	{
		new ToastDefault(context, msg).show();
	}

	/**
	 * Opens the screen over the current one; false when it is the current screen already.
	 */
	public boolean onChangeActivity(Class<?> cls)
	{
		if (m_activity == null || cls.isInstance(m_activity)) return false;

		Intent intent = new Intent(m_activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		m_activity.startActivity(intent);
		return true;
	}

	/**
	 * Opens the screen in place of the current one.
	 */
	public void onChangeNextActivity(Class<?> cls)
	{
		Activity current = m_activity;
		current.startActivity(new Intent(current, cls));
		current.finish();
	}

	/**
	 * Opens the screen and closes every screen above it.
	 */
	public void onChangeClearActivity(Class<?> cls)
	{
		Intent intent = new Intent(m_activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		m_activity.startActivity(intent);
	}

	/**
	 * Without a login (the process was restarted) every screen but the first goes back to it.
	 */
	public boolean onChangeRestartActivity()
	{
		if (m_activity == null || m_activity instanceof ActivityLoading) return false;

		Intent intent = new Intent(m_activity, ActivityLoading.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		m_activity.startActivity(intent);
		return true;
	}

	/**
	 * True when granted; otherwise asks for it, and the screen's onRequestPermissionsResult answers.
	 */
	public boolean onPermissionCheck(String permission, int requestCode)
	{
		if (ActivityCompat.checkSelfPermission(m_activity, permission) == PackageManager.PERMISSION_GRANTED)
			return true;

		ActivityCompat.requestPermissions(m_activity, new String[] { permission }, requestCode);
		return false;
	}

	public void onActionCall(String tel)
	{
		m_activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * Opens the card registration page; it returns through ActivityFinish's link.
	 */
	public void onCardUpdate(Activity activity, String date, String msg)
	{
		DataManager data = DataManager.getInstance();
		Uri uri = Uri.parse(Util.getServerUrl(SendManager.CARD_HTTP_URL + "CardRegist.aspx")).buildUpon()
				.appendQueryParameter("CoID", "" + data.m_obj_login.CoID)
				.appendQueryParameter("CustomerID", "" + data.m_obj_login.CustomerID)
				.appendQueryParameter("Date", date)
				.appendQueryParameter("Msg", msg)
				.build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
