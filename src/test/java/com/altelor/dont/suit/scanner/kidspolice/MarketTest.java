/*
 * Tests the two store pages of MainActivity, pager positions 2 for apps and 3 for games, against
 * the stub ads server. They check the list and trending-recycler contents, the store or web link a
 * click opens, the offline notice and pull-to-refresh. openPage builds a fresh MainActivity,
 * stores it in main, selects the page and returns its fragment's view, so openedUri always reads
 * intents from the activity of the latest openPage call. The refresh test serves a copied data
 * folder in a TemporaryFolder so it can edit files, and stopServer stops any started server after
 * each test.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Process server;
    /**
     * The activity made by the latest openPage call; openedUri reads the intents it started.
     */
    private MainActivity main;

    @After
    public void stopServer() throws Exception {
        StubServer.stop(server);
    }

    /**
     * Each call builds a new activity and replaces main, so calling it twice, as the offline test
     * does, leaves openedUri reading only the second activity.
     */
    private View openPage(int position) {
        main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        shadowOf(main.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return page.getView();
    }

    private String openedUri() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * Simulates a tap by dispatching a down event and then an up event 50 ms later at the child's
     * centre. For example, a 100 by 40 child at left 100 and top 0 is tapped at (150, 20).
     * getChildAt counts laid-out children, so the index is a visible position, not an adapter
     * position.
     */
    private static void tap(RecyclerView recycler, int position) {
        View item = recycler.getChildAt(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void checkMarketPage(int position, int listId, String firstTitle, String listUrl, String trendingUrl) throws Exception {
        View page = openPage(position);
        ListView list = (ListView) page.findViewById(listId);
        RecyclerView trending = (RecyclerView) page.findViewById(R.id.app_market_recycle);
        // The list adapter is only present after the server answered, and the recycler must have
        // laid out exactly two trending items before the assertions run.
        StubServer.waitFor(() -> list.getAdapter() != null && trending.getChildCount() == 2);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(firstTitle, ((TextView) row.findViewById(R.id.app_title)).getText().toString());

        // Position 1 selects the second entry; row 0's view is passed, so the expected link shows
        // the click goes by position rather than by the view.
        list.performItemClick(row, 1, 1);
        assertEquals(listUrl, openedUri());
        tap(trending, 1);
        assertEquals(trendingUrl, openedUri());
    }

    @Test
    public void appsPageShowsTrendingAndNewAppsThatOpenTheStore() throws Exception {
        server = StubServer.start(StubServer.DATA);
        checkMarketPage(2, R.id.appmarket_listview_product, "Voice Recorder",
                "market://details?id=com.example.app2", "market://details?id=com.example.trendapp2");
    }

    @Test
    public void gamesPageShowsTrendingAndNewGamesThatOpenTheStore() throws Exception {
        server = StubServer.start(StubServer.DATA);
        checkMarketPage(3, R.id.gamemarket_listview_product, "Bubble Pop",
                "market://details?id=com.example.game2", "market://details?id=com.example.trendgame2");
    }

    @Test
    public void withoutAStoreAppAnAppOpensOnTheStoresWebPage() throws Exception {
        server = StubServer.start(StubServer.DATA);
        // With checkActivities on, starting an intent that no activity resolves fails. Only a
        // browser handling https VIEW intents is registered, so the store-scheme intent has no
        // handler and the page has to fall back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        ListView list = (ListView) openPage(2).findViewById(R.id.appmarket_listview_product);
        StubServer.waitFor(() -> list.getAdapter() != null);
        // A null view is enough because the click handler is expected to read only the position.
        list.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app2", openedUri());
    }

    @Test
    public void withoutANetworkBothPagesShowTheOfflineNotice() {
        // Network info is cleared through a throwaway activity; the test relies on this reaching
        // the activities that openPage creates afterwards.
        shadowOf((ConnectivityManager) Robolectric.setupActivity(MainActivity.class)
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Heading ids per page: row 0 for the apps page, row 1 for the games page, both expected
        // hidden offline.
        int[][] headings = {{R.id.recommad, R.id.may_like}, {R.id.recommad1, R.id.may_like1}};
        for (int i = 0; i < 2; i++) {
            View page = openPage(2 + i);
            assertEquals(View.VISIBLE, page.findViewById(R.id.nointernet_text).getVisibility());
            assertEquals(View.GONE, page.findViewById(headings[i][0]).getVisibility());
            assertEquals(View.GONE, page.findViewById(headings[i][1]).getVisibility());
        }
    }

    @Test
    public void pullToRefreshReloadsTheChangedAppList() throws Exception {
        // The served files are copied so one of them can be replaced without touching the shared
        // DATA folder.
        File data = temp.newFolder("data");
        for (File file : StubServer.DATA.listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = StubServer.start(data);
        View page = openPage(2);
        ListView list = (ListView) page.findViewById(R.id.appmarket_listview_product);
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The new list is written to a separate file and then moved over getallnewapps.json,
        // replacing the three-entry list with a single entry.
        File changed = temp.newFile("changed.json");
        Files.write(changed.toPath(), ("[{\"id\":\"9\",\"image_title\":\"Night Camera\",\"url\":\"details?id=com.example.night\","
                + "\"image_path\":\"http://localhost:8765/img/app1.png\",\"rate_image\":\"http://localhost:8765/img/rate.png\",\"tagline\":\"See in the dark\"}]").getBytes("UTF-8"));
        Files.move(changed.toPath(), new File(data, "getallnewapps.json").toPath(), StandardCopyOption.REPLACE_EXISTING);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page;
        // The refresh listener sits in a private field, so it is read by reflection and onRefresh
        // is called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, so the assertion below shows that the page's onRefresh
        // turns the spinner off itself.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse(swipe.isRefreshing());
        // A count of one means the refresh fetched the replaced file rather than keeping the old
        // three entries.
        StubServer.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.night", openedUri());
    }
}
