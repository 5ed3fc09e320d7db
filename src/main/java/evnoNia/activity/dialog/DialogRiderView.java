/*
 * Shows a rider's distance, departure, arrival, name and photo, all taken from intent extras, and
 * lets the user call the rider. The KeyStrRPda string is the one value it requires. It is the
 * photo's file name and the number passed to the app manager's onActionCall. The activity finishes
 * at once when there is no intent or that extra is missing. The close button only finishes.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.common.Util;

public class DialogRiderView extends BaseActivity {

    private TextView m_tv_rider_distance = null;
    private ImageView m_iv_dlg_rider = null;
    private TextView m_tv_rider_arv = null;
    private TextView m_tv_rider_dpt = null;
    private TextView m_tv_rider_rname = null;

    private String m_str_hp = "";
    private String m_str_rname = "";
    private String m_str_arv = "";
    private String m_str_dpt = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rider_view);
        onInit();
    }


    private void onInit() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        m_str_hp = intent.getStringExtra("KeyStrRPda");
        String rdis = intent.getStringExtra("KeyStrRDistance");
        m_str_arv = intent.getStringExtra("KeyStrArv");
        m_str_dpt = intent.getStringExtra("KeyStrDpt");
        m_str_rname = intent.getStringExtra("KeyStrRName");

        // Only this extra is checked, because the photo and the call both depend on it; the other
        // four extras go to the labels unchecked.
        if (m_str_hp == null) {
            finish();
            return;
        }

        m_tv_rider_distance = (TextView) findViewById(R.id.tv_dlg_rider_distance);

        m_iv_dlg_rider = (ImageView) findViewById(R.id.iv_dlg_rider);

        m_tv_rider_dpt = (TextView) findViewById(R.id.tv_dlg_rider_dpt);
        m_tv_rider_arv = (TextView) findViewById(R.id.tv_dlg_rider_arv);
        m_tv_rider_rname = (TextView) findViewById(R.id.tv_dlg_rider_name);

        m_tv_rider_distance.setText(rdis);

        m_tv_rider_dpt.setText(m_str_dpt);
        m_tv_rider_arv.setText(m_str_arv);
        m_tv_rider_rname.setText(m_str_rname);


        // The KeyStrRPda value becomes the jpg file name, and the whole URL is passed through
        // Util.getServerUrl before loading.
        String url = Util.getServerUrl(String.format("http://203.0.113.10:8010/rider/img/%s.jpg", m_str_hp));

        // Picasso loads the image asynchronously and puts img_rider in place when the download or
        // decode fails.
        Picasso.with(this)
                .load(url)
                .error(R.drawable.img_rider)
                .into(m_iv_dlg_rider);

        findViewById(R.id.btn_dlg_rider_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        findViewById(R.id.btn_dlg_rider_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The call goes through the app manager using the same KeyStrRPda string that
                // named the photo.
                m_app_mgr.onActionCall(m_str_hp);
            }
        });
    }
}
