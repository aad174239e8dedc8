/*
 * Callback for a switch query: an error code, or the ResponseGetSwitchPdu received.
 */
package com.huawei.parentcontrol.parent.interfaces;

import com.huawei.parentcontrol.parent.datastructure.pdu.ResponseGetSwitchPdu;

public interface IOnGetSwitchInterface {
    void onError(int i);

    void onResponse(ResponseGetSwitchPdu responseGetSwitchPdu);
}
