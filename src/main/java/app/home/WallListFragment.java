/*
 * onCreateView reads the arguments and views, then loadWalls picks the source: the local store for
 * recent lists or when offline, otherwise one WallpaperListTask whose result is cached and shown.
 * showWalls builds the adapter's cell list with null ad slots, while walls keeps only the walls.
 * openWall copies walls into the shared AdConfig list before starting the details screen.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelor.photography.R;
import com.oblelor.wallapp.WallPaperDetailsActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import app.db.AdConfig;
import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.db.PrefsHelper;
import app.wall.ads.ImageWallAdapter;
import app.wall.task.WallpaperListTask;
import app.wall.ui.WallpaperListCallback;
import app.wallpaper.item.Pose;

import java.util.ArrayList;

/**
 * A grid of walls of the stored wall type, by pos_type as WallPaperDetailsActivity pages them:
 * latest (0), most viewed (1), most rated (2), one category (3), a search (4), or the recent
 * history (5). Online the first page comes from the API and is cached in DatabaseHelper; offline,
 * and for recent, the walls come from DatabaseHelper (latest in the order cached, as the home row
 * reads it).
 */
public class WallListFragment extends Fragment {
    /**
     * Indexed by posType 0 to 4. RECENT has no entry and never reaches the request.
     */
    public static final String[] ACTIONS = {"get_latest", "get_wallpaper_most_viewed", "get_wallpaper_most_rated", "get_wallpaper", "get_search"};
    /**
     * Sort keys passed to getSortedPoses for posType 0 to 2.
     */
    public static final String[] SORTS = {"", "views", "rate"};
    public static final int SEARCH = 4, RECENT = 5;

    /**
     * Set by other screens. onResume reloads when it is true, and loadWalls clears it.
     */
    public Boolean wallTypeChanged = false;
    public int posType;
    public String cid;
    public String wallType;
    public ArrayList<Pose> walls = new ArrayList<>();
    public ImageWallAdapter adapter;
    public RecyclerView recyclerView;
    public CircularProgressBar progressBar;
    public TextView emptyText;
    public AdHelper helper;
    public DatabaseHelper database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walls, container, false);
        // getArguments must not be null. A subclass's posType, set in its constructor, is only the
        // fallback when pos_type is missing.
        posType = getArguments().getInt("pos_type", posType);
        cid = getArguments().getString("cid", "");
        // Built without a listener, so only its non-forwarding methods are used here.
        helper = new AdHelper(getActivity());
        database = new DatabaseHelper(getActivity());
        recyclerView = view.findViewById(R.id.rv_walls);
        progressBar = view.findViewById(R.id.pb_walls);
        emptyText = view.findViewById(R.id.tv_empty);
        loadWalls();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wallTypeChanged) {
            loadWalls();
        }
    }

    public void loadWalls() {
        wallTypeChanged = false;
        wallType = new PrefsHelper(getActivity()).getWallType();
        // Recent is always read locally. Other lists fall back to the cache when offline, and for
        // a search that gives an empty list.
        if (posType == RECENT || !helper.isNetworkAvailable()) {
            showWalls(readStored());
            return;
        }
        // Asks for page 1 with the current wall type, the cid and AdConfig.searchQuery. The base
        // callback is given no activity, so both of its methods are overridden here.
        new WallpaperListTask(new WallpaperListCallback(null) {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(boolean success, ArrayList<Pose> loaded) {
                // The fragment may be detached by the time the answer comes; in that case its
                // views and context are left alone.
                if (getActivity() == null) {
                    return;
                }
                // Whatever the task parsed, possibly nothing, is cached and shown, whatever the
                // success flag says.
                for (Pose pose : loaded) {
                    if (posType != SEARCH) {
                        // Category walls are stored under catlist and other lists under latest;
                        // search results are not stored.
                        database.insertIfAbsent(pose, posType == 3 ? "catlist" : "latest");
                    }
                }
                showWalls(loaded);
            }
        }, helper.buildRequest(ACTIONS[posType], 1, "", wallType, cid, AdConfig.searchQuery, "", "", "", "")).execute();
    }

    /** The walls DatabaseHelper holds for this list. */
    public ArrayList<Pose> readStored() {
        // Mirrors the online choice: category walls by cid, nothing for a search, the history for
        // recent, otherwise the cached latest walls sorted by SORTS[posType].
        switch (posType) {
            case 3:
                return database.getCatlistByCategory(cid, wallType, "");
            case SEARCH:
                return new ArrayList<>();
            case RECENT:
                return database.getRecent(wallType, "", null);
            default:
                return database.getSortedPoses("latest", SORTS[posType], wallType, "");
        }
    }

    /** Shows the walls in the grid, with an ad slot after every so many where AdConfig turns native ads on. */
    public void showWalls(ArrayList<Pose> loaded) {
        walls = loaded;
        // walls keeps only real walls for the details pager. cells is a copy that also gets one
        // null entry per ad slot.
        ArrayList<Pose> cells = new ArrayList<>(loaded);
        // AdMob's interval wins when both networks are on; 0 means no ad slots.
        int adEvery = AdConfig.admobEnabled ? AdConfig.admobNativeAdClick : AdConfig.facebookEnabled ? AdConfig.facebookNativeAdClick : 0;
        // For example, adEvery 3 and 7 walls give w0 w1 w2 ad w3 w4 w5 ad w6, with no slot after
        // the last wall. The adEvery > 0 test stops an interval of 0 from inserting at index 0
        // forever.
        for (int i = adEvery; adEvery > 0 && i < cells.size(); i += adEvery + 1) {
            cells.add(i, null);
        }
        // 2 columns for Landscape, otherwise 3.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), helper.getColumnCount()));
        adapter = new ImageWallAdapter(getActivity(), wallType, cells, this::openWall);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        // Decided on walls rather than cells, so ad slots alone never hide the empty text.
        emptyText.setVisibility(walls.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens the details pager over this list at the tapped wall; lists from the API page on there. */
    public void openWall(int position) {
        // Refilled in place with this list's walls, because the details screen pages over
        // AdConfig.wallpapers.
        AdConfig.wallpapers.clear();
        AdConfig.wallpapers.addAll(walls);
        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
        // position counts the grid's null ad slots, so it goes with walls through the adapter's
        // findFirstMatch to get the start index.
        intent.putExtra("pos", adapter.findFirstMatch(position, walls));
        intent.putExtra("pos_type", posType);
        // API lists already hold page 1, so paging resumes at 2; search and recent get 0.
        intent.putExtra("page", posType < SEARCH ? 2 : 0);
        intent.putExtra("wallType", wallType);
        intent.putExtra("color_ids", "");
        intent.putExtra("cid", cid);
        startActivity(intent);
    }
}
