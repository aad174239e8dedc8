package com.huawei.parentcontrol.parent.eventmanager;

/**
 * Description: An event that carries a student account user id.
 *
 */
public class StudentAccountInfoEvent extends BaseEvent {
    /**
     * Holds the id exactly as passed to the constructor; there is no setter, so it never changes
     * after construction.
     */
    private String mUsrId;

    public StudentAccountInfoEvent(String usrId) {
        this.mUsrId = usrId;
    }

    public String getUsrId() {
        return mUsrId;
    }
}
