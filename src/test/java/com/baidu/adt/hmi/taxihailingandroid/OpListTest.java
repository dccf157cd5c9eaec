/*
 * Checks the op contents list and the announcement that the app loads from a separate op host,
 * which FleetBackend starts as an HTTPS server on port 443 beside the normal back end. setUp logs
 * a rider in and grants permissions so the main screen can open, and tearDown stops the op host
 * before the back end. One test reads the list page directly. The other opens the main screen
 * twice: the list page opens only on the first start, while the announcement shows both times.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.TopViewManager;
import com.baidu.adt.hmi.taxihailingandroid.op.OpListActivity;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.FleetBackend;

/** The op contents and the announcement come from the op host over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class OpListTest {
    FleetBackend backend;
    HttpsServer opHost;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(1);
        opHost = FleetBackend.startOpHost(443);
        AppRun.login(backend, "13400000007");
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        opHost.stop(0);
        backend.stop();
    }

    @Test
    public void opListShowsTheOpContents() {
        OpListActivity page = AppRun.start(OpListActivity.class, null);
        AppRun.await(() -> page.listView.getChildCount() > 0);
        // Two items; the first row's text is the title and the body joined by a newline.
        assertEquals(2, page.listView.getChildCount());
        assertEquals("新站点开通\n博大公园站已开通，欢迎乘车体验", ((TextView) page.listView.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, page.statusView.getVisibility());
    }

    @Test
    public void mainScreenOpensTheOpListOnceADayAndShowsTheAnnouncement() throws Exception {
        // the framework's clock starts at a fixed day: set it to the host's, as the app's own calls see it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HailingMainActivity main = AppRun.start(HailingMainActivity.class, null);
        AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null && main.topViewManager.msgType == TopViewManager.MessageType.OpMsg);
        assertEquals(OpListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("大雨、冰雹等极端天气下自动驾驶暂停服务，请留意运营时间", main.topViewManager.tvTopContent.getText().toString());

        // A second start on the same day still shows the announcement but starts no page.
        HailingMainActivity again = AppRun.start(HailingMainActivity.class, null);
        AppRun.await(() -> again.topViewManager.msgType == TopViewManager.MessageType.OpMsg);
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
