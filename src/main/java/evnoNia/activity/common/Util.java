/*
 * Static helpers for an Android client. They convert compact integer coordinates (millionths of a
 * degree above 33° latitude and 125° longitude) to and from degrees and measure distances between
 * points. They also read device state such as location providers, phone number and app version,
 * and format dates, phone numbers, money, payment flags and Korean initial consonants. No method
 * keeps state, so calls can come in any order. getDistance(int...) decodes through
 * getLatitude/getLongitude before asking Location for the distance, and getPhoneNumber passes its
 * result through EncryptTelNum.
 */
package evnoNia.activity.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Util {

    /**
     * Both arguments are read as yyyyMMdd digits. The result is whole days of d1 minus d2,
     * negative when d1 is the earlier day, and consecutive days give 1.
     */
    public static  long getDiffByDay(long d1, long d2)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Days are counted in UTC, where no daylight saving shortens one.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date1 = null;
        Date date2 = null;

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as day 32
            // rolls into the next month rather than failing to parse.
            date1 = dateFormat.parse(String.valueOf(d1));
            date2 = dateFormat.parse(String.valueOf(d2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = date1.getTime() - date2.getTime();

        // Integer division truncates toward zero; in UTC every day is exactly 86400000 ms, so two
        // parsed midnights always divide evenly.
        long diffrence = diff/24/60/60/1000;
        return diffrence;

    }

    /**
     * Decodes a latitude stored as millionths of a degree above 33, e.g. 500000 gives 33.5; the
     * round trip through String leaves the double unchanged.
     */
    public static double getLatitude(int la33)
    {
        return Double.parseDouble( String.valueOf( (((double)la33 / (double) 1000000) +  (double) 33) ) );
    }

    public static double getLongitude(int lo125)
    {
        return Double.parseDouble( String.valueOf( (((double)lo125 / (double) 1000000) +  (double) 125) ) );
    }
    /**
     * Inverse of getLatitude(int); the cast truncates toward zero, so 33.5000009 gives 500000 and
     * any latitude below 33 encodes as a negative number.
     */
    public static int getLatitude(double lat33)
    {
        return (int) ( ( lat33  - (double)33) * 1000000);
    }
    public static int getLongitude(double lon125)
    {
        return (int) ((lon125  - (double)125) * 1000000);
    }


    /**
     * Used only to turn degrees into radians for the cosine in ComparePositionRange.
     */
    public static final double PI = 3.1415926538979324;				//파이
    /**
     * Metres per degree of arc, applied to both axes in ComparePositionRange.
     */
    public static final double EQUATOR = 111317.0997;				    //적도 길이
    /**
     * Flat-earth approximation: the longitude difference is shrunk by cos(lat_a), then Pythagoras
     * gives metres, truncated to an int. A step of 0.001° north gives 111.317, so 111; adequate
     * only over short distances.
     */
    public static int ComparePositionRange(double lon_a, double lat_a, double lon_b, double lat_b)
    {

        double dx = (lon_b - lon_a) * (Math.cos(PI * lat_a / (double)180) *  EQUATOR);
        double dy = (lat_b - lat_a) *  EQUATOR;

        return (int) (Math.sqrt((dx * dx) + (dy * dy)));
    }
    /**
     * Same formula on encoded coordinates; the +125 and +33 cancel in the differences, but
     * latitude needs its +33 for the cosine. The float casts round intermediates to single
     * precision.
     */
    public static int ComparePositionRange(long lon_a, long lat_a, long lon_b, long lat_b)
    {

        double dx = (lon_b / (double)1000000  + (double)125 - ( (double)lon_a/ (double)1000000 + (double)125 ) )
                 * (float)( Math.cos(PI * ((double)lat_a / (double)1000000  + (double)33)/ (double)180) *  EQUATOR);

        double dy = (lat_b / (double)1000000 + (double)33 -( (double)lat_a/ (double)1000000 + (double)33) ) * EQUATOR;

        return (int) (float)( Math.sqrt((dx * dx) + (dy * dy)));
    }

    /**
     * Checks only the GPS provider, unlike isLocationEnable, which also accepts the network
     * provider.
     */
    public static boolean isGps(Context activity) {
        LocationManager   locationManager =  (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
    }


    public static void settingGps(Context activity)
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getPhoneNumber(Context activity)
    {
        TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives up only when all three permissions are missing; any single granted one lets the
        // lookup proceed.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)

        {
            return "";
        }
        String szPhone = telManager.getLine1Number();

        if ( szPhone == null ) szPhone = "";
        // A "+82" prefix becomes a leading 0, so an international "+8210…" form turns into the
        // local "010…" form checked below.
        szPhone = szPhone.replace("+82","0");

        // Only numbers longer than eight characters that start with "010" are returned, and then
        // in EncryptTelNum form; every other case yields "".
        if(szPhone.length() > 8)
        {
            if(!szPhone.substring(0, 3).equalsIgnoreCase("010"))
                return "";

            return  EncryptTelNum(szPhone);
        }
        else
        {
            return "";
        }
    }

    public static String formatMoney(int money)
    {
        // Grouping separators follow the default locale; with an int argument the fraction-digit
        // limit has no visible effect.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(3);
        return formatter.format(money);
    }

    public static int getVersionCode(Context context) {

        int versionCode = 0;

        final String pkgName = context.getApplicationInfo().packageName;

        try {
            versionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields 0 instead of an exception.
            versionCode = 0;
        }

        return versionCode;

    }

    public static String getVersionName(Context context) {

        String versionName = "";

        final String pkgName = context.getApplicationInfo().packageName;

        try {
            versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        return versionName;
    }

    public static int getODate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months are zero-based, hence +1; the result is a yyyyMMdd int, e.g. year Y,
        // month 3, day 7 gives Y*10000+307, the form getDiffByDay reads.
        int month = now.get(Calendar.MONTH)+1;
        int day = now.get(Calendar.DATE);

        int nowDate = (year * 10000) + (month * 100) + day;
        return nowDate;
    }


    public static String pad(int n) {
        // 7 gives "07", 12 gives "12".
        return n >= 10 ? String.valueOf(n): "0" + String.valueOf(n);
    }

    /**
     * Removes dashes and spaces, then re-inserts dashes by length and prefix; lengths under 5 or
     * over 12 give "".
     */
    public static String getTelNum(String sTelNum)
    {
        int nPam, nLen;
        String sTemp;

        sTelNum = sTelNum.replace("-","");
        sTelNum = sTelNum.replace(" ","");

        nPam = 0;
        nLen = sTelNum.length();

        if ( nLen < 13 && nLen > 8 )
        {
            // "0212345678" becomes "02-12345678" here and "02-1234-5678" after the final split
            // below.
            if ( sTelNum.substring(0, 2).equalsIgnoreCase("02") )
            {
                sTemp  = sTelNum.substring(0, 2);
                sTemp += "-";
                sTemp += sTelNum.substring(2, nLen);
            }
            else if ( sTelNum.substring(0, 3).equalsIgnoreCase("050") )
            {
                // "05012345678" becomes "0501-2345678" here and "0501-234-5678" after the final
                // split.
                sTemp  = sTelNum.substring(0, 4);
                sTemp += "-";
                sTemp += sTelNum.substring(4, nLen);
            }
            else
            {
                sTemp  = sTelNum.substring(0, 3);
                sTemp += "-";
                // An 11-digit "01012345678" takes middle digits 3..7 and gives "010-12345678"; a
                // 10-digit number takes only three middle digits.
                if ( nLen == 10 )
                    nPam = 6;
                else
                    nPam = 7;

                sTemp += sTelNum.substring(3, nPam);

                sTemp += sTelNum.substring(nLen - 4, nLen);
            }

            // Cuts the last four characters and puts them back after a dash, so every branch ends
            // as prefix-middle-last four.
            nPam = sTemp.length() - 4;
            sTemp  = sTemp.substring(0, nPam);
            sTemp += "-";
            sTemp += sTelNum.substring(nLen - 4, nLen);
        }
        else if ( nLen <= 8 && nLen > 4 )
        {
            // Seven digits give "123-4567", eight give "1234-5678".
            if ( nLen == 7 )
                nPam = 3;
            else
                nPam = 4;

            sTemp  = sTelNum.substring(0, nPam);
            sTemp += "-";
            sTemp += sTelNum.substring(nLen - 4, nLen);
        }
        else
            sTemp = "";

        return sTemp;
        }


    public static String getRiderNumFormat(int  RiderKey1,int RiderKey2, int RiderKey3)
    {
        String sTemp;

        // Each key prints as three digits, so RiderKey1 12 and RiderKey3 345 give "012-345"; a key
        // of 1000 or more makes its first group longer.
        sTemp = String.format("%d%d%d-%d%d%d",(RiderKey1/100),((RiderKey1%100)/10),(RiderKey1%10),
                (RiderKey3/100),((RiderKey3%100)/10),(RiderKey3%10));

        return sTemp;
    }

    public static String getChosung(String szText)
    {
        int     nPam1;
        String  sRetVal;
        int     nLen = szText.length();
        char    cChar;

        if ( nLen == 0 )
            return "";

        sRetVal = "";

        cChar = szText.charAt(0);
        // Offset of the first character from '가' (44032) in steps of 588, giving an index 0..18
        // for the syllables in that range. '가' itself gives 0, so ㄱ. Most other characters fall
        // outside 0..18 and return "".
        nPam1 = (cChar - 44032) / 588;

        switch (nPam1)
        {
            // Paired cases map two neighbouring indices to one consonant, so the result has 14
            // distinct values.
            case 0: case 1:
                sRetVal = "ㄱ";
                break;
            case 2:
                sRetVal = "ㄴ";
                break;
            case 3: case 4:
                sRetVal = "ㄷ";
                break;
            case 5:
                sRetVal = "ㄹ";
                break;
            case 6:
                sRetVal = "ㅁ";
                break;
            case 7: case 8:
                sRetVal = "ㅂ";
                break;
            case 9: case 10:
                sRetVal = "ㅅ";
                break;
            case 11:
                sRetVal = "ㅇ";
                break;
            case 12: case 13:
                sRetVal = "ㅈ";
                break;
            case 14:
                sRetVal = "ㅊ";
                break;
            case 15:
                sRetVal = "ㅋ";
                break;
            case 16:
                sRetVal = "ㅌ";
                break;
            case 17:
                sRetVal = "ㅍ";
                break;
            case 18:
                sRetVal = "ㅎ";
                break;
        }


        return sRetVal;
    }

    public static boolean isMatch(String value, String data) {
        // data is used as a regular expression, so its metacharacters act as patterns; the
        // surrounding ".*" makes this a contains test that does not cross line breaks.
        String pattern = ".*" + data + ".*";
        return value.matches(pattern);
    }

    public static boolean isPayTypeCheck(String szPayType,int nCheck)
    {
        boolean value = false;
        // szPayType is four '0'/'1' flags; any other length gives false, and nCheck must be 0..3
        // to index the array.
        if(szPayType.length()==4)
        {
            char[] payArr = new char[szPayType.length()];
            szPayType.getChars(0, szPayType.length(), payArr, 0);

            if(payArr[nCheck]=='1')
                value = true;
            else
                value = false;
        }
        return value;
    }

    public static String getPayTypeStr(String szPayType)
    {
        int nLen;

        String sTemp = "";

        // "1100" gives "[현금 , 카드]"; an empty string or any length other than four gives "[현금]",
        // and "0000" gives "[]".
        if ( szPayType.length() == 0 ) return "[현금]";

        if ( szPayType.length() == 4 )
        {
            nLen = szPayType.length();
            char[] payArr = new char[nLen];
            String[] szPaymentList= {"현금","카드","선불",""};
            szPayType.getChars(0, szPayType.length(), payArr, 0);

            for(int i = 0 ;  i <nLen ; i++)
            {
                if(payArr[i]=='1')
                {
                    if(sTemp.length() >0)sTemp = sTemp+" , ";
                    sTemp = sTemp + szPaymentList[i];
                }
            }

            sTemp = "[" + sTemp + "]" ;
        }
        else
            sTemp = "[현금]";

        return sTemp;
    }
    /**
     * With the system property evnoNia.server set (e.g. http://127.0.0.1:8357), the URL keeps its
     * path and query and goes to that address instead of its own scheme, host and port.
     */
    public static String getServerUrl(String url) {
        String server = System.getProperty("evnoNia.server");
        if (server == null || server.isEmpty()) return url;
        // Removes the leading letters, "://" and everything up to the next slash, keeping path and
        // query for the configured server; a URL without a scheme is kept whole and simply
        // prefixed.
        return server + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }


    public static boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        boolean isNetworkEnable = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnable = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // True when either the network or the GPS provider is enabled.
        if (!isNetworkEnable && !isGPSEnable) return false;
        else return true;
    }

    /**
     * LatX/LatY are the first point's encoded x and y, and LonX/LonY the second point's. The
     * metres come from Location.distanceTo, not the flat approximation in ComparePositionRange.
     */
    public static double getDistance(int LatX,  int LatY, int LonX, int LonY )
    {
        int nBxPos = 0 ;
        int nByPos = 0 ;

        nByPos = LatY;
        nBxPos = LatX;

        double latFrom = getLatitude(nByPos);
        double lonFrom = getLongitude(nBxPos);


        nByPos = LonY ;
        nBxPos = LonX;

        double latTo   = getLatitude(nByPos );
        double lonTo   = getLongitude(nBxPos );

        Location A = new Location("start");
        A.setLatitude(latFrom);
        A.setLongitude(lonFrom);

        Location B = new Location("end");
        B.setLatitude(latTo);
        B.setLongitude(lonTo);

        double distance = A.distanceTo(B);

        return distance;
    }

    /**
     * Takes longitude before latitude for each point, the reverse of Location's setter order.
     */
    public static double getDistance(double lonFrom,  double latFrom, double lonTo, double latTo )
    {
        Location A = new Location("start");
                A.setLatitude(latFrom);
                A.setLongitude(lonFrom);

        Location B = new Location("end");
                B.setLatitude(latTo);
                B.setLongitude(lonTo);

        double distance = A.distanceTo(B);


        return distance;
    }

    public static String getCurrentTime() {

        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String currenTime = sdfNow.format(date);

        return currenTime;
    }

    public static boolean getQuickTime(int nTime)
    {
        boolean bQuick = false;

        // 0 stands for "use the current hour", so an explicit midnight is treated as the present
        // moment.
        if ( nTime == 0 )
        {
            SimpleDateFormat sdfNow = new SimpleDateFormat("HH");
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            String currenTime = sdfNow.format(date);
            nTime = Integer.parseInt(currenTime);;
        }
        // Hours 4 through 16 inclusive give false, all others true; e.g. 17 gives true.
        if ( 4 <= nTime && nTime <= 16 )
            bQuick = false;
        else
            bQuick = true;
        return bQuick;
    }

    public static boolean getQuickTime_add(int nTime)
    {
        boolean bQuick = false;

        if ( nTime == 0 )
        {
            SimpleDateFormat sdfNow = new SimpleDateFormat("HH");
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            String currenTime = sdfNow.format(date);
            nTime = Integer.parseInt(currenTime);;
        }
        // Same as getQuickTime but the window reaches 17, so 17 gives false and 18 gives true.
        if ( 4 <= nTime && nTime <= 17 )
            bQuick = false;
        else
            bQuick = true;
        return bQuick;
    }

    public static int getNId()
    {
        Date x = new Date();
        // Day, hour, minute and second as an int, at most 31235959, which fits; the value repeats
        // every month and is equal for calls within one second.
        SimpleDateFormat format = new SimpleDateFormat("ddHHmmss");
        String sRetVal = format.format(x.getTime());

        return Integer.parseInt(sRetVal);
    }

    // 시간을 나타냇주는 메소드
    public static String onGetDate(String strDateFormat) {
        long systemTime = System.currentTimeMillis();
        Date date = new Date(systemTime);
        // The pattern comes from the caller; an invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        SimpleDateFormat simpleDate = new SimpleDateFormat(strDateFormat);
        return simpleDate.format(date);
    }

    public static String EncryptTelNum(String TelNum)
    {
        String sTemp = "";
        String sOdd="", sEven="";

        // The input is trimmed first, so leading and trailing spaces never reach the shifting
        // loop.
        TelNum = TelNum.trim();
        // 자리 위치에 따라 문자를 밀고, 홀수 자리와 짝수 자리를 나눠 이어 붙인다
        for (int i = 1; i <= TelNum.length(); i++)
        {
            if (TelNum.charAt(i-1) < ' ' && TelNum.charAt(i-1) > '9') return TelNum;
            if (i % 2 == 1)
            {
                // The shift is 0x21 at 1-based positions with i%3==1, nothing for a digit at
                // i%3==2, and 0x41 otherwise. "010" puts '0'+0x21 = 'Q' and '0'+0x41 = 'q' in sOdd
                // and '1' in sEven, giving "$Qq1".
                sOdd +=(char)( (TelNum.charAt(i-1)) + ((i % 3 == 1) ? 0x21 : (i % 3 == 2 && isNumeric(TelNum.substring(i-1, i))) ? 0 : 0x41) );
            }
            else
            {
                sEven += (char)((TelNum.charAt(i-1)) + ((i % 3 == 1) ? 0x21 : (i % 3 == 2 && isNumeric(TelNum.substring(i-1, i))) ? 0 : 0x41));
            }
        }

        sTemp = "$" + sOdd;
        return (sTemp + sEven);
    }

    public static boolean isNumeric(String s) {
        try {
            // For single characters, as EncryptTelNum passes them, only digits parse; longer
            // strings such as "1e3" or "NaN" also count as numeric.
            Double.parseDouble(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
