/*
 * Holds no members; its private constructor keeps other classes from creating instances.
 */
package com.dorroto.sdk.amberadsdk.utils;

public class ProcessUtil {

    private ProcessUtil() {
    }
}
