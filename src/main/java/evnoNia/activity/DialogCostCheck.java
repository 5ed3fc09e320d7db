/*
 * Shows a translucent full-screen dialog with a title, a message and one or two buttons, and
 * colors the money amounts in the message red. Each constructor only stores the texts, the
 * listeners and the single/double flag in fields. onCreate later inflates the layout and hides the
 * right button area in single mode. It then colors the amount spans and hands the stored listeners
 * straight to the buttons, so clicks reach only the caller's listeners and nothing in this class
 * closes the dialog.
 */
package evnoNia.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogCostCheck extends Dialog 
{
	
	
	private Button m_btn_def_left;
	private Button m_btn_def_right;
	private TextView m_tv_def_contents;
	private TextView m_tv_def_title;
	/**
	 * When true, onCreate hides the right button container and the spacer view, leaving only the
	 * left button.
	 */
	private boolean m_is_single=false;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private View mViewEmpty;

	private String mTitle;
	private String mContent;
	private String mStrLeft;
	private String mStrRight;
	
   public DialogCostCheck(Context context, String title, String content
		   , String strLeft, String strRight
	        , View.OnClickListener singleListener , View.OnClickListener doubleListener) 
   {
       super(context, android.R.style.Theme_Translucent_NoTitleBar);
       mTitle = title;
       mContent = content;
       mStrLeft = strLeft;
       mStrRight = strRight;
       mLeftClickListener = singleListener;
      mRightClickListener = doubleListener;
      // A null left listener, not the right one, selects single mode; the left button is still
      // shown but gets no click handler.
      if(singleListener == null)
      {
      	m_is_single = true;
      }
      else
      {
      	m_is_single = false;
      }
   }
   
   
   
   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// Dims whatever lies behind the dialog; 0.80 is close to the full darkness of 1.0.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.80f;
		getWindow().setAttributes(lpWindow);
		
		// 다이얼로그 레이아웃 설정
		setContentView(R.layout.dialog_default);
		
		m_tv_def_title = (TextView)findViewById(R.id.tv_dlg_title);
		m_tv_def_contents = (TextView)findViewById(R.id.tv_dlg_body);
		m_btn_def_left = (Button)findViewById(R.id.btn_dlg_left);
		m_btn_def_right = (Button)findViewById(R.id.btn_dlg_right);
		mViewEmpty = findViewById(R.id.view_empty);
		
		LinearLayout layLeft = (LinearLayout)findViewById(R.id.lay_dlg_left);
		LinearLayout layRight = (LinearLayout)findViewById(R.id.lay_dlg_right);
		if(m_is_single == true)
		{
			layRight.setVisibility(View.GONE);
			mViewEmpty.setVisibility(View.GONE);
		}
		else
		{
			layRight.setVisibility(View.VISIBLE);
			mViewEmpty.setVisibility(View.VISIBLE);
		}
		
		// 추가요금과 총액 금액 부분을 빨간색으로 표시
		int nPrice = mContent.indexOf("추가요금")+4;
		// The start offsets skip past the labels themselves: +4 for the four-character
		// extra-charge label and +1 for "총".
		int nTotal = mContent.indexOf("총")+1;
		
		
		// The extra-charge span ends at the first "원" after its label, and the total span runs
		// from the first "총" to the last "원". A span whose "원" is missing is not set.
		int nPriceEnd = mContent.indexOf("원",nPrice);
		// For "추가요금 5,000원 총 15,000원", nPrice is 4 and nPriceEnd is 10, so " 5,000" turns red;
		// nTotal is 13 and nTotalEnd is 20, so " 15,000" turns red. The "원" itself stays uncolored
		// because span ends are exclusive.
		int nTotalEnd = mContent.lastIndexOf("원");
    	Spannable sb = new SpannableStringBuilder(mContent);
    	if (nPriceEnd >= nPrice)
    		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000"))
    	   	,nPrice, nPriceEnd
    	   	,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    		);
    	if (nTotalEnd >= nTotal)
    		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000"))
         	   	,nTotal, nTotalEnd
         	   	,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
         	);
		
		// Views exist only after setContentView, so the texts and listeners kept in the fields are
		// applied here rather than in the constructors.
		m_tv_def_title.setText(mTitle);
		m_tv_def_contents.setText(sb);
		m_btn_def_left.setText(mStrLeft);
		m_btn_def_right.setText(mStrRight);		
		
		m_btn_def_left.setOnClickListener(mLeftClickListener);
		m_btn_def_right.setOnClickListener(mRightClickListener);
		
		
	}


	/**
	 * 
	 * "확인" 버튼 하나만 있는 알림 다이얼로그를 만든다.
	 * 
	 * @param context  다이얼로그가 만들어질 환경
	 * @param content 다이얼로그 내용
	 * @param singleListener 확인 버튼 리스너
	 */
   public DialogCostCheck(Context context, String content
	        , View.OnClickListener singleListener) 
   {
       // One-button notice: the right text stays empty and the right listener null, and single
       // mode hides the right area in onCreate.
       super(context, android.R.style.Theme_Translucent_NoTitleBar);
       mTitle = "알림";
       mContent = content;
       mStrLeft = "확인";
       mStrRight = "";
       mLeftClickListener = singleListener;
       m_is_single = true;
   }
   public DialogCostCheck(Context context, String title
		   , String content
		   , String strLeft
	        , View.OnClickListener singleListener) 
   {
       // Same as the notice constructor, but the caller picks the title and the button text.
       super(context, android.R.style.Theme_Translucent_NoTitleBar);
       mTitle = title;
       mContent = content;
       mStrLeft = strLeft;
       mStrRight = "";
       mLeftClickListener = singleListener;
      
     	m_is_single = true;
     
   }
   
   /**
    * "설정변경" / "확인닫기" 두 버튼 다이얼로그
    * @param context 상위 클래스
    * @param title 제목
    * @param content 내용
    * @param singleListener 버튼좌측 리스너
    * @param doubleListener 버튼우측 리스너
    */
	public DialogCostCheck(Context context, String title,
			String content
			, View.OnClickListener singleListener
			, View.OnClickListener doubleListener)
	{
		// Two buttons with fixed labels, always in double mode whether or not the listeners are
		// null.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mTitle = title;
	    mContent = content;
	    
	    mStrLeft = "설정변경";
	    mStrRight = "확인닫기";
	    mLeftClickListener = singleListener;
	    mRightClickListener = doubleListener;
	    m_is_single = false;
	}
}
