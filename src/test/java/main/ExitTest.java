/*
 * Confirms Exit from options row 8 and checks the push log, whose path goes through the
 * `stubs.push.log` property. The log must hold exactly one line, ending with an alarm for
 * `main.PrayerMidlet` at the next prayer, written as milliseconds plus its `Date` text.
 * `nextPrayer` recomputes that time from the app's `PrayerTimes` for Makkah. It is computed before
 * and after the exit, so a prayer boundary crossed during the test still matches one of the two.
 * `PrayerMidlet.instance` must be null afterwards.
 */
package main;

import static main.GenericListTest.menu;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import location.CityData;

import org.junit.Test;

import prayerTimes.PrayerTimes;
import prayerTimes.PrayerTimesDisplay;
import prayerTimes.PrayerTimesStruct;

/** Exit, once confirmed, registers a wake-up at the next prayer. */
public class ExitTest {

    /** The start of the first prayer (not sunrise) after the current minute, on Makkah's times. */
    static long nextPrayer() {
        CityData makkah = new CityData();
        makkah.setiLatitude(21.42);
        makkah.setiLongitude(39.83);
        makkah.setiTimeZone(3);
        PrayerTimes times = new PrayerTimes(makkah);
        Calendar day = Calendar.getInstance();
        // Truncates to the whole minute: at 12:34:56.789, a prayer at 12:34 equals `now` and is
        // skipped, while 12:35 counts.
        long now = day.getTimeInMillis() / 60000 * 60000;
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int d = 0; d < 2; d++) {
            PrayerTimesStruct struct = new PrayerTimesStruct();
            // Methods 0 and 0, the same calculation and asr methods `LaterRunTest` expects for
            // Makkah.
            times.Init(0, 0);
            times.GetPrayerTimes(new int[] {day.get(Calendar.DAY_OF_MONTH),
                    day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)}, struct, false);
            for (int i = 0; i < 6; i++) {
                day.set(Calendar.HOUR_OF_DAY, struct.prayerTimes[i][0]);
                day.set(Calendar.MINUTE, struct.prayerTimes[i][1]);
                // Index 1 is skipped as sunrise, so the wake-up only ever falls on a prayer.
                if (i != 1 && day.getTimeInMillis() > now) {
                    return day.getTimeInMillis();
                }
            }
            // No prayer is left today, so the loop tries the same rows tomorrow.
            day.add(Calendar.DATE, 1);
        }
        throw new AssertionError("no prayer in two days");
    }

    @Test
    public void exitRegistersTheWakeUpAtTheNextPrayer() throws Exception {
        File log = File.createTempFile("push", ".log");
        System.setProperty("stubs.push.log", log.getPath());
        start(true);
        waitFor(PrayerTimesDisplay.class);
        long before = nextPrayer();
        menu(8);
        waitForAlert(text(39));
        command(text(40));
        long end = System.currentTimeMillis() + 20000;
        // Polls up to 20 seconds for anything to reach the log.
        while (log.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        long after = nextPrayer();
        String alarms = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim();
        assertTrue(alarms, alarms.endsWith(" alarm main.PrayerMidlet " + before + " (" + new java.util.Date(before) + ")")
                || alarms.endsWith(" alarm main.PrayerMidlet " + after + " (" + new java.util.Date(after) + ")"));
        // One line only, so exit registered a single wake-up.
        assertEquals(1, alarms.split("\n").length);
        assertNull(PrayerMidlet.instance);
    }
}
