/*
 * Plain holder of ten about-screen strings, set once through the constructor. All parameters are
 * Strings in a fixed order, so a caller that swaps two, such as email and website, still compiles
 * and shows them under the wrong labels.
 */
package app.wallpaper.item;

/** The app's about text as the settings give it. */
public class AboutInfo {
    public String name;
    public String logo;
    public String description;
    public String version;
    public String author;
    public String contact;
    public String email;
    public String website;
    public String privacyPolicy;
    public String developedBy;

    public AboutInfo(String name, String logo, String description, String version, String author, String contact,
                     String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
