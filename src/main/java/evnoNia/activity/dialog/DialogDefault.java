/*
 * Reusable confirm dialog with a title, body text and one or two buttons. Each constructor sets
 * the strings, the listeners and m_is_single. onCreate then inflates dialog_default, hides the
 * right button area and the spacer view in single mode, and applies the texts and listeners. The
 * dialog cannot be closed with the back key or an outside touch, so closing depends on the
 * caller's button handlers.
 */
package evnoNia.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import evnoNia.activity.R;

public class DialogDefault extends Dialog {
	private View mViewEmpty;
	private String mTitle;
	private String mContent;
	private String mStrLeft;
	private String mStrRight;

	private TextView m_tv_def_title;
	private TextView m_tv_def_contents;

	private Button m_btn_def_left;
	private Button m_btn_def_right;

	private View.OnClickListener mLeftClickListener = null;
	private View.OnClickListener mRightClickListener = null;

	/**
	 * True hides the right button; every constructor sets it before onCreate reads it.
	 */
	private boolean m_is_single = false;

	// 버튼 두개일 경우
	public DialogDefault(Context context, String title, String content, String left, String right, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 값을 받아와 세팅
		mTitle = title;
		mContent = content;
		mStrLeft = left;
		mStrRight = right;

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;

		// 클릭 이벤트가 없을 경우 확인버튼만 나오게 한다.
		if (mLeftClickListener == null) {
			m_is_single = true;
		} else {
			m_is_single = false;
		}
	}

	// 뒤로가기 키로는 닫히지 않음
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);


		setContentView(R.layout.dialog_default);

		m_tv_def_title = (TextView)findViewById(R.id.tv_dlg_title);
		m_tv_def_contents = (TextView)findViewById(R.id.tv_dlg_body);
		m_btn_def_left = (Button)findViewById(R.id.btn_dlg_left);
		m_btn_def_right = (Button)findViewById(R.id.btn_dlg_right);
		mViewEmpty = findViewById(R.id.view_empty);
		LinearLayout layLeft = (LinearLayout)findViewById(R.id.lay_dlg_left);
		LinearLayout layRight = (LinearLayout)findViewById(R.id.lay_dlg_right);

		if(m_is_single) {
			layRight.setVisibility(View.GONE);
			mViewEmpty.setVisibility(View.GONE);
		} else {
			layRight.setVisibility(View.VISIBLE);
			mViewEmpty.setVisibility(View.VISIBLE);
		}

		// With the empty onBackPressed, this keeps both outside touches and the back key from
		// closing the dialog.
		this.setCancelable(false);

		// 제목과 내용을 생성자에서 받아서 세팅한다.
		m_tv_def_title.setText(mTitle);				// 제목
		m_tv_def_contents.setText(mContent);			// 내용

		// In single mode the right button gets empty text and a null listener, but its area is
		// already hidden.
		m_btn_def_left.setText(mStrLeft);
		m_btn_def_right.setText(mStrRight);
		// 클릭 이벤트 세팅
		m_btn_def_left.setOnClickListener(mLeftClickListener);
		m_btn_def_right.setOnClickListener(mRightClickListener);
	}

	// 버튼 1개일 경우
	public DialogDefault(Context context, String title, String content, View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 값을 받아와 세팅
		mTitle = title;
		mContent = content;
		// Default label for the lone button; this form is always single, whatever listener is
		// passed.
		mStrLeft = "확인";
		mStrRight = "";

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = null;
		m_is_single = true;
	}

	// 버튼 1개일 경우
	public DialogDefault(Context context, String title, String content, String btnstr, View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 값을 받아와 세팅
		mTitle = title;
		mContent = content;
		// Same as the form above, except the caller chooses the text of the lone button.
		mStrLeft = btnstr;
		mStrRight = "";

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = null;
		m_is_single = true;
	}

	// 버튼 두개일 경우
	public DialogDefault(Context context, String title, String content, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// 값을 받아와 세팅
		mTitle = title;
		mContent = content;
		// Fixed labels put the close text on the left and the confirm text on the right; unlike
		// the seven-argument form, this one stays two-button even with a null left listener.
		mStrLeft = "닫기";
		mStrRight = "확인";

		// 클릭이벤트 처리를 위해 받아오기
		this.mLeftClickListener = leftListener;
		this.mRightClickListener = rightListener;
		m_is_single = false;
	}
}
