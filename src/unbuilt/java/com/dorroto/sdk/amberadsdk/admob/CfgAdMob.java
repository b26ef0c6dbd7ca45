/*
 * Bundle key for the adaptive banner height, in pixels, stored by the platform creator.
 */
package com.dorroto.sdk.amberadsdk.admob;

public class CfgAdMob {
    /**
     * 根据屏幕宽度，获取AdMob的自适应的广告尺寸的高度
     * KEY
     */
    public static final String KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT = "key_admob_adaptive_ad_size_height";
}
