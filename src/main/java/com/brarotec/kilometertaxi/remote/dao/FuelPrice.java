/*
 * Read-only fuel prices for one division on priceDate: 92, 95, diesel and premium diesel. With no
 * setters, values come only from deserialization, and each missing price reads 0.0.
 */
package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

public class FuelPrice {
    private String division;
    private double price92;
    private double price95;
    private double dieselPrice;
    private double premiumDieselPrice;
    private Date priceDate;

    public String getDivision() {
        return division;
    }

    public double getPrice92() {
        return price92;
    }

    public double getPrice95() {
        return price95;
    }

    public double getDieselPrice() {
        return dieselPrice;
    }

    public double getPremiumDieselPrice() {
        return premiumDieselPrice;
    }

    public Date getPriceDate() {
        return priceDate;
    }
}
