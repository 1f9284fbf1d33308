/*
 * One callback for an action on the wall at position pos.
 */
package app.wall.listener;

/** An action chosen on a wall: "download", "share" or "set". */
public interface ActionListener {
    void onAction(int pos, String action);
}
