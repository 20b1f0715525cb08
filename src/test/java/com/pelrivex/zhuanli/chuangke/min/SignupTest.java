/*
 * Walks the sign-up flows from the account form to the details form and then to a success screen,
 * with a category screen between for merchants, and checks the application record that Store
 * keeps. account() and details() fill the forms that both flows share. Each next screen is opened
 * with open(..., intent) from the intent the previous screen started. Bianliang's static fields
 * carry sign-up state between screens: jiance holds the categories read after the mine-grid tap,
 * and the empty-categories test sets both fields directly.
 */
package com.pelrivex.zhuanli.chuangke.min;

import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.nextIntent;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.toastShows;
import static com.pelrivex.zhuanli.chuangke.Flow.type;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.grid;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.mine;
import static com.pelrivex.zhuanli.chuangke.min.MineFlow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.pelrivex.zhuanli.chuangke.Flow;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.beans.Bianliang;
import com.pelrivex.zhuanli.chuangke.beans.Shop_Resiter_Jiance;
import com.pelrivex.zhuanli.chuangke.beans.shop_resiter;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_Fuwu;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_Fuwu_Sussess;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_Leixing;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_Sussess;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_name;
import com.pelrivex.zhuanli.chuangke.logins.Shop_Resiter_name_Fuwu;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_List;
import com.pelrivex.zhuanli.chuangke.min.others.Dizhi_xiugai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

import stubserver.Store;

