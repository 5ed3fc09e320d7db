/*
 * Runs the order screen where a customer picks a departure and an arrival, sees a fare and nearby
 * rider counts, and sends a call order to the server. Each point is a set of fields (address,
 * keyword, three region depths, latitude, longitude), and a latitude or longitude of zero or less
 * means the point is unset. The current location, the registered-place spinners, the history
 * screen and the map screen all fill those fields and then call onCheckPoint and onSetCost. The
 * fee reply arrives through onReceiveEvent and triggers the rider-count request. The order button
 * leads through onOrderRequest and a cost dialog to onOrderSet, which sends the order and saves
 * both points locally.
 */
package evnoNia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URL;

import evnoNia.activity.adapter.SpinnerAdapter;
import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogOrderCostAdd2;
import evnoNia.activity.dialog.DialogOrderCostType;
import evnoNia.activity.dialog.DialogReservation;
import evnoNia.activity.dialog.DialogWait;
import evnoNia.activity.dialog.DialogWait2;
import evnoNia.activity.http.Procedure;

/**
 * Implements View.OnClickListener so onInit can register this instance on most tappable views.
 * onClick dispatches by view id and hands any other id to the base class.
 */
public class ActivityOrder extends BaseActivity implements View.OnClickListener {



    /**
     * Number of calls the current order is meant to place. onOrderRequest resets it to 1, and
     * onCheckOrderCnt compares it with m_cur_call_count to decide when the order is complete.
     */
    private int m_total_call_count = 1;

    /**
     * Successful order responses so far. It is raised in onRecvAppCustomerOrderSet and reset to 0
     * when the success dialog is closed after the last call.
     */
    private int m_cur_call_count = 0;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Code 99, used
     * for the wait dialogs, has no case there and falls into the early-returning default.
     */
    public static final int REQ_DPT_ORDER_MAP = 4;
    public static final int REQ_ARV_ORDER_MAP = 5;
    public static final int REQ_DPT_ORDER_HISTORY = 6;
    public static final int REQ_ARV_ORDER_HISTORY = 7;
    public static final int REQ_ORDER_COST_TYPE = 8;
    public static final int REQUEST_RES_TIME = 9;
    public static final int REQ_ORDER_COST_ADD = 11;

    /**
     * Labels for the registered-place spinners when CType is 0. Position 0 is the placeholder
     * meaning that no registered place is chosen.
     */
    private String[] m_str_reg_array = new String[]{
            "등록지"," 집" ,"회사"
    };

    /**
     * Labels for any CType other than 0. The icon arrays below are indexed in step with these
     * positions.
     */
    private String[] m_str_reg_array_2 = new String[]{
            "등록지","업소"," 집"
    };

    /**
     * Normal icons for CType 0, aligned with m_str_reg_array. Position 0 holds 0 instead of a
     * drawable id.
     */
    private Integer[] m_img_reg_array_def = new Integer[]{
            0, R.drawable.ic_home, R.drawable.ic_company
    };

    /**
     * Pressed icons for CType 0. onLocRegData reads them with index - 1 after shifting the index,
     * so spinner position 1 shows ic_home_press and position 2 shows ic_company_press.
     */
    private Integer[] m_img_reg_array_sel = new Integer[]{
            0, R.drawable.ic_home_press, R.drawable.ic_company_press

    };

    /**
     * Normal icons for CType values other than 0, aligned with m_str_reg_array_2.
     */
    private Integer[] m_img_reg_array_def_2 = new Integer[]{
            0, R.drawable.ic_busi, R.drawable.ic_home
    };

    /**
     * Pressed icons for CType values other than 0. onLocRegData indexes them directly with the
     * spinner position, 1 or 2.
     */
    private Integer[] m_img_reg_array_sel_2 = new Integer[]{
            0, R.drawable.ic_busi_press, R.drawable.ic_home_press

    };

    /**
     * Departure widgets: the current-location button and its icon, the registered-place spinner
     * with its adapter, and the history button whose icon marks which source set the point.
     */
    private LinearLayout m_lay_dpt_my_locate = null; //현위치
    private ImageView m_iv_dpt_my_locate = null;
    private Spinner m_sp_dpt_reg_addr = null; //자주주소
    private SpinnerAdapter m_adapter_dpt_reg = null;
    private LinearLayout m_lay_dpt_reg_history = null; //최근주소
    private ImageView m_iv_dpt_reg_history = null;

    /**
     * Arrival counterparts of the departure widgets, driven through the m_arv fields in the same
     * way.
     */
    private LinearLayout m_lay_arv_my_locate = null; //현위치
    private ImageView m_iv_arv_my_locate = null;
    private Spinner m_sp_arv_reg_addr = null; //자주주소
    private SpinnerAdapter m_adapter_arv_reg = null;
    private LinearLayout m_lay_arv_reg_history = null; //최근주소
    private ImageView m_iv_arv_reg_history = null;

    private TextView m_tv_order_cost = null; //요금
    /**
     * Typed as TextView, although onInit casts the layout views to EditText. Only getText and
     * setText are used on them.
     */
    private TextView m_et_dpt_memo = null;
    private TextView m_tv_arv_memo = null;
    private TextView m_tv_rider_count = null;
    private TextView m_et_order_phone = null;
    private TextView m_et_order_memo = null;

    private Button m_btn_order_res = null;
    private Button m_btn_order_stop_ok = null;
    private Button m_btn_order_stop_no = null;
    private TextView m_tv_order_distance = null;
    private CheckBox m_chk_manual = null;
    private Spinner m_sp_order_gender = null;
    /**
     * Fare in won that is sent with the order and passed to the cost dialogs. It comes from the
     * fee response or from the login defaults nCost and nCostTong.
     */
    private int m_n_cost = 0;
    /**
     * True while the departure follows the device location. Location events rewrite the departure
     * only while this holds, and a map, history or registered choice clears it.
     */
    private boolean m_is_dpt_choice = true;

    /**
     * Departure data. The address is shown and sent as SMemo, the keyword is saved in the local
     * history, and depths 1 to 3 feed the fee request and the regional fare defaults.
     */
    private String m_dpt_address = "";
    private String m_dpt_keyword = "";
    private String m_dpt_depth1 = "";
    private String m_dpt_depth2 = "";
    private String m_dpt_depth3 = "";

    private String m_arv_address = "";
    private String m_arv_keyword = "";
    private String m_arv_depth1 = "";
    private String m_arv_depth2 = "";
    private String m_arv_depth3 = "";
    private String m_str_distance = "";

    /**
     * Coordinates in degrees. The validity checks in this class treat a value of zero or less on
     * either component as an unset point.
     */
    private double m_dpt_lat = 0;
    private double m_dpt_lon = 0;
    private double m_arv_lat = 0;
    private double m_arv_lon = 0;
    private int m_distance = 0;
    /**
     * Mileage used by the pending order when the coupon type is 1, otherwise 0. It is subtracted
     * from MileagePoint on success and reset after every order response.
     */
    private int m_n_cupon_money = 0;

    private boolean m_is_res_update = false; //예약시간
    /**
     * Set when the arrival comes from the map or history screen. If the arrival spinner was on
     * position 1 or 2, the setSelection(0) in onArvClear later reports position 0 to the listener.
     * This flag makes that call keep the new point instead of clearing it, and the listener resets
     * the flag there.
     */
    private boolean hasMapOrHistoryLatLng;
    /**
     * Reservation time text from the reservation dialog, sent as _Date0. An empty string means no
     * reservation.
     */
    private String m_str_res = "";
    /**
     * Reservation hour passed to both cost dialogs, 0 without a reservation.
     */
    private int m_n_res_hour = 0;
    /**
     * One-shot flag. When it is 1, the next departure onUpdateAddress keeps the current departure
     * text and depths instead of copying the device address, then resets the flag to 0.
     */
    private int m_n_addr_chk = 0;

