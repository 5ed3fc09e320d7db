package evnoNia.activity.adapter;

import android.content.Context;

/**
 * The drawer menu's adapter; its entries are the views of layout_drawer.
 */
public class DrawerMenuAdapter extends MyArrayAdapter<String>
{
	public DrawerMenuAdapter(Context context)
	{
		super(context);
	}
}
