package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import location.CityData;

import org.junit.Test;

import prayerTimes.PrayerTimes;
import prayerTimes.PrayerTimesDisplay;
import prayerTimes.PrayerTimesStruct;

public class LaterRunTest {

    @Test
    public void aRecordedFirstRunOpensOnMakkahsTimes() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        assertEquals("Makkah", StaticObjects.cityName);
        CityData makkah = new CityData();
        makkah.setiLatitude(21.42);
        makkah.setiLongitude(39.83);
        makkah.setiTimeZone(3);
        PrayerTimes times = new PrayerTimes(makkah);
        PrayerTimesStruct today = new PrayerTimesStruct();
        Calendar now = Calendar.getInstance();
        times.Init(0, 0);
        times.GetPrayerTimes(new int[] {now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)}, today, false);
        String[] expected = new String[6];
        for (int i = 0; i < 6; i++) {
            expected[i] = String.format("%02d:%02d", today.prayerTimes[i][0],
                    today.prayerTimes[i][1]);
        }
        assertArrayEquals(expected, StaticObjects.prayersTimes);
    }
}
