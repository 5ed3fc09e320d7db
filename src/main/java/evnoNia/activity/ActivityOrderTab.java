/*
 * Hosts the order status and order history screens as two tabs of a TabActivity, together with a
 * top bar and a left slide-out drawer menu. onCreate fetches the three manager singletons first,
 * because setBaseCommonListener reads login flags from m_data_mgr while it builds the top bar and
 * drawer. It then adds the two tabs, each backed by an Intent to its own activity. A single
 * onClick serves the top bar and the drawer items: it closes an open drawer and then navigates
 * through m_app_mgr or starts a view intent. Back closes the drawer if it is open and otherwise
 * goes home, with the exit dialog as a fallback.
 */
package evnoNia.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import evnoNia.activity.adapter.DrawerMenuAdapter;
import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogFinish;
import evnoNia.activity.dialog.DialogRecommend;
import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.ConfigManager;
import evnoNia.activity.manager.DataManager;

public class ActivityOrderTab extends TabActivity implements View.OnClickListener{

	public AppManager m_app_mgr = null;
	public DataManager m_data_mgr = null;
	public ConfigManager m_conf_mgr = null;

	// Base
	public BaseActivity m_base;

	// Top Bar
	private TextView m_tv_slide_close;

	// slide menu
	private DrawerLayout m_drawer_layout;
	private ActionBarDrawerToggle m_dt_toggle;
	private View m_drawer;

	private DrawerMenuAdapter m_drawer_adapter;


	private LinearLayout m_lay_slide_setting;
	private LinearLayout m_lay_slide_notice;
	private LinearLayout m_lay_slide_account_detail;
	private LinearLayout m_lay_slide_mileage;
	private LinearLayout m_lay_slide_card_add;
	private LinearLayout m_lay_slide_call;
	private LinearLayout m_lay_slide_flower;
	private LinearLayout m_lay_slide_homepage;
	private LinearLayout m_lay_slide_recommend;
	private LinearLayout m_lay_slide_bankout;
	private LinearLayout m_lay_slide_open;
	private TextView m_tv_drawer_custom;
	private ImageView m_iv_new_notice;

	private TabHost m_TabHost = null;
	private LinearLayout m_lay_acc;
	private LinearLayout m_lay_history;
	private Button m_btn_acc;
	private Button m_btn_history;
	private LinearLayout m_lay_view;

	LinearLayout[] rllfs = new LinearLayout[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_tab);

		// These must be set before setBaseCommonListener below, which reads m_data_mgr.m_obj_login
		// for the notice badge and the menu visibility.
		m_app_mgr = AppManager.getInstance();
		m_data_mgr = DataManager.getInstance();
		m_conf_mgr = ConfigManager.getInstance(this);


		setBaseCommonListener(this,"접수내역");

		// TabActivity finds the TabHost in the layout set above, so activity_order_tab must
		// contain it.
		m_TabHost = getTabHost();
		/** 첫번째 탭 추가 */
		TabHost.TabSpec ts1 = m_TabHost.newTabSpec("acc")
				.setIndicator("접수내역")
				.setContent(new Intent(this,ActivityOrderStatus.class));
		m_TabHost.addTab(ts1);

		/** 두번째 탭 추가 */
		TabHost.TabSpec ts2 = m_TabHost.newTabSpec("history")
				.setIndicator("이용내역")
				.setContent(new Intent(this,ActivityOrderHistory.class));
		// Each tab embeds its own activity; the history tab is ActivityOrderHistory, which fetches
		// its list when resumed.
		m_TabHost.addTab(ts2);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initDrawer() {
		m_drawer_layout = (DrawerLayout)findViewById(R.id.drawer_layout);
		m_drawer = findViewById(R.id.left_drawer);

		m_drawer_adapter = new DrawerMenuAdapter(this);

		m_dt_toggle = new ActionBarDrawerToggle(this, m_drawer_layout, R.string.drawer_open, R.string.drawer_close);
	}

