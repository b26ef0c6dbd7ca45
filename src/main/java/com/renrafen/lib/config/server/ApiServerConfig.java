/*
 * Registers nine numbered server endpoints under one config name by passing each id, a production
 * URL and a test URL to the base class's setServer. Ids without a test server get an empty test
 * URL, and ids 3 and 4 share the same pair of URLs.
 */
package com.renrafen.lib.config.server;

import com.renrafen.lib.config.ServerConfig;

public class ApiServerConfig extends ServerConfig {
    public ApiServerConfig() {
        super("Vendor");
        // 参数依次为: id, 正式服务器, 测试服务器
        setServer(0, "https://api.mediation.vendor.example", "");
        setServer(1, "https://adslog.partner.example", "");
        setServer(2, "https://adx.partner.example", "");
        setServer(3, "https://configs.vendor.example", "https://configs-test.vendor.example");
        setServer(4, "https://configs.vendor.example", "https://configs-test.vendor.example");
        setServer(5, "https://push.vendor.example", "");
        setServer(6, "https://w.ws.vendor.example", "");
        setServer(7, "https://aqi.wd.vendor.example", "");
        setServer(8, "https://f.loca.vendor.example", "");
    }
}
