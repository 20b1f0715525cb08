/*
 * Drives the account screens under Robolectric against the records kept in Store. Each test opens
 * an activity with Flow.open, acts on views by id, then checks the next started activity, the
 * latest dialog's text or the ShareLogin preferences. signIn writes a session straight into the
 * preferences, so tests that need a logged-in user skip the login screen. The package-visible
 * helpers (signIn, pref, user, hud, hudShows, code, withText) are reused by the other test
 * classes. Store.reset runs before every test and Flow.apiOverTls after it.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.app;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.later;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.fragments.Car_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Fenlei_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Goods_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Home_Fragment;
import com.pelrivex.zhuanli.chuangke.fragments.Min_Fragment;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.logins.ResgiterActivity;
import com.pelrivex.zhuanli.chuangke.min.Min_Set;
import com.pelrivex.zhuanli.chuangke.utils.PackageUtil;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Map;

import stubserver.Store;

/** Remembered login, the main tabs, the disabled-account notice, login, register, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void resetBackend() {
        // Later tests rely on user 1's stored password being 123456, as
        // loginFromTheMineTabKeepsTheSession types it, even though
        // refusedLoginAtLaunchClearsTheSession overwrites that password in its own run.
        Store.reset();
    }

    @After
    public void apiOverTls() {
        // JUnit runs @After methods whether the test passed or threw, so this runs after failing
        // tests too.
        Flow.apiOverTls();
    }

    // --- helpers shared by PasswordTest and ArticleTest ---

    /** A session as LoginActivity keeps it after the user's login. */
    static void signIn(String userid) {
        Map<String, Object> u = Store.find("users", "userid", userid);
        // Copies the phone and password held for that user in Store, so the session matches what a
        // real login would keep.
        Flow.session(userid, Store.str(u, "phone"), Store.str(u, "password"));
        // pay_pass becomes "1" only when the user has a non-empty pay_password, otherwise "". For
        // user 1 this gives "1", the same value loginFromTheMineTabKeepsTheSession expects after a
        // real login.
        ShareLogin.setParam(app(), "pay_pass", Store.str(u, "pay_password").isEmpty() ? "" : "1");
        ShareLogin.setParam(app(), "zfb", Store.str(u, "zfb"));
    }

    static String pref(String key) {
        // A missing key reads as "", which is how the tests recognise a cleared session.
        return ShareLogin.getParam(app(), key, "").toString();
    }

    static String user(String userid, String field) {
        // Reads the record each time it is called, so assertions see the values the app wrote
        // through its requests.
        return Store.str(Store.find("users", "userid", userid), field);
    }

    /** The text of the latest dialog (the progress HUD's message). */
    static String hud() {
        // Only the most recently created dialog is read, so an earlier message is no longer
        // visible once a newer dialog appears.
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog yet this returns "", which lets hudShows poll before the first dialog
        // exists.
        return d == null ? "" : Flow.visibleTexts(d.getWindow().getDecorView());
    }

    static void hudShows(String msg) {
        waitFor("the message " + msg, () -> hud().contains(msg));
    }

    /** Asks for an SMS code and types the one the stand-in's SMS gateway sent. */
    static void code(Activity a, int button, String phone, int field) {
        // Keeps the code already recorded for this phone, so a code from an earlier request is not
        // mistaken for the new one.
        String before = Store.lastCode(phone);
        click(a, button);
        // The wait ends only when Store holds a non-null code that differs from the remembered
        // one.
        waitFor("the SMS code", () -> Store.lastCode(phone) != null && !Store.lastCode(phone).equals(before));
        type(a, field, Store.lastCode(phone));
    }

    static View withText(View v, String text) {
        // Matches the whole text exactly, not a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The loop condition also performs the type check: for a view that is not a ViewGroup, the
        // loop body never runs. The search is depth-first in child order, and the first match
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no view in the tree carries the text.
        return null;
    }

    private static Fragment tab(MainActivity main) {
        // Returns the fragment currently shown in main_container, which is how the tab tests tell
        // which tab is active.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void versionSeen() {
        // Stores the current package version under "version", so the splash treats this version as
        // already run. AppStartTest shows that a first run goes to the guide instead. commit
        // writes synchronously, so the value is in place before the splash reads it.
        app().getSharedPreferences("version", 0).edit().putString("version", PackageUtil.getPackageVersion(app())).commit();
    }

    @Test
    public void rememberedLoginAtLaunchGoesToTheMainScreen() {
        signIn("1");
        versionSeen();
        // With a session and the version marked as seen, the splash goes straight to MainActivity,
        // and the remembered userid stays.
        open(SplashActivity.class);
        next(MainActivity.class);
        assertEquals("1", pref("userid"));
    }

    @Test
    public void refusedLoginAtLaunchClearsTheSession() {
        signIn("1");
        versionSeen();
        // Changing the stored password after signIn makes the remembered credentials wrong. The
        // launch login is refused: MainActivity is still started, but userid and pass are cleared.
        Store.find("users", "userid", "1").put("password", "changed");
        open(SplashActivity.class);
        nextIntent(MainActivity.class);
        assertEquals("", pref("userid"));
        assertEquals("", pref("pass"));
    }

    @Test
    public void mainTabsAskForLoginBeforeCartAndMine() {
        MainActivity main = open(MainActivity.class);
        assertTrue(tab(main) instanceof Home_Fragment);
        // Without a session, the goods (ll_2) and category (ll_3) tabs switch fragments directly.
        click(main, R.id.ll_2);
        assertTrue(tab(main) instanceof Goods_Fragment);
        click(main, R.id.ll_3);
        assertTrue(tab(main) instanceof Fenlei_Fragment);
        // The cart (ll_4) and mine (ll_5) tabs only start LoginActivity; the category fragment
        // stays shown after both clicks.
        click(main, R.id.ll_4);
        nextIntent(LoginActivity.class);
        click(main, R.id.ll_5);
        nextIntent(LoginActivity.class);
        assertTrue(tab(main) instanceof Fenlei_Fragment);

        // After signIn, the same two clicks switch fragments instead.
        signIn("1");
        click(main, R.id.ll_4);
        assertTrue(tab(main) instanceof Car_Fragment);
        click(main, R.id.ll_5);
        assertTrue(tab(main) instanceof Min_Fragment);
        // The null check shows that neither click started the login screen again.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void disabledAccountNoticeClearsTheSessionAndExits() {
        // User 3's session makes the main screen show the disabled-account notice on its own, with
        // no click needed.
        signIn("3");
        MainActivity main = open(MainActivity.class);
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hud().contains("您的账号已被禁用，请联系管理员"));
        // The notice's negative button ends the process with System.exit(0), so a SecurityManager
        // is swapped in for the click. Its checkExit records the status and throws, and the JVM
        // keeps running.
        SecurityManager before = System.getSecurityManager();
        String[] exit = {null};
        System.setSecurityManager(new SecurityManager() {
            // Overridden to allow every permission, so installing this manager and the rest of the
            // click's work are not refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = "exit " + status;
                throw new SecurityException(exit[0]);
            }
        });
        try {
            notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs tasks posted to the main looper, so an exit posted after the click is still
            // triggered inside the try.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit(0), stopped here so the test run goes on
        } finally {
            // Puts back the previous manager even when the click fails, so later tests run without
            // this one.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit[0]);
        // The session is cleared and the activity is finishing before exit is called, because the
        // status was recorded by the exit call that stopped the flow.
        assertEquals("", pref("userid"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginFromTheMineTabKeepsTheSession() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.e_phone, "13800000001");
        type(login, R.id.e_mima, "123456");
        later(login, R.id.tv_login);
        // The login activity finishes once the server reply has been handled; only then are the
        // preferences read.
        waitFor("the login", login::isFinishing);
        assertEquals("1", pref("userid"));
        assertEquals("13800000001", pref("phone"));
        assertEquals("123456", pref("pass"));
        // pay_pass and zfb come from user 1's record, the same values signIn would set.
        assertEquals("1", pref("pay_pass"));
        assertEquals("zhangsan@example.com", pref("zfb"));
    }

    @Test
    public void loginRefusesEmptyUnknownOrWrongInput() {
        LoginActivity login = open(LoginActivity.class);
        // Three submissions on one screen: empty fields, a phone Store does not know, and a known
        // phone with a wrong password. Each shows its message in the latest dialog.
        later(login, R.id.tv_login);
        hudShows("请输入手机号");
        type(login, R.id.e_phone, "13900000000");
        type(login, R.id.e_mima, "123456");
        later(login, R.id.tv_login);
        hudShows("该手机号未注册");
        type(login, R.id.e_phone, "13800000001");
        type(login, R.id.e_mima, "654321");
        later(login, R.id.tv_login);
        hudShows("密码错误");
        // None of the refusals finishes the activity or stores a userid.
        assertFalse(login.isFinishing());
        assertEquals("", pref("userid"));
    }

    /**
     * Reaches registration through the login screen's tt_tv link and fills phone, password and
     * confirmation without submitting, so callers choose the code and agreement steps.
     */
    private static ResgiterActivity register(String phone, String pass, String again) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tt_tv);
        ResgiterActivity reg = next(ResgiterActivity.class);
        type(reg, R.id.e_phone, phone);
        type(reg, R.id.e_onemima, pass);
        type(reg, R.id.e_querenmima, again);
        return reg;
    }

    @Test
    public void registerWithAnSmsCodeThenLoggedIn() {
        ResgiterActivity reg = register("13900000009", "pass99", "pass99");
        // The code is requested only after the fields are filled, and typed into e_yanzhengma once
        // Store records it.
        code(reg, R.id.get_code, "13900000009", R.id.e_yanzhengma);
        reg.findViewById(R.id.check).performClick(); // ticks the agreement
        later(reg, R.id.tv_login);
        next(MainActivity.class);
        assertEquals("13900000009", pref("phone"));
        // The user is looked up by the userid the app saved, so this also checks that the saved
        // userid points at the newly created record.
        assertEquals(user(pref("userid"), "phone"), "13900000009");
        assertEquals("pass99", user(pref("userid"), "password"));
    }

    @Test
    public void registerRefusesNoAgreementTakenPhoneWrongCodeOrMismatch() {
        ResgiterActivity reg = register("13800000001", "pass99", "pass99");
        // A phone that already has a user is refused when the code is requested, before any code
        // is sent.
        click(reg, R.id.get_code);
        hudShows("该手机号已注册");
        type(reg, R.id.e_phone, "13900000009");
        code(reg, R.id.get_code, "13900000009", R.id.e_yanzhengma);
        // Each later refusal is reached with every other field valid. Here the code and passwords
        // are right but the agreement is unticked; next the agreement is ticked but the
        // confirmation differs; last everything matches except the code "000000".
        later(reg, R.id.tv_login);
        hudShows("请阅读并同意云达注册协议");
        reg.findViewById(R.id.check).performClick(); // ticks the agreement
        type(reg, R.id.e_querenmima, "pass98");
        later(reg, R.id.tv_login);
        hudShows("两次输入的密码不一致");
        type(reg, R.id.e_querenmima, "pass99");
        type(reg, R.id.e_yanzhengma, "000000");
        later(reg, R.id.tv_login);
        hudShows("验证码错误");
        // No user was created for the new phone by any of the refused submissions.
        assertNull(Store.find("users", "phone", "13900000009"));
        assertEquals("", pref("userid"));
    }

    @Test
    public void logoutFromSettingsGoesToTheLoginScreen() {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        click(main, R.id.title_set);
        Min_Set set = next(Min_Set.class);
        click(set, R.id.set_tuichu);
        // Cancelling the confirm dialog leaves the session as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals("1", pref("userid"));
        click(set, R.id.set_tuichu);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Flow.visibleTexts(ask.getWindow().getDecorView()).contains("是否确认退出？"));
        // Confirming starts LoginActivity with flag "new", clears userid, and finishes both the
        // settings screen and the main screen under it.
        ask.findViewById(R.id.dialog_ok).performClick();
        assertEquals("new", nextIntent(LoginActivity.class).getStringExtra("flag"));
        assertEquals("", pref("userid"));
        assertTrue(set.isFinishing() && main.isFinishing());
    }
}
