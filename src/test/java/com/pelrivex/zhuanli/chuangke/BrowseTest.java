/*
 * Exercises browsing from MainActivity's home and tabs through shop lists, shop and goods pages,
 * activities, lottery pages, categories, search and O2O payment. Results are read from views,
 * started intents, toasts and Store. Lists are read with ShopFlow's count, row and texts after a
 * waitFor, since their data arrives asynchronously. In Flow.pull, true loads the next page and
 * false reloads from the start. Store reads run under Store.db()'s monitor, through store and str
 * or inside synchronized blocks.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.app;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.session;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.count;
import static com.pelrivex.zhuanli.chuangke.Flow.pull;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.row;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.tap;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.texts;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details_O2o;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_List;
import com.pelrivex.zhuanli.chuangke.gouwu.Duobao_Pingjia;
import com.pelrivex.zhuanli.chuangke.gouwu.Goods_Gongyi;
import com.pelrivex.zhuanli.chuangke.gouwu.Home_Huodong;
import com.pelrivex.zhuanli.chuangke.gouwu.Pingjia_image;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Fenlei_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Fujin;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Pingjia_List;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Sousou;
import com.pelrivex.zhuanli.chuangke.logins.LoginActivity;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter;
import com.pelrivex.zhuanli.chuangke.min.Min_SaoZhifu;
import com.pelrivex.zhuanli.chuangke.min.passphone.Set_Safe;
import com.pelrivex.zhuanli.chuangke.utils.JavascriptInterfaceDemo;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store;

/** Home and browsing: from the main screen's tabs through shops, activities, lottery, categories, search and goods. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void resetBackend() {
        Store.reset();
    }

    @After
    public void apiOverTls() {
        Flow.apiOverTls();
    }

    private static void login1() {
        // Unlike AccountTest.signIn, this does not read Store: it writes user 1's phone and
        // password and marks a payment password as set, leaving zfb unset.
        session("1", "13800000001", "123456");
        ShareLogin.setParam(Flow.app(), "pay_pass", "1");
    }

    private static MainActivity home() {
        MainActivity main = open(MainActivity.class);
        LinearLayout acts = view(main, R.id.home_huodong);
        // Waits for both activity pictures, so callers click entries on a home screen that has
        // finished loading.
        waitFor("the home's activity pictures", () -> acts.getChildCount() == 2);
        return main;
    }

    private static <T extends Activity> T fromHome(int entry, Class<T> cls) {
        // Each call opens a new MainActivity.
        click(home(), entry);
        return next(cls);
    }

    private static Map<String, Object> store(String list, String field, String value) {
        // Holds the same monitor the tests take around Store elsewhere, so the lookup does not
        // interleave with a reply being written.
        synchronized (Store.db()) {
            return Store.find(list, field, value);
        }
    }

    private static String str(Map<String, Object> m, String field) {
        synchronized (Store.db()) {
            return Store.str(m, field);
        }
    }

    @Test
    public void homeStartsTheScreensOnlyItStarts() {
        MainActivity main = home();
        ((LinearLayout) main.findViewById(R.id.home_huodong)).getChildAt(0).performClick();
        // The first activity picture opens Home_Huodong for activity "4".
        assertEquals("4", nextIntent(Home_Huodong.class).getStringExtra("id"));
        // Each row holds a view id, the activity it must start, and an extra key with its expected
        // value; a null key checks only the target class.
        Object[][] entries = {{R.id.home_sousou, Shop_Sousou.class, null, null}, {R.id.home_qi, Dianpu_List.class, "flag", "homeqi"},
                {R.id.home_shang, Dianpu_List.class, "flag", "homeshang"}, {R.id.home_fujin, Shop_Fujin.class, null, null},
                {R.id.home_gongyi, Goods_Gongyi.class, null, null}, {R.id.home_guize, Donghua_Details.class, "url", "1"},
                {R.id.home_jilu, Donghua_Details.class, "url", "2"}, {R.id.home_youxi, WebActivity.class, "com", "xiaoyouxi"},
                {R.id.home_ruzhu, Shop_Resiter.class, null, null}};
        // All entries are clicked on the same main screen, and each nextIntent takes the intent
        // that click started.
        for (Object[] e : entries) {
            click(main, (Integer) e[0]);
            Intent in = nextIntent((Class<?>) e[1]);
            if (e[2] != null) {
                assertEquals(e[3], in.getStringExtra((String) e[2]));
            }
        }
    }

    @Test
    public void gamePageOpensOtherSitesOutsideItsBridge() {
        login1();
        WebView web = (WebView) fromHome(R.id.home_youxi, WebActivity.class).findViewById(R.id.web);
        String game = shadowOf(web).getLastLoadedUrl();
        // The wheel page is loaded with the user's uid appended to its path.
        assertTrue(game, game.startsWith("https://shop.example//Home/Active/wheel/uid/"));
        // A link to another host is not loaded in the WebView. The last loaded URL stays the
        // game's, and the link is started as a new activity with that URL as its data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        assertEquals(game, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/page", shadowOf(app()).getNextStartedActivity().getDataString());
        // A link under the wheel path is loaded in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/Home/Active/wheel/next");
        assertEquals("https://shop.example/Home/Active/wheel/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shopsTabPagesThenShopWithGoodsCollectAndLinks() throws Exception {
        login1();
        Dianpu_List qi = fromHome(R.id.home_qi, Dianpu_List.class);
        GridView qiGrid = ((PullToRefreshGridView) view(qi, R.id.my_gridview)).getRefreshableView();
        // The enterprise list holds 3 shops, and 鲜果坊 from the ordinary shop list is not among
        // them.
        waitFor("the enterprises", () -> count(qiGrid) == 3);
        assertEquals("企业", text(qi, R.id.title));
        assertFalse(texts(qiGrid).contains("鲜果坊"));

        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_2);
        PullToRefreshGridView grid = view(main, R.id.my_gridview);
        // The shops tab shows 4 shops; pulling from the end adds 3 more, 7 in all.
        waitFor("the first page of shops", () -> count(grid.getRefreshableView()) == 4);
        pull(grid, true);
        waitFor("the second page", () -> count(grid.getRefreshableView()) == 7);
        row(grid.getRefreshableView(), 0).performClick();
        Dianpu_Details shop = next(Dianpu_Details.class);
        waitFor("the shop", () -> text(shop, R.id.tv_name).equals("鲜果坊"));
        // tv_number joins the goods count and monthly orders with two spaces on each side of the
        // bar: 6 goods and 120 orders give "6件商品  |  月售120单".
        assertEquals("6件商品  |  月售120单", text(shop, R.id.tv_number));
        AdapterView<?> goods = (AdapterView<?>) shop.findViewById(R.id.my_gridview);
        // The shop's goods come 4 per page; the pull adds the last 2, 6 in all.
        waitFor("its first goods page", () -> count(goods) == 4);
        pull((PullToRefreshBase<?>) shop.findViewById(R.id.scrollView), true);
        waitFor("its second goods page", () -> count(goods) == 6);

        click(shop, R.id.linear_shoucang);
        waitFor("collected", () -> text(shop, R.id.tv_shoucang).equals("已收藏"));
        assertTrue(texts(goods).contains("红富士苹果"));
        synchronized (Store.db()) {
            // Collecting adds exactly one collects record for shop 1 with type "2", the type this
            // shop collect is stored under.
            assertEquals(1, Store.filter("collects", "tid", "1").stream().filter(c -> "2".equals(c.get("type"))).count());
        }
        // A second click undoes the collect.
        click(shop, R.id.linear_shoucang);
        waitFor("collected no more", () -> text(shop, R.id.tv_shoucang).equals("收藏"));

        Spanned intro = (Spanned) ((TextView) shop.findViewById(R.id.jianjie)).getText();
        // The intro text carries exactly one link span.
        ClickableSpan[] links = intro.getSpans(0, intro.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // A TextView needs a movement method for its spans to react to touches, so this checks the
        // link can be tapped on screen.
        assertTrue(((TextView) shop.findViewById(R.id.jianjie)).getMovementMethod() != null);
        links[0].onClick(shop.findViewById(R.id.jianjie));
        Activity_web web = next(Activity_web.class);
        // The span opens Activity_web at the shop's about page.
        assertEquals("http://s.shop.example/Home/Shop/about/1", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void nearbyShopsByDistanceThenO2oShop() {
        login1();
        // With the location permission granted and a last known GPS fix set, the nearby list
        // measures distances from this point.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9139);
        here.setLongitude(116.4107);
        shadowOf((LocationManager) Flow.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Shop_Fujin near = fromHome(R.id.home_fujin, Shop_Fujin.class);
        GridView grid = ((PullToRefreshGridView) near.findViewById(R.id.my_gridview)).getRefreshableView();
        waitFor("the nearby shops", () -> count(grid) == 2);
        // The first shop sits at the fix, so it shows 0.0KM; the second lies between 10 and 20 km
        // away.
        assertTrue(texts(grid), texts(grid).matches("街角咖啡.*0\\.0KM.*\\|\\| 社区洗衣.*1\\d\\.\\dKM.*"));
        row(grid, 0).performClick();
        Dianpu_Details_O2o shop = next(Dianpu_Details_O2o.class);
        waitFor("the O2O shop", () -> text(shop, R.id.tv_name).equals("街角咖啡"));
        assertEquals("0.0KM", text(shop, R.id.tv_juli));
        // The O2O page repeats the distance and prefixes the address with "地址：".
        assertEquals("地址：北京市东城区王府井大街20号", text(shop, R.id.tv_dizhi));
        click(shop, R.id.linear_shoucang);
        waitFor("collected", () -> text(shop, R.id.tv_shoucang).equals("已收藏"));
    }

    @Test
    public void nearbyShopPickedThroughTheGridOpensThatShop() {
        Shop_Fujin near = open(Shop_Fujin.class);
        GridView grid = ((PullToRefreshGridView) near.findViewById(R.id.my_gridview)).getRefreshableView();
        waitFor("the nearby shops", () -> count(grid) == 2);
        // The row's own click and the grid's item click must send the same id and range extras.
        row(grid, 1).performClick();
        Intent tapped = nextIntent(Dianpu_Details_O2o.class);
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent picked = nextIntent(Dianpu_Details_O2o.class);
        assertEquals(tapped.getStringExtra("id") + " " + tapped.getStringExtra("range"), picked.getStringExtra("id") + " " + picked.getStringExtra("range"));
    }

    private static Min_SaoZhifu payScreen() {
        // Opens O2O shop 5 directly by intent; its tv_buttom button leads to the payment screen.
        Dianpu_Details_O2o shop = open(Dianpu_Details_O2o.class, new Intent(Flow.app(), Dianpu_Details_O2o.class).putExtra("id", "5"));
        waitFor("the O2O shop", () -> text(shop, R.id.tv_name).equals("街角咖啡"));
        click(shop, R.id.tv_buttom);
        return next(Min_SaoZhifu.class);
    }

    @Test
    public void payAnO2oShopWithVouchersAndThePaymentPassword() {
        login1();
        Min_SaoZhifu pay = payScreen();
        assertEquals("街角咖啡", text(pay, R.id.title));
        // An amount of 100 is offered as 120.00 vouchers, a factor of 1.2.
        type(pay, R.id.editmy, "100");
        assertEquals("预存兑换:120.00兑换券", text(pay, R.id.dialog_radio2));
        tap(pay, R.id.dialog_radio2);
        click(pay, R.id.queding);
        // Pays with the correct payment password through ShopFlow's keypad.
        ShopFlow.keypad("654321");
        toastShows("支付成功，共120.00兑换券");
        // User 1's credit falls by 120.00, from the 1280.50 that payRefusesAnEmptyAmount… keeps
        // unchanged, to 1160.50.
        assertEquals("1160.50", str(store("users", "userid", "1"), "credit"));
        assertEquals("120.00", str(store("o2o_orders", "shop_id", "5"), "pay_money"));
        // After a successful payment the amount field is emptied.
        assertEquals("", text(pay, R.id.editmy));
    }

    @Test
    public void aLoneDecimalPointIsTypedOn() {
        login1();
        Min_SaoZhifu pay = payScreen();
        // A lone "." is accepted; the field then holds ".5", read as 0.5 and offered as 0.5 × 1.2
        // = 0.60.
        type(pay, R.id.editmy, ".");
        type(pay, R.id.editmy, ".5");
        assertEquals("预存兑换:0.60兑换券", text(pay, R.id.dialog_radio2));
    }

    @Test
    public void payRefusesAnEmptyAmountNoMethodAWrongOrMissingPassword() {
        login1();
        Min_SaoZhifu pay = payScreen();
        // Each refusal leaves the earlier fields in place: no amount, then no payment method, then
        // a wrong password.
        click(pay, R.id.queding);
        toastShows("请输入支付兑换券");
        type(pay, R.id.editmy, "50");
        click(pay, R.id.queding);
        toastShows("请选择支付方式");
        tap(pay, R.id.dialog_radio1);
        click(pay, R.id.queding);
        ShopFlow.keypad("111111");
        toastShows("兑换密码错误");
        // 5000 exceeds the 1280.50 credit, so the correct password still ends in a balance
        // refusal.
        type(pay, R.id.editmy, "5000");
        click(pay, R.id.queding);
        ShopFlow.keypad("654321");
        toastShows("兑换券余额不足");
        // None of the refused attempts changed the credit.
        assertEquals("1280.50", str(store("users", "userid", "1"), "credit"));
        // With pay_pass cleared, confirming sends the user to Set_Safe with flag "zhifu" instead
        // of asking for a password.
        ShareLogin.setParam(Flow.app(), "pay_pass", "");
        click(pay, R.id.queding);
        toastShows("请先设置支付密码");
        assertEquals("zhifu", nextIntent(Set_Safe.class).getStringExtra("flag"));
    }

    @Test
    public void activityPageWithPictureGoodsAndShops() {
        MainActivity main = home();
        ((LinearLayout) main.findViewById(R.id.home_huodong)).getChildAt(0).performClick();
        Home_Huodong act = next(Home_Huodong.class);
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.my_gridview)).getRefreshableView();
        // The activity page shows 3 blocks in order: a picture, a goods grid and a shop list.
        waitFor("the blocks", () -> count(list) == 3);
        View picture = row(list, 0);
        picture.findViewById(R.id.item_image).performClick();
        // The picture opens the activity's detail page in Activity_web.
        assertEquals("http://s.shop.example/Home/Active/detail/4", nextIntent(Activity_web.class).getStringExtra("url"));
        GridView goods = (GridView) row(list, 1).findViewById(R.id.my_gridview);
        assertTrue(texts(goods).contains("赣南脐橙"));
        // Goods and shops inside the blocks open their own detail screens with their ids.
        row(goods, 2).performClick();
        assertEquals("8", nextIntent(Shop_Goods_Details.class).getStringExtra("id"));
        ListView shops = (ListView) row(list, 2).findViewById(R.id.mingxi_list);
        assertTrue(texts(shops).contains("茗香茶庄"));
        row(shops, 1).performClick();
        assertEquals("2", nextIntent(Dianpu_Details.class).getStringExtra("id"));
    }

    @Test
    public void shopChosenAsTheGridsItemOpensThatShop() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_2);
        GridView grid = ((PullToRefreshGridView) view(main, R.id.my_gridview)).getRefreshableView();
        waitFor("the shops", () -> count(grid) == 4);
        row(grid, 1).performClick();
        String tapped = nextIntent(Dianpu_Details.class).getStringExtra("id");
        // chosen with the keys (a D-pad's centre), as the grid's item, not the row
        grid.performItemClick(row(grid, 1), 1, 1);
        // Both paths must open the same shop.
        assertEquals(tapped, nextIntent(Dianpu_Details.class).getStringExtra("id"));
    }

    @Test
    public void activityBlocksKeepTheirOwnHeightsWhenScrolled() {
        Home_Huodong act = open(Home_Huodong.class, new Intent(Flow.app(), Home_Huodong.class).putExtra("id", "4"));
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.my_gridview)).getRefreshableView();
        waitFor("the blocks", () -> count(list) == 3);
        // Scrolls 8 steps of 100 down, then 8 back up, idling the looper after each step so the
        // list lays out again.
        for (int i = 0; i < 16; i++) {
            list.scrollListBy(i < 8 ? 100 : -100);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 7) {
                // getChildAt takes an index among the views on screen, so header count plus
                // position 2 minus the first visible position gives the shop block. At i == 7 the
                // list is scrolled furthest down.
                View block = list.getChildAt(list.getHeaderViewsCount() + 2 - list.getFirstVisiblePosition());
                // Both shops, positions 0 and 1, must still be laid out in the block.
                assertEquals("both shops shown", 1, ((ListView) block.findViewById(R.id.mingxi_list)).getLastVisiblePosition());
            }
        }
        View picture = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // After scrolling back, the picture block's height must equal its image's height, so it
        // kept its own height after rows were reused.
        assertEquals("nothing under the picture", picture.findViewById(R.id.item_image).getHeight(), picture.getHeight());
    }

    @Test
    public void publicWelfareGoodsWithPaging() throws Exception {
        Goods_Gongyi gy = fromHome(R.id.home_gongyi, Goods_Gongyi.class);
        PullToRefreshGridView grid = (PullToRefreshGridView) gy.findViewById(R.id.my_gridview);
        // The public-welfare grid shows 4 goods, then 5 after the pull.
        waitFor("the first page", () -> count(grid.getRefreshableView()) == 4);
        pull(grid, true);
        waitFor("the second page", () -> count(grid.getRefreshableView()) == 5);
        assertTrue(texts(grid.getRefreshableView()).contains("助农苹果礼盒"));
        row(grid.getRefreshableView(), 0).performClick();
        assertEquals("3", nextIntent(Shop_Goods_Details.class).getStringExtra("id"));
    }

    @Test
    public void publicWelfareNextPageKeepsTheGridWhereItWas() throws Exception {
        Goods_Gongyi gy = open(Goods_Gongyi.class);
        PullToRefreshGridView grid = (PullToRefreshGridView) gy.findViewById(R.id.my_gridview);
        GridView cells = grid.getRefreshableView();
        waitFor("the first page", () -> count(cells) == 4);
        // Selecting item 3 scrolls the grid, so the first child's top is negative.
        cells.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        int top = cells.getChildAt(0).getTop();
        assertTrue(top < 0);
        pull(grid, true);
        waitFor("the second page", () -> count(cells) == 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Appending the next page must leave the first child at the same offset.
        assertEquals(top, cells.getChildAt(0).getTop());
    }

    @Test
    public void lotteryPagesThenTheWinnersReviewWithPhotos() throws Exception {
        login1();
        Donghua_Details rules = fromHome(R.id.home_guize, Donghua_Details.class);
        assertEquals("夺宝规则", text(rules, R.id.title));
        // The rules page loads its URL into buju_web.
        assertEquals("https://s.shop.example/One/Index/guize", shadowOf((WebView) rules.findViewById(R.id.buju_web)).getLastLoadedUrl());
        Donghua_Details winners = fromHome(R.id.home_jilu, Donghua_Details.class);
        assertEquals("获奖记录", text(winners, R.id.title));
        WebView web = (WebView) winners.findViewById(R.id.buju_web);
        String page;
        // Fetches the winners page directly, because the shadow WebView only records the URL. The
        // regex then takes an order id and a digit from the page's payInfoUserIDWithUserName call.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher m = Pattern.compile("payInfoUserIDWithUserName\\('(\\d+)','(\\d)'\\)").matcher(page);
        assertTrue(page, m.find());
        JavascriptInterfaceDemo bridge = (JavascriptInterfaceDemo) shadowOf(web).getJavascriptInterface("app");
        // Calls the bridge registered as "app", as the page's link would.
        bridge.payInfoUserIDWithUserName(m.group(1), m.group(2));
        Duobao_Pingjia review = next(Duobao_Pingjia.class);
        waitFor("the lottery order", () -> text(review, R.id.goods_name).equals("智能手机X1 一元夺宝"));
        assertEquals("期号：20170801", text(review, R.id.goods_num));

        click(review, R.id.tv_buttom);
        // Sending with no text is refused.
        toastShows("请输入您要晒单分享的内容");
        click(review, R.id.publish_add_img);
        Intent pick = nextIntent(me.nereo.multiimageselector.library.MultiImageSelectorActivity.class);
        // The picker is started for at most 3 photos; its result is fed back with one 8×8 picture.
        assertEquals(3, pick.getIntExtra("max_select_count", 0));
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("win.png").getPath());
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        type(review, R.id.edit_reson, "手机收到了，很好用");
        click(review, R.id.tv_buttom);
        waitFor("the review sent", review::isFinishing);
        String kept = str(store("lottery", "id", m.group(1)), "comment");
        // The stored comment holds the typed text and an uploaded photo path under
        // Uploads/lottery/.
        assertTrue(kept, kept.contains("很好用") && kept.contains("Uploads/lottery/"));

        Matcher done = Pattern.compile("payInfoUserIDWithUserName\\('2','(\\d)'\\)").matcher(page);
        assertTrue(done.find());
        // Order 2's entry leads to the notice that a review was already posted.
        bridge.payInfoUserIDWithUserName("2", done.group(1));
        toastShows("您已经晒过单！");
    }

    static File photo(String name) throws Exception {
        File f = new File(Flow.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A new BufferedImage starts with all pixels zero, so the file is a black 8×8 PNG.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        return f;
    }

    @Test
    public void categoriesThenCategoryGoodsWithPagingAndSubCategories() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_3);
        ListView tops = view(main, R.id.listview);
        GridView blocks = (GridView) main.findViewById(R.id.my_expandle_listview);
        // The first top category, food, shows 2 blocks, 水果 and 茶饮, each with its own sub-category
        // grid.
        waitFor("the food categories", () -> count(blocks) == 2);
        assertTrue(texts(tops), texts(tops).startsWith("食品 || 数码"));
        String food = texts(blocks);
        assertEquals("水果 || 茶饮", food);
        GridView fruit = (GridView) row(blocks, 0).findViewById(R.id.mingxi_list);
        assertTrue(texts(fruit).startsWith("苹果 || 柑橘"));
        // Opening 苹果 lists 4 goods, then 5 after the pull.
        row(fruit, 0).performClick();
        Shop_Fenlei_Details apples = next(Shop_Fenlei_Details.class);
        PullToRefreshGridView grid = (PullToRefreshGridView) apples.findViewById(R.id.my_gridview);
        waitFor("the apples", () -> count(grid.getRefreshableView()) == 4);
        pull(grid, true);
        waitFor("the next page", () -> count(grid.getRefreshableView()) == 5);
        AdapterView<?> strip = (AdapterView<?>) apples.findViewById(R.id.my_horizontal);
        assertEquals("苹果 || 柑橘", texts(strip));
        // Picking 柑橘 in the horizontal strip reloads the grid with that sub-category's single
        // item.
        strip.performItemClick(row(strip, 1), 1, 1);
        waitFor("the oranges alone", () -> count(grid.getRefreshableView()) == 1);
        assertTrue(texts(grid.getRefreshableView()).contains("赣南脐橙"));

        // Picking the second top category replaces the blocks with the digital ones.
        tops.performItemClick(row(tops, 1), 1, 1);
        waitFor("the digital categories", () -> texts(blocks).startsWith("手机"));
    }

    @Test
    public void categoryGoodsPullLeavesTheScreenFree() throws Exception {
        Shop_Fenlei_Details apples = open(Shop_Fenlei_Details.class, new Intent(Flow.app(), Shop_Fenlei_Details.class).putExtra("id", "111"));
        PullToRefreshGridView grid = (PullToRefreshGridView) apples.findViewById(R.id.my_gridview);
        waitFor("the apples", () -> count(grid.getRefreshableView()) == 4);
        // held measures how long pull(grid, true) blocks the caller.
        long held = System.currentTimeMillis();
        pull(grid, true);
        held = System.currentTimeMillis() - held;
        waitFor("the next page", () -> count(grid.getRefreshableView()) == 5);
        long start = System.currentTimeMillis();
        pull(grid, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next-page pull plus the reload pull and a one-second looper idle must stay under
        // 2000 ms together.
        assertTrue("the main thread was held", held + System.currentTimeMillis() - start < 2000);
        waitFor("the first page alone again", () -> count(grid.getRefreshableView()) == 4);
    }

    @Test
    public void searchGoodsAndShopsWithHotTermsAndHistory() throws Exception {
        click(home(), R.id.home_sousou);
        // Built through a controller with the intent home sent, so the activity can be paused
        // later.
        ActivityController<Shop_Sousou> c = Robolectric.buildActivity(Shop_Sousou.class, nextIntent(Shop_Sousou.class)).setup();
        Shop_Sousou s = c.get();
        View hot = s.findViewById(R.id.remen_xlayout);
        // The box shows the default term 苹果, and the hot terms start with 手机 and 苹果.
        waitFor("the default and hot terms", () -> text(s, R.id.title_sousou).equals("苹果") && Flow.visibleTexts(hot).startsWith("手机 | 苹果"));
        GridView goods = (GridView) s.findViewById(R.id.my_gridview_goods);
        GridView shops = (GridView) s.findViewById(R.id.my_gridview_dianpu);
        click(s, R.id.sou);
        waitFor("the first page", () -> count(goods) == 4);
        pull((PullToRefreshBase<?>) s.findViewById(R.id.my_scrollview), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second page", () -> count(goods) == 5);

        ShopFlow.find(hot, "咖啡").performClick();
        // A hot term searches again from page 1, giving the one coffee item.
        waitFor("coffee goods from page 1", () -> count(goods) == 1);
        assertTrue(texts(goods).contains("单人咖啡套餐"));
        // radio_1 switches the search to shops.
        tap(s, R.id.radio_1);
        waitFor("coffee shops", () -> count(shops) == 1);
        assertTrue(texts(shops).contains("街角咖啡"));
        Object first = shops.getAdapter();
        click(s, R.id.sou);
        // Searching again installs a new shops adapter; waiting for it makes sure the check below
        // runs after that search.
        waitFor("the shops again", () -> shops.getAdapter() != first);
        // Shop results go only to the shop grid.
        assertFalse(texts(goods).contains("街角咖啡"));
        shops.performItemClick(row(shops, 0), 0, 0);
        assertEquals("5", nextIntent(Dianpu_Details.class).getStringExtra("id"));

        // A term of spaces only is refused.
        type(s, R.id.title_sousou, "  ");
        click(s, R.id.sou);
        toastShows("请输入搜索内容");
        // History is read only after pause, and searchHistoryOfEachVisitIsSaved shows it reaches
        // the file by then.
        c.pause();

        ActivityController<Shop_Sousou> c2 = Robolectric.buildActivity(Shop_Sousou.class).setup();
        View history = c2.get().findViewById(R.id.lishi_xlayout);
        // Both earlier terms appear, in either order.
        assertTrue(Flow.visibleTexts(history), Flow.visibleTexts(history).matches(".*(苹果 \\| 咖啡|咖啡 \\| 苹果).*"));
        click(c2.get(), R.id.delet_lishi);
        assertEquals("", Flow.visibleTexts(history));
        c2.pause();
        // After deleting and pausing, the saved set in the "liahi" preferences is empty.
        assertTrue(Flow.app().getSharedPreferences("liahi", Context.MODE_PRIVATE).getStringSet("lishidata", null).isEmpty());
    }

    @Test
    public void searchHistoryOfEachVisitIsSaved() throws Exception {
        for (String term : new String[]{"苹果", "咖啡"}) {
            ActivityController<Shop_Sousou> c = Robolectric.buildActivity(Shop_Sousou.class).setup();
            type(c.get(), R.id.title_sousou, term);
            click(c.get(), R.id.sou);
            c.pause();
        }
        // Reads the preference file from disk, so both visits' terms must have been written to it,
        // not just the last.
        String saved = new String(Files.readAllBytes(new File(Flow.app().getDataDir(), "shared_prefs/liahi.xml").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("苹果") && saved.contains("咖啡"));
    }

    @Test
    public void historyChipSearchesAfterAPullAddedATerm() throws Exception {
        ActivityController<Shop_Sousou> c = Robolectric.buildActivity(Shop_Sousou.class).setup();
        type(c.get(), R.id.title_sousou, "咖啡");
        click(c.get(), R.id.sou);
        c.pause();
        // The earlier visit left 咖啡 in the history; the new screen starts on the default term 苹果.
        Shop_Sousou s = open(Shop_Sousou.class);
        waitFor("the default term", () -> text(s, R.id.title_sousou).equals("苹果"));
        GridView goods = (GridView) s.findViewById(R.id.my_gridview_goods);
        long held = 0;
        // The pull from the start shows 4 apples and the pull from the end 5. The two pulls, with
        // one-second idles, must hold the main thread under 2000 ms in all.
        for (boolean fromEnd : new boolean[]{false, true}) {
            long start = System.currentTimeMillis();
            pull((PullToRefreshBase<?>) s.findViewById(R.id.my_scrollview), fromEnd);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            held += System.currentTimeMillis() - start;
            waitFor("the apples", () -> count(goods) == (fromEnd ? 5 : 4));
        }
        assertTrue("the main thread was held", held < 2000);
        // A history chip still searches after the pulls changed the list.
        ShopFlow.find(s.findViewById(R.id.lishi_xlayout), "咖啡").performClick();
        waitFor("coffee goods", () -> count(goods) == 1);
    }

    @Test
    public void goodsDetailsReviewsPhotoCollectShareAndShop() throws Exception {
        login1();
        Dianpu_Details shop = open(Dianpu_Details.class, new Intent(Flow.app(), Dianpu_Details.class).putExtra("id", "1"));
        AdapterView<?> goods = (AdapterView<?>) shop.findViewById(R.id.my_gridview);
        waitFor("the shop's goods", () -> count(goods) == 4);
        row(goods, 0).performClick();
        Shop_Goods_Details d = next(Shop_Goods_Details.class);
        waitFor("the goods", () -> text(d, R.id.tv_name).equals("红富士苹果"));
        // The four price and stock fields are joined with spaces: 39.00, 53, 59.00 and 230.
        assertEquals("39.00 53 59.00 230", text(d, R.id.jifen_num) + " " + text(d, R.id.jifen_kucun) + " " + text(d, R.id.jifen_yuanlai)
                + " " + text(d, R.id.jifen_xiao));
        assertEquals("鲜果坊", text(d, R.id.item_tv_name));
        assertEquals("7天退换", text(d, R.id.tv2_tui));
        assertTrue(Flow.visibleTexts(d.findViewById(R.id.my_listview)).contains("很甜，下次还买。"));
        assertEquals("收藏", text(d, R.id.tv_shoucang));
        click(d, R.id.linear_shoucang);
        waitFor("collected", () -> text(d, R.id.tv_shoucang).equals("已收藏"));
        click(d, R.id.relative_share);
        // Sharing shows a notice instead of opening a share screen.
        toastShows("分享功能暂不可用");

        click(d, R.id.pingjia_more);
        Shop_Pingjia_List reviews = next(Shop_Pingjia_List.class);
        GridView list = (GridView) reviews.findViewById(R.id.my_listview);
        waitFor("the reviews", () -> count(list) == 2);
        assertTrue(texts(list).contains("个头不大"));
        // The second photo of the first review opens Pingjia_image with that photo's path.
        row(list, 0).findViewById(R.id.item_image2).performClick();
        assertEquals("Uploads/review/1b.png", nextIntent(Pingjia_image.class).getStringExtra("url"));

        Shop_Goods_Details coffee = open(Shop_Goods_Details.class, new Intent(Flow.app(), Shop_Goods_Details.class).putExtra("id", "10"));
        waitFor("the coffee", () -> text(coffee, R.id.item_tv_name).equals("街角咖啡"));
        // Goods 10 belongs to shop 5, so its shop link opens the O2O page.
        click(coffee, R.id.relative_dianpu);
        assertEquals("5", nextIntent(Dianpu_Details_O2o.class).getStringExtra("id"));
    }

    @Test
    public void reviewRowDrawnAgainForAnotherReviewShowsItsStarsAndPhotos() {
        Shop_Pingjia_List reviews = open(Shop_Pingjia_List.class, new Intent(Flow.app(), Shop_Pingjia_List.class).putExtra("id", "1"));
        GridView list = (GridView) reviews.findViewById(R.id.my_listview);
        waitFor("the reviews", () -> count(list) == 2);
        // the row of the 3-star review without photos, reused for the 5-star one with two photos, then back
        View r = row(list, 1);
        // Passing r as convertView rebinds the same row: the 5-star review must show its fifth
        // star.
        ShopFlow.adapter(list).getView(0, r, list);
        assertEquals(View.VISIBLE, r.findViewById(R.id.item_ping5).getVisibility());
        // Rebinding back to the review without photos must hide the photo the previous bind
        // showed.
        ShopFlow.adapter(list).getView(1, r, list);
        assertEquals(View.GONE, r.findViewById(R.id.item_image1).getVisibility());
    }

    @Test
    public void collectingWhenLoggedOutAsksForLogin() {
        Shop_Goods_Details d = open(Shop_Goods_Details.class, new Intent(Flow.app(), Shop_Goods_Details.class).putExtra("id", "1"));
        waitFor("the goods", () -> text(d, R.id.tv_name).equals("红富士苹果"));
        // Logged out, collecting on goods and on a shop each start LoginActivity.
        click(d, R.id.linear_shoucang);
        nextIntent(LoginActivity.class);
        Dianpu_Details shop = open(Dianpu_Details.class, new Intent(Flow.app(), Dianpu_Details.class).putExtra("id", "1"));
        click(shop, R.id.linear_shoucang);
        nextIntent(LoginActivity.class);
        synchronized (Store.db()) {
            // No collect was stored; collects keeps its 4 records.
            assertEquals(4, Store.list("collects").size());
        }
    }
}
