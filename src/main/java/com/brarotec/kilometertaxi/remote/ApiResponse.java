/*
 * Generic envelope for server replies: a success flag, a message, a typed payload and paging
 * fields.
 */
package com.brarotec.kilometertaxi.remote;

/**
 * There are no setters or constructor, so the fields can only be filled by reflection, as a JSON
 * converter does. Otherwise they keep false, null and 0.
 */
public class ApiResponse<T> {
    private boolean success;
    private String message;
    private T resultObject;
    /**
     * pageIndex and hasNextPage describe paged results; a caller can keep requesting while
     * isHasNextPage is true.
     */
    private int pageIndex;
    private boolean hasNextPage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResultObject() {
        return resultObject;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
