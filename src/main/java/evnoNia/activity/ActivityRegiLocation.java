/*
 * Shows the saved favorite locations for one direction in a list, chosen by the IS_DPT intent
 * extra, and lets the user pick or delete one. onCreate reads the extra and wires the list, and
 * initAdapter refills the adapter from the database helper's getItems. Tapping a row opens a
 * dialog: Delete removes that row by its id and reloads the list, while Confirm copies the row's
 * address, keyword, coordinates and three depth fields into the selection fields and returns them
 * to the caller through setResult before finishing. The OK text view closes the screen without
 * setting a result.
 */
package evnoNia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Vector;

import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.obj.objFavoritesLocation;

public class ActivityRegiLocation extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView m_lv_regi_location;
    private TextView m_tv_empty;

    private TextView m_tv_ok;

    private ListItemAdapter m_list_adapter;

    public static final int REQUEST_ACTIVITY_REGI_LOCATION_DEPART = 1000 ;
    public static final int REQUEST_ACTIVITY_REGI_LOCATION_ARRIVE = 1001 ;

    /**
     * Selection fields are filled only by onSetLocation and read by onLocSetResult; they hold
     * empty strings and 0 until a row is confirmed.
     */
    private String m_selected_address = "" ;
    private String m_selected_keyword = "" ;
    private String m_selected_depth1 = "" ;
    private String m_selected_depth2 = "" ;
    private String m_selected_depth3 = "" ;

    private double m_selected_lat = 0 ;
    private double m_selected_lng = 0 ;

    private Context mContext = this;
    /**
     * Direction flag from the IS_DPT extra; it is passed to getItems to choose which favorites
     * load, and a value of 1 also makes onSetLocation set the app manager's m_dpt_type to 2.
     */
    private int IS_DPT = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regi_location);
        setBaseCommonListener(this, "등록 지점", false);

        // getExtras() must be non-null here, so the caller has to start this screen with an extras
        // bundle; getInt gives 0 if that bundle lacks IS_DPT.
        IS_DPT = getIntent().getExtras().getInt("IS_DPT");

        init();
    }

    private void init()
    {
        initControl();
    }

    private void initControl()
    {
        m_tv_empty = findViewById(R.id.tv_empty);

        m_list_adapter =  new ListItemAdapter(this);

        m_lv_regi_location =  findViewById(R.id.lv_regi_location);

        m_lv_regi_location.setAdapter(m_list_adapter);
        // The empty view replaces the list whenever the adapter has no rows, for example after the
        // last favorite is deleted.
        m_lv_regi_location.setEmptyView(m_tv_empty);
        m_lv_regi_location.setOnItemClickListener(this);

        m_tv_ok = findViewById(R.id.tv_ok);
        m_tv_ok.setOnClickListener(this);

        initAdapter();
    }

    private void initAdapter()
    {
        // Clearing first keeps rows from being added twice when this runs again after a delete.
        m_list_adapter.clear();

        Vector<objFavoritesLocation> temp = m_app_mgr.m_db_open_helper.getItems(IS_DPT);
        for (objFavoritesLocation item : temp)
            m_list_adapter.add(item);

        m_list_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_ok)
        {
            finish();
        }else{
            // Any other click goes to the base class, which registered the common listener in
            // onCreate.
            super.onClick(v);
        }
    }

    private void onLocSetResult()
    {
        Intent intent = new Intent();

        // These keys are what the caller reads back; ReqMemo carries the address and ReqLon the
        // longitude.
        intent.putExtra("ReqMemo", m_selected_address);
        intent.putExtra("ReqKeyWord", m_selected_keyword);

        intent.putExtra("ReqDepth1", m_selected_depth1);
        intent.putExtra("ReqDepth2", m_selected_depth2);
        intent.putExtra("ReqDepth3", m_selected_depth3);

        intent.putExtra("ReqLat", m_selected_lat);
        intent.putExtra("ReqLon", m_selected_lng);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        onSetLocationProcess(position);
    }

    private void onSetLocationProcess(int position)
    {
        // Final copy so the anonymous dialog listeners can capture the tapped row's position.
        final int X_POS = position ;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(m_list_adapter.getItem(X_POS).m_favorites_address);
        alert.setMessage("해당 지점으로 위치를 등록 하시겠습니까?");

        alert.setNegativeButton("취소", null);
        alert.setNeutralButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onDeleteItem(X_POS);
            }
        });

        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                onSetLocation(X_POS);
            }
        });

        alert.show();
    }

    private void onDeleteItem(int position)
    {
        // The row is removed by its database id, then initAdapter reloads so list positions match
        // the stored rows again.
        m_app_mgr.m_db_open_helper.deleteColumn(m_list_adapter.getItem(position).m_id);
        initAdapter();

        m_app_mgr.onOpenAlert(this,"삭제 완료", "해당 위치가 등록 지점에서 삭제 되었습니다.",null);
    }

    private void onSetLocation(int position)
    {
        m_selected_address = m_list_adapter.getItem(position).m_favorites_address ;
        m_selected_keyword = m_list_adapter.getItem(position).m_favorites_keyword ;

        // Coordinates are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException before any result is set.
        m_selected_lat = Double.parseDouble(m_list_adapter.getItem(position).m_favorites_lat);
        m_selected_lng = Double.parseDouble(m_list_adapter.getItem(position).m_favorites_lon);

        m_selected_depth1 = m_list_adapter.getItem(position).m_favorites_depth1 ;
        m_selected_depth2 = m_list_adapter.getItem(position).m_favorites_depth2 ;
        m_selected_depth3 = m_list_adapter.getItem(position).m_favorites_depth3 ;

        // onLocSetResult calls finish, but finish does not stop this method, so the m_dpt_type
        // update below still runs.
        onLocSetResult();

        if(IS_DPT == 1){
            m_app_mgr.m_dpt_type = 2 ;
        }
    }

    private class ListItemAdapter extends MyArrayAdapter<objFavoritesLocation> {

        LayoutInflater mLayoutInflater ;
        ActivityRegiLocation mContext ;

        public ListItemAdapter(Context context) {
            super(context);
            // The cast means this adapter can only be built with an ActivityRegiLocation as its
            // context.
            mContext = (ActivityRegiLocation)context ;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewItem holder ;

            // Recycled rows reuse the ViewItem holder stored in their tag, so findViewById runs
            // only when a row view is first inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item_reg_location, parent, false);
                holder = new ViewItem();

                holder.tv_reg_location = convertView.findViewById(R.id.tv_reg_location);


                convertView.setTag(holder);
            }else {
                holder = (ViewItem) convertView.getTag();
            }

            objFavoritesLocation data = getItem(position);
            String location = data.m_favorites_address ;

            holder.tv_reg_location.setText(location);

            return convertView;
        }

        class ViewItem {
            TextView tv_reg_location;
        }
    }
}
