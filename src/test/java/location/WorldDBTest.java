/*
 * Reads the WorldDB resources as streams of UTF records that end at an "EOF" record in any letter
 * case. It expects 249 countries and, for each country id, equal record counts in its cities and
 * citiesData files.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WorldDBTest {

    private static List<String> records(String name) throws Exception {
        InputStream in = WorldDBTest.class.getResourceAsStream(name);
        assertNotNull(name, in);
        DataInputStream data = new DataInputStream(in);
        List<String> records = new ArrayList<String>();
        // A resource with no EOF record makes `readUTF` throw `EOFException`, failing the test.
        for (String r = data.readUTF(); !r.equalsIgnoreCase("EOF"); r = data.readUTF()) {
            records.add(r);
        }
        return records;
    }

    @Test
    public void everyCountryHasAsManyCityDataAsCities() throws Exception {
        List<String> countries = records("/WorldDB/Countries");
        assertEquals(249, countries.size());
        for (int id = 0; id < countries.size(); id++) {
            assertEquals(countries.get(id), records("/WorldDB/cities/" + id).size(),
                    records("/WorldDB/citiesData/" + id).size());
        }
        // The seventh citiesData record of country 194 holds the latitude, longitude and zone,
        // colon-separated, that `ExitTest` uses for Makkah.
        assertEquals("21.42:39.83:3", records("/WorldDB/citiesData/194").get(6));
    }
}
