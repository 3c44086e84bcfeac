package app.call.info;

/**
 * Mutable holder for one call's photo URI, phone number, contact name and contact id. The fields
 * are public and can be set directly or through the accessors.
 */
public final class CallInfo {
    public String photoUri;
    public String phoneNumber;
    public String contactName;
    public int contactId;

    public CallInfo() {
    }

    /**
     * Clears every field. The contact id goes to -1 rather than 0, so -1 reads as "no contact".
     */
    public void reset() {
        this.phoneNumber = null;
        this.contactName = null;
        this.photoUri = null;
        this.contactId = -1;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactName() {
        return this.contactName;
    }
}
