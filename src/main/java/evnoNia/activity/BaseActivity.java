/*
 * Base of the app's screens. onCreate picks up the shared AppManager, DataManager and
 * ConfigManager singletons, and onResume registers the screen with AppManager so that server
 * answers reach it through onReceiveEvent. After setting its layout, a screen calls
 * setBaseCommonListener to wire the top bar and, optionally, the drawer menu; the drawer's entries
 * and labels follow the flags and links in the login held by DataManager. The start flow goes
 * through onLocationServiceCheck, which needs location turned on and the phone consent before
 * onSendLogin sends the login. onWait, onSendCardInfoGet and addCard make later requests or open
 * the card page.
 */
package evnoNia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import evnoNia.activity.common.Protocol;
import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogAgreePhone;
import evnoNia.activity.dialog.DialogFinish;
import evnoNia.activity.dialog.DialogProgress;
import evnoNia.activity.dialog.DialogRecommend;
import evnoNia.activity.http.HttpManager;
import evnoNia.activity.http.IHttpEvent;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.ConfigManager;
import evnoNia.activity.manager.DataManager;
import evnoNia.activity.service.LocationService;

/**
 * Base of the screens: the managers, progress, the top bar and drawer menu, the start flow and
 * the card calls.
 */
public class BaseActivity extends AppCompatActivity implements IHttpEvent, View.OnClickListener
{
	/**
	 * These singletons are copied into each screen in onCreate; they outlive the screen and carry
	 * state from one screen to the next.
	 */
	public AppManager m_app_mgr = null;
	public DataManager m_data_mgr = null;
	public ConfigManager m_conf_mgr = null;
	public HttpManager m_http_mgr = null;

	/**
	 * Created on the first onShowProgress and reused for the life of this screen, so repeated
	 * calls never stack dialogs.
	 */
	private DialogProgress m_dlg_progress = null;