/**
 * Service-centre sign-up from the mine grid and merchant sign-up from the home tab. The details go to the
 * stand-in over https, which the JVM's own TLS serves: Robolectric's Conscrypt provider stays out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignupTest {
    @Before
    public void resetBackend() {
        // Also gives each test an empty file store, so the count of three uploaded photos below
        // starts from zero.
        Store.reset();
    }

    /** The account form: an SMS code for phone, the passwords and the agreement, then the sign-up tap. */
    private static void account(Activity form, String phone) {
        type(form, R.id.edit_phone, phone);
        click(form, R.id.get_code);
        // Waits until Store has recorded an SMS code for this phone, then types that code. This
        // makes the code check pass without a fixed value.
        waitFor("the SMS code", () -> Store.lastCode(phone) != null);
        type(form, R.id.edit_yanzhengma, Store.lastCode(phone));
        type(form, R.id.edit_pass, "888888");
        type(form, R.id.edit_pass_que, "888888");
        ((CheckBox) form.findViewById(R.id.check)).setChecked(true);
        Flow.later();
        click(form, R.id.tv_login);
    }

    /** The details form: name, ID number, title, a region and the three ID photos. */
    private static void details(Activity form, boolean photos) throws Exception {
        type(form, R.id.edit_name, "李四");
        type(form, R.id.edit_number, "44010619900101123X");
        type(form, R.id.edit_fuwu, "天河服务中心");
        // Area index 0 is the pick that stores area "7" in the application.
        MineFlow.pickRegion(form, R.id.tv_xuanze1, 0);
        for (int id : photos ? new int[]{R.id.tv_zheng, R.id.tv_fan, R.id.tv_yizheng} : new int[0]) {
            // One file per photo field, named after its view id, so the three uploads are distinct
            // files.
            MineFlow.pickPicture(form, id, MineFlow.picture("photo" + id));
        }
    }

    @Test
    public void serviceCentreFromTheMineGrid() throws Exception {
        MainActivity main = mine("2", "13800000002");
        // User 2 has no service centre yet: cell 11 shows the toast, loads the categories and
        // opens the service-centre account form.
        grid(main, 11);
        toastShows("请先注册服务中心账号");
        assertEquals(4, Bianliang.jiance.getCategory().size());
        Shop_Resiter_Fuwu reg = next(Shop_Resiter_Fuwu.class);
        account(reg, "13900002222");
        Intent form = nextIntent(Shop_Resiter_name_Fuwu.class);
        // The details form opened after the account step gets flag "pu1" for a service centre.
        assertEquals("pu1", form.getStringExtra("flag"));
        Shop_Resiter_name_Fuwu details = open(Shop_Resiter_name_Fuwu.class, form);
        details(details, true);
        click(details, R.id.tv_buttom);
        Shop_Resiter_Fuwu_Sussess done = next(Shop_Resiter_Fuwu_Sussess.class);
        Map<String, Object> app = Store.find("applications", "phone", "13900002222");
        assertEquals("2", app.get("user_id"));
        // A service-centre application is stored at step 2, while merchant applications reach step
        // 3.
        assertEquals("2", app.get("step"));
        assertEquals("7", app.get("area"));
        // All three ID photos were uploaded.
        assertEquals(3, Store.map("files").size());
        click(done, R.id.button_tijiao);
        nextIntent(Min_FuwuCenter.class);

        // With an application now stored for user 2, the same cell reports it as under review
        // instead of opening the form.
        grid(main, 11);
        toastShows("服务中心申请审核中");
    }

    @Test
    public void merchantOfEachKindFromTheHomeTab() throws Exception {
        // kinds, flags and the kind names asserted below are parallel arrays indexed by k.
        int[] kinds = {R.id.radio_xianshang, R.id.radio_o2o, R.id.radio_ge};
        String[] flags = {"pu", "o2o", "pu"};
        for (int k = 0; k < kinds.length; k++) {
            // A distinct phone per round, so each round finds its own application record.
            String phone = "1390000333" + k;
            MainActivity main = open(MainActivity.class);
            click(main, R.id.home_ruzhu);
            Shop_Resiter reg = next(Shop_Resiter.class);
            reg.findViewById(kinds[k]).performClick();
            // Only the o2o kind gets a referral code; the others leave the field empty.
            type(reg, R.id.editText_tuijian, k == 1 ? "100001" : "");
            account(reg, phone);
            Intent form = nextIntent(Shop_Resiter_name.class);
            assertEquals(flags[k], form.getStringExtra("flag"));
            Shop_Resiter_name details = open(Shop_Resiter_name.class, form);
            details(details, true);
            click(details, R.id.tv_buttom);

            Shop_Resiter_Leixing categories = next(Shop_Resiter_Leixing.class);
            GridView grid = categories.findViewById(R.id.my_gridview);
            // The o2o kind offers three categories, the other two kinds four.
            assertEquals(k == 1 ? 3 : 4, rows(grid));
            click(categories, R.id.button_tijiao);
            // Submitting with no category picked must be refused, leaving the screen open.
            assertFalse(categories.isFinishing());
            for (int i = 0; i < 2; i++) {
                // Picks the first two categories; their ids are stored as cateIds, "5,6" for o2o
                // and "1,2" otherwise.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
            click(categories, R.id.button_tijiao);
            next(Shop_Resiter_Sussess.class);
            Map<String, Object> app = Store.find("applications", "phone", phone);
            assertEquals(new String[]{"online", "o2o", "personal"}[k], app.get("kind"));
            assertEquals(k == 1 ? "5,6" : "1,2", app.get("cateIds"));
            assertEquals("3", app.get("step"));
        }
    }

    @Test
    public void categoriesScreenWithoutCategoriesShowsAnEmptyGrid() {
        // the screen restored in a new process: both registration objects as the app starts them, with no categories
        Bianliang.shop_resiter = new shop_resiter();
        // Both objects are fresh with no categories, so the screen builds an empty grid.
        Bianliang.jiance = new Shop_Resiter_Jiance();
        Shop_Resiter_Leixing categories = open(Shop_Resiter_Leixing.class, new Intent(Flow.app(), Shop_Resiter_Leixing.class).putExtra("flag", "pu"));
        assertEquals(0, rows(categories.findViewById(R.id.my_gridview)));
        click(categories, R.id.button_tijiao);
        // With nothing to pick, submitting is refused and the screen stays open.
        assertFalse(categories.isFinishing());
    }

    @Test
    public void accountFormChecksItsFields() {
        Shop_Resiter reg = open(Shop_Resiter.class);
        click(reg, R.id.tv_login);
        toastShows("内容不能为空");
        type(reg, R.id.edit_phone, "1390000");
        click(reg, R.id.get_code);
        // A seven-digit phone is refused before any code is requested.
        toastShows("手机号码格式不正确");
        type(reg, R.id.edit_phone, "13900004444");
        type(reg, R.id.edit_yanzhengma, "123456");
        type(reg, R.id.edit_pass, "888888");
        type(reg, R.id.edit_pass_que, "888888");
        Flow.later();
        click(reg, R.id.tv_login);
        // Every field is filled but the agreement is unticked, so that refusal comes first.
        toastShows("请阅读并同意云达注册协议");
        reg.findViewById(R.id.radio_o2o).performClick();
        ((CheckBox) reg.findViewById(R.id.check)).setChecked(true);
        Flow.later();
        click(reg, R.id.tv_login);
        // With the o2o kind chosen and the referral field left empty, the form again reports empty
        // content; the merchant test fills the referral only for that kind.
        toastShows("内容不能为空");
        // None of the refusals stored an application.
        assertNull(Store.find("applications", "phone", "13900004444"));
    }

    @Test
    public void detailsNeedARegionAndPhotosOfTheirOwn() throws Exception {
        // an address opened for editing leaves its region behind; a first form leaves its photos
        Flow.session("1", "13800000001", "123456");
        Dizhi_List list = open(Dizhi_List.class);
        ListView lv = list.findViewById(R.id.my_listview);
        waitFor("the addresses", () -> rows(lv) == 2);
        // Opening an address for editing happens first; its region must not count for the details
        // form.
        lv.getAdapter().getView(0, null, lv).performClick();
        nextIntent(Dizhi_xiugai.class);
        // One intent is reused for both forms below, so the second starts with the same id and
        // flag as the first.
        Intent form = new Intent(Flow.app(), Shop_Resiter_name_Fuwu.class).putExtra("id", "9").putExtra("flag", "pu1");
        Shop_Resiter_name_Fuwu first = open(Shop_Resiter_name_Fuwu.class, form);
        click(first, R.id.tv_buttom);
        toastShows("内容不能为空");
        type(first, R.id.edit_name, "李四");
        type(first, R.id.edit_number, "44010619900101123X");
        type(first, R.id.edit_fuwu, "天河服务中心");
        click(first, R.id.tv_buttom);
        // The text fields are filled, but no region has been picked on this form.
        toastShows("请选择地址");
        details(first, true);

        Shop_Resiter_name_Fuwu second = open(Shop_Resiter_name_Fuwu.class, form);
        // The second form gets a region but no photos of its own, so the first form's uploads must
        // not satisfy it.
        details(second, false);
        click(second, R.id.tv_buttom);
        toastShows("请上传相关证件照");
    }
}
