/*
 * An empty Fragment that only carries a wallTypeChanged flag, false until set from outside.
 */
package app.home;

import androidx.fragment.app.Fragment;

/** HomeFragment flags this page type for reload on a wall type change; no tab shows one. */
public class LatestWallsFragment extends Fragment {
    public Boolean wallTypeChanged = false;
}
