/*
 * Reads a shipping method as JSON from the intent and builds one tab per weekday, starting from
 * today, each holding a TimesFragment. Each tab receives the same JSON with its times list cut
 * down to that day. Days with no times get no tab, so the pager can hold fewer than seven pages.
 * Time selections from TimeSpanListAdapter reach onSelect, which passes the chosen day to every
 * listener added through setFragmentRefreshListener.
 */
package com.obvitor.storeapp.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.TimeSpanListAdapter;
import com.obvitor.storeapp.fragments.TimesFragment;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TabBarActivity extends AppCompatActivity implements TimeSpanListAdapter.TimeSpanInterface {

    ShippingMethodModel shippingMethodModel;
    String shippingModelString;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Listeners are only added, never removed, and each one is told about every selection.
     */
    ArrayList<FragmentRefreshListener> fragmentRefreshListener = new ArrayList<>();
    /**
     * The adapter is created when the activity object is constructed and gets its pages from
     * addFragment calls during setupViewPager.
     */
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_tab_bar);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {


            // The shipping method JSON is kept as a string and parsed again by getTimesOFDayOfWeek
            // for each day.
            shippingModelString = bundle.getString("shippingMethodModel");

        }


        viewPager = (ViewPager) findViewById(R.id.view_pager);

        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1 through Saturday as 7, and setupViewPager turns this into
        // its own day index.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        setupViewPager(viewPager, dayOfWeek);


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        Snippets.setFontForActivity(findViewById(R.id.main_content));
    }

    /**
     * For Tuesday (3), i runs 3 to 9 and day becomes 3, 4, 5, 6, 0, 1, 2, so the tabs start at
     * today and cover one week. Today and tomorrow get their own titles instead of weekday names.
     */
    private void setupViewPager(ViewPager viewPager, int dayOfWeek) {

        // day index 0 is Saturday, so Calendar's Saturday (7) wraps to 0
        for (int i = dayOfWeek; i < dayOfWeek + 7; i++) {
            int day = i % 7;
            // The first pass of the loop always matches this branch, and the second pass matches
            // the next branch, unless those days have no times.
            if (dayOfWeek % 7 == day) {

                addFragment(day, "امروز");
            } else if ((dayOfWeek + 1) % 7 == day) {
                addFragment(day, "فردا");
            } else {

                switch (day) {
                    case 0:
                        addFragment(day, "شنبه");
                        break;
                    case 1:
                        addFragment(day, "یکشنبه");
                        break;
                    case 2:
                        addFragment(day, "دوشنبه");
                        break;
                    case 3:
                        addFragment(day, "سه شنبه");
                        break;
                    case 4:
                        addFragment(day, "چهارشنبه");
                        break;
                    case 5:
                        addFragment(day, "پنج شنبه");
                        break;
                    case 6:
                        addFragment(day, "جمعه");
                        break;
                }

            }

        }


        // The adapter is only attached after all pages are added, because its page count comes
        // from its fragment list.
        viewPager.setAdapter(adapter);
    }

    /**
     * Only the day argument is passed on; the selected item is only used for logging.
     */
    @Override
    public void onSelect(TimeSpanModel item, int day) {
        Log.v("selectedTime", "" + item.getDay());


        if (getFragmentRefreshListener().size() > 0) {
            for (int i = 0; i < getFragmentRefreshListener().size(); i++) {
                getFragmentRefreshListener().get(i).onRefresh(day);
            }
        }
    }

    @Override
    public void onUnselect() {

    }

    /**
     * Builds a copy of the shipping method whose times list keeps only entries for the given day.
     * For times on days 0, 3, 3 and 5, day 3 keeps two entries. The other fields come back
     * unchanged.
     */
    private String getTimesOFDayOfWeek(int day) {
        Gson gson = new Gson();
        ShippingMethodModel shippingMethodModel = gson.fromJson(shippingModelString, ShippingMethodModel.class);
        ArrayList<TimeSpanModel> tempList = new ArrayList<>();
        for (int j = 0; j < shippingMethodModel.getTimes().size(); j++) {
            if (shippingMethodModel.getTimes().get(j).getDay() == day) {
                tempList.add(shippingMethodModel.getTimes().get(j));
            }
        }
        shippingMethodModel.setTimes(tempList);
        return gson.toJson(shippingMethodModel);
    }

    /**
     * A tab is added only when the filtered list is not empty, and its fragment gets the filtered
     * JSON as the "shippingMethodModel" argument.
     */
    private void addFragment(int day, String title) {

        Gson gson = new Gson();
        ShippingMethodModel shippingMethodModel = gson.fromJson(getTimesOFDayOfWeek(day), ShippingMethodModel.class);
        if (shippingMethodModel.getTimes().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("shippingMethodModel", getTimesOFDayOfWeek(day));
            TimesFragment timesFragment = new TimesFragment();
            timesFragment.setArguments(bundle);
            adapter.addFragment(timesFragment, title);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so position i has the fragment and title
     * added i-th.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {

            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }


    }

    public ArrayList<FragmentRefreshListener> getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    /**
     * This adds to the list and does not replace the listeners already there.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener listener) {
        this.fragmentRefreshListener.add(listener);
    }

    public interface FragmentRefreshListener {
        void onRefresh(int day);


    }
}
