package com.brarotec.kilometertaxi.remote.dao;

/** A group's monthly bill. */
public class MonthlyBill {
}
