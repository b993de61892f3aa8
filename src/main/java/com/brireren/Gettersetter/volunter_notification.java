/*
 * Holds one food request as strings plus a list of image strings, all set once through the
 * constructor and read back through getters. No method here reassigns a field after construction.
 */
package com.brireren.Gettersetter;

import java.util.ArrayList;

/**
 * One food request from the volunteerNotification or volunteerHistory reply.
 */
public class volunter_notification {

    private String f_id;
    private String status;
    private String longe;
    private String lat;
    private String description;
    private String address;
    private String cooked_time;
    private String quantity;
    private String cooked_date;
    private String donarNumber;
    private String foodtype;
    private String donarName;
    private ArrayList<String> images;
    private String recieveDate;

    /**
     * The arguments are positional and almost all String, so swapping two of them, such as longe
     * and lat, still compiles but stores each value in the wrong field.
     */
    public volunter_notification(String f_id, String status, String longe, String lat, String description, String address, String cooked_time, String quantity, String cooked_date, String donarNumber, String foodtype, String donarName, ArrayList<String> images, String recieveDate) {
        this.f_id = f_id;
        this.status = status;
        this.longe = longe;
        this.lat = lat;
        this.description = description;
        this.address = address;
        this.cooked_time = cooked_time;
        this.quantity = quantity;
        this.cooked_date = cooked_date;
        this.donarNumber = donarNumber;
        this.foodtype = foodtype;
        this.donarName = donarName;
        // The list is stored as the caller's own reference, so later changes the caller makes to
        // that list show up here.
        this.images = images;
        this.recieveDate = recieveDate;
    }

    public String getF_id() {
        return f_id;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getCooked_time() {
        return cooked_time;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCooked_date() {
        return cooked_date;
    }

    public String getDonarNumber() {
        return donarNumber;
    }

    public String getFoodtype() {
        return foodtype;
    }

    public String getDonarName() {
        return donarName;
    }

    /**
     * Returns the stored list itself, so a caller that edits it edits this request's images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public String getRecieveDate() {
        return recieveDate;
    }
}
