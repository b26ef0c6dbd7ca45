/*
 * Joins IAdLoadProcessStrategy and IParallelAdResult for one controller and ad type pair, and adds
 * cancelParallelLoad to stop a parallel load.
 */
package com.dorroto.sdk.amberadsdk.manager;

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.IParallelAdResult;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;

public interface IParallelAdapter<AdController extends IAdController, Ad extends IAd> extends IAdLoadProcessStrategy<AdController, Ad>, IParallelAdResult {

    void cancelParallelLoad();
}
