/*
 * Shows the help screens as a ListView of six drawable images, one row per image, rendered through
 * Adapter_howTouse.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

public class Howto_use_activity extends AppCompatActivity {
    ListView howtouse_list;
    /**
     * Drawable resource IDs in display order, where the order of the add calls is the order of the
     * rows.
     */
    ArrayList<Integer> help_screen_list;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_use_activity);
        // This must run before the adapter is built below, because the adapter receives
        // help_screen_list as filled here.
        createhelpscreenlist();
        howtouse_list = (ListView) findViewById(R.id.helpListview);
        // The adapter receives the application context rather than this activity.
        Adapter_howTouse adapter = new Adapter_howTouse(getApplicationContext(), help_screen_list);
        howtouse_list.setAdapter(adapter);
    }

    private void createhelpscreenlist() {
        help_screen_list = new ArrayList<Integer>();
        help_screen_list.add(R.drawable.help_screen1);
        help_screen_list.add(R.drawable.help_screen2);
        help_screen_list.add(R.drawable.help_screen3);
        help_screen_list.add(R.drawable.help_screen4);
        help_screen_list.add(R.drawable.help_screen5);
        help_screen_list.add(R.drawable.help_screen6);
    }
}
