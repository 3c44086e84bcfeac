/*
 * Holds what a single update-check callback reports: a fixed stage number plus an optional error
 * code and message.
 */
package com.renrafen.lib.update.callback;

/**
 * What a callback reports. Stages: 1 request begun, 2 request ok, 3 request failed (error code 1
 * no network, 2 no result), 4 parse ok, 5 parse failed (error code from MessageParser), 6 shown,
 * 7 show failed, 8 update chosen, 9 cancelled, 10 skipped.
 */
public class CallbackInfo {

    private final int mStage;
    /**
     * Defaults to 0 and null until a setter is called. Only the stage is set at construction and
     * cannot change.
     */
    private int mErrorCode;
    private String mErrorMessage;

    public CallbackInfo(int stage) {
        mStage = stage;
    }

    public int getStage() {
        return mStage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
