/*
 * Holds one contact's phone number, name, numeric id and thumbnail URI string, and can be passed
 * through a Parcel. Equality and hashing use only the id, so two entries with different numbers or
 * names but the same id count as one contact in sets and maps. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.renrafen.caller.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    public String phoneNum;
    public String contactName;
    public int contactId;
    public String photoThumbnailUri;

    public ContactInfo() {
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass is never equal to a ContactInfo,
        // even with the same id.
        if (obj == null || obj.getClass() != ContactInfo.class) {
            return false;
        }
        return ((ContactInfo) obj).getContactId() == getContactId();
    }

    @Override
    public int hashCode() {
        // Matches equals: contactId alone.
        return contactId;
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "phoneNum='" + phoneNum + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactID=" + contactId +
                ", photoThumbnailUriString=" + photoThumbnailUri +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is phone number, name, id, then thumbnail URI. The Parcel constructor
        // must read in this same order, or the values land in the wrong fields.
        parcel.writeString(phoneNum);
        parcel.writeString(contactName);
        parcel.writeInt(contactId);
        parcel.writeString(photoThumbnailUri);
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR =
            new Parcelable.Creator<ContactInfo>() {

                @Override
                public ContactInfo createFromParcel(Parcel parcel) {
                    return new ContactInfo(parcel);
                }

                @Override
                public ContactInfo[] newArray(int i) {
                    return new ContactInfo[i];
                }
            };

    /**
     * Reads the fields back in writeToParcel's order. A null string written there comes back as
     * null.
     */
    public ContactInfo(Parcel parcel) {
        super();
        phoneNum = parcel.readString();
        contactName = parcel.readString();
        contactId = parcel.readInt();
        photoThumbnailUri = parcel.readString();
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        this.photoThumbnailUri = photoThumbnailUri;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
