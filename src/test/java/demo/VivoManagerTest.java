/*
 * Robolectric tests that launch MainActivity through the package's launch intent, play the game's
 * part through JSBridge, and check replies by reading what GameScripts logged under its tag. The
 * vivo SDK classes under stubs keep their switches and records in static fields, so tests set
 * switches before acting and resetStandIns puts the defaults back after each test. Counters such
 * as loads are not reset, so tests read them first and compare against that value. Ad loads answer
 * through the main looper, so tests call idle to deliver them.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.unionsdk.open.VivoUnionSDK;

import engine.GameScripts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and plays the game's part through JSBridge. */
@RunWith(RobolectricTestRunner.class)
public class VivoManagerTest {
    /**
     * Runs after every test; appId, role, notified and loads are left as they are, which is why
     * tests read loads first or clear appId themselves.
     */
    @After
    public void resetStandIns() {
        VivoUnionSDK.account = null;
        VivoUnionSDK.payPasses = false;
        VivoUnionSDK.reported.clear();
        UnifiedVivoRewardVideoAd.fill = true;
        UnifiedVivoRewardVideoAd.closeEarly = false;
        UnifiedVivoRewardVideoAd.price = 0;
    }

    /**
     * Asserts that the manifest's launch intent names MainActivity, then setup() runs the activity
     * through create, start and resume, as a real launch would.
     */
    private static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Runs everything queued on the main looper, where the reward video stub posts each load's
     * ready or failed answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's script side received, as "name value". */
    private static List<String> received() {
        // Only the GameScripts tag is read, so other logging cannot shift the indexes tests check;
        // entries stay in the order they were logged.
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameScripts.TAG)) {
            got.add(item.msg);
        }
        return got;
    }

    @Test
    public void startInitialisesBothSdksAndLoadsAnAd() {
        // Cleared because an earlier test's start leaves appId set, so the assertion below proves
        // this start set it.
        VivoUnionSDK.appId = null;
        int loads = UnifiedVivoRewardVideoAd.loads;
        start();
        idle();
        assertEquals("YOUR_VIVO_APP_ID", VivoUnionSDK.appId);
        assertEquals(loads + 1, UnifiedVivoRewardVideoAd.loads);
        assertEquals(List.of(), received());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = start();
        pressBack(activity);
        // Cancel must leave the activity running; the second press opens a fresh dialog, found
        // again through getLatestAlertDialog, whose Exit button must finish it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        pressBack(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Both down and up are sent because Activity calls onBackPressed on the key up of a tracked
     * back press.
     */
    private static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Sets the account the union SDK stub signs in, in username, openId, authToken order, then
     * logs in as the game would.
     */
    private static void login(String openId) {
        VivoUnionSDK.account = new String[] {"nick", openId, "token"};
        JSBridge.login();
    }

    private static void pay(String order) {
        JSBridge.pay("{\"cash\": 6, \"order\": \"" + order + "\", \"url\": \"u\", \"desc\": \"d\", "
                + "\"name\": \"n\", \"signature\": \"s\"}");
    }

    @Test
    public void loginSendsTheAccountOrFalse() throws Exception {
        start();
        // With no account set the stub cancels, which the test expects to reach the game as false;
        // index 0 is that reply and index 1 the account JSON.
        JSBridge.login();
        login("open-1");
        assertEquals("login {\"ok\" : false}", received().get(0));
        JSONObject account = new JSONObject(received().get(1).substring("login ".length()));
        assertEquals("token", account.getString("accessToken"));
        assertEquals("open-1", account.getString("openId"));
        assertEquals("nick", account.getString("nickName"));
    }

    @Test
    public void payAnswersPaidUnpaidOrNothing() {
        start();
        pay("p-1");
        VivoUnionSDK.payPasses = true;
        pay("p-2");
        // Only cash and order are given here, and the expected list has no third reply, so such a
        // request is expected to send the game nothing.
        JSBridge.pay("{\"cash\": 6, \"order\": \"p-3\"}");
        assertEquals(List.of("pay {\"ok\" : false}", "pay {\"ok\" : true}"), received());
    }

    @Test
    public void missedOrdersReplaceThePendingListAndCompleteOnce() {
        start();
        VivoUnionSDK.payPasses = true;
        // The stub files each paid order under its ext uid and queries by openId, so m-1 sits
        // under open-2 and m-2 under open-3. Logging in as open-2 again is expected to leave only
        // m-1 pending, so completing m-2 reports nothing, m-1 reports once, and the repeat and the
        // unknown order add nothing, leaving [m-1].
        login("open-2");
        pay("m-1");
        login("open-3");
        pay("m-2");
        login("open-2");
        JSBridge.orderComplete("m-2");
        JSBridge.orderComplete("m-1");
        JSBridge.orderComplete("m-1");
        JSBridge.orderComplete("unknown");
        assertEquals(List.of("m-1"), VivoUnionSDK.reported);
    }

    @Test
    public void roleIsReportedAsIdAndName() {
        start();
        // The one event string is expected to serve as both role id and role name.
        JSBridge.onEvent("hero");
        assertEquals("hero", VivoUnionSDK.role.roleId);
        assertEquals("hero", VivoUnionSDK.role.roleName);
    }

    @Test
    public void videoRewardsOnceOrFailsAndReloadsAfterEachClose() {
        start();
        idle();
        // Read after idle so the startup load is excluded; the first playVideo shows the ready ad
        // and its close starts one more load.
        int loads = UnifiedVivoRewardVideoAd.loads;
        JSBridge.playVideo();
        assertEquals(loads + 1, UnifiedVivoRewardVideoAd.loads);
        JSBridge.playVideo(); // still loading: shows once loaded
        idle();
        UnifiedVivoRewardVideoAd.closeEarly = true;
        JSBridge.playVideo();
        assertEquals(List.of("playVideo {\"ok\" : true}", "playVideo {\"ok\" : true}",
                "playVideo {\"ok\" : false}"), received());
    }

    @Test
    public void failedLoadIsRetriedOnRequest() {
        UnifiedVivoRewardVideoAd.fill = false;
        start();
        idle();
        int loads = UnifiedVivoRewardVideoAd.loads;
        // The startup load already failed, so this call is expected to start exactly one new load,
        // and when that also fails the game gets a single false.
        JSBridge.playVideo();
        idle();
        assertEquals(loads + 1, UnifiedVivoRewardVideoAd.loads);
        assertEquals(List.of("playVideo {\"ok\" : false}"), received());
    }

    @Test
    public void readyAdWinsTheBidAtMostAtItsPrice() {
        UnifiedVivoRewardVideoAd.price = 5;
        start();
        idle();
        // With price 5 the win carries 1 and with price 0 it carries 0; the second start builds a
        // new activity and ad whose notification overwrites notified.
        assertEquals("win 1", UnifiedVivoRewardVideoAd.notified);
        UnifiedVivoRewardVideoAd.price = 0;
        start();
        idle();
        assertEquals("win 0", UnifiedVivoRewardVideoAd.notified);
    }
}
