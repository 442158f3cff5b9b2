/*
 * Holds one weather report in public fields. The constructor takes them in the record's line
 * order, with latitude and longitude as floats in seventh and eighth place.
 */
package radar.app.ui;

/**
 * One weather report, as read from the nine lines of a record in tweetm.txt.
 */
public class WeatherItem {
    public String id;
    public String report;
    public String time;
    public String image;
    public String user;
    public String extra;
    public float lat;
    public float lon;
    public String username;

    public WeatherItem(String id, String report, String time, String image, String user, String extra, float lat, float lon, String username) {
        this.id = id;
        this.report = report;
        this.time = time;
        this.image = image;
        this.user = user;
        this.extra = extra;
        this.lat = lat;
        this.lon = lon;
        this.username = username;
    }
}
