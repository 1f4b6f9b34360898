package com.brarotec.kilometertaxi.remote.dao;

/** A passenger's rating of a trip. */
public class TmsTripRating {
}
