/*
 * Calls Phone.times directly, without the emulator, for fixed days. One case is a full list of six
 * Makkah times. The other is a Trondheim day whose last time, sunset 22:38 plus 1:30, comes to
 * 24:08 and must wrap to 00:08.
 */
package prayerTimes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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

    /** Trondheim's sunset on 21 June 2024 is 22:38 (UTC+1); Umm al-Qura's Isha is 1:30 later. */
    @Test
    public void ishaPastMidnightWrapsToZeroHour() {
        String[] times = Phone.times(new GregorianCalendar(2024, GregorianCalendar.JUNE, 21),
                63.43, 10.40, 1, 0, 0, false);
        assertEquals("22:38", times[4]);
        assertEquals("00:08", times[5]);
    }
}
