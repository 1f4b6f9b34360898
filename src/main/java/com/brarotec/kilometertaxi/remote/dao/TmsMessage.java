package com.brarotec.kilometertaxi.remote.dao;

/** A message for drivers (GetMessage). */
public class TmsMessage {
}
