/*
 * Static helpers shared by both Smaato adapters: they read and validate the numeric ids in an ad's
 * server extras and translate SDK error codes into MoPubErrorCode values. extrasAreValid is meant
 * to be called first. The two getters parse without a guard and throw NumberFormatException on any
 * input that validation would reject.
 */
package com.mopub.mediation.smaato;

import com.mopub.mobileads.AdData;
import com.mopub.mobileads.MoPubErrorCode;
import com.smaato.soma.m;

import java.util.Map;

class SmaatoUtil {

    private SmaatoUtil() {
    }

    /**
     * Returns whether the {@link AdData} contains valid Smaato ad data.
     *
     * @param adData The {@link AdData} to check for validity
     * @return true if the server extras are valid, otherwise false
     */
    static boolean extrasAreValid(AdData adData) {
        // A missing key hands parseLong or parseInt a null string, which throws
        // NumberFormatException. As a result, absent ids return false just as non-numeric ones do.
        try {
            Map<String, String> extras = adData.getExtras();
            Long.parseLong(extras.get(SmaatoInterstitial.AD_UNIT_ID_KEY));
            // The publisher id must fit in an int to pass, even though getAdPublisherId parses a
            // long. For example, "2147483647" passes and "2147483648" fails.
            Integer.parseInt(extras.get(SmaatoInterstitial.API_KEY));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static long getAdPublisherId(AdData adData) {
        return Long.parseLong(adData.getExtras().get(SmaatoInterstitial.API_KEY));
    }

    static long getAdSpaceId(AdData adData) {
        return Long.parseLong(adData.getExtras().get(SmaatoInterstitial.AD_UNIT_ID_KEY));
    }

    /**
     * Codes are compared by identity against each known value, and both null and any unlisted code
     * come out as UNSPECIFIED. Four configuration-type codes collapse to
     * ADAPTER_CONFIGURATION_ERROR, while GENERAL_ERROR and INVALID_REQUEST both become
     * INTERNAL_ERROR.
     */
    static MoPubErrorCode getMoPubErrorCode(m adConfigurationErrorCode) {
        if (adConfigurationErrorCode == null) {
            return MoPubErrorCode.UNSPECIFIED;
        }

        if (adConfigurationErrorCode == m.NO_CONNECTION_ERROR) {
            return MoPubErrorCode.NO_CONNECTION;
        } else if (adConfigurationErrorCode == m.NO_AD_AVAILABLE) {
            return MoPubErrorCode.NO_FILL;
        } else if (adConfigurationErrorCode == m.ADAPTER_CONFIGURATION_ERROR ||
                adConfigurationErrorCode == m.UNKNOWN_PUBLISHER_OR_ADSPACE_ID ||
                adConfigurationErrorCode == m.PARSING_ERROR ||
                adConfigurationErrorCode == m.ADAPTER_NOT_FOUND) {
            return MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
        } else if (adConfigurationErrorCode == m.UNSPECIFIED) {
            return MoPubErrorCode.UNSPECIFIED;
        } else if (adConfigurationErrorCode == m.NETWORK_TIMEOUT) {
            return MoPubErrorCode.NETWORK_TIMEOUT;
        } else if (adConfigurationErrorCode == m.NETWORK_NO_FILL) {
            return MoPubErrorCode.NETWORK_NO_FILL;
        } else if (adConfigurationErrorCode == m.NETWORK_INVALID_STATE) {
            return MoPubErrorCode.NETWORK_INVALID_STATE;
        } else if (adConfigurationErrorCode == m.GENERAL_ERROR ||
                adConfigurationErrorCode == m.INVALID_REQUEST) {
            return MoPubErrorCode.INTERNAL_ERROR;
        } else {
            return MoPubErrorCode.UNSPECIFIED;
        }
    }
}
