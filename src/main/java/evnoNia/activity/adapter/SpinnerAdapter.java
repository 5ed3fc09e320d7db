/*
 * Turns parallel arrays of labels and icon resource ids into spinner rows, using one custom row
 * layout for both the closed spinner and its drop-down list.
 */
package evnoNia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evnoNia.activity.R;

/***
 * SpinnerAdapter
 * 
 * Description : 아이콘 + 텍스트 어탭터
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
	Context m_context;
	/**
	 * Icon resource ids indexed like objects; an entry of 0 means the row shows no icon.
	 */
	Integer[] image;
	String[] objects;
	LayoutInflater inflater;

	public SpinnerAdapter(Context context, int resource, String[] objects, Integer[] image) {
		super(context, resource, objects);
		this.image = image;
		this.objects = objects;
		m_context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused.
		View row = inflater.inflate(R.layout.spinner_reg_item, parent, false);
		TextView label = (TextView) row.findViewById(R.id.sp_text);
		label.setText(objects[position]);
		ImageView sp_icon = (ImageView) row.findViewById(R.id.sp_icon);
		// position must be valid in both arrays; a zero id sets the icon to GONE so the label
		// takes its space.
		if (image[position] == 0) {
			sp_icon.setVisibility(View.GONE);
		} else {
			sp_icon.setVisibility(View.VISIBLE);
			sp_icon.setBackgroundResource(image[position]);
		}
		return row;
	}

}
