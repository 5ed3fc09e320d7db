/*
 * Shows the logged-in customer's current orders in a pull-to-refresh list and reacts to the server
 * replies about them. Each resume, pull or push event requests the full order list with
 * ie_NewApp_OrderListGet3. The reply comes back through onReceiveEvent, which rebuilds the adapter
 * from m_data_mgr.m_obj_order_list in onDrawList, and onDrawList then asks for pending
 * evaluations; a non-empty evaluation reply moves on to ActivityEvaluate. The inner adapter draws
 * each row from order_state, cost_type and coupon_type, and its row buttons send cancel or rush
 * requests or open the payment, cost-change and rider dialogs. Cancel and pay-set replies return
 * through onEventOrderMsg, which redraws only when arg1 is positive and always shows the server
 * message.
 */
package evnoNia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogListCostAdd;
import evnoNia.activity.dialog.DialogPaySet;
import evnoNia.activity.dialog.DialogRiderView;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objOrderList;

public class ActivityOrderStatus extends BaseActivity implements OnClickListener {
    /**
     * Adapter shared by init, which creates it, and onDrawList, which refills it from the data
     * manager on every list reply.
     */
    private ListItemAdapter m_acc_list_adapter;
    private ListView m_lv_acc_list;
    private TextView m_tv_empty;
    private SwipeRefreshLayout m_lay_sw;
    /**
     * Reset to 0 in init; nothing else in this class reads or changes it.
     */
    private int m_order_set_cnt = 0;
    /**
     * Reset in init and overwritten by onActivityResult with the OrderID returned from the mileage
     * request.
     */
    private int m_cur_sel_order_id = 0;
    private long m_accept_time = 0;
    /**
     * Request code that onActivityResult compares against; only results carrying this code are
     * read.
     */
    private final static int REQUEST_MILEAGE_USE = 0;


    /**
     * init must run after setContentView, because it looks up the list, empty view and refresh
     * layout by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);

        init();
    }

    /**
     * Registers this activity with m_app_mgr, then fetches the list again on every resume, so the
     * rows are current after returning from the payment, cost or rider dialogs.
     */
    @Override
    public void onResume() {
        super.onResume();

        m_app_mgr.setActivity(this);
        onSendAllOrderList();
        onWait();
    }

