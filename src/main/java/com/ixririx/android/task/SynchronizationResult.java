package com.ixririx.android.task;

/** The type of the result of a synchronization. */
public final class SynchronizationResult {

    /**
     * Plain int codes starting at 1. Only SUCCESS means success.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR_CONNECTION = 2;
    public static final int ERROR_TRANSFER = 3;
    public static final int ERROR_STORAGE = 4;
    public static final int ERROR_OFFLINE = 5;
    public static final int ERROR_NO_PRINCIPAL = 6;
    public static final int ERROR_INVALID_PRINCIPAL = 7;
    public static final int ERROR_OTHER = 8;


    private SynchronizationResult() {}


    /**
     * Determines whether the given result is an error (or not).
     * @param result the result
     * @return true if the result was an error, false if it was a success
     */
    public static boolean isError(int result) {
        // Every other value counts as an error, including codes not listed here, such as 0.
        return result != SUCCESS;
    }

}
