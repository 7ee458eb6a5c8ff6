package com.quararex.ttcontact.utils.location;

import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** The cell-tower lookup's query: a serving cell and its network, with the token the lookup hands out. */
final class LocationRequest {
    private static final String BASE_URL = "http://celltower.example/cell/";

    private static String token;

    private final Uri.Builder query = Uri.parse(BASE_URL + "locate").buildUpon();

    /** Asks the lookup for a token and keeps it for buildUrl; null when none was had. */
    static String fetchToken() {
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(BASE_URL + "token"));
            token = response.getStatusLine().getStatusCode() == 200
                    ? EntityUtils.toString(response.getEntity(), "utf-8").trim() : null;
        } catch (IOException e) {
            token = null;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return token;
    }

    void setCellTower(String lac, String cid) {
        query.appendQueryParameter("lac", lac).appendQueryParameter("cid", cid);
    }

    void setCellTowerWithSid(String sid, String nid, String bid) {
        query.appendQueryParameter("sid", sid).appendQueryParameter("nid", nid)
                .appendQueryParameter("bid", bid);
    }

    void setMcc(String mcc) {
        query.appendQueryParameter("mcc", mcc);
    }

    void setMnc(String mnc) {
        query.appendQueryParameter("mnc", mnc);
    }

    void setType(String type) {
        query.appendQueryParameter("type", type);
    }

    String buildUrl() {
        return query.appendQueryParameter("token", token).build().toString();
    }
}
