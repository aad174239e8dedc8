/*
 * Checks that the bind guide, opened with is_from_pop_menu, sends the parent on to
 * AddOtherAccountActivity for the child bound to the logged-in parent, and then finishes. The
 * parent login and the child's binding are set directly through AccountLoginClient and
 * BindAccountDbHelper, after GlobalContext gets the application.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.BindAccountInfo;
import com.huawei.parentcontrol.parent.data.database.helper.BindAccountDbHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BindAccountGuideActivityTest {
    @Test
    public void leadsToAddingAnotherAccountForTheLinkedChild() {
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        AccountInfo parent = new AccountInfo();
        parent.setUserId("parent-1");
        AccountLoginClient.getInstance().onLoginSuccess(parent);
        BindAccountInfo child = new BindAccountInfo();
        child.setParentId("parent-1");
        child.setBindUserId("child-1");
        BindAccountDbHelper.getInstance().updateBindAccount(Collections.singletonList(child));

        BindAccountGuideActivity activity = Robolectric.buildActivity(BindAccountGuideActivity.class,
            new Intent().putExtra("is_from_pop_menu", true)).setup().get();
        activity.findViewById(R.id.bind_guide_start).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent next;
        // Intents are skipped until one targets AddOtherAccountActivity; if none does, next ends
        // null and reading its extra throws.
        do {
            next = shadow.getNextStartedActivity();
        } while (next != null && !AddOtherAccountActivity.class.getName().equals(next.getComponent().getClassName()));
        // The extra carries child-1, the id taken from the binding stored for parent-1.
        assertEquals("child-1", next.getStringExtra("intent_user_id"));
        assertTrue(activity.isFinishing());
    }
}
