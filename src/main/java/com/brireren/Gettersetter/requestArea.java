/*
 * Holds one request area's name, pinType, lat, longe and address as strings fixed by the
 * constructor.
 */
package com.brireren.Gettersetter;

/**
 * One request area from the volunteerList reply (a red map pin).
 */
public class requestArea {

    private String areaName;
    private String pinType;
    private String longe;
    private String lat;
    private String address;

    /**
     * Takes longe before lat, the reverse of volunteers_list, so callers must pass them in this
     * order.
     */
    public requestArea(String areaName, String pinType, String longe, String lat, String address) {
        this.areaName = areaName;
        this.pinType = pinType;
        this.longe = longe;
        this.lat = lat;
        this.address = address;
    }

    public String getPinType() {
        return pinType;
    }

    public String getLonge() {
        return longe;
    }

    public String getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }
}
