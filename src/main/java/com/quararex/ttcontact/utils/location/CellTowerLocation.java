package com.quararex.ttcontact.utils.location;

/** One answer of the cell-tower lookup (TowerLocator): the cell's area code, position and address. */
public final class CellTowerLocation {
    int areaCode;

    double latitude;

    double longitude;

    String city;

    String region;

    String street;
}
