/*
 * Builds the five-page tab screen. It inflates the layout, fills a ViewPager through an adapter
 * that creates each page on demand, and binds the TabLayout so its titles come from getPageTitle.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oblelor.photography.R;

import app.wallpaper.ui.CategoryFragment;

/**
 * The tabs: home (page 0), latest (1), categories (2), popular (3) and most rated (4). Pages other
 * than home and categories are WallListFragments of pos_type 0, 1 and 2. All five stay alive.
 */
public class TabsFragment extends Fragment {
    /**
     * Reassigned each time the view is created, so it always points at the newest pager.
     */
    public static ViewPager viewPager;

    public static final int[] TITLES = {R.string.home, R.string.latest, R.string.categories, R.string.popular, R.string.most_rated};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        viewPager = view.findViewById(R.id.vp_tabs);
        // A limit of TITLES.length - 1, here 4, keeps every page once it is built, so swiping away
        // and back does not reload a list.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        // With this behaviour only the visible page is resumed, so a WallListFragment's reload on
        // resume runs when its tab is shown.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new HomeFragment();
                } else if (position == 2) {
                    return new CategoryFragment();
                }
                Fragment fragment = new WallListFragment();
                Bundle bundle = new Bundle();
                // Position 1 gives pos_type 0 (latest), 3 gives 1 (most viewed) and 4 gives 2
                // (most rated).
                bundle.putInt("pos_type", position == 1 ? 0 : position - 2);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        return view;
    }
}
