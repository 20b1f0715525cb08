/*
 * Drives the address and bank-card screens reached from settings under Robolectric, and checks
 * each user action against the records in Store. Every test starts from Store.reset(), so ids and
 * counts come from that seeded state: three addresses exist, two of them listed for user 1, so a
 * new one is expected as id 4; one card exists, so a new card is id 2. A list screen opens an add
 * or edit screen, the test saves or deletes there and waits for that screen to finish before it
 * reads Store. The private helpers click list rows, confirm the delete dialog and step the region
 * picker's main-looper queue.
 */
package com.pelrivex.zhuanli.chuangke.min;

import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.grid;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.mine;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.pelrivex.zhuanli.chuangke.Flow;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.DizhiData;
import com.pelrivex.zhuanli.chuangke.min.others.Bank_Add;
import com.pelrivex.zhuanli.chuangke.min.others.Bank_List;
import com.pelrivex.zhuanli.chuangke.min.others.Bank_xiugai;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_Add;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_All;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_List;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_xiugai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

/** Addresses and bank cards from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressBankTest {
    @Before
    public void resetBackend() {
        // Runs before each test so that record ids and counts asserted below do not depend on what
        // an earlier test wrote.
        Store.reset();
    }

    /**
     * Logs in as user 1 through mine(), which waits for the profile to show, taps grid cell 7 and
     * returns the Min_Set screen that the tap started.
     */
    private static Min_Set settings() {
        grid(mine("1", "13800000001"), 7);
        return next(Min_Set.class);
    }

    /** Taps the row of a loaded list. */
    private static void row(ListView list, int position) {
        // Builds a fresh row view (null convertView) and clicks it. This reaches only a click
        // listener that the adapter sets on the row view itself, not a ListView item-click
        // listener.
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Confirms the delete dialog: its "确定" is the negative button. */
    private static void confirmDelete() {
        // Reads the latest dialog and checks the button label before clicking, so a different
        // dialog or a swapped button fails here rather than deleting nothing silently.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void addressesAddEditDelete() {
        click(settings(), R.id.set_shouhuo);
        Dizhi_List list = next(Dizhi_List.class);
        ListView lv = list.findViewById(R.id.my_listview);
        // Both of user 1's addresses must be in the adapter before row 0 can be tapped later.
        waitFor("the addresses", () -> rows(lv) == 2);

        click(list, R.id.next);
        Dizhi_Add add = next(Dizhi_Add.class);
        type(add, R.id.edit_name, "李雷");
        type(add, R.id.edit_phone, "13900001111");
        type(add, R.id.edit_placedetai, "中山路8号");
        // Picks the first province, its first city and the area at index 1; area_name is checked
        // against that choice two lines down.
        MineFlow.pickRegion(add, R.id.edit_place, 1);
        click(add, R.id.next_save);
        waitFor("the saved address", add::isFinishing);
        // The seeded store holds three addresses, so the one saved here gets id 4.
        assertEquals("越秀区", Store.find("addresses", "id", "4").get("area_name"));

        // a new region for the first address: the street stays when the screen comes back
        row(lv, 0);
        // Built with an ActivityController from the intent the row tap sent, rather than through
        // next(), so the test can drive the pause, stop and restart cycle itself.
        ActivityController<Dizhi_xiugai> c = Robolectric.buildActivity(Dizhi_xiugai.class, nextIntent(Dizhi_xiugai.class)).setup();
        Dizhi_xiugai edit = c.get();
        // Area index 0 is the pick that must produce the region text below and the stored area
        // "7".
        MineFlow.pickRegion(edit, R.id.edit_place, 0);
        // A full stop and restart; the region just picked and the street loaded from the record
        // must both be shown again afterwards.
        c.pause().stop().restart().resume();
        assertEquals("广东省广州市天河区", text(edit, R.id.edit_place));
        assertEquals("文三路100号", text(edit, R.id.edit_details));
        Flow.later();
        click(edit, R.id.next);
        waitFor("the edit", edit::isFinishing);
        // Area "7" is the id behind area index 0; SignupTest stores the same value for the same
        // pick.
        assertEquals("7", Store.find("addresses", "id", "1").get("area"));
        // Only the region was changed, so the stored street must equal the one the edit screen
        // loaded.
        assertEquals("文三路100号", Store.find("addresses", "id", "1").get("addr"));

        // Address 1 is still row 0 after the edit, so the same row now opens it for deletion.
        row(lv, 0);
        Dizhi_xiugai del = next(Dizhi_xiugai.class);
        // text_delete only opens the confirmation dialog; nothing is removed until confirmDelete
        // taps its button.
        click(del, R.id.text_delete);
        confirmDelete();
        waitFor("the delete", del::isFinishing);
        assertNull(Store.find("addresses", "id", "1"));
    }

    @Test
    public void newAddressNeedsItsOwnRegion() {
        Flow.session("1", "13800000001", "123456");
        Dizhi_List list = open(Dizhi_List.class);
        ListView lv = list.findViewById(R.id.my_listview);
        waitFor("the addresses", () -> rows(lv) == 2);
        // The row tap runs and its intent is taken, but no edit screen is ever built. Whatever
        // that tap leaves behind must not count as a region for the new address below.
        row(lv, 0);
        nextIntent(Dizhi_xiugai.class);

        Dizhi_Add add = open(Dizhi_Add.class);
        type(add, R.id.edit_name, "李雷");
        type(add, R.id.edit_phone, "13900001111");
        type(add, R.id.edit_placedetai, "中山路8号");
        // Saving with every field filled except the region.
        click(add, R.id.next_save);
        MineFlow.waitDialog("请选择所在地区");
        // The refused save must add nothing: the count stays at the seeded three.
        assertEquals(3, Store.list("addresses").size());
    }

    /** The first row of the region picker, "" before a list arrived. */
    private static String firstRegion(ListView lv) {
        // The adapter is null until the first reply arrives, and the empty string keeps the
        // waitFor predicate from throwing. The cast assumes the picker's items are
        // DizhiData.DataEntity.
        return lv.getAdapter() == null ? "" : ((DizhiData.DataEntity) lv.getAdapter().getItem(0)).getRegion_name();
    }

    /** Runs the app's messages one at a time until n more region lists were set, so no reply is left in flight. */
    private static void lists(ListView lv, int n) throws InterruptedException {
        // A 15-second deadline, so a reply that never comes fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        // Each region list arrives as a new adapter, so a change of adapter reference counts as
        // one list.
        Object last = lv.getAdapter();
        for (int got = 0; got < n; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + n + " region lists");
            }
            // An idle main looper means the replies are still on other threads. The loop sleeps 20
            // ms and checks again rather than spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
                continue;
            }
            // Running one task and then comparing adapters makes the count stop at exactly n.
            // Later queued tasks stay unrun until the next taps and assertions.
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (lv.getAdapter() != last) {
                last = lv.getAdapter();
                got++;
            }
        }
    }

    @Test
    public void regionPickerKeepsItsLevelThroughARefusalAndSecondTaps() throws InterruptedException {
        // Removes every region whose parent_id is "3", so the province at row 1 gets an empty city
        // reply. That empty reply is what the first tap exercises.
        Store.list("regions").removeIf(r -> "3".equals(r.get("parent_id")));
        Flow.session("1", "13800000001", "123456");
        Dizhi_Add add = open(Dizhi_Add.class);
        type(add, R.id.edit_name, "李雷");
        type(add, R.id.edit_phone, "13900001111");
        type(add, R.id.edit_placedetai, "中山路8号");
        // Opened by hand instead of through pickRegion, so that taps can be made before the lists
        // for them have arrived.
        click(add, R.id.edit_place);
        Dizhi_All picker = next(Dizhi_All.class);
        ListView lv = picker.findViewById(R.id.listview);
        waitFor("the provinces", () -> firstRegion(lv).equals("广东省"));
        // 浙江省 has no cities: refused, then 广东省 and 广州市 each tapped twice before their lists arrive
        row(lv, 1);
        row(lv, 0);
        row(lv, 0);
        // After two adapter changes, row 0 must be a city. A double tap that went down two levels
        // would show an area here instead.
        lists(lv, 2);
        assertEquals("广州市", firstRegion(lv));
        row(lv, 0);
        row(lv, 0);
        lists(lv, 2);
        assertEquals("天河区", firstRegion(lv));
        // At the area level, row 1 picks the area and must close the picker.
        row(lv, 1);
        assertTrue(picker.isFinishing());
        Flow.later(add, R.id.next_save);
        waitFor("the saved address", add::isFinishing);
        Map<String, Object> a = Store.find("addresses", "id", "4");
        // Joins the three stored names. Row 1 at the area level yields the same area_name as the
        // index-1 pick in addressesAddEditDelete.
        assertEquals("广东省广州市越秀区", "" + a.get("province_name") + a.get("city_name") + a.get("area_name"));
    }

    @Test
    public void bankCardsAddWithThePaymentPasswordEditDelete() {
        click(settings(), R.id.yinhang);
        Bank_List list = next(Bank_List.class);
        ListView lv = list.findViewById(R.id.my_listview);
        // One card is seeded for user 1.
        waitFor("the cards", () -> rows(lv) == 1);

        click(list, R.id.next);
        Bank_Add add = next(Bank_Add.class);
        type(add, R.id.edit_place, "工商银行");
        type(add, R.id.edit_placedetai, "6222020200112233445");
        type(add, R.id.edit_name, "张三");
        type(add, R.id.edit_phone, "13800000001");
        click(add, R.id.next_save);
        // A wrong payment password on the popup keyboard must be refused with the error dialog and
        // must not save the card.
        MineFlow.password("111111");
        MineFlow.waitDialog("兑换密码错误");
        Flow.later();
        click(add, R.id.next_save);
        // The seeded payment password; the card is saved only after it, as the new id 2.
        MineFlow.password("654321");
        waitFor("the new card", add::isFinishing);
        assertEquals("工商银行", Store.find("banks", "id", "2").get("bankname"));

        row(lv, 0);
        Bank_xiugai edit = next(Bank_xiugai.class);
        // On this screen the card number is shown in the field with id edit_name.
        assertEquals("6225880112345678", text(edit, R.id.edit_name));
        // edit_youbian holds the account holder's name, which is stored as realname at the
        // assertion below.
        type(edit, R.id.edit_youbian, "张小三");
        Flow.later();
        click(edit, R.id.next);
        // Editing a card asks for the payment password again, as adding one did.
        MineFlow.password("654321");
        waitFor("the edit", edit::isFinishing);
        assertEquals("张小三", Store.find("banks", "id", "1").get("realname"));

        row(lv, 0);
        Bank_xiugai del = next(Bank_xiugai.class);
        // Deleting goes through the confirmation dialog alone; no password is typed.
        click(del, R.id.text_delete);
        confirmDelete();
        waitFor("the delete", del::isFinishing);
        assertNull(Store.find("banks", "id", "1"));
    }
}
