/*
 * Resolves a client position by sending GSM or CDMA cell identifiers to a location service over a
 * blocking HTTP GET. Each locate method first requires a non-empty token from LocationRequest. It
 * then fills a LocationRequest and sends its URL, and parseResponse turns a 200 JSON reply into a
 * CellTowerLocation. Every failure path returns null: no token, a non-200 status, an IOException,
 * a JSONException, or a non-zero return_code.
 */
package com.quararex.ttcontact.utils.location;

import com.quararex.ttcontact.AppLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class TowerLocator {

    /**
     * Expects JSON with return_code 0 and a data object carrying ac, lat and lng, plus an optional
     * address object.
     */
    private static CellTowerLocation parseResponse(String lines) {
        CellTowerLocation tower = null;
        try {
            JSONObject json = new JSONObject(lines);
            // getInt throws JSONException when return_code is missing, and that exception is
            // caught below, so the result is null.
            if (json.getInt("return_code") == 0) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    CellTowerLocation location = new CellTowerLocation();
                    // The fields ac, lat and lng are required. Any one of them missing throws, and
                    // no partial location is returned because tower is assigned only at the end.
                    location.areaCode = data.getInt("ac");
                    location.latitude = data.getDouble("lat");
                    location.longitude = data.getDouble("lng");
                    // Address is optional. optString with a null fallback leaves absent city,
                    // region or street fields null rather than empty.
                    json = data.optJSONObject("address");
                    if (json != null) {
                        location.city = json.optString("city", null);
                        location.region = json.optString("region", null);
                        location.street = json.optString("street", null);
                    }
                    tower = location;
                }
            }
        } catch (JSONException e) {
            // Parsing errors are printed and swallowed, so callers only see a null result.
            e.printStackTrace();
        }
        return tower;
    }

    /** 根据GSM基站信息查询服务器来定位当前的客户端, 阻塞直到返回结果. */
    public static CellTowerLocation locateGsm(String lac, String cid, String mcc, String mnc) {
        CellTowerLocation tower = null;
        LocationRequest request = new LocationRequest();
        // The token is only checked for presence here. If it is null or empty, the method returns
        // null before any network call.
        String token = LocationRequest.fetchToken();
        if (token == null || token.length() == 0) {
            AppLog.warn("can't get token");
            return tower;
        }
        // The GSM cell is identified by location area code and cell id, plus the country and
        // network codes and the "gsm" type.
        request.setCellTower(lac, cid);
        request.setMcc(mcc);
        request.setMnc(mnc);
        request.setType("gsm");
        HttpClient client = null;
        try {
            String url = request.buildUrl();
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            // Only HTTP 200 is parsed. Any other status leaves the result null.
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is decoded as UTF-8 before being passed to parseResponse.
                String lines = EntityUtils.toString(response.getEntity(), "utf-8");
                tower = parseResponse(lines);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the connection whether the request
            // succeeded or threw. client stays null if buildUrl failed first, so no shutdown is
            // attempted then.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return tower;
    }

    /** 根据CDMA基站信息查询服务器来定位当前的客户端, 阻塞直到返回结果. */
    public static CellTowerLocation locateCdma(String sid, String nid, String bid, String mcc,
            String mnc) {
        CellTowerLocation tower = null;
        LocationRequest request = new LocationRequest();
        String token = LocationRequest.fetchToken();
        if (token == null || token.length() == 0) {
            AppLog.warn("can't get token");
            return tower;
        }
        // CDMA cells are identified by system id, network id and base station id, otherwise
        // following the same flow as locateGsm.
        request.setCellTowerWithSid(sid, nid, bid);
        request.setMcc(mcc);
        request.setMnc(mnc);
        request.setType("cdma");
        HttpClient client = null;
        try {
            String url = request.buildUrl();
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                String lines = EntityUtils.toString(response.getEntity(), "utf-8");
                tower = parseResponse(lines);
            }
        } catch (IOException e) {
            // Network errors are printed and swallowed, so the method returns null.
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return tower;
    }

}
