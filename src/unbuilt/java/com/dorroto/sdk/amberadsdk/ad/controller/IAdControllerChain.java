/*
 * Contract for stepping through a chain of ad controllers: it exposes the current controller,
 * attaches one, and tells whether another follows.
 */
package com.dorroto.sdk.amberadsdk.ad.controller;

public interface IAdControllerChain<E extends IAdController> {

    /**
     * 获取当前广告控制对象
     */
    E getCurrentController();

    /**
     * 设置广告控制对象
     * @param controller 广告控制对象
     */
    IAdController attachController(E controller);

    /**
     * 判断当前广告配置是否有下一步控制对象
     */
    boolean hasNextController();


}
