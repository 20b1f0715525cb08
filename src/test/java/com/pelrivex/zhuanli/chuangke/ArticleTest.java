/*
 * Checks the pages the app shows as HTML in WebActivity, and the help centre list. showsArticle
 * waits for the title and then reads the HTML last passed to loadDataWithBaseURL, so it covers
 * content loaded as data rather than by URL. The help list tests count rows while Flow.pull drags
 * the PullToRefreshScrollView at either end. Store.db() is locked to hold a reply back while the
 * list's state is checked.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.AccountTest.signIn;
import static com.pelrivex.zhuanli.chuangke.Flow.pull;
import static com.pelrivex.zhuanli.chuangke.Flow.click;
import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.text;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelrivex.zhuanli.chuangke.logins.ResgiterActivity;
import com.pelrivex.zhuanli.chuangke.min.Min_HelpCenter;
import com.pelrivex.zhuanli.chuangke.min.Min_Set;
import com.pelrivex.zhuanli.chuangke.views.MyListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.Store;

/** The agreement and about pages, the help centre list with paging, and a help article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Before
    public void resetBackend() {
        Store.reset();
    }

    private static void showsArticle(WebActivity web, String title, String body) {
        // The title changes only once the article has arrived, so the HTML is read after that.
        waitFor("the article " + title, () -> text(web, R.id.title).equals(title));
        String html = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        // The HTML is the assertion message, so a failure shows the page that was loaded.
        assertTrue(html, html.contains(body));
    }

    @Test
    public void agreementAndAboutPages() {
        ResgiterActivity reg = open(ResgiterActivity.class);
        click(reg, R.id.xieyi);
        // The agreement page opens from registration without a session; the about page needs
        // signIn first, because it is reached through settings.
        showsArticle(next(WebActivity.class), "注册协议", "欢迎注册");
        signIn("1");
        click(open(Min_Set.class), R.id.set_about);
        showsArticle(next(WebActivity.class), "关于我们", "平台");
    }

    @Test
    public void helpCentrePagesThenOpensAnArticle() throws Exception {
        signIn("1");
        click(open(Min_Set.class), R.id.set_help);
        Min_HelpCenter help = next(Min_HelpCenter.class);
        MyListview list = (MyListview) help.findViewById(R.id.my_listview);
        PullToRefreshScrollView sc = (PullToRefreshScrollView) help.findViewById(R.id.sc);
        // The first page holds 10 rows, and the scroll view can be pulled both ways while more
        // pages may follow.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, sc.getMode());
        // Pulling from the end loads the 2 remaining rows, 12 in all. After that only
        // PULL_FROM_START is left, meaning no further page is offered.
        pull(sc, true);
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, sc.getMode());
        // Pulling from the start reloads from page 1, so the list drops back to 10 rows.
        pull(sc, false);
        waitFor("the list from the start", () -> list.getAdapter().getCount() == 10);

        // Builds the view for the second row and clicks it, which opens that row's article.
        list.getAdapter().getView(1, null, list).performClick();
        showsArticle(next(WebActivity.class), "忘记密码怎么办", "短信验证码");
    }

    @Test
    public void helpCentreReloadDropsTheOldRowsFirst() throws Exception {
        signIn("1");
        Min_HelpCenter help = open(Min_HelpCenter.class);
        MyListview list = (MyListview) help.findViewById(R.id.my_listview);
        waitFor("the first page", () -> list.getChildCount() == 10);
        synchronized (Store.db()) { // the reply waits: meanwhile no row is left whose article is gone
            // Within the lock the list must reach zero rows, which shows the old rows are removed
            // as soon as the reload starts, before its reply is handled.
            pull((PullToRefreshScrollView) help.findViewById(R.id.sc), false);
            waitFor("the old rows gone", () -> list.getChildCount() == 0);
        }
        // Once the lock is released, the reply arrives and the first page is shown again.
        waitFor("the first page again", () -> list.getChildCount() == 10);
    }
}