	private void initSlideMenu() {
		m_lay_slide_setting = (LinearLayout)findViewById(R.id.lay_slide_setting);
		m_lay_slide_setting.setOnClickListener(this);
		m_lay_slide_account_detail = (LinearLayout)findViewById(R.id.lay_slide_account_detail);
		m_lay_slide_account_detail.setOnClickListener(this);
		m_lay_slide_mileage = (LinearLayout)findViewById(R.id.lay_slide_mileage);
		m_lay_slide_mileage.setOnClickListener(this);
		m_lay_slide_call = (LinearLayout)findViewById(R.id.lay_slide_call);
		m_lay_slide_call.setOnClickListener(this);
		m_lay_slide_flower = (LinearLayout)findViewById(R.id.lay_slide_flower);
		m_lay_slide_flower.setOnClickListener(this);
		m_lay_slide_homepage = (LinearLayout)findViewById(R.id.lay_slide_homepage);
		m_lay_slide_homepage.setOnClickListener(this);
		m_lay_slide_recommend = (LinearLayout)findViewById(R.id.lay_slide_recommend);
		m_lay_slide_recommend.setOnClickListener(this);
		m_lay_slide_bankout = (LinearLayout)findViewById(R.id.lay_slide_bankout);
		m_lay_slide_bankout.setOnClickListener(this);
		m_lay_slide_notice = (LinearLayout)findViewById(R.id.lay_slide_notice);
		m_lay_slide_notice.setOnClickListener(this);

		m_tv_drawer_custom = (TextView)findViewById(R.id.tv_drawer_custom);

		m_lay_slide_card_add = (LinearLayout)findViewById(R.id.lay_slide_card);
		m_lay_slide_card_add.setOnClickListener(this);
		// Menu items follow the login flags: the card item is hidden without bCard, flower and
		// homepage are hidden when their URI is empty, no mileage hides both mileage and bank-out,
		// and with mileage but no bBankOut only bank-out is hidden.
		if (!m_data_mgr.m_obj_login.bCard)
			m_lay_slide_card_add.setVisibility(View.GONE);
		if (m_data_mgr.m_obj_login.AppFlowerUri.equals(""))
			m_lay_slide_flower.setVisibility(View.GONE);
		if (m_data_mgr.m_obj_login.HomePageUri.equals(""))
			m_lay_slide_homepage.setVisibility(View.GONE);
		if (!m_data_mgr.m_obj_login.bMileage) {
			m_lay_slide_mileage.setVisibility(View.GONE);
			m_lay_slide_bankout.setVisibility(View.GONE);
		} else if (!m_data_mgr.m_obj_login.bBankOut) {
			m_lay_slide_bankout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the top bar title, the notice badge and the listeners, then finishes with initDrawer
	 * and initSlideMenu, so the drawer fields are filled before any listener here can run.
	 */
	public void setBaseCommonListener(Context context, String strComment){
		// Top Bar
		LinearLayout m_lay_topbar_slide_open, m_lay_topbar_home;

		m_tv_slide_close = (TextView)findViewById(R.id.tv_slide_close);

		m_tv_slide_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {                
				m_drawer_layout.closeDrawer(m_drawer);
			}
		});


		m_lay_topbar_home = (LinearLayout)findViewById(R.id.lay_topbar_home);
		m_lay_topbar_home.setVisibility(View.GONE);
		m_lay_topbar_home.setOnClickListener(this);

		m_lay_topbar_slide_open= (LinearLayout)findViewById(R.id.lay_topbar_slide_menu);
		m_lay_topbar_slide_open.setOnClickListener(this);

		TextView tv_topbar_name = (TextView)findViewById(R.id.tv_topbar_name);
		tv_topbar_name.setText(strComment);
		m_lay_topbar_home.setVisibility(View.VISIBLE);

		m_iv_new_notice = (ImageView)findViewById(R.id.iv_new_notice);

		// The badge shows only when nReadCnt is positive; INVISIBLE keeps its space in the top
		// bar.
		if (m_data_mgr.m_obj_login.nReadCnt > 0) {
			m_iv_new_notice.setVisibility(View.VISIBLE);
		} else {
			m_iv_new_notice.setVisibility(View.INVISIBLE);
		}

		m_iv_new_notice.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_app_mgr.onChangeActivity(ActivityNotice.class);
			}

		});

		m_tv_slide_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {                
				m_drawer_layout.closeDrawer(m_drawer);
			}
		});

		initDrawer();
		initSlideMenu();
	}

	@Override
	public void onClick(View v) {

		// Any open drawer is closed first, so every action below leaves the drawer shut.
		if(m_drawer_layout!=null && (m_drawer!=null && m_drawer_layout.isDrawerOpen(m_drawer)==true))
			m_drawer_layout.closeDrawers();

		if(v.getId()==R.id.lay_topbar_slide_menu){

			// Gravity.LEFT opens the drawer anchored to the left edge.
			m_drawer_layout.openDrawer(Gravity.LEFT);
		}else if(v.getId()==R.id.lay_topbar_home){
			m_app_mgr.onChangeClearActivity(ActivityHome.class);
		}else if(v.getId() == R.id.lay_slide_setting){
			m_app_mgr.onChangeActivity(ActivitySetting.class);
		}else if(v.getId() == R.id.lay_slide_account_detail){
			// 동작 없음
		}else if(v.getId() == R.id.lay_slide_mileage){
			m_app_mgr.onChangeActivity(ActivityMileageCheck.class);
		} else if(v.getId() == R.id.lay_slide_bankout){
			m_app_mgr.onChangeActivity(ActivityMileageOutList.class);
		}else if(v.getId() == R.id.lay_slide_notice){
			m_app_mgr.onChangeActivity(ActivityNotice.class);
		}else if(v.getId() == R.id.lay_slide_call){
			// Places a call to the company number held in the login data.
			m_app_mgr.onActionCall(m_data_mgr.m_obj_login.CoTel);
		}else if(v.getId() == R.id.lay_slide_flower) {
			// These items are only visible when initSlideMenu found a non-empty URI, and the URI
			// opens in whichever app handles ACTION_VIEW.
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(m_data_mgr.m_obj_login.AppFlowerUri));
			startActivity(in);
		}else if(v.getId() == R.id.lay_slide_homepage) {
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(m_data_mgr.m_obj_login.HomePageUri));
			startActivity(in);
		}else if(v.getId() == R.id.lay_slide_recommend) {
			Intent intent = new Intent(this, DialogRecommend.class);
			startActivity(intent);

			/*
			 * 카드 추가
			 */
		} else if (v.getId() == R.id.lay_slide_card) {

			// The card update gets the current time as a 14-digit yyyyMMddHHmmss string.
			String strDate = Util.onGetDate("yyyyMMddHHmmss");
			m_app_mgr.onCardUpdate(this, strDate, "");
		}
	}

	@Override
	public void onBackPressed() {
		// Without a drawer layout, back falls through to the default TabActivity behaviour.
		if(m_drawer_layout==null) {      
			super.onBackPressed();   
			return;      
		}

		if(m_drawer_layout.isDrawerOpen(Gravity.START)) {      
			m_drawer_layout.closeDrawer(Gravity.START);   
		} else {
			// Same fallback as the history tab: if moving to ActivityHome fails, the exit dialog
			// is shown.
			if (!m_app_mgr.onChangeActivity(ActivityHome.class))
			AlertAppExit(this);
		}
	}

	public void AlertAppExit(Context context) {
		// The exit dialog is its own activity, DialogFinish, started from this activity.
		startActivity(new Intent(this, DialogFinish.class));
	}

}
