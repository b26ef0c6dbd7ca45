/*
 * Holds one static default error code, 1001, that is shared across the SDK.
 */
package com.dorroto.sdk.amberadsdk;

public class Constant {
    // 默认错误码
    public static int defaultCode = 1001;
}
