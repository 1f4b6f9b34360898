package com.brarotec.kilometertaxi.remote.dao;

/** Reply of UploadPicture. */
public class UploadPhotoResult {
    private int pictureId;

    public int getPictureId() {
        return pictureId;
    }
}
