/*
 * Gives float ad managers their own type without adding members to IAdManager.
 */
package com.dorroto.sdk.amberadsdk.manager

interface IAmberFloatAdManager : IAdManager
