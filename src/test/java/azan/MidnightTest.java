/*
 * Moves the default time zone so the clock reads 00:00, fills the day's times with a stale value,
 * and runs the minute checker once. The times it leaves must match a fresh computation for the
 * current date with the app's stored location and methods.
 */
package azan;

import static org.junit.Assert.assertArrayEquals;

import java.util.Calendar;
import java.util.TimeZone;

import main.Phone;
import main.StaticObjects;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** At midnight the minute checker brings the new day's times. */
public class MidnightTest {

    @Test
    public void midnightRecomputesTheDaysTimes() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        // Waiting out seconds above 50 keeps the minute from rolling over between choosing the
        // zone and running the checker.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        // a zone in which the clock reads 00:00 now
        int offset = (int) ((1440 - System.currentTimeMillis() / 60000 % 1440) % 1440);
        // Offsets above 12 hours become negative: at 03:00 UTC the 1260 minutes become -180, which
        // is GMT-03:00.
        offset = offset > 720 ? offset - 1440 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        for (int i = 0; i < 6; i++) {
            // Every row is set to 12:34 so that any row left unchanged by the checker fails the
            // comparison.
            AzanChecker.timesStruct.prayerTimes[i] = new int[] {12, 34};
        }
        new AzanChecker(true).run();

        assertArrayEquals(Phone.times(Calendar.getInstance(), StaticObjects.latitude,
                StaticObjects.longitude, StaticObjects.timeZone, StaticObjects.calcMethod,
                StaticObjects.asrMethod, false), Phone.shown(AzanChecker.timesStruct.prayerTimes));
    }
}
