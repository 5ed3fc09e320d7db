/*
 * Gathers location fixes from the GPS, network and passive providers, picks the best fix seen so
 * far, publishes it and triggers an address lookup. The constructor only fetches singletons;
 * onInit must be called next, since mLocationManager stays null until then. Each fix is added to
 * the shared list in mData.Locate, and the whole list is rescanned with isBetterLocation. A winner
 * that IsUpdateDistance accepts is stored, PROC_LOCATION_UPDATE goes to AppManager, and
 * LocationFindDaum resolves its address. The address returns on mHandler, which stores it and
 * sends PROC_LOCATION_SEARCH_DAUM_CAMERA.
 */
package evnoNia.activity.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import evnoNia.activity.http.Procedure;
import evnoNia.activity.manager.AppManager;
import evnoNia.activity.manager.DataManager;
import evnoNia.activity.obj.DataLocate;

public class LocationService {

    private final static String TAG = LocationService.class.getSimpleName();

    /**
     * 120,000 ms. Fixes more than this far apart in time are decided by age alone in
     * isBetterLocation.
     */
    private static final int    TWO_MINUTES     = 1000 * 60 * 2;
    /**
     * With 1000 ms and 0 m, each provider may report about once a second, whether or not the
     * device has moved.
     */
    private static final long   MIN_TIME        = 1000;
    private static final float  MIN_DISTANCE    = 0;

    Context         mContext;
    AppManager      mApp;
    DataManager     mData;
    LocationManager mLocationManager;
    LocationFindDaum    mLocationFindDaum;

    public LocationService(Context context){

        mContext            = context;
        mApp                = AppManager.getInstance();
        mData               = DataManager.getInstance();
        mLocationFindDaum   = new LocationFindDaum();
    }

    public void onInit() {

        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        if(!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            mData.Locate.bNotEnableNetworkProvider = false;
        }
        if(!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            mData.Locate.bNotEnableNetworkProvider = false;
        }
        // Each provider gets its own listener so that every fix is tagged with its source type.
        setFirstLocation(LocationManager.GPS_PROVIDER, mGPSListener);
        setFirstLocation(LocationManager.NETWORK_PROVIDER, mNetworListener);
        setFirstLocation(LocationManager.PASSIVE_PROVIDER, mPassiveListener);
    }

    private void setFirstLocation(String provider, LocationListener listener) {

        // Registration needs only one of fine or coarse permission. When both are denied it
        // returns silently, and that provider never reports.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // This overload delivers callbacks on the calling thread's Looper, so onInit must run on a
        // thread that has one.
        mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, listener);
    }

    private LocationListener mGPSListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            setLocationChanged(location, DataLocate.Type.Gps);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private LocationListener mNetworListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            setLocationChanged(location, DataLocate.Type.Network);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private LocationListener mPassiveListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            setLocationChanged(location, DataLocate.Type.Passive);
            // The passive listener unregisters after its first fix, so the passive provider
            // contributes at most one location.
            mLocationManager.removeUpdates(mPassiveListener);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    private void setLocationChanged(Location location, DataLocate.Type Location) {

        if (location == null) {
            log("LocationChanged => location is Null!");
            return;
        }

        try {
            String locationProvider = location.getProvider();
            // Nothing here removes entries, so each fix lengthens the list that setBetterLocation
            // scans.
            mData.Locate.ListLoction.add(location);
            log("LocationChanged => Location Provider : " + locationProvider);

            setBetterLocation(Location);
        } catch (Exception e) {
            log("LocationChanged => Exception!", e);
        }
    }

    private void setBetterLocation(DataLocate.Type Location) {

        Location bestResult = null;

        // bestResult starts null, and isBetterLocation returns true against null, so the first
        // non-null entry always becomes the initial candidate.
        for (Location checked : mData.Locate.ListLoction) {

            if(checked == null) {
                continue;
            }

            if(isBetterLocation(checked, bestResult)) {
                bestResult = checked;
            }
        }

        if(bestResult == null){
            log("setBetterLocation => BetterLocation is Null");
            return;
        }

        // The first stored location skips this check. After that, a new best replaces it only if
        // IsUpdateDistance accepts it.
        if(mData.Locate.getLocation().getLocation() != null){
            if(!mData.Locate.IsUpdateDistance(bestResult)){
                log("setBetterLocation => Diff Better Location");
                return;
            }
        }

        // The accuracy in metres is truncated to an int, for example 12.8 becomes 12.
        mData.Locate.setLocate(bestResult, Location, (int) bestResult.getAccuracy());
        sendEventMessage(Procedure.PROC_LOCATION_UPDATE);

        // An address lookup starts for every accepted update; its result comes back through
        // mHandler.
        mLocationFindDaum.find(mHandler, bestResult.getLatitude(), bestResult.getLongitude());
        log("setBetterLocation => Find Address");
    }

    private void sendEventMessage(Procedure proc){
        Message m = Message.obtain();
        // The Procedure's ordinal travels in what, so the receiver must map it back using the same
        // enum order.
        m.what = proc.ordinal();
        mApp.onReceive(m);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                log("handleMessage ==> Message is Null");
                return;
            }

            // The array layout comes from LocationFindDaum: address, dong, then three region
            // depths. If the depth entries are missing, the caught exception leaves them as empty
            // strings.
            String [] info  = (String [])msg.obj;
            String addr     = info[0];
            String dong     = info[1];
            String depth1   = "";
            String depth2   = "";
            String depth3   = "";
            try{
                depth1   = info[2];
                depth2   = info[3];
                depth3   = info[4];
            }catch (Exception e){

            }

            // An empty address is neither stored nor announced.
            if (addr.length() == 0)
                return;

            mData.Locate.setAddress(addr);
            mData.Locate.setDong(dong);
            mData.Locate.setDepth(depth1, depth2, depth3);
            sendEventMessage(Procedure.PROC_LOCATION_SEARCH_DAUM_CAMERA);
        }
    };

    /**
     * Returns true when either argument is null. Example: a new fix 30 s newer with accuracy 50 m
     * against 20 m has accuracyDelta +30, so it is less accurate but not significantly. It wins
     * only if both fixes come from the same provider. A fix 3 minutes newer wins regardless of
     * accuracy.
     */
    public boolean isBetterLocation(Location new_location, Location ori_location) {

        if (ori_location == null || new_location == null) {

            return true;
        }

        long  timeDelta                 = new_location.getTime() - ori_location.getTime();
        boolean isSignificantlyNewer    = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder    = timeDelta < -TWO_MINUTES;
        boolean isNewer                 = timeDelta > 0;

        if (isSignificantlyNewer) {

            return true;
        } else if (isSignificantlyOlder) {

            return false;
        }

        // A smaller accuracy radius is better, so a negative delta means the new fix is more
        // precise. The cast drops fractions, so a difference of 0.5 m counts as equal.
        int     accuracyDelta           = (int) (new_location.getAccuracy() - ori_location.getAccuracy());
        boolean isLessAccurate          = accuracyDelta > 0;
        boolean isMoreAccurate          = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(new_location.getProvider(), ori_location.getProvider());


        if (isMoreAccurate) {
            return true;

        } else if (isNewer && !isLessAccurate) {

            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Compares provider names without failing on null; two nulls count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {

        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void log(String log) {
        Log.i(TAG, log);
    }

    private void log(String log, Throwable t) {
        Log.e(TAG, log, t);
    }
}
