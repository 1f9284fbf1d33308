/*
 * Keeps wallpaper data in a local SQLite database: one about row with app info and ad settings, a
 * category table, a color table, and five pose tables with the same schema (catlist, fav, latest,
 * recent, featured). The constructor opens a writable database right away, so the first open runs
 * onCreate, and every later method goes through the shared db field. Before storage, pose image
 * URLs have spaces replaced by %20 and are passed through urlCoder.b. When read back they are
 * passed through urlCoder.a. The pose readers rebuild Pose objects row by row and then apply an
 * optional comma-separated color filter in Java, after the SQL query. loadAbout and saveAbout move
 * the settings between the about row and static AdConfig fields.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.wallpaper.item.AboutInfo;
import app.wallpaper.item.Category;
import app.wallpaper.item.Color;
import app.wallpaper.item.Pose;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance holds one open connection in db for its whole life, and no method here closes it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * This field is public static and not final. The constructor reads it when it runs, so a
     * reassignment only affects helpers built afterwards.
     */
    public static String DB_NAME = "oblelor2020.db";
    public static String ID_COLUMN = "id";
    /**
     * This is set once by the constructor and used by every query, insert and delete in the class.
     * It is separate from the db parameter that onCreate receives.
     */
    public SQLiteDatabase db;
    /**
     * Image URLs are written through its b method and read back through its a method. A row
     * written one way must be read the other way.
     */
    public AdHelper urlCoder;
    /**
     * The category rows have no pid column and no UNIQUE constraint, so insertCategory can store
     * the same cid more than once.
     */
    public static final String CREATE_CAT_TABLE = "create table cat(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "tot_wall" +
            " TEXT);";

    public static final String CREATE_COLORS_TABLE = "create table colors(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "cid" +
            " TEXT," + "hex" +
            " TEXT);";

    /**
     * catlist, fav, latest, recent and featured share this schema. pid is UNIQUE in each of them,
     * so a second row with the same pid is rejected by the database. views is NUMERIC, so it sorts
     * by value, while every other column has TEXT affinity.
     */
    public static final String CREATE_CATLIST_TABLE = "create table catlist(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "pid" +
            " TEXT UNIQUE," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "views" +
            " NUMERIC," + "total_rate" +
            " TEXT," + "avg_rate" +
            " TEXT," + "total_download" +
            " TEXT," + "tags" +
            " TEXT," + "type" +
            " TEXT," + "res" +
            " TEXT," + "size" +
            " TEXT," + "colors" +
            " TEXT);";

    public static final String CREATE_FAV_TABLE = "create table fav(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "pid" +
            " TEXT UNIQUE," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "views" +
            " NUMERIC," + "total_rate" +
            " TEXT," + "avg_rate" +
            " TEXT," + "total_download" +
            " TEXT," + "tags" +
            " TEXT," + "type" +
            " TEXT," + "res" +
            " TEXT," + "size" +
            " TEXT," + "colors" +
            " TEXT);";

    public static final String CREATE_LATEST_TABLE = "create table latest(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "pid" +
            " TEXT UNIQUE," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "views" +
            " NUMERIC," + "total_rate" +
            " TEXT," + "avg_rate" +
            " TEXT," + "total_download" +
            " TEXT," + "tags" +
            " TEXT," + "type" +
            " TEXT," + "res" +
            " TEXT," + "size" +
            " TEXT," + "colors" +
            " TEXT);";

    public static final String CREATE_RECENT_TABLE = "create table recent(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "pid" +
            " TEXT UNIQUE," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "views" +
            " NUMERIC," + "total_rate" +
            " TEXT," + "avg_rate" +
            " TEXT," + "total_download" +
            " TEXT," + "tags" +
            " TEXT," + "type" +
            " TEXT," + "res" +
            " TEXT," + "size" +
            " TEXT," + "colors" +
            " TEXT);";

    public static final String CREATE_FEATURED_TABLE = "create table featured(" +
            ID_COLUMN +
            " integer PRIMARY KEY AUTOINCREMENT," + "pid" +
            " TEXT UNIQUE," + "cid" +
            " TEXT," + "cname" +
            " TEXT," + "img_thumb" +
            " TEXT," + "img" +
            " TEXT," + "views" +
            " NUMERIC," + "total_rate" +
            " TEXT," + "avg_rate" +
            " TEXT," + "total_download" +
            " TEXT," + "tags" +
            " TEXT," + "type" +
            " TEXT," + "res" +
            " TEXT," + "size" +
            " TEXT," + "colors" +
            " TEXT);";
    /**
     * The order matches the pose table schemas. Rows are read by column name, so the order only
     * matters for the id column that getSortedPoses and getRecent sort on.
     */
    public String[] POSE_COLUMNS = {ID_COLUMN, "pid", "cid", "cname", "img_thumb", "img", "views", "total_rate", "avg_rate", "total_download", "tags", "type", "res", "size", "colors"};
    public String[] CAT_COLUMNS = {ID_COLUMN, "cid", "cname", "img_thumb", "img", "tot_wall"};
    public String[] COLOR_COLUMNS = {ID_COLUMN, "cid", "hex"};
    /**
     * The names must match the about table created in onCreate. The listed order differs from the
     * create statement, but loadAbout looks each one up by name, so that has no effect.
     */
    public String[] ABOUT_COLUMNS = {"name", "logo", "version", "author", "contact", "email", "website", "desc", "developed", "privacy", "ad_pub", "ad_banner", "ad_inter", "isbanner", "isinter", "click", "isportrait", "islandscape", "issquare"};

    public DatabaseHelper(Context context) {
        // Version 5 is compared with the version stored in the file. A file with a lower number
        // makes the base class call onUpgrade.
        super(context, DB_NAME, null, 5);
        urlCoder = new AdHelper(context);
        // The database is opened eagerly. On a fresh install this runs onCreate before the
        // constructor returns, so every method can use db straight away.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All tables are created inside one try. If any statement throws, the exception is only
        // printed and the tables after it are not created.
        try {
            // The about table has no id column. It is meant to hold at most one row, which
            // saveAbout ensures by deleting before each insert.
            db.execSQL("create table about(" +
                    "name" +
                    " TEXT," + "logo" +
                    " TEXT," + "version" +
                    " TEXT," + "author" +
                    " TEXT," + "contact" +
                    " TEXT," + "email" +
                    " TEXT," + "website" +
                    " TEXT," + "desc" +
                    " TEXT," + "developed" +
                    " TEXT," + "privacy" +
                    " TEXT," + "ad_pub" +
                    " TEXT," + "ad_banner" +
                    " TEXT," + "ad_inter" +
                    " TEXT," + "isbanner" +
                    " TEXT," + "isinter" +
                    " TEXT," + "isportrait" +
                    " TEXT," + "islandscape" +
                    " TEXT," + "issquare" +
                    " TEXT," + "click" +
                    " TEXT);");
            db.execSQL(CREATE_CAT_TABLE);
            db.execSQL(CREATE_COLORS_TABLE);
            db.execSQL(CREATE_CATLIST_TABLE);
            db.execSQL(CREATE_FAV_TABLE);
            db.execSQL(CREATE_LATEST_TABLE);
            db.execSQL(CREATE_RECENT_TABLE);
            db.execSQL(CREATE_FEATURED_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This body is empty, so opening a file with an older version number leaves its tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int j) {
    }

    /**
     * Fills AdConfig.aboutInfo and the stored ad settings and wall types from the about row and
     * returns true only if a row exists. With no row, AdConfig keeps its previous values.
     */
    public Boolean loadAbout() {
        // A null selection returns every row in the about table. The count check below is what
        // decides between true and false.
        Cursor cursor = db.query("about", ABOUT_COLUMNS, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The loop never moves the cursor, so each pass reads the first row. saveAbout keeps a
            // single row anyway. The ad and flag columns are read back with the AboutInfo fields,
            // so an offline start offers the same wall types.
            for (int i = 0; i < cursor.getCount(); i++) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String logo = cursor.getString(cursor.getColumnIndex("logo"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String ver = cursor.getString(cursor.getColumnIndex("version"));
                String auth = cursor.getString(cursor.getColumnIndex("author"));
                String cont = cursor.getString(cursor.getColumnIndex("contact"));
                String eml = cursor.getString(cursor.getColumnIndex("email"));
                String wb = cursor.getString(cursor.getColumnIndex("website"));
                String priv = cursor.getString(cursor.getColumnIndex("privacy"));
                String dev = cursor.getString(cursor.getColumnIndex("developed"));
                AdConfig.aboutInfo = new AboutInfo(name, logo, desc, ver, auth, cont, eml, wb, priv, dev);
                AdConfig.publisherId = cursor.getString(cursor.getColumnIndex("ad_pub"));
                AdConfig.bannerAdId = cursor.getString(cursor.getColumnIndex("ad_banner"));
                AdConfig.interstitialAdId = cursor.getString(cursor.getColumnIndex("ad_inter"));
                AdConfig.bannerAd = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isbanner")));
                AdConfig.interstitialAd = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isinter")));
                AdConfig.portraitEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isportrait")));
                AdConfig.landscapeEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("islandscape")));
                AdConfig.squareEnabled = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("issquare")));
                // click is read as an int. A value stored by saveAbout from
                // AdConfig.interstitialAdClick comes back unchanged.
                AdConfig.interstitialAdClick = cursor.getInt(cursor.getColumnIndex("click"));
            }
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Writes the current AdConfig state as the only about row. Exceptions are only printed. If one
     * is thrown after the delete, for example because AdConfig.aboutInfo is null, the table is
     * left empty and loadAbout then returns false.
     */
    public void saveAbout() {
        try {
            // Clearing first keeps the table at one row, which is the row loadAbout reads.
            db.delete("about", null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", AdConfig.aboutInfo.name);
            contentValues.put("logo", AdConfig.aboutInfo.logo);
            contentValues.put("version", AdConfig.aboutInfo.version);
            contentValues.put("author", AdConfig.aboutInfo.author);
            contentValues.put("contact", AdConfig.aboutInfo.contact);
            contentValues.put("email", AdConfig.aboutInfo.email);
            contentValues.put("website", AdConfig.aboutInfo.website);
            contentValues.put("desc", AdConfig.aboutInfo.description);
            contentValues.put("developed", AdConfig.aboutInfo.developedBy);
            contentValues.put("privacy", AdConfig.aboutInfo.privacyPolicy);
            contentValues.put("ad_pub", AdConfig.publisherId);
            contentValues.put("ad_banner", AdConfig.bannerAdId);
            contentValues.put("ad_inter", AdConfig.interstitialAdId);
            // The flags are stored as the strings "true" and "false", which Boolean.parseBoolean
            // in loadAbout turns back into the same values.
            contentValues.put("isbanner", AdConfig.bannerAd.toString());
            contentValues.put("isinter", AdConfig.interstitialAd.toString());
            contentValues.put("isportrait", AdConfig.portraitEnabled.toString());
            contentValues.put("islandscape", AdConfig.landscapeEnabled.toString());
            contentValues.put("issquare", AdConfig.squareEnabled.toString());
            contentValues.put("click", AdConfig.interstitialAdClick);
            db.insert("about", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the pose into the named pose table unless a row with the same pid already exists.
     * The caller must pass one of the pose tables, since the query selects the pose columns and
     * filters on pid.
     */
    public void insertIfAbsent(Pose data, String table) {
        String pid = data.id;
        // String.valueOf turns a null id into the text "null", so the lookup searches for that
        // literal pid.
        Cursor cursor = db.query(table, POSE_COLUMNS, "pid=?", new String[]{String.valueOf(pid)}, null, null, null);
        Boolean dup_state = (cursor != null && cursor.getCount() > 0);
        if (cursor != null)
            cursor.close();

        if (!dup_state) {
            // The spaces are replaced before encoding. A URL such as "a b.jpg" is encoded as
            // "a%20b.jpg", and getRecent and the other readers decode that form.
            String img = urlCoder.b(data.url.replace(" ", "%20"));
            String img_thumb = urlCoder.b(data.thumb.replace(" ", "%20"));
            ContentValues contentValues = new ContentValues();
            contentValues.put("pid", data.id);
            contentValues.put("cid", data.cid);
            contentValues.put("cname", data.category);
            contentValues.put("img", img);
            contentValues.put("img_thumb", img_thumb);
            // views must parse as a decimal int. A value such as "1.2k" throws
            // NumberFormatException before anything is written.
            contentValues.put("views", Integer.parseInt(data.views));
            contentValues.put("total_rate", data.totalRate);
            contentValues.put("avg_rate", data.rating);
            contentValues.put("total_download", data.downloads);
            contentValues.put("tags", data.tags);
            contentValues.put("type", data.type);
            contentValues.put("res", data.m);
            contentValues.put("size", data.n);
            contentValues.put("colors", data.colors);
            // res and size take data.m and data.n, which the readers copy back to the same two
            // fields after building each Pose.
            db.insert(table, null, contentValues);
        }
    }

    /**
     * Stores only cid, cname, the encoded img and tot_wall. img_thumb stays null, and
     * getCategories uses img for both images.
     */
    public void insertCategory(Category cat) {
        String img = urlCoder.b(cat.image.replace(" ", "%20"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("cid", cat.cid);
        contentValues.put("cname", cat.name);
        contentValues.put("img", img);
        // Every call inserts a new row, even when the cid is already present. Callers clear or
        // delete by cid first if they need to avoid duplicates.
        contentValues.put("tot_wall", cat.totalWalls);
        db.insert("cat", null, contentValues);
    }

    /**
     * Unlike insertIfAbsent, there is no lookup first. A pose already in fav hits the UNIQUE pid
     * constraint, so the insert adds nothing and the existing row is kept.
     */
    public void addFavorite(Pose data) {
        String img = urlCoder.b(data.url.replace(" ", "%20"));
        String img_thumb = urlCoder.b(data.thumb.replace(" ", "%20"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", data.id);
        contentValues.put("cid", data.cid);
        contentValues.put("cname", data.category);
        contentValues.put("img", img);
        contentValues.put("img_thumb", img_thumb);
        contentValues.put("views", Integer.parseInt(data.views));
        contentValues.put("total_rate", data.totalRate);
        contentValues.put("avg_rate", data.rating);
        contentValues.put("total_download", data.downloads);
        contentValues.put("tags", data.tags);
        contentValues.put("type", data.type);
        contentValues.put("res", data.m);
        contentValues.put("size", data.n);
        contentValues.put("colors", data.colors);
        // The row layout is identical to the one insertIfAbsent and addRecent write, so isFavorite
        // and getSortedPoses with "fav" read it the same way.
        db.insert("fav", null, contentValues);
    }

    /**
     * Returns every stored color in table order, or an empty list when the table is empty.
     */
    public ArrayList<Color> getColors() {
        ArrayList<Color> colors = new ArrayList<>();
        Cursor cursor = db.query("colors", COLOR_COLUMNS, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                String hex = cursor.getString(cursor.getColumnIndex("hex"));
                // Each Color gets the empty string as its middle argument, because the colors
                // table stores only cid and hex.
                colors.add(new Color(cid, "", hex));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return colors;
    }

    /**
     * Returns every stored category in table order, decoding img with urlCoder.a. The list is
     * empty when the table has no rows.
     */
    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = db.query("cat", CAT_COLUMNS, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex("cid"));
                String name = cursor.getString(cursor.getColumnIndex("cname"));
                // the same image serves as thumbnail and full image
                String img = urlCoder.a(cursor.getString(cursor.getColumnIndex("img")));
                String tot_pose = cursor.getString(cursor.getColumnIndex("tot_wall"));
                categories.add(new Category(id, name, img, img, tot_pose));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return categories;
    }

    /**
     * Reads recent poses of one type, newest id first. The limit string goes to SQLite as the
     * LIMIT clause, so "10" caps the rows scanned at ten before the color filter runs. The filter
     * can therefore return fewer than ten.
     */
    public ArrayList<Pose> getRecent(String type, String colors, String limit) {
        ArrayList<Pose> data = new ArrayList<>();
        // Sorting on id DESC relies on addRecent deleting and reinserting a pose that is viewed
        // again. That gives it a new, higher AUTOINCREMENT id and puts it first.
        Cursor cursor = db.query("recent", POSE_COLUMNS, "type=?", new String[]{String.valueOf(type)}, null, null, "id DESC", limit);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String contId = cursor.getString(cursor.getColumnIndex("pid"));
                String contCid = cursor.getString(cursor.getColumnIndex("cid"));
                String contCName = cursor.getString(cursor.getColumnIndex("cname"));
                String contImg = urlCoder.a(cursor.getString(cursor.getColumnIndex("img")));
                String contImgThumb = urlCoder.a(cursor.getString(cursor.getColumnIndex("img_thumb")));
                String contView = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String contTotRate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String contAvgRate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String contTotal = cursor.getString(cursor.getColumnIndex("total_download"));
                String contTags = cursor.getString(cursor.getColumnIndex("tags"));
                String contType = cursor.getString(cursor.getColumnIndex("type"));
                String contRes = cursor.getString(cursor.getColumnIndex("res"));
                String contSize = cursor.getString(cursor.getColumnIndex("size"));
                // The Pose below receives the stored string. A null colors column throws here.
                String contColor = cursor.getString(cursor.getColumnIndex("colors"));
                // split(",") drops trailing empty strings, and remove("") deletes only the first
                // empty element. "red,blue," becomes [red, blue], and ",red" becomes [red].
                ArrayList<String> contC = new ArrayList<>(Arrays.asList(contColor.split(",")));
                contC.remove("");
                // An empty colors argument splits to one empty element, which remove drops, so
                // selC is empty and the else branch keeps every row. Given "red", a pose stored
                // with "blue,red" is kept once. The break stops a pose from being added twice when
                // several selected colors match.
                ArrayList<String> selC = new ArrayList<>(Arrays.asList(colors.split(",")));
                selC.remove("");
                // with a color filter, keep only poses sharing at least one selected color
                if (selC.size() > 0) {
                    if (contC.size() > 0) {
                        for (String color : selC) {
                            if (contC.contains(color)) {
                                Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                                content.m = contRes;
                                content.n = contSize;
                                data.add(content);
                                break;
                            }
                        }
                    }
                } else {
                    Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                    content.m = contRes;
                    content.n = contSize;
                    data.add(content);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Like getRecent, but it filters on both cid and type, has no limit, and leaves the order to
     * SQLite. The color filter and the Pose building are the same.
     */
    public ArrayList<Pose> getCatlistByCategory(String cid, String type, String colors) {
        ArrayList<Pose> data = new ArrayList<>();
        // The selection arguments are passed as given, so cid and type must not be null.
        Cursor cursor = db.query("catlist", POSE_COLUMNS, "cid=? AND type=?", new String[]{cid, type}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String contId = cursor.getString(cursor.getColumnIndex("pid"));
                String contCid = cursor.getString(cursor.getColumnIndex("cid"));
                String contCName = cursor.getString(cursor.getColumnIndex("cname"));
                String contImg = urlCoder.a(cursor.getString(cursor.getColumnIndex("img")));
                String contImgThumb = urlCoder.a(cursor.getString(cursor.getColumnIndex("img_thumb")));
                String contView = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String contTotRate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String contAvgRate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String contTotal = cursor.getString(cursor.getColumnIndex("total_download"));
                String contTags = cursor.getString(cursor.getColumnIndex("tags"));
                String contType = cursor.getString(cursor.getColumnIndex("type"));
                String contRes = cursor.getString(cursor.getColumnIndex("res"));
                String contSize = cursor.getString(cursor.getColumnIndex("size"));
                String contColor = cursor.getString(cursor.getColumnIndex("colors"));
                ArrayList<String> contC = new ArrayList<>(Arrays.asList(contColor.split(",")));
                contC.remove("");
                ArrayList<String> selC = new ArrayList<>(Arrays.asList(colors.split(",")));
                selC.remove("");
                if (selC.size() > 0) {
                    if (contC.size() > 0) {
                        for (String color : selC) {
                            if (contC.contains(color)) {
                                Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                                content.m = contRes;
                                content.n = contSize;
                                data.add(content);
                                break;
                            }
                        }
                    }
                } else {
                    Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                    content.m = contRes;
                    content.n = contSize;
                    data.add(content);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Reads every pose of one type from the named table in the requested order, then applies the
     * same color filter as getRecent.
     */
    public ArrayList<Pose> getSortedPoses(String table, String sort, String type, String colors) {

        String column = "";
        // "" gives no ORDER BY. "id" gives insertion order, newest first. "views" sorts by the
        // NUMERIC views column. Any other value leaves column as the empty string.
        switch (sort) {
            case "": {
                column = null;
                break;
            }
            case "id": {
                column = "id DESC";
                break;
            }
            case "views": {
                column = "views DESC";
                break;
            }
            case "rate": {
                // avg_rate has TEXT affinity, so this orders by text comparison. "4.5" sorts above
                // "10.0" because '4' is greater than '1'.
                column = "avg_rate DESC";
                break;
            }
        }
        ArrayList<Pose> data = new ArrayList<>();

        // column is passed as the ORDER BY clause. A null sort argument throws in the switch above
        // before this query runs.
        Cursor cursor = db.query(table, POSE_COLUMNS, "type=?", new String[]{String.valueOf(type)}, null, null, column);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String contId = cursor.getString(cursor.getColumnIndex("pid"));
                String contCid = cursor.getString(cursor.getColumnIndex("cid"));
                String contCName = cursor.getString(cursor.getColumnIndex("cname"));
                String contImg = urlCoder.a(cursor.getString(cursor.getColumnIndex("img")));
                String contImgThumb = urlCoder.a(cursor.getString(cursor.getColumnIndex("img_thumb")));
                String contView = String.valueOf(cursor.getInt(cursor.getColumnIndex("views")));
                String contTotRate = cursor.getString(cursor.getColumnIndex("total_rate"));
                String contAvgRate = cursor.getString(cursor.getColumnIndex("avg_rate"));
                String contTotal = cursor.getString(cursor.getColumnIndex("total_download"));
                String contTags = cursor.getString(cursor.getColumnIndex("tags"));
                String contType = cursor.getString(cursor.getColumnIndex("type"));
                String contRes = cursor.getString(cursor.getColumnIndex("res"));
                String contSize = cursor.getString(cursor.getColumnIndex("size"));
                String contColor = cursor.getString(cursor.getColumnIndex("colors"));

                ArrayList<String> contC = new ArrayList<>(Arrays.asList(contColor.split(",")));
                contC.remove("");
                ArrayList<String> selC = new ArrayList<>(Arrays.asList(colors.split(",")));
                selC.remove("");
                if (selC.size() > 0) {
                    if (contC.size() > 0) {
                        for (String color : selC) {
                            if (contC.contains(color)) {
                                Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                                content.m = contRes;
                                content.n = contSize;
                                data.add(content);
                                break;
                            }
                        }
                    }
                } else {
                    Pose content = new Pose(contId, contCid, contCName, contImg, contImgThumb, contColor, contView, contTotRate, contAvgRate, contTotal, contTags, contType);
                    content.m = contRes;
                    content.n = contSize;
                    data.add(content);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Deletes every row whose cid matches in the one named table. The table name goes straight
     * into the statement. A failure, such as a table without a cid column, is only printed.
     */
    public void deleteByCid(String tables, String cid) {
        try {
            db.delete(tables, "cid=?", new String[]{String.valueOf(cid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row from the named table and keeps the table itself. Errors are printed and
     * not rethrown.
     */
    public void clearTable(String tables) {
        try {
            db.delete(tables, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This does nothing when the pid is not in fav. Exceptions are not caught here, unlike in
     * deleteByCid and clearTable.
     */
    public void removeFavorite(String pid) {
        db.delete("fav", "pid=?", new String[]{String.valueOf(pid)});
    }

    /**
     * Returns true when fav holds a row with this pid. The pid is passed as given, so it must not
     * be null.
     */
    public Boolean isFavorite(String pidx) {
        Cursor cursor = db.query("fav", POSE_COLUMNS, "pid=?", new String[]{pidx}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves the pose to the newest position in recent, and trims the table first once it holds
     * more than 20 rows.
     */
    public void addRecent(Pose data) {
        // The count is taken before the insert below. With 20 rows nothing is trimmed and the
        // insert makes 21. On the next call 21 > 20 trims one and the insert restores 21, so a new
        // pid keeps the table at 21 rows.
        Cursor get1 = db.query("recent", POSE_COLUMNS, null, null, null, null, null);
        // once more than 20 entries are stored, drop the first one
        if (get1 != null && get1.getCount() > 20) {
            get1.moveToFirst();
            db.delete("recent", "pid=?", new String[]{String.valueOf(get1.getString(get1.getColumnIndex("pid")))});
        }
        get1.close();

        Cursor cursor = db.query("recent", POSE_COLUMNS, "pid=?", new String[]{String.valueOf(data.id)}, null, null, null);
        Boolean dup_state = (cursor != null && cursor.getCount() > 0);
        if (cursor != null)
            cursor.close();

        // Deleting the old row rather than skipping the insert lets the pose get a new
        // AUTOINCREMENT id, so getRecent's id DESC order lists it first.
        if (dup_state) {
            db.delete("recent", "pid=?", new String[]{String.valueOf(data.id)});
        }

        // Encoded the same way as insertIfAbsent and addFavorite, so getRecent decodes these URLs
        // with urlCoder.a.
        String img = urlCoder.b(data.url.replace(" ", "%20"));
        String img_thumb = urlCoder.b(data.thumb.replace(" ", "%20"));
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", data.id);
        contentValues.put("cid", data.cid);
        contentValues.put("cname", data.category);
        contentValues.put("img", img);
        contentValues.put("img_thumb", img_thumb);
        contentValues.put("views", Integer.parseInt(data.views));
        contentValues.put("total_rate", data.totalRate);
        contentValues.put("avg_rate", data.rating);
        contentValues.put("total_download", data.downloads);
        contentValues.put("tags", data.tags);
        contentValues.put("type", data.type);
        contentValues.put("res", data.m);
        contentValues.put("size", data.n);
        contentValues.put("colors", data.colors);
        // The earlier delete has cleared any row with the same pid, so the UNIQUE constraint does
        // not block this insert.
        db.insert("recent", null, contentValues);
    }

}
