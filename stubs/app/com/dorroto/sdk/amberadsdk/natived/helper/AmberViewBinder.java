/*
 * Stand-in for the ad SDK's native ad view binder: the ad layout and the ids of its views. The
 * builder's setters are l main image, k icon, m ad choices, j call to action, n text, o title;
 * i() builds. c(ids) names the views that take clicks.
 */
package com.dorroto.sdk.amberadsdk.natived.helper;

import java.util.ArrayList;
import java.util.List;

public class AmberViewBinder {

    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int adChoicesId;
    /**
     * The call to action's id.
     */
    public final int d;
    /**
     * The title's id.
     */
    public final int e;
    public final int textId;
    private final List<Integer> clickableIds = new ArrayList<>();

    private AmberViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        adChoicesId = builder.adChoicesId;
        d = builder.callToActionId;
        e = builder.titleId;
        textId = builder.textId;
    }

    public void c(List<Integer> ids) {
        clickableIds.clear();
        clickableIds.addAll(ids);
    }

    public static final class Builder {
        private final int layoutId;
        private int mainImageId;
        private int iconImageId;
        private int adChoicesId;
        private int callToActionId;
        private int textId;
        private int titleId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder l(int id) {
            mainImageId = id;
            return this;
        }

        public Builder k(int id) {
            iconImageId = id;
            return this;
        }

        public Builder m(int id) {
            adChoicesId = id;
            return this;
        }

        public Builder j(int id) {
            callToActionId = id;
            return this;
        }

        public Builder n(int id) {
            textId = id;
            return this;
        }

        public Builder o(int id) {
            titleId = id;
            return this;
        }

        public AmberViewBinder i() {
            return new AmberViewBinder(this);
        }
    }
}
