/*
 * With only the first run recorded, the app opens on Makkah, showing the times the app itself
 * computes for 21.42, 39.83, zone 3, methods 0 and 0, and no summer time.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

public class LaterRunTest {

    @Test
    public void aRecordedFirstRunOpensOnMakkahsTimes() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        assertEquals("Makkah", StaticObjects.cityName);
        assertArrayEquals(Phone.times(Calendar.getInstance(), 21.42, 39.83, 3, 0, 0, false),
                StaticObjects.prayersTimes);
    }
}
