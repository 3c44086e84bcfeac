// Stand-in for the Amber ad SDK's AmberViewBinder (which layout and view ids a native ad is drawn into).
package com.amberweather.sdk.amberadsdk.natived.helper;

import java.util.ArrayList;
import java.util.List;

public class AmberViewBinder {
    public final int layoutId;
    public final int mainImageId;
    public final int titleId;
    public final int callToActionId;
    public final int iconImageId;
    public final int privacyInformationIconImageId;
    public final List<Integer> interactionViewIds = new ArrayList<>();

    AmberViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        titleId = builder.titleId;
        callToActionId = builder.callToActionId;
        iconImageId = builder.iconImageId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    public void registerViewForInteraction(List<Integer> viewIds) {
        interactionViewIds.clear();
        interactionViewIds.addAll(viewIds);
    }

    public static class Builder {
        final int layoutId;
        int mainImageId;
        int titleId;
        int callToActionId;
        int iconImageId;
        int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }
}