    /**
     * Binds the list to a fresh adapter, sets its empty view, and links pull-to-refresh to the
     * scroll position. It only wires views; no data is drawn until the list reply arrives.
     */
    public void init() {
        m_tv_empty = (TextView) findViewById(R.id.tv_empty);

        m_order_set_cnt = 0;
        m_cur_sel_order_id = 0;

        m_lv_acc_list = (ListView) findViewById(R.id.lv_acc_list);
        m_acc_list_adapter = new ListItemAdapter(this);
        m_lv_acc_list.setAdapter(m_acc_list_adapter);
        // tv_empty is shown whenever the adapter has no rows, for example when every order is
        // cancelled or has a cancel request pending.
        m_lv_acc_list.setEmptyView(m_tv_empty);

        m_lay_sw = (SwipeRefreshLayout) findViewById(R.id.lay_sw);
        m_lay_sw.setOnRefreshListener(rfLis);

        // 리스트 맨 위에 있을 때만 당겨서 새로고침 허용
        m_lv_acc_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Takes the top edge of the first visible child, or 0 when there are no children,
                // so refresh stays enabled on an empty list. If the list is scrolled so the first
                // child sits 12 px above the top, getTop gives -12 and the pull gesture is
                // disabled; it is enabled again only at 0 or more.
                int topRowVerticalPosition =
                        (m_lv_acc_list == null || m_lv_acc_list.getChildCount() == 0) ?
                                0 : m_lv_acc_list.getChildAt(0).getTop();
                m_lay_sw.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * The spinner is turned off right after the request is sent, because the reply arrives
     * asynchronously and redraws the list through onReceiveEvent.
     */
    private SwipeRefreshLayout.OnRefreshListener rfLis = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onSendAllOrderList();
            m_lay_sw.setRefreshing(false);
            onWait();
        }
    };

    /**
     * Turns milliseconds into zero-padded minutes and seconds. For example, 125000 ms gives sec
     * 125 and min 2, which becomes "02 : 05". Hours are dropped: 3725000 ms gives min 62, and 62 %
     * 60 = 2 also prints "02 : 05".
     */
    public String formatTime(long time) {
        long sec = time / 1000;
        long min = sec / 60;
        String Second = String.valueOf(sec % 60);
        String Minute = String.valueOf(min % 60);

        if (sec % 60 < 10) Second = "0" + sec % 60;
        if (min % 60 < 10) Minute = "0" + min % 60;

        return Minute + " : " + Second;
    }

    /**
     * Rebuilds the rows from the order list that the data manager already holds. It never fetches;
     * callers must have fresh data.
     */
    public void onDrawList() {
        m_acc_list_adapter.clear();

        for(objOrderList.Item _it : m_data_mgr.m_obj_order_list.getList())
        {
            if (_it.order_state == 7 || _it.m_is_del) // 취소된 오더와 취소 요청한 오더는 리스트에 그리지 않음
                continue;

            m_acc_list_adapter.add(_it);
        }

        m_acc_list_adapter.notifyDataSetChanged();
        // Requests the evaluation list with the same company and customer ids. The reply is
        // handled in the ie_NewApp_OrderEvaluateGet2 case, which can leave this screen.
        mHttp.send(Procedure.ie_NewApp_OrderEvaluateGet2,
                false,
                "_CoID=" + m_data_mgr.m_obj_login.CoID,
                "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "_Date=0");
    }

    /**
     * Dispatches server replies and push events by procedure. Each reply only changes the screen;
     * fetching again is left to the cases that call onSendAllOrderList.
     */
    @Override
    public void onReceiveEvent(Message _m, Procedure _proc) {
        switch (_proc) {
            case ie_NewApp_OrderListGet3: {
                onDrawList();
            }
            break;
            case ie_NewApp_OrderDel: {
                onEventOrderMsg(_m);
            }
            break;
            // The server message is always shown; the list is fetched again only when arg1 is
            // exactly 1.
            case ie_NewApp_CostTypeEdit2: {
                m_app_mgr.onOpenAlert(this, "알림", _m.obj.toString(), null);
                if( _m.arg1 == 1 )
                    onSendAllOrderList();
            }
            break;
            case ie_NewApp_Order_PaySet2: {
                onEventOrderMsg(_m);
            }
            break;
            case ie_App_Customer_OrderRush: {
                m_app_mgr.onOpenAlert(this, "알림", _m.obj.toString(), null);
            }
            break;
            // A push always fetches the list again. onWait is called only when GetClassName is not
            // the wait-dialog name and the stored FCM title equals label_push_wait.
            case EVENT_PUSH: {
                onSendAllOrderList();
                if (!GetClassName().equals(getString(R.string.is_dialog_wait))) {
                    if (m_conf_mgr.get(R.string.key_fcm_title, "0").equals(getString(R.string.label_push_wait))) {
                        onWait();
                    }
                }
            }
            break;
            case ie_NewApp_OrderEvaluateGet2: {
                // Any pending evaluation switches to ActivityEvaluate; an empty list keeps this
                // screen.
                if (m_data_mgr.m_obj_evaluate.getList().size() > 0) {
                    m_app_mgr.onChangeNextActivity(ActivityEvaluate.class);
                }
            }
            break;
            // Procedures not handled here fall through to BaseActivity.
            default:
                super.onReceiveEvent(_m, _proc);
                break;
        }
    }

    /**
     * Redraws from the data already held and does not fetch again. After a cancel, the locally set
     * m_is_del flag is enough to hide the row.
     */
    private void onEventOrderMsg(final Message _m) {
        if (_m.arg1 > 0) {
            onDrawList();
        }
        m_app_mgr.onOpenAlert(this, "알림", _m.obj.toString(), null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    /**
     * Asks for all orders of the logged-in company and customer with _Date=0. The reply is drawn
     * by the ie_NewApp_OrderListGet3 case.
     */
    private void onSendAllOrderList() {
        mHttp.send(Procedure.ie_NewApp_OrderListGet3,
                false,
                "_CoID=" + m_data_mgr.m_obj_login.CoID,
                "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "_Date=0");
    }

    /**
     * Only the mileage request with RESULT_OK is read, and OrderID defaults to 0 when the extra is
     * missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_MILEAGE_USE) // 마일리지 사용 결과 값 받기
        {
            if (resultCode == RESULT_OK) {
                m_cur_sel_order_id = data.getIntExtra("OrderID", 0);
            }
        }
    }

    /**
     * Tries to go back to ActivityHome; when onChangeActivity returns false, the app-exit prompt
     * is shown instead.
     */
    @Override
    public void onBackPressed() {
        if (!m_app_mgr.onChangeActivity(ActivityHome.class)) {
            AlertAppExit(this);
        }
    }

    /**
     * Draws one order row per item and wires its buttons. Rows are recycled, so each state branch
     * sets its views' visibility explicitly rather than relying on layout defaults.
     */
    public class ListItemAdapter extends MyArrayAdapter<objOrderList.Item> {
        LayoutInflater m_inflater;
        ActivityOrderStatus m_context;

        /**
         * The context must be an ActivityOrderStatus, because the cast here would throw for any
         * other context.
         */
        public ListItemAdapter(Context _ctx) {
            super(_ctx);
            m_context = (ActivityOrderStatus) _ctx;
            m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Uses the view-holder pattern: ids are looked up once when a row is inflated, and
         * recycled rows take their holder from the view tag. The later blocks run in order, and a
         * later one can override an earlier one, such as the app-order check hiding the cancel
         * button.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewItem holder;

            if (view == null) {
                view = m_inflater.inflate(R.layout.list_item_order, parent, false);
                holder = new ViewItem();
                holder.m_tv_acc_detail_saddr = (TextView) view.findViewById(R.id.tv_acc_depart_memo);
                holder.m_lay_order_state = (LinearLayout) view.findViewById(R.id.lay_order_state);
                holder.m_tv_acc_detail_daddr = (TextView) view.findViewById(R.id.tv_acc_arrive_memo);
                holder.m_tv_acc_detail_state = (TextView) view.findViewById(R.id.tv_item_acc_state);
                holder.m_tv_acc_detail_time = (TextView) view.findViewById(R.id.tv_acc_date_memo);
                holder.m_tv_acc_detail_fee = (TextView) view.findViewById(R.id.tv_acc_fee_memo);
                holder.m_tv_acc_del = (TextView) view.findViewById(R.id.tv_item_acc_order_del);
                holder.m_tv_item_acc_order_money = (TextView) view.findViewById(R.id.tv_item_acc_order_money);
                holder.m_tv_acc_detail_order_press = (TextView) view.findViewById(R.id.tv_acc_detail_order_press);
                holder.m_tv_order_cupon_type = (TextView) view.findViewById(R.id.tv_order_cupon_type);
                holder.m_btn_order_call_add = (Button) view.findViewById(R.id.btn_order_call_add);
                holder.m_tv_item_cost_type = (TextView) view.findViewById(R.id.tv_item_cost_type);
                holder.m_lay_order_menu = (LinearLayout) view.findViewById(R.id.lay_order_menu);
                holder.m_lay_order_rider = (LinearLayout) view.findViewById(R.id.lay_order_rider);
                holder.m_tv_order_rider = (TextView) view.findViewById(R.id.tv_order_rider);
                holder.m_btn_order_cupon_edit = (Button) view.findViewById(R.id.btn_order_cupon_edit);
                holder.m_btn_order_rider_detail = (Button) view.findViewById(R.id.btn_acc_rider_detail);
                holder.m_btn_order_cost_add = (Button) view.findViewById(R.id.btn_order_cost_add);

                view.setTag(holder);
            }
            else {
                holder = (ViewItem) view.getTag();
            }

            final objOrderList.Item item = this.getItem(position);

            holder.m_tv_acc_detail_order_press.setTag(position);
            // The cash-remainder line starts hidden and is shown again only in the mileage coupon
            // case.
            holder.m_tv_item_acc_order_money.setVisibility(View.GONE);

            holder.m_tv_acc_detail_saddr.setSelected(true);
            holder.m_tv_acc_detail_daddr.setSelected(true);
            // The fee is formatted with grouping, so 12000 becomes "12,000원".
            holder.m_tv_acc_detail_fee.setText(String.format("%,d원", item.fee_order));
            holder.m_tv_acc_detail_saddr.setText(item.depart_name);
            holder.m_tv_acc_detail_daddr.setText(item.arrive_name);
            holder.m_tv_acc_detail_time.setText(item.date_state2);
            if(item.rider_id > 0) // 배차된 기사 표시
                holder.m_tv_order_rider.setText(item.rider_num+"호 " + Util.getTelNum(item.rider_phone));

            // When cost change is enabled for the login, any change is appended to the fee text.
            // For example, fee 12000 with CostAdd -2000 gives "12,000원 - 2,000원(변경요금)"; a CostAdd
            // of 0 adds nothing.
            if( m_data_mgr.m_obj_login.bUseCostAdd > 0 ) {
                // 일반 오더 일 경우만 표시
                holder.m_btn_order_cost_add.setVisibility(item.cost_type == 0 ? View.VISIBLE : View.GONE);
                if( item.CostAdd > 0 )
                    holder.m_tv_acc_detail_fee.setText(holder.m_tv_acc_detail_fee.getText().toString() + String.format(" + %,d원(변경요금)", item.CostAdd ));
                if( item.CostAdd < 0 )
                    holder.m_tv_acc_detail_fee.setText(holder.m_tv_acc_detail_fee.getText().toString() + String.format(" - %,d원(변경요금)", -item.CostAdd ));
            }

            // States 0 and 2 show the rush button and the menu, and show cancel only once the
            // order has a server id. States 4 to 7 show the rider area. State 3 does not change
            // the background color.
            switch (item.order_state) {
                case 0:
                case 2:
                    holder.m_tv_acc_detail_state.setText("접수");
                    holder.m_tv_acc_detail_order_press.setVisibility(View.VISIBLE);
                    holder.m_lay_order_menu.setVisibility(View.VISIBLE);
                    holder.m_lay_order_rider.setVisibility(View.GONE);
                    if (item.order_id == 0)
                        holder.m_tv_acc_del.setVisibility(View.GONE);
                    else
                        holder.m_tv_acc_del.setVisibility(View.VISIBLE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;

                case 1:
                    holder.m_tv_acc_detail_state.setText("예약");
                    holder.m_tv_acc_del.setVisibility(View.VISIBLE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.VISIBLE);
                    holder.m_lay_order_rider.setVisibility(View.GONE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;

                case 3:
                    holder.m_tv_acc_detail_state.setText("접수");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.GONE);
                    break;

                case 4:
                    holder.m_tv_acc_detail_state.setText("기사 배차");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.VISIBLE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#3DB7CC")); //하늘색
                    break;

                case 5:
                    holder.m_tv_acc_detail_state.setText("대기");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.VISIBLE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;

                case 6:
                    holder.m_tv_acc_detail_state.setText("완료");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.VISIBLE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;

                case 7:
                    holder.m_tv_acc_detail_state.setText("취소");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.VISIBLE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;
                case 8: // 문의 상태
                    holder.m_tv_acc_detail_state.setText("문의");
                    holder.m_tv_acc_del.setVisibility(View.GONE);
                    holder.m_tv_acc_detail_order_press.setVisibility(View.GONE);
                    holder.m_lay_order_menu.setVisibility(View.GONE);
                    holder.m_lay_order_rider.setVisibility(View.GONE);
                    holder.m_lay_order_state.setBackgroundColor(Color.parseColor("#f8b551")); //조노랑색
                    break;
            }

            // 종류
            switch(item.cost_type){
                case 0:
                    holder.m_tv_item_cost_type.setVisibility(View.GONE);
                    holder.m_tv_item_cost_type.setText("");
                    break;
                case 1:
                    holder.m_tv_item_cost_type.setVisibility(View.VISIBLE);
                    holder.m_tv_item_cost_type.setText("급콜)");
                    break;
                case 2:
                    holder.m_tv_item_cost_type.setVisibility(View.VISIBLE);
                    holder.m_tv_item_cost_type.setText("특급콜)");
                    break;
            }

            // 앱 접수 오더 표시
            if (item.app_order_id != 0) {
                holder.m_tv_acc_detail_state.setText("[앱]" + holder.m_tv_acc_detail_state.getText());
            }
            else {
                holder.m_tv_acc_del.setVisibility(View.GONE);
            }

            // 쿠폰 사용 타입 - 0:현금 1:마일리지 2:신용 3:후불콜 4:카드
            switch (item.coupon_type) {
                case 0:
                    holder.m_tv_order_cupon_type.setText("현금");
                    break;

                case 1:
                    holder.m_tv_order_cupon_type.setText("마일리지\n" + item.coupon_money + "p");
                    int cupon_mile_money = 0;
                    cupon_mile_money = item.fee_order + item.CostAdd - item.coupon_money;
                    if( cupon_mile_money < 0 )
                        cupon_mile_money = 0;
                    holder.m_tv_item_acc_order_money.setText("현금 결제 : " + cupon_mile_money + "원  ");

                    // Only the exact string "True" forces the remainder to 0; "False" or any other
                    // value keeps the computed amount.
                    if( !item.bUseFullMile.equals("False") ) {
                        if( item.bUseFullMile.equals("True") )
                        {
                            holder.m_tv_item_acc_order_money.setText("현금 결제 : 0원  ");
                            holder.m_tv_order_cupon_type.setText("마일리지\n" + item.coupon_money + "p");
                        }
                    }

                    holder.m_tv_item_acc_order_money.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    holder.m_tv_order_cupon_type.setText("신용");
                    break;

                case 3:
                    holder.m_tv_order_cupon_type.setText("후불콜");
                    break;

                case 4:
                    holder.m_tv_order_cupon_type.setText("카드");
                    break;
            }

            // Clears the activity stack back to ActivityHome so a new order can be placed.
            holder.m_btn_order_call_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_app_mgr.onChangeClearActivity(ActivityHome.class);
                }
            });

            // The checks run in order: an order still without an id gets a wait notice, an order
            // already marked gets a duplicate notice, and states above 5 are ignored silently.
            // Only then is confirmation asked.
            holder.m_tv_acc_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.order_id == 0) {
                        m_app_mgr.onOpenAlert(m_context, "알림", "오더 설정 중 입니다. 잠시 후 다시 시도해주세요.", null);
                        return;
                    }

                    if (item.m_is_del) {
                        m_app_mgr.onOpenAlert(m_context, "알림", "이미 취소 요청한 오더입니다.", null);
                        return;
                    }

                    if (item.order_state > 5)
                        return;

                    // On confirm, the row is marked before the request is sent, so a redraw hides
                    // it. The data-list entry at the same index is marked only if its order_id
                    // matches, because adapter positions skip hidden orders. For example, with
                    // data [A cancelled, B], adapter position 0 is B while data index 0 is A, so
                    // the ids differ and nothing is marked there.
                    m_app_mgr.onOpenAlert(m_context, "알림", "취소 요청하시겠습니까?", "닫기", "요청", null, new OnClickListener() {
                        public void onClick(View view) {
                            m_app_mgr.m_dlg_def.dismiss();
                            m_app_mgr.m_dlg_def = null;
                            item.m_is_del = true;
                            if (m_data_mgr.m_obj_order_list.getList().size() > position && m_data_mgr.m_obj_order_list.getList().get(position).order_id == item.order_id)
                                m_data_mgr.m_obj_order_list.getList().get(position).m_is_del = true;
                            // The reply goes to onEventOrderMsg, which redraws when arg1 is
                            // positive.
                            m_http_mgr.send(Procedure.ie_NewApp_OrderDel, false,
                                    "_CoID=" + m_data_mgr.m_obj_login.CoID,
                                    "_OrderID=" + item.order_id);
                        }
                    });
                }
            });


            // 마일리지 / 카드 연결린트
            if( m_data_mgr.m_obj_login.bMileage || m_data_mgr.m_obj_login.bCard )
            {
                // Opens the payment dialog with the order id and the total fee, fee_order +
                // CostAdd. Clicks are ignored for states above 5.
                holder.m_btn_order_cupon_edit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (item.order_state > 5)
                            return;

                        // 결제 팝업 연결
                        Intent intent = new Intent(m_context, DialogPaySet.class);
                        intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_order_id), item.order_id);
                        intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_order_fee), item.fee_order + item.CostAdd);
                        m_context.startActivity(intent);
                    }
                });
            }

            // 독촉하기
            holder.m_tv_acc_detail_order_press.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button is also visible in state 0, but only state 2 with a positive
                    // order id opens the rush prompt. The reply is shown as an alert by the
                    // ie_App_Customer_OrderRush case.
                    if(item.order_id > 0 && item.order_state == 2) // 접수 중일 경우에만 눌러줌
                    {
                        m_app_mgr.onOpenAlert(m_context, "독촉하기", "독촉 하기 하시겠습니까?", "취소", "확인", null, new OnClickListener() {
                            public void onClick(View view) {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;

                                // 독촉 요청
                                m_http_mgr.send(Procedure.ie_App_Customer_OrderRush, false, "OrderID=" + item.order_id,
                                        "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);

                            }
                        });
                    }
                }
            });

            // 기사님 상세 정보 창 (운행 중일 겨우에만 활성화)
            if( item.order_state == 4 || item.order_state == 5 )
            {
                // The rider-detail button is shown only for states 4 and 5, the same states its
                // click handler accepts.
                holder.m_btn_order_rider_detail.setVisibility(View.VISIBLE);

            }
            else
            {
                holder.m_btn_order_rider_detail.setVisibility(View.GONE);
            }

            // 변경요금 처리
            holder.m_btn_order_cost_add.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes edit type 0 with the current change, order id, base fee, coupon
                    // points and full-mile string, so the dialog can work out the new total.
                    Intent intent = new Intent(m_context, DialogListCostAdd.class);
                    intent.putExtra("key_edit_type",0);
                    intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_add_money), item.CostAdd); // 추가 요금
                    intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_order_id), item.order_id); // 오더 아이디
                    intent.putExtra("key_fee", item.fee_order); // 현재 접수 요금
                    intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_cupon_money), item.coupon_money);
                    intent.putExtra(ActivityOrderStatus.this.getString(R.string.key_full_mile), item.bUseFullMile);
                    m_context.startActivity(intent);
                }
            });

            // 기사 디테일 창 변경
            holder.m_btn_order_rider_detail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The state is checked again on click, because the handler belongs to the item
                    // captured when the row was bound.
                    if( item.order_state == 4 || item.order_state == 5 )
                    {
                        Intent intent = new Intent(m_context, DialogRiderView.class);
                        intent.putExtra("KeyStrRPda", item.rider_phone); // 기사님 핸드폰 번호
                        intent.putExtra("KeyStrRDistance", item.RiderDistance); // 기사님의 거리
                        intent.putExtra("KeyStrRName", item.rider_num+"호"); // 기사 번호
                        intent.putExtra("KeyStrDpt", item.depart_name); // 출발지
                        intent.putExtra("KeyStrArv", item.arrive_name); // 도착지
                        m_context.startActivity(intent);
                    }
                }
            });

            return view;
        }

        /**
         * Parses year-month-day hour:minute text with the default locale and time zone, and
         * returns epoch milliseconds. A parse failure is only printed before getTime is called.
         */
        public long DateToMill(String dateStr) {
            Date date = null;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                date = formatter.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long dateMill = date.getTime();

            return dateMill;
        }

        /**
         * Holds the looked-up row views so that recycled rows skip findViewById; it is stored as
         * the row view's tag.
         */
        private class ViewItem {
            TextView m_tv_acc_detail_saddr;
            LinearLayout m_lay_order_state;
            TextView m_tv_acc_detail_daddr;
            TextView m_tv_acc_detail_order_press;
            TextView m_tv_acc_detail_state;
            TextView m_tv_acc_detail_time;
            TextView m_tv_acc_detail_fee;
            TextView m_tv_order_cupon_type;
            TextView m_tv_acc_del;
            TextView m_tv_order_rider;
            TextView m_tv_item_acc_order_money;
            TextView m_tv_item_cost_type;
            Button m_btn_order_call_add;
            Button m_btn_order_quick_1;
            Button m_btn_order_quick_2;
            Button m_btn_order_cupon_edit;
            Button m_btn_order_rider_detail;
            Button m_btn_order_cost_add;

            LinearLayout m_lay_order_menu;
            LinearLayout m_lay_order_rider;
        }
    }
}
