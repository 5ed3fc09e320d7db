/*
 * Lets the user pick a point on a map and returns it, with an address text, to the calling
 * activity. A typed query goes through a chain of requests, each started by onReceiveEvent when
 * the previous reply arrives: Kakao address search, then Kakao keyword search, then a server
 * location lookup, after which DialogAddressSearch shows the results. The user's choice from that
 * list comes back in onActivityResult. Map drags are tracked in dispatchTouchEvent, and every
 * point the camera settles on is reverse-geocoded; that reply updates the memo text and moves the
 * camera. m_map_lat and m_map_lng hold the chosen point throughout, and onFinish packs them into
 * the result.
 */
package evnoNia.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.net.URL;
import java.net.URLEncoder;

import evnoNia.activity.common.Util;
import evnoNia.activity.dialog.DialogAddressSearch;
import evnoNia.activity.http.Procedure;

public class ActivityMap extends BaseActivity implements OnClickListener, OnMapReadyCallback {

    /**
     * Zoom used for a freshly picked target, and whenever the map is zoomed out to 7 or below.
     */
    public static final float DEFAULT_ZOOM = 17.0f;
    /**
     * Request code for DialogAddressSearch, matched in onActivityResult.
     */
    public static final int REQUEST_DIALOG_SEARCH = 111;

    private EditText m_et_search = null; //검색입력창
    private LinearLayout m_lay_list = null;
    private LinearLayout m_lay_map = null;

    private TextView m_tv_search = null; // 텍스트뷰 검색
    private ImageView m_iv_location = null; //현재위치 이미지뷰
    private ImageView m_iv_shadow = null;   //이미지 그림자

    private TextView m_tv_memo = null;
    private GoogleMap m_google_map = null;
    private MapFragment m_serch_map = null;

    /**
     * Set only by a touch-down inside the map view; ACTION_UP acts only while it is true, so a
     * lift whose touch began outside the map is ignored.
     */
    private boolean m_is_map_touch = false;
    /**
     * Sent back as KEYWORD by onFinish.
     */
    private String m_str_key = "";
    /**
     * Place name picked in DialogAddressSearch; it prefixes the next reverse-geocode text once and
     * is then cleared.
     */
    private String m_keyword = "";

    /**
     * The currently chosen point, which onFinish returns.
     */
    private double m_map_lng = 0.0;
    private double m_map_lat = 0.0;
    /**
     * Point of the last camera move; a drag is measured against it to decide whether a new address
     * lookup is needed.
     */
    private double m_pre_lng = 0.0;
    private double m_pre_lat = 0.0;

    private String _strMapSearch = "";
    /**
     * 1 selects the confirm-before-replace flow when saving; 0, the default, opens the keyboard at
     * start. The value is also forwarded to DialogAddressSearch.
     */
    private int _setDptMap = 0;

