package prayerTimes;

import static org.junit.Assert.assertArrayEquals;

import java.util.GregorianCalendar;

import main.Phone;

import org.junit.Test;

public class PrayerTimesTest {

    @Test
    public void makkahTimesOnFifteenthOfJune2024() {
        assertArrayEquals(new String[] {"04:08", "05:38", "12:21", "15:41", "19:04", "20:34"},
                Phone.times(new GregorianCalendar(2024, GregorianCalendar.JUNE, 15),
                        21.42, 39.83, 3, 0, 0, false));
    }
}