    /**
     * Becomes 1 after a departure comes from history. It stops spinner position 0 from refetching
     * the current location and makes onOrderRequest compare the departure with the device
     * location.
     */
    private int m_n_check_locate = 0;

    /**
     * Stopover choice sent as bWayPoint, toggled by the two stop buttons.
     */
    private boolean m_bWayPoint = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setBaseCommonListener(this, m_data_mgr.m_obj_login.AppName, false);
        // Binds views and listeners, and may preselect registered places, before the pending-wait
        // check below.
        onInit();

        // The app manager's wait flag is consumed once here. When orders and push entries both
        // exist, a wait dialog opens for each push entry. Each iteration overwrites m_wait_order,
        // so it ends up holding the last entry's OrderID.
        if(m_app_mgr.m_is_wait==true) {
            m_app_mgr.m_is_wait = false;
            if (m_data_mgr.m_obj_order_list.getList().size() > 0 && m_data_mgr.m_obj_push_list.getList().size() > 0) {
                for (int i=0; i < m_data_mgr.m_obj_push_list.getList().size(); i++) {
                    m_app_mgr.m_wait_order = m_data_mgr.m_obj_push_list.getList().get(i).OrderID;
                    // bUseCostAdd above 0 selects DialogWait2, otherwise DialogWait. Both use
                    // request code 99, which onActivityResult does not handle.
                    if(m_data_mgr.m_obj_login.bUseCostAdd>0) {
                        Intent intent1 = new Intent(this, DialogWait2.class);
                        startActivityForResult(intent1, 99);
                    }else{
                        Intent intent1 = new Intent(this, DialogWait.class);
                        startActivityForResult(intent1, 99);
                    }

                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The device departure is fetched only while no start location has been taken and the user
        // has not picked another departure.
        if(m_app_mgr.m_is_start_location == false && m_is_dpt_choice == true) {
            onDptLocateGet();
        }

        /** 예약접수시간 맞췄으면 */
        if (m_is_res_update == true) {
            m_is_res_update = false;
        }

        // Each resume asks for this customer's pending evaluations. A non-empty list sends the
        // user to ActivityEvaluate in onReceiveEvent.
        mHttp.send(Procedure.ie_NewApp_OrderEvaluateGet2, false, "_CoID=" + m_data_mgr.m_obj_login.CoID, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID, "_Date=" + 0);

    }

    /** 초기 설정
     *
     */
    private void onInit() {

        // These casts must match the view classes in activity_order, or they throw at startup.
        m_lay_dpt_my_locate = (LinearLayout) findViewById(R.id.lay_dpt_my_locate);
        m_iv_dpt_my_locate = (ImageView) findViewById(R.id.iv_dpt_my_locate);
        m_sp_dpt_reg_addr = (Spinner) findViewById(R.id.sp_dpt_reg_addr);
        m_lay_dpt_reg_history = (LinearLayout) findViewById(R.id.lay_dpt_reg_history);
        m_iv_dpt_reg_history = (ImageView) findViewById(R.id.iv_dpt_reg_history);

        m_lay_arv_my_locate = (LinearLayout) findViewById(R.id.lay_arv_my_locate);
        m_iv_arv_my_locate = (ImageView) findViewById(R.id.iv_arv_my_locate);
        m_sp_arv_reg_addr = (Spinner) findViewById(R.id.sp_arv_reg_addr);
        m_lay_arv_reg_history = (LinearLayout) findViewById(R.id.lay_arv_reg_history);
        m_iv_arv_reg_history = (ImageView) findViewById(R.id.iv_arv_reg_history);

        m_tv_order_cost = (TextView) findViewById(R.id.tv_order_cost);
        m_et_dpt_memo = (EditText) findViewById(R.id.et_dpt_memo);
        m_tv_arv_memo = (TextView) findViewById(R.id.tv_arv_memo);
        m_tv_rider_count = (TextView) findViewById(R.id.tv_rider_count);
        m_btn_order_res = (Button) findViewById(R.id.btn_order_res);

        m_btn_order_stop_ok = (Button) findViewById(R.id.btn_order_stop_ok);
        m_btn_order_stop_no = (Button) findViewById(R.id.btn_order_stop_no);

        m_tv_order_distance = (TextView) findViewById(R.id.tv_order_distance);

        m_et_order_phone = (EditText) findViewById(R.id.et_order_phone);
        m_et_order_memo = (EditText) findViewById(R.id.et_order_memo);
        m_chk_manual = (CheckBox) findViewById(R.id.chk_manual);

        // Gender preference spinner. Its position, 0 to 2, is sent as _mantype for rider counts
        // and as RType with the order.
        m_sp_order_gender = (Spinner) findViewById(R.id.sp_order_gender);
        String[] items1 = new String[]{"상관없음", "남자", "여자"};
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.item_spinner, items1);
        m_sp_order_gender.setAdapter(adp1);
        m_sp_order_gender.setSelection(0);

        // Taps on these views reach onClick below. The reservation button gets its own listener
        // further down.
        m_btn_order_stop_ok.setOnClickListener(this);
        m_btn_order_stop_no.setOnClickListener(this);

        m_lay_dpt_reg_history.setOnClickListener(this);
        m_lay_arv_reg_history.setOnClickListener(this);
        m_lay_dpt_my_locate.setOnClickListener(this);
        m_lay_arv_my_locate.setOnClickListener(this);
        m_tv_arv_memo.setOnClickListener(this);

        findViewById(R.id.lay_dpt_map).setOnClickListener(this);
        findViewById(R.id.lay_arv_map).setOnClickListener(this);
        findViewById(R.id.btn_order_ok).setOnClickListener(this);


        // CType 0 uses the home/company lists, and any other value uses the business/home lists.
        // Each side gets its own adapter over the same arrays.
        if (m_data_mgr.m_obj_login.CType == 0) {
            m_adapter_dpt_reg = new SpinnerAdapter(this, R.layout.spinner_reg_item, m_str_reg_array, m_img_reg_array_def);
            m_adapter_arv_reg = new SpinnerAdapter(this, R.layout.spinner_reg_item, m_str_reg_array, m_img_reg_array_def);
        } else {
            m_adapter_dpt_reg = new SpinnerAdapter(this, R.layout.spinner_reg_item, m_str_reg_array_2, m_img_reg_array_def_2);
            m_adapter_arv_reg = new SpinnerAdapter(this, R.layout.spinner_reg_item, m_str_reg_array_2, m_img_reg_array_def_2);

        }


        m_sp_dpt_reg_addr.setAdapter(m_adapter_dpt_reg);
        m_sp_arv_reg_addr.setAdapter(m_adapter_arv_reg);



        m_sp_dpt_reg_addr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Position 0 means the current location unless the departure came from history
                // (m_n_check_locate 1). The setSelection(0) in onDptClear can also land here.
                // Positions 1 and 2 load a registered place.
                switch (index) {
                    case 0:
                        if(m_n_check_locate!=1) {
                            onDptLocateGet();
                        }
                        break;
                    case 1:
                    case 2:

                        onLocRegData(true, view, index);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


        m_sp_arv_reg_addr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Position 0 clears the arrival unless a map or history choice just set it. In
                // both cases the distance and fare are recomputed.
                switch (index) {
                    case 0:
                        if(hasMapOrHistoryLatLng == false) {
                            onArvClear();
                        } else {
                            hasMapOrHistoryLatLng = false;
                        }
                        onCheckPoint();
                        onSetCost();
                        break;
                    case 1:
                    case 2:
                        onLocRegData(false, view, index);
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stored per-slot flags: 1 preselects that slot on the departure spinner, and 2 preselects
        // it on the arrival spinner. CType 0 reads new1 and new2 for positions 1 and 2, while
        // other types read new0 and new1.
        int nFlagTmp = m_conf_mgr.get("reg_loc_flag_new0",0);
        int nFlagTmp2 = m_conf_mgr.get("reg_loc_flag_new1",0);
        int nFlagTmp3 = m_conf_mgr.get("reg_loc_flag_new2",0);


        if (m_data_mgr.m_obj_login.CType == 0) {

            if (nFlagTmp2 == 1) {
                // The follow flag is cleared before the selection so that onResume does not
                // replace the preselected departure with the device location.
                m_is_dpt_choice = false;
                m_sp_dpt_reg_addr.setSelection(1);
            } else if (nFlagTmp2 == 2) {
                m_sp_arv_reg_addr.setSelection(1);
            }

            // If both slots are flagged for the same side, the later setSelection wins and
            // position 2 is kept.
            if (nFlagTmp3 == 1) {
                m_is_dpt_choice = false;
                m_sp_dpt_reg_addr.setSelection(2);
            } else if (nFlagTmp3 == 2) {
                m_sp_arv_reg_addr.setSelection(2);
            }
        } else {
            /** Set 등록지 */

            if (nFlagTmp == 1) {
                m_is_dpt_choice = false;
                m_sp_dpt_reg_addr.setSelection(1);
            } else if (nFlagTmp == 2) {
                m_sp_arv_reg_addr.setSelection(1);
            }

            if (nFlagTmp2 == 1) {
                m_is_dpt_choice = false;
                m_sp_dpt_reg_addr.setSelection(2);
            } else if (nFlagTmp2 == 2) {
                m_sp_arv_reg_addr.setSelection(2);
            }
        }


        // Opens the reservation dialog. Its result returns as REQUEST_RES_TIME and is handled by
        // onRequestResTime.
        m_btn_order_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityOrder.this, DialogReservation.class);
                startActivityForResult(intent, REQUEST_RES_TIME);
            }
        });

