/*
 * Shows one notice's title, date and body, taken from the launching Intent's "title", "date" and
 * "content" extras, and closes when the close label is tapped.
 */
package evnoNia.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;

public class DialogNoticeContent extends BaseActivity {
    private String m_title = "";
    private String m_content = "";
    private String m_date = "";

	private TextView m_tv_title = null;
	private TextView m_tv_date = null;
	private TextView m_tv_content = null;
	private TextView m_tv_close = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_content);
        setTitle("");

        init();
    }

    private void init()
    {
		// The extras are read once, at creation, and the views are filled from them only here.
		Intent intent = getIntent();
		m_title = intent.getStringExtra("title");
		m_content = intent.getStringExtra("content");
		m_date = intent.getStringExtra("date");

		m_tv_title = (TextView)findViewById(R.id.tv_title);			//제목을 출력할 TextView
		m_tv_date = (TextView)findViewById(R.id.tv_date);			//날짜를 출력할 TextView
		m_tv_content = (TextView)findViewById(R.id.tv_content);		//내용을 출력할 TextView
		m_tv_title.setText(m_title);
		m_tv_date.setText(m_date);
		m_tv_content.setText(m_content);

		m_tv_close = (TextView)findViewById(R.id.tv_close);
		// The close label routes to this activity's onClick, which finishes only for that view id.
		m_tv_close.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
    {
		// Any other view id is ignored here and not passed to the base class.
		if(v.getId() == R.id.tv_close)
		{
			finish();
		}
	}
}
