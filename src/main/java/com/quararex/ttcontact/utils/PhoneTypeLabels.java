package com.quararex.ttcontact.utils;

/**
 * Regions of phone numbers, indexed by JniHelper.getNormalizedPhonePivot; index 0 is "unknown".
 * JniHelper fills the tables from the region table of files/mob.db.
 */
public final class PhoneTypeLabels {
    public static String[] locationNames = {""};
    public static float[] latitudes = {0f};
    public static float[] longitudes = {0f};
}
