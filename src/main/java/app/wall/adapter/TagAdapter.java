/*
 * Binds a list of tag strings to views inflated from layout_tag, one per tag. It keeps the
 * caller's list itself, so changes to it show only after the adapter is notified.
 */
package app.wall.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelor.photography.R;

import java.util.ArrayList;

/** A wall's tags as chips. Taps are caught by an ItemTouchDetector. */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<String> tags;

    public TagAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag, parent, false)) {
        };
    }

    /**
     * The root of layout_tag must be a TextView, because the bound view is cast to one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
