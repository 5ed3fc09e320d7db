/*
 * Shows location search results as a tappable list and returns the chosen place to its caller.
 * init() reads the search text and a depth value from the launching intent. It merges the address,
 * keyword and third result lists held by the shared data manager into ObjItem rows, works out each
 * row's distance from the current location when one is known, orders the rows and feeds them to
 * ListItemAdapter. Tapping a row returns RESULT_OK with that row's keyword and coordinates, while
 * the close area just finishes.
 */
package evnoNia.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;
import evnoNia.activity.adapter.MyArrayAdapter;
import evnoNia.activity.common.Util;
import evnoNia.activity.obj.objGetDaumMapAddress;
import evnoNia.activity.obj.objGetDaumMapKeyWord;

public class DialogAddressSearch extends BaseActivity implements View.OnClickListener {
	private ListView m_lv_address_search = null;
	private ListItemAdapter m_adapter = null;

	/**
	 * Trimmed text from the "address" extra; only its last character is used, to choose how rows
	 * are grouped and sorted.
	 */
	private String adr = null;
	/**
	 * Value of the "set_dpt_map" extra, 0 when it is absent; it takes part in the grouping test.
	 */
	private int dpt = 0;

	private LinearLayout m_lay_msa_close = null;
	private TextView m_tv_empty = null;
	private TextView m_tv_address_title = null;

