/*
 * Declares an empty class with no members or state.
 */
package com.dorroto.sdk.amberadsdk.utils

class Constants
