/*
 * Holds a coordinate with its accuracy and optional region, city and street text. It can build a
 * short display address from the city and street and a multi-line debug string from all fields.
 */
package com.quararex.ttcontact.utils.location;

public class GeoPoint {
    public double latitude;

    public double longitude;

    public float accuracy;

    /** 国家/州 */
    public String region;

    /** 城市 */
    public String city;

    /** 街区/偏点 */
    public String street;

    /**
     * Leaves the coordinates and accuracy at 0 and the three text fields null.
     */
    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public GeoPoint(double latitude, double longitude, float accuracy, String region, String city,
            String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.region = region;
        this.city = city;
        this.street = street;
    }

    /** 根据街区/偏点以及城市信息来拼接出一个简短的地址信息 */
    public final String getShortAddress() {
        // City and street are joined with no separator, so city "A" and street "B" give "AB".
        StringBuilder buf = new StringBuilder();
        if (this.city != null) {
            buf.append(this.city);
        }
        if (this.street != null) {
            buf.append(this.street);
        }
        // When both city and street are null the literal fallback is returned. An empty string in
        // both fields also reaches this branch.
        if (buf.length() == 0) {
            return "unkown";
        }
        return buf.toString();
    }

    @Override
    public String toString() {
        // Accuracy is cast to int because %d needs an integral value, so 12.7 prints as 12. Null
        // text fields print as "null".
        return String.format("latitude: %f\nlongitude: %f\naccuracy: %d\n%s %s %s", latitude,
                longitude, (int) accuracy, region, city, street);
    }
}
