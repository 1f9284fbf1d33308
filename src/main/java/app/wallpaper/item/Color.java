/*
 * Holds one colour's id, display name and hex value as public strings, filled once by the
 * constructor.
 */
package app.wallpaper.item;

public class Color {
    public String colorId;
    public String colorName;
    public String colorHex;

    public Color(String colorId, String colorName, String colorHex) {
        this.colorId = colorId;
        this.colorName = colorName;
        this.colorHex = colorHex;
    }
}
