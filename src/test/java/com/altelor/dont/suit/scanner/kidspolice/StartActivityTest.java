package com.altelor.dont.suit.scanner.kidspolice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set only by tests that start the stub server; a test that stops it early sets it back to
     * null.
     */
    private Process server;

    @After
    public void stopServer() throws Exception {
        StubServer.stop(server);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each view is shown uncut: images are square, and texts show their whole text, broken into
     * lines only between words.
     */
    private static void assertShownWhole(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            Rect visible = new Rect();
            // getGlobalVisibleRect returns false when the view is wholly hidden; a visible rect as
            // wide and tall as the view means no parent or window edge clips it.
            assertTrue(view.getGlobalVisibleRect(visible));
            assertEquals(view.getWidth(), visible.width());
            assertEquals(view.getHeight(), visible.height());
            if (view instanceof ImageView) {
                assertEquals(view.getWidth(), view.getHeight());
            } else {
                TextView caption = (TextView) view;
                String text = caption.getText().toString();
                Layout layout = caption.getLayout();
                // The laid-out text must fit inside the view's height minus its padding, or the
                // last lines would be cut off; the text itself is the failure message.
                assertTrue(text, layout.getHeight() <= caption.getHeight() - caption.getTotalPaddingTop() - caption.getTotalPaddingBottom());
                // getLineEnd is exclusive, so the character before it ends that line. For example,
                // "Sky Photo Frames" wrapped as "Sky Photo " and "Frames" passes because the first
                // line ends in a space; the last line is skipped.
                for (int line = 0; line < layout.getLineCount() - 1; line++) {
                    assertEquals(text, ' ', text.charAt(layout.getLineEnd(line) - 1));
                }
            }
        }
    }

    private static void assertStartTilesShowWhole(Start_Activity activity) {
        // app01 to app06 are the tile images and must be square; txt1 to txt6 are their captions.
        assertShownWhole(activity.getWindow().getDecorView(), R.id.app01, R.id.app02, R.id.app03, R.id.app04,
                R.id.app05, R.id.app06, R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6);
    }

    private static void assertDialogShowsWhole(Dialog dialog) {
        // The dialog's exit and cancel buttons go through the text branch, so they must be
        // TextViews or the cast fails.
        assertShownWhole(dialog.getWindow().getDecorView(), R.id.app07, R.id.app08, R.id.app09, R.id.app10,
                R.id.app11, R.id.app12, R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10, R.id.txt11, R.id.txt12,
                R.id.exit_btn, R.id.exit_cancelbtn);
    }

    private static String openedUri(Start_Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Unlike the helpers in the other test classes, a missing intent fails here with a
        // NullPointerException instead of returning null.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void tilesShowTheServerListAndOpenItsStoreLinks() throws Exception {
        server = StubServer.start(StubServer.DATA);
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        // Waits until the server's list has replaced the first caption; the sixth is then expected
        // to be filled as well.
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Sky Photo Frames"));
        assertEquals("Magic Slate", text(activity, R.id.txt6));
        activity.findViewById(R.id.app01).performClick();
        assertEquals("market://details?id=com.example.promo1", openedUri(activity));
        activity.findViewById(R.id.app06).performClick();
        assertEquals("market://details?id=com.example.promo6", openedUri(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheServerDownTilesShowBundledAppsAndLinks() throws Exception {
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        // With no server the first caption settles on its bundled title.
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Bike Photo Frames"));
        assertEquals("Fake Call Police", text(activity, R.id.txt6));
        assertStartTilesShowWhole(activity);
        ImageView tile = (ImageView) activity.findViewById(R.id.app02);
        // Tile 2's bundled image is ic_double, and its click opens the bundled path with the store
        // scheme added.
        assertEquals(R.drawable.ic_double, shadowOf(tile.getDrawable()).getCreatedFromResId());
        tile.performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp02), openedUri(activity));

        // The exit dialog falls back to its own bundled titles, and its tiles to bundled links.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's own request also fails, so the test waits for its first caption to take its
        // bundled string.
        StubServer.waitFor(() -> ((TextView) dialog.findViewById(R.id.txt7)).getText().toString()
                .equals(activity.getString(R.string.str_app1)));
        assertEquals(activity.getString(R.string.str_app6), ((TextView) dialog.findViewById(R.id.txt12)).getText().toString());
        assertDialogShowsWhole(dialog);
        dialog.findViewById(R.id.app09).performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp09), openedUri(activity));
    }

    @Test
    public void aShortAdsListLeavesTheTilesOnTheirBundledLinks() throws Exception {
        File data = temp.newFolder("data");
        // A one-entry list is shorter than the six tiles, so the activity shows a toast, leaves
        // the first caption empty and keeps the bundled links.
        Files.write(new File(data, "index.json").toPath(), ("[{\"id\":\"1\",\"image_title\":\"Sky Photo Frames\","
                + "\"url\":\"details?id=com.example.promo1\",\"image_path\":\"http://localhost:8765/img/promo1.png\"}]").getBytes("UTF-8"));
        server = StubServer.start(data);
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        StubServer.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Ads List Not Founds", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.txt1));
        activity.findViewById(R.id.app01).performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp01), openedUri(activity));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second toast comes from the dialog's own request, which gets the same short list and
        // also keeps its bundled links.
        StubServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.app07).performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp07), openedUri(activity));
    }

    @Test
    public void startButtonOpensTheMainScreenAndAboutAdsTheAdPage() {
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The about-ads button opens a fixed web page, and start opens MainActivity.
        activity.findViewById(R.id.aboutads2).performClick();
        assertEquals("http://apps-studio.example/2017/05/about-ad.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backShowsTheExitDialogFromBothResponsesAndItsButtons() throws Exception {
        server = StubServer.start(StubServer.DATA);
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        StubServer.waitFor(() -> text(activity, R.id.txt1).equals("Sky Photo Frames"));
        assertStartTilesShowWhole(activity);

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The list now holds both six-entry responses: 6 to 8 are this response's first three,
        // 0 to 2 the start screen's.
        StubServer.waitFor(() -> ((TextView) dialog.findViewById(R.id.txt7)).getText().toString().equals("Sky Photo Frames"));
        assertEquals("Beard Booth", ((TextView) dialog.findViewById(R.id.txt9)).getText().toString());
        // txt10 shows entry 0, the start screen's first entry, so it repeats the first title
        // because both responses come from the same data file.
        assertEquals("Sky Photo Frames", ((TextView) dialog.findViewById(R.id.txt10)).getText().toString());
        assertDialogShowsWhole(dialog);
        dialog.findViewById(R.id.app08).performClick();
        assertEquals("market://details?id=com.example.promo2", openedUri(activity));

        dialog.findViewById(R.id.exit_cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A failing dialog request switches only the dialog's tiles to bundled links.
        StubServer.stop(server);
        // Cleared so that the @After stopServer skips a process that is already stopped.
        server = null;
        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        StubServer.waitFor(() -> ((TextView) second.findViewById(R.id.txt7)).getText().toString()
                .equals(activity.getString(R.string.str_app1)));
        second.findViewById(R.id.app07).performClick();
        assertEquals("market://" + activity.getString(R.string.strUriApp07), openedUri(activity));
        // The start screen's tiles keep the server links they got earlier; only the dialog fell
        // back.
        activity.findViewById(R.id.app01).performClick();
        assertEquals("market://details?id=com.example.promo1", openedUri(activity));
        // Unlike cancel, the exit button both closes the dialog and finishes the activity.
        second.findViewById(R.id.exit_btn).performClick();
        assertFalse(second.isShowing());
        assertTrue(activity.isFinishing());
    }
}
