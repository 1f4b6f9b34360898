package com.brarotec.kilometertaxi.remote.dao;

/** A passenger account. */
public class TmsPassenger {
}
