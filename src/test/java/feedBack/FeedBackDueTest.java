/*
 * Moves the default time zone so the clock reads 15:xx, starts the application, and reads the long
 * in record 1 of the FeedBack store. It must equal local midnight three days ahead, in seconds.
 */
package feedBack;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.rms.RecordStore;

import main.Phone;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

public class FeedBackDueTest {

    @Test
    public void afternoonStartMakesThePromptDueAtMidnightThreeDaysOn() throws Exception {
        // a fixed zone in which the clock now reads 15:xx
        int offset = ((15 - (int) (System.currentTimeMillis() / 3600000 % 24)) % 24 + 24) % 24;
        // 19 becomes -5, since offsets are kept within 12 hours; %+03d writes the sign and two
        // digits, giving GMT-05:00 or GMT+06:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
        final long[] due = new long[1];
        Phone.onDisplay(() -> {
            try {
                // Create is false, so the store must already exist after start-up or the test
                // fails.
                RecordStore store = RecordStore.openRecordStore("FeedBack", false);
                due[0] = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readLong();
                store.closeRecordStore();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 3);
        // The stored value is in seconds, so the expected milliseconds are divided by 1000.
        assertEquals(midnight.getTime().getTime() / 1000, due[0]);
    }
}
