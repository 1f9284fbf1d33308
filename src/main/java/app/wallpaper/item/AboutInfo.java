package app.wallpaper.item;

/** The app's about text as the settings give it. */
public class AboutInfo {
    /** name */
    public String a;
    /** logo */
    public String b;
    /** description */
    public String c;
    /** version */
    public String d;
    /** author */
    public String e;
    /** contact */
    public String f;
    /** email */
    public String g;
    /** website */
    public String h;
    /** privacy policy */
    public String i;
    /** developed by */
    public String j;

    public AboutInfo(String name, String logo, String description, String version, String author, String contact,
                     String email, String website, String privacyPolicy, String developedBy) {
        a = name;
        b = logo;
        c = description;
        d = version;
        e = author;
        f = contact;
        g = email;
        h = website;
        i = privacyPolicy;
        j = developedBy;
    }
}
