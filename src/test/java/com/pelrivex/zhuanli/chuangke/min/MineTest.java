/*
 * Exercises the mine tab of MainActivity and the screens it opens: profile, QR invite, vouchers
 * log, messages, favourites, footprints, settings and feedback. Data comes from Store, which is
 * reset before each test. Most tests enter through MineFlow.mine, which logs in and waits for the
 * profile, then tap a grid cell or a view; others call Flow.session and open a screen directly.
 * Paging tests pull a PullToRefresh view and wait for row counts, and write tests poll Store
 * records until the app's request has landed.
 */
package com.pelrivex.zhuanli.chuangke.min;

import static com.pelrivex.zhuanli.chuangke.Flow.app;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.grid;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.mine;
import static com.pelrivex.zhuanli.chuangke.Flow.pull;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.Flow;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.gouwu.Dianpu_Details_O2o;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Dingdan;
import com.pelrivex.zhuanli.chuangke.gouwu.Shop_Goods_Details;
import com.pelrivex.zhuanli.chuangke.min.others.Bank_List;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_List;
import com.pelrivex.zhuanli.chuangke.min.others.Min_Fankui;
import com.pelrivex.zhuanli.chuangke.min.others.Min_Wenzhang_Details;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.Store;

/** The mine tab and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Before
    public void resetBackend() {
        // Fresh seeded records for each test, so counts like the single stored file or the
        // suggestion list size start from known values.
        Store.reset();
    }

    @After
    public void apiOverTls() {
        // JUnit runs this after every test, including failed ones.
        Flow.apiOverTls();
    }

    private static Map<String, Object> user1() {
        // Looked up again on each call, so waitFor predicates see values the app has just written.
        return Store.find("users", "userid", "1");
    }

    /** Types into the input dialog shown last and confirms it. */
    private static void answerDialog(String text) {
        // Works on whichever dialog was shown last, so it must be called right after the tap that
        // opens the input dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(text);
        d.findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void mineTabShowsTheProfileAndLeadsOn() {
        MainActivity main = mine("1", "13800000001");
        assertEquals("张三", text(main, R.id.tv_name));
        assertEquals("1280.50", text(main, R.id.t_jifen));
        // Grid cell 3 opens the QR invite screen, as qrCodeShowsAndCopiesTheInviteLink also relies
        // on.
        grid(main, 3);
        nextIntent(Min_Erweima.class);
        click(main, R.id.tv_fukuan);
        // The pay shortcut opens the orders screen with flag "1".
        assertEquals("1", nextIntent(Shop_Dingdan.class).getStringExtra("flag"));
    }

    @Test
    public void profileUploadsTheAvatarOnceAndEditsTheNickname() throws Exception {
        MainActivity main = mine("1", "13800000001");
        click(main, R.id.relative_ziliao);
        Min_Ziliao z = next(Min_Ziliao.class);
        waitFor("the profile", () -> text(z, R.id.t_nicheng).equals("张三"));
        MineFlow.pickPicture(z, R.id.touxiang, MineFlow.picture("me"));
        // The seeded avatar path; a different value means the picked file was uploaded and stored.
        waitFor("the avatar upload", () -> !user1().get("avatar").equals("Uploads/avatar/1.png"));
        // Kept so the nickname edit can be checked not to replace the avatar.
        Object avatar = user1().get("avatar");
        click(z, R.id.zl_nicheng);
        answerDialog("小张");
        waitFor("the new nickname", () -> "小张".equals(user1().get("nickname")));
        assertEquals(avatar, user1().get("avatar"));
        // Exactly one upload overall: the nickname save must not send the picture again.
        assertEquals(1, Store.map("files").size());
    }

    @Test
    public void profileRefusesAnEmptyNameAndShowsLoadErrors() {
        Flow.session("1", "13800000001", "123456");
        Min_Ziliao z = open(Min_Ziliao.class);
        waitFor("the profile", () -> text(z, R.id.t_xingming).equals("张三"));
        click(z, R.id.zl_xingming);
        // An empty answer must be refused with a toast, and the stored username must stay
        // unchanged.
        answerDialog("");
        toastShows("姓名不能为空");
        assertEquals("张三", user1().get("username"));

        // User 99 has no record, so loading the profile reports an error toast instead of filling
        // fields.
        Flow.session("99", "13800000099", "123456");
        open(Min_Ziliao.class);
        toastShows("用户不存在");
    }

    @Test
    public void qrCodeShowsAndCopiesTheInviteLink() {
        grid(mine("1", "13800000001"), 3);
        Min_Erweima e = next(Min_Erweima.class);
        // The link carries share_id 100001, the same code SignupTest types as a referrer.
        String url = "http://share.example/reg?share_id=100001";
        waitFor("the QR code", () -> text(e, R.id.tv_neirong).equals(url));
        assertNotNull(((ImageView) e.findViewById(R.id.iv_erweima)).getDrawable());
        click(e, R.id.tv_button);
        // The copy button must put exactly the shown link on the clipboard.
        assertEquals(url, ((ClipboardManager) e.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        toastShows("复制成功");
    }

    @Test
    public void vouchersLogPages() throws Exception {
        MainActivity main = mine("1", "13800000001");
        click(main, R.id.all_jifen);
        Min_Jifen j = next(Min_Jifen.class);
        ListView log = j.findViewById(R.id.jf_list);
        // Page size is 5; the second pull-up adds 2 more for 7, and a third pull-up gets the
        // last-page toast.
        waitFor("the first page", () -> rows(log) == 5);
        assertEquals("1280.50", text(j, R.id.jifen_a));
        PullToRefreshScrollView scroll = j.findViewById(R.id.my_scrollview);
        // In these tests true is the pull-up that loads the next page, and false the pull-down
        // that reloads from page one.
        assertTrue(pull(scroll, true));
        waitFor("the second page", () -> rows(log) == 7);
        assertTrue(pull(scroll, true));
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesPageOnAndOpen() throws Exception {
        MainActivity main = mine("1", "13800000001");
        click(main, R.id.title_message);
        Min_Message_Xitong m = next(Min_Message_Xitong.class);
        PullToRefreshListView list = m.findViewById(R.id.tongzhi_list);
        waitFor("the first page", () -> rows(list) == 5);
        assertTrue(pull(list, true));
        // Moves the main looper's clock two seconds ahead so that delayed work posted after the
        // pull runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the second page added", () -> rows(list) == 7);
        assertTrue(pull(list, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toastShows("数据加载完毕");
        // The last-page reply must leave the seven rows in place, and the empty view stays hidden.
        assertEquals(7, rows(list));
        assertEquals(View.GONE, m.findViewById(R.id.linear_null).getVisibility());

        ListView lv = list.getRefreshableView();
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).performClick();
        Min_Wenzhang_Details d = next(Min_Wenzhang_Details.class);
        waitFor("the message", () -> text(d, R.id.title).equals("系统升级通知"));
    }

    @Test
    public void favouriteShopsAndGoods() {
        grid(mine("1", "13800000001"), 8);
        Min_Shoucang s = next(Min_Shoucang.class);
        GridView shops = s.findViewById(R.id.my_gridview_dianu);
        GridView goods = s.findViewById(R.id.my_gridview_goods);
        waitFor("the shops", () -> rows(shops) == 2);
        // radio_2 switches to the goods tab, whose grid loads separately from the shops grid.
        s.findViewById(R.id.radio_2).performClick();
        waitFor("the goods", () -> rows(goods) == 2);
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        // The first favourite good has id 2, which its row passes on to the details screen.
        assertEquals("2", nextIntent(Shop_Goods_Details.class).getStringExtra("id"));
    }

    @Test
    public void favouritesShownByAPullAfterNoneWereThere() throws Exception {
        // User 2 starts with no favourites, so the empty view shows first.
        Flow.session("2", "13800000002", "abc123");
        Min_Shoucang s = open(Min_Shoucang.class);
        waitFor("the empty view", () -> s.findViewById(R.id.relative_null).getVisibility() == View.VISIBLE);
        Dianpu_Details_O2o shop = open(Dianpu_Details_O2o.class, new Intent(app(), Dianpu_Details_O2o.class).putExtra("id", "5"));
        waitFor("the shop", () -> text(shop, R.id.tv_name).equals("街角咖啡"));
        // The shop is collected on a different screen while the favourites screen stays open with
        // its empty view.
        click(shop, R.id.linear_shoucang);
        waitFor("collected", () -> text(shop, R.id.tv_shoucang).equals("已收藏"));
        // A pull-down reload on the already open favourites screen must pick up the new shop, hide
        // the empty view and show the grid.
        assertTrue(pull(s.findViewById(R.id.scrollView), false));
        GridView shops = s.findViewById(R.id.my_gridview_dianu);
        waitFor("the shop collected", () -> rows(shops) == 1);
        assertEquals(View.GONE, s.findViewById(R.id.relative_null).getVisibility());
        assertEquals(View.VISIBLE, shops.getVisibility());
    }

    @Test
    public void footprintsPageOnAndReload() throws Exception {
        grid(mine("1", "13800000001"), 10);
        Min_Zuji z = next(Min_Zuji.class);
        GridView g = z.findViewById(R.id.my_gridview);
        PullToRefreshScrollView scroll = z.findViewById(R.id.scrollView);
        // Five rows on page one, seven after one pull-up, and a further pull-up is refused.
        waitFor("the first page", () -> rows(g) == 5);
        assertTrue(pull(scroll, true));
        waitFor("the second page", () -> rows(g) == 7);
        assertFalse(pull(scroll, true));
        assertTrue(pull(scroll, false));
        // The reload replaces the rows with page one alone rather than adding to them.
        waitFor("page one again", () -> rows(g) == 5);
    }

    @Test
    public void emptyListsAndLoadErrors() {
        MainActivity main = mine("2", "13800000002");
        click(main, R.id.all_jifen);
        Min_Jifen j = next(Min_Jifen.class);
        // The balance loads even when the log is empty; waiting for it makes the zero row count
        // below meaningful.
        waitFor("the balance", () -> text(j, R.id.jifen_a).equals("36.00"));
        assertEquals(0, rows(j.findViewById(R.id.jf_list)));
        click(main, R.id.title_message);
        Min_Message_Xitong m = next(Min_Message_Xitong.class);
        waitFor("the empty view", () -> m.findViewById(R.id.linear_null).getVisibility() == View.VISIBLE);
        grid(main, 8);
        Min_Shoucang s = next(Min_Shoucang.class);
        waitFor("the empty view", () -> s.findViewById(R.id.relative_null).getVisibility() == View.VISIBLE);

        // An unknown user: the vouchers screen reports the load error as a toast.
        Flow.session("99", "13800000099", "123456");
        open(Min_Jifen.class);
        toastShows("用户不存在");
    }

    @Test
    public void settingsShowLabelsPhoneAndLinks() {
        MainActivity main = mine("1", "13800000001");
        // Both values are stored before the settings screen opens, so its labels already show them
        // when it starts.
        ShareLogin.setParam(app(), "pay_pass", "1");
        ShareLogin.setParam(app(), "zfb", "zhangsan@example.com");
        grid(main, 7);
        Min_Set set = next(Min_Set.class);
        waitFor("the service phone", () -> text(set, R.id.tv_phone).equals("400-800-1234"));
        assertEquals("已设置", text(set, R.id.weizhifu));
        assertEquals("已绑定", text(set, R.id.zhifubao_weizhifu));
        // links and screens are parallel arrays: each settings row must start the screen at the
        // same index.
        int[] links = {R.id.set_ziliao, R.id.set_shouhuo, R.id.yinhang, R.id.set_helpfk, R.id.set_help};
        Class<?>[] screens = {Min_Ziliao.class, Dizhi_List.class, Bank_List.class, Min_Fankui.class, Min_HelpCenter.class};
        for (int i = 0; i < links.length; i++) {
            click(set, links[i]);
            nextIntent(screens[i]);
        }
    }

    @Test
    public void feedbackKeepsThePhoneForTheNextSend() {
        grid(mine("1", "13800000001"), 7);
        click(next(Min_Set.class), R.id.set_helpfk);
        Min_Fankui f = next(Min_Fankui.class);
        // The phone field is prefilled from the logged-in user.
        assertEquals("13800000001", text(f, R.id.edit_tousu_phone));
        click(f, R.id.button_tijiao);
        // Submitting without content is refused with a dialog, and nothing is stored.
        MineFlow.waitDialog("请输入反馈内容");
        for (String content : new String[]{"希望增加夜间模式", "物流信息更新慢"}) {
            // Counted before each send, so the wait below asks for exactly one new suggestion per
            // tap.
            int before = Store.list("suggests").size();
            type(f, R.id.edit_tousu_content, content);
            Flow.later();
            click(f, R.id.button_tijiao);
            // Waits for both the stored record and the cleared content field, so the next round
            // types into an empty field.
            waitFor("the feedback and its reply", () -> Store.list("suggests").size() == before + 1 && text(f, R.id.edit_tousu_content).isEmpty());
        }
        // The second record still carries the phone, so the field was kept after the first send.
        assertEquals("13800000001", Store.list("suggests").get(1).get("phone"));
    }
}
