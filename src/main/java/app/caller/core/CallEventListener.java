package app.caller.core;

import java.util.List;

/**
 * Receives caller screen clicks and permission results forwarded by CallerFacade. It is optional:
 * when none is set, every event is dropped.
 */
public interface CallEventListener {
    void onPermissionConfirmClicked();
    void onBlockClicked(String number);
    void onPermissionCloseClicked();
    void onAnswerClicked(String number);
    void onCallBackClicked(String number);
    void onAddContactClicked(String number);
    void onPermissionsResult(List<String> grantedPermissions);
    void onUnblockClicked(String number);
    void onRefuseClicked(String number);
    void onMessageClicked(String number);
}
