/*
 * Shows the user's notices in a list and opens one in a detail screen when tapped. Opening the
 * screen zeroes the login's nReadCnt, and every onResume asks the server for the notice list
 * again. When the ie_NewApp_NoticeListGet reply arrives, onDrawList rebuilds the adapter from
 * m_data_mgr.m_obj_notice_list. Tapping a row sends ie_NewApp_NoticeCheck, marks the item read
 * locally and starts DialogNoticeContent with the notice's title, date and text.
 */
package evnoNia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.dialog.DialogNoticeContent;
import evnoNia.activity.http.IHttpEvent;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.obj.objNoticeGet;

public class ActivityNotice extends BaseActivity {

    private ListView                        m_list_view;
    private ListItemAdapter                 m_list_adapter;
    private TextView                        m_tv_empty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        m_data_mgr.m_obj_login.nReadCnt = 0;
        setBaseCommonListener(this, "공지사항", true);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the detail screen closes, so
        // read flags are refreshed from the server.
        sendNotice();
    }

    public void init() {
        m_tv_empty = (TextView) findViewById(R.id.tv_empty);
        m_list_view = (ListView) findViewById(R.id.lv_notice);
        m_list_adapter = new ListItemAdapter(this);
        m_list_view.setAdapter(m_list_adapter);
        // The empty view is shown in place of the list whenever the adapter holds no items.
        m_list_view.setEmptyView(m_tv_empty);
    }

    private void sendNotice() {
        mHttp.send(Procedure.ie_NewApp_NoticeListGet, false
                , "_CoID=" + m_data_mgr.m_obj_login.CoID
                , "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID
        );
    }

    private void onDrawList() {
        // The adapter is cleared before the items are added again, so repeated replies do not
        // duplicate rows.
        m_list_adapter.clear();

        for (objNoticeGet.Item item : m_data_mgr.m_obj_notice_list.getList()) {
            m_list_adapter.add(item);
        }

        m_list_adapter.notifyDataSetChanged();
    }


    @Override
    public void onReceiveEvent(Message msg, Procedure proc) {
        switch(proc) {
            case ie_NewApp_NoticeListGet:onDrawList();          break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    public class ListItemAdapter extends MyArrayAdapter<objNoticeGet.Item> {

        ActivityNotice              mContext;
        LayoutInflater              mLayoutInflater;


        public ListItemAdapter(Context context) {
            super(context);
            // The context must be an ActivityNotice, or this cast throws. It is later used to
            // start the detail screen.
            mContext = (ActivityNotice) context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItem vItem;

            // A row is inflated only when no recycled view is offered. Its child views are cached
            // in a ViewItem stored as the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item_notice, parent, false);

                vItem = new ViewItem();
                vItem.m_lay_notice      = (LinearLayout) convertView.findViewById(R.id.lay_notice);
                vItem.m_tv_item_notice_title    = (TextView) convertView.findViewById(R.id.tv_item_notice_title);
                vItem.m_tv_item_notice_date = (TextView) convertView.findViewById(R.id.tv_item_notice_date);
                vItem.m_tv_item_notice_content  = (TextView) convertView.findViewById(R.id.tv_item_notice_content);
                vItem.m_iv_item_notice_new      = (ImageView) convertView.findViewById(R.id.iv_item_notice_new);

                convertView.setTag(vItem);
            } else {
                vItem = (ViewItem) convertView.getTag();
            }

            final objNoticeGet.Item item = this.getItem(position);

            // Marquee ellipsizing in a TextView scrolls only while the view is selected, so the
            // title is marked selected on every bind.
            vItem.m_tv_item_notice_title.setSelected(true);
            vItem.m_tv_item_notice_title.setText(item.title);
            vItem.m_tv_item_notice_date.setText(item.dt_f);
            vItem.m_tv_item_notice_content.setText(item.memo);
            // is_read of 0 shows the "new" marker. Any other value hides it, which also resets the
            // marker on recycled rows.
            if(item.is_read == 0) {
                vItem.m_iv_item_notice_new.setVisibility(View.VISIBLE);
            } else {
                vItem.m_iv_item_notice_new.setVisibility(View.GONE);
            }

            final ViewItem finalVItem = vItem;
            // The listener is set again on every bind because a recycled row must act on the item
            // now at this position, not on the one it showed before.
            vItem.m_lay_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IHttpEvent.mHttp.send(Procedure.ie_NewApp_NoticeCheck, false
                            , "_CoID="              + m_data_mgr.m_obj_login.CoID
                            , "_CustomerID="        + m_data_mgr.m_obj_login.CustomerID
                            , "_TID="               + item.nid
                    );


                    // The item is marked read in memory so the row keeps its marker hidden when
                    // rebound, without waiting for the next list reload.
                    item.is_read = 1;
                    finalVItem.m_iv_item_notice_new.setVisibility(View.GONE);

                    Intent i = new Intent(mContext, DialogNoticeContent.class);
                    i.putExtra("title", item.title);
                    i.putExtra("date", item.dt_f);
                    i.putExtra("content", item.memo);
                    startActivity(i);
                }
            });

            return convertView;
        }

        private class ViewItem {
            LinearLayout            m_lay_notice;
            TextView                m_tv_item_notice_title;
            TextView                m_tv_item_notice_date;
            TextView                m_tv_item_notice_content;
            ImageView               m_iv_item_notice_new;
        }
    }
}
