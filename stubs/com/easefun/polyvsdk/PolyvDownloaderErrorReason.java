// Stand-in for the Polyv video SDK download failure reason (not served by any registry).
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {

    public enum ErrorType {
        DOWNLOAD_DIR_IS_NULL,
        WRITE_FAILED
    }

    private final ErrorType type;
    private final String message;

    public PolyvDownloaderErrorReason(ErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public ErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + (message == null ? "" : ": " + message);
    }
}
