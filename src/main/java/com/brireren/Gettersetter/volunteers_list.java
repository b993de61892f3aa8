/*
 * Holds one volunteer's contact details, availability, lat, longe and pinType as strings set once
 * in the constructor, with getters for only some of them.
 */
package com.brireren.Gettersetter;

/**
 * One volunteer from the volunteerList reply (also a green map pin).
 */
public class volunteers_list {

    private String name;
    private String address;
    private String email;
    private String ngoName;
    private String number;
    private String availability;
    private String lat;
    private String longe;
    private String pinType;

    /**
     * Takes lat before longe, unlike requestArea. All nine arguments are strings, so a swapped
     * pair compiles unnoticed and callers must keep this order.
     */
    public volunteers_list(String name, String address, String email, String ngoName, String number, String availability, String lat, String longe, String pinType) {
        this.name = name;
        this.address = address;
        this.email = email;
        this.ngoName = ngoName;
        this.number = number;
        this.availability = availability;
        this.lat = lat;
        this.longe = longe;
        this.pinType = pinType;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getLat() {
        return lat;
    }

    public String getLonge() {
        return longe;
    }

    public String getPinType() {
        return pinType;
    }
}
