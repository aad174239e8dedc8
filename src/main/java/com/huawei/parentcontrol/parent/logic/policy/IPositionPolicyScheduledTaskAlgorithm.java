/*
 * Declares a scheduled position-policy task with init, run and unInit steps.
 */
package com.huawei.parentcontrol.parent.logic.policy;

public interface IPositionPolicyScheduledTaskAlgorithm {

    void init();

    void run();

    void unInit();
}
