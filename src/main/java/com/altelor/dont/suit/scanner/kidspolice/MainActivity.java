/*
 * Hosts four pages in a ViewPager: fake call, fake SMS, apps and games, titled from TITLES. The
 * options menu holds one help item that opens Howto_use_activity. Back shows Full_Exit_popup
 * instead of closing the screen.
 */
package com.altelor.dont.suit.scanner.kidspolice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen: the fake call, fake SMS, apps and games parts as pages, a help menu item, and the
 * exit popup on back.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Page count and titles come from this array; a new page needs an entry here and a case in
     * getItem, otherwise it gets the games page.
     */
    private static final String[] TITLES = {"Fake Call", "Fake SMS", "Apps", "Games"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentCallSchedule();
                    case 1:
                        return new FragmentMsgSchedule();
                    case 2:
                        return new Fragment_app_market();
                    default:
                        return new Fragment_games_market();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("How to use");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu has one item, so any selection opens the help screen.
        startActivity(new Intent(this, Howto_use_activity.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        new Full_Exit_popup().showDialog(this);
    }
}
