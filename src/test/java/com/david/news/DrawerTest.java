/*
 * Checks the navigation drawer and the screens around it on a started MainActivity: each drawer
 * item starts its screen or its store, mail or share intent, the feedback dialog appears on the
 * eighth drawer opening and not again on the next, the About screen shows the name and version,
 * the first-run tutorials lead from the drawer to the search button, and analytics events reach
 * the log. Robolectric draws no frames, so settle pumps the drawer's slide and tap builds touches
 * on the tutorial overlay by hand.
 */
package com.david.news;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.david.news.ui.my_links.MyLinksActivity;
import com.david.news.ui.my_links.SaveLinkActivity;
import com.david.news.ui.rss_feed.MainActivity;
import com.david.news.ui.settings.AboutActivity;
import com.david.news.ui.settings.RssPrefsActivity;
import com.david.news.ui.settings.SettingPrefsActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    /**
     * The store intent that rateUs tries first; these tests expect it rather than the browser
     * fallback.
     */
    private static final String STORE = "market://details?id=com.david.news";

    /**
     * Opens the drawer without animation, fires the menu item as a tap would, lets the closing
     * slide finish and checks that the drawer ended up closed. getNextStartedActivity removes the
     * intent it returns, so successive calls each see the intent their own item started.
     */
    private static Intent select(MainActivity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static Intent chosen(Intent chooser) {
        // The mail and share actions wrap their intent in a chooser; the wrapped intent is read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndActions() throws Exception {
        MainActivity activity = startMain();
        assertEquals(RssPrefsActivity.class.getName(), className(select(activity, R.id.nav_rss)));
        assertEquals(SettingPrefsActivity.class.getName(), className(select(activity, R.id.nav_settings)));
        assertEquals(MyLinksActivity.class.getName(), className(select(activity, R.id.nav_my_links)));
        assertEquals(AboutActivity.class.getName(), className(select(activity, R.id.nav_about)));
        Intent mail = chosen(select(activity, R.id.contact_us));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.contact_mail), mail.getDataString());
        Intent share = chosen(select(activity, R.id.nav_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the store link, so it has to contain the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.david.news"));
        assertEquals(STORE, select(activity, R.id.nav_rate).getDataString());
    }

    @Test
    public void eighthDrawerOpeningShowsTheFeedbackDialogOnce() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Each round opens and closes the drawer and runs the posted tasks; no dialog may exist
        // before the eighth opening has been counted.
        for (int opening = 1; opening <= 8; opening++) {
            assertNull(ShadowDialog.getLatestDialog());
            drawer.openDrawer(GravityCompat.START, false);
            drawer.closeDrawer(GravityCompat.START, false);
            idle();
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both buttons are checked on the same dialog: rate starts the store intent, and mail
        // starts a chooser around a SENDTO intent.
        dialog.findViewById(R.id.bt_dialog_rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.bt_dialog_mail).performClick();
        assertEquals(Intent.ACTION_SENDTO, chosen(shadowOf(activity).getNextStartedActivity()).getAction());

        dialog.dismiss();
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // A further opening after the dismissal must not create a new dialog, so the latest dialog
        // is still the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The app name is read from the first child of the version label's parent; the version
        // text is the prefix AboutActivity adds, followed by the test build's version name.
        assertEquals("מבזקונים", ((android.widget.TextView) ((ViewGroup) activity.findViewById(R.id.version).getParent()).getChildAt(0)).getText().toString());
        assertEquals("גרסה 1.0", text(screen, R.id.version));
    }

    @Test
    public void welcomeTutorialOpensTheDrawerAndPageChangesLeadToTheSearchTutorial() throws Exception {
        MainActivity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TapTargetView welcome = tutorials(activity).get(0);
        assertTrue(shows(welcome, activity.getString(R.string.tutorial_welcome_title)));
        // Tapping the navigation button dismisses the welcome overlay; the drawer then opens only
        // after a delay: it is not yet visible at 400 ms and is open once 600 ms have passed and
        // the slide has run.
        tap(welcome, navigationButton(toolbar));
        assertTrue(tutorials(activity).isEmpty());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        idleFor(400);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        idleFor(200);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Pages 1 to 3 bring no tutorial; the search tutorial appears only when page 4 is reached,
        // and after it is tapped, going back to page 0 shows none.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            idle();
            assertTrue(tutorials(activity).isEmpty());
        }
        pager.setCurrentItem(4);
        idle();
        assertTrue(shows(tutorials(activity).get(0), activity.getString(R.string.tutorial_search_title)));
        tap(tutorials(activity).get(0), toolbar.findViewById(R.id.action_search));
        pager.setCurrentItem(0);
        idle();
        assertTrue(tutorials(activity).isEmpty());
    }

    @Test
    public void eventsGoThroughAnalyticsToTheLog() throws Exception {
        MainActivity activity = startMain();
        View row = list(activity.getFeedPage(0)).findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        row.findViewById(R.id.share).performClick();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://a");
        // SaveLinkActivity is started as a share target with a plain-text link, and its OK button
        // saves the link, which logs the save event.
        Robolectric.buildActivity(SaveLinkActivity.class, send).setup().get().findViewById(R.id.bt_ok).performClick();

        List<String> logged = new ArrayList<>();
        // Each expected message is the event name followed by its attributes in braces, as logged
        // under the analytics tag; the tutorial event is expected even though this test taps no
        // tutorial.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("Tutorial {Type=FirstTutorial}"));
        assertTrue(logged.contains("ContentView {contentName=feed Item Clicked, contentType=item clicked, category=rss_flash_, channel=וואלה}"));
        assertTrue(logged.contains("Share {category=rss_flash_, channel=וואלה}"));
        assertTrue(logged.contains("My Links {Type=Save}"));
    }

    /**
     * Runs the drawer's slide to its end: Robolectric draws no frames, and the drawer moves as it
     * is drawn.
     */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms give about 1.6 s of clock time; computeScroll moves the drawer one
        // step each time, as a drawn frame would.
        for (int frame = 0; frame < 100; frame++) {
            idleFor(16);
            drawer.computeScroll();
        }
    }

    private static List<TapTargetView> tutorials(MainActivity activity) {
        List<TapTargetView> found = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Tutorial overlays are searched for only among the direct children of the decor view.
            if (decor.getChildAt(i) instanceof TapTargetView) {
                found.add((TapTargetView) decor.getChildAt(i));
            }
        }
        return found;
    }

    private static boolean shows(TapTargetView tutorial, String title) {
        // The overlay's first child is read as its title text.
        return ((android.widget.TextView) tutorial.getChildAt(0)).getText().toString().equals(title);
    }

    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton in the toolbar is taken as the navigation button; the result
            // is null if there is none, which tap rejects.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A tap on the overlay at the center of the target view.
     */
    private static void tap(TapTargetView tutorial, View target) {
        assertNotNull(target);
        int[] at = new int[2];
        int[] overlay = new int[2];
        target.getLocationInWindow(at);
        tutorial.getLocationInWindow(overlay);
        // The target's window position is made relative to the overlay and moved to its centre: a
        // 112 by 112 target at (0, 100) on an overlay at (0, 0) gives (56, 156). Down and up share
        // one timestamp.
        float x = at[0] - overlay[0] + target.getWidth() / 2f;
        float y = at[1] - overlay[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        tutorial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tutorial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
