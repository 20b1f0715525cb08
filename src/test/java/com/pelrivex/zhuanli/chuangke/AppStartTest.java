/*
 * Walks a fresh start through the start-up screens with native graphics, so each screen can be
 * drawn to a picture: splash, the guide, the main screen, then a second launch. show prints an
 * activity's visible texts and the path Flow.screenshot returns for it. The guide's last page is
 * reached by jumping the ViewPager and then finding that page's fragment by its "id" argument. The
 * second launch relies on the version stored during the first run. Store.reset runs before each
 * test and Flow.apiOverTls after it.
 */
package com.pelrivex.zhuanli.chuangke;

import static com.pelrivex.zhuanli.chuangke.Flow.next;
import static com.pelrivex.zhuanli.chuangke.Flow.open;
import static com.pelrivex.zhuanli.chuangke.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.pelrivex.zhuanli.chuangke.logins.YinDao_Activity;
import com.pelrivex.zhuanli.chuangke.utils.ShareLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Store;

/**
 * The app's start as its users see it: splash, the guide on a version's first run, then the main screen.
 * Also the README's start command: it prints each screen's activity and texts and writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Before
    public void resetBackend() {
        Store.reset();
    }

    @After
    public void apiOverTls() {
        Flow.apiOverTls();
    }

    private static void show(Activity a, String name) throws Exception {
        // Prints the activity's class name and every visible text in its window, then the picture
        // path.
        System.out.println("== " + a.getClass().getSimpleName() + ": " + Flow.visibleTexts(a.getWindow().getDecorView()));
        System.out.println("   picture: " + Flow.screenshot(a, name));
    }

    @Test
    public void splashThenGuideThenMainScreen() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        // The splash stores a value under "jindao" once its picture has loaded; waiting for it
        // keeps the screenshot from catching an empty splash.
        waitFor("the splash picture", () -> !ShareLogin.getParam(splash, "jindao", "").equals(""));
        show(splash, "1-splash");

        YinDao_Activity guide = next(YinDao_Activity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        waitFor("the guide pages", () -> pager.getAdapter() != null);
        int pages = pager.getAdapter().getCount();
        // The guide needs more than one page for the jump to the last page to mean anything.
        assertTrue(pages > 1);
        show(guide, "2-guide");
        // Jumping without animation to pages - 1 makes the pager create the last page's fragment.
        pager.setCurrentItem(pages - 1, false);
        // Attaches the pending fragments now, so the search below finds the last page among them.
        guide.getSupportFragmentManager().executePendingTransactions();
        android.support.v4.app.Fragment page = null;
        for (android.support.v4.app.Fragment f : guide.getSupportFragmentManager().getFragments()) {
            // Pages carry their index in the "id" argument, so the last page is the one whose id
            // equals pages - 1.
            if (f.getArguments() != null && f.getArguments().getInt("id") == pages - 1) {
                page = f;
            }
        }
        // Clicking the last page's picture starts MainActivity and finishes the guide.
        page.getView().findViewById(R.id.item_image).performClick();
        MainActivity main = next(MainActivity.class);
        assertTrue(guide.isFinishing());
        show(main, "3-main");

        // the next start skips the guide: the version was seen
        SplashActivity again = open(SplashActivity.class);
        // The first run stored the version, so this start goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), Flow.nextIntent(MainActivity.class).getComponent().getClassName());
    }
}
