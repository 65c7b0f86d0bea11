/*
 * Starts NPToolListService with appid, uid and apikey extras, and with server and role in the
 * first test. It then finds the floating toolbar among the views Robolectric's window manager
 * holds. The service adds its root view there, so tests take windows.getViews().get(0) and look up
 * children by id. View 102 holds the NPToolImageButton entries and view 106 is the one whose tap
 * shows that list. tearDown needs each test to have assigned service.
 */
package com.aldatia.niceplaytoollist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import replacement.ServerRule;

/** The floating toolbar, started with the extras its onStartCommand reads. */
@RunWith(RobolectricTestRunner.class)
public class NPToolListServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ServiceController<NPToolListService> service;

    /** the toolbar keeps its widget data in static fields until it is destroyed */
    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void toolbarShowsOneButtonPerWidgetEntryAndATapOpensItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NPToolListService.class)
                .putExtra("appid", "10001").putExtra("uid", "100000001").putExtra("apikey", "app-key-10001")
                .putExtra("serverid", "s1").putExtra("roleid", "r1");
        // create then startCommand with flags 0 and start id 1 delivers the extras to
        // onStartCommand.
        service = Robolectric.buildService(NPToolListService.class, intent).create().startCommand(0, 1);
        ServerRule.waitForHttp();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View root = windows.getViews().get(0);
        // Only NPToolImageButton children are counted; any other child of 102 is skipped when
        // collecting names.
        ViewGroup listMenu = root.findViewById(102);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listMenu.getChildCount(); i++) {
            if (listMenu.getChildAt(i) instanceof NPToolImageButton) {
                names.add(((NPToolImageButton) listMenu.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(List.of("Shop", "Forum", "News"), names);

        View menu = root.findViewById(106);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A down and an up at the same time and point, with no move between, make a tap that shows
        // the list.
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, listMenu.getVisibility());

        // getChildAt counts every child of 102, not only buttons; here index 2 is the entry that
        // opens the forum link.
        listMenu.getChildAt(2).performClick();
        Intent action = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, action.getAction());
        assertEquals("https://forum.example/", action.getDataString());
        // Running the main looper's posted work is what hides the list after the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, listMenu.getVisibility());
    }

    @Test
    public void menuButtonShowsWhenItsIconCannotBeLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NPToolListService.class)
                .putExtra("appid", "10001").putExtra("uid", "100000001").putExtra("apikey", "app-key-10001");
        service = Robolectric.buildService(NPToolListService.class, intent).create().startCommand(0, 1);
        ServerRule.waitForAnswersPosted(); // the widget data has come, and waits on the main looper
        rule.server.stop(); // the network goes before the icons are fetched
        ServerRule.waitForHttp();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The menu view is visible even though fetching its icon failed.
        assertEquals(View.VISIBLE, windows.getViews().get(0).findViewById(106).getVisibility());
    }
}
