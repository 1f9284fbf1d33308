package app.wallpaper.item;

/**
 * One pose (wallpaper) as the API and the local store hand it on. Each value has one field, named
 * as most of its readers name it: DatabaseHelper reads the letters, the screens the words.
 */
public class Pose {
    public String id;
    /** category id */
    public String b;
    public String category;
    /** full image URL */
    public String url;
    /** thumbnail URL */
    public String e;
    /** comma list of colour ids */
    public String f;
    public String views;
    /** number of ratings */
    public String h;
    /** average rating */
    public String i;
    /** downloads */
    public String j;
    /** comma list of tags */
    public String k;
    /** wall type: Portrait, Landscape or Square */
    public String l;
    /** resolution */
    public String m;
    /** file size */
    public String n;
    /** this device's rating, "0" until it rates */
    public String userRating = "0";

    public Pose(String id, String cid, String category, String url, String thumb, String colors, String views,
                String totalRate, String rateAvg, String downloads, String tags, String type) {
        this.id = id;
        this.b = cid;
        this.category = category;
        this.url = url;
        this.e = thumb;
        this.f = colors;
        this.views = views;
        this.h = totalRate;
        this.i = rateAvg;
        this.j = downloads;
        this.k = tags;
        this.l = type;
    }
}
