package com.altelor.dont.suit.scanner.kidspolice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows the help screens as a list.
 */
public class Howto_use_activity extends AppCompatActivity {
    ListView howtouse_list;
    ArrayList<Integer> sticker_title_list;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howto_use_activity);
        // This must run before the adapter is built below, because the adapter receives
        // sticker_title_list as filled here.
        createstickerlist();
        howtouse_list = (ListView) findViewById(R.id.helpListview);
        Adapter_howTouse adpat = new Adapter_howTouse(getApplicationContext(), sticker_title_list);
        howtouse_list.setAdapter(adpat);
    }

    /**
     * The list holds drawable resource IDs, one per help screen, in display order.
     */
    private void createstickerlist() {
        sticker_title_list = new ArrayList<Integer>();
        sticker_title_list.add(R.drawable.help_screen1);
        sticker_title_list.add(R.drawable.help_screen2);
        sticker_title_list.add(R.drawable.help_screen3);
        sticker_title_list.add(R.drawable.help_screen4);
        sticker_title_list.add(R.drawable.help_screen5);
        sticker_title_list.add(R.drawable.help_screen6);
    }
}
