/*
 * Abstract feed ad base that builds its AbstractAd parent with two null arguments.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.core.IFeedAd;

public abstract class AmberFeedAd extends AbstractAd implements IFeedAd {

    protected AmberFeedAd() {
        super(null, null);
    }
}
