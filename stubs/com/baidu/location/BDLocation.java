// Stand-in for Baidu location's BDLocation: one result, with Baidu's result codes (61 a GPS fix,
// 161 a network fix, 62 no fix to be had), the place and its address.
package com.baidu.location;

public class BDLocation {
    static final int GPS_FIX = 61;
    static final int NO_FIX = 62;
    static final int NETWORK_FIX = 161;

    /** The address of a fix: its text in {@link #address}. */
    public static class Address {
        public final String address;

        Address(String address) {
            this.address = address;
        }
    }

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(address);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}
