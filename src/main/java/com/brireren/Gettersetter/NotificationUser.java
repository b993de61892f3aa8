/*
 * Holds one food request as fourteen values, thirteen strings plus a list of image strings, all
 * fixed by the constructor with no setters.
 */
package com.brireren.Gettersetter;

import java.util.ArrayList;

/**
 * One of the donor's food requests from the requestHistory reply.
 */
public class NotificationUser {

    private String volunteerName;
    private String volunteerNumber;
    private String f_id;
    private String foodtype;
    private String quantity;
    private String cooked_date;
    private String status;
    private String cooked_time;
    private String address;
    private String comment;
    private String description;
    private String lat;
    private String longe;
    private ArrayList<String> images;

    /**
     * Arguments are stored in the order given. All but the last are strings, so swapping two of
     * them still compiles and silently mixes up the values; callers must follow this order
     * exactly.
     */
    public NotificationUser(String volunteerName, String volunteerNumber, String f_id, String foodtype, String quantity, String cooked_date, String status, String cooked_time, String address, String comment, String description, String lat, String longe, ArrayList<String> images) {
        this.volunteerName = volunteerName;
        this.volunteerNumber = volunteerNumber;
        this.f_id = f_id;
        this.foodtype = foodtype;
        this.quantity = quantity;
        this.cooked_date = cooked_date;
        this.status = status;
        this.cooked_time = cooked_time;
        this.address = address;
        this.comment = comment;
        this.description = description;
        this.lat = lat;
        this.longe = longe;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // through getImages.
        this.images = images;
    }

    public String getStatus() {
        return status;
    }

    public String getFoodtype() {
        return foodtype;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCooked_date() {
        return cooked_date;
    }

    public String getCooked_time() {
        return cooked_time;
    }

    public String getAddress() {
        return address;
    }

    public String getComment() {
        return comment;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