        // When CType is 1 and slot 1 has no saved latitude, a reverse-geocode of the login's
        // XPos/YPos is requested. The PROC_LOCATION_SEARCH_DAUM_CAMERA reply stores the result as
        // registered slot 1.
        if (m_data_mgr.m_obj_login.CType == 1) {
            String strTmp = m_conf_mgr.get(getString(R.string.key_reg_lat_) + 1, "0");
            double tmpLat = Double.parseDouble(strTmp);

            if (tmpLat == 0) {
                onMapCameraMoveSearchDaum(Util.getLatitude(m_data_mgr.m_obj_login.YPos), Util.getLongitude(m_data_mgr.m_obj_login.XPos));
            }
        }

    }

    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {

        // Server responses and app events are dispatched by procedure. Anything not listed goes to
        // the base class.
        switch (procedure) {

            case EVENT_PUSH:

                // A push opens the wait screen only when that screen is not already current and
                // the stored push title equals the wait label.
                if (GetClassName().equals(getString(R.string.is_dialog_wait)) == false && m_conf_mgr.get(R.string.key_fcm_title, "0").equals(getString(R.string.label_push_wait)) == true) {
                    onWait();
                }
                break;

            // Both order-set procedures share one handler. This class sends only version 8.
            case ie_NewApp_Customer_OrderSet7:
            case ie_NewApp_Customer_OrderSet8:
                onRecvAppCustomerOrderSet(msg);
                break;

            case ie_App_Customer_RiderCnt:
                onRecvAppCustomerRiderCnt();
                break;

            // Reverse-geocode result. For CType 1 with slot 1 still empty, it saves the map
            // address and depths as slot 1 with the login's coordinates, and also updates the
            // shared region names.
            case PROC_LOCATION_SEARCH_DAUM_CAMERA:
                if (m_data_mgr.m_obj_login.CType == 1) {
                    String strTmp = m_conf_mgr.get(getString(R.string.key_reg_lat_) + 1, "0");
                    double tmpLat = Double.parseDouble(strTmp);
                    if (tmpLat == 0) {
                        m_conf_mgr.set(getString(R.string.key_reg_addr_) + 1, m_data_mgr.m_obj_map_address.GetFullname());
                        m_conf_mgr.set(getString(R.string.key_reg_lat_) + 1, Double.valueOf(Util.getLatitude(m_data_mgr.m_obj_login.YPos)));
                        m_conf_mgr.set(getString(R.string.key_reg_lon_) + 1, Double.valueOf(Util.getLongitude(m_data_mgr.m_obj_login.XPos)));
                        m_conf_mgr.set(getString(R.string.key_reg_depth1_) + 1, m_data_mgr.m_obj_map_address.GetDepth1());
                        m_conf_mgr.set(getString(R.string.key_reg_depth2_) + 1, m_data_mgr.m_obj_map_address.GetDepth2());
                        m_conf_mgr.set(getString(R.string.key_reg_depth3_) + 1, m_data_mgr.m_obj_map_address.GetDepth3());
                        m_data_mgr.m_region_1depth_name = m_data_mgr.m_obj_map_address.GetDepth1();
                        m_data_mgr.m_region_2depth_name = m_data_mgr.m_obj_map_address.GetDepth2();
                        m_data_mgr.m_region_3depth_name = m_data_mgr.m_obj_map_address.GetDepth3();
                    }
                }


                // The departure shows the device address only while it still follows the current
                // location.
                if(m_is_dpt_choice) {
                    onUpdateAddress(true);
                }

                break;

            case PROC_LOCATION_UPDATE:

                // A location fix updates only the departure coordinates. The address text is
                // refreshed when the geocode event arrives.
                if(m_is_dpt_choice) {
                    onUpdateLocation(true);
                }
                break;

            case ie_NewApp_FeeRequest2:
                onRecvAppCustomerFee(msg);
                break;

            case ie_NewApp_OrderListGet3:
                if (m_data_mgr.m_obj_order_list.getList().size() > 0 && m_data_mgr.m_obj_push_list.getList().size() > 0) {
                    if (GetClassName().equals(getString(R.string.is_dialog_wait)) == true) {

                    } else {
                        // Counts back from the end of the push list. With 5 entries and m_wait_cnt
                        // 2, entry 3 is used. A negative index, or the wait screen already
                        // showing, does nothing.
                        int wait_index = m_data_mgr.m_obj_push_list.getList().size() - m_app_mgr.m_wait_cnt;
                        if (wait_index < 0) {
                        } else {
                            m_app_mgr.m_wait_order = m_data_mgr.m_obj_push_list.getList().get(wait_index).OrderID;
                            if(m_data_mgr.m_obj_login.bUseCostAdd>0) {
                                Intent intent1 = new Intent(this, DialogWait2.class);
                                startActivityForResult(intent1, 99);
                            }else {
                                Intent intent1 = new Intent(this, DialogWait.class);
                                startActivityForResult(intent1, 99);
                            }
                        }
                    }
                }

                break;


            case ie_NewApp_OrderEvaluateGet2:
                // Any pending evaluation sends the user to ActivityEvaluate.
                if(m_data_mgr.m_obj_evaluate.getList().size() > 0){
                    m_app_mgr.onChangeNextActivity(ActivityEvaluate.class);
                }
                break;

            default:
                super.onReceiveEvent(msg, procedure);
                break;
        }

    }

    /** 주변 기사 수 처리
     *
     */
    private void onRecvAppCustomerRiderCnt() {

        // Reads only the first row of the rider-count list, so the list must hold at least one
        // row.
        int Run = m_data_mgr.m_obj_app_customer_rider_cnt.getList().get(0).RunRiderCnt;
        int Wait = m_data_mgr.m_obj_app_customer_rider_cnt.getList().get(0).WaitRiderCnt;
        if (Run + Wait == 0) {
            m_tv_rider_count.setText("");
            m_tv_rider_count.setVisibility(View.GONE);
        } else {
            String strTmp = "반경 : 2km\t대기 : " + Wait + " \t운행 : " + Run;
            m_tv_rider_count.setText(strTmp);
            m_tv_rider_count.setVisibility(View.VISIBLE);
        }

    }

    /** 출발지 설정
     *
     */
    private void onDptLocateGet() {

        // Clearing first resets the depths and the spinner. The follow flag then lets later
        // location events keep refreshing the departure, and the address step recomputes distance
        // and fare when a fix exists.
        onDptClear();
        m_is_dpt_choice = true;

        onUpdateLocation(true);
        onUpdateAddress(true);
    }

    /** 도착지 설정
     *
     */
    private void onArvLocateGet() {

        // Arrival version of the same steps. There is no follow flag, so later location events
        // never move the arrival.
        onArvClear();

        onUpdateLocation(false);
        onUpdateAddress(false);
    }

    /** 좌표 업데이트
     *
     * @param bDept : 출발
     */
    private void onUpdateLocation(boolean bDept) {
        // Without a device fix the coordinates keep their cleared value 0. onUpdateAddress then
        // shows the plain location icon and stops.
        if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
            if(bDept) {
                // Marks that a start location was taken, which stops onResume from fetching it
                // again.
                m_app_mgr.m_is_start_location = true;
                m_dpt_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
                m_dpt_lon = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
            }else{
                m_arv_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
                m_arv_lon = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
            }

        }
    }

    /** 주소 업데이트
     *
     * @param bDept : 출발
     */
    private void onUpdateAddress(boolean bDept) {

        if (bDept) {
            if (m_dpt_lat > 0 && m_dpt_lon > 0) {
                // The flag was set by a map departure away from the device or by a history pick.
                // It makes one location-driven update leave the chosen departure alone, then
                // reverts to 0.
                if (m_n_addr_chk == 1) {
                    m_n_addr_chk = 0;
                    /** 등록지를 사용하는 경우 무반응 처리 */
                } else {
                    m_dpt_depth1 = m_data_mgr.Locate.itemLocate.getDepth1();
                    m_dpt_depth2 = m_data_mgr.Locate.itemLocate.getDepth2();
                    m_dpt_depth3 = m_data_mgr.Locate.itemLocate.getDepth3();
                    m_iv_dpt_reg_history.setBackgroundResource(R.drawable.ic_accept);
                    m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located_press);
                    m_dpt_address = m_data_mgr.Locate.itemLocate.getText();
                    m_et_dpt_memo.setText(m_data_mgr.Locate.itemLocate.getText());
                    // Device-location departures use type 0, while registered and history choices
                    // set 1. m_dpt_type is later sent as _ArvType.
                    m_app_mgr.m_arv_type = 0;
                    m_n_check_locate = 0;
                    m_app_mgr.m_dpt_type = 0;
                }
            } else {
                m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located);
                return;
            }
        } else {
            if (m_arv_lat > 0 && m_arv_lon > 0) {
                m_arv_depth1 = m_data_mgr.Locate.itemLocate.getDepth1();
                m_arv_depth2 = m_data_mgr.Locate.itemLocate.getDepth2();
                m_arv_depth3 = m_data_mgr.Locate.itemLocate.getDepth3();
                m_iv_arv_reg_history.setBackgroundResource(R.drawable.ic_accept);
                m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located_press);
                m_arv_address = m_data_mgr.Locate.itemLocate.getText();
                m_tv_arv_memo.setText(m_data_mgr.Locate.itemLocate.getText());
            } else {
                m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located);
                return;
            }
        }

        // Reached only when the chosen side has coordinates. The early returns skip the distance
        // and fare refresh.
        this.onCheckPoint();
        this.onSetCost();
    }

    /** 출발지 초기화
     *
     */
    private void onDptClear() {
        // Address and keyword are kept; only the depths, coordinates and spinner are reset. The
        // spinner change can re-enter the departure listener.
        this.m_dpt_depth1 = "";
        this.m_dpt_depth2 = "";
        this.m_dpt_depth3 = "";
        this.m_dpt_lat = 0;
        this.m_dpt_lon = 0;

        m_sp_dpt_reg_addr.setSelection(0);
    }

    /** 도착지 초기화
     *
     */
    private void onArvClear() {
        // Resetting the arrival spinner can trigger its listener, which clears again unless
        // hasMapOrHistoryLatLng is set.
        this.m_arv_depth1 = "";
        this.m_arv_depth2 = "";
        this.m_arv_depth3 = "";
        this.m_arv_lat = 0;
        this.m_arv_lon = 0;

        m_sp_arv_reg_addr.setSelection(0);
    }

    /** 등록지 데이터 처리
     *
     * @param bDept : 출발
     * @param index : 등록지 인덱스
     */
    private void onLocRegData(boolean bDept, View view, int index) {
        double lat = 0, lon = 0;

        // CType 0 stores its places in slots 2 and 3, so positions 1 and 2 are shifted up by one;
        // other types use slots 1 and 2. Example: with CType 0, position 1 reads key_reg_lat_ with
        // 2 appended.
        if (m_data_mgr.m_obj_login.CType == 0) {
            index += 1;
        }

        // An unparsable stored value leaves lat or lon at 0, which the check below treats as no
        // saved place.
        try {
            lat = Double.parseDouble(m_conf_mgr.get(getString(R.string.key_reg_lat_) + index, "0"));
            lon = Double.parseDouble(m_conf_mgr.get(getString(R.string.key_reg_lon_) + index, "0"));
        } catch (Exception e) {

        }
        String memo = m_conf_mgr.get(getString(R.string.key_reg_addr_) + index, "");
        // Missing coordinates or an empty address show an alert and snap that spinner back to
        // position 0, which runs its position-0 logic.
        if (lat <= 0 || lon <= 0 || memo.equals("")) {
            m_app_mgr.onOpenAlert(this, "알림", "저장된 위치가 없습니다.", null);
            m_n_addr_chk = 0;
            if (bDept) {
                m_sp_dpt_reg_addr.setSelection(0);
            } else {
                m_sp_arv_reg_addr.setSelection(0);
            }
        } else {
            if (bDept) {
                m_iv_dpt_reg_history.setBackgroundResource(R.drawable.ic_accept);
                m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located);

                // A registered departure stops location events from overwriting it.
                m_is_dpt_choice = false;
                m_dpt_lat = lat;
                m_dpt_lon = lon;

                m_dpt_depth1 = m_conf_mgr.get(getString(R.string.key_reg_depth1_) + index, "");
                m_dpt_depth2 = m_conf_mgr.get(getString(R.string.key_reg_depth2_) + index, "");
                m_dpt_depth3 = m_conf_mgr.get(getString(R.string.key_reg_depth3_) + index, "");

                m_dpt_address = memo;
                // For CType 1, slot 1 is prefixed with the login's CName in brackets, both on
                // screen and in the address sent with the order. For example, CName A and address
                // X become '[A] X'.
                if (m_data_mgr.m_obj_login.CType == 1) {
                    if (index == 1) {
                        if (m_data_mgr.m_obj_login.CName.equals("") == false) {
                            m_et_dpt_memo.setText("[" + m_data_mgr.m_obj_login.CName + "] " + this.m_dpt_address);
                            this.m_dpt_address = "[" + m_data_mgr.m_obj_login.CName + "] " + this.m_dpt_address;
                        } else {
                            m_et_dpt_memo.setText(this.m_dpt_address);
                        }
                    } else {
                        m_et_dpt_memo.setText(this.m_dpt_address);
                    }
                } else {
                    m_et_dpt_memo.setText(this.m_dpt_address);
                }

                // Registered departures set type 1 for both m_dpt_type and m_arv_type.
                m_app_mgr.m_arv_type = 1;
                m_n_addr_chk = 0;
                m_n_check_locate = 0;
                m_app_mgr.m_dpt_type = 1;
            } else {
                m_iv_arv_reg_history.setBackgroundResource(R.drawable.ic_accept);
                m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located);

                m_arv_lat = lat;
                m_arv_lon = lon;

                m_arv_depth1 = m_conf_mgr.get(getString(R.string.key_reg_depth1_) + index, "");
                m_arv_depth2 = m_conf_mgr.get(getString(R.string.key_reg_depth2_) + index, "");
                m_arv_depth3 = m_conf_mgr.get(getString(R.string.key_reg_depth3_) + index, "");

                m_arv_address = memo;
                m_tv_arv_memo.setText(memo);
            }
            // The selected row's icon switches to its pressed image. CType 0 undoes the slot shift
            // with index - 1, and other types use the position as it is.
            ImageView iv = (ImageView) view.findViewById(R.id.sp_icon);
            if (m_data_mgr.m_obj_login.CType == 0) {
                iv.setImageResource(m_img_reg_array_sel[index - 1]);
            } else {
                iv.setImageResource(m_img_reg_array_sel_2[index]);
            }

            this.onCheckPoint();
            this.onSetCost();
        }
    }

    /** 요금 설정 처리
     *
     * @param msg : 리스폰스
     */
    private void onRecvAppCustomerFee(Message msg) {
        // A positive arg1 is the server fare in won, shown with grouping, so 12500 becomes
        // '12,500원'. Otherwise the login defaults are used, with the Tong values when departure
        // depth 2 is 거제시 or 통영시.
        if (msg.arg1 > 0){
            m_n_cost = msg.arg1;
            m_tv_order_cost.setText(String.format("%,d원", msg.arg1));
        }else{
            if(m_dpt_depth2.equals("거제시")||m_dpt_depth2.equals("통영시")){
                m_tv_order_cost.setText(m_data_mgr.m_obj_login.DefTongPay);
                m_n_cost = m_data_mgr.m_obj_login.nCostTong;
            }else {
                m_tv_order_cost.setText(m_data_mgr.m_obj_login.DefPay);
                m_n_cost = m_data_mgr.m_obj_login.nCost;
            }
        }

        // Each fee response leads to exactly one rider-count request.
        onSendRiderCnt();
    }

    /** 요금 설정
     *
     */
    private void onSetCost(){

        // Three cases. With no departure, the default fare is shown. With a departure but no
        // arrival, a regional default is shown and rider counts are requested. With both points, a
        // fee request is sent, and its reply reaches onRecvAppCustomerFee.
        if (m_dpt_lat <= 0 || m_dpt_lon <= 0) {
            m_tv_order_cost.setText(m_data_mgr.m_obj_login.DefPay);
            m_n_cost = m_data_mgr.m_obj_login.nCost;
        } else {
            if (m_arv_lat <= 0 || m_arv_lon <= 0) {

                if(m_dpt_depth2.equals("거제시")||m_dpt_depth2.equals("통영시")){
                    m_tv_order_cost.setText(m_data_mgr.m_obj_login.DefTongPay);
                    m_n_cost = m_data_mgr.m_obj_login.nCostTong;
                }else {
                    m_tv_order_cost.setText(m_data_mgr.m_obj_login.DefPay);
                    m_n_cost = m_data_mgr.m_obj_login.nCost;
                }

                onSendRiderCnt();
            } else {

                /** 3단계 주소를 공백 기준으로 3, 4단계로 나눈다 */
                String strTag1 = "";
                String strTag2 = "";
                // Depth 3 is split at spaces: '가 나' gives tag1 '가' and tag2 '나', and any third
                // part is dropped. With no space, index 1 throws, so the catch keeps the whole
                // depth as tag1 and tag2 stays empty.
                try {
                    strTag1 = m_dpt_depth3.split(" ")[0];
                    strTag2 = m_dpt_depth3.split(" ")[1];
                }catch(Exception e){
                    strTag1 = m_dpt_depth3;
                }

                String strTag3 = "";
                String strTag4 = "";
                try {
                    strTag3 = m_arv_depth3.split(" ")[0];
                    strTag4 = m_arv_depth3.split(" ")[1];
                }catch(Exception e){
                    strTag3 = m_arv_depth3;
                }

                // Coordinates pass through Util.getLongitude/getLatitude before sending. Departure
                // depths carry the S prefix and arrival depths the D prefix.
                m_http_mgr.send(Procedure.ie_NewApp_FeeRequest2, false, "_CoID=" + m_data_mgr.m_obj_login.CoID, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "_XPos=" + Util.getLongitude(m_dpt_lon), "_YPos=" + Util.getLatitude(m_dpt_lat), "_DXPos=" + Util.getLongitude(m_arv_lon), "_DYPos=" + Util.getLatitude(m_arv_lat),
                        "SRegion1Depth=" + m_dpt_depth1, "SRegion2Depth=" + m_dpt_depth2,"SRegion3Depth=" + strTag1, "SRegion4Depth=" + strTag2,
                        "DRegion1Depth=" + m_arv_depth1, "DRegion2Depth=" + m_arv_depth2,"DRegion3Depth=" + strTag3, "DRegion4Depth=" + strTag4);

            }
        }
    }

    /** 주변 기사수 확인
     *
     */
    private void onSendRiderCnt(){
        // The gender position and the manual checkbox (1 when checked) go with the departure
        // position in the count request.
        int nMan = m_sp_order_gender.getSelectedItemPosition();
        int nChk = 0;
        if (m_chk_manual.isChecked() == true)
            nChk = 1;

        mHttp.send(Procedure.ie_App_Customer_RiderCnt, false, "_customerid=" + m_data_mgr.m_obj_login.CustomerID, "_xpos=" + Util.getLongitude(m_dpt_lon), "_ypos=" + Util.getLatitude(m_dpt_lat),
                "_mantype=" + nMan, "_ismanual=" + nChk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled screens change nothing; only RESULT_OK results are processed below.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_ORDER_COST_TYPE: //차종변경
                // Cost-type dialog result: fare type, coupon type, coupon money and full-mileage
                // flag, each defaulting to 0, with no extra cost.
                int cpt = data.getIntExtra(getString(R.string.key_cost_type), 0);
                int cut = data.getIntExtra(getString(R.string.key_cupon_type), 0);
                int cum = data.getIntExtra(getString(R.string.key_cupon_money), 0);
                int fml = data.getIntExtra(getString(R.string.key_full_mile), 0);

                onOrderSet(cpt, cut, cum, 0, fml);
                break;
            case REQUEST_RES_TIME: //예약시간
                onRequestResTime(data);
                break;
            case REQ_ORDER_COST_ADD: //사용자 정보로 처리 >>추가정보 입력-차종, 쿠폰
                // Extra-cost dialog result: fare type is fixed at 0, and the added money becomes
                // the extra cost.
                int cut2 = data.getIntExtra(getString(R.string.key_cupon_type), 0);
                int cum2 = data.getIntExtra(getString(R.string.key_cupon_money), 0);
                int add = data.getIntExtra(getString(R.string.key_add_money), 0);
                int fml2 = data.getIntExtra(getString(R.string.key_full_mile), 0);

                onOrderSet(0, cut2, cum2, add, fml2);
                break;
            case REQ_ARV_ORDER_MAP: //도착지:원지점
                if (resultCode == RESULT_OK) {
                    // 직접 맵에서 설정했을 경우 true
                    hasMapOrHistoryLatLng = true;
                    // Clearing resets the spinner, and the flag set just above keeps the listener
                    // from wiping the values assigned next.
                    onArvClear();
                    // Map results supply depths through the shared region names, plus YPOS as
                    // latitude and XPOS as longitude.
                    m_arv_depth1 = m_data_mgr.m_region_1depth_name;
                    m_arv_depth2 = m_data_mgr.m_region_2depth_name;
                    m_arv_depth3 = m_data_mgr.m_region_3depth_name;
                    m_arv_address = data.getStringExtra("SMEMO");
                    m_arv_keyword = data.getStringExtra("KEYWORD");
                    m_tv_arv_memo.setText(m_arv_address);

                    m_arv_lat = data.getDoubleExtra("YPOS", 0);
                    m_arv_lon = data.getDoubleExtra("XPOS", 0);

                    m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located);
                    m_iv_arv_reg_history.setBackgroundResource(R.drawable.ic_accept);

                    onCheckPoint();
                    onSetCost();
                }
                break;

            case REQ_ARV_ORDER_HISTORY: //도착지:기록선택
                if (resultCode == RESULT_OK) {
                    // 기록에서 설정했을 경우 true
                    hasMapOrHistoryLatLng = true;
                    // History results carry every value in the Req extras.
                    onArvClear();
                    m_arv_address = data.getStringExtra("ReqMemo");
                    m_arv_keyword = data.getStringExtra("ReqKeyWord");
                    m_arv_depth1 = data.getStringExtra("ReqDepth1");
                    m_arv_depth2 = data.getStringExtra("ReqDepth2");
                    m_arv_depth3 = data.getStringExtra("ReqDepth3");
                    m_arv_lat = data.getDoubleExtra("ReqLat", 0);
                    m_arv_lon = data.getDoubleExtra("ReqLon", 0);
                    m_tv_arv_memo.setText(m_arv_address);

                    m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located);
                    // The pressed history icon marks a history choice; a map choice shows the
                    // normal icon.
                    m_iv_arv_reg_history.setBackgroundResource(R.drawable.ic_accept_press);

                    onCheckPoint();
                    onSetCost();
                }
                break;
            case REQ_DPT_ORDER_MAP: //출발지:원지점
                if (resultCode == RESULT_OK) {
                    // A map departure stops following the device location and takes its depths
                    // from the shared region names.
                    onDptClear();
                    m_is_dpt_choice = false;


                    m_dpt_depth1 = m_data_mgr.m_region_1depth_name;
                    m_dpt_depth2 = m_data_mgr.m_region_2depth_name;
                    m_dpt_depth3 = m_data_mgr.m_region_3depth_name;
                    m_dpt_address = data.getStringExtra("SMEMO");
                    m_dpt_keyword = data.getStringExtra("KEYWORD");
                    m_et_dpt_memo.setText(m_dpt_address);

                    m_dpt_lat = data.getDoubleExtra("YPOS", 0);
                    m_dpt_lon = data.getDoubleExtra("XPOS", 0);

                    // 선택한 위치를 현위치와 비교한다.
                    try {
                        // Exact equality with the device fix keeps the location icon pressed. Any
                        // other point sets m_n_addr_chk so the next location-driven update leaves
                        // it alone. With no fix, getLocation returns null and the chained call
                        // throws. The catch only shows a toast, and the departure is still set
                        // below.
                        if (m_dpt_lat == m_data_mgr.Locate.itemLocate.getLocation().getLatitude() && m_dpt_lon == m_data_mgr.Locate.itemLocate.getLocation().getLongitude()) {
                            m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located_press);
                        } else {
                            m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located);
                            this.m_n_addr_chk = 1;
                        }
                    } catch (NullPointerException e) {
                        m_app_mgr.onOpenToast(this, "현재위치를 갱신중입니다. 다시 시도해 주세요");
                    }
                    m_iv_dpt_reg_history.setBackgroundResource(R.drawable.ic_accept);
                    m_n_check_locate = 0;
                    this.onCheckPoint();
                    this.onSetCost();
                }
                break;
            case REQ_DPT_ORDER_HISTORY: //출발지:기록선택
                if (resultCode == RESULT_OK) {
                    // onDptLocateGet runs first, and the history values then overwrite the
                    // departure. The flag makes the address step inside that call skip the device
                    // text. Setting m_n_check_locate to 1 stops the spinner listener, fired by the
                    // clear, from fetching the location again.
                    this.m_n_addr_chk = 1;

                    // 기록선택일경우 현위치를 가져온다.
                    onDptLocateGet();
                    m_is_dpt_choice = false;
                    m_dpt_address = data.getStringExtra("ReqMemo");
                    m_dpt_keyword = data.getStringExtra("ReqKeyWord");
                    m_dpt_depth1 = data.getStringExtra("ReqDepth1");
                    m_dpt_depth2 = data.getStringExtra("ReqDepth2");
                    m_dpt_depth3 = data.getStringExtra("ReqDepth3");
                    m_dpt_lat = data.getDoubleExtra("ReqLat", 0);
                    m_dpt_lon = data.getDoubleExtra("ReqLon", 0);
                    m_et_dpt_memo.setText(m_dpt_address);

                    m_iv_dpt_my_locate.setBackgroundResource(R.drawable.ic_located);
                    m_iv_dpt_reg_history.setBackgroundResource(R.drawable.ic_accept_press);
                    m_app_mgr.m_arv_type = 1;
                    m_n_check_locate = 1;

                    this.onCheckPoint();
                    this.onSetCost();
                }
                break;
            default:
                return;
        }

        // Only handled request codes reach the base class; the default case returns before it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 예약시간 처리 응답
     *
     * @param data : 데이터
     */
    private void onRequestResTime(Intent data) {
        m_is_res_update = true;

        // The reservation flag lives in the app manager. When it is set, the time is shown on the
        // button and sent with the order; otherwise the label resets to 예약접수.
        m_app_mgr.m_is_reservation = data.getBooleanExtra(getString(R.string.key_res_bool), false);

        if (m_app_mgr.m_is_reservation) {
            m_str_res = data.getStringExtra(getString(R.string.key_res_time));
            m_n_res_hour = data.getIntExtra(getString(R.string.key_res_hour), 0);
            m_btn_order_res.setText(m_str_res);
        } else {
            m_str_res = "";
            m_n_res_hour = 0;
            m_btn_order_res.setText("예약접수");
        }
    }

    /** 콜 등록 완료 응답
     *
     * @param msg : 리스폰스
     */
    private void onRecvAppCustomerOrderSet(Message msg) {

        // The arrival is cleared after every order response, success or not, while the departure
        // stays for the next call.
        m_tv_arv_memo.setText("");
        m_arv_lat = 0;
        m_arv_lon = 0;
        m_iv_arv_my_locate.setBackgroundResource(R.drawable.ic_located);
        m_iv_arv_reg_history.setBackgroundResource(R.drawable.ic_accept);
        m_sp_arv_reg_addr.setSelection(0);

        String str_msg = (String) msg.obj;
        // arg1 of 1 means success: the call counter rises and the used mileage is taken off the
        // login's MileagePoint. Any other value shows the server message from obj.
        if (msg.arg1 == 1) {
            m_cur_call_count++;
            m_data_mgr.m_obj_login.MileagePoint = m_data_mgr.m_obj_login.MileagePoint - m_n_cupon_money;

            onCheckOrderCnt(msg);
        } else {
            m_app_mgr.onOpenAlert(this, "호출 결과", str_msg, null);
        }
        // The mileage amount is reset so it is never subtracted twice.
        m_n_cupon_money = 0;
    }

    /** 콜 등록 완료 후 응답 처리
     *
     * @param msg : 리스폰스
     */
    private void onCheckOrderCnt(Message msg) {

        String str_msg = "";
        // With several calls, total 3 after the second success reads '(2/3)콜 호출하였습니다'. Once
        // current equals total, it reports all 3. A single call gets the plain success text.
        if (m_total_call_count >= 2) {
            if (m_total_call_count == m_cur_call_count) {
                str_msg = "총 " + m_total_call_count + "콜 호출하였습니다\n※센터에서 연락 후 요금이 확정 됩니다";
            } else {
                str_msg = "(" + m_cur_call_count + "/" + m_total_call_count + ")콜 호출하였습니다\n접수 할 내용이 다를 경우 수정 후 호출하기 버튼을 눌러주세요";
            }
        } else {
            str_msg = "호출하였습니다\n※센터에서 연락 후 요금이 확정 됩니다";
        }

        m_app_mgr.onOpenAlert(this, "호출 성공", str_msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_app_mgr.m_dlg_def.dismiss();
                m_app_mgr.m_dlg_def = null;
                // Only after the last call are the reservation and counter reset and the tab
                // screen shown. Earlier calls leave the form open for editing.
                if (m_total_call_count == m_cur_call_count) {

                    // 초기화
                    ActivityOrder.this.m_str_res = "";
                    // 초기화
                    ActivityOrder.this.m_app_mgr.m_is_reservation = false;
                    m_cur_call_count = 0;
                    m_btn_order_res.setText("예약접수");
                    m_app_mgr.onChangeActivity(ActivityOrderTab.class);
                }

            }
        });

    }

    /** 콜 등록
     *
     */
    private void onOrderRequest() {

        // Each order attempt is counted as one call.
        m_total_call_count = 1;

        if (m_dpt_lat <= 0 || m_dpt_lon <= 0) {
            m_app_mgr.onOpenToast(this, "출발지를 입력해주세요");
        } else {

            // The arrival is required only when bUseCostAdd is above 0.
            if(m_data_mgr.m_obj_login.bUseCostAdd>0){
                if (m_arv_lat <= 0 || m_arv_lon <= 0) {
                    m_app_mgr.onOpenToast(this, "도착지를 입력해주세요");
                    return;
                }
            }

            // A departure that did not come from the current location is compared with the device
            // fix, when there is one. If the distance from Util.getDistance is over 300, the user
            // is asked which to use.
            if (m_sp_dpt_reg_addr.getSelectedItemPosition() == 0 && m_n_check_locate != 1 || m_data_mgr.Locate.itemLocate.getLocation() == null) {
                // Java binds && before ||, so this branch runs when position 0 is selected and
                // m_n_check_locate is not 1, or when there is no device fix.
                onReqOrder();
            } else {
                // Util.getDistance receives longitude before latitude for both points.
                double m_distance_locate = Util.getDistance(m_data_mgr.Locate.itemLocate.getLocation().getLongitude(), m_data_mgr.Locate.itemLocate.getLocation().getLatitude(),
                        m_dpt_lon, m_dpt_lat);
                if (m_distance_locate > 300) {
                    // The first listener keeps the chosen departure, sets m_arv_type to 1 and
                    // continues the order. The second switches back to the device location without
                    // ordering.
                    m_app_mgr.onOpenAlert(ActivityOrder.this, "위치변경", "현재위치와 오더위치가 다릅니다.\n현재위치 : " + m_data_mgr.Locate.itemLocate.getText() + "\n오더위치 : " + m_dpt_address + "\n변경하시겠습니까?",
                            "확인", "현위치로변경", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    m_app_mgr.m_dlg_def.dismiss();
                                    m_app_mgr.m_dlg_def = null;
                                    m_app_mgr.m_arv_type = 1;

                                    onReqOrder();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    m_app_mgr.m_dlg_def.dismiss();
                                    m_app_mgr.m_dlg_def = null;

                                    onDptLocateGet();

                                }
                            });
                } else {
                    onReqOrder();
                }
            }
        }

    }

    /** 콜 등록 요청
     *
     * @param Type : 요금 타입
     * @param Cupon : 쿠폰타입1.마일리지 2.쿠폰
     * @param CuponMoney : 쿠폰액
     * @param Cost : 추가요금
     * @param MileAll : 마일리지 전액 사용 여부*/
    private void onOrderSet(int Type, int Cupon, int CuponMoney, int Cost, int MileAll) {

        // Checked again because this runs from a dialog result, after the point may have changed.
        if (m_dpt_lat <= 0 || m_dpt_lon <= 0) {
            m_app_mgr.onOpenToast(this, getString(R.string.label_not_order_location));
        } else {
            // A device fix is required because its position is sent as NXPos/NYPos.
            if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                int latitude;
                int longitude;
                int darv_latitude = 0;
                int darv_longitude = 0;

                latitude = Util.getLatitude(m_dpt_lat);
                longitude = Util.getLongitude(m_dpt_lon);

                // An unset arrival is sent as 0 for DXPos and DYPos.
                if (m_arv_lat > 0) {
                    darv_latitude = Util.getLatitude(m_arv_lat);
                }
                if (m_arv_lon > 0) {
                    darv_longitude = Util.getLongitude(m_arv_lon);
                }

                int ngender = m_sp_order_gender.getSelectedItemPosition();
                int chkmanual = m_chk_manual.isChecked()?1:0;


                int nCost = m_n_cost;

                // Only coupon type 1 keeps the amount for subtraction after success; other types
                // send 0 as _CuponMoney.
                if (Cupon == 1) {
                    m_n_cupon_money = CuponMoney;
                } else {
                    m_n_cupon_money = 0;
                }
                // The phone text goes through Util.EncryptTelNum, and _ArvType carries m_dpt_type.
                // The reply comes back as ie_NewApp_Customer_OrderSet8.
                m_http_mgr.send(Procedure.ie_NewApp_Customer_OrderSet8, false, "CoID=" + m_data_mgr.m_obj_login.CoID,
                        "Phone=" + Util.EncryptTelNum(m_et_order_phone.getText().toString()), "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "SMemo=" + this.m_dpt_address, "DMemo=" + this.m_arv_address, "XPos=" + longitude,
                        "YPos=" + latitude, "CurCallCount=" + m_cur_call_count, "TotalCallCount=" + m_total_call_count, "SRemark=" + m_et_order_memo.getText().toString(),
                        "Manual=" + chkmanual, "RType=" + ngender, "OrderType=" + 0, "DXPos=" + darv_longitude, "DYPos=" + darv_latitude,
                        "_Cost=" + nCost,"_CostType=" + Type, "_CuponType=" + Cupon,"_CuponMoney=" + m_n_cupon_money, "_Date0=" + m_str_res, "_ArvType=" + m_app_mgr.m_dpt_type, "NXPos="+ (((m_dpt_lat > 0 && m_dpt_lon > 0)? Util.getLongitude(m_data_mgr.Locate.itemLocate.getLocation().getLongitude()) : 0)), "NYPos=" + (((m_dpt_lat > 0 && m_dpt_lon > 0)? Util.getLatitude(m_data_mgr.Locate.itemLocate.getLocation().getLatitude()) : 0)), "CostAdd="+Cost,"bWayPoint="+m_bWayPoint,"Distance="+m_distance,"bUseFullMile="+MileAll);

                // Both points are written to the local history right after sending, before the
                // server answers: nType 1 for the departure, 0 for the arrival.
                if (m_dpt_lat > 0 && m_dpt_lon > 0) {
                    onSaveRegiLocation(m_dpt_address, m_dpt_keyword, 1);

                }
                if (m_arv_lat > 0 && m_arv_lon > 0) {
                    onSaveRegiLocation(m_arv_address, m_arv_keyword, 0);
                }
            } else {
                m_app_mgr.onOpenToast(this, "위치 정보 수신 중\n잠시 후 다시 시도해주세요.");
            }
        }
    }

    /** 콜타입 선택 다이얼로그를 띄운다
     *
     */
    private void onReqOrder() {

        // bUseCostAdd 2 opens the extra-cost dialog with the distance text, fare and reservation
        // hour. Any other value opens the cost-type dialog. The results return as
        // REQ_ORDER_COST_ADD or REQ_ORDER_COST_TYPE.
        if (m_data_mgr.m_obj_login.bUseCostAdd == 2) {
            Intent intent = new Intent(this, DialogOrderCostAdd2.class);
            intent.putExtra(getString(R.string.key_distance), m_tv_order_distance.getText().toString());
            intent.putExtra(getString(R.string.key_order_cost), m_n_cost);
            intent.putExtra(getString(R.string.key_res_hour), m_n_res_hour);
            this.startActivityForResult(intent, REQ_ORDER_COST_ADD);
        }else{
            Intent intent = new Intent(this, DialogOrderCostType.class);
            intent.putExtra(getString(R.string.key_order_cost), m_n_cost);
            intent.putExtra(getString(R.string.key_res_hour), m_n_res_hour);
            this.startActivityForResult(intent, REQ_ORDER_COST_TYPE);
        }

    }

    /** 등록지 저장
     *
     * @param address : 겸색 주소
     * @param keyword : 검색 키워드
     * @param nType : 0:도착지 1:출발지 */
    private void onSaveRegiLocation(String address, String keyword, int nType) {

        double lat = 0;
        double lon = 0;
        String depth1 = "";
        String depth2 = "";
        String depth3 = "";

        // nType 0 selects the arrival fields and anything else the departure fields.
        if (nType == 0) { // 도착지
            lat = m_arv_lat;
            lon = m_arv_lon;

            depth1 = m_arv_depth1;
            depth2 = m_arv_depth2;
            depth3 = m_arv_depth3;
        } else { // 출발지
            lat = m_dpt_lat;
            lon = m_dpt_lon;

            depth1 = m_dpt_depth1;
            depth2 = m_dpt_depth2;
            depth3 = m_dpt_depth3;
        }
        // Coordinates are stored as strings built by concatenation, so 37.5 becomes "37.5".
        m_app_mgr.m_db_open_helper.insertColumn("" + lat, "" + lon, address, keyword, depth1, depth2, depth3, nType);

    }

    /** 웨이포인트 설정 여부 설정
     *
     * @param bWayPoint : 웨이포인트 여부*/
    public void onSetbWayPoint(boolean bWayPoint) {
        m_bWayPoint = bWayPoint;
    }

    /** 출발지 도착지 유효성 체크
     *
     */
    public void onCheckPoint(){
        // Returns unless both points are set. Identical points clear the distance label; otherwise
        // onSetDistance runs.
        if (m_dpt_lat <= 0 || m_dpt_lon <= 0) {
            return;
        }
        if (m_arv_lat <= 0 || m_arv_lon <= 0) {
            return;
        }
        if (m_arv_lat == m_dpt_lat && m_arv_lon == m_dpt_lon) {
            m_tv_order_distance.setText("");
        } else {
            onSetDistance();
        }
        return;
    }

    /** 거리 표시 초기화
     *
     */
    public void onSetDistance() {
        // Leaves the distance text empty. onReqOrder passes this label's text to the extra-cost
        // dialog.
        m_tv_order_distance.setText("");
    }


    /** 클릭 처리
     *
     * @param view : 클릭 뷰
     */
    @Override
    public void onClick(View view) {



        // Stopover on: this button takes the stopover color and the login's WayPointMsg is shown.
        if (view.getId() == R.id.btn_order_stop_ok) {
            onSetbWayPoint(true);
            m_btn_order_stop_ok.setBackgroundColor(getResources().getColor(R.color.stopover));
            m_btn_order_stop_no.setBackgroundColor(getResources().getColor(R.color.white));
            m_app_mgr.onOpenAlert(this, "알림", m_data_mgr.m_obj_login.WayPointMsg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_app_mgr.m_dlg_def.dismiss();
                    m_app_mgr.m_dlg_def = null;
                }
            });

        } else if(view.getId() == R.id.btn_order_stop_no) {
            m_btn_order_stop_ok.setBackgroundColor(getResources().getColor(R.color.white));
            m_btn_order_stop_no.setBackgroundColor(getResources().getColor(R.color.stopover));
            onSetbWayPoint(false);

        } else if (view.getId() == R.id.btn_order_ok) {
            onOrderRequest();
        }else if (view.getId() == R.id.lay_dpt_my_locate) {
            // Without a device fix, only a toast appears and the departure is left unchanged.
            if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                m_n_addr_chk = 0;
                onDptLocateGet();
                m_app_mgr.m_arv_type = 0;
                onCheckPoint();
            } else {
                m_app_mgr.onOpenToast(this, "현재 위치를 찾을 수 없습니다.");
            }
        }else if (view.getId() == R.id.lay_dpt_reg_history) {
            Intent intent1 = new Intent(this, ActivityRegiLocation.class);
            // IS_DPT is sent as 1 for the departure and 0 for the arrival.
            intent1.putExtra("IS_DPT", 1);
            startActivityForResult(intent1, REQ_DPT_ORDER_HISTORY);
        }else if (view.getId() == R.id.lay_dpt_map) {
            Intent intent1 = new Intent(this, ActivityMap.class);
            // The current text is passed as a search term when it is not empty, and set_dpt_map
            // marks a departure pick.
            if (!m_et_dpt_memo.getText().toString().equals("")) {
                intent1.putExtra(getString(R.string.key_map_search), m_et_dpt_memo.getText().toString());
            }
            intent1.putExtra("set_dpt_map", 1);
            startActivityForResult(intent1, REQ_DPT_ORDER_MAP);

        } else if (view.getId() == R.id.lay_arv_my_locate) {
            // Unlike the departure button there is no fix check, so without a fix the arrival
            // simply stays cleared.
            onArvLocateGet();
            onCheckPoint();
        } else if (view.getId() == R.id.lay_arv_reg_history) {
            Intent intent1 = new Intent(this, ActivityRegiLocation.class);
            intent1.putExtra("IS_DPT", 0);
            startActivityForResult(intent1, REQ_ARV_ORDER_HISTORY);
        } else if (view.getId() == R.id.tv_arv_memo || view.getId() == R.id.lay_arv_map) {
            Intent intent1 = new Intent(this, ActivityMap.class);
            if (!m_tv_arv_memo.getText().toString().equals("")) {
                intent1.putExtra(getString(R.string.key_map_search), m_tv_arv_memo.getText().toString());
            }
            startActivityForResult(intent1, REQ_ARV_ORDER_MAP);

        } else {
            super.onClick(view);
        }
    }

    /** 카카오 검색 처리
     *
     * @param XPOS : 위도
     * @param YPOS : 경도
     */
    private void onMapCameraMoveSearchDaum(double XPOS, double YPOS) {
        URL url = null;
        String serverURL = "";
        try {
            // The query's x takes the second argument and y takes the first. onInit passes
            // latitude first, so x gets the longitude. The reply arrives as
            // PROC_LOCATION_SEARCH_DAUM_CAMERA.
            serverURL = Util.getServerUrl(String.format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY", String.valueOf(YPOS), String.valueOf(XPOS)));
            url = new URL(serverURL);

            m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_DAUM_CAMERA, false, url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

}
