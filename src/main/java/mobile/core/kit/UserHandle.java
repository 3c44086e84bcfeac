/*
 * Immutable holder of one UserKey; HideAppsManager creates it lazily for the current user.
 */
package mobile.core.kit;

import mobile.core.kit.compat.UserKey;

/**
 * The user whose hidden apps HideAppsManager keeps; carried by the AppInfos it hands out.
 */
public class UserHandle {

    public final UserKey user;

    public UserHandle(UserKey user) {
        this.user = user;
    }
}
