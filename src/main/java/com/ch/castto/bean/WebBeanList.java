/*
 * Root object of the shortcuts JSON; the list starts empty, and getList returns the list itself,
 * not a copy.
 */
package com.ch.castto.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcuts of default_web_data.json: {"list": [{"name": ..., "url": ..., "icon": ...}]}.
 */
public class WebBeanList {

    private List<WebBean> list = new ArrayList<>();

    public List<WebBean> getList() {
        return list;
    }
}
