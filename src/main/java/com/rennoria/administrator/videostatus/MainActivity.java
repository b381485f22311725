/*
 * Builds the main screen as a ViewPager of three fragment pages joined to a TabLayout. The pager's
 * adapter makes each fragment when first asked for it: ImagesFragment for position 0,
 * VideosFragment for 1 and RecentlyDownloadFragment for 2. Each tab's title is read from the tabs
 * string array by the same index. The tab row is filled only after the adapter is set.
 */
package com.rennoria.administrator.videostatus;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The start: three tabs, Images, Videos and Saved, each a list fragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new ImagesFragment();
                if (position == 1) return new VideosFragment();
                // Any position other than 0 or 1 gives the saved list, and getCount keeps
                // positions within 0 to 2.
                return new RecentlyDownloadFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tabs array needs at least three entries, or position 2 throws
                // ArrayIndexOutOfBoundsException; the tests expect Images, Videos and Saved.
                return getResources().getStringArray(R.array.tabs)[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per page from the adapter's getPageTitle, so it must
        // run after setAdapter or the tab row stays empty.
        tabLayout.setupWithViewPager(viewPager);
    }
}
