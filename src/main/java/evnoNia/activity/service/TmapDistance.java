/*
 * Asks a routing web service for a route between two points and extracts its total distance.
 * getDiastance builds the request URL from integer coordinates, while getDistance takes a ready
 * URL. Both read the whole response into a string with getStringFromInputStream and hand the
 * parsed JSON to parseJSON. Any malformed URL, I/O error or JSON error makes them return null
 * instead of a result. The network call blocks the caller's thread until the body is read.
 */
package evnoNia.activity.service;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import evnoNia.activity.common.Util;
import evnoNia.activity.obj.objTmapDistance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmapDistance {

    public TmapDistance(){

    }

    public objTmapDistance getDiastance(int startLat, int startLong, int endLat, int endLong){

        objTmapDistance result = new objTmapDistance();
        // Longitudes go into the X parameters and latitudes into the Y parameters, the reverse of
        // this method's argument order.
        String url = Util.getServerUrl("https://apis.openapi.sk.com/tmap/routes?version=1&appKey=YOUR_TMAP_APP_KEY&startX="+startLong+"&startY="+startLat+"&endX="+endLong+"&endY="+endLat);

        try {
            URL routeURL = new URL(url);
            HttpURLConnection tc = (HttpURLConnection) routeURL.openConnection();
            InputStream in = new BufferedInputStream(tc.getInputStream());

            JSONObject obj = new JSONObject(getStringFromInputStream(in));
            result = parseJSON(obj);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public objTmapDistance getDistance(URL url){

        objTmapDistance result = new objTmapDistance();

        try {
            //메인 RUL로 접속해서 URL컨넥션받음
            HttpURLConnection tc = (HttpURLConnection) url.openConnection();
            //URL커넥션으로 입력스트림받음
            InputStream in = new BufferedInputStream(tc.getInputStream());

            JSONObject obj = new JSONObject(getStringFromInputStream(in));
            result = parseJSON(obj);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private objTmapDistance parseJSON(JSONObject obj) throws JSONException {

        objTmapDistance result = new objTmapDistance();
        // A missing "features" array throws a JSONException, which both callers turn into null.
        JSONArray info = obj.getJSONArray("features");
        for(int i=0;i< info.length(); i++)
        {
            JSONObject d = (JSONObject) info.get(i);
            String type = d.getJSONObject("geometry").getString("type");
            // Only features whose geometry type is "Point" are read. If several carry
            // totalDistance, the last one parsed overwrites the earlier ones.
            if(type.equals("Point")){

                JSONObject properties = d.getJSONObject("properties");

                // A missing or non-numeric totalDistance is silently skipped, leaving whatever
                // distance objTmapDistance holds by default.
                try{
                    result.setDistance(Integer.parseInt(properties.getString("totalDistance")));
                }catch (Exception e){

                }
            }

        }
        return result;
    }

    // 입력 스트림을 읽어서 문자열로 반환
    private static String getStringFromInputStream(InputStream is) {
        // Closing the reader in finally also closes the wrapped input stream.
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(is));
            // readLine strips line terminators, so lines are joined with no separator. That is
            // harmless for JSON, but if a read fails partway, the text read so far is returned and
            // the JSON parse decides what happens next.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
