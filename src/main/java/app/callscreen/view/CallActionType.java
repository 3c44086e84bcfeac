package app.callscreen.view;

public enum CallActionType {
    /**
     * PREVIEW gets only the answer or refuse notification on click, with no further action.
     */
    PHONE_CALL, PREVIEW, TEST_CALL
}
