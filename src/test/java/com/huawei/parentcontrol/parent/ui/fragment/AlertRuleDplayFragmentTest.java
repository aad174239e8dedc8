/*
 * Tests that AlertRuleDplayFragment lists the alert rules stored through AlertAlarmHelper for the
 * child it is given. Tapping a row must open SettingsRuleActivity for that rule. The parent is
 * signed in on the login client and one rule for child-1 is stored before the fragment exists. The
 * fragment is added with commitNow, so its views are built before the asserts. The started intent
 * must carry the stored rule's id under alarmRuleId.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.parentcontrol.parent.GlobalContext;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.adapter.hwaccount.AccountInfo;
import com.huawei.parentcontrol.parent.datastructure.AlertRule;
import com.huawei.parentcontrol.parent.helper.AlertAlarmHelper;
import com.huawei.parentcontrol.parent.logic.client.AccountLoginClient;
import com.huawei.parentcontrol.parent.ui.activity.SettingsRuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertRuleDplayFragmentTest {
    @Test
    public void listsTheChildsRulesAndOpensOneForEditing() {
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        AccountInfo parent = new AccountInfo();
        parent.setUserId("parent-1");
        AccountLoginClient.getInstance().onLoginSuccess(parent);
        AlertRule rule = new AlertRule();
        rule.setUserId("child-1");
        rule.setPlaceName("School");
        rule.setAlarmTime(8 * 60);
        // Stored before the fragment is added, so it is there when the list is built.
        AlertAlarmHelper.setAlertRule(rule);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertRuleDplayFragment fragment = AlertRuleDplayFragment.newInstance(null);
        // Chooses whose rules the fragment lists; newInstance is given null.
        fragment.setUserId("child-1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ViewGroup list = activity.findViewById(R.id.alert_rule_list);
        // Exactly one row, showing the rule's place name.
        assertEquals(1, list.getChildCount());
        assertEquals("School", ((TextView) list.getChildAt(0).findViewById(R.id.alert_rule_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsRuleActivity.class.getName(), next.getComponent().getClassName());
        // The expected id is read back from the helper, not taken from rule, and the -1 default
        // makes a missing extra fail.
        assertEquals(AlertAlarmHelper.getRulesByUserId("child-1", 1).get(0).getId(), next.getIntExtra("alarmRuleId", -1));
    }
}