    /* 액티비티 최초 실행시 호출됨 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        setBaseCommonListener(this, "위치검색", false);

        onInit();
    }

    private void onInit() {
        Intent intent = getIntent();
        _strMapSearch = intent.getStringExtra(getString(R.string.key_map_search));
        _setDptMap = intent.getIntExtra("set_dpt_map", 0);

        m_et_search = findViewById(R.id.et_map_serach);
        m_lay_list = findViewById(R.id.lay_map_list);
        m_lay_map = findViewById(R.id.lay_map_view);

        // In the default mode the search box takes focus and the keyboard is forced open, so
        // typing can start at once.
        if (_setDptMap == 0) {
            m_et_search.requestFocus();  // 포커스 설정
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        m_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; other editor actions return false, so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_et_search.getWindowToken(), 0);

                    onMapSearchDaum(m_et_search.getText().toString());

                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_map_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onMapSearchDaum(m_et_search.getText().toString());
            }
        });

        m_tv_memo = findViewById(R.id.tv_map_memo);
        m_iv_location = findViewById(R.id.iv_location);
        m_iv_shadow = findViewById(R.id.iv_shadow);

        m_serch_map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_choice));
        // Map setup continues in onMapReady; until then m_google_map is null, which onCurLocation,
        // onMoveCamera and the touch handler check for.
        m_serch_map.getMapAsync(this);

        findViewById(R.id.lay_map_init).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCurLocation();
            }
        });

        findViewById(R.id.btn_set_smemo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch also sets the app manager's types: 0 and 0 when the point is
                // returned without a prompt, 1 and 3 after the user confirms the change, and only
                // the arrival type 0 in the other mode.
                if (_setDptMap == 1) {
                    // Returns at once when no address is resolved, or when the point shares a
                    // latitude or a longitude with a known current location; otherwise it asks
                    // before replacing it. finish() in onFinish only schedules closing, so the type
                    // assignments after it still run.
                    if (m_data_mgr.m_obj_map_address.GetFullname().equals("") || m_data_mgr.Locate.itemLocate.getLocation() != null && (m_map_lat == m_data_mgr.Locate.itemLocate.getLocation().getLatitude() || m_map_lng == m_data_mgr.Locate.itemLocate.getLocation().getLongitude())) {
                        onFinish(m_map_lat, m_map_lng, m_tv_memo.getText().toString(), m_str_key);

                        m_app_mgr.m_arv_type = 0;
                        m_app_mgr.m_dpt_type = 0;
                    } else {
                        m_app_mgr.onOpenAlert(ActivityMap.this, "위치변경", "현재위치 : " + m_data_mgr.Locate.itemLocate.getText() + "\n변경할 위치 : " + m_tv_memo.getText().toString() + "\n변경하시겠습니까?", "취소", "변경", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onFinish(m_map_lat, m_map_lng, m_tv_memo.getText().toString(), m_str_key);

                                m_app_mgr.m_arv_type = 1;
                                m_app_mgr.m_dpt_type = 3;
                            }
                        });
                    }
                } else {
                    onFinish(m_map_lat, m_map_lng, m_tv_memo.getText().toString(), m_str_key);

                    m_app_mgr.m_arv_type = 0;
                }
            }
        });

        findViewById(R.id.lay_map_memo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the memo copies its address text into the search box, ready for a new
                // query.
                m_et_search.setText(m_tv_memo.getText().toString());
            }
        });
    }

    /**
     * 맵 정보 반환
     */
    private void onFinish(double _ylat, double _xlon,
                          String _smemo, String _key) {
        // Latitude goes in YPOS and longitude in XPOS.
        Intent intent = new Intent();
        intent.putExtra("SMEMO", _smemo);
        intent.putExtra("KEYWORD", _key);
        intent.putExtra("YPOS", _ylat);
        intent.putExtra("XPOS", _xlon);
        // 검색 지역 정보 저장
        m_data_mgr.m_region_1depth_name = m_data_mgr.m_obj_map_address.GetDepth1();
        m_data_mgr.m_region_2depth_name = m_data_mgr.m_obj_map_address.GetDepth2();
        m_data_mgr.m_region_3depth_name = m_data_mgr.m_obj_map_address.GetDepth3();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * [3] Daum 주소 검색정보 요청
     */
    private void onMapSearchDaum(String _search) {
        // Queries shorter than two characters are rejected with an alert, and no request is sent.
        if(_search.length()<2){
            m_app_mgr.onOpenAlert(this, "알림", "두 글자 이상 검색해주세요.", null);
            return;
        }

        try {
            // The query is URL-encoded as UTF-8 and the URL is passed through Util.getServerUrl
            // before sending; if building it fails, the error is printed and the search chain
            // stops there.
            String url0 = Util.getServerUrl(String.format("https://dapi.kakao.com/v2/local/search/address.json?query=%s&appKey=YOUR_KAKAO_APP_KEY", URLEncoder.encode(_search, "UTF-8")));
            URL url = new URL(url0);
            m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_ADDRESS, false, url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * [3] Daum 키워드 검색정보 요청
     */
    private void onMapSearchKeyWordDaum(String _search) {
        try {
            // The keyword search goes through onSearchAdd, so a region name may be put in front of
            // the query before encoding.
            String url0 = Util.getServerUrl(String.format("https://dapi.kakao.com/v2/local/search/keyword.json?query=%s&appKey=YOUR_KAKAO_APP_KEY", URLEncoder.encode(onSearchAdd(_search), "UTF-8")));
            URL url = new URL(url0);
            m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_KEYWORD, false, url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * [3] Jinju 키워드 검색정보 요청
     */
    private void onMapSearchWordJinju(String _search) {
        // Last step of the search chain: the typed text goes to the server with the customer ID,
        // and the reply opens the result list.
        m_http_mgr.send
                (Procedure.ie_NewApp_GetLocation, false,
                        "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                        "_Addr=" + _search);
    }

    // 검색어에 지역명이 없으면 현재 위치의 1단계 지역명을 앞에 붙인다
    private String onSearchAdd(String _search){
        // With no first-level region for the current location, or when the query already contains
        // one of the listed names, the query is returned as is; otherwise, e.g. with depth1 "경남"
        // and query "시청", it becomes "경남 시청".
        String strAddress = _search;

        if (m_data_mgr.Locate.itemLocate.getDepth1().equals(""))
            strAddress = _search;
        else {
            if(_search.contains("서울") || _search.contains("부산") || _search.contains("인천")
                    || _search.contains("대구") || _search.contains("광주") || _search.contains("대전")
                    || _search.contains("울산") || _search.contains("경기")
                    || _search.contains("강원") || _search.contains("충북") || _search.contains("충남")
                    || _search.contains("전북") || _search.contains("전남") || _search.contains("경북")
                    || _search.contains("경남") || _search.contains("제주") || _search.contains("거제")
                    || _search.contains("제주") || _search.contains("진주") || _search.contains("거제")) {
                strAddress = _search;
            } else{
                strAddress =
                        m_data_mgr.Locate.itemLocate.getDepth1() + " " + _search;
            }
        }

        return strAddress;
    }

    @Override
    public void onBackPressed() {
        // Closes without setResult, so the caller gets a cancelled result and the chosen point is
        // not returned.
        finish();
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure _proc) {
        // Each search reply starts the next request, always reading the search box's current text.
        // Those cases return without calling super; the reverse-geocode case falls through to it.
        switch (_proc) {
            case PROC_LOCATION_SEARCH_ADDRESS:
                onMapSearchKeyWordDaum(m_et_search.getText().toString());
                return;
            case PROC_LOCATION_SEARCH_KEYWORD:
                onMapSearchWordJinju(m_et_search.getText().toString());
                return;
            case ie_NewApp_GetLocation:
                onEventSearch();
                return;
            case PROC_LOCATION_SEARCH_DAUM_CAMERA:
                // An empty full name means the reverse geocode found nothing; the memo and the
                // camera then stay as they are.
                if(!m_data_mgr.m_obj_map_address.GetFullname().equals("")) {
                    // A keyword picked from the result list comes first, with the address in
                    // parentheses: keyword "A" and address "B" show as "A(B)".
                    if (m_keyword.equals("")) m_tv_memo.setText(m_data_mgr.m_obj_map_address.GetFullname());
                    else m_tv_memo.setText(m_keyword + "(" + m_data_mgr.m_obj_map_address.GetFullname() + ")");
                    m_keyword = "";
                    float fZoom = DEFAULT_ZOOM;
                    // Keeps the zoom in a usable range: at 7 or below it jumps to 17, between 7
                    // and 12 it becomes 12, and from 12 up it is kept; e.g. 10 gives 12, and 15
                    // stays 15.
                    if (m_google_map.getCameraPosition().zoom <= 7) {
                        fZoom = DEFAULT_ZOOM;
                    } else if (m_google_map.getCameraPosition().zoom < 12) {
                        fZoom = 12f;
                    } else {
                        fZoom = m_google_map.getCameraPosition().zoom;
                    }
                    onMoveCamera(new LatLng(m_map_lat, m_map_lng), fZoom);
                }
        }
        super.onReceiveEvent(msg, _proc);
    }

    // 조회를 통해 받은 목록 화면 이동
    private void onEventSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_et_search.getWindowToken(), 0);

        // The list screen receives the typed text and the mode; its pick comes back under
        // REQUEST_DIALOG_SEARCH.
        Intent intent = new Intent(this, DialogAddressSearch.class);

        intent.putExtra("address", m_et_search.getText().toString());
        intent.putExtra("set_dpt_map", _setDptMap);

        startActivityForResult(intent, REQUEST_DIALOG_SEARCH);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_google_map = googleMap;
        onInitControl();
    }

    private void onInitControl() {
        m_google_map.getUiSettings().setZoomGesturesEnabled(true);
        m_google_map.getUiSettings().setScrollGesturesEnabled(true);
        m_google_map.getUiSettings().setMapToolbarEnabled(false);
        // The device location layer stays off; the current point comes from the location stored in
        // the data manager instead.
        m_google_map.setMyLocationEnabled(false);

        try {
            // Without a stored location, a toast is shown and a reverse geocode is requested for
            // fixed coordinates; m_map_lat and m_map_lng are not changed on that path.
            if (m_data_mgr.Locate.itemLocate.getLocation() != null) {
                onCurLocation();
            } else {
                m_app_mgr.onOpenToast(this, "현재 위치를 찾을 수 없습니다.");
                onMapCameraMoveSearchDaum(35.184249, 128.120837);
            }
        } catch (NullPointerException e) {
        }
    }

    private void onCurLocation() {
        // Does nothing before the map is ready or when no location is stored. Otherwise the stored
        // location becomes the chosen point and its address is looked up; the reply then moves the
        // camera.
        if (m_google_map != null && m_data_mgr.Locate.itemLocate.getLocation() != null) {
            m_map_lng = m_data_mgr.Locate.itemLocate.getLocation().getLongitude();
            m_map_lat = m_data_mgr.Locate.itemLocate.getLocation().getLatitude();
            onMapCameraMoveSearchDaum(m_map_lat, m_map_lng);
        }
    }

    private void onMoveCamera(LatLng _ll, float _zoom) {
        if (m_google_map == null) return;
        // Only targets with non-negative latitude and longitude move the camera. Both callers set
        // m_map_lat and m_map_lng to the target first, so the point saved here as the previous one
        // is the new target, which is the base for the drag-distance check.
        if (_ll.latitude >= 0 && _ll.longitude >= 0) {
            m_pre_lat = m_map_lat;
            m_pre_lng = m_map_lng;

            CameraPosition camPos = new CameraPosition.Builder()
                    .target(_ll)
                    .zoom(_zoom)
                    .build();

            m_google_map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
        }
    }

    /**
     * Reverse geocode: longitude goes in x and latitude in y; the reply arrives as
     * PROC_LOCATION_SEARCH_DAUM_CAMERA.
     */
    private void onMapCameraMoveSearchDaum(double _lat, double _lon) {
        try {
            String url0 = Util.getServerUrl(String.format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY", String.valueOf(_lon), String.valueOf(_lat)));
            URL url = new URL(url0);
            m_http_mgr.send(Procedure.PROC_LOCATION_SEARCH_DAUM_CAMERA, false, url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void onMotionActionDown() {
        m_is_map_touch = true;
        // Lifts the pin by half its own height over 500 ms and holds it there (fill after) while
        // the map is pressed; the shadow is stretched to twice its width about its center.
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        m_iv_location.startAnimation(animation);

        Animation marker_animation =
                new ScaleAnimation(
                        1f, 2f,
                        1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        marker_animation.setFillAfter(true);
        marker_animation.setDuration(500);
        m_iv_shadow.startAnimation(marker_animation);
    }

    private void onMotionActionUp() {
        m_is_map_touch = false;
        // Reverses the lift in 300 ms, bringing the pin back from -0.5 and the shadow back to
        // normal width.
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -0.5f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        m_iv_location.startAnimation(animation);

        Animation marker_animation =
                new ScaleAnimation(
                        2f, 1f,
                        1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        marker_animation.setFillAfter(true);
        marker_animation.setDuration(300);
        m_iv_shadow.startAnimation(marker_animation);
    }

    private boolean inViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        // The drawing rect is in the view's own coordinates; offsetting it by the view's screen
        // position makes it comparable with the raw screen coordinates of the event.
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        // Only a touch-down inside the map view starts the pin animation; a touch-down elsewhere
        // goes straight to normal dispatch. All later events go through the switch, and every
        // event still reaches super, so the map keeps receiving gestures.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !inViewInBounds(m_lay_map, x, y)) {
            return super.dispatchTouchEvent(ev);  //  수퍼 클래스에 클릭을 넘긴다.
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onMotionActionDown();
                break;
            case MotionEvent.ACTION_UP:
                if (!m_is_map_touch) break;
                onMotionActionUp();
                // Before onMapReady there is no camera to read.
                if (m_google_map == null) break;

                Location pre = new Location("PrePoint");
                Location cur = new Location("CurPoint");

                m_map_lat = m_google_map.getCameraPosition().target.latitude;
                m_map_lng = m_google_map.getCameraPosition().target.longitude;
                cur.setLatitude(m_map_lat);
                cur.setLongitude(m_map_lng);
                pre.setLatitude(m_pre_lat);
                pre.setLongitude(m_pre_lng);

                // Location.distanceTo gives metres, so a drag of more than 30 m from the last
                // camera move starts a new address lookup. A shorter one, e.g. 10 m, restores the
                // previous point, so the saved point still matches the memo text.
                if (cur.distanceTo(pre) > 30) {
                    onMapCameraMoveSearchDaum(m_map_lat, m_map_lng);
                } else {
                    m_map_lat = m_pre_lat;
                    m_map_lng = m_pre_lng;
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // A cancelled list returns here with no change; only the search request reaches the super
        // call.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_DIALOG_SEARCH:
                if (resultCode == RESULT_OK) {
                    m_keyword = resultIntent.getStringExtra("Keyword");
                    // Missing extras default to 0, which still passes onMoveCamera's non-negative
                    // check.
                    m_map_lat = resultIntent.getDoubleExtra("ReqLat", 0);
                    m_map_lng = resultIntent.getDoubleExtra("ReqLon", 0);
                    // The camera moves at once; the reverse-geocode reply later fills the memo
                    // with the keyword prefix and centers the camera on the point again.
                    onMoveCamera(new LatLng(m_map_lat, m_map_lng), DEFAULT_ZOOM);
                    onMapCameraMoveSearchDaum(m_map_lat, m_map_lng);
                }
                break;
            default:
                return;
        }

        super.onActivityResult(requestCode, resultCode, resultIntent);
    }
}
