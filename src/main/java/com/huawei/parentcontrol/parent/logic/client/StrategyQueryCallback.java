/*
 * Bridges an asynchronous user-role lookup to a strategy query. requestQueryAllStrategy passes
 * this object to UserRole.getUserRole, and accept then receives the role that was found. With a
 * role, it asks the stored client to query that role's default strategy type for the stored member
 * id, trace id and callback. With a null role it only logs, and the callback is never called.
 */
package com.huawei.parentcontrol.parent.logic.client;

import androidx.core.util.Consumer;

import com.huawei.parentcontrol.parent.interfaces.IOnGetStrategy;
import com.huawei.parentcontrol.parent.tools.Logger;
import com.huawei.parentcontrol.parent.utils.UserRole;

import java.util.Objects;

/**
 * Queries the default strategies of a member once its user role is known.
 */
public final class StrategyQueryCallback implements Consumer {

    public final StrategyRequestClient strategyClient;

    public final String studentId;

    public final String traceId;

    public final IOnGetStrategy callback;

    public StrategyQueryCallback(StrategyRequestClient client, String id, String req, IOnGetStrategy clbk) {
        strategyClient = client;
        studentId = id;
        traceId = req;
        callback = clbk;
    }

    @Override
    public final void accept(Object obj) {
        StrategyRequestClient client = strategyClient;
        String id = studentId;
        String req = traceId;
        IOnGetStrategy clbk = callback;
        UserRole userRole = (UserRole) obj;
        // Throws if the object was built with a null client, and it does so before the role is
        // checked.
        Objects.requireNonNull(client);
        if (userRole == null) {
            Logger.error("StatisticsRequestClient", "requestQueryAllStrategy failed. userRole is null");
            return;
        }
        client.requestQueryStrategy(id, userRole.getDefaultStrategyType(), req, clbk);
    }
}
