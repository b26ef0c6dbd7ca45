/*
 * Stand-in for the ad SDK's native ad view binder: the ad layout and the ids of its views, set
 * through the builder; setClickableIds(ids) names the views that take clicks.
 */
package com.dorroto.sdk.amberadsdk.natived.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a native ad's layout id and its view ids, set through Builder; ids never set stay 0.
 */
public class AmberViewBinder {

    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int privacyInformationIconImageId;
    public final int callToActionId;
    public final int titleId;
    public final int textId;
    private final List<Integer> clickableIds = new ArrayList<>();

    private AmberViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
        callToActionId = builder.callToActionId;
        titleId = builder.titleId;
        textId = builder.textId;
    }

    public void setClickableIds(List<Integer> ids) {
        clickableIds.clear();
        clickableIds.addAll(ids);
    }

    public static final class Builder {
        private final int layoutId;
        private int mainImageId;
        private int iconImageId;
        private int privacyInformationIconImageId;
        private int callToActionId;
        private int textId;
        private int titleId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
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

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public AmberViewBinder build() {
            return new AmberViewBinder(this);
        }
    }
}
