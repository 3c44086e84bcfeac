package app.callscreen.view;

public enum CallActionType {
    /**
     * PREVIEW gets only the missed or blocked notification on click, with no further action.
     */
    PHONE_CALL, PREVIEW, TEST_CALL
}
