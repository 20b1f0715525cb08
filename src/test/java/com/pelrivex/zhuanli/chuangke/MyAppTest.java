/*
 * Checks under Robolectric that the running Application is MyApp, that its startup sets
 * MyApp.context to that same instance and initializes Fresco, and that it fills the bitmapUtils,
 * requestQueue and imageLoader statics.
 */
package com.pelrivex.zhuanli.chuangke;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelrivex.zhuanli.chuangke.bases.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void applicationStartsItsImageLoaders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertSame(RuntimeEnvironment.getApplication(), MyApp.context);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(MyApp.bitmapUtils);
        assertNotNull(MyApp.requestQueue);
        assertNotNull(MyApp.imageLoader);
    }
}
