package com.brarotec.kilometertaxi.remote.dao;

/**
 * Reply of UploadPicture: the id under which the picture is stored.
 */
public class UploadPhotoResult {
    private int pictureId;

    public int getPictureId() {
        return pictureId;
    }
}
