/*
 * Runs the startup gate: each time the screen resumes, it either ends the process, if a shared
 * exit flag was set, or goes through service-terms consent, a chain of runtime permission requests
 * and then the location-service check. Permission denials and an accepted update prompt set that
 * flag in m_app_mgr, so the next resume ends the app instead of continuing. When the login reply
 * arrives through onReceiveEvent, the app version is compared with the server's. On success an
 * order-list request is sent before switching to the order tab or the home screen, depending on
 * the order count.
 */
package evnoNia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.kakao.sdk.common.KakaoSdk;

import evnoNia.activity.dialog.DialogAgreeCheck;
import evnoNia.activity.http.Procedure;

public class ActivityLoading extends BaseActivity {

    /**
     * Kept so that a repeat pass through onStartApp can dismiss any earlier agreement dialog
     * before building a new one; set to null once the terms are accepted.
     */
    public DialogAgreeCheck m_dlg_agree = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // Kakao SDK 초기화
        KakaoSdk.init(this, getResources().getString(R.string.kakao_app_key));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning from a permission prompt or the
        // store page checks the exit flag again and restarts the startup chain.
        onInit();
    }

    /**
     * 초기화
     */
    private void onInit() {
        // Registers this activity with the app manager before any dialog or permission request
        // uses it.
        m_app_mgr.setActivity(this);

        if (m_app_mgr.m_is_app_exit)
            onKillProcess();
        else onStartApp();
    }

    // [3] 로딩 시작
    private void onStartApp() {
        // A stored value of 0, which is also the default when nothing was ever saved, means the
        // terms were not accepted yet; accepting stores 1, so later launches go straight to the
        // permission checks.
        if (m_conf_mgr.get(getString(R.string.key_agree_service), 0) == 0) {
            // [1] 이용약관 동의
            if (m_dlg_agree != null) {
                if (m_dlg_agree.isShowing()) m_dlg_agree.dismiss();
                m_dlg_agree = null;
            }
            m_dlg_agree = new DialogAgreeCheck(this, "서비스 이용약관", "http://203.0.113.10:8085/agree/clause.html",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Consent is saved before moving on, so ending the app during the
                            // permission step does not show the terms again.
                            m_conf_mgr.set(getString(R.string.key_agree_service), 1);
                            m_dlg_agree.dismiss();
                            m_dlg_agree = null;
                            // [2] 권한 설정
                            checkPermissions();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rejecting the terms ends the app; there is no path forward without
                            // consent.
                            onKillProcess();
                        }
                    });
            m_dlg_agree.show();
        } else {
            // [2] 권한 설정
            checkPermissions();
        }
    }

    // [2] 앱 권한 설정 체크
    private void checkPermissions() {
        // The checks are nested, so only a true result from each onPermissionCheck leads to the
        // next one. On Android 13 and above the notification permission is asked first. The
        // numbers are request codes that onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (m_app_mgr.onPermissionCheck(
                    Manifest.permission.POST_NOTIFICATIONS, 104)) {
                if (m_app_mgr.onPermissionCheck(
                        Manifest.permission.READ_PHONE_NUMBERS, 103)) {
                    if (m_app_mgr.onPermissionCheck(
                            Manifest.permission.ACCESS_FINE_LOCATION, 101)) {
                        if (m_app_mgr.onPermissionCheck(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                105)) {
                            // [3] 위치서비스 연결상태 체크
                            onLocationServiceCheck();
                        }
                    }
                }
            }
        } else {
            if (m_app_mgr.onPermissionCheck(
                    Manifest.permission.READ_PHONE_NUMBERS, 103)) {
                if (m_app_mgr.onPermissionCheck(
                        Manifest.permission.ACCESS_FINE_LOCATION, 101)) {
                    if (m_app_mgr.onPermissionCheck(
                            Manifest.permission.ACCESS_COARSE_LOCATION, 105)) {
                        // [3] 위치서비스 연결상태 체크
                        onLocationServiceCheck();
                    }
                }
            }
        }
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure _proc) {
        // The login lookup reply decides the path: a positive RetCd continues in onEventLogin;
        // anything else shows the server's RetMsg and ends the app when the alert is closed.
        switch (_proc) {
            case ie_NewApp_GetCustomerIDByCode5:
                //[4] 서버주소 설정
                checkURL();
                // 회원정보 조회
                if (m_data_mgr.m_obj_login.RetCd > 0) {
                    onEventLogin();
                } else m_app_mgr.onOpenAlert(this, "알림", m_data_mgr.m_obj_login.RetMsg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                m_app_mgr.m_dlg_def.dismiss();
                                m_app_mgr.m_dlg_def = null;
                                onKillProcess();
                            }
                        });
                return;
            case ie_NewApp_OrderPushList2:
                // The order push list reply only sets the wait flag in the app manager.
                m_app_mgr.m_is_wait = true;
                return;
        }
    }

    /**
     * [8] 로그인 성공시 처리절차
     */
    private void onEventLogin() {
        // Fallback used only when the package info cannot be read.
        String version = "1000";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String str = info.versionName;
            // Dots are stripped so the version name becomes a number, e.g. "1.2.3" becomes 123,
            // which is then compared with the server's nVersion; a server value of 124 would bring
            // up the update prompt.
            str = str.replace(".", "");
            version = str;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (Integer.parseInt(version) < m_data_mgr.m_obj_login.nVersion) {
            m_app_mgr.onOpenAlert(this, "업데이트",
                    "새로운 버전이 있습니다.\n보다 나은 사용을 위해 업데이트 해 주세요.", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            m_app_mgr.m_dlg_def.dismiss();
                            m_app_mgr.m_dlg_def = null;
                            // 구글 마켓 업데이트 화면으로 이동
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                            // With the exit flag set, coming back from the store page resumes this
                            // activity and onInit ends the process.
                            m_app_mgr.m_is_app_exit = true;
                        }
                    });
        } else {
            onWait();
            // The order list request is sent before the screen switch, so it is already in flight
            // while the next activity opens.
            if (m_data_mgr.m_obj_login.nOrderCnt > 0) {
                // Any pending order (nOrderCnt above 0) opens the order tab; otherwise the home
                // screen opens.
                m_app_mgr.onChangeActivity(ActivityOrderTab.class);
            } else m_app_mgr.onChangeNextActivity(ActivityHome.class);
        }
    }

    /**
     * 메인 화면 진입 전 서버 데이터 호출
     */
    @Override
    public void onWait() {
        super.onWait();
        // Requests the order list for this company and customer; _Date is always 0 here.
        mHttp.send(Procedure.ie_NewApp_OrderListGet2, false,
                "_CoID=" + m_data_mgr.m_obj_login.CoID,
                "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "_Date=" + 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every case is handled the same way. An empty result array or a denial sets the exit
        // flag, which the following onResume turns into ending the process. A grant leaves the
        // flag alone, so onResume runs the check chain again and moves on to the next permission.
        switch (requestCode) {
            case 102:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    m_app_mgr.m_is_app_exit = true;
                return;
            case 103:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    m_app_mgr.m_is_app_exit = true;
                return;
            case 101:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    m_app_mgr.m_is_app_exit = true;
                return;
            case 105:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    m_app_mgr.m_is_app_exit = true;
                return;
            case 104:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    m_app_mgr.m_is_app_exit = true;
                return;
        }
    }
}
