/*
 * Wraps one call screen around a content view and forwards start, stop and contact binding to it.
 * It hooks the content's primary view to answer actions and its secondary view to refuse actions.
 * Each click first notifies CallerFacade with the current phone number, then acts by call type:
 * TEST_CALL sends a close broadcast, PHONE_CALL answers or ends the call, and PREVIEW does nothing
 * more. The handlers read callType and phoneNumber when the click happens, so setCallType and
 * bindContact should run before the user can tap.
 */
package app.callscreen.view;

import android.content.Context;
import android.view.View;

import com.renrafen.caller.core.bean.ContactInfo;
import app.caller.core.CallerFacade;
import app.caller.CallHandler;
import app.overlay.CallOverlayController;

public final class CallViewHolder {

    public final Context context;

    public final CallContentView content;

    public final View view;

    public CallActionType callType = CallActionType.PHONE_CALL;


    public String phoneNumber = null;

    public CallViewHolder(Context context, CallContentView content) {
        this.context = context;
        this.content = content;
        // With no content there is no view and no click handler, and start and stop do nothing.
        if (content != null) {
            view = this.content.getView();
            View primaryView = this.content.getPrimaryView();
            if (primaryView != null) {
                primaryView.setOnClickListener(view -> {
                    CallerFacade.notifyAnswerClicked(phoneNumber);
                    switch (callType) {
                        case TEST_CALL:
                            CallOverlayController.sendCloseBroadcast();
                            break;
                        case PHONE_CALL:
                            CallHandler.answerCall(context.getApplicationContext());
                            break;
                    }
                });
            }

            View secondaryView = this.content.getSecondaryView();
            if (secondaryView != null) {
                secondaryView.setOnClickListener(view -> {
                    CallerFacade.notifyRefuseClicked(phoneNumber);
                    switch (callType) {
                        case TEST_CALL:
                            CallOverlayController.sendCloseBroadcast();
                            break;
                        case PHONE_CALL:
                            // phoneNumber stays null here unless bindContact was given a non-null
                            // ContactInfo.
                            CallHandler.endCall(context.getApplicationContext(), phoneNumber);
                    }
                });
            }
        } else {
            view = null;
        }
    }

    public final View getView() {
        return view;
    }

    public void start() {
        if (content != null) {
            content.start();
        }
    }

    public void stop() {
        if (content != null) {
            content.stop();
        }
    }

    public final void bindContact(ContactInfo info) {
        // A null info keeps the previous number but is still passed on to the content.
        if (info != null) {
            this.phoneNumber = info.getPhoneNum();
        }
        if (content != null) {
            content.onContactBound(info);
        }
    }

    public void setCallType(CallActionType callType) {
        this.callType = callType;
    }
}
