package com.brarotec.kilometertaxi.remote.dao;

/**
 * A passenger's rating of a trip.
 */
public class TmsTripRating {
    private int tripId;
    private int rating;
    private String comment;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
