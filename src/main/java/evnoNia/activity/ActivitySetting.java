/*
 * Edits the user's notification preferences, customer type and three saved map locations, then
 * submits them to the server. init loads each location slot (address, three region names,
 * latitude, longitude and a marker-colour flag) from m_conf_mgr into parallel arrays indexed 0 to
 * 2. It also sets the toggles and labels from m_data_mgr.m_obj_login. Map picks come back through
 * onActivityResult into those arrays, and marker taps change the slot flags, but nothing is
 * written back until the bt_recv_set request succeeds. Only then does onSendPartnerInfo persist
 * all three slots, copy the toggles and type into the login object and move to ActivityHome.
 */
package evnoNia.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogNameSet;
import evnoNia.activity.http.Procedure;

public class ActivitySetting extends BaseActivity implements View.OnClickListener {
    /**
     * Each toggle is checked when that kind of notice is allowed; the login object and the server
     * hold the inverse, as bNoSms, bNoCall and bNoPush.
     */
    private ToggleButton m_tb_sms_flag, m_tb_call_flag, m_tb_push_flag;
    private Button m_bt_recv_set;
    private ImageView m_iv_setting_map;
    /**
     * Request codes for ActivityMap; onActivityResult maps BUSINESS to slot 1, HOME to slot 2 and
     * COMPANY to slot 0, so the slot follows the code and not its name.
     */
    private final static int REQUEST_CODE_BUSINESS   = 100;
    private final static int REQUEST_CODE_HOME       = 101;
    private final static int REQUEST_CODE_COMPANY    = 102;

    /**
     * Marker labels for the three slots, built in init from m_arr_reg_loc in the same slot order.
     */
    private TextView m_tv_arr_reg_loc[] = null;
    private int m_arr_reg_loc[] = {
            R.id.tv_busi_add, R.id.tv_partner_add, R.id.tv_home_add
    };
    /**
     * Marker backgrounds indexed by flag value: flags 0, 1 and 2 pick entries 0, 1 and 2, the same
     * order initAddressSet uses.
     */
    private int m_bg_arr_reg_loc[] = {
            R.drawable.ic_locate_black, R.drawable.ic_locate_red, R.drawable.ic_locate_blue
    };
    /**
     * Address labels for slots 0 to 2; tapping one opens the map picker for that slot.
     */
    private TextView m_tv_arr_map_addr[] = null;
    private int m_arr_map_addr[] = {
            R.id.tv_map_address_busi, R.id.tv_map_address, R.id.tv_map_address_home
    };

    private Button m_btn_ctype_c         = null;
    private Button m_btn_ctype_s         = null;
    private TextView m_tv_set_name       = null;
    private TextView m_tv_set_name_t     = null;
    private TextView m_tv_set_card       = null;
    private LinearLayout m_lay_set_card  = null;
    private LinearLayout m_lay_map_address_busi  = null;
    private LinearLayout m_lay_map_adress_company= null;

    /**
     * Server-side "no" flags built by onPartnerSet from the toggles: 0 when the toggle is checked,
     * 1 when it is not.
     */
    private int m_is_sms = 0, m_is_call = 0, m_is_push = 0;

    /**
     * Marker flag per slot, 0 to 2; onSetRegisterLocation changes it and setLocateClear resets all
     * three to 0.
     */
    public int m_type_reg_loc[] = {
            0, 0, 0
    };
    /**
     * Pending customer type, 0 or 1, set from the login object in init and by the two type
     * buttons; it reaches the login object only after a successful save.
     */
    private int m_n_ctype = 0;
    /**
     * Working copies of each slot's address, region names and coordinates; they are saved under
     * keys suffixed 1 to 3, that is slot index plus one.
     */
    public String m_type_reg_addr[] = {
            "", "", ""
    };
    public String m_type_reg_depth1[] = {
            "", "", ""
    };
    public String m_type_reg_depth2[] = {
            "", "", ""
    };
    public String m_type_reg_depth3[] = {
            "", "", ""
    };
    public double m_type_reg_lat[] = {
            0, 0, 0
    };
    public double m_type_reg_lon[] = {
            0, 0, 0
    };

