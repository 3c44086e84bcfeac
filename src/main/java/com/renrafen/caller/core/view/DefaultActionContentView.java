/*
 * A call-screen content panel with answer and refuse buttons plus a contact-info area that is
 * rebuilt on each bind. The layout is inflated once in the constructor. Its answer view is an
 * AutoShakeImageView, so start and stop just switch its shaking on and off. onContactBound picks
 * one of three contact-info layouts, depending on whether the contact is null, has a photo
 * thumbnail, or has a name. It fills the texts with fallbacks that end at the unknown-user string.
 */
package com.renrafen.caller.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.bean.ContactInfo;

import app.callscreen.view.CallContentView;
import app.util.DensityUtils;
import app.util2.AppUtils;
import app.image.transform.CircleBorderTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class DefaultActionContentView extends ConstraintLayout implements CallContentView {
    public final LinearLayout contactInfoLayout;
    public final AutoShakeImageView answerView;

    public DefaultActionContentView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.caller_core_action_view, this, true);
        contactInfoLayout = findViewById(R.id.contactInfoView);
        answerView = findViewById(R.id.iv_answer);
    }

    /**
     * An Activity counts as usable only while AppUtils reports it alive, and any non-Activity
     * context passes. This check keeps Glide loads from starting against an Activity that is no
     * longer alive.
     */
    public final boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            return AppUtils.isActivityAlive((Activity) context);
        }
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getSecondaryView() {
        // The refuse button is looked up on each call rather than cached, and it lives in the same
        // inflated layout.
        return findViewById(R.id.iv_refuse);
    }

    @Override
    public void start() {
        answerView.setAutoShake(true);
    }

    @Override
    public void stop() {
        answerView.setAutoShake(false);
    }

    @Override
    public View getPrimaryView() {
        return answerView;
    }

    @Override
    public void onContactBound(ContactInfo contactInfo) {
        // Clearing first matters because every branch below inflates into contactInfoLayout.
        // Without it, a rebind would stack layouts, and findViewById could return views from the
        // old one.
        contactInfoLayout.removeAllViews();
        final int defUnknown = R.string.caller_core_call_activity_unknown_user_name;
        final Context context = getContext();
        // A null contact shows the unknown-user string in both the number field and the name
        // field.
        if (contactInfo == null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.caller_core_preview_action_view_contact_info_phone_number, contactInfoLayout);
            TextView numberText = rootView.findViewById(R.id.contactNumberView);
            TextView titleText = rootView.findViewById(R.id.contactNameView);
            numberText.setText(defUnknown);
            titleText.setText(defUnknown);
            return;
        }
        // 有联系人头像
        if (!TextUtils.isEmpty(contactInfo.getPhotoThumbnailUri())) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.caller_core_preview_action_view_contact_info_header, contactInfoLayout);
            ImageView avatarView = rootView.findViewById(R.id.contactAvatarView);
            TextView titleText = rootView.findViewById(R.id.contactNameView);
            TextView subtitleText = rootView.findViewById(R.id.numberView);
            subtitleText.setText(contactInfo.getPhoneNum());
            // Glide loads the thumbnail through CircleBorderTransformation with a white border
            // whose width comes from DensityUtils.dpToPx(1.5f), and it shows the default avatar
            // until the image arrives. When the context is unusable, the default avatar is set
            // directly.
            if (isValidContext(context)) {
                Glide.with(context).load(contactInfo.getPhotoThumbnailUri())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.caller_core_ic_default_avatar)
                                .transform(new CircleBorderTransformation(DensityUtils.dpToPx(context, 1.5f), Color.WHITE)))
                        .into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.caller_core_ic_default_avatar);
            }
            // The title falls back from contact name to phone number to the unknown-user string.
            // For example, a contact with a photo and a number but no name shows the number twice,
            // as title and as subtitle.
            if (!TextUtils.isEmpty(contactInfo.getContactName())) {
                titleText.setText(contactInfo.getContactName());
            } else if (!TextUtils.isEmpty(contactInfo.getPhoneNum())) {
                titleText.setText(contactInfo.getPhoneNum());
            } else {
                titleText.setText(defUnknown);
            }
            return;
        }
        // 没有联系人头像
        if (!TextUtils.isEmpty(contactInfo.getContactName())) {
            // 有联系人姓名
            View rootView = LayoutInflater.from(context).inflate(R.layout.caller_core_preview_action_view_contact_info_name, contactInfoLayout);
            // A contact without a photo but with a name gets the name layout, which shows the name
            // over the number; the number is set even when it is empty.
            TextView titleText = rootView.findViewById(R.id.contactNameView);
            TextView subtitleText = rootView.findViewById(R.id.numberView);
            titleText.setText(contactInfo.getContactName());
            subtitleText.setText(contactInfo.getPhoneNum());
        } else {
            // 没有联系人姓名
            View rootView = LayoutInflater.from(context).inflate(R.layout.caller_core_preview_action_view_contact_info_phone_number, contactInfoLayout);
            TextView numberText = rootView.findViewById(R.id.contactNumberView);
            TextView titleText = rootView.findViewById(R.id.contactNameView);
            // In the phone-number layout the name field always shows the unknown-user string, and
            // the number field also falls back to it when the contact has no number.
            if (TextUtils.isEmpty(contactInfo.getPhoneNum())) {
                numberText.setText(defUnknown);
            } else {
                numberText.setText(contactInfo.getPhoneNum());
            }
            titleText.setText(defUnknown);
        }
    }

}
