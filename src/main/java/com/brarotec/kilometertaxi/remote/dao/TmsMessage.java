package com.brarotec.kilometertaxi.remote.dao;

import java.util.UUID;

/**
 * A message for drivers (GetMessage).
 */
public class TmsMessage {
    private UUID messageGuid;
    private String title;
    private String message;

    public UUID getMessageGuid() {
        return messageGuid;
    }

    public void setMessageGuid(UUID messageGuid) {
        this.messageGuid = messageGuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