    /**
     * Set when the card screen is opened, so that onResume fetches card info once on return.
     */
    private boolean m_is_card_add = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_setting);

        setBaseCommonListener(this, "환경설정", true);

        init();
    }

    Integer[] m_list_lotation_img = {
            R.drawable.ic_locate_black, R.drawable.ic_locate_red, R.drawable.ic_locate_blue
    };

    public void init() {
        m_tb_sms_flag = (ToggleButton) findViewById(R.id.btn_sms_flag);
        m_tb_call_flag = (ToggleButton) findViewById(R.id.btn_call_flag);
        m_tb_push_flag = (ToggleButton) findViewById(R.id.btn_push_flag);
        m_bt_recv_set = (Button) findViewById(R.id.bt_recv_set);
        m_tv_set_name = (TextView) findViewById(R.id.tv_set_name);
        m_tv_set_name_t = (TextView) findViewById(R.id.tv_set_name_title);
        m_btn_ctype_c = (Button) findViewById(R.id.btn_set_customer);
        m_btn_ctype_s = (Button) findViewById(R.id.btn_set_shop);
        m_tv_set_card = (TextView) findViewById(R.id.tv_card_num);
        m_iv_setting_map = (ImageView) findViewById(R.id.iv_setting_map);
        m_lay_set_card = (LinearLayout) findViewById(R.id.lay_set_card_num);
        m_lay_map_address_busi = (LinearLayout) findViewById(R.id.lay_map_address_busi);
        m_lay_map_adress_company = (LinearLayout) findViewById(R.id.lay_map_adress_company);

        m_iv_setting_map.setOnClickListener(this);
        m_bt_recv_set.setOnClickListener(this);
        m_tb_call_flag.setOnClickListener(this);
        m_tb_sms_flag.setOnClickListener(this);
        m_tb_push_flag.setOnClickListener(this);
        m_btn_ctype_c.setOnClickListener(this);
        m_btn_ctype_s.setOnClickListener(this);

        m_tv_arr_map_addr = new TextView[m_arr_map_addr.length];
        for (int i = 0; i < m_arr_map_addr.length; i++) {
            m_tv_arr_map_addr[i] = (TextView) findViewById(m_arr_map_addr[i]);
            m_tv_arr_map_addr[i].setOnClickListener(this);
        }

        m_tv_arr_reg_loc = new TextView[m_arr_reg_loc.length];
        for (int i = 0; i < m_arr_reg_loc.length; i++) {
            // Flags use keys suffixed with the slot index (0 to 2), while every other slot value
            // uses index plus one; onSendPartnerInfo writes with the same scheme, so both must
            // change together.
            m_type_reg_loc[i] = m_conf_mgr.get(("reg_loc_flag_new" + i), 0);

            m_type_reg_depth1[i] = m_conf_mgr.get(getString(R.string.key_reg_depth1_) + (i + 1), "");
            m_type_reg_depth2[i] = m_conf_mgr.get(getString(R.string.key_reg_depth2_) + (i + 1), "");
            m_type_reg_depth3[i] = m_conf_mgr.get(getString(R.string.key_reg_depth3_) + (i + 1), "");

            m_type_reg_addr[i] = m_conf_mgr.get(getString(R.string.key_reg_addr_) + (i + 1), "");

            // Coordinates are stored as text; a missing key gives "0" and so 0.0, while a stored
            // value that is not a number makes parseDouble throw and stops init.
            m_type_reg_lat[i] = Double.parseDouble(m_conf_mgr.get(getString(R.string.key_reg_lat_) + (i + 1), "0"));
            m_type_reg_lon[i] = Double.parseDouble(m_conf_mgr.get(getString(R.string.key_reg_lon_) + (i + 1), "0"));

            m_tv_arr_reg_loc[i] = (TextView) findViewById(m_arr_reg_loc[i]);
            initAddressSet(m_tv_arr_reg_loc[i], m_type_reg_loc[i]);
        }

        // The card row is shown only when the login record's bCard is true.
        if (m_data_mgr.m_obj_login.bCard == true) {
            m_lay_set_card.setVisibility(View.VISIBLE);
        }
        else {
            m_lay_set_card.setVisibility(View.GONE);
        }

        findViewById(R.id.lay_busi_add).setOnClickListener(this);
        findViewById(R.id.lay_partner_add).setOnClickListener(this);
        findViewById(R.id.lay_home_add).setOnClickListener(this);

        // Shows each slot's stored address, the same values already loaded into m_type_reg_addr
        // above.
        m_tv_arr_map_addr[0].setText(m_conf_mgr.get(getString(R.string.key_reg_addr_) + "1", ""));

        m_tv_arr_map_addr[1].setText(m_conf_mgr.get(getString(R.string.key_reg_addr_) + "2", ""));

        m_tv_arr_map_addr[2].setText(m_conf_mgr.get(getString(R.string.key_reg_addr_) + "3", ""));

        // Toggles start from the login object, not from the stored config.
        onSetToggleButton();

        m_n_ctype = m_data_mgr.m_obj_login.CType;
        onSetText();

        findViewById(R.id.lay_set_card_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCardUpdate leaves this screen; the flag tells onResume to request the updated
                // card info once when it comes back.
                m_is_card_add = true;
                m_app_mgr.onCardUpdate(ActivitySetting.this, Util.onGetDate("yyyyMMddHHmmss"),  "");
            }
        });
        findViewById(R.id.lay_set_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivitySetting.this, DialogNameSet.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the name and card labels on every return, picking up changes made in
        // DialogNameSet or on the card screen.
        if (m_tv_set_name != null)
            m_tv_set_name.setText(m_data_mgr.m_obj_login.CName);

        if (m_tv_set_card != null)
            m_tv_set_card.setText(m_data_mgr.m_obj_login.CardName);

        // Clearing the flag first keeps later resumes from sending the card request again.
        if (m_is_card_add == true) {
            m_is_card_add = false;
            onSendCardInfoGet();
        }
    }

    /**
     * Draws labels and the type buttons from the saved login CType, not from m_n_ctype; CType 1
     * shows the business address row and hides the company one, and any other value does the
     * reverse. onReceiveEvent calls it again when card info arrives.
     */
    private void onSetText() {

        if (m_tv_set_name != null)
            m_tv_set_name.setText(m_data_mgr.m_obj_login.CName);

        if (m_tv_set_card != null)
            m_tv_set_card.setText(m_data_mgr.m_obj_login.CardName);

        if (m_tv_set_name_t != null) {
            if (m_data_mgr.m_obj_login.CType == 1)
                m_tv_set_name_t.setText("업소명");
            else
                m_tv_set_name_t.setText("고객명");
        }

        if ((m_btn_ctype_c != null) && (m_btn_ctype_s != null)) {
            if (m_data_mgr.m_obj_login.CType == 1) {
                m_btn_ctype_c.setBackgroundResource(R.drawable.bg_list_item_body);
                m_btn_ctype_s.setBackgroundResource(R.drawable.bg_list_item_body2);

                m_lay_map_address_busi.setVisibility(View.VISIBLE);
                m_lay_map_adress_company.setVisibility(View.GONE);
            }
            else {
                m_btn_ctype_c.setBackgroundResource(R.drawable.bg_list_item_body2);
                m_btn_ctype_s.setBackgroundResource(R.drawable.bg_list_item_body);

                m_lay_map_address_busi.setVisibility(View.GONE);
                m_lay_map_adress_company.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onSetToggleButton() {
        m_tb_sms_flag.setChecked(!m_data_mgr.m_obj_login.bNoSms);
        m_tb_call_flag.setChecked(!m_data_mgr.m_obj_login.bNoCall);
        m_tb_push_flag.setChecked(!m_data_mgr.m_obj_login.bNoPush);
    }

    /**
     * Maps a flag of 0, 1 or 2 to the black, red or blue marker; any other value leaves the
     * background as it is.
     */
    private void initAddressSet(TextView view, int key) {
        switch(key) {
            case 0 :
                view.setBackgroundResource(R.drawable.ic_locate_black);
                break;
            case 1 :
                view.setBackgroundResource(R.drawable.ic_locate_red);
                break;
            case 2 :
                view.setBackgroundResource(R.drawable.ic_locate_blue);
                break;
            default: break;
        }
    }

    /* 정보수신 설정 */
    public void onPartnerSet() {

        // A shop (type 1) cannot be saved without a slot 0 address; a customer needs none.
        if ( (m_n_ctype == 1) && (m_tv_arr_map_addr[0].getText().equals("")) ) {
            m_app_mgr.onOpenToast(this, "업소 위치를 설정해주세요.");
            return;
        }
        // Example: SMS checked and push unchecked give _bNoSms=0 and _bNoPush=1.
        if (m_tb_sms_flag.isChecked() == true) {
            m_is_sms = 0;
        }
        else {
            m_is_sms = 1;
        }

        if (m_tb_call_flag.isChecked() == true) {
            m_is_call = 0;
        }
        else {
            m_is_call = 1;
        }

        if (m_tb_push_flag.isChecked() == true) {
            m_is_push = 0;
        }
        else {
            m_is_push = 1;
        }

        // For a customer (type 0) the memo is empty and both positions are 0; for a shop they come
        // from slot 0, with longitude sent as _XPos and latitude as _YPos after the Util
        // conversions. The reply arrives in onReceiveEvent.
        mHttp.send(Procedure.ie_NewApp_Customer_Edit, false, new String[] {
                "_CoID=" + m_data_mgr.m_obj_login.CoID,
                "_CustomerID="  + m_data_mgr.m_obj_login.CustomerID,
                "_CName=" + m_data_mgr.m_obj_login.CName,
                "_bNoPush="       + m_is_push,
                "_bNoSms="       + m_is_sms,
                "_bNoCall="        + m_is_call,
                "_CType=" + m_n_ctype,
                "_SMemo=" + (m_n_ctype == 0 ? "" : m_tv_arr_map_addr[0].getText().toString()),
                "_XPos=" + (m_n_ctype == 0 ? 0 : Util.getLongitude(m_type_reg_lon[0])),
                "_YPos=" + (m_n_ctype == 0 ? 0 : Util.getLatitude(m_type_reg_lat[0]))
        });
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure e) {

        // Card info replies only redraw the labels; save replies go to onSendPartnerInfo; any
        // other procedure is left to the base class.
        switch (e) {
            case ie_NewApp_GetCardInfo : {
                onSetText();
                break;
            }
            case ie_NewApp_Customer_Edit : {
                onSendPartnerInfo(msg);
                break;
            }
            default:
                super.onReceiveEvent(msg, e);
        }
    }

    /**
     * Ids not handled here fall through to the base class handler.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_recv_set) {
            onPartnerSet();
        }
        else if ( v.getId() == R.id.btn_push_flag) {
            onPushDeny();
        }
        else if ( v.getId() == R.id.tv_map_address_busi) {
            // The slot 0 label opens the map with COMPANY, and its current text is passed as the
            // search keyword.
            onStartMapActivity(REQUEST_CODE_COMPANY, m_tv_arr_map_addr[0].getText().toString());
        }
        else if ( v.getId() == R.id.tv_map_address) {
            onStartMapActivity(REQUEST_CODE_BUSINESS, m_tv_arr_map_addr[1].getText().toString());
        }
        else if ( v.getId() == R.id.tv_map_address_home) {
            onStartMapActivity(REQUEST_CODE_HOME, m_tv_arr_map_addr[2].getText().toString());
        }
        else if ( v.getId() == R.id.lay_busi_add ) {
            onSetRegisterLocation(0);
        }
        else if ( v.getId() == R.id.lay_partner_add ) {
            onSetRegisterLocation(1);
        }
        else if ( v.getId() == R.id.lay_home_add ) {
            onSetRegisterLocation(2);
        }
        else if ( v.getId() == R.id.btn_set_customer ) {
            // Switching type restyles the screen at once but changes only m_n_ctype; the login
            // object keeps the old type until a save succeeds.
            m_btn_ctype_c.setBackgroundResource(R.drawable.bg_list_item_body2);
            m_btn_ctype_s.setBackgroundResource(R.drawable.bg_list_item_body);

            m_lay_map_address_busi.setVisibility(View.GONE);
            m_lay_map_adress_company.setVisibility(View.VISIBLE);
            m_tv_set_name_t.setText("고객명");

            m_n_ctype = 0;
            // Pressing a type button, even the one already selected, resets all markers and
            // empties one slot.
            setLocateClear();
        }
        else if ( v.getId() == R.id.btn_set_shop ) {
            m_btn_ctype_c.setBackgroundResource(R.drawable.bg_list_item_body);
            m_btn_ctype_s.setBackgroundResource(R.drawable.bg_list_item_body2);

            m_lay_map_address_busi.setVisibility(View.VISIBLE);
            m_lay_map_adress_company.setVisibility(View.GONE);
            m_tv_set_name_t.setText("업소명");

            m_n_ctype = 1;
            setLocateClear();
        }
        else {
            super.onClick(v);
        }
    }

    /**
     * Resets every marker to black and every flag to 0, then empties the slot the new type uses:
     * slot 0 when switching to shop, slot 2 when switching to customer. The cleared values stay in
     * memory only until the next successful save writes them.
     */
    private void setLocateClear() {
        m_tv_arr_reg_loc[0].setBackgroundResource(m_bg_arr_reg_loc[0]);
        m_tv_arr_reg_loc[1].setBackgroundResource(m_bg_arr_reg_loc[0]);
        m_tv_arr_reg_loc[2].setBackgroundResource(m_bg_arr_reg_loc[0]);

        m_type_reg_loc[0] = m_type_reg_loc[1] = m_type_reg_loc[2] = 0;

        if (m_n_ctype == 1) {
            m_type_reg_addr[0] = "";
            m_type_reg_lat[0] = m_type_reg_lon[0] = 0.0;
            m_type_reg_depth1[0] = "";
            m_type_reg_depth2[0] = "";
            m_type_reg_depth3[0] = "";
            m_tv_arr_map_addr[0].setText("");
        }
        else {
            m_type_reg_addr[2] = "";
            m_type_reg_lat[2] = m_type_reg_lon[2] = 0.0;
            m_type_reg_depth1[2] = "";
            m_type_reg_depth2[2] = "";
            m_type_reg_depth3[2] = "";
            m_tv_arr_map_addr[2].setText("");
        }
    }

    /**
     * The keyword goes under the key_map_search extra; the chosen place returns through
     * onActivityResult with the same request code.
     */
    private void onStartMapActivity(int request_code, String search_keyword) {
        Intent in = new Intent(this, ActivityMap.class);
        in.putExtra(getString(R.string.key_map_search), search_keyword);
        startActivityForResult(in, request_code);
    }

    /**
     * Marking a slot requires an address; without one a toast shows and the flag stays as it is.
     * The loop then picks the slot's next flag so that marking never gives a slot a red (1) or
     * blue (2) that another slot already holds, while black (0) may be shared.
     */
    private void onSetRegisterLocation(int type) {
        if (type == 0) {
            if (m_tv_arr_map_addr[0].getText().equals("")) {
                m_app_mgr.onOpenToast(this, getString(R.string.label_setting_map_empty));
                return;
            }
        }
        else if (type == 1) {
            if (m_tv_arr_map_addr[1].getText().equals("")) {
                m_app_mgr.onOpenToast(this, getString(R.string.label_setting_map_empty));
                return;
            }
        }
        else {
            if (m_tv_arr_map_addr[2].getText().equals("")) {
                m_app_mgr.onOpenToast(this, getString(R.string.label_setting_map_empty));
                return;
            }
        }

        // first is the slot's current flag and resource the result; a current flag of 2 skips the
        // loop, so resource stays 0 and blue goes back to black.
        int first = m_type_reg_loc[type], resource = 0;
        for (int i = 0; i < 3 && (first != 2); i++) {
            if (i == type) continue;

            // From black: if no other slot is red, the result is red; if one is, first becomes 1
            // and i = -1 restarts the scan in the red branch. Example: flags [0,1,0] with type 0
            // find slot 1 red, restart, find no blue and give 2.
            if (first == 0) {
                if (1 == m_type_reg_loc[i]) {
                    first = 1;
                    resource = 1;
                    i = -1;
                }
                else resource = 1;
            }
            else if (first == 1) {
                if (2 == m_type_reg_loc[i]) {
                    resource = 0;
                    break;
                }
                else resource = 2;
            }
        }

        // Background and flag are set from the same index, so they stay in step.
        m_tv_arr_reg_loc[type].setBackgroundResource(m_bg_arr_reg_loc[resource]);
        m_type_reg_loc[type] = resource;
    }

    /**
     * Acts only when the toggle has just been unchecked; turning it back on needs no confirmation.
     */
    private void onPushDeny() {
        if (m_tb_push_flag.isChecked() == false) {
            m_app_mgr.onOpenAlert(this, "푸쉬 거부 알림", "푸쉬 거부시 주문의 상태 변경이나 출금 승인 거부에 대한 알람을 받지 못 할수도 있습니다.\n정말 거부하시겠습니까?", "취소", "확인", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This first listener puts the push toggle back on; both listeners close the
                    // shared m_dlg_def and set it to null.
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;

                    m_tb_push_flag.setChecked(true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second listener leaves the toggle off; the change reaches the server
                    // only when the settings are saved.
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                }
            });
        }
    }

    /**
     * Handles the save reply; an arg1 of 0 shows the server message and leaves the config and
     * login object unchanged.
     */
    private void onSendPartnerInfo(Message msg) {
        if (msg.arg1 == 0) m_app_mgr.onOpenAlert(ActivitySetting.this, "알림", msg.obj.toString(), null);
        else {
            // Each slot is written under keys suffixed index plus one, matching what init reads
            // back; coordinates are turned into text with + "".
            m_conf_mgr.set(getString(R.string.key_reg_addr_) + "1", m_type_reg_addr[0]);
            m_conf_mgr.set(getString(R.string.key_reg_lat_)  + "1", m_type_reg_lat[0] + "");
            m_conf_mgr.set(getString(R.string.key_reg_lon_) + "1", m_type_reg_lon[0] + "");
            m_conf_mgr.set(getString(R.string.key_reg_depth1_) + "1", m_type_reg_depth1[0]);
            m_conf_mgr.set(getString(R.string.key_reg_depth2_) + "1", m_type_reg_depth2[0]);
            m_conf_mgr.set(getString(R.string.key_reg_depth3_) + "1", m_type_reg_depth3[0]);

            m_conf_mgr.set(getString(R.string.key_reg_addr_) + "2", m_type_reg_addr[1]);
            m_conf_mgr.set(getString(R.string.key_reg_lat_)  + "2", m_type_reg_lat[1] + "");
            m_conf_mgr.set(getString(R.string.key_reg_lon_) + "2", m_type_reg_lon[1] + "");
            m_conf_mgr.set(getString(R.string.key_reg_depth1_) + "2", m_type_reg_depth1[1]);
            m_conf_mgr.set(getString(R.string.key_reg_depth2_) + "2", m_type_reg_depth2[1]);
            m_conf_mgr.set(getString(R.string.key_reg_depth3_) + "2", m_type_reg_depth3[1]);

            m_conf_mgr.set(getString(R.string.key_reg_addr_) + "3", m_type_reg_addr[2]);
            m_conf_mgr.set(getString(R.string.key_reg_lat_)  + "3", m_type_reg_lat[2] + "");
            m_conf_mgr.set(getString(R.string.key_reg_lon_) + "3", m_type_reg_lon[2] + "");
            m_conf_mgr.set(getString(R.string.key_reg_depth1_) + "3", m_type_reg_depth1[2]);
            m_conf_mgr.set(getString(R.string.key_reg_depth2_) + "3", m_type_reg_depth2[2]);
            m_conf_mgr.set(getString(R.string.key_reg_depth3_) + "3", m_type_reg_depth3[2]);

            // Flags use the index itself as suffix, matching init.
            m_conf_mgr.set("reg_loc_flag_new0", m_type_reg_loc[0]);
            m_conf_mgr.set("reg_loc_flag_new1", m_type_reg_loc[1]);
            m_conf_mgr.set("reg_loc_flag_new2", m_type_reg_loc[2]);

            // The login object now takes the toggles and the pending type, so onSetToggleButton
            // and onSetText show them the next time they run.
            m_data_mgr.m_obj_login.bNoSms = !m_tb_sms_flag.isChecked();
            m_data_mgr.m_obj_login.bNoCall = !m_tb_call_flag.isChecked();
            m_data_mgr.m_obj_login.bNoPush = !m_tb_push_flag.isChecked();
            m_data_mgr.m_obj_login.CType = m_n_ctype;

            // Confirming closes the dialog and moves to ActivityHome through
            // onChangeClearActivity.
            m_app_mgr.onOpenAlert(ActivitySetting.this, "알림", msg.obj.toString(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                    m_app_mgr.onChangeClearActivity(ActivityHome.class);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, and unknown request codes, change nothing.
        switch (requestCode) {
            case REQUEST_CODE_BUSINESS :
                if (resultCode == RESULT_OK) {
                    onSetIntentMap(1, data);
                } break;
            case REQUEST_CODE_HOME :
                if (resultCode == RESULT_OK) {
                    onSetIntentMap(2, data);
                } break;
            case REQUEST_CODE_COMPANY :
                if (resultCode == RESULT_OK) {
                    onSetIntentMap(0, data);
                } break;
        }
    }

    /**
     * Stores the picked place in a slot; the region names come from m_data_mgr rather than the
     * Intent, so they are whatever it holds when the result arrives. A missing YPOS or XPOS reads
     * as 0.
     */
    private void onSetIntentMap(int index, Intent data) {
        double y = data.getDoubleExtra("YPOS", 0);
        double x = data.getDoubleExtra("XPOS", 0);
        String smemo = data.getStringExtra("SMEMO");

        m_type_reg_addr[index] = smemo;
        m_type_reg_lat[index] = y;
        m_type_reg_lon[index] = x;
        m_type_reg_depth1[index] = m_data_mgr.m_region_1depth_name;
        m_type_reg_depth2[index] = m_data_mgr.m_region_2depth_name;
        m_type_reg_depth3[index] = m_data_mgr.m_region_3depth_name;

        m_tv_arr_map_addr[index].setText(smemo);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect touchRect = new Rect();
        View decorView = getWindow().getDecorView();
        decorView.getHitRect(touchRect);
        int touchX = (int)ev.getX();
        int touchY = (int)ev.getY();
        if (touchRect.contains(touchX, touchY)) {
            return super.dispatchTouchEvent(ev);
        }
        else {
            return false;
        }
    }
}
