/*
 * Robolectric tests drive MainActivity through its pager, options menu and back-press popups,
 * checking which screens they start and which store links they open. Tests that need the stub ads
 * server start it into the server field, and stopServer stops it after every test; tests that
 * never start it leave the field null, which StubServer.stop ignores. openedUri pops one started
 * intent per click, so each click is checked against exactly one intent, and null means nothing
 * was started. Waits on server answers go through StubServer.waitFor, which pumps the main looper
 * until a condition holds.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set only by tests that start the stub server; it stays null otherwise.
     */
    private Process server;

    @After
    public void stopServer() throws Exception {
        StubServer.stop(server);
    }

    /**
     * Takes the next intent queued on the activity's shadow, so a second call after a single click
     * returns null; it yields the intent's data URI string, or null when no activity was started.
     */
    private static String openedUri(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void mainScreenShowsTheFourParts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(4, adapter.getCount());
        String[] titles = {"Fake Call", "Fake SMS", "Apps", "Games"};
        // Each page's fragment is found by a tag built from "android:switcher:", the pager id and
        // the position, so these lookups depend on the adapter tagging its fragments that way.
        Class<?>[] parts = {FragmentCallSchedule.class, FragmentMsgSchedule.class, Fragment_app_market.class, Fragment_games_market.class};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Idling the main looper lets the pager commit the fragment transaction for the newly
            // selected page before the tag lookup.
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(titles[i], adapter.getPageTitle(i));
            assertEquals(parts[i], activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getClass());
        }
    }

    @Test
    public void howToUseMenuOpensTheSixHelpPictures() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // RoboMenu lets the options menu be filled without a real action bar; item 0 is expected
        // to be the help entry.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("How to use", item.getTitle());
        activity.onOptionsItemSelected(item);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Howto_use_activity.class.getName(), started.getComponent().getClassName());

        // The help screen is built from the very intent the menu started, so anything that intent
        // carries reaches the help activity.
        Howto_use_activity help = Robolectric.buildActivity(Howto_use_activity.class, started).setup().get();
        ListView list = (ListView) help.findViewById(R.id.helpListview);
        assertEquals(6, list.getAdapter().getCount());
        // Position 5 is the last of the six rows, so its image must be the sixth help picture.
        ImageView last = (ImageView) list.getAdapter().getView(5, null, list);
        assertEquals(R.drawable.help_screen6, shadowOf(last.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backShowsTheExitPopupWithTheServerLinks() throws Exception {
        server = StubServer.start(StubServer.DATA);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Before the answer the icons open the bundled link, so click until the server's shows.
        StubServer.waitFor(() -> {
            popup.findViewById(R.id.icon1).performClick();
            // Every failed try still pops the intent its click started, so the queue is empty once
            // the server's link appears.
            return "market://details?id=com.example.exit1".equals(openedUri(activity));
        });
        // Once icon1 shows the server's link, icon6 is expected to show its own without further
        // waiting.
        popup.findViewById(R.id.icon6).performClick();
        assertEquals("market://details?id=com.example.exit6", openedUri(activity));

        // Cancel only hides the popup and leaves the activity running; a second back press
        // followed by OK is what finishes it.
        popup.findViewById(R.id.textView_cancel).performClick();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheServerDownTheExitPopupShowsTheLogoAndTheBundledLink() throws Exception {
        // No server is started, so the popup's request fails and it falls back to bundled content.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView icon = (ImageView) popup.findViewById(R.id.icon4);
        // The icon's drawable is set asynchronously, so the test waits until one is present before
        // checking its resource.
        StubServer.waitFor(() -> icon.getDrawable() != null);
        assertEquals(R.drawable.rp_logo, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp01), openedUri(activity));
    }

    @Test
    public void hurryUpDialogShowsItsTextAndOpensItsLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        new HuryUpDialog().showDialog(activity, "Hurry up!", "A new version is out", "details?id=com.example.new");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hurry up!", ((TextView) dialog.findViewById(R.id.text01)).getText().toString());
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.text02)).getText().toString());
        dialog.findViewById(R.id.button02).performClick();
        assertEquals("market://details?id=com.example.new", openedUri(activity));
        assertFalse(dialog.isShowing());

        new HuryUpDialog().showDialog(activity, "Hurry up!", "again", "details?id=com.example.new");
        Dialog second = ShadowDialog.getLatestDialog();
        // button01 only dismisses the dialog, so no intent is queued and openedUri returns null.
        second.findViewById(R.id.button01).performClick();
        assertFalse(second.isShowing());
        assertEquals(null, openedUri(activity));
    }
}
