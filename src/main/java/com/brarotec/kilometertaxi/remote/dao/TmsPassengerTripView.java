package com.brarotec.kilometertaxi.remote.dao;

/** One trip in a passenger's history. */
public class TmsPassengerTripView {
}
