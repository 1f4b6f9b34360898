package com.brarotec.kilometertaxi.remote.dao;

/** Body of GetBookingHistories. */
public class BookingRequestDto {
}
