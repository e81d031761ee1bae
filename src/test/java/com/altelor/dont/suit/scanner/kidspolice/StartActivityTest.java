package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Process server;

    @After
    public void stopServer() throws Exception {
        StubServer.stop(server);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String openedUri(Start_Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void tilesShowTheServerListAndOpenItsStoreLinks() throws Exception {
        server = StubServer.start(StubServer.DATA);
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Sky Photo Frames"));
        assertEquals("Magic Slate", text(activity, R.id.txt6));
        activity.findViewById(R.id.app01).performClick();
        assertEquals("market://details?id=com.example.promo1", openedUri(activity));
        activity.findViewById(R.id.app06).performClick();
        assertEquals("market://details?id=com.example.promo6", openedUri(activity));
    }

    @Test
    public void withTheServerDownTilesShowBundledAppsAndLinks() throws Exception {
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Bike Photo Frames"));
        assertEquals("Fake Call Police", text(activity, R.id.txt6));
        ImageView tile = (ImageView) activity.findViewById(R.id.app02);
        assertEquals(R.drawable.ic_double, shadowOf(tile.getDrawable()).getCreatedFromResId());
        tile.performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp02), openedUri(activity));

        // The exit dialog falls back to its own bundled titles, and its tiles to bundled links.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StubServer.waitFor(() -> ((TextView) dialog.findViewById(R.id.txt7)).getText().toString()
                .equals(activity.getString(R.string.str_app1)));
        assertEquals(activity.getString(R.string.str_app6), ((TextView) dialog.findViewById(R.id.txt12)).getText().toString());
        dialog.findViewById(R.id.app09).performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp09), openedUri(activity));
    }

    @Test
    public void startButtonOpensTheMainScreenAndAboutAdsTheAdPage() {
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.aboutads2).performClick();
        assertEquals("http://apps-studio.example/2017/05/about-ad.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheExitDialogFromBothResponsesAndItsButtons() throws Exception {
        server = StubServer.start(StubServer.DATA);
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Sky Photo Frames"));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The list now holds both six-entry responses: 6 to 8 are this response's first three,
        // 0 to 2 the start screen's.
        StubServer.waitFor(() -> ((TextView) dialog.findViewById(R.id.txt7)).getText().toString().equals("Sky Photo Frames"));
        assertEquals("Beard Booth", ((TextView) dialog.findViewById(R.id.txt9)).getText().toString());
        assertEquals("Sky Photo Frames", ((TextView) dialog.findViewById(R.id.txt10)).getText().toString());
        dialog.findViewById(R.id.app08).performClick();
        assertEquals("market://details?id=com.example.promo2", openedUri(activity));

        dialog.findViewById(R.id.exit_cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.exit_btn).performClick();
        assertFalse(second.isShowing());
        assertTrue(activity.isFinishing());
    }
}
