package prayerTimes;

import static org.junit.Assert.assertEquals;

import location.CityData;

import org.junit.Test;

public class PrayerTimesTest {

    @Test
    public void makkahTimesOnFifteenthOfJune2024() {
        CityData makkah = new CityData();
        makkah.setiLatitude(21.42);
        makkah.setiLongitude(39.83);
        makkah.setiTimeZone(3);
        PrayerTimes times = new PrayerTimes(makkah);
        PrayerTimesStruct result = new PrayerTimesStruct();
        times.Init(0, 0);
        times.GetPrayerTimes(new int[] {15, 6, 2024}, result, false);
        String[] expected = {"04:08", "05:38", "12:21", "15:41", "19:04", "20:34"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], String.format("%02d:%02d",
                    result.prayerTimes[i][0], result.prayerTimes[i][1]));
        }
    }
}
