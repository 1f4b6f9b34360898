package com.brarotec.kilometertaxi.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.brarotec.kilometertaxi.room.entity.TripDetail;

/** Trip points on the device; not on the main thread. */
@Dao
public interface AppDao {
    @Query("SELECT COUNT(*) FROM TripDetail")
    int tripDetailCount();

    @Insert
    void insertTripDetail(TripDetail tripDetail);

    @Query("DELETE FROM TripDetail")
    void deleteAllTripDetail();
}
