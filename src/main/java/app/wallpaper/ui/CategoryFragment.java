/*
 * Shows the categories in a two-column grid. Online, it sets isLoading and starts CategoryLoadTask
 * with a get_category request and a CategoryLoadListener that holds this fragment. Offline, it
 * fills categoryList from the local store and binds it at once. showCategories binds whatever
 * categoryList holds. A tap looks up the category by its grid index and opens its walls page in
 * place of the tabs.
 */
package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelor.photography.R;
import com.oblelor.wallapp.MainActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import app.db.AdHelper;
import app.db.DatabaseHelper;
import app.db.ItemTouchDetector;
import app.home.CategoryWallsFragment;
import app.wall.ads.CategoryAdapter;
import app.wallpaper.item.Category;
import app.wallpaper.task.CategoryLoadTask;

import java.util.ArrayList;

/**
 * The categories page of the tabs: online through CategoryLoadTask, offline from DatabaseHelper.
 * A tap opens the category's walls over the tabs, as the home row does.
 */
public class CategoryFragment extends Fragment {
    public CircularProgressBar progressBar;
    public ArrayList<Category> categoryList = new ArrayList<>();
    public AdHelper helper;
    public Boolean isLoading = false;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walls, container, false);
        helper = new AdHelper(getActivity());
        progressBar = view.findViewById(R.id.pb_walls);
        emptyText = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.rv_walls);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The detector reports the tapped position, which indexes categoryList directly, so the
        // list must hold exactly the adapter's items in the same order.
        recyclerView.addOnItemTouchListener(new ItemTouchDetector(getActivity(), (itemView, index) -> openCategory(categoryList.get(index))));
        if (helper.isNetworkAvailable()) {
            isLoading = true;
            new CategoryLoadTask(getActivity(), new CategoryLoadListener(this),
                    helper.buildRequest("get_category", 0, "", "", "", "", "", "", "", "")).execute();
        } else {
            categoryList.addAll(new DatabaseHelper(getActivity()).getCategories());
            showCategories();
        }
        return view;
    }

    public void showCategories() {
        recyclerView.setAdapter(new CategoryAdapter(getActivity(), categoryList));
        // An empty list leaves only the empty text visible; any category hides it.
        emptyText.setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setEmpty() {
        emptyText.setVisibility(View.VISIBLE);
    }

    public void openCategory(Category category) {
        CategoryWallsFragment fragment = new CategoryWallsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", category.getCid());
        bundle.putString("cname", category.getCname());
        fragment.setArguments(bundle);
        // The walls page is added through the parent's manager and the parent itself is hidden, so
        // the page covers the whole tab set. The back stack entry, named after the category like
        // the tag, brings the tabs back on Back.
        FragmentTransaction fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
        fragmentTransaction.hide(getParentFragment());
        fragmentTransaction.add(R.id.frame_layout, fragment, category.getCname());
        fragmentTransaction.addToBackStack(category.getCname());
        fragmentTransaction.commit();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(category.getCname());
    }
}
