/*
 * One callback for a tap in a home row, with the index and the row name.
 */
package app.listener;

/** A tap on a wall or category of a home row: its index in the row and the row's name. */
public interface WallClickListener {
    void onWallClick(int index, String type);
}
