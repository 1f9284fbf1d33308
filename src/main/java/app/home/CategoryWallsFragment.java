/*
 * A WallListFragment that falls back to pos_type 3, the category list, when its arguments carry
 * none.
 */
package app.home;

/** The walls of the category whose cid and cname its arguments give. */
public class CategoryWallsFragment extends WallListFragment {
    public CategoryWallsFragment() {
        posType = 3;
    }
}
