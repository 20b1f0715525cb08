/*
 * Runs cart, checkout and order flows end to end under Robolectric. Each test logs a user in
 * through the stored session, opens screens through Flow and ShopFlow, taps and types as a user
 * would, and waits on the main looper for the backend's replies. Assertions read both the screens
 * and the Store records, and every Store read here holds the Store.db() lock because the backend
 * answers on other threads. Store.reset() before each test gives every test the same starting
 * data, which fixes the order ids, prices and page sizes it expects. The check after each test
 * fails it if any API request went over plain HTTP.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.session;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.count;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.find;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.keypad;
import static com.pelrivex.zhuanli.chuangke.Flow.pull;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.row;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.tap;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.texts;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.bases.BendiData;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan_Paidui;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdanque;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingque_Succ;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dizhilist;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Pingjia_List;
import com.pelrivex.zhuanli.chuangke.min.Min_Pingjia;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.min.Min_Wuliu;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

/** Cart, checkout and orders: the spec popup, the cart, buying and paying, the order lists and details, frozen orders, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Every test starts from the same backend data, so ids such as orders 10 and 11 and the page
     * counts hold regardless of test order.
     */
    @Before
    public void resetBackend() {
        Store.reset();
    }

    @After
    public void apiOverTls() {
        Flow.apiOverTls();
    }

    /**
     * Stores the session a login keeps. For "1" the phone becomes 13800000001 and pay_pass "1";
     * for any other id pay_pass is empty, which checkout treats as no payment password set. The
     * keypad digits are judged apart from this flag: 654321 passes and 111111 fails in these
     * tests.
     */
    static void login(String id) {
        session(id, "1380000000" + id, "x");
        ShareLogin.setParam(Flow.app(), "pay_pass", id.equals("1") ? "1" : "");
    }

    /**
     * Reads one field of the record with the matching id while holding Store.db(), so a reply
     * thread can't write meanwhile. The deletion check relies on a missing record reading as an
     * empty string.
     */
    static String field(String list, String id, String field) {
        synchronized (Store.db()) {
            return Store.str(Store.find(list, "id", id), field);
        }
    }

    static String text(Activity a, int id) {
        return Flow.text(a, id);
    }

    /**
     * Same as the activity overload, but under any root view, such as a popup, a dialog or a list
     * row.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest dialog's window (the payment-way dialogs, confirmations and the progress HUD). */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void hudShows(String text) {
        // The null check is needed because no dialog may have been shown yet when polling starts.
        waitFor("the message " + text, () -> ShadowDialog.getLatestDialog() != null && Flow.visibleTexts(dialog()).contains(text));
    }

    /** An error message in the HUD (red, where a success is green). */
    static void hudError(String text) {
        hudShows(text);
        // The coloured background belongs to the message's parent view, so the colour is read
        // there and compared with the HUD's error colour.
        View t = find(dialog(), text);
        assertEquals(0xE0C62828, ((GradientDrawable) ((View) t.getParent()).getBackground()).getColor().getDefaultColor());
    }

    static Shop_Goods_Details goods(String id) {
        // The goods screen takes the goods id as the "id" extra; jifen_num filling in marks the
        // goods reply as shown.
        Shop_Goods_Details d = open(Shop_Goods_Details.class, new Intent(Flow.app(), Shop_Goods_Details.class).putExtra("id", id));
        waitFor("the goods", () -> !text(d, R.id.jifen_num).isEmpty());
        return d;
    }

    /** The spec popup opened by a tap on the goods page, once its price and stock came. */
    static View popup(Activity a, int button) {
        click(a, button);
        // popWindow is a private field of the activity, so it is reached by reflection; kuncun
        // turning positive is the sign the popup's reply arrived.
        Object baby = field(a, "popWindow");
        waitFor("the spec popup's stock", () -> (Integer) field(baby, "kuncun") > 0);
        return ((PopupWindow) field(baby, "popupWindow")).getContentView();
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field inherited from a
            // superclass isn't found and the test fails with an AssertionError.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** OK in the spec popup, then the pay-way dialog's OK. */
    static void okAndDirect(View pop) {
        // The popup's OK is what opens the pay-way dialog, so dialog() must be read after this tap
        // and not before.
        pop.findViewById(R.id.button_gouwu_queding).performClick();
        dialog().findViewById(R.id.dialog_sure).performClick();
        // Runs the work the two taps posted, such as the next screen's start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void specAndQuantityThenThePayWays() {
        login("1");
        BendiData.gwc_tiaozhuan = "";
        // Opened from relative_xuan, OK only sets the choice. Picking 10斤装 moves the price from
        // 39.00 to 72.00, one tap on pop_add takes the quantity from 1 to 2, and OK closes the
        // popup and leaves "2" in the static Bianliang.pay_num.
        Shop_Goods_Details d = goods("1");
        View pop = popup(d, R.id.relative_xuan);
        assertEquals("红富士苹果 39.00", text(pop, R.id.text_goods_name) + " " + text(pop, R.id.text_goods_jiage));
        find(pop, "10斤装").performClick();
        waitFor("the bigger spec's price", () -> text(pop, R.id.text_goods_jiage).equals("72.00"));
        pop.findViewById(R.id.pop_add).performClick();
        assertEquals("2", text(pop, R.id.pop_num));
        pop.findViewById(R.id.button_gouwu_queding).performClick();
        assertFalse(((PopupWindow) field(field(d, "popWindow"), "popupWindow")).isShowing());
        assertEquals("2", Bianliang.pay_num);

        // A fresh goods screen opened from add_car instead. Here OK leads to the pay-way dialog,
        // which offers direct exchange at 72.00 and prestored exchange at 80.00 with 6.00 given.
        View buy = popup(goods("1"), R.id.add_car);
        find(buy, "10斤装").performClick();
        waitFor("the bigger spec's price", () -> text(buy, R.id.text_goods_jiage).equals("72.00"));
        buy.findViewById(R.id.button_gouwu_queding).performClick();
        String ways = Flow.visibleTexts(dialog());
        assertTrue(ways, ways.contains("直接兑换：72.00兑换券") && ways.contains("预存兑换：80.00兑换券,赠送6.00兑换券"));
    }

    @Test
    public void specPopupKeepsToStockAndQuantityLimits() {
        login("1");
        View pop = popup(goods("1"), R.id.add_car);
        find(pop, "10斤装").performClick();
        waitFor("the stock of 3", () -> text(pop, R.id.text_goods_jiage).equals("72.00"));
        row((AdapterView<?>) pop.findViewById(R.id.my_expandle_listview), 0);
        ((EditText) pop.findViewById(R.id.pop_num)).setText("3");
        pop.findViewById(R.id.pop_add).performClick();
        toastShows("不能超过最大产品数量");
        ((EditText) pop.findViewById(R.id.pop_num)).setText("5");
        pop.findViewById(R.id.button_gouwu_queding).performClick();
        toastShows("库存不足");
        ((EditText) pop.findViewById(R.id.pop_num)).setText("1");
        pop.findViewById(R.id.pop_reduce).performClick();
        toastShows("购买数量不能低于1件");
        ((EditText) pop.findViewById(R.id.pop_num)).setText("0");
        pop.findViewById(R.id.button_gouwu_queding).performClick();
        toastShows("商品数量不能小于1");

        // On goods 4, black 128G costs 2399.00 while white 128G is out of stock. The OK button's
        // own text then turns to the stock message, and + is refused too.
        View phone = popup(goods("4"), R.id.add_car);
        find(phone, "128G").performClick();
        waitFor("black 128G", () -> text(phone, R.id.text_goods_jiage).equals("2399.00"));
        find(phone, "白色").performClick();
        waitFor("white 128G refused", () -> text(phone, R.id.button_gouwu_queding).equals("库存不足"));
        phone.findViewById(R.id.pop_add).performClick();
        toastShows("库存不足");

        View limited = popup(goods("2"), R.id.tv_liji);
        ((EditText) limited.findViewById(R.id.pop_num)).setText("3");
        okAndDirect(limited);
        hudError("该商品限购2件");
    }

    @Test
    public void specPopupOpenedOfflineLoadsOnReloadOnceOnline() {
        login("1");
        Shop_Goods_Details d = goods("1");
        // The original NetworkInfo is kept so it can be restored. With no active network the popup
        // opens with its shuaxin view shown, and a tap there once online must load the data that
        // kuncun waits for.
        ConnectivityManager cm = (ConnectivityManager) Flow.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(d, R.id.add_car);
        Object baby = field(d, "popWindow");
        View reload = ((PopupWindow) field(baby, "popupWindow")).getContentView().findViewById(R.id.shuaxin);
        assertEquals(View.VISIBLE, reload.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        waitFor("the spec popup's stock", () -> (Integer) field(baby, "kuncun") > 0);
    }

    @Test
    public void addToCartFromTheReviewsThenSelectDeleteAndCheckOut() {
        login("1");
        Shop_Goods_Details d = goods("1");
        click(d, R.id.pingjia_more);
        Shop_Pingjia_List reviews = next(Shop_Pingjia_List.class);
        okAndDirect(popup(reviews, R.id.add_car));
        hudShows("恭喜，添加购物车成功！");
        assertEquals("3", field("carts", "1", "num"));

        MainActivity main = open(MainActivity.class);
        // ll_4 shows the cart, whose list has two rows, for 鲜果坊 and 数码优选.
        click(main, R.id.ll_4);
        ListView cart = ((PullToRefreshListView) view(main, R.id.my_listview)).getRefreshableView();
        waitFor("the cart", () -> count(cart) == 2);
        String rows = texts(cart);
        assertTrue(rows, rows.startsWith("鲜果坊") && rows.contains("红富士苹果 5斤装 | 39.00兑换券 | x3") && rows.contains("数码优选"));
        click(main, R.id.goods_car_jiesuan);
        // Checking out with nothing selected is refused.
        hudShows("请选择商品");
        // Turning select-all on checks the shops and totals 136.00: 117.00 for the apples (39.00 ×
        // 3) plus 19.00 for the other row. Turning it off again gives 0.00.
        tap(main, R.id._check);
        assertEquals("136.00兑换券", text(main, R.id.goods_car_price));
        assertTrue(((CheckBox) row(cart, 1).findViewById(R.id.car_shop_check)).isChecked());
        tap(main, R.id._check);
        assertEquals("0.00兑换券", text(main, R.id.goods_car_price));
        // Checking only row 0's goods gives 117.00. The idle lets the total update before it is
        // read.
        row(cart, 0).findViewById(R.id.car_goods_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("117.00兑换券", text(main, R.id.goods_car_price));
        // Deleting the checked goods of row 1 removes both that row and its Store cart line.
        View phones = row(cart, 1);
        phones.findViewById(R.id.car_goods_check).performClick();
        phones.findViewById(R.id.car_shop_delete).performClick();
        waitFor("the case deleted", () -> count(cart) == 1);
        synchronized (Store.db()) {
            assertEquals(1, Store.list("carts").size());
        }
        row(cart, 0).findViewById(R.id.car_goods_check).performClick();
        click(main, R.id.goods_car_jiesuan);
        Shop_Dingdanque confirm = next(Shop_Dingdanque.class);
        // Checkout shows the same 117 with one decimal (117.0), where the cart shows two.
        waitFor("the checkout", () -> text(confirm, R.id.all_price).equals("117.0兑换券"));
    }

    @Test
    public void buyNowChooseAnotherAddressSubmitAndPay() {
        login("1");
        // Buy now on goods 2 opens checkout at 37.9 with user 1's default address in Hangzhou.
        okAndDirect(popup(goods("2"), R.id.tv_liji));
        Shop_Dingdanque confirm = next(Shop_Dingdanque.class);
        waitFor("the default address and goods", () -> text(confirm, R.id.all_price).equals("37.9兑换券") && !text(confirm, R.id._place).isEmpty());
        assertEquals("浙江省杭州市西湖区文三路100号", text(confirm, R.id._place));
        click(confirm, R.id.relative_dizhi);
        // Screens built apart don't pass results to each other. So the address list is built from
        // the captured intent, and its result code and intent are handed to the checkout through
        // receiveResult. Picking row 1 switches to the Shenzhen address and its phone.
        Intent pick = nextIntent(Shop_Dizhilist.class);
        Shop_Dizhilist places = open(Shop_Dizhilist.class, pick);
        ListView list = (ListView) places.findViewById(R.id.my_listview);
        waitFor("the addresses", () -> count(list) == 2);
        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(confirm).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("广东省深圳市南山区科技园路1号 13900000009", text(confirm, R.id._place) + " " + text(confirm, R.id.tv_place_phone));

        click(confirm, R.id.tv_tijiao);
        // Submit shows the keypad in a popup window; 654321 pays and leads to the success screen.
        waitFor("the keypad", () -> shadowOf(Flow.app()).getLatestPopupWindow() != null && shadowOf(Flow.app()).getLatestPopupWindow().isShowing());
        keypad("654321");
        next(Shop_Dingque_Succ.class);
        synchronized (Store.db()) {
            // The newest order is the last in the list. It holds paid status 1, the chosen address
            // and 37.90 paid. The user's credit and the goods' stock of 19 are checked after the
            // payment.
            Map<String, Object> o = Store.list("orders").get(Store.list("orders").size() - 1);
            assertEquals("1 科技园路1号 37.90", Store.str(o, "status") + " " + Store.str((Map<String, Object>) o.get("addr"), "addr") + " " + Store.str(o, "pay_price"));
        }
        assertEquals("1242.60", field2("users", "userid", "1", "credit"));
        assertEquals("19", field("goods", "2", "stock"));
    }

    /** A tap on submit after a pause (the screen ignores taps closer than half a second). */
    static void submit(Shop_Dingdanque confirm) {
        // Advancing the looper clock by a second is what lets a retry after a failed payment
        // register as a new tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(confirm, R.id.tv_tijiao);
    }

    /**
     * Like field, but matches on a chosen key column, such as users by userid.
     */
    static String field2(String list, String key, String id, String field) {
        synchronized (Store.db()) {
            return Store.str(Store.find(list, key, id), field);
        }
    }

    @Test
    public void checkoutRefusesNoPaymentPasswordAndAWrongOne() {
        // User 2 has no pay_pass, so submit stops with a toast and opens Set_Safe with flag
        // "zhifu", while order 10 stays at status 0.
        login("2");
        okAndDirect(popup(goods("8"), R.id.tv_liji));
        Shop_Dingdanque confirm = next(Shop_Dingdanque.class);
        waitFor("the checkout", () -> text(confirm, R.id.all_price).equals("66.0兑换券") && !text(confirm, R.id._place).isEmpty());
        click(confirm, R.id.tv_tijiao);
        toastShows("请先设置支付密码");
        assertEquals("zhifu", nextIntent(Set_Safe.class).getStringExtra("flag"));
        assertEquals("0", field("orders", "10", "status"));

        login("1");
        okAndDirect(popup(goods("2"), R.id.tv_liji));
        Shop_Dingdanque mine = next(Shop_Dingdanque.class);
        waitFor("the checkout", () -> text(mine, R.id.all_price).equals("37.9兑换券") && !text(mine, R.id._place).isEmpty());
        // A wrong password shows a red error and leaves order 11 at 0. The second submit, after
        // the pause, pays it and sets status 1.
        submit(mine);
        waitFor("the keypad", () -> shadowOf(Flow.app()).getLatestPopupWindow().isShowing());
        keypad("111111");
        hudError("兑换密码错误");
        assertEquals("0", field("orders", "11", "status"));
        submit(mine);
        keypad("654321");
        next(Shop_Dingque_Succ.class);
        assertEquals("1", field("orders", "11", "status"));
    }

    static ActivityController<Shop_Dingdan> ordersScreen(int entry) {
        // ll_5 shows the order entries. The entry's tap starts Shop_Dingdan, which is built from
        // that intent. The controller is returned so a test can pause and resume the screen.
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        view(main, entry).performClick();
        return Robolectric.buildActivity(Shop_Dingdan.class, nextIntent(Shop_Dingdan.class)).setup();
    }

    static Shop_Dingdan orders(int entry) {
        return ordersScreen(entry).get();
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) view(a, R.id.my_listview)).getRefreshableView();
    }

    /** An order row's state and the buttons it shows. */
    static String state(View row) {
        // Builds, for example, "待评价 查看物流 评价": the flag, then the texts of tv1, tv4 and tv3 in that
        // order. A button counts only when both it and its parent are visible.
        StringBuilder sb = new StringBuilder(text(row, R.id.item_order1_flag));
        for (int id : new int[]{R.id.goods_user_order_tv1, R.id.goods_user_order_tv4, R.id.goods_user_order_tv3}) {
            View b = row.findViewById(id);
            sb.append(b.getVisibility() == View.VISIBLE && ((View) b.getParent()).getVisibility() == View.VISIBLE ? " " + ((TextView) b).getText() : "");
        }
        return sb.toString();
    }

    @Test
    public void allOrdersPageByPageWithEachStatesButtons() throws Exception {
        login("1");
        ActivityController<Shop_Dingdan> screen = ordersScreen(R.id.dingdan_all);
        Shop_Dingdan all = screen.get();
        assertTrue(((RadioButton) all.findViewById(R.id.radio_1)).isChecked());
        ListView list = list(all);
        // Page 1 holds four orders, and a pull from the end appends the three of page 2.
        waitFor("the first page", () -> count(list) == 4);
        pull((PullToRefreshListView) all.findViewById(R.id.my_listview), true);
        waitFor("the second page", () -> count(list) == 7);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            states.append(state(row(list, i))).append(" / ");
        }
        // One line per row, each state with its own buttons. The last row is another unpaid order,
        // so unpaid orders appear on both pages.
        assertEquals("等待买家兑换 取消订单 兑换 / 交易关闭 删除订单 / 交易成功 删除订单 / 待评价 查看物流 评价 / 卖家已发货 查看物流 确认收货 / "
                + "等待卖家发货 申请售后 / 等待买家兑换 取消订单 兑换 / ", states.toString());

        // Row 4 (order 3, shipped) opens logistics through tv1, and row 3 (order 4, to review)
        // opens the review screen through tv3. Each intent carries the order id.
        row(list, 4).findViewById(R.id.goods_user_order_tv1).performClick();
        assertEquals("3", nextIntent(Min_Wuliu.class).getStringExtra("id"));
        row(list, 3).findViewById(R.id.goods_user_order_tv3).performClick();
        assertEquals("4", nextIntent(Min_Pingjia.class).getStringExtra("id"));
        // Confirming receipt of order 3 sets status 3 and reloads from page 1. The count drops
        // back to 4, and row 3 now reads 待评价.
        row(list, 4).findViewById(R.id.goods_user_order_tv3).performClick();
        dialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("received", () -> field("orders", "3", "status").equals("3"));
        waitFor("the list again from page 1", () -> count(list) == 4 && state(row(list, 3)).startsWith("待评价"));
        // Deleting the closed order 6 removes its record. Cancelling order 8 then sets status 5,
        // and its row reads 交易关闭.
        row(list, 1).findViewById(R.id.goods_user_order_tv1).performClick();
        dialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("deleted", () -> field("orders", "6", "id").isEmpty());
        waitFor("the list again after deleting", () -> count(list) == 4 && state(row(list, 1)).startsWith("交易成功"));
        row(list, 0).findViewById(R.id.goods_user_order_tv1).performClick();
        dialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("cancelled", () -> field("orders", "8", "status").equals("5"));
        waitFor("the list again after cancelling", () -> count(list) == 4 && state(row(list, 0)).startsWith("交易关闭"));

        // Page 2 now brings two more, six in all, one fewer after the delete. Pausing and resuming
        // the screen reloads just page 1.
        pull((PullToRefreshListView) all.findViewById(R.id.my_listview), true);
        waitFor("the second page again", () -> count(list) == 6);
        screen.pause().resume();
        waitFor("the first page after coming back", () -> count(list) == 4);
    }

    @Test
    public void aPageLostToTheNetworkComesWithTheNextPull() throws Exception {
        login("1");
        Shop_Dingdan all = orders(R.id.dingdan_all);
        ListView list = list(all);
        waitFor("the first page", () -> count(list) == 4);
        // Pointing https.proxyPort at port 1 makes the page-2 request fail with the network toast,
        // and the finally restores the port for the rest of the run. The next pull must still
        // reach 7 rows, so the failed page isn't counted as loaded.
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            pull((PullToRefreshListView) all.findViewById(R.id.my_listview), true);
            toastShows("网络异常");
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        pull((PullToRefreshListView) all.findViewById(R.id.my_listview), true);
        waitFor("the second page", () -> count(list) == 7);
    }

    @Test
    public void anotherTabWithinTwoSecondsOfAPullOrBeforeTheListCame() throws Exception {
        login("1");
        Shop_Dingdan s = orders(R.id.tv_shouhuo);
        waitFor("the shipped order", () -> count(list(s)) == 1);
        // The tap on radio_1 is posted a second ahead while pull idles three seconds, so the tab
        // changes while the pull's reply is pending. The screen must end on all 4 orders, not the
        // shipped list.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> s.findViewById(R.id.radio_1).performClick(), 1000);
        pull((PullToRefreshListView) s.findViewById(R.id.my_listview), false);
        waitFor("all orders", () -> count(list(s)) == 4);
        // Two tab taps in a row, before either list came. After the shipped tab shows, the 300 ms
        // sleep and idle let any late reply for radio_5 arrive, and the list must still hold the
        // one shipped order.
        s.findViewById(R.id.radio_5).performClick();
        s.findViewById(R.id.radio_4).performClick();
        waitFor("the shipped order again", () -> count(list(s)) == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(list(s)));
    }

    @Test
    public void payingFromTheListPaysTheRowTapped() {
        login("1");
        // The to-pay tab has radio_2 checked and lists two orders. The pay button on row 1 must
        // pay order 1 and leave order 8 at status 0.
        Shop_Dingdan topay = orders(R.id.tv_fukuan);
        assertTrue(((RadioButton) topay.findViewById(R.id.radio_2)).isChecked());
        ListView list = list(topay);
        waitFor("the orders to pay", () -> count(list) == 2);
        row(list, 1).findViewById(R.id.goods_user_order_tv3).performClick();
        dialog().findViewById(R.id.dialog_sure).performClick();
        row(list, 0);
        // A wrong password shows the red error first. The retry on the same row pays order 1, and
        // the list reloads to the one order left.
        keypad("111111");
        hudError("兑换密码错误");
        row(list, 1).findViewById(R.id.goods_user_order_tv3).performClick();
        dialog().findViewById(R.id.dialog_sure).performClick();
        row(list, 0);
        keypad("654321");
        waitFor("order 1 paid", () -> field("orders", "1", "status").equals("1"));
        assertEquals("0", field("orders", "8", "status"));
        waitFor("the list again", () -> count(list) == 1);

        // User 2 has no payment password, so paying from the list is refused with the toast and
        // leads to Set_Safe.
        login("2");
        Shop_Dingdan other = orders(R.id.tv_fukuan);
        waitFor("user 2's order", () -> count(list(other)) == 1);
        row(list(other), 0).findViewById(R.id.goods_user_order_tv3).performClick();
        dialog().findViewById(R.id.dialog_sure).performClick();
        toastShows("请先设置支付密码");
        nextIntent(Set_Safe.class);
    }

    @Test
    public void orderDetailsWithActionsAndRefundPerLine() {
        login("1");
        Shop_Dingdan all = orders(R.id.dingdan_all);
        ListView list = list(all);
        waitFor("the orders", () -> count(list) == 4);
        // Tapping the first goods line inside row 3 opens that order's details. Order 4 reads 待评价
        // with its two buttons, and 39.00 for the goods plus 8.00 freight makes 47.00 payable.
        ListView lines = (ListView) row(list, 3).findViewById(R.id.goods_user_order_listview2);
        lines.performItemClick(row(lines, 0), 0, 0);
        Shop_Dingdan_Details d = next(Shop_Dingdan_Details.class);
        waitFor("order 4", () -> text(d, R.id.item_order1_name).equals("订单号：2017080100004"));
        assertEquals("待评价 查看物流 评价", text(d, R.id.tv_flag) + " " + text(d, R.id.tv_dongzuo3) + " " + text(d, R.id.tv_dongzuo1));
        assertEquals("39.00兑换券 8.00兑换券 47.00兑换券", text(d, R.id.dingdanprice) + " " + text(d, R.id.yunfei) + " " + text(d, R.id.yingfu));

        // Details also open straight from an id extra. Confirming receipt of order 3 sets status 3
        // and finishes the screen.
        Shop_Dingdan_Details shipped = open(Shop_Dingdan_Details.class, new Intent(Flow.app(), Shop_Dingdan_Details.class).putExtra("id", "3"));
        waitFor("order 3", () -> text(shipped, R.id.tv_dongzuo1).equals("确认收货"));
        click(shipped, R.id.tv_dongzuo1);
        dialog().findViewById(R.id.dialog_ok).performClick();
        waitFor("received", shipped::isFinishing);
        assertEquals("3", field("orders", "3", "status"));

        // Paying order 1 from its details with 654321 sets status 1 and finishes the screen.
        Shop_Dingdan_Details unpaid = open(Shop_Dingdan_Details.class, new Intent(Flow.app(), Shop_Dingdan_Details.class).putExtra("id", "1"));
        waitFor("order 1", () -> text(unpaid, R.id.tv_dongzuo1).equals("兑换"));
        click(unpaid, R.id.tv_dongzuo1);
        dialog().findViewById(R.id.dialog_sure).performClick();
        keypad("654321");
        waitFor("paid", unpaid::isFinishing);
        assertEquals("1", field("orders", "1", "status"));

        // The goods line of paid order 2 offers a refund per line. Its intent carries id "2" and
        // status "1".
        Shop_Dingdan_Details paid = open(Shop_Dingdan_Details.class, new Intent(Flow.app(), Shop_Dingdan_Details.class).putExtra("id", "2"));
        ListView paidLines = (ListView) paid.findViewById(R.id.my_listview2);
        waitFor("order 2", () -> count(paidLines) == 1);
        View line = row(paidLines, 0);
        assertEquals("申请退款", text(line, R.id.item_tv_tui));
        line.findViewById(R.id.item_tv_tui).performClick();
        Intent refund = nextIntent(Min_TuiKuanHuo.class);
        assertEquals("2 1", refund.getStringExtra("id") + " " + refund.getStringExtra("status"));
    }

    @Test
    public void frozenOrdersInFourTabs() throws Exception {
        login("1");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        // The first grid item on the ll_5 tab opens the frozen-orders screen. Its list is the
        // PullToRefreshListView with id my_gridview.
        AdapterView<?> grid = view(main, R.id.my_gridview);
        grid.performItemClick(row(grid, 0), 0, 0);
        Shop_Dingdan_Paidui p = next(Shop_Dingdan_Paidui.class);
        ListView list = ((PullToRefreshListView) p.findViewById(R.id.my_gridview)).getRefreshableView();
        waitFor("the set-aside gifts", () -> count(list) == 1);
        // The first tab shows the set-aside gift of 200.00. radio_1, radio_2 and radio_4 show
        // released gifts, frozen gifts and O2O payments.
        assertTrue(texts(list), texts(list).contains("预备冻结") && texts(list).contains("200.00兑换券"));
        tap(p, R.id.radio_1);
        waitFor("released gifts", () -> texts(list).contains("已解冻"));
        tap(p, R.id.radio_2);
        waitFor("frozen gifts", () -> texts(list).contains("冻结中") && texts(list).contains("洞庭碧螺春"));
        // Switching quickly from 1 to 2, then sleeping and idling, checks that a late tab-1 reply
        // doesn't add to tab 2's single row.
        p.findViewById(R.id.radio_1).performClick();
        p.findViewById(R.id.radio_2).performClick();
        waitFor("tab 2 again", () -> texts(list).contains("冻结中"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(list));
        tap(p, R.id.radio_4);
        waitFor("O2O payments", () -> texts(list).contains("社区洗衣") && texts(list).contains("已支付：60.00兑换券"));
    }

    @Test
    public void logisticsOfAShippedOrder() {
        login("1");
        // The shipped tab holds one order. Its tv1 opens logistics, which shows the carrier,
        // waybill number, state and item count, with tracking lines starting at the Shenzhen
        // dispatch.
        Shop_Dingdan receive = orders(R.id.tv_shouhuo);
        ListView list = list(receive);
        waitFor("the shipped order", () -> count(list) == 1);
        row(list, 0).findViewById(R.id.goods_user_order_tv1).performClick();
        Min_Wuliu w = next(Min_Wuliu.class);
        waitFor("the tracking", () -> text(w, R.id.tv_gongsi).equals("承运公司：顺丰速运"));
        assertEquals("运单编号：SF1000000003 在途中 2件商品", text(w, R.id.tv_numer) + " " + text(w, R.id.tv_flag) + " " + text(w, R.id.num));
        assertTrue(texts((AdapterView<?>) w.findViewById(R.id.my_listview2)).startsWith("【深圳市】快件已从南山营业点发出"));
    }
}
