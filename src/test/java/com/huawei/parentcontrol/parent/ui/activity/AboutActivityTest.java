/*
 * Clicks items of the dashboard's menu to open the about, FAQ and introduction screens, and checks
 * what each shows or loads. Each test starts from a MainActivity built in setUp against a
 * StubServer. fromMenu clicks a menu item; open takes the next started intent, checks its target
 * class, builds that screen and settles; page reads the address that screen's WebView last loaded.
 * setUp calls next once to discard whatever the dashboard started while loading, so that later
 * calls see only screens the test opens.
 */
package com.huawei.parentcontrol.parent.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.parentcontrol.parent.Device;
import com.huawei.parentcontrol.parent.R;
import com.huawei.parentcontrol.parent.ui.faq.FaqActivity;
import com.huawei.parentcontrol.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The information pages, from the dashboard's menu: about and its links, questions, introduction. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * Shared base of the privacy pages; each expected address adds its own query string, and the
     * parameter order differs between pages.
     */
    private static final String PRIVACY = "https://privacy.invalid/legal/privacy-statement.htm";

    private StubServer mServer;

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mServer = Device.ready();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        next();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        Device.signOut();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        Activity about = fromMenu(R.id.main_about, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.app_version));

        about.findViewById(R.id.app_third_sdk_list).performClick();
        // The SDK list and personal-information pages differ only in contenttag, while the privacy
        // statement spells its language en_CN and orders its parameters differently.
        assertEquals(PRIVACY + "?code=CN&language=en_cn&branchid=0&contenttag=3rdsdk&version=20240201",
                page(ParentControlSdkActivity.class));
        about.findViewById(R.id.app_personal_info_list).performClick();
        assertEquals(PRIVACY + "?code=CN&language=en_cn&branchid=0&contenttag=di&version=20240201",
                page(PersonalInfoListActivity.class));
        // The privacy statement is not a view of its own but a clickable span inside the policy
        // text, found by its string.
        clickLink(about.findViewById(R.id.app_privacy_policy), about.getString(R.string.hw_privacy_rectification));
        assertEquals(PRIVACY + "?code=CN&language=en_CN&version=20240201&branchid=0&contenttag=default",
                page(ParentControlPrivacyActivity.class));

        about.findViewById(R.id.open_source).performClick();
        Activity licence = open(OpenSourceLicenseActivity.class);
        assertTrue(text(licence, R.id.open_source_text).length() > 0);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void agreementLinkAsksForTheCountrysAgreement() {
        Activity about = fromMenu(R.id.main_about, AboutActivity.class);
        clickLink(about.findViewById(R.id.app_privacy_policy), about.getString(R.string.parental_agreenment));

        assertEquals("https://privacy.invalid/legal/user-agreement.htm?code=TW&language=zh_TW&branchid=0"
                + "&contenttag=default", page(ParentControlPrivacyActivity.class));
    }

    @Test
    public void faqOpensAnAnswerUnderItsQuestion() {
        Activity faq = fromMenu(R.id.frequently_asked_questions, FaqActivity.class);
        View row = ((RecyclerView) faq.findViewById(R.id.list_faq)).getChildAt(0);
        assertEquals(faq.getString(R.string.faq_title_01), text(row, R.id.title));
        assertEquals(View.GONE, row.findViewById(R.id.content).getVisibility());

        row.findViewById(R.id.title_layout).performClick();
        Device.settle();
        // Looks the row up again after settling instead of reusing the earlier view, so the checks
        // read whatever view the list now shows at position 0.
        row = ((RecyclerView) faq.findViewById(R.id.list_faq)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.content).getVisibility());
        // The expected answer formats faq_content_01 with the arguments 1 to 5, and the assertion
        // holds only if the screen fills it in the same way.
        assertEquals(faq.getString(R.string.faq_content_01, 1, 2, 3, 4, 5), text(row, R.id.content));
    }

    @Test
    public void introductionLeavesOutTheEldersPageWithoutGeoFences() {
        Activity introduce = fromMenu(R.id.main_introduce, IntroduceActivity.class);
        ViewPager pager = introduce.findViewById(R.id.viewpager);

        // The simulated phone's system reports no geo-fence support.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(introduce.getString(R.string.new_introduce_child_title), text(pager.getChildAt(0), R.id.title));
    }

    /**
     * clickMenuItem fires the dashboard's options-menu handler directly, without opening a menu;
     * the started screen then goes to open.
     */
    private Activity fromMenu(int item, Class<? extends Activity> screen) {
        shadowOf(mMain).clickMenuItem(item);
        return open(screen);
    }

    /**
     * Finds where link first appears in the view's spanned text and calls onClick of the first
     * ClickableSpan over its first character, as a tap on that word would.
     */
    private static void clickLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
    }

    /** The page the next screen's WebView was asked to load. */
    private static String page(Class<? extends Activity> screen) {
        WebView web = open(screen).findViewById(R.id.webView1);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static Activity open(Class<? extends Activity> screen) {
        // Fails with the expected screen's name when nothing was started, and compares full class
        // names when something else was.
        Intent intent = next();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The intent is passed to buildActivity so that the screen sees its extras; settling after
        // setup lets its loads finish before the caller reads views.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.settle();
        return activity;
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View, because list rows and pager pages are searched as views
        // and screens as activities.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads the application's started-activity queue and returns null once it is empty.
     */
    private static Intent next() {
        Intent intent = shadowOf(Device.app()).getNextStartedActivity();
        // Screens that check the location permission open its screen first.
        while (intent != null
                && CheckLocationPermissionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(Device.app()).getNextStartedActivity();
        }
        return intent;
    }
}
