/*
 * Wraps an android.os.UserHandle; getCurrentUser() wraps the handle of the calling process.
 */
package mobile.core.kit.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user (profile) an activity belongs to.
 */
public class UserKey {

    private final UserHandle user;

    public UserKey(UserHandle user) {
        this.user = user;
    }

    public static UserKey getCurrentUser() {
        return new UserKey(Process.myUserHandle());
    }

    public UserHandle getUser() {
        return user;
    }
}
