/*
 * Reward-ad options with no fields; the nested builder is empty.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class RewardAdOptions extends AbsAdOptions {
   public static final class Builder {

   }

}