	// slide menu
	private DrawerLayout m_drawer_layout = null;
	/**
	 * Both stay null unless setBaseCommonListener runs with bSlide true; onRefreshSlide and
	 * onClick test m_drawer_layout to know whether a drawer exists.
	 */
	private View m_drawer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_app_mgr = AppManager.getInstance();
		m_data_mgr = DataManager.getInstance();
		m_conf_mgr = ConfigManager.getInstance(this);
		m_http_mgr = mHttp;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered on every resume rather than in onCreate, so that after the user goes back to
		// an earlier screen, AppManager again routes answers and screen changes to the screen in
		// front; the first call also opens the database helper.
		m_app_mgr.setActivity(this);
	}

	public void onShowProgress()
	{
		// A finishing screen can no longer host a dialog window, so nothing is shown then.
		if (isFinishing()) return;
		if (m_dlg_progress == null) m_dlg_progress = new DialogProgress(this);
		if (!m_dlg_progress.isShowing()) m_dlg_progress.show();
	}

	public void onHideProgress()
	{
		// AppManager.onReceive calls this before handing on each answer, so it must cope with a
		// dialog that was never created or is already closed.
		if (m_dlg_progress != null && m_dlg_progress.isShowing()) m_dlg_progress.dismiss();
	}

	/**
	 * Default answer handling, which screens override for their own procedures; here only
	 * EXCEPTION, which TaskManager posts after its last failed try, shows a toast about a poor
	 * server connection.
	 */
	public void onReceiveEvent(Message msg, Procedure proc)
	{
		if (proc == Procedure.EXCEPTION)
			m_app_mgr.onOpenToast(this, "서버와 연결이 원활하지 않습니다.");
	}

	/**
	 * Top bar with its title; with bSlide the drawer menu too, its entries hidden by the login
	 * flags.
	 */
	public void setBaseCommonListener(Context context, String strComment, boolean bSlide)
	{
		((TextView) findViewById(R.id.tv_topbar_name)).setText(strComment);
		// The home button is handled in onClick, which clears the stack back to ActivityHome.
		findViewById(R.id.lay_topbar_home).setOnClickListener(this);

		View slide_open = findViewById(R.id.lay_topbar_slide_menu);
		View new_notice = findViewById(R.id.iv_new_notice);
		// The new-notice mark shows while the login reports unread notices (nReadCnt above zero);
		// tapping it opens the notice list.
		new_notice.setVisibility(m_data_mgr.m_obj_login.nReadCnt > 0 ? View.VISIBLE : View.INVISIBLE);
		new_notice.setOnClickListener(v -> m_app_mgr.onChangeActivity(ActivityNotice.class));

		// Without a drawer the menu button is removed and the drawer fields stay null, which makes
		// onRefreshSlide and the drawer handling in onClick do nothing.
		if (!bSlide)
		{
			slide_open.setVisibility(View.GONE);
			return;
		}
		slide_open.setOnClickListener(this);

		m_drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		m_drawer = findViewById(R.id.left_drawer);
		findViewById(R.id.tv_slide_close).setOnClickListener(v -> m_drawer_layout.closeDrawer(m_drawer));

		// All ten entries go to onClick; each id must exist in the screen's layout, because
		// findViewById gives null for a missing view and setOnClickListener would then throw.
		int[] ids = { R.id.lay_slide_setting, R.id.lay_slide_account_detail, R.id.lay_slide_mileage,
				R.id.lay_slide_call, R.id.lay_slide_flower, R.id.lay_slide_homepage, R.id.lay_slide_recommend,
				R.id.lay_slide_bankout, R.id.lay_slide_notice, R.id.lay_slide_card };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);

		// Menu entries are hidden when their feature flag is off or their link is empty.
		if (!m_data_mgr.m_obj_login.bCard)
			findViewById(R.id.lay_slide_card).setVisibility(View.GONE);
		// The links are compared with equals, so they must be non-null; an empty string hides the
		// entry.
		if (m_data_mgr.m_obj_login.AppFlowerUri.equals(""))
			findViewById(R.id.lay_slide_flower).setVisibility(View.GONE);
		if (m_data_mgr.m_obj_login.HomePageUri.equals(""))
			findViewById(R.id.lay_slide_homepage).setVisibility(View.GONE);
		if (!m_data_mgr.m_obj_login.bMileage)
			findViewById(R.id.lay_slide_mileage).setVisibility(View.GONE);
		// Withdrawal needs both flags on: bMileage true with bBankOut false still hides it.
		if (!m_data_mgr.m_obj_login.bMileage || !m_data_mgr.m_obj_login.bBankOut)
			findViewById(R.id.lay_slide_bankout).setVisibility(View.GONE);

		// Runs last, once m_drawer_layout is set, so that the name and card label get filled in.
		onRefreshSlide();
	}

	/**
	 * The customer's name and the card entry's label, which follows the stored card.
	 */
	public void onRefreshSlide()
	{
		// Screens without a drawer may call this too; it returns before touching views that were
		// never wired.
		if (m_drawer_layout == null) return;
		((TextView) findViewById(R.id.tv_drawer_custom)).setText(m_data_mgr.m_obj_login.CName);
		((TextView) findViewById(R.id.tv_drawer_card)).setText(m_data_mgr.m_obj_login.BillKey.equals("") ? "카드등록" : "카드변경");
	}

	@Override
	public void onClick(View v)
	{
		// Any click first closes an open drawer; the slide-menu button then opens it again.
		if (m_drawer_layout != null && m_drawer_layout.isDrawerOpen(m_drawer))
			m_drawer_layout.closeDrawers();

		// The slide-menu button opens the drawer from the left. Home uses onChangeClearActivity,
		// so the screens above home close. The other entries use onChangeActivity, which does
		// nothing when that screen is already in front.
		int id = v.getId();
		if (id == R.id.lay_topbar_slide_menu) m_drawer_layout.openDrawer(Gravity.LEFT);
		else if (id == R.id.lay_topbar_home) m_app_mgr.onChangeClearActivity(ActivityHome.class);
		else if (id == R.id.lay_slide_setting) m_app_mgr.onChangeActivity(ActivitySetting.class);
		else if (id == R.id.lay_slide_mileage) m_app_mgr.onChangeActivity(ActivityMileageCheck.class);
		else if (id == R.id.lay_slide_bankout) m_app_mgr.onChangeActivity(ActivityMileageOutList.class);
		else if (id == R.id.lay_slide_notice) m_app_mgr.onChangeActivity(ActivityNotice.class);
		else if (id == R.id.lay_slide_call) m_app_mgr.onActionCall(m_data_mgr.m_obj_login.CoTel);
		else if (id == R.id.lay_slide_flower) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_data_mgr.m_obj_login.AppFlowerUri)));
		else if (id == R.id.lay_slide_homepage) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_data_mgr.m_obj_login.HomePageUri)));
		else if (id == R.id.lay_slide_recommend) startActivity(new Intent(this, DialogRecommend.class));
		else if (id == R.id.lay_slide_card) addCard();
	}

	/**
	 * [3] 위치서비스 연결상태 체크: with location on, the location service starts and, after the
	 * phone number consent, the login is sent.
	 */
	public void onLocationServiceCheck()
	{
		// With location off, the flow stops at an alert whose button closes it, clears
		// AppManager's alert reference and opens the location settings; no login is sent on this
		// call.
		if (!Util.isLocationEnable(this))
		{
			m_app_mgr.onOpenAlert(this, getString(R.string.location_setting_head), getString(R.string.location_setting_body), v -> {
				m_app_mgr.m_dlg_def.dismiss();
				m_app_mgr.m_dlg_def = null;
				Util.settingGps(this);
			});
			return;
		}

		// Created once per process on the AppManager singleton, with the application context, so
		// it does not keep this screen alive.
		if (m_app_mgr.m_location_service == null)
		{
			m_app_mgr.m_location_service = new LocationService(getApplicationContext());
			m_app_mgr.m_location_service.onInit();
		}

		// The consent is stored as an int: 0, the default when it was never answered, shows the
		// consent dialog; any other value sends the login at once.
		if (m_conf_mgr.get(getString(R.string.key_agree_phone), 0) == 0)
		{
			// A one-element array lets the agree listener dismiss the very dialog it is passed to,
			// since a lambda cannot refer to a local that is still being assigned.
			final DialogAgreePhone[] dlg = new DialogAgreePhone[1];
			// Agreeing stores 1 before closing the dialog and sending the login; refusing ends the
			// whole process through onKillProcess.
			dlg[0] = new DialogAgreePhone(this, v -> {
				m_conf_mgr.set(getString(R.string.key_agree_phone), 1);
				dlg[0].dismiss();
				onSendLogin();
			}, v -> onKillProcess());
			dlg[0].show();
		}
		else onSendLogin();
	}

	private void onSendLogin()
	{
		// Sends the app code, phone number, stored push token, model and version name as
		// name=value pairs; the token falls back to an empty string when none is stored.
		mHttp.send(Procedure.ie_NewApp_GetCustomerIDByCode5, false,
				"_Code=" + Protocol.APP_CODE,
				"_HP=" + Util.getPhoneNumber(this),
				"_Token=" + m_conf_mgr.get(R.string.key_fcm_token, ""),
				"_Model=" + Util.getPhoneModel(),
				"_Ver=" + Util.getVersionName(this));
	}

	/**
	 * [4] 서버주소 설정: links without a scheme get http://.
	 */
	public void checkURL()
	{
		if (!m_data_mgr.m_obj_login.AppFlowerUri.equals("") && !m_data_mgr.m_obj_login.AppFlowerUri.contains("://"))
			m_data_mgr.m_obj_login.AppFlowerUri = "http://" + m_data_mgr.m_obj_login.AppFlowerUri;
		if (!m_data_mgr.m_obj_login.HomePageUri.equals("") && !m_data_mgr.m_obj_login.HomePageUri.contains("://"))
			m_data_mgr.m_obj_login.HomePageUri = "http://" + m_data_mgr.m_obj_login.HomePageUri;
	}

	/**
	 * Asks for the orders waiting for the customer's answer, then the current orders; with both
	 * answers a screen opens the waiting prompt.
	 */
	public void onWait()
	{
		// Both requests use the CoID and CustomerID of the current login, so the login answer must
		// already be stored; the second request is sent without waiting for the first.
		mHttp.send(Procedure.ie_NewApp_OrderPushList2, false,
				"_CoID=" + m_data_mgr.m_obj_login.CoID,
				"_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
		mHttp.send(Procedure.ie_NewApp_OrderListGet3, false,
				"_CoID=" + m_data_mgr.m_obj_login.CoID,
				"_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
				"_Date=0");
	}

	public void onSendCardInfoGet()
	{
		mHttp.send(Procedure.ie_NewApp_GetCardInfo, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
	}

	public void addCard()
	{
		// The date is the current time as 14 digits, yyyyMMddHHmmss, with the hour at characters 8
		// and 9; the message is empty.
		m_app_mgr.onCardUpdate(this, Util.onGetDate("yyyyMMddHHmmss"), "");
	}

	/**
	 * Shows DialogFinish as its own activity.
	 */
	public void AlertAppExit(Context context)
	{
		startActivity(new Intent(context, DialogFinish.class));
	}

	public void onKillProcess()
	{
		// finishAffinity closes this task's screens; the process is then killed, so the static
		// managers and the location service start fresh on the next launch.
		finishAffinity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The class name of the current screen.
	 */
	public String GetClassName()
	{
		// Until some screen has resumed, AppManager holds no activity, so the class of the screen
		// making the call is used instead.
		BaseActivity current = m_app_mgr.getActivity();
		return (current != null ? current : this).getClass().getName();
	}
}
