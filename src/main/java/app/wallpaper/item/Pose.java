/*
 * Holds one wall's data as public strings, counts and ratings included, so callers parse them
 * before comparing or adding them. The constructor fills everything except m, n and userRating, so
 * m and n stay null until someone sets them.
 */
package app.wallpaper.item;

/**
 * One pose (wallpaper) as the API and the local store hand it on. Each value has one field;
 * resolution and size come with the wall's details, after the rest.
 */
public class Pose {
    /**
     * The key the local tables use for a wall: a second insert or favourite with the same id is
     * ignored.
     */
    public String id;
    /**
     * The category id that the store's category filter compares against.
     */
    public String cid;
    public String category;
    /** full image URL */
    public String url;
    /** thumbnail URL */
    public String thumb;
    /** comma list of colour ids */
    public String colors;
    /**
     * A count kept as text, but the store sorts it as a number, so 9 comes before 10 and 100.
     */
    public String views;
    /** number of ratings */
    public String totalRate;
    /** average rating */
    public String rating;
    public String downloads;
    /** comma list of tags */
    public String tags;
    /** wall type: Portrait, Landscape or Square */
    public String type;
    /** resolution */
    public String m;
    /** file size */
    public String n;
    /** this device's rating, "0" until it rates */
    public String userRating = "0";

    public Pose(String id, String cid, String category, String url, String thumb, String colors, String views,
                String totalRate, String rating, String downloads, String tags, String type) {
        this.id = id;
        this.cid = cid;
        this.category = category;
        this.url = url;
        this.thumb = thumb;
        this.colors = colors;
        this.views = views;
        this.totalRate = totalRate;
        this.rating = rating;
        this.downloads = downloads;
        this.tags = tags;
        this.type = type;
    }
}
