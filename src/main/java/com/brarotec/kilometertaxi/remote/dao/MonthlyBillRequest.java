package com.brarotec.kilometertaxi.remote.dao;

/** Body of GetMonthlyBillList. */
public class MonthlyBillRequest {
}
