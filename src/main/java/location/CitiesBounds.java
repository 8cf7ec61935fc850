/*
 * Loads city records from a bundled resource and splits each one into latitude, longitude and time
 * zone arrays. The constructor reads modified-UTF strings up to an "EOF" marker into DataVector
 * and sizes the three arrays to that count. init must then be called to parse the records; until
 * then the getters return arrays of zeros. The getters hand out the internal arrays themselves. A
 * record has the form "lat:long:zone", so "21.42:39.82:3" gives 21.42, 39.82 and 3.0.
 */
package location;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CitiesBounds {

    /**
     * Raw record strings in file order; element i fills index i of each array.
     */
    Vector DataVector = new Vector();
    Vector CityVector = new Vector();
    String[] citiesNames;
    double[] lati, longi, tZone;

    // Constructor
    public CitiesBounds(String fileName) {
        ReadTheTargetFile(fileName);
        citiesNames = new String[DataVector.size()];
        lati = new double[DataVector.size()];
        longi = new double[DataVector.size()];
        tZone = new double[DataVector.size()];
    }

    // Method init
    public void init() {
        String token = "";
        int colon = 0;
        String record = "";

        for (int i = 0; i < DataVector.size(); i++) {
            record = (String) DataVector.elementAt(i);
            colon = record.indexOf(':');
            // A record with no colon makes indexOf return -1, substring throws, and init stops at
            // that record.
            token = record.substring(0, colon);
            //1st token
            lati[i] = Double.parseDouble(token.trim());
            record = record.substring(colon + 1, record.length());
            colon = record.indexOf(':');
            //2nd token
            token = record.substring(0, colon);
            longi[i] = Double.parseDouble(token.trim());
            record = record.substring(colon + 1, record.length());
            //3rd token
            tZone[i] = Double.parseDouble(record.trim());
        }
    }

    // Method getLatiArray
    public double[] getLatiArray() {
        return lati;
    }

    // Method getLongiArray
    public double[] getLongiArray() {
        return longi;
    }

    // Method getTimeZoneArray
    public double[] getTimeZoneArray() {
        return tZone;
    }

    // Method ReadTheTargetFile
    private void ReadTheTargetFile(String fileName) {
        // A name without a leading "/" resolves relative to this class's package. A missing
        // resource gives null, which leaves DataVector empty and all arrays zero-length.
        InputStream fileInputStream = this.getClass().getResourceAsStream(fileName);
        if (fileInputStream != null) {
            DataInputStream dataInputStream = new DataInputStream(fileInputStream);
            String line = "";
            try {
                while ((line = dataInputStream.readUTF()) != null) {
                    // Reading stops at "EOF", compared ignoring case. A stream that ends without
                    // it raises EOFException, which is caught below, and the lines read so far are
                    // kept.
                    if (!(line.equalsIgnoreCase("EOF"))) {
                        DataVector.addElement(line);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
