/*
 * Turns a latitude/longitude into a street address and region names through an asynchronous HTTP
 * request, then passes the result to a caller's handler. find records the caller's handler, keeps
 * integer forms of the coordinates from Util, and starts a TaskManager request. The response
 * arrives on mResultHandler, which parses the first returned document and writes the three region
 * names into the shared DataManager singleton. It then posts a five-string array to the caller.
 * find must run before any response arrives, because the result handler reads mSendHandler and
 * m_data_mgr, which only find sets.
 */
package evnoNia.activity.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.URL;

import evnoNia.activity.common.Util;
import evnoNia.activity.http.Procedure;
import evnoNia.activity.http.TaskManager;
import evnoNia.activity.manager.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFindDaum {

    private final static String TAG = LocationFindDaum.class.getSimpleName();

    /**
     * Integer forms of the coordinates from the latest find call; they are echoed back in
     * arg1/arg2 of the result message so the receiver can tell which point the address belongs to.
     */
    int mlat;
    int mlon;
    String mAddr;
    String mDong;
    DataManager m_data_mgr  = null;
    Handler mSendHandler;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * parsing and forwarding run on that thread.
     */
    Handler mResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            try {
                // msg.obj must be the response body as a String. Only entry 0 of "documents" is
                // used. When that array is empty, getJSONObject(0) throws a JSONException that is
                // caught below, so the caller gets no message at all.
                JSONObject jobject = new JSONObject((String) msg.obj);
                JSONArray Jarray = new JSONArray(jobject.getString("documents"));
                JSONObject ArrayObject = new JSONObject(Jarray.getJSONObject(0).getString("address"));

                m_data_mgr.m_region_1depth_name = ArrayObject.getString("region_1depth_name");
                m_data_mgr.m_region_2depth_name = ArrayObject.getString("region_2depth_name");
                m_data_mgr.m_region_3depth_name = ArrayObject.getString("region_3depth_name");

                String addr     = ArrayObject.getString("address_name");     // 주소값
                String dong     = ArrayObject.getString("region_3depth_name");
                String depth1   = m_data_mgr.m_region_1depth_name;
                String depth2   = m_data_mgr.m_region_2depth_name;
                String depth3   = m_data_mgr.m_region_3depth_name;

                // The receiver reads this array by position: 0 address, 1 dong, 2 to 4 region
                // depths 1 to 3. The dong at index 1 is the same value as depth 3.
                String [] info = {addr, dong, depth1, depth2, depth3};

                Message mssage = mSendHandler.obtainMessage();
                mssage.what = 0;
                mssage.arg1 = mlat;
                mssage.arg2 = mlon;
                mssage.obj  = info;
                mSendHandler.sendMessage(mssage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public LocationFindDaum() {
    }

    public void find(Handler handler, double lat, double lon) {
        mlat = Util.getLatitude (lat);
        mlon = Util.getLongitude(lon);
        mSendHandler    = handler;
        m_data_mgr      = DataManager.getInstance();

        // The raw doubles go into the URL, not the integer forms kept in mlat/mlon.
        getLocation(String.valueOf(lat), String.valueOf(lon));
    }

    private void getLocation(String lat, String lon) {

        String urlAddr;
        URL url;

        try {
            // x takes the longitude and y the latitude, the reverse of this method's parameter
            // order.
            urlAddr = Util.getServerUrl(String.format("https://dapi.kakao.com/v2/local/geo/coord2address.json?x=%s&y=%s&input_coord=WGS84&appKey=YOUR_KAKAO_APP_KEY", String.valueOf(lon), String.valueOf(lat)));
            url = new URL(urlAddr);
            // The response is delivered to mResultHandler. If building the URL or starting the
            // task fails, the exception is only printed and the caller never hears back.
            TaskManager taskManager = new TaskManager(Procedure.PROC_LOCATION_SEARCH_DAUM_CAMERA, false, mResultHandler, false);
            taskManager.execute(url);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void log(String log) { Log.i(TAG, log); }
    public void log(String log, Throwable t) { Log.e(TAG, log, t); }
}
