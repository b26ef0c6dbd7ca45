package com.ch.castto.device.model;

/**
 * 操作结果的回调
 */

public interface ResultCallback<T> {
}
