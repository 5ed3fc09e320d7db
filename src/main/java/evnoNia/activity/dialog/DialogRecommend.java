/*
 * Offers the recommendation text kept in the login object, SMSRecommender, for sharing through
 * KakaoTalk or SMS. onCreate inflates the layout and onInit registers this activity as the click
 * listener of three views. onClick sends each tap to the KakaoTalk share, the SMS composer or
 * finish. The KakaoTalk path uses the app when sharing through it is available; otherwise it
 * builds a web sharer URL and opens it in a Custom Tab, trying the default browser before any
 * other browser.
 */
package evnoNia.activity.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;

import evnoNia.activity.BaseActivity;
import evnoNia.activity.R;

public class DialogRecommend extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);

        onInit();
    }

    private void onInit() {

        // setOnClickListener(this) compiles only because BaseActivity is a View.OnClickListener,
        // so all three views are routed through the onClick override below.
        findViewById(R.id.lay_recommend_kakao).setOnClickListener(this);
        findViewById(R.id.lay_recommend_sms).setOnClickListener(this);
        findViewById(R.id.btn_recommend_dlg_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.lay_recommend_kakao) {

            onRecommendKakao();
        } else if (v.getId() == R.id.lay_recommend_sms) {

            onRecommendSms();
        } else if (v.getId() == R.id.btn_recommend_dlg_cancel) {

            finish();
        }

    }


    private void onRecommendKakao() {

        if (ShareClient.getInstance().isKakaoTalkSharingAvailable(this)) {
            // 카카오톡 공유 가능 여부 확인
            ShareClient.getInstance().shareScrap(this, m_data_mgr.m_obj_login.SMSRecommender, (result, error) -> {
                // Failures are only logged; the user gets no message and the dialog stays open.
                if (error != null) {
                    Log.e("EvnoNia", "카카오톡 공유 실패", error);
                }
                else if (result != null) {
                    Log.d("EvnoNia", "카카오톡 공유 성공 " + result.getIntent());
                    // The result intent is what actually launches KakaoTalk with the prepared
                    // share; without startActivity nothing is shown.
                    startActivity(result.getIntent());

                    // 웹 공유 템플릿 사용 시에는 아래 경고 메시지를 사용할 수 없습니다.
                    // 카카오톡 공유에 성공했지만 아래 경고 메시지가 존재할 경우 일부 컨텐츠가 정상 동작하지 않을 수 있습니다.
                    Log.w("EvnoNia", "Warning Msg: " + result.getWarningMsg());
                    Log.w("EvnoNia", "Argument Msg: " + result.getArgumentMsg());
                }
                // The SDK callback is a Kotlin function returning Unit, so from Java it has to
                // return null.
                return null;
            });
        }
        else {
            // The "" + concatenation turns the returned Uri into a String, which is parsed back
            // into a Uri for each browser attempt.
            String url = "" + WebSharerClient.getInstance().makeScrapUrl(m_data_mgr.m_obj_login.SMSRecommender);

            // CustomTabs으로 웹 브라우저 열기

            // 1. CustomTabs으로 기본 웹 브라우저 열기

            try {
                KakaoCustomTabsClient.INSTANCE.openWithDefault(this, Uri.parse(url));
                // Returning here skips the second attempt once the default browser has opened.
                return;
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }

            // 2. 기본 브라우저로 열 수 없을 때 다른 웹 브라우저로 열기

            try {
                // Fallback used only when the default browser cannot host a Custom Tab; if no
                // browser exists at all the exception is printed and nothing opens.
                KakaoCustomTabsClient.INSTANCE.open(this, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    private void onRecommendSms() {

        Intent intent = new Intent();
        // ACTION_VIEW with the mms-sms type opens the messaging app with the recommendation text
        // prefilled in sms_body and no recipient set.
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("sms_body",m_data_mgr.m_obj_login.SMSRecommender);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

}
