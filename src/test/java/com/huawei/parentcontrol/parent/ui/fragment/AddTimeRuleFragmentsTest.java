package com.huawei.parentcontrol.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.data.DailyTimeRule;
import com.huawei.parentcontrol.parent.data.DeactivationTimeRule;
import com.huawei.parentcontrol.parent.data.database.helper.DailyTimeRuleDbHelper;
import com.huawei.parentcontrol.parent.data.database.helper.DeactivationTimeProviderHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.ui.activity.DeactivationTimeDetailActivity;
import com.huawei.parentcontrol.parent.ui.activity.RuleTimeDetailActivity;
import com.huawei.parentcontrol.parent.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTimeRuleFragmentsTest {
    private Context mContext;

    @Before
    public void signInWithAChildSelected() {
        mContext = RuntimeEnvironment.getApplication();
        GlobalContext.setContext(mContext);
        AccountInfo parent = new AccountInfo();
        parent.setUserId("parent-1");
        AccountLoginClient.getInstance().onLoginSuccess(parent);
        SharedPreferencesUtils.setStringValue(mContext, "my_last_selected_account", "child-1");
    }

    private Activity saveThrough(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent.putExtra("isModify", false)).setup().get();
        activity.findViewById(R.id.base_add).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void addingAnAllowedTimeStoresTheRule() {
        DailyTimeRule rule = new DailyTimeRule("Weekend", 90, "6,7");
        Activity activity = saveThrough(RuleTimeDetailActivity.class, new Intent().putExtra("mRule", rule));

        List<DailyTimeRule> rules = DailyTimeRuleDbHelper.getInstance().getRuleTime("parent-1", "child-1");
        assertEquals(1, rules.size());
        assertEquals("Weekend", rules.get(0).getRuleName());
        assertEquals(90, rules.get(0).getTotalTime());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingADowntimeStoresTheRule() {
        DeactivationTimeRule rule = DeactivationTimeRule.getDefaultRule();
        Activity activity = saveThrough(DeactivationTimeDetailActivity.class, new Intent().putExtra("mRule", rule));

        List<DeactivationTimeRule> rules = DeactivationTimeProviderHelper.getInstance()
            .getRules(mContext, "parent-1", "child-1");
        assertEquals(1, rules.size());
        assertEquals(rule.getStart(), rules.get(0).getStart());
        assertEquals(rule.getEnd(), rules.get(0).getEnd());
        assertTrue(activity.isFinishing());
    }
}
