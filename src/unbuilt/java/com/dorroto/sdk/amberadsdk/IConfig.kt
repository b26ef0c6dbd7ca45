/*
 * Empty marker interface, with no members, for configuration types.
 */
package com.dorroto.sdk.amberadsdk

interface IConfig
