/*
 * Exercises order reviews, refund and return requests and the after-sales list through the app's
 * screens, with the stub store as backend. Helpers simulate the pieces Robolectric does not drive:
 * finger taps, the photo picker's result and dialog item picks. Store contents are read while
 * holding the lock on Store.db(). Two tests hold that lock while tapping, so that a reply is held
 * back until the tap is done, and then check that the screen still fills in afterwards. The
 * after-sales tests page the pull-to-refresh list and check that pulls neither block the screen
 * nor lose the first page on resume.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.OrderTest.field;
import static com.pelrivex.zhuanli.chuangke.OrderTest.login;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.count;
import static com.pelrivex.zhuanli.chuangke.Flow.later;
import static com.pelrivex.zhuanli.chuangke.Flow.pull;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.row;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.texts;
import static com.pelrivex.zhuanli.chuangke.ShopFlow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan_Details;
import com.pelrivex.zhuanli.chuangke.min.Min_Pingjia;
import com.pelrivex.zhuanli.chuangke.min.Min_TuiKuanHuo;
import com.pelrivex.zhuanli.chuangke.min.Min_Tuikuan;
import com.pelrivex.zhuanli.chuangke.min.TuikuanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.nereo.multiimageselector.library.MultiImageSelectorActivity;
import stubserver.Store;

/** Reviews, refunds and after-sales. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    /**
     * Each test reads ids such as refunds 6 and 7 that assume the seeded store, so it is reset
     * first.
     */
    @Before
    public void resetBackend() {
        Store.reset();
    }

    /**
     * Runs Flow.apiOverTls after every test, whether it passed or failed.
     */
    @After
    public void apiOverTls() {
        Flow.apiOverTls();
    }

    /** A finger's tap: down, then up if the view took the down (as its parent would deliver them). */
    static void tap(View v) {
        // The down event is at time 0 and point (1, 1); the up event follows at time 10 only if
        // the view consumed the down, as a parent would deliver it.
        if (v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Runs the work the touch posted, such as click handlers, before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks photos in the picker the screen started. */
    static void photos(Activity a, int n) throws Exception {
        Intent pick = nextIntent(MultiImageSelectorActivity.class);
        // Exactly one picker may be pending, so two add-photo taps that each start one would fail
        // here.
        assertNull("one picker at a time", shadowOf(Flow.app()).peekNextStartedActivity());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Photos are named p0.png up to p(n-1).png, so n = 3 gives three paths.
            paths.add(BrowseTest.photo("p" + i + ".png").getPath());
        }
        // The result goes back to the screen with RESULT_OK and the paths under "select_result",
        // as if the picker returned them.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    static String json(String list, String id, String field) {
        // Holding the store's lock keeps the read from overlapping a reply being written by the
        // stub server.
        synchronized (Store.db()) {
            // A missing field becomes the string "null" rather than throwing.
            return String.valueOf(Store.find(list, "id", id).get(field));
        }
    }

    @Test
    public void reviewAnOrdersGoodsWithStarsTextAndPhotos() throws Exception {
        login("1");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        view(main, R.id.tv_wancheng).performClick();
        Shop_Dingdan toReview = next(Shop_Dingdan.class);
        ListView orders = ((PullToRefreshListView) view(toReview, R.id.my_listview)).getRefreshableView();
        // User 1 has one order waiting for a review.
        waitFor("the order to review", () -> count(orders) == 1);
        row(orders, 0).findViewById(R.id.goods_user_order_tv3).performClick();
        Min_Pingjia p = next(Min_Pingjia.class);
        ListView goods = (ListView) p.findViewById(R.id.list_item);
        waitFor("the goods to review", () -> count(goods) == 1);
        View line = row(goods, 0);
        assertTrue(Flow.visibleTexts(line).startsWith("红富士苹果"));

        click(p, R.id.tv_buttom);
        // Submitting before any text is typed is refused with a toast.
        toastShows("评价内容不能为空");
        // The third star sets star 3, which the stored review shows below.
        tap(line.findViewById(R.id.radio_3));
        tap(line.findViewById(R.id.publish_add_img));
        photos(p, 1);
        ((EditText) line.findViewById(R.id.item_tv_content)).setText("甜度一般，个头均匀");
        click(p, R.id.tv_buttom);
        waitFor("the review sent", p::isFinishing);
        synchronized (Store.db()) {
            // The newest review is the last entry in the list.
            Map<String, Object> v = Store.list("reviews").get(Store.list("reviews").size() - 1);
            // Expected: goods 1, 3 stars, the typed text and one photo.
            assertEquals("1 3 甜度一般，个头均匀 1", Store.str(v, "goods_id") + " " + Store.str(v, "star") + " " + Store.str(v, "content") + " "
                    + ((List<?>) v.get("pic")).size());
        }
        // Order 4 moves to status 4 and is marked as reviewed.
        assertEquals("4 1", field("orders", "4", "status") + " " + field("orders", "4", "is_commit"));

        // two goods lines, text typed in the first only: the other counts as empty
        login("2");
        // Order 9 of user 2 has two goods lines.
        Min_Pingjia two = open(Min_Pingjia.class, new Intent(Flow.app(), Min_Pingjia.class).putExtra("id", "9"));
        ListView both = (ListView) two.findViewById(R.id.list_item);
        waitFor("the two goods to review", () -> count(both) == 2);
        ((EditText) row(both, 0).findViewById(R.id.item_tv_content)).setText("茶香浓郁");
        click(two, R.id.tv_buttom);
        // Text in only the first line is not enough: the empty second line still blocks the
        // submit.
        toastShows("评价内容不能为空");
    }

    @Test
    public void submitTappedBeforeTheGoodsCome() {
        login("1");
        final Min_Pingjia p;
        // While this lock is held the goods' reply cannot complete, so the submit tap lands on an
        // empty list.
        synchronized (Store.db()) { // the goods' reply waits until the tap is done
            p = open(Min_Pingjia.class, new Intent(Flow.app(), Min_Pingjia.class).putExtra("id", "4"));
            click(p, R.id.tv_buttom);
        }
        ListView goods = (ListView) p.findViewById(R.id.list_item);
        // Once the lock is released the goods still arrive and fill the list.
        waitFor("the goods to review", () -> count(goods) == 1);
    }

    /**
     * Opens the order details, taps the refund button on its single line and waits until the
     * screen's reasons field, read through OrderTest.field, is filled.
     */
    static Min_TuiKuanHuo ask(String order) {
        Shop_Dingdan_Details d = open(Shop_Dingdan_Details.class, new Intent(Flow.app(), Shop_Dingdan_Details.class).putExtra("id", order));
        ListView lines = (ListView) d.findViewById(R.id.my_listview2);
        waitFor("the order", () -> count(lines) == 1);
        row(lines, 0).findViewById(R.id.item_tv_tui).performClick();
        Min_TuiKuanHuo t = next(Min_TuiKuanHuo.class);
        waitFor("the reasons", () -> OrderTest.field(t, "data") != null);
        return t;
    }

    static void reason(Min_TuiKuanHuo t, int i) {
        click(t, R.id.tv_tui);
        // Picks the i-th item of the reasons dialog that the tap opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    @Test
    public void askARefundThenAReturnWithPhotos() throws Exception {
        login("1");
        Min_TuiKuanHuo refund = ask("2");
        // Order 2 opens in refund mode and order 3 in return mode, as the titles show.
        assertEquals("退款", text(refund, R.id.title));
        later(refund, R.id.tv_buttom);
        // Submitting without a reason is refused.
        toastShows("请选择退款/退货原因");
        reason(refund, 1);
        assertEquals("商品与描述不符", text(refund, R.id.tv_tui));
        type(refund, R.id.edit_reson, "想换别的茶");
        later(refund, R.id.tv_buttom);
        waitFor("the refund asked", refund::isFinishing);
        // Refund 6 must be type 1 with status 0 and reason_id 2 for item 1; the regex pulls the
        // status out of order 2's goods text, expecting 9.
        assertEquals("1 0 2 9", json("refunds", "6", "type") + " " + json("refunds", "6", "status") + " " + json("refunds", "6", "reason_id")
                + " " + OrderTest.field2("orders", "id", "2", "goods").replaceAll(".*status=(\\d+).*", "$1"));

        Min_TuiKuanHuo back = ask("3");
        assertEquals("退货", text(back, R.id.title));
        click(back, R.id.publish_add_img);
        photos(back, 3);
        click(back, R.id.publish_add_img);
        // With three photos picked, a fourth add tap is refused.
        toastShows("只能选择三张图片");
        reason(back, 2);
        later(back, R.id.tv_buttom);
        waitFor("the return asked", back::isFinishing);
        assertEquals("2", json("refunds", "7", "type"));
        // All three photos were stored under the refund upload folder.
        assertTrue(json("refunds", "7", "pics").matches("\\[Uploads/refund/.*, Uploads/refund/.*, Uploads/refund/.*]"));
    }

    @Test
    public void reasonTappedBeforeTheReasonsCome() {
        login("1");
        Shop_Dingdan_Details d = open(Shop_Dingdan_Details.class, new Intent(Flow.app(), Shop_Dingdan_Details.class).putExtra("id", "2"));
        ListView lines = (ListView) d.findViewById(R.id.my_listview2);
        waitFor("the order", () -> count(lines) == 1);
        row(lines, 0).findViewById(R.id.item_tv_tui).performClick();
        final Min_TuiKuanHuo t;
        // The reasons' reply is held back while the reasons button is tapped on a screen that has
        // none yet.
        synchronized (Store.db()) { // the reasons' reply waits until the tap is done
            t = next(Min_TuiKuanHuo.class);
            click(t, R.id.tv_tui);
        }
        // After release the reasons load and a normal pick works.
        waitFor("the reasons", () -> OrderTest.field(t, "data") != null);
        reason(t, 1);
        assertEquals("商品与描述不符", text(t, R.id.tv_tui));
    }

    @Test
    public void afterSalesListThenSendAnAgreedReturnBack() throws Exception {
        login("2");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_5);
        view(main, R.id.tv_tuikuan).performClick();
        // The screen is built from the captured intent so the test holds its controller and can
        // pause and resume it.
        ActivityController<Min_Tuikuan> c = Robolectric.buildActivity(Min_Tuikuan.class, nextIntent(Min_Tuikuan.class)).setup();
        PullToRefreshListView pulled = (PullToRefreshListView) c.get().findViewById(R.id.my_listview);
        ListView list = pulled.getRefreshableView();
        // First page 4 rows; a pull from the end adds one to make 5; pause and resume reload the
        // first page, back to 4.
        waitFor("the first page", () -> count(list) == 4);
        pull(pulled, true);
        waitFor("the second page", () -> count(list) == 5);
        c.pause().resume();
        waitFor("the first page again", () -> count(list) == 4);
        assertTrue(texts(list), texts(list).matches("订单号：2017080100009 \\| 退货完成.* \\|\\| .*已拒绝退货.* \\|\\| .*退货中.*"));

        // Row 2's view is rebound to position 1, which is refused, and clicking it must start
        // nothing, so the click follows the new binding.
        View recycled = row(list, 2);
        ShopFlow.adapter(list).getView(1, recycled, list);
        recycled.performClick();
        assertNull(shadowOf(Flow.app()).peekNextStartedActivity());
        row(list, 0).performClick();
        TuikuanActivity done = next(TuikuanActivity.class);
        // Row 0, a finished return, opens a detail screen showing it as finished.
        waitFor("the done return", () -> text(done, R.id.tuihuo_tv).equals("退货完成"));

        row(list, 2).performClick();
        TuikuanActivity t = next(TuikuanActivity.class);
        // Row 2 is the agreed return that still has to be sent back.
        waitFor("the agreed return", () -> text(t, R.id.tuihuo_tv).equals("商家已同意了您的申请，请退货"));
        assertEquals("退货 ￥128.0 质量问题", text(t, R.id.tui_leixing) + " " + text(t, R.id.tv_tui_money) + " " + text(t, R.id.tv_tuiyuanyin));
        later(t, R.id.button_tijiao);
        // Sending without a courier is refused.
        toastShows("请选择物流公司");
        click(t, R.id.lv_tui);
        // The couriers come from the backend, so the dialog is waited for rather than expected at
        // once.
        waitFor("the couriers", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 is the courier whose name the field now shows.
        assertEquals("圆通速递", text(t, R.id.tv_wuliuname));
        type(t, R.id.wuliu_num, "YT9000000001");
        later(t, R.id.button_tijiao);
        waitFor("sent back", t::isFinishing);
        // Refund 3 stores courier id 2 for item 1, the tracking number and is_set 1.
        assertEquals("2 YT9000000001 1", json("refunds", "3", "company") + " " + json("refunds", "3", "number") + " " + json("refunds", "3", "is_set"));
    }

    @Test
    public void afterSalesPullsLeaveTheScreenLive() throws Exception {
        login("2");
        Min_Tuikuan a = open(Min_Tuikuan.class);
        PullToRefreshListView pulled = (PullToRefreshListView) a.findViewById(R.id.my_listview);
        ListView list = pulled.getRefreshableView();
        waitFor("the first page", () -> count(list) == 4);
        long start = System.nanoTime();
        pull(pulled, true);
        // The pull from the end must return within 2,000,000,000 ns of wall time, 2 seconds, not
        // wait for the reply.
        assertTrue("the screen held by the pull from the end", System.nanoTime() - start < 2_000_000_000L);
        waitFor("the second page", () -> count(list) == 5);
        start = System.nanoTime();
        pull(pulled, false);
        // Two seconds of main-looper time are run, and the wall-clock check after it still allows
        // only 2 seconds in total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the screen held by the pull from the start", System.nanoTime() - start < 2_000_000_000L);
        // The pull from the start brings back the 4-row first page.
        waitFor("the first page again", () -> count(list) == 4);
    }
}
