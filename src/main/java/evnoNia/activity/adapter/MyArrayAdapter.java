/*
 * Base array adapter that passes no row layout (0) to ArrayAdapter. It keeps the context and a
 * LayoutInflater built from it, exposed through getContext and getFlater so subclasses can inflate
 * their own rows.
 */
package evnoNia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

/***
 * 커스텀 어탭터
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> 
{
	private final Context mContext;
	private final LayoutInflater mLayoutInflater;

	public MyArrayAdapter(Context context) 
	{
		super(context, 0);
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public Context getContext() 
	{
		return this.mContext;
	}
	
	public LayoutInflater getFlater()
	{
		return this.mLayoutInflater;
	}

}