	/**
	 * mList becomes the final display order; mList2 collects keyword rows only while the grouping
	 * test holds, and is appended to mList after it is sorted.
	 */
	Vector<ObjItem> mList = null;
	Vector<ObjItem> mList2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_address_search);
		setTitle("");
		init();
	}

	private void init() {
		mList = new Vector<ObjItem>();
		mList2 = new Vector<ObjItem>();

		mList.clear();
		mList2.clear();

		Intent intent = getIntent();
		adr = intent.getStringExtra("address").trim();
		String charAdr =  adr.substring(adr.length() - 1, adr.length());

		dpt = intent.getIntExtra("set_dpt_map", 0);

		// Address rows get an empty keyword, which getView reads as an address-only row; dis stays
		// 0 when no location is known, so such rows sort as nearest.
		for (objGetDaumMapAddress.Item temp : m_data_mgr.m_obj_address_list.getList()) {
			ObjItem item = new ObjItem();
			item.address = temp.formatted_address;
			item.keyword = "";
			item.lat = temp.lat;
			item.lng = temp.lng;
			if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
				item.dis = Util.getDistance(m_data_mgr.Locate.itemLocate.getLocation().getLongitude(),
						m_data_mgr.Locate.itemLocate.getLocation().getLatitude(), temp.lng, temp.lat);
			}
			mList.add(item);
		}

		for (objGetDaumMapKeyWord.Item temp : m_data_mgr.m_obj_keyword_list.getList()) {
			ObjItem item = new ObjItem();
			item.address = temp.formatted_address;
			item.keyword = temp.place_name;
			item.lat = temp.lat;
			item.lng = temp.lng;
			if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
				item.dis = Util.getDistance(m_data_mgr.Locate.itemLocate.getLocation().getLongitude(),
						m_data_mgr.Locate.itemLocate.getLocation().getLatitude(), temp.lng, temp.lat);
			}
			// The same test is repeated in the next loop and before sorting, so rows placed in
			// mList2 here are always appended later.
			if(dpt == 0 && charAdr.equals("동") ||charAdr.equals("읍") ||charAdr.equals("면") ||charAdr.equals("리")) {
				mList2.add(item);
			} else {
				mList.add(item);
			}

		}

		for (objGetDaumMapKeyWord.Item temp : m_data_mgr.m_obj_jinjuloc_list.getJinjuList()) {
			ObjItem item = new ObjItem();
			item.address = temp.formatted_address;
			item.keyword = temp.place_name;
			item.lat = temp.lat;
			item.lng = temp.lng;
			if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
				item.dis = Util.getDistance(m_data_mgr.Locate.itemLocate.getLocation().getLongitude(),
						m_data_mgr.Locate.itemLocate.getLocation().getLatitude(), temp.lng, temp.lat);
			}
			if(dpt == 0 && charAdr.equals("동") ||charAdr.equals("읍") ||charAdr.equals("면") ||charAdr.equals("리")) {
				mList2.add(item);
			} else {
				mList.add(item);
			}
		}

		// When the test holds, address rows keep their source order at the top and only the
		// keyword rows are sorted and appended; otherwise every row is sorted together.
		if(dpt == 0 && charAdr.equals("동") ||charAdr.equals("읍") ||charAdr.equals("면") ||charAdr.equals("리")) {
			Collections.sort(mList2, new Comparator<ObjItem>() {
				@Override
				public int compare(ObjItem lhs, ObjItem rhs) {
					// Ascending distance; ties return 0, and since Collections.sort is stable,
					// equal rows keep their insertion order.
					if (lhs.dis < rhs.dis) {
						return -1;
					}
					if (lhs.dis > rhs.dis) {
						return 1;
					}
					return 0;
				}
			});
			mList.addAll(mList2);
		} else {
			Collections.sort(mList, new Comparator<ObjItem>() {
				@Override
				public int compare(ObjItem lhs, ObjItem rhs) {
					if (lhs.dis < rhs.dis) {
						return -1;
					}
					if (lhs.dis > rhs.dis) {
						return 1;
					}
					return 0;
				}
			});
		}



		m_lay_msa_close = (LinearLayout) findViewById(R.id.lay_msa_close);
		m_lay_msa_close.setOnClickListener(this);

		m_tv_empty = (TextView) findViewById(R.id.tv_empty);
		m_tv_address_title = (TextView) findViewById(R.id.tv_address_title);

		m_lv_address_search = (ListView) findViewById(R.id.lv_address_search);
		m_adapter = new ListItemAdapter(this);

		m_lv_address_search.setAdapter(m_adapter);
		// An empty mList leaves the adapter empty, so the list shows tv_empty instead.
		m_lv_address_search.setEmptyView(m_tv_empty);

		// The count is taken after the merge, so 3 address rows plus 5 appended keyword rows give
		// 8.
		m_tv_address_title.setText("검색 결과 : " + mList.size() + "건");

		for (ObjItem temp : mList) {
			m_adapter.add(temp);
		}
		m_adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		// Finishing without setResult leaves the caller with the default cancelled result.
		if (v.getId() == R.id.lay_msa_close) {
				finish();
		}
	}

	/**
	 * Binds ObjItem rows to list_item_address views and makes each row a click target that returns
	 * its data.
	 */
	private class ListItemAdapter extends MyArrayAdapter<ObjItem> {
		DialogAddressSearch mContext;
		LayoutInflater mLayoutInflater;

		public ListItemAdapter(Context context) {
			super(context);
			// The cast requires the adapter to be built with this activity, as init() does.
			mContext = (DialogAddressSearch) context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewItem viewItem;
			// The ViewItem is stored in the view's tag, so findViewById runs only when a row is
			// first inflated and recycled rows reuse it.
			if ( convertView == null ) {
				convertView = mLayoutInflater.inflate(R.layout.list_item_address, parent, false);

				viewItem = new ViewItem();

				viewItem.tvMapAddress = (TextView)convertView.findViewById(R.id.tv_map_address);
				viewItem.tvMapKeyWord = (TextView)convertView.findViewById(R.id.tv_map_keyword);
				viewItem.tvMapDistance = (TextView)convertView.findViewById(R.id.tv_map_distance);

				viewItem.lay_address_item = (LinearLayout)convertView.findViewById(R.id.lay_address_item);
				convertView.setTag(viewItem);
			}
			else {
				viewItem = (ViewItem)convertView.getTag();
			}

			final ObjItem item = getItem(position);

			// Visibility is set in both branches because a recycled view keeps the previous row's
			// state; keyword rows show the address in parentheses under the place name.
			if (item.keyword.equals("")){
				viewItem.tvMapAddress.setText(item.address);
				viewItem.tvMapKeyWord.setVisibility(View.GONE);
			} else {
				viewItem.tvMapAddress.setText("(" + item.address + ")");
				viewItem.tvMapKeyWord.setText(item.keyword);
				viewItem.tvMapKeyWord.setVisibility(View.VISIBLE);
			}

			// Labels treat dis as metres: 523.7 gives "523 m", 2345 gives "2.3km", and 12345 gives
			// "12km" through integer division.
			if (item.dis < 1000) {
				viewItem.tvMapDistance.setText((int)item.dis + " m");
			}
			else if (item.dis < 10000) {
				viewItem.tvMapDistance.setText(String.format("%.1f",item.dis / 1000.0) + "km");
			} else {
				viewItem.tvMapDistance.setText((int)item.dis / 1000 + "km");
			}

			// A new listener is attached on each bind so a recycled view returns the item it now
			// shows; "Keyword" is empty for address-only rows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent();
					i.putExtra("Keyword", item.keyword);
					i.putExtra("ReqLat", item.lat);
					i.putExtra("ReqLon", item.lng);

					setResult(RESULT_OK, i);
					finish();

				}
			});
			return convertView;
		}

		class ViewItem {
			TextView tvMapAddress;
			TextView tvMapKeyWord;
			TextView tvMapDistance;
			LinearLayout lay_address_item;
		}

	}

	/**
	 * Row holder whose defaults matter: an empty keyword marks an address-only row, and dis 0 is
	 * what a row keeps without a location.
	 */
	public static class ObjItem {
		public String address;
		public String keyword;
		public double lat;
		public double lng;
		public double dis;

		public ObjItem() {
			address = "";
			keyword = "";
			lat = 0;
			lng = 0;
			dis = 0;
		}
	}

}
