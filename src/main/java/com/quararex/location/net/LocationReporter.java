package com.quararex.location.net;

import android.content.Context;
import android.text.TextUtils;

import com.quararex.location.model.SortableNameValuePair;
import com.quararex.location.storage.LocationSettings;
import com.quararex.location.util.DeviceInfo;
import com.quararex.location.util.Md5Hasher;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class LocationReporter {

	private static LocationReporter instance = null;
	private Context context;
	private final static String TAG = LocationReporter.class.getName();
	
	private LocationReporter(Context context){
		this.context = context;
	}
	
	public static synchronized LocationReporter getInstance(Context context) {
		if (instance == null) {
			instance = new LocationReporter(context);
		}
		return instance;
	}
	
	private static String buildUrl(String host, String path,
			List<SortableNameValuePair> params) {
		if (params != null && params.size() > 0) {
			try {
				String query = URLEncodedUtils.format(params, "UTF-8");
				URI uri = URIUtils.createURI("http", host, -1, path, query,
						null);
				return uri.toString();
			} catch (Exception ex) {

			}
		}

		return null;
	}
	
	public final boolean syncConfig(String data) {
		List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
		params.add(new SortableNameValuePair("do", "loclogapi"));
		params.add(new SortableNameValuePair("ct", "2"));
		params.add(new SortableNameValuePair("v", "sdk1.0"));
		params.add(new SortableNameValuePair("rv", LocationSettings.getInstance(context).channel));
		params.add(new SortableNameValuePair("imei", DeviceInfo.getImei(context)));
		params.add(new SortableNameValuePair("gzip", "1"));
		
		String info = LocationSettings.getInstance(context).getAppName() + ":" + DeviceInfo.getClientInfo(context);
		params.add(new SortableNameValuePair("from", info));
		
		params.add(new SortableNameValuePair("package", context.getPackageName()));
		
		String url = buildUrl("gateway-two.example", "/", params);

		List<SortableNameValuePair> postParams = new ArrayList<SortableNameValuePair>();
		if(data != null){
			postParams.add(new SortableNameValuePair("data", data));
		}
		postParams.add(new SortableNameValuePair("appKey", LocationSettings.getInstance(context).appKey));
		try {
			Md5Hasher hasher = new Md5Hasher();
			hasher.update(LocationSettings.getInstance(context).appKey + LocationSettings.getInstance(context).appSecret, "UTF-8");
			String token = hasher.digestHex();
			postParams.add(new SortableNameValuePair("token", token));
		} catch (UnsupportedEncodingException ex2) {

		}
		
		try {
			
			String result = HttpRequestClient.getInstance(context).postForm(url, postParams);

			if(!TextUtils.isEmpty(result)) {
				JSONObject jsonObj = new JSONObject(result);
				int response = jsonObj.optInt("response");
				if (response == 100) {
					JSONObject dataObj = jsonObj.optJSONObject("data");
					if(dataObj != null){
						int timeStamp = dataObj.optInt("timeStamp");
						int startTime = dataObj.optInt("start_time");
						int endTime = dataObj.optInt("end_time");
						int cdma = dataObj.optInt("cdma");
						int system = dataObj.optInt("system");
						LocationSettings.getInstance(context).setInterval(timeStamp*1000L);
						LocationSettings.getInstance(context).setStartTime(startTime);
						LocationSettings.getInstance(context).setEndTime(endTime);
						boolean cdmaEnabled = cdma == 0 ? false : true;
						LocationSettings.getInstance(context).setCdmaEnabled(cdmaEnabled);
						boolean systemEnabled = system == 0 ? false : true;
						LocationSettings.getInstance(context).setSystemEnabled(systemEnabled);
					}
					
					return true;
				}
			}

		} catch (Exception ex) {

		}

		return false;
	}
}
