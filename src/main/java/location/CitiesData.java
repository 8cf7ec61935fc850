/*
 * Wraps CitiesBounds to expose the coordinates and time zone of one chosen city from a resource
 * file. The constructor loads and parses the file at once and keeps the parsed arrays.
 * setCityIndex picks the city that all three getters read, starting at index 0.
 */
package location;

public class CitiesData {

    private CitiesBounds cBound;
    private double[] iLatitude;
    private double[] iLongitude;
    private double[] iTimeZone;
    private int cityIndex;

    // Constructor
    public CitiesData(String fileName) {
        cBound = new CitiesBounds(fileName);
        cBound.init();
        iLatitude = cBound.getLatiArray();
        iLongitude = cBound.getLongiArray();
        iTimeZone = cBound.getTimeZoneArray();
    }

    // Method setCityIndex
    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    // Method getiLatitude
    public double getiLatitude() {
        // An index at or beyond the record count throws ArrayIndexOutOfBoundsException.
        return iLatitude[cityIndex];
    }

    // Method getiLongitude
    public double getiLongitude() {
        return iLongitude[cityIndex];
    }

    // Method getiTimeZone
    public double getiTimeZone() {
        return iTimeZone[cityIndex];
    }

}
