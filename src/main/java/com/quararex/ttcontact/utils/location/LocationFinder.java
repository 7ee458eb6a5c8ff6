package com.quararex.ttcontact.utils.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/** Finds the phone's position from its serving cell (GSM or CDMA) through the cell-tower lookup. */
public final class LocationFinder {
    private final Context context;

    public LocationFinder(Context context) {
        this.context = context;
    }

    /** Blocks until the lookup answers. Null without a network or a serving cell, or when the lookup knows none. */
    public GeoPoint findLocation() {
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = phone.getNetworkOperator();
        CellLocation cell = phone.getCellLocation();
        if (operator == null || operator.length() < 5) {
            return null;
        }
        String mcc = operator.substring(0, 3);
        String mnc = operator.substring(3);
        CellTowerLocation tower = null;
        if (cell instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) cell;
            tower = TowerLocator.locateGsm(String.valueOf(gsm.getLac()), String.valueOf(gsm.getCid()), mcc, mnc);
        } else if (cell instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) cell;
            tower = TowerLocator.locateCdma(String.valueOf(cdma.getSystemId()),
                    String.valueOf(cdma.getNetworkId()), String.valueOf(cdma.getBaseStationId()), mcc, mnc);
        }
        if (tower == null) {
            return null;
        }
        return new GeoPoint(tower.latitude, tower.longitude, 0, tower.region, tower.city, tower.street);
    }
}
