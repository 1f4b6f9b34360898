package com.brarotec.kilometertaxi.remote.dao;

import java.util.Date;

/**
 * Fuel prices of one division on a date (one row of GetFuelPrices).
 */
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

    public void setDivision(String division) {
        this.division = division;
    }

    public double getPrice92() {
        return price92;
    }

    public void setPrice92(double price92) {
        this.price92 = price92;
    }

    public double getPrice95() {
        return price95;
    }

    public void setPrice95(double price95) {
        this.price95 = price95;
    }

    public double getDieselPrice() {
        return dieselPrice;
    }

    public void setDieselPrice(double dieselPrice) {
        this.dieselPrice = dieselPrice;
    }

    public double getPremiumDieselPrice() {
        return premiumDieselPrice;
    }

    public void setPremiumDieselPrice(double premiumDieselPrice) {
        this.premiumDieselPrice = premiumDieselPrice;
    }

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        this.priceDate = priceDate;
    }
}
