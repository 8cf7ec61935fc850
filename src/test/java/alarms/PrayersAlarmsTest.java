/*
 * Sets an alarm choice on the default alarm screen and another on one prayer's options, leaves
 * through the screen's command, clears the shared fields and restarts the application, then
 * expects the saved choices to be loaded back.
 */
package alarms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.Phone;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;
import selbeRo.DefaultAlarm;

public class PrayersAlarmsTest {

    /**
     * Moves the highlight one key press at a time until the given row is selected, then presses
     * FIRE to open it.
     */
    private static void choose(Class<? extends List> screen, int row) throws Exception {
        final List list = Phone.waitFor(screen);
        while (list.getSelectedIndex() != row) {
            Phone.key(list.getSelectedIndex() < row ? Phone.DOWN : Phone.UP);
        }
        Phone.key(Phone.FIRE);
    }

    @Test
    public void alarmChoicesComeBackAfterARestart() throws Exception {
        Phone.start(true);
        final Displayable main = Phone.waitFor(PrayerTimesDisplay.class);
        Phone.onDisplay(new Runnable() {
            public void run() {
                new PrayersAlarms(main);
            }
        });
        choose(PrayersAlarms.class, 0);
        choose(DefaultAlarm.class, 2);
        // Row 2 of the alarms list is the second prayer, so the options chosen there apply to
        // index 1.
        choose(PrayersAlarms.class, 2);
        choose(PrayerAlarmOptions.class, 1);
        Phone.waitFor(PrayersAlarms.class);
        // Leaving by this command stores all four settings before the main screen returns.
        Phone.command(Phone.text(3));
        Phone.waitFor(PrayerTimesDisplay.class);

        // Clearing the shared fields means the asserts below can only pass if startApplication
        // reads the stores again.
        StaticObjects.DEFAULT_AZAN = 0;
        StaticObjects.prayersAlarmsTypes = new int[5];
        Phone.onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.startApplication();
            }
        });
        assertEquals(StaticObjects.SHORT_AZAN, StaticObjects.DEFAULT_AZAN);
        assertArrayEquals(new int[] {0, 1, 0, 0, 0}, StaticObjects.prayersAlarmsTypes);
        assertEquals("", StaticObjects.prayers[1]);
    }
}
