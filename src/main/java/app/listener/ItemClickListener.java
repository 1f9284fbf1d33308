/*
 * One callback for a tap on a grid cell, given its adapter position.
 */
package app.listener;

/** A tap on a cell of the wall grid, by its adapter position. */
public interface ItemClickListener {
    void onItemClick(int index);
}
