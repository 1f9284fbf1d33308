/*
 * A WallListFragment that falls back to pos_type RECENT, which is always read from the local
 * store.
 */
package app.home;

/** The walls recently opened on this device, newest first. */
public class RecentWallsFragment extends WallListFragment {
    public RecentWallsFragment() {
        posType = RECENT;
    }
}
