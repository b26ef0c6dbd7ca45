/*
 * Options for floating ads, with a gravity enum naming the four screen corners; the nested builder
 * starts its gravity at bottom-right.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class FloatAdOptions extends AbsAdOptions {

    public enum Gravity {
        /**
         * Left
         */
        TOP_LEFT,

        /**
         * Right
         */
        TOP_RIGHT,

        /**
         * Left
         */
        BOTTOM_LEFT,

        /**
         * Right
         */
        BOTTOM_RIGHT,
    }


    public static final class Builder {

        private Gravity gravity = Gravity.BOTTOM_RIGHT;

        public Builder() {
        }

    }

}
