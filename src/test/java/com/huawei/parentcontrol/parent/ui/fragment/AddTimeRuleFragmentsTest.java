/*
 * Tests how the daily-time-rule and downtime screens save a new rule against the rules already
 * stored for parent-1 and child-1. setUp signs the parent in on both the login client and
 * Device.signIn, selects the child and empties both rule stores. saveThrough builds a screen for a
 * new rule, clicks base_add and drains the main looper, so that the save, any finish and any toast
 * have happened before the asserts. Days are lists such as "1,2,3,4,5", with 1 as Monday and 7 as
 * Sunday. Downtime times are minutes from the start day's midnight and can run past 1440 into the
 * next day.
 */
package com.huawei.parentcontrol.parent.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import com.huawei.cloudservice.CloudAccount;
import com.huawei.parentcontrol.parent.Device;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddTimeRuleFragmentsTest {
    /**
     * The application context, also set as GlobalContext's context.
     */
    private Context mContext;

    @Before
    public void signInWithAChildSelected() {
        mContext = RuntimeEnvironment.getApplication();
        GlobalContext.setContext(mContext);
        AccountInfo parent = new AccountInfo();
        parent.setUserId("parent-1");
        // Records parent-1 as signed in for the login client.
        AccountLoginClient.getInstance().onLoginSuccess(parent);
        // The screens check the account on the sign-in stand-in.
        Device.signIn("parent-1", "0");
        SharedPreferencesUtils.setStringValue(mContext, "my_last_selected_account", "child-1");
        // Rows the provider kept from an earlier test of this run.
        DailyTimeRuleDbHelper.getInstance().deleteAllRuleTime();
        DeactivationTimeProviderHelper.getInstance().deleteRuleByUid(mContext, "parent-1", "child-1");
    }

    @After
    public void signOut() {
        // Clears the signed-in account so the next test starts signed out.
        CloudAccount.setSignedInAccount(null);
    }

    private Activity saveThrough(Class<? extends Activity> screen, Intent intent) {
        // putExtra changes and returns the caller's intent, so "isModify" is added to it.
        Activity activity = Robolectric.buildActivity(screen, intent.putExtra("isModify", false)).setup().get();
        activity.findViewById(R.id.base_add).performClick();
        // Without idling, the work queued by the click would not have run when the asserts read
        // the stores.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewDailyRuleTakesItsDaysFromTheOtherRules() {
        DailyTimeRuleDbHelper rules = DailyTimeRuleDbHelper.getInstance();
        // School on 1 to 5 and Weekend on 6 and 7 together cover all seven days.
        rules.insertRuleTime(new DailyTimeRule("School", 60, "1,2,3,4,5"), "parent-1", "child-1");
        rules.insertRuleTime(new DailyTimeRule("Weekend", 180, "6,7"), "parent-1", "child-1");

        // Takes day 5 from School and both of Weekend's days.
        DailyTimeRule rule = new DailyTimeRule("Long weekend", 240, "5,6,7");
        Activity activity = saveThrough(RuleTimeDetailActivity.class, new Intent().putExtra("mRule", rule));

        // School keeps Monday to Thursday; Weekend, left with no day, is gone.
        List<DailyTimeRule> stored = rules.getRuleTime("parent-1", "child-1");
        // Two rows: School trimmed, and the new rule; equality here goes by name, limit and days.
        assertEquals(2, stored.size());
        assertTrue(stored.contains(new DailyTimeRule("School", 60, "1,2,3,4")));
        assertTrue(stored.contains(rule));
        // A save that goes through finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOverlappingDowntimeIsRefusedAndAnotherNightIsKept() {
        DeactivationTimeProviderHelper downtimes = DeactivationTimeProviderHelper.getInstance();
        // The default rule, 23:00 to 07:00, is the only row before the attempts.
        downtimes.insertRule(mContext, "parent-1", "child-1", DeactivationTimeRule.getDefaultRule());

        // 22:00 to 06:00 on weekdays overlaps the default 23:00 to 07:00.
        Activity refused = saveThrough(DeactivationTimeDetailActivity.class,
            new Intent().putExtra("mRule", new DeactivationTimeRule(1320, 1800, "1,2,3,4,5")));
        // A refused save leaves the screen open, and the store holds only the default rule.
        assertFalse(refused.isFinishing());
        assertEquals(1, downtimes.getRules(mContext, "parent-1", "child-1").size());

        // Saturday night ends where Friday's night began the day before: no overlap.
        Activity kept = saveThrough(DeactivationTimeDetailActivity.class,
            new Intent().putExtra("mRule", new DeactivationTimeRule(1380, 1860, "6")));
        // 1380 is 23:00 and 1860 - 1440 = 420 is 07:00 the next morning; the rule is saved and the
        // store grows to two.
        assertTrue(kept.isFinishing());
        assertEquals(2, downtimes.getRules(mContext, "parent-1", "child-1").size());
    }

    @Test
    public void aMondayMorningDowntimeIsRefusedUnderSundaysNight() {
        DeactivationTimeProviderHelper downtimes = DeactivationTimeProviderHelper.getInstance();
        // Sunday 23:00 runs on to Monday 07:00, past the end of the week.
        downtimes.insertRule(mContext, "parent-1", "child-1", new DeactivationTimeRule(1380, 1860, "7"));

        // 0 to 480 is Monday 00:00 to 08:00. Sunday's rule runs from 1440 to 1860, which is Monday
        // 00:00 to 07:00, so the check must wrap from day 7 to day 1.
        saveThrough(DeactivationTimeDetailActivity.class,
            new Intent().putExtra("mRule", new DeactivationTimeRule(0, 480, "1")));
        // The refusal shows as the conflict toast, and the store is unchanged.
        assertEquals(mContext.getString(R.string.new_deactivation_time_conflict_toast),
            ShadowToast.getTextOfLatestToast());
        assertEquals(1, downtimes.getRules(mContext, "parent-1", "child-1").size());
    }

    @Test
    public void aDailyRuleCannotBeLeftWithoutDays() {
        // A rule on Sunday only, so unchecking one day leaves none.
        DailyTimeRule rule = new DailyTimeRule("Sunday", 60, "7");
        Activity activity = Robolectric.buildActivity(RuleTimeDetailActivity.class,
            new Intent().putExtra("isModify", false).putExtra("mRule", rule)).setup().get();
        // Opens the repeat-days picker as an alert dialog with a list.
        activity.findViewById(R.id.row_rule_repeat).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView days = dialog.getListView();
        // Confirm is enabled while at least one day is checked.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // Uncheck the one day (the row's view marks it checked in the list when built).
        for (int i = 0; i < days.getCount(); i++) {
            View row = days.getAdapter().getView(i, null, days);
            if (days.isItemChecked(i)) {
                // Clicking a checked item unchecks it.
                days.performItemClick(row, i, i);
            }
        }
        // With no day checked, confirm is disabled, so a rule cannot be saved without days.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
