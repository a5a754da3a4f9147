/*
 * Holds a single count as a string, so a caller must parse it to get a number; for example,
 * Integer.parseInt("12") gives 12.
 */
package com.garvavia.cbs.bean;

/**
 * 累计签到天数(portals/getSignDays)。
 */
public class SignDaysBean {

    private String signDays;

    public String getSignDays() {
        return signDays;
    }

    public void setSignDays(String signDays) {
        this.signDays = signDays;
    }
}
