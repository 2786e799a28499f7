/*
 * Holds constant key strings for longitude, latitude and cell id, plus an integer scale factor.
 */
package app.bridge;

public class GeoKeys {

    public final static String longitudeKey = "longitude";
    public final static String latitudeKey = "latitude";
    public final static String cellIdKey = "cellid";

    public final static int scaleFactor = 100000;
}
