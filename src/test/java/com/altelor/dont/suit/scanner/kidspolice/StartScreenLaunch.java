/*
 * Launches Start_Activity against the stub server, waits for its captions and images, prints each
 * caption and renders the window's decor view into a PNG. Native graphics mode is what gives the
 * bitmap real drawn pixels. The finally block stops the server even when a wait or a file write
 * fails.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the README says (not part of the test run): the server stand-in, then
 * Start_Activity; prints the tile captions it shows and saves target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenLaunch {

    @Test
    public void launch() throws Exception {
        Process server = StubServer.start(StubServer.DATA);
        try {
            Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
            int[] captions = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6};
            // A non-empty sixth caption means the whole list has arrived and all six captions are
            // set.
            StubServer.waitFor(() -> ((TextView) activity.findViewById(R.id.txt6)).length() > 0);
            // Time for Picasso to fetch and show the tile images.
            long end = System.currentTimeMillis() + 2000;
            // Using waitFor as a timed loop keeps pumping the main looper while the image
            // callbacks land; the two seconds are well under waitFor's ten-second limit.
            StubServer.waitFor(() -> System.currentTimeMillis() > end);
            for (int id : captions) {
                System.out.println("tile: " + ((TextView) activity.findViewById(id)).getText());
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The result of mkdirs is ignored because the folder may already exist from an earlier
            // run.
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to target/screens/start.png");
        } finally {
            StubServer.stop(server);
        }
    }
}
