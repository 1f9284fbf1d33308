/*
 * Plain category record. All fields are Strings, including totalWalls, which is shown as given.
 * getCid and getCname return cid and name.
 */
package app.wallpaper.item;

public class Category {
    public String cid;
    public String name;
    /** image URL */
    public String image;
    /** thumbnail URL */
    public String thumb;
    /** number of walls */
    public String totalWalls;

    public Category(String cid, String name, String image, String thumb, String totalWalls) {
        this.cid = cid;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.totalWalls = totalWalls;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return name;
    }
}
