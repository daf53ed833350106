// Stands in for the old AMap location API (com.amap.api.location), which no registry serves and
// which is not rebuilt: the error of a location answer (0 means none).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
