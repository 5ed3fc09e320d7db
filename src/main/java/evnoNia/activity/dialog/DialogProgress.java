/*
 * Progress dialog showing the custom_progress layout with no title bar.
 */
package evnoNia.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import evnoNia.activity.R;

public class DialogProgress extends Dialog
{
	public DialogProgress(Activity a) 
	{
		super(a);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress);
	}
}
