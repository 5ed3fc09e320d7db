/*
 * Main screen that wires the drawer and menu buttons to other activities and shows the customer's
 * mileage and card-registration state. Each onResume relabels the card button and requests fresh
 * mileage. If the user has just returned from card registration, it also requests the card info
 * once. When NoticeFlag is 0 or 2 and Mid matches the compared value, it shows a notice that can
 * start card update. Server answers arrive in onReceiveEvent, which updates the stored mileage or
 * the card label and passes every other procedure to the base class.
 */
package evnoNia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogRecommend;
import evnoNia.activity.http.Procedure;

public class ActivityHome extends BaseActivity {
    private DrawerLayout drawer;
    private TextView tv_mileage;
    private ImageView iv_main;
    private TextView tvCardAdd;
    /**
     * Set just before card registration starts and consumed by the next onResume, so the card info
     * is fetched exactly once after returning.
     */
    private boolean m_is_card_add = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setBaseCommonListener(this, "", true);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(tvCardAdd != null) {
            // An empty BillKey means no card is on file, so the button reads "register"; otherwise
            // it reads "change".
            tvCardAdd.setText(m_data_mgr.m_obj_login.BillKey.equals("") ? "카드등록" : "카드변경");
        }

        // The mileage answer is handled in onReceiveEvent, which refreshes the label.
        mHttp.send(Procedure.ie_NewApp_Mileage_Get, false, "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID);

        if(m_is_card_add) {
            // The flag is cleared before sending, so later resumes do not request the card info
            // again.
            m_is_card_add = false;
            onSendCardInfoGet();
        }

        if(m_data_mgr.m_obj_login.NoticeFlag == 2 && m_data_mgr.m_obj_login.Mid.equals("YOUR_MERCHANT_ID")) {
            // Setting NoticeFlag to 1 on the in-memory login object stops this notice from
            // reappearing on the next resume. Flag 2 offers only the change action; flag 0 also
            // offers a postpone button.
            m_data_mgr.m_obj_login.NoticeFlag = 1;

            m_app_mgr.onOpenAlert(this, "알림", m_data_mgr.m_obj_login.NoticeMsg, "변경하기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_app_mgr.m_dlg_def != null) {
                        m_app_mgr.m_dlg_def.dismiss();
                        m_app_mgr.m_dlg_def = null;
                    }

                    m_is_card_add = true;

                    // The card update is given the current time formatted as yyyyMMddHHmmss.
                    m_app_mgr.onCardUpdate(ActivityHome.this, Util.onGetDate("yyyyMMddHHmmss"), "");
                }
            });
        }
        else if(m_data_mgr.m_obj_login.NoticeFlag == 0 && m_data_mgr.m_obj_login.Mid.equals("YOUR_MERCHANT_ID")) {
            m_data_mgr.m_obj_login.NoticeFlag = 1;

            m_app_mgr.onOpenAlert(this, "알림", m_data_mgr.m_obj_login.NoticeMsg, "지금 변경하기",
                    "나중에하기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_app_mgr.m_dlg_def != null) {
                        m_app_mgr.m_dlg_def.dismiss();
                        m_app_mgr.m_dlg_def = null;
                    }

                    m_is_card_add = true;

                    m_app_mgr.onCardUpdate(ActivityHome.this, Util.onGetDate("yyyyMMddHHmmss"), "");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_app_mgr.m_dlg_def != null) {
                        m_app_mgr.m_dlg_def.dismiss();
                        m_app_mgr.m_dlg_def = null;
                    }

                    // The postpone button sends ie_NewApp_SetBillLate1 with the customer ID and
                    // does not start registration or set m_is_card_add.
                    m_http_mgr.send(Procedure.ie_NewApp_SetBillLate1
                            , false
                            , "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID
                    );
                }
            });

        }
    }

    private void initView() {
        tv_mileage = (TextView) findViewById(R.id.tv_mileage);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        iv_main = (ImageView) findViewById(R.id.iv_main);

        tvCardAdd = (TextView) findViewById(R.id.btn_register_card);

        setOnClickListener(findViewById(R.id.btn_drawer));
        setOnClickListener(findViewById(R.id.btn_mileage_use_list));
        setOnClickListener(findViewById(R.id.btn_order));
        setOnClickListener(findViewById(R.id.btn_flower));
        setOnClickListener(findViewById(R.id.btn_ordered_list));
        setOnClickListener(findViewById(R.id.btn_register_card));
        setOnClickListener(findViewById(R.id.btn_recommend));
        setOnClickListener(findViewById(R.id.btn_notice));
        setOnClickListener(findViewById(R.id.btn_withdraw));

        fetchMainImage();

        showMileagePoint();
    }

    private void showMileagePoint() {
        // The pattern groups digits by thousands, e.g. 1234567 is shown as "1,234,567".
        DecimalFormat format = new DecimalFormat("###,###,###");
        tv_mileage.setText(format.format(m_data_mgr.m_obj_login.MileagePoint));
    }


    private void setOnClickListener(View button_order) {
        button_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs for every view before the branch that matches its ID.
        super.onClick(v);
        if (v.getId() == R.id.btn_drawer) {
            drawer.openDrawer(Gravity.LEFT);
        } else if (v.getId() == R.id.btn_mileage_use_list) {
            m_app_mgr.onChangeActivity(ActivityMileageCheck.class);
        } else if (v.getId() == R.id.btn_order) {
            m_app_mgr.onChangeActivity(ActivityOrder.class);
        } else if (v.getId() == R.id.btn_flower) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_data_mgr.m_obj_login.AppFlowerUri)));
        } else if (v.getId() == R.id.btn_ordered_list) {
            m_app_mgr.onChangeActivity(ActivityOrderTab.class);
        } else if (v.getId() == R.id.btn_register_card) {

            // With a card already on file, registration starts only after the user confirms in the
            // change dialog.
            if (!m_data_mgr.m_obj_login.BillKey.equals("")) {
                m_app_mgr.onOpenAlert(this, "카드 변경", "카드 변경 페이지로 이동합니다.\n카드 변경시 기존에 등록한 카드정보는 사라지고 새로운 카드로 등록됩니다.", "취소", "변경", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_app_mgr.m_dlg_def.dismiss();
                        m_app_mgr.m_dlg_def = null;

                        m_is_card_add = true;

                        addCard();
                    }
                });
            } else {
                m_is_card_add = true;
                addCard();
            }
        } else if (v.getId() == R.id.btn_recommend) {
            startActivity(new Intent(this, DialogRecommend.class));
        } else if (v.getId() == R.id.btn_notice) {
            m_app_mgr.onChangeActivity(ActivityNotice.class);
        } else if (v.getId() == R.id.btn_withdraw) {
            m_app_mgr.onChangeActivity(ActivityMileageOutRequest.class);
        }
    }

    // Loads the main image without storing it in the disk cache.
    private void fetchMainImage() {
        Picasso.with(this)
                .load(Util.getServerUrl("http://203.0.113.10:8010/upload_img/customer_main_img/baro.png"))
                .networkPolicy(NetworkPolicy.NO_STORE)
                .into(iv_main);
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {
        switch (procedure) {
            // The mileage answer updates the label; other procedures go on to the base class.
            case ie_NewApp_Mileage_Get:
                // The mileage arrives in msg.arg1 and is stored back on the login object, so
                // showMileagePoint and later screens read the new value.
                m_data_mgr.m_obj_login.MileagePoint = msg.arg1;
                showMileagePoint();
                break;
            case ie_NewApp_GetCardInfo :
                if(tvCardAdd != null) {
                    // The label is recomputed from the current BillKey, then onRefreshSlide is
                    // called.
                    tvCardAdd.setText(m_data_mgr.m_obj_login.BillKey.equals("") ? "카드등록" : "카드변경");
                }
                onRefreshSlide();
                break;
            default:
                super.onReceiveEvent(msg, procedure);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call the base handler; AlertAppExit handles it instead.
        AlertAppExit(this);
    }

    @Override
    protected void onDestroy() {
        // Any progress indicator is hidden before the activity is torn down.
        onHideProgress();
        super.onDestroy();
    }
}
