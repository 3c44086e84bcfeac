/*
 * Receives bound contact info; CallViewHolder forwards it here even when null.
 */
package app.callscreen.view;

import com.renrafen.caller.core.bean.ContactInfo;

public interface ContactCallback {
    void onContactBound(ContactInfo info);
}
