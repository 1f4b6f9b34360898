package com.brarotec.kilometertaxi.remote.dao;

/**
 * Declares no fields or methods, so an instance carries no data.
 */
public class TmsTripRating {
}
