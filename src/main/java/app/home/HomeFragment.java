/*
 * Builds the home screen: horizontal rows of recent, latest and popular wallpapers plus a category
 * row. Rows are loaded by HomeLoadTask when the network is up, or from DatabaseHelper when it is
 * not, and are bound in setupAdapters. A floating button cycles the stored wall type through
 * Portrait, Landscape and Square, skipping types that AdConfig disables, then reloads the rows.
 * Taps go to AdHelper.openWallpaper with a row key such as "recent" or "cat", the same keys the
 * WallClickListener given to AdHelper switches on. Loading, adapters, icon and showcase all read
 * the stored wall type, so onCreateView settles it before the first loadWalls.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;
import com.oblelor.wallapp.SearchWallActivity;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import app.listener.WallClickListener;
import app.listener.ItemClickListener;
import app.wallpaper.callback.HomeCallback;
import app.db.AdConfig;
import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.db.ItemTouchDetector;
import app.db.PrefsHelper;
import app.wall.ads.CategoryAdapter;
import app.wall.ads.ImageWallAdapter;
import app.wallpaper.task.HomeLoadTask;
import app.wallpaper.item.Category;
import app.wallpaper.item.Pose;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    /**
     * Holds the chosen wall type; the code here compares it against "Portrait", "Landscape" and
     * "Square" and writes it back through its editor.
     */
    public PrefsHelper wallTypePrefs;
    /**
     * Used for ads, the network check, request building, screen size and opening tapped wallpapers
     * by index and row key.
     */
    public AdHelper wallPager;
    public DatabaseHelper database;
    public RecyclerView recentRecycler, latestRecycler, popularRecycler, catRecycler;
    /**
     * loadWalls replaces these lists on the offline path. featuredWalls has no row on this screen
     * but still feeds the "featured" click case.
     */
    public ArrayList<Pose> featuredWalls, recentWalls, latestWalls, popularWalls;
    public ArrayList<Category> categories;
    public ImageWallAdapter recentAdapter, latestAdapter, popularAdapter;
    public CategoryAdapter categoryAdapter;
    public LinearLayout recentContainer, latestContainer, popularContainer, catContainer, mainLayout;
    public LinearLayout emptyLayout;
    public Button recentAllButton, latestAllButton, popularAllButton, catAllButton;
    public CircularProgressBar progressBar;
    public FloatingActionButton wallTypeFab;
    /**
     * Set true only when at most one wall type is enabled; setupAdapters then never schedules the
     * showcase.
     */
    public Boolean showcaseDisabled = false;

    /**
     * Stays null until showWallTypeShowcase builds one; dismissShowcase checks for null before
     * hiding it.
     */
    public ShowcaseView showcaseView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        database = new DatabaseHelper(getActivity());
        database.loadAbout();
        wallTypePrefs = new PrefsHelper(getActivity());
        wallPager = new AdHelper(getActivity(), new WallClickListener() {

            @Override
            public void onWallClick(int index, String type) {
                // Any showcase still on screen is hidden before the fragment leaves the screen or
                // changes it.
                dismissShowcase(HomeFragment.this);
                Intent intent;
                switch (type) {
                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // The details screen receives only a position and a page in its intent, so
                        // the list travels through the shared static AdConfig.wallpapers. The list
                        // is cleared and refilled with the tapped row's items. Example: tapping
                        // the third recent item copies recentWalls and passes pos 2, and the
                        // details screen must index that same copy.
                        AdConfig.wallpapers.clear();
                        AdConfig.wallpapers.addAll(featuredWalls);
                        intent.putExtra("pos", index);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AdConfig.wallpapers.clear();
                        AdConfig.wallpapers.addAll(recentWalls);
                        intent.putExtra("pos", index);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AdConfig.wallpapers.clear();
                        AdConfig.wallpapers.addAll(latestWalls);
                        intent.putExtra("pos", index);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AdConfig.wallpapers.clear();
                        AdConfig.wallpapers.addAll(popularWalls);
                        intent.putExtra("pos", index);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "cat":
                        Fragment fragment = new CategoryWallsFragment();
                        Bundle bundle = new Bundle();
                        // index is a position in categories, which is the same list setupAdapters
                        // gave to the category adapter, so the two must not get out of step.
                        bundle.putString("cid", categories.get(index).getCid());
                        bundle.putString("cname", categories.get(index).getCname());
                        bundle.putString( "from","");
                        fragment.setArguments(bundle);
                        // Works on the parent fragment's manager and only hides the parent, so
                        // Back pops this entry and the parent shows again. This fragment must be
                        // nested, or getParentFragment returns null.
                        FragmentTransaction fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
                        fragmentTransaction.hide(getParentFragment());
                        fragmentTransaction.add(R.id.frame_layout, fragment, categories.get(index).getCname());
                        fragmentTransaction.addToBackStack(categories.get(index).getCname());
                        fragmentTransaction.commit();
                        ((MainActivity)getActivity()).getSupportActionBar().setTitle(categories.get(index).getCname());
                        break;
                    default:
                        break;
                }
            }
        });

        // The lists start empty so the click handler and setupAdapters never see null before the
        // first load finishes.
        featuredWalls = new ArrayList<Pose>();
        recentWalls = new ArrayList<Pose>();
        latestWalls = new ArrayList<Pose>();
        popularWalls = new ArrayList<Pose>();
        categories = new ArrayList<Category>();

        wallTypeFab = view.findViewById(R.id.fab_wallType);

        // Reconciles the stored type with the types AdConfig enables. The first clause is already
        // covered by the other two, so this branch runs whenever Portrait is enabled together with
        // at least one other type.
        if ((AdConfig.portraitEnabled && AdConfig.landscapeEnabled && AdConfig.squareEnabled) ||
                (AdConfig.portraitEnabled && AdConfig.landscapeEnabled) ||
                (AdConfig.portraitEnabled && AdConfig.squareEnabled)) {

            showcaseDisabled = false;

            // Portrait plus another type is enabled, so the stored type is written back unchanged.
            wallTypePrefs.setWallType(wallTypePrefs.getWallType());
        } else if (AdConfig.squareEnabled && AdConfig.landscapeEnabled) {

            showcaseDisabled = false;

            // Portrait is disabled here, so a stored Portrait is moved to Landscape. Example:
            // stored Portrait with only square and landscape enabled becomes Landscape; a stored
            // Square stays Square.
            if (wallTypePrefs.getWallType().equals("Portrait")){
                wallTypePrefs.setWallType("Landscape");
            } else {
                wallTypePrefs.setWallType(wallTypePrefs.getWallType());
            }
        } else {
            // At most one type is enabled. That type is stored, checked in the order Portrait,
            // Landscape, Square. If none is enabled, an empty type is stored, which no switch
            // below matches.
            String wallType = "";
            if (AdConfig.portraitEnabled) {
                wallType = "Portrait";
            } else if (AdConfig.landscapeEnabled) {
                wallType = "Landscape";
            } else if (AdConfig.squareEnabled) {
                wallType = "Square";
            }

            wallTypePrefs.setWallType(wallType);
            // With nothing to toggle, the showcase and the button are both turned off.
            showcaseDisabled = true;

            wallTypeFab.setVisibility(View.GONE);
        }
        // Runs only after the type is settled, so the icon matches what loadWalls will request.
        updateWallTypeIcon();

        wallTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mark the tab pages so they reload with the new wall type
                try {
                    ((WallListFragment) TabsFragment.viewPager.getAdapter().instantiateItem(TabsFragment.viewPager, 1)).wallTypeChanged = true;
                    ((WallListFragment) TabsFragment.viewPager.getAdapter().instantiateItem(TabsFragment.viewPager, 3)).wallTypeChanged = true;
                    ((WallListFragment) TabsFragment.viewPager.getAdapter().instantiateItem(TabsFragment.viewPager, 4)).wallTypeChanged = true;
                    ((LatestWallsFragment) TabsFragment.viewPager.getAdapter().instantiateItem(TabsFragment.viewPager, 2)).wallTypeChanged = true;
                } catch (Exception e) {
                    // Any failure, such as a null pager or a page of another class, is only
                    // logged, and the type change still goes ahead.
                    e.printStackTrace();
                }

                dismissShowcase(HomeFragment.this);

                // Cycles Portrait to Landscape to Square to Portrait, taking the first enabled
                // type after the current one. Example: at Portrait with landscape disabled and
                // square enabled, the next type is Square. If no other type is enabled, the value
                // is not written and stays the same.
                switch (wallTypePrefs.getWallType()) {
                    case "Portrait":
                        if (AdConfig.landscapeEnabled) {
                            // SharedPreferences apply() updates the in-memory values at once and
                            // writes to disk later, so reads made afterwards in this handler see
                            // the new type.
                            wallTypePrefs.editor.putString("wallType", "Landscape");
                            wallTypePrefs.editor.apply();
                        } else if (AdConfig.squareEnabled) {
                            wallTypePrefs.editor.putString("wallType", "Square");
                            wallTypePrefs.editor.apply();
                        }
                        break;

                    case "Landscape":
                        if (AdConfig.squareEnabled) {
                            wallTypePrefs.editor.putString("wallType", "Square");
                            wallTypePrefs.editor.apply();
                        } else if (AdConfig.portraitEnabled) {
                            wallTypePrefs.editor.putString("wallType", "Portrait");
                            wallTypePrefs.editor.apply();
                        }
                        break;

                    case "Square":
                        if (AdConfig.portraitEnabled) {
                            wallTypePrefs.editor.putString("wallType", "Portrait");
                            wallTypePrefs.editor.apply();
                        } else if (AdConfig.landscapeEnabled) {
                            wallTypePrefs.editor.putString("wallType", "Landscape");
                            wallTypePrefs.editor.apply();
                        }
                        break;

                    default:
                        break;
                }

                // The icon is refreshed before the reload so it shows the new type at once, while
                // the rows are still loading.
                updateWallTypeIcon();

                Resources resources = getResources();

                LinearLayout.LayoutParams params = null;
                if (wallTypePrefs.getWallType().equals(getString(R.string.portrait))) {
                    float px230 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
                    int layoutHeight = (int) ((wallPager.getScreenWidth()) * 0.55);

                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutHeight);

                } else if (wallTypePrefs.getWallType().equals(getString(R.string.landscape))) {
                    float px120 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, resources.getDisplayMetrics());
                    int layoutHeight = (int) ((wallPager.getScreenWidth()) * 0.3);

                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutHeight);

                } else if (wallTypePrefs.getWallType().equals(getString(R.string.square))) {
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, resources.getDisplayMetrics());
                    int layoutHeight = wallPager.getScreenHeight() - 200;

                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutHeight);

                } else {
                    float px230 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, resources.getDisplayMetrics());
                    int layoutHeight = (int) ((wallPager.getScreenWidth()) * 0.55);

                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            layoutHeight);
                }
                params.setMargins(0, 50, 0, 50);

                // Reloads every row for the new type. On the offline path this rebuilds the
                // adapters right away.
                loadWalls();
            }
        });

        recentContainer = (LinearLayout) view.findViewById(R.id.ll_recent);
        latestContainer = (LinearLayout) view.findViewById(R.id.ll_latest);
        popularContainer = (LinearLayout) view.findViewById(R.id.ll_popular);
        catContainer = (LinearLayout) view.findViewById(R.id.ll_cat);

        catAllButton = (Button) view.findViewById(R.id.button_cat_all);
        recentAllButton = (Button) view.findViewById(R.id.button_recent_all);
        latestAllButton = (Button) view.findViewById(R.id.button_latest_all);
        popularAllButton = (Button) view.findViewById(R.id.button_popular_all);

        LinearLayout adView = (LinearLayout) view.findViewById(R.id.ll_adView1);
        // The ad goes into the ll_adView1 container from this layout.
        wallPager.loadAd(adView);

        recentRecycler = (RecyclerView) view.findViewById(R.id.rv_home_recent);
        // setHasFixedSize lets RecyclerView skip relayout of the row itself when the adapter
        // contents change.
        recentRecycler.setHasFixedSize(true);

        // Each row scrolls sideways; the four rows use identical managers built the same way.
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(recentLayoutManager);

        latestRecycler = (RecyclerView) view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);

        LinearLayoutManager latestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);

        popularRecycler = (RecyclerView) view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);

        LinearLayoutManager popularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(popularLayoutManager);

        catRecycler = (RecyclerView) view.findViewById(R.id.rv_home_cat);
        catRecycler.setHasFixedSize(true);

        LinearLayoutManager catLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        catRecycler.setLayoutManager(catLayoutManager);

        mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_home);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_home);

        // The shared loaded flag is cleared before the load that starts at the end of this method.
        AdConfig.homeLoaded = false;

        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the full recent list as a child screen with argument pos 3. The parent is
                // hidden and the screen goes on the back stack under the recent_wallpaper title,
                // like the category case above.
                Fragment fragment = new RecentWallsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 3);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
                fragmentTransaction.hide(getParentFragment());
                fragmentTransaction.add(R.id.frame_layout, fragment, getString(R.string.recent_wallpaper));
                fragmentTransaction.addToBackStack(getString(R.string.recent_wallpaper));
                fragmentTransaction.commit();
                ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // TabsFragment.viewPager is static and can be null before the tabs exist. In
                    // that case the tap does nothing, and any other error is logged.
                    if (TabsFragment.viewPager != null) {
                        // Latest lives at tab index 1.
                        TabsFragment.viewPager.setCurrentItem(1);
                        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (TabsFragment.viewPager != null) {
                        // Popular lives at tab index 3.
                        TabsFragment.viewPager.setCurrentItem(3);
                        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        catAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (TabsFragment.viewPager != null) {

                        // Categories live at tab index 2.
                        TabsFragment.viewPager.setCurrentItem(2);
                        ((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Category taps come from a touch detector on the recycler, not from the adapter. The
        // position goes to wallPager with the key "cat".
        catRecycler.addOnItemTouchListener(new ItemTouchDetector(getActivity(), new ItemTouchDetector.ItemTouchCallback() {

            @Override
            public void onItemClick(View view, int index) {
                wallPager.openWallpaper(index, "cat");
            }
        }));

        // Called only after every view above is bound, because setupAdapters sets adapters and
        // visibility on them directly.
        loadWalls();

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Static and takes the fragment explicitly so listeners can call it. Hide errors are only
     * logged.
     */
    public static void dismissShowcase(HomeFragment fragment) {
        try {
            if (fragment.showcaseView != null && fragment.showcaseView.isShowing()) {
                fragment.showcaseView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hint text names the type the next button press would switch to, using the same order as
     * the button handler. Example: at Landscape with square disabled and portrait enabled, the
     * hint offers Portrait.
     */
    public void showWallTypeShowcase() {
        String title;
        Activity activity;
        ShowcaseView.Builder showcase;
        switch (wallTypePrefs.getWallType()) {
            case "Portrait":
                // Stays empty if no other type is enabled.
                title = "";
                if (AdConfig.landscapeEnabled)
                    title = getString(R.string.click_chage_landscape);
                else if (AdConfig.squareEnabled)
                    title = getString(R.string.click_chage_square);
                activity = getActivity();
                // The builder takes the content view and its current child count here and attaches
                // the showcase there when it is built below.
                showcase = new ShowcaseView.Builder(activity, false);
                showcase.withMaterialShowcase();
                showcase.setStyle(R.style.CustomShowcaseTheme);
                showcase.setTarget(new ViewTarget(wallTypeFab));
                showcase.setContentTitle(getString(R.string.toggle_wall_type));
                showcase.setContentText(title);
                showcase.hideOnTouchOutside();
                // ShowcaseView shows a single-shot showcase only once per id, so each wall type
                // has its own id (111, 222, 333) and its hint appears once.
                showcase.singleShot(111L);
                break;
            case "Landscape":
                title = "";
                if (AdConfig.squareEnabled)
                    title = getString(R.string.click_chage_square);
                else if (AdConfig.portraitEnabled)
                    title = getString(R.string.click_chage_portrait);
                activity = getActivity();
                showcase = new ShowcaseView.Builder(activity, false);
                showcase.withMaterialShowcase();
                showcase.setStyle(R.style.CustomShowcaseTheme);
                showcase.setTarget(new ViewTarget(wallTypeFab));
                showcase.setContentTitle(getString(R.string.toggle_wall_type));
                showcase.setContentText(title);
                showcase.hideOnTouchOutside();
                showcase.singleShot(222L);

                break;
            case "Square":
                title = "";
                if (AdConfig.portraitEnabled)
                    title = getString(R.string.click_chage_portrait);
                else if (AdConfig.landscapeEnabled)
                    title = getString(R.string.click_chage_landscape);
                activity = getActivity();
                showcase = new ShowcaseView.Builder(activity, false);
                showcase.withMaterialShowcase();
                showcase.setStyle(R.style.CustomShowcaseTheme);
                showcase.setTarget(new ViewTarget(wallTypeFab));
                showcase.setContentTitle(getString(R.string.toggle_wall_type));
                showcase.setContentText(title);
                showcase.hideOnTouchOutside();
                showcase.singleShot(333L);

                break;
            default:
                // An unrecognized type builds nothing and leaves showcaseView as it was.
                return;
        }

        // Attach the showcase to the activity's content view
        showcaseView = showcase.build();
        // The showcase has no button; it closes on an outside touch or through dismissShowcase.
        showcaseView.hideButton();
        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
    }

    /**
     * Refreshes all rows for the current wall type. The network path returns at once and hands its
     * results to the task; the offline path fills the lists and binds them here.
     */
    public final void loadWalls() {
        if (wallPager.isNetworkAvailable()) {
            // The home request is built with the stored wall type. The results reach this fragment
            // only through HomeListCallback, which holds a reference to it.
            HomeLoadTask homeLoadTask = new HomeLoadTask(getActivity(), new HomeListCallback(this),
                    wallPager.buildRequest("get_home", 0, "", wallTypePrefs.getWallType(), "", "", "", "", "", ""));
            homeLoadTask.execute();
        } else {
                // Offline, every row comes from the local database, filtered by the stored wall
                // type.
                recentWalls = database.getRecent(wallTypePrefs.getWallType(), "", "10");
                featuredWalls = database.getSortedPoses("featured", "", wallTypePrefs.getWallType(), "");
            latestWalls = database.getSortedPoses("latest", "", wallTypePrefs.getWallType(), "");
            // Popular reuses the "latest" query with an extra "views" argument, not a separate
            // list.
            popularWalls = database.getSortedPoses("latest", "views", wallTypePrefs.getWallType(), "");
            categories = database.getCategories();
            // New list objects were just assigned, so the adapters must be rebuilt to show them.
            setupAdapters();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // The menu is cleared first so this screen shows only the search item, not entries left by
        // another screen.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        // The search view collapses into the icon until it is tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Only submitted queries are handled; see searchListener.
        searchView.setOnQueryTextListener(searchListener);
    }

    // Opens the search screen when a query is submitted
    public SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is passed through the shared AdConfig.searchQuery; the intent carries no
            // extras.
            AdConfig.searchQuery = query;
            Intent searchIntent = new Intent(getActivity(), SearchWallActivity.class);

            startActivity(searchIntent);

            // Returning true marks the submit as handled, so SearchView does not apply its own
            // default action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to SearchView's default behavior.
            return false;
        }
    };

    /**
     * Shows the icon for the stored type; it must run after every type change.
     */
    public final void updateWallTypeIcon() {
        switch (wallTypePrefs.getWallType()) {
            case "Portrait":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;

            // An empty or unknown type leaves the icon as it was.
            default:
                break;
        }
    }

    /**
     * Rebuilds every adapter from the current lists, shows the content and hides the spinner. It
     * must run on the main thread and after the lists are replaced, because each adapter keeps the
     * list it was given.
     */
    public final void setupAdapters() {
        // Each wallpaper adapter also gets the wall type, so it must be rebuilt when the type
        // changes.
        recentAdapter = new ImageWallAdapter(getActivity(), wallTypePrefs.getWallType(), recentWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                wallPager.openWallpaper(index, "recent");
            }
        });
        AnimationAdapter recentAnimationAdapter = new ScaleInAnimationAdapter(recentAdapter);
        // The scale-in plays only the first time each position appears, not again on scroll back.
        // It lasts 500 ms with a small overshoot.
        recentAnimationAdapter.setFirstOnly(true);
        recentAnimationAdapter.setDuration(500);
        recentAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(recentAnimationAdapter);

        latestAdapter = new ImageWallAdapter(getActivity(), wallTypePrefs.getWallType(), latestWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                wallPager.openWallpaper(index, "latest");
            }
        });
        AnimationAdapter latestAnimationAdapter = new ScaleInAnimationAdapter(latestAdapter);
        latestAnimationAdapter.setFirstOnly(true);
        latestAnimationAdapter.setDuration(500);
        latestAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestAnimationAdapter);

        popularAdapter = new ImageWallAdapter(getActivity(), wallTypePrefs.getWallType(), popularWalls, new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                wallPager.openWallpaper(index, "popular");
            }
        });
        AnimationAdapter popularAnimationAdapter = new ScaleInAnimationAdapter(popularAdapter);
        popularAnimationAdapter.setFirstOnly(true);
        popularAnimationAdapter.setDuration(500);
        popularAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularAnimationAdapter);

        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter categoryAnimationAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        categoryAnimationAdapter.setFirstOnly(true);
        categoryAnimationAdapter.setDuration(500);
        categoryAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        catRecycler.setAdapter(categoryAnimationAdapter);

        // The main layout is shown even when every row is hidden below.
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // Recent needs at least two items: with zero or one item its row is hidden.
        if (recentWalls.size() < 2) {
            recentContainer.setVisibility(View.GONE);
        } else {
            recentContainer.setVisibility(View.VISIBLE);
        }

        // The latest, popular and category rows hide only when their list is empty.
        if (latestWalls.size() == 0) {
            latestContainer.setVisibility(View.GONE);
        } else {
            latestContainer.setVisibility(View.VISIBLE);
        }
        if (popularWalls.size() == 0) {
            popularContainer.setVisibility(View.GONE);
        } else {
            popularContainer.setVisibility(View.VISIBLE);
        }
        if (categories.size() == 0) {
            catContainer.setVisibility(View.GONE);
        } else {
            catContainer.setVisibility(View.VISIBLE);
        }

        // The showcase is scheduled 2000 ms after the data is bound, and again on every call, so
        // each reload can show it again while it is enabled, unless the fragment has left its
        // activity by then. The plain Handler uses the current thread's looper, so this must run
        // on the main thread.
        if (!showcaseDisabled) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        showWallTypeShowcase();
                }
            }, 2000);
        }
    }

    /** Hands HomeLoadTask the fragment whose rows it fills. */
    public static class HomeListCallback implements HomeCallback {
        /**
         * Keeps a strong reference to the fragment for as long as the task holds this callback.
         */
        public HomeFragment fragment;

        public HomeListCallback(HomeFragment fragment) {
            this.fragment = fragment;
        }
    }
}
