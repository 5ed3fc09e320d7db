/*
 * Full-screen translucent dialog that shows a titled agreement page in a WebView, with both button
 * handlers supplied by the caller. The constructor only stores the title, path and listeners.
 * onCreate dims the background, loads the URL that Util.getServerUrl builds from the path, and
 * wires the left listener to OK and the right one to cancel.
 */
package evnoNia.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import evnoNia.activity.R;
import evnoNia.activity.common.Util;

public class DialogAgreeCheck extends Dialog {
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private TextView m_tv_title = null;
	private WebView m_wv_agree;
	private String m_str_path;
	private String m_str_title;

	public DialogAgreeCheck(Context context, String title, String url, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		m_str_path = url;
		m_str_title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes, and a dim amount of 0.8 darkens the
		// screen behind.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);


		setContentView(R.layout.dialog_agree_check);
		m_tv_title = (TextView)findViewById(R.id.tv_dlg_title);
		m_wv_agree = (WebView)findViewById(R.id.wv_agree);

		m_wv_agree.getSettings().setDefaultTextEncodingName("UTF-8");
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to an external browser.
		m_wv_agree.setWebViewClient(new WebViewClient());
		m_wv_agree.loadUrl(Util.getServerUrl(m_str_path));
		m_tv_title.setText(m_str_title);

		findViewById(R.id.btn_dlg_ok).setOnClickListener(mLeftClickListener);;
		findViewById(R.id.btn_dlg_cancel).setOnClickListener(mRightClickListener);;

	}
}
