package app.wallpaper.item;

public class Category {
    /** category id */
    public String a;
    /** name */
    public String b;
    /** image URL */
    public String c;
    /** thumbnail URL */
    public String d;
    /** number of walls */
    public String e;

    public Category(String cid, String name, String image, String thumb, String totalWalls) {
        a = cid;
        b = name;
        c = image;
        d = thumb;
        e = totalWalls;
    }

    public String getCid() {
        return a;
    }

    public String getCname() {
        return b;
    }
}
