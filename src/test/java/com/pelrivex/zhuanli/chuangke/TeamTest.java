/*
 * Drives the team screens against the stub backend, which Store.reset resets before each test,
 * starting each one through VoucherTest.fromMine. Loads are asynchronous, so every check first
 * waits with waitFor. Rows are read through VoucherTest.rows, where each row ends in a newline:
 * split("\n").length gives the row count, because split drops the trailing empty piece, but an
 * empty list still yields 1. Tabs are radio buttons tapped with the local tab helper, which idles
 * the main looper so their loads start. Pulls go to the my_listview view, while rows are read from
 * the android.R.id.list ListView.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.VoucherTest.fromMine;
import static com.pelrivex.zhuanli.chuangke.VoucherTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelrivex.zhuanli.chuangke.min.Min_TuanDui;
import com.pelrivex.zhuanli.chuangke.min.Min_Tuandui_list;
import com.pelrivex.zhuanli.chuangke.min.Min_Tuijian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.Store;

/** The team: team income and its orders, the maker team by level and the member search. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    @Before
    public void resetBackend() {
        Store.reset();
    }

    @Test
    public void teamIncomeThenItsOrdersByTab() {
        Min_TuanDui td = fromMine("1", "13800000001", "1", 1, Min_TuanDui.class);
        // Waiting on the total first ensures the team reply has been applied before the order
        // count next to it is read.
        waitFor("the totals", () -> text(td, R.id.tv_number).equals("40.50"));
        assertEquals("4", text(td, R.id.geshu));
        click(td, R.id.relative_list);
        Min_Tuandui_list list = next(Min_Tuandui_list.class);
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        // The team has four orders in all, which matches the count shown on the previous screen.
        waitFor("the orders", () -> rows(lv).split("\n").length == 4);
        assertEquals("分销订单(4) 预计：15.00兑换券", text(list, R.id.num) + " " + text(list, R.id.jifen));
        assertTrue(rows(lv), rows(lv).contains("20240502100002(二级)"));
        int[] tabs = {R.id.radio_2, R.id.radio_3, R.id.radio_4};
        String[] shown = {"待兑换", "已兑换", "已获得"};
        int[] counts = {2, 1, 1};
        for (int i = 0; i < tabs.length; i++) {
            // The label is copied into a local because the waitFor lambda can only capture an
            // effectively final value, and i is not one.
            String flag = shown[i];
            tab(list, tabs[i]);
            waitFor("tab " + flag, () -> rows(lv).contains(flag));
            assertEquals(rows(lv), counts[i], rows(lv).split("\n").length);
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
            // the number of times the label occurs. For example, two 待兑换 rows give 3 pieces, so
            // the count is 2. The three tab counts, 2 + 1 + 1, add up to the 4 orders of the
            // unfiltered list.
            assertEquals(counts[i], rows(lv).split(flag, -1).length - 1);
            assertEquals("分销订单(" + counts[i] + ")", text(list, R.id.num));
        }
    }

    @Test
    public void aTabLeftBeforeItsOrdersCameShowsNoneOfThem() throws Exception {
        Min_TuanDui td = fromMine("1", "13800000001", "1", 1, Min_TuanDui.class);
        click(td, R.id.relative_list);
        Min_Tuandui_list list = next(Min_Tuandui_list.class);
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        waitFor("the orders", () -> rows(lv).split("\n").length == 4);
        // The click is made without idling the looper, so this tab's load is started but its
        // result is not yet handled when the next tab is chosen.
        list.findViewById(R.id.radio_2).performClick();
        tab(list, R.id.radio_3);
        waitFor("tab 已兑换", () -> rows(lv).contains("已兑换"));
        Thread.sleep(500); // the reply for the tab left comes too
        // Running the looper for a simulated second handles any reply posted for the abandoned tab
        // before the assertion. Only the single row of the current tab may remain.
        VoucherTest.pause();
        assertEquals(rows(lv), 1, rows(lv).split("\n").length);
    }

    /** Taps a tab (a radio button: it checks itself, no click listener). */
    private static void tab(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView list(Min_Tuijian t) {
        // Rows are read from this ListView, while pulls act on the my_listview view.
        return (ListView) t.findViewById(android.R.id.list);
    }

    @Test
    public void makerTeamByLevel() throws Exception {
        Min_Tuijian t = fromMine("1", "13800000001", "1", 2, Min_Tuijian.class);
        waitFor("level one", () -> rows(list(t)).contains("王五"));
        assertTrue(rows(list(t)).contains("李四"));
        // The first figure is the number of rows on the level shown and the second is the team's
        // total. At level two the first figure drops to 1.
        assertEquals("2 4", text(t, R.id.tuijian_yiji) + " " + text(t, R.id.tuijian_number));
        tab(t, R.id.radio_2ji);
        waitFor("level two", () -> rows(list(t)).contains("赵六"));
        // The date is formatted with the app's own DateUtils.times1, so the expected row follows
        // whatever format that method produces.
        assertEquals("赵六 | 推荐时间：" + com.pelrivex.zhuanli.chuangke.utils.DateUtils.times1("1500172800") + " | 推荐人：李四 |",
                rows(list(t)).trim());
        assertEquals("1", text(t, R.id.tuijian_yiji));
        tab(t, R.id.radio_3ji);
        waitFor("level three", () -> rows(list(t)).contains("孙七"));
        Flow.pull((PullToRefreshBase<?>) t.findViewById(R.id.my_listview), false);
        waitFor("level three again", () -> rows(list(t)).contains("孙七"));
        // After the pull reloads level three, it must still hold exactly one row rather than an
        // extra copy.
        assertEquals(1, rows(list(t)).split("\n").length);
    }

    @Test
    public void memberSearchThenBackToTheLevels() throws Exception {
        Min_Tuijian t = fromMine("1", "13800000001", "1", 2, Min_Tuijian.class);
        waitFor("level one", () -> rows(list(t)).contains("王五"));
        click(t, R.id.sdsssssss);
        toastShows("请输入推荐人");
        type(t, R.id.edit_sou, "孙");
        click(t, R.id.sdsssssss);
        waitFor("the search", () -> rows(list(t)).contains("孙七"));
        assertEquals(1, rows(list(t)).split("\n").length);
        // Asking the adapter for position getHeaderViewsCount() skips any header views and draws
        // the first data row. The level marker is visible on search results but gone on level
        // rows, as checked at the end.
        View row = list(t).getAdapter().getView(list(t).getHeaderViewsCount(), null, list(t));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_jibie).getVisibility());

        // a level tab, still shown, leaves the search: its rows, and a pull reloads that level
        assertTrue(t.findViewById(R.id.radio_2ji).isShown());
        tab(t, R.id.radio_2ji);
        waitFor("level two", () -> rows(list(t)).contains("赵六"));
        Flow.pull((PullToRefreshBase<?>) t.findViewById(R.id.my_listview), false);
        waitFor("level two again", () -> rows(list(t)).contains("赵六") && !rows(list(t)).contains("孙七"));
        row = list(t).getAdapter().getView(list(t).getHeaderViewsCount(), null, list(t));
        assertEquals(View.GONE, row.findViewById(R.id.item_jibie).getVisibility());
    }
}
