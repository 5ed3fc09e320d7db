/*
 * Translucent full-screen dialog that shows the fixed dialog_agree_phonenum layout, dims the
 * screen behind to 0.8 and gives its OK and cancel buttons the two listeners passed to the
 * constructor.
 */
package evnoNia.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import evnoNia.activity.R;

public class DialogAgreePhone extends Dialog {
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;

	public DialogAgreePhone(Context context, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);


		setContentView(R.layout.dialog_agree_phonenum);

		// Nothing here dismisses the dialog, so closing it is left to the caller's handlers.
		findViewById(R.id.btn_dlg_ok).setOnClickListener(mLeftClickListener);;
		findViewById(R.id.btn_dlg_cancel).setOnClickListener(mRightClickListener);;

	}
}
