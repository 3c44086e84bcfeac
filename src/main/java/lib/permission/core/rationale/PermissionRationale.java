/*
 * Immutable pair of dialog title and message, made only through create(); PermissionRequest reads
 * both through rationaleTitle() and rationaleMessage().
 */
package lib.permission.core.rationale;

/**
 * Title and message of the dialog that explains a request. Either may be null.
 */
public class PermissionRationale {
    private final String title;
    private final String message;

    private PermissionRationale(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Does no checks: a null title or message passes through as given.
     */
    public static PermissionRationale create(String title, String message) {
        return new PermissionRationale(title, message);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
