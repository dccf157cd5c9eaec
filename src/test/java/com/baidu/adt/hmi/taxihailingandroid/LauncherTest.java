/*
 * Robolectric tests of the app's entry: the manifest's launcher activity routing to the guide,
 * then to phone login, then to the main screen once logged in; the guide's three pages; and the
 * permission screen. Each test gets a fresh FleetBackend through AppRun.backend, which also
 * empties the stored preferences, so every test starts with the guide unseen and no login.
 */
package com.baidu.adt.hmi.taxihailingandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain.HailingMainActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.GrantPermissionActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.GuideActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login.LoginPhoneActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.FleetBackend;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    FleetBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend(3);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherRoutesByGuideAndLogin() throws Exception {
        // First launch, guide unseen: the launcher opens the guide.
        Activity first = AppRun.follow(AppRun.start(AppRun.launcher(), null));
        assertTrue(first instanceof GuideActivity);

        // Starting the guide stored key_guide_shown, so the second launch skips it and opens phone
        // login with directEnter set.
        Activity second = AppRun.follow(AppRun.start(AppRun.launcher(), null));
        assertEquals(LoginPhoneActivity.class, second.getClass());
        assertTrue(((LoginPhoneActivity) second).directEnter);

        AppRun.login(backend, "13800000001");
        // reset drops the in-memory login and listeners as a new process would, so the third route
        // is decided from what login saved.
        AppRun.reset();
        Activity third = AppRun.follow(AppRun.start(AppRun.launcher(), null));
        assertTrue(third instanceof HailingMainActivity);
    }

    @Test
    public void launcherFinishesWhenBroughtBack() throws Exception {
        MainActivity launcher = AppRun.start(MainActivity.class, null);
        // A launcher that receives a new intent finishes itself.
        launcher.onNewIntent(new android.content.Intent());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void guideShowsThreePagesAndJumpsToLogin() throws Exception {
        GuideActivity guide = AppRun.start(GuideActivity.class, null);
        assertEquals(1, SPUtils.getInstance().getInt("key_guide_shown"));
        assertEquals(3, guide.adapter.getItemCount());
        // Jumps to the last page without animation; ViewPager2's first child is its RecyclerView,
        // laid out here so the holder for page 2 exists.
        guide.viewPager.setCurrentItem(2, false);
        AppRun.idle();
        RecyclerView pages = (RecyclerView) guide.viewPager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        GuideActivity.PagerViewHolder last = (GuideActivity.PagerViewHolder) pages.findViewHolderForAdapterPosition(2);
        // Only the last page shows the button and hides the indicator.
        assertEquals(View.VISIBLE, last.btn.getVisibility());
        assertEquals(View.GONE, last.llInd.getVisibility());
        last.btn.performClick();
        assertEquals(LoginPhoneActivity.class.getName(),
                shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionScreenShowsGrantedAndRequestsTheRest() {
        // Storage is granted beforehand, so its granted mark shows while location's stays hidden,
        // and two permissions remain in the list.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GrantPermissionActivity activity = AppRun.start(GrantPermissionActivity.class, null);
        // Opening the screen records it as seen.
        assertEquals(1, SPUtils.getInstance().getInt("key_per_grant"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storage_permission_granted).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.position_permission_granted).getVisibility());
        assertEquals(2, activity.permissionsList.size());
    }
}
