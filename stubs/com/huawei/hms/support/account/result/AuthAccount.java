/*
 * Stand-in for the vendor account kit's signed-in account: the age range of the account signed in
 * on this device.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {
    private final String ageRange;

    public AuthAccount(String ageRange) {
        this.ageRange = ageRange;
    }

    public String getAgeRange() {
        return ageRange;
    }
}
