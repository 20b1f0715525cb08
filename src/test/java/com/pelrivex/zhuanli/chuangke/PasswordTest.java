/*
 * Drives the account-security screens end to end under Robolectric against the stub backend: the
 * forgotten-password and change-password paths, the payment password, the bound phone and the
 * Alipay binding. Each test reaches a screen through the click and next helpers, types into fields
 * and then checks two things: the values written to the stub store through user(...), and the
 * stored preferences through pref(...). Wrong codes, mismatched entries and bad numbers are
 * asserted to leave the stored values unchanged and to start no further activity. The settings
 * screen is kept as a controller so that its labels can be re-read after the lifecycle has been
 * cycled by back.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.AccountTest.code;
import static com.pelrivex.zhuanli.chuangke.AccountTest.hud;
import static com.pelrivex.zhuanli.chuangke.AccountTest.hudShows;
import static com.pelrivex.zhuanli.chuangke.AccountTest.pref;
import static com.pelrivex.zhuanli.chuangke.AccountTest.signIn;
import static com.pelrivex.zhuanli.chuangke.AccountTest.user;
import static com.pelrivex.zhuanli.chuangke.Flow.later;
import static com.pelrivex.zhuanli.chuangke.Flow.app;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.min.Min_Set;
import com.pelrivex.zhuanli.chuangke.min.Min_ZhifuPass;
import com.pelrivex.zhuanli.chuangke.min.Min_bangshouji;
import com.pelrivex.zhuanli.chuangke.min.passphone.Pass_Success;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Pass;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Phone;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.min.passphone.Zhifubao_mima;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** Forgotten and changed password, payment password, bound phone, Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Tests assert seeded values such as user 2's old password and empty payment password, so the
     * store is reset before each one.
     */
    @Before
    public void resetBackend() {
        Store.reset();
    }

    /**
     * Returns the controller rather than the activity so that a test can later replay its
     * lifecycle through back.
     */
    private static ActivityController<Min_Set> settings() {
        return Robolectric.buildActivity(Min_Set.class, new Intent(app(), Min_Set.class)).setup();
    }

    /** Back on the settings screen from the one it started. */
    private static void back(ActivityController<Min_Set> set) {
        // Replays leaving and returning to settings; the label assertions on the settings screen
        // are only made after this pass, where the screen has the chance to refresh them.
        set.pause().stop().restart().start().resume();
    }

    /** Types the payment password on the keyboard that pops up. */
    private static void pin(String digits) {
        // Only valid after the keyboard has popped up, which the tests ensure by calling it right
        // after the finish button's delayed click.
        PopupWindow keys = shadowOf(app()).getLatestPopupWindow();
        for (char c : digits.toCharArray()) {
            // Each digit is found by its text in the popup and clicked in order, so "654321" makes
            // six clicks, starting with 6.
            AccountTest.withText(keys.getContentView(), String.valueOf(c)).performClick();
        }
    }

    /** The forgotten-password screens from the login screen, up to the verified phone. */
    private static Set_Safe forgotten() {
        // Starts from the login screen with no one signed in, so the title proves that the
        // forgotten-password mode was opened.
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_wangji);
        Set_Safe safe = next(Set_Safe.class);
        assertEquals("找回密码", text(safe, R.id.title));
        return safe;
    }

    @Test
    public void forgottenPasswordBySmsCode() {
        Set_Safe safe = forgotten();
        // 13800000002 is user 2's number, whose stored password the test checks at the end.
        type(safe, R.id.shoujihao, "13800000002");
        code(safe, R.id.button_huoqu_yzm, "13800000002", R.id.e_yanzhengma);
        later(safe, R.id.button_xiayibu);
        Set_Pass pass = next(Set_Pass.class);
        type(pass, R.id.mima, "new456");
        type(pass, R.id.q_mima, "new456");
        click(pass, R.id.button_finish);
        next(Pass_Success.class);
        // The new password has reached the stored user record, not just the screen.
        assertEquals("new456", user("2", "password"));
    }

    @Test
    public void forgottenPasswordRefusesBadPhoneWrongCodeAndMismatch() {
        Set_Safe safe = forgotten();
        // A five-digit number fails the local format check before any request.
        type(safe, R.id.shoujihao, "12345");
        click(safe, R.id.button_huoqu_yzm);
        assertTrue(hud().contains("手机号码格式不正确")); // refused on the spot, nothing sent
        type(safe, R.id.shoujihao, "13900000000");
        click(safe, R.id.button_huoqu_yzm);
        // A well-formed number that no user has is refused by the backend.
        hudShows("该手机号未注册");
        type(safe, R.id.shoujihao, "13800000002");
        code(safe, R.id.button_huoqu_yzm, "13800000002", R.id.e_yanzhengma);
        // The real code is kept so that it can be typed back after the wrong one is refused.
        String right = text(safe, R.id.e_yanzhengma);
        type(safe, R.id.e_yanzhengma, "000000");
        later(safe, R.id.button_xiayibu);
        hudShows("验证码错误");
        // A refused code must not advance to the password screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        type(safe, R.id.e_yanzhengma, right);
        later(safe, R.id.button_xiayibu);
        Set_Pass pass = next(Set_Pass.class);
        type(pass, R.id.mima, "new456");
        type(pass, R.id.q_mima, "new457");
        click(pass, R.id.button_finish);
        hudShows("两次输入的密码不一致");
        // Seeded password still in place after the mismatch.
        assertEquals("abc123", user("2", "password"));
        // The password screen stays open so the user can retype.
        assertFalse(pass.isFinishing());
    }

    @Test
    public void changeLoginPasswordFromSettings() {
        signIn("1");
        click(settings().get(), R.id.set_gaimima);
        Set_Safe safe = next(Set_Safe.class);
        assertEquals("修改密码", text(safe, R.id.title));
        // In change mode the phone field is locked, so the code goes to signed-in user 1's number,
        // 13800000001.
        assertFalse(safe.findViewById(R.id.shoujihao).isEnabled());
        code(safe, R.id.button_huoqu_yzm, "13800000001", R.id.e_yanzhengma);
        later(safe, R.id.button_xiayibu);
        Set_Pass pass = next(Set_Pass.class);
        type(pass, R.id.mima, "new789");
        type(pass, R.id.q_mima, "new789");
        click(pass, R.id.button_finish);
        // Unlike the forgotten path, success closes the screen and opens no success page, as the
        // final assertion checks.
        waitFor("the new password", pass::isFinishing);
        assertEquals("new789", user("1", "password"));
        // The saved login password preference is updated too.
        assertEquals("new789", pref("pass"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Shared path from settings, through the code screen titled for the payment password, to
     * Min_ZhifuPass; the phone must be the signed-in user's.
     */
    private static Min_ZhifuPass payPasswordScreen(ActivityController<Min_Set> set, String phone) {
        click(set.get(), R.id.set_zhifu_pass);
        Set_Safe safe = next(Set_Safe.class);
        assertEquals("设置兑换密码", text(safe, R.id.title));
        code(safe, R.id.button_huoqu_yzm, phone, R.id.e_yanzhengma);
        later(safe, R.id.button_xiayibu);
        return next(Min_ZhifuPass.class);
    }

    @Test
    public void setThePaymentPassword() {
        signIn("2");
        ActivityController<Min_Set> set = settings();
        assertEquals("未设置", text(set.get(), R.id.weizhifu));
        Min_ZhifuPass pay = payPasswordScreen(set, "13800000002");
        // On this screen the first payment-password field has the id shoujihao.
        type(pay, R.id.shoujihao, "112233");
        type(pay, R.id.edit_pass2, "112233");
        later(pay, R.id.button_xiayibu);
        waitFor("the payment password", pay::isFinishing);
        assertEquals("112233", user("2", "pay_password"));
        // The preference records only that a payment password exists, as "1", not the password
        // itself.
        assertEquals("1", pref("pay_pass"));
        back(set);
        assertEquals("已设置", text(set.get(), R.id.weizhifu));
    }

    @Test
    public void paymentPasswordRefusesWrongCodeAndMismatch() {
        signIn("2");
        ActivityController<Min_Set> set = settings();
        // The first pass is done by hand so that a wrong code can be tried; payPasswordScreen then
        // opens a fresh code screen from settings.
        click(set.get(), R.id.set_zhifu_pass);
        Set_Safe safe = next(Set_Safe.class);
        code(safe, R.id.button_huoqu_yzm, "13800000002", R.id.e_yanzhengma);
        type(safe, R.id.e_yanzhengma, "000000");
        later(safe, R.id.button_xiayibu);
        hudShows("验证码错误");
        assertNull(shadowOf(app()).getNextStartedActivity());
        Min_ZhifuPass pay = payPasswordScreen(set, "13800000002");
        type(pay, R.id.shoujihao, "112233");
        type(pay, R.id.edit_pass2, "112234");
        later(pay, R.id.button_xiayibu);
        hudShows("两次输入的密码不一致");
        // The mismatch leaves the seeded empty payment password.
        assertEquals("", user("2", "pay_password"));
        back(set);
        assertEquals("未设置", text(set.get(), R.id.weizhifu));
    }

    /** Settings' password screen → the current phone's code → the new phone screen (a wrong code first, if given). */
    private static Set_Phone newPhoneScreen(String wrongCode) {
        // Opens Set_Safe directly as user 1, whose bound number the verify screen must show.
        signIn("1");
        Set_Safe safe = open(Set_Safe.class);
        click(safe, R.id.xiugai);
        Min_bangshouji verify = next(Min_bangshouji.class);
        assertEquals("13800000001", text(verify, R.id.shoujihao));
        code(verify, R.id.button_huoqu_yzm, "13800000001", R.id.e_yanzhengma);
        // With null the wrong-code attempt is skipped and the real code is submitted at once.
        if (wrongCode != null) {
            String right = text(verify, R.id.e_yanzhengma);
            type(verify, R.id.e_yanzhengma, wrongCode);
            later(verify, R.id.button_xiayibu);
            hudShows("验证码错误");
            assertNull(shadowOf(app()).getNextStartedActivity());
            // Restores the real code before the submit below.
            type(verify, R.id.e_yanzhengma, right);
        }
        later(verify, R.id.button_xiayibu);
        return next(Set_Phone.class);
    }

    @Test
    public void changeTheBoundPhone() {
        Set_Phone phone = newPhoneScreen(null);
        // The new number, whose own code must also be requested and entered.
        type(phone, R.id.shoujihao, "13900000010");
        code(phone, R.id.button_huoqu_yzm, "13900000010", R.id.e_yanzhengma);
        click(phone, R.id.button_xiayibu);
        waitFor("the new phone", phone::isFinishing);
        assertEquals("13900000010", user("1", "phone"));
        // Both the stored record and the phone preference move to the new number.
        assertEquals("13900000010", pref("phone"));
    }

    @Test
    public void boundPhoneRefusesWrongCodesAndBadNumbers() {
        Set_Phone phone = newPhoneScreen("000000");
        click(phone, R.id.button_huoqu_yzm);
        // An empty number is refused by a toast rather than the progress hud.
        toastShows("请输入手机号码");
        type(phone, R.id.shoujihao, "1390000");
        click(phone, R.id.button_huoqu_yzm);
        toastShows("手机号格式不正确");
        // No code was issued for the seven-digit number.
        assertNull(Store.lastCode("1390000"));
        type(phone, R.id.shoujihao, "13900000010");
        code(phone, R.id.button_huoqu_yzm, "13900000010", R.id.e_yanzhengma);
        // A wrong code for the new phone keeps the old number everywhere.
        type(phone, R.id.e_yanzhengma, "000000");
        click(phone, R.id.button_xiayibu);
        hudShows("验证码错误");
        assertEquals("13800000001", user("1", "phone"));
        assertEquals("13800000001", pref("phone"));
        assertFalse(phone.isFinishing());
    }

    @Test
    public void bindAlipayWithThePaymentPassword() {
        signIn("1");
        ActivityController<Min_Set> set = settings();
        click(set.get(), R.id.set_zhifubao);
        Zhifubao_mima zfb = next(Zhifubao_mima.class);
        // The mima field takes the account and q_mima the display name on this screen.
        type(zfb, R.id.mima, "lisi@example.com");
        type(zfb, R.id.q_mima, "李四");
        later(zfb, R.id.button_finish);
        // The pin differs from the right one by its last digit only.
        pin("654320");
        hudShows("兑换密码错误");
        // After the refused pin the seeded account stays bound.
        assertEquals("zhangsan@example.com", user("1", "zfb"));
        // The finish button is pressed again to bring the keyboard back for the second try.
        later(zfb, R.id.button_finish);
        pin("654321");
        waitFor("the binding", zfb::isFinishing);
        assertEquals("lisi@example.com", user("1", "zfb"));
        assertEquals("李四", user("1", "z_nickname"));
        back(set);
        assertEquals("已绑定", text(set.get(), R.id.zhifubao_weizhifu));
    }

    @Test
    public void alipayNeedsAPaymentPasswordAndStaysUnbound() {
        signIn("2");
        ActivityController<Min_Set> set = settings();
        assertEquals("未绑定", text(set.get(), R.id.zhifubao_weizhifu));
        click(set.get(), R.id.set_zhifubao);
        Zhifubao_mima zfb = next(Zhifubao_mima.class);
        type(zfb, R.id.mima, "lisi@example.com");
        type(zfb, R.id.q_mima, "李四");
        later(zfb, R.id.button_finish);
        // User 2 has no payment password, so any pin is refused with the request to set one first.
        pin("000000");
        hudShows("请先设置兑换密码");
        // The binding screen is closed here before settings is brought back.
        zfb.finish();
        back(set);
        assertEquals("未绑定", text(set.get(), R.id.zhifubao_weizhifu));
        assertEquals("", user("2", "zfb"));
    }
}
