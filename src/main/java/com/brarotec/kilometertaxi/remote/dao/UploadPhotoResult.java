/*
 * Result of a photo upload; pictureId reads 0 when absent.
 */
package com.brarotec.kilometertaxi.remote.dao;

public class UploadPhotoResult {
    private int pictureId;

    public int getPictureId() {
        return pictureId;
    }
}
