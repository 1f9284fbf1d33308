/*
 * Binds Category items to cells inflated from layout_category, each forced to the width of one of
 * two columns spaced 3dp apart. The width is worked out once in the constructor from the screen
 * width, so cells keep it until a new adapter is made.
 */
package app.wall.ads;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblelor.photography.R;

import app.db.AdHelper;
import app.wallpaper.item.Category;

import java.util.ArrayList;

/** Category cells: image, name and number of walls. Taps are caught by an ItemTouchDetector. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    public ArrayList<Category> categories;
    public int cellWidth;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.categories = categories;
        // For example, a 1080px-wide screen at density 2 gives 3dp = 6px and (1080 - 3*6) / 2 =
        // 531px.
        cellWidth = new AdHelper(context).getColumnWidth(2, 3);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false);
        // The layout params exist because the view was inflated against parent. Setting the width
        // before the holder is made fixes the size of every cell.
        view.getLayoutParams().width = cellWidth;
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        holder.image.setImageURI(Uri.parse(category.image));
        // A category named Nature with totalWalls 12 reads "Nature (12)".
        holder.name.setText(category.name + " (" + category.totalWalls + ")");
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;

        public CategoryHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_category);
            name = view.findViewById(R.id.tv_category_name);
        }
    }
}
