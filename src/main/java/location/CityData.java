/*
 * Plain holder for one location's latitude, longitude and time zone. Each value is set and read on
 * its own through its accessors, with no checks or conversion. A value that is never set stays
 * 0.0.
 */
package location;

public class CityData {

    private double iLatitude;
    private double iLongitude;
    private double iTimeZone;

    //Method setiLatitude
    public void setiLatitude(double iLati) {
        iLatitude = iLati;
    }

    //Method setiLongitude
    public void setiLongitude(double iLongi) {
        iLongitude = iLongi;
    }

    //Method setiTimeZone
    public void setiTimeZone(double iTimeZone) {
        this.iTimeZone = iTimeZone;
    }

    //Method getiLatitude
    public double getiLatitude() {
        return iLatitude;
    }

    //Method getiLongitude
    public double getiLongitude() {
        return iLongitude;
    }

    //Method getiTimeZone
    public double getiTimeZone() {
        return iTimeZone;
    }
}
