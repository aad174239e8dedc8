/*
 * Stand-in for the vendor service-routing SDK's base info: the app name and service country that
 * routing is set up for.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    @Override
    public String toString() {
        return "GrsBaseInfo{appName=" + appName + ", serCountry=" + serCountry + "}";
    }
}
