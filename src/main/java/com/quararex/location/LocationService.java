package com.quararex.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.quararex.location.net.LocationReporter;
import com.quararex.location.storage.LocationSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The location SDK's entry. start keeps the app's settings and, until stop, reports the phone's serving
 * cell through LocationReporter.syncConfig every LocationSettings interval while the SDK is switched on
 * and the hour is inside its window; syncConfig applies the config the server answers with.
 */
public final class LocationService {

	private static Handler handler;

	private LocationService() {
	}

	/** appId is the key sent to the server, appKey the secret of its token. */
	public static synchronized void start(Context context, String appName, String appId, String appKey, String channel) {
		final Context appContext = context.getApplicationContext();
		final LocationSettings settings = LocationSettings.getInstance(appContext);
		settings.setAppName(appName);
		settings.appKey = appId;
		settings.appSecret = appKey;
		settings.channel = channel;
		settings.saveAppInfo();
		if (handler != null) {
			return;
		}
		HandlerThread thread = new HandlerThread("LocationService");
		thread.start();
		final Handler reportHandler = new Handler(thread.getLooper());
		reportHandler.post(new Runnable() {
			public void run() {
				if (settings.isSystemEnabled() && settings.isInTimeWindow()) {
					LocationReporter.getInstance(appContext).syncConfig(cellData(appContext, settings));
				}
				reportHandler.postDelayed(this, settings.getInterval());
			}
		});
		handler = reportHandler;
	}

	public static synchronized void stop() {
		if (handler != null) {
			handler.getLooper().quit();
			handler = null;
		}
	}

	/** The serving cell as JSON, or null when cell reports are switched off or there is no cell. */
	private static String cellData(Context context, LocationSettings settings) {
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cell = phone.getCellLocation();
		if (!settings.isCdmaEnabled() || cell == null) {
			return null;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("operator", phone.getNetworkOperator()).put("time", System.currentTimeMillis() / 1000);
			if (cell instanceof GsmCellLocation) {
				GsmCellLocation gsm = (GsmCellLocation) cell;
				data.put("type", "gsm").put("lac", gsm.getLac()).put("cid", gsm.getCid());
			} else if (cell instanceof CdmaCellLocation) {
				CdmaCellLocation cdma = (CdmaCellLocation) cell;
				data.put("type", "cdma").put("sid", cdma.getSystemId()).put("nid", cdma.getNetworkId())
						.put("bid", cdma.getBaseStationId());
			}
		} catch (JSONException e) {
			return null;
		}
		return data.toString();
	}
}
