/*
 * Orders HttpReq.NameValuePair objects by name in String natural order, which HttpReq uses to sort
 * headers and query parameters. A null pair or a null name compares equal to anything. The private
 * constructor leaves NAME_COMPARATOR as the only instance.
 */
package com.huawei.parentcontrol.parent.data.appkindinfo.http;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public static final NameComparator NAME_COMPARATOR = new NameComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        HttpReq.NameValuePair nvp1 = (HttpReq.NameValuePair) o1;
        HttpReq.NameValuePair nvp2 = (HttpReq.NameValuePair) o2;
        if (nvp1 != null && nvp2 != null) {
            if ((nvp1.getName() == null) || (nvp2.getName() == null)) {
                return 0;
            }
            return nvp1.getName().compareTo(nvp2.getName());
        } else {
            return 0;
        }
    }

    private NameComparator() {
    }
}
