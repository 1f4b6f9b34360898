/*
 * Read-only record of an extra charge's name, unit price, quantity and creation date.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.io.Serializable;
import java.util.Date;

/** An extra charge taken off a running trip. */
public class TmsExtraChargeEditHistory implements Serializable {
    private String name;
    /**
     * Stored per unit next to quantity; nothing here computes a line total.
     */
    private double price;
    private int quantity;
    private Date createdDate;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public Date getCreatedDate() {
        return createdDate;
    }
}
