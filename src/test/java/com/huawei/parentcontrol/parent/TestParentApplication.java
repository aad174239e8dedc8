package com.huawei.parentcontrol.parent;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.data.database.DbHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's Application for tests. Robolectric makes a new Application for every test in one JVM,
 * while EventBus keeps its default bus in a static field, which ParentApplication may install once
 * only: the old bus is dropped first, as a new process would have none. Likewise the database helper
 * and the account on the sign-in stand-in start anew, as on a fresh start.
 */
public class TestParentApplication extends ParentApplication {
    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            Field database = DbHelper.class.getDeclaredField("sDbHelper");
            database.setAccessible(true);
            DbHelper old = (DbHelper) database.get(null);
            if (old != null) {
                old.close();
                database.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        CloudAccount.setSignedInAccount(null);
    }
}
