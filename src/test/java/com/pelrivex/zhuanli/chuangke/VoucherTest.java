/*
 * Drives the voucher screens against the stub backend: giving vouchers, help-transfer through the
 * service centre, the service-centre request, its records and the proof upload. Each test reaches
 * a screen through fromMine, which stores a session and pay_pass before opening MainActivity. It
 * then acts on widgets and confirms outcomes in two places: the dialogs caught by hudShows, and
 * the Store rows read through user or Store.list. pay reaches the screen's private
 * keyboardPopupWindow by reflection, so it only works once the confirm tap has created that popup.
 * pause advances the main looper past the screens' double-tap guard, and it is placed between taps
 * that would otherwise fall in the same simulated instant. After each test, apiOverTls runs.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.app;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrivex.zhuanli.chuangke.min.Min_Bianxian;
import com.pelrivex.zhuanli.chuangke.min.Min_FuwuCenter;
import com.pelrivex.zhuanli.chuangke.min.jifens.Jifen_zz;
import com.pelrivex.zhuanli.chuangke.min.jifens.Jifen_zzList;
import com.pelrivex.zhuanli.chuangke.min.jifens.Pingzheng;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.min.passphone.Zhifubao_mima;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;
import stubserver.Store;

/** Vouchers: giving, help-transfer, the service centre, its records and a record's proof. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
    @Before
    public void resetBackend() {
        Store.reset();
    }

    @After
    public void apiOverTls() {
        Flow.apiOverTls();
    }

    /** Logs a user in as LoginActivity keeps it, taps the mine tab, then the grid entry, and opens the screen it starts. */
    static <T extends Activity> T fromMine(String userid, String phone, String payPass, int position, Class<T> cls) {
        // Flow.session sets up the logged-in user. The stored pay_pass only decides whether a
        // payment password exists: an empty value sends giving to Set_Safe, while a keypad entry
        // of "654321" succeeds with pay_pass "1".
        Flow.session(userid, phone, "x");
        ShareLogin.setParam(app(), "pay_pass", payPass);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.my_gridview);
        // The grid position doubles as the item id. The positions used here are 1 for team income,
        // 2 for the maker team, 4 for giving, 5 for help-transfer and 6 for the service centre.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return next(cls);
    }

    static TextView find(View v, String text) {
        // The search is depth-first and checks the view itself before its children. Unlike
        // ShopFlow.find, it ignores visibility.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Types the payment password on the screen's keyboard popup. */
    static void pay(Activity a, String pass) throws Exception {
        // getDeclaredField only sees fields of the exact runtime class, so the popup field must be
        // declared on the screen's own class. The field stays null until the confirm button builds
        // the keyboard.
        Field f = a.getClass().getDeclaredField("keyboardPopupWindow");
        f.setAccessible(true);
        View keys = ((PopupWindow) f.get(a)).getContentView().findViewById(R.id.keys);
        for (char c : pass.toCharArray()) {
            find(keys, String.valueOf(c)).performClick();
        }
    }

    static void hudShows(String text) {
        // The match is a substring test on any showing dialog, so a short message also matches a
        // longer one. For example, 提交成功 matches 提交成功，等待服务中心处理.
        waitFor("HUD " + text, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && Flow.visibleTexts(d.getWindow().getDecorView()).contains(text)));
    }

    /** The texts of a list's rows as its adapter draws them, one row a line. */
    static String rows(AdapterView<?> list) {
        Adapter ad = list.getAdapter();
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            // Each row is drawn fresh with no view to recycle. The rows of the wrapped adapter are
            // used, so header and footer views never appear in the text.
            sb.append(Flow.visibleTexts(ad.getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** A user's pause: the screens drop a second tap within half a second (DateUtils.isFastDoubleClick). */
    static void pause() {
        // Advancing the looper by one simulated second clears the half-second window and also runs
        // anything posted within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String user(String id, String field) {
        // The value is read from the stub's users table, which checks balances without going
        // through any screen.
        return Store.str(Store.find("users", "userid", id), field);
    }

    @Test
    public void giveVouchersThenTheRecords() throws Exception {
        Jifen_zz zz = fromMine("1", "13800000001", "1", 4, Jifen_zz.class);
        waitFor("the balance", () -> text(zz, R.id.jifen_all).equals("1280.50"));
        assertEquals("100.00", text(zz, R.id.jifen_dongjie));
        type(zz, R.id.e_phone, "13800000002");
        type(zz, R.id.e_jifen, "80");
        click(zz, R.id.zz_queding);
        pay(zz, "654321");
        hudShows("转赠成功！");
        // Giving 80 takes 1280.50 down to 1200.50, and the receiver's 36.00 becomes 116.00.
        waitFor("the new balance", () -> text(zz, R.id.jifen_all).equals("1200.50"));
        assertEquals("116.00", user("2", "credit"));
        assertEquals("", text(zz, R.id.e_phone));

        click(zz, R.id.zhuanzeng_list);
        Jifen_zzList list = next(Jifen_zzList.class);
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        waitFor("the records", () -> rows(lv).contains("转赠给13800000002"));
        assertTrue(rows(lv).contains("-80.00"));
    }

    @Test
    public void givingIsRefusedOnEmptyFieldsPasswordPhoneOrBalance() throws Exception {
        Jifen_zz zz = fromMine("1", "13800000001", "1", 4, Jifen_zz.class);
        type(zz, R.id.e_phone, "13800000002");
        click(zz, R.id.zz_queding);
        toastShows("输入内容不能为空");
        Field kb = Jifen_zz.class.getDeclaredField("keyboardPopupWindow");
        kb.setAccessible(true);
        // The popup is still null, so an empty amount is refused before the keypad is ever built.
        assertNull(kb.get(zz));

        // Each case holds a phone, an amount, a password and the expected message.
        String[][] cases = {{"13800000002", "10", "111111", "兑换密码错误"}, {"13900000999", "10", "654321", "对方账号不存在"},
                {"13800000002", "5000", "654321", "兑换券余额不足"}, {"13800000001", "10", "654321", "不能转赠给自己"}};
        for (String[] c : cases) {
            type(zz, R.id.e_phone, c[0]);
            type(zz, R.id.e_jifen, c[1]);
            click(zz, R.id.zz_queding);
            pay(zz, c[2]);
            hudShows(c[3]);
            // The confirm button must be enabled again after each refusal, or the next case's
            // click would do nothing.
            assertTrue(zz.findViewById(R.id.zz_queding).isEnabled());
        }
        // Both balances stay at their starting values, which shows that none of the refused
        // attempts moved any vouchers.
        assertEquals("1280.50", user("1", "credit"));
        assertEquals("36.00", user("2", "credit"));

        // no payment password yet: set one first
        Jifen_zz noPass = fromMine("2", "13800000002", "", 4, Jifen_zz.class);
        type(noPass, R.id.e_phone, "13800000001");
        type(noPass, R.id.e_jifen, "1");
        click(noPass, R.id.zz_queding);
        // An empty pay_pass diverts the confirm tap to Set_Safe with the "zhifu" flag instead of
        // opening the keypad.
        assertEquals("zhifu", nextIntent(Set_Safe.class).getStringExtra("flag"));
    }

    /** Picks the way to receive whose label is given, in the screen's dialog. */
    private static void chooseMethod(Min_Bianxian bx, String label) {
        click(bx, R.id.fangshi);
        Dialog d = ShadowDialog.getLatestDialog();
        // The first ListView found depth-first in the dialog is taken as the list of methods.
        ListView lv = findList(d.getWindow().getDecorView());
        int row = 0;
        // Each item is a map, and its "type" entry holds the label. If no row matches, getItem
        // eventually runs past the end and throws.
        while (!label.equals(((Map<?, ?>) lv.getAdapter().getItem(row)).get("type"))) {
            row++;
        }
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void helpTransferToAlipay() throws Exception {
        Min_Bianxian bx = fromMine("1", "13800000001", "1", 5, Min_Bianxian.class);
        waitFor("the service centre", () -> text(bx, R.id.tv_name).equals("张三服务中心"));
        assertEquals("1280.50", text(bx, R.id.jifen_all));
        chooseMethod(bx, "支付宝");
        assertEquals("账号:zhangsan@example.com", text(bx, R.id.kahao));
        type(bx, R.id.jifene, "30");
        click(bx, R.id.queding);
        pay(bx, "654321");
        hudShows("提交成功，等待服务中心处理");
        assertEquals("", text(bx, R.id.jifene));
        // The balance is fetched again after the submit: 1280.50 - 30 = 1250.50, and dj_credit
        // reads 130.00 afterwards.
        waitFor("the balance asked again", () -> text(bx, R.id.jifen_all).equals("1250.50"));
        assertEquals("1250.50", user("1", "credit"));
        assertEquals("130.00", user("1", "dj_credit"));
        Map<String, Object> w = Store.list("withdrawals").get(0);
        assertEquals("支付宝 zhangsan@example.com 30.00", w.get("type") + " " + w.get("card") + " " + w.get("credit"));
    }

    @Test
    public void helpTransferRulesBankCardsAndReloadOnReturn() throws Exception {
        Map<String, Object> card = new LinkedHashMap<>();
        // A bank card row is added for user 1 before the screen opens, so the screen's method list
        // includes it.
        card.put("id", Store.nextId("banks", "id"));
        card.put("user_id", "1");
        card.put("realname", "张三");
        card.put("card", "6222000011112222");
        card.put("bankname", "工商银行");
        Store.list("banks").add(card);
        Min_Bianxian bx = fromMine("1", "13800000001", "1", 5, Min_Bianxian.class);
        waitFor("the service centre", () -> text(bx, R.id.tv_name).equals("张三服务中心"));
        type(bx, R.id.jifene, "10");
        click(bx, R.id.queding);
        pay(bx, "654321");
        // Submitting before any method is chosen is refused with this message.
        hudShows("请选择帮助转赠方式");
        chooseMethod(bx, "工商银行");
        assertEquals("名称:张三", text(bx, R.id.name));
        // The cases are an empty amount, a wrong password and an amount above the balance, in that
        // order.
        String[][] cases = {{"", "654321", "请输入正确的转赠数量"}, {"10", "123123", "兑换密码错误"}, {"2000", "654321", "兑换券余额不足"}};
        for (String[] c : cases) {
            type(bx, R.id.jifene, c[0]);
            click(bx, R.id.queding);
            pay(bx, c[1]);
            hudShows(c[2]);
        }
        assertEquals("1280.50", user("1", "credit"));
        type(bx, R.id.jifene, "10");
        click(bx, R.id.queding);
        pay(bx, "654321");
        hudShows("提交成功");
        // The request records the card number of the chosen bank method.
        assertEquals("6222000011112222", Store.list("withdrawals").get(0).get("card"));

        // no way to receive yet: bind Alipay, and the screen offers it on return
        Flow.session("2", "13800000002", "x");
        Intent start = new Intent(app(), Min_Bianxian.class);
        // The screen is built directly instead of through fromMine, so the controller can later
        // drive its lifecycle to imitate a return.
        ActivityController<Min_Bianxian> c = Robolectric.buildActivity(Min_Bianxian.class, start).setup();
        Min_Bianxian two = c.get();
        waitFor("the balance", () -> text(two, R.id.jifen_all).equals("36.00"));
        click(two, R.id.fangshi);
        toastShows("请设置支付宝帐号");
        nextIntent(Zhifubao_mima.class);
        // Binding Alipay is done straight in the Store, in place of the Zhifubao_mima screen.
        Store.find("users", "userid", "2").put("zfb", "lisi@example.com");
        // Going through stop, restart and resume makes the screen reload its methods, as it would
        // when the user comes back.
        c.pause().stop().restart().start().resume();
        chooseMethodWhenLoaded(two);
        assertEquals("账号:lisi@example.com", text(two, R.id.kahao));
    }

    private static void chooseMethodWhenLoaded(Min_Bianxian bx) throws Exception {
        Field f = Min_Bianxian.class.getDeclaredField("fangshidata");
        f.setAccessible(true);
        waitFor("the methods", () -> {
            try {
                // The test waits for exactly one method, the newly bound Alipay account, before
                // opening the dialog. Opening it earlier would show the old, empty list.
                return ((List<?>) f.get(bx)).size() == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        chooseMethod(bx, "支付宝");
    }

    private static void tapRecord(Jifen_zzList list, int i) {
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // Item-click positions count header views, so the header count is added to the record
        // index.
        int pos = lv.getHeaderViewsCount() + i;
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    private static Pingzheng proofScreen(Min_FuwuCenter fw, int record) {
        click(fw, R.id.jilu);
        Jifen_zzList list = next(Jifen_zzList.class);
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // The wait ends once a request record appears. The index is counted among data rows only.
        waitFor("the records", () -> rows(lv).contains("请求转赠"));
        tapRecord(list, record);
        return next(Pingzheng.class);
    }

    @Test
    public void serviceCentreRequestThenProofForItsRecord() throws Exception {
        Min_FuwuCenter fw = fromMine("2", "13800000002", "", 6, Min_FuwuCenter.class);
        waitFor("the service centre", () -> text(fw, R.id.tv_name).equals("张三服务中心"));
        assertEquals("13800000001 36.00", text(fw, R.id.tv_phone) + " " + text(fw, R.id.jifen_all));
        type(fw, R.id.jifene, "200");
        click(fw, R.id.queding);
        hudShows("请求已提交，请上传付款凭证");
        assertEquals("", text(fw, R.id.jifene));

        Pingzheng pz = proofScreen(fw, 0);
        AdapterView<?> grid = (AdapterView<?>) pz.findViewById(R.id.griview);
        // Cell 0 of the empty grid starts the image picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = nextIntent(MultiImageSelectorActivity.class);
        File photo = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // The picker's reply is delivered as its "select_result" list of paths, holding the one
        // temp file.
        shadowOf(pz).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        pause();
        click(pz, R.id.button_fabiao_pinglun);
        hudShows("凭证已提交");
        // A further simulated second lets the proof screen finish itself after the success
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pz.isFinishing());
        Map<String, Object> q = Store.list("service_requests").get(0);
        // The request is stored for user 2 with 200.00, and its status moved to 1 once the proof
        // was sent.
        assertEquals("2 200.00 1", q.get("user_id") + " " + q.get("credit") + " " + q.get("status"));
        assertEquals(1, ((List<?>) q.get("images")).size());
    }

    @Test
    public void serviceCentreRefusals() throws Exception {
        Min_FuwuCenter fw = fromMine("1", "13800000001", "1", 6, Min_FuwuCenter.class);
        waitFor("the service centre", () -> text(fw, R.id.tv_name).equals("张三服务中心"));
        click(fw, R.id.queding);
        hudShows("请输入正确的转赠数量");
        // After the refusal the button stays enabled, so the retry after pause goes through.
        assertTrue(fw.findViewById(R.id.queding).isEnabled());
        type(fw, R.id.jifene, "50");
        pause();
        click(fw, R.id.queding);
        hudShows("请求已提交");

        // a proof needs a photo
        Pingzheng pz = proofScreen(fw, 0);
        pause();
        click(pz, R.id.button_fabiao_pinglun);
        hudShows("请上传凭证");
        // Without a photo nothing is sent, and the request keeps status "0".
        assertEquals("0", Store.list("service_requests").get(0).get("status"));

        // a transfer's record takes no proof
        Flow.session("1", "13800000001", "x");
        // The giving screen is opened directly on the same session, which adds a transfer record.
        Jifen_zz zz = open(Jifen_zz.class);
        type(zz, R.id.e_phone, "13800000002");
        type(zz, R.id.e_jifen, "5");
        click(zz, R.id.zz_queding);
        pay(zz, "654321");
        hudShows("转赠成功！");
        // The test expects record 0 on the list to be the transfer just made. The proof screen
        // refuses it with its own message.
        pz = proofScreen(fw, 0);
        pause();
        click(pz, R.id.button_fabiao_pinglun);
        hudShows("该记录无需上传凭证");
    }
}
