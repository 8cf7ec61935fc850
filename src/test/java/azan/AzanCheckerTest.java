package azan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Displayable;

import main.Phone;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** The minute checker at a prayer or iqama minute. */
public class AzanCheckerTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
    }

    /** A fresh minute timer, and the clock kept away from the end of a minute. */
    @Before
    public void freshTimer() throws Exception {
        quiet();
    }

    static void quiet() throws Exception {
        StaticObjects.timer.cancel();
        StaticObjects.timer = new Timer();
        while (Calendar.getInstance().get(Calendar.SECOND) > 54) {
            Thread.sleep(500);
        }
    }

    @After
    public void stopTimer() {
        StaticObjects.timer.cancel();
    }

    /** Sets the day's rows: the given row minutesAgo minutes before now, the others around it. */
    static void rowAt(int row, int minutesAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutesAgo);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        Assume.assumeTrue(hour >= 1 && hour <= 22);
        for (int i = 0; i < 6; i++) {
            AzanChecker.timesStruct.prayerTimes[i] = i < row ? new int[] {0, i}
                    : i > row ? new int[] {23, i} : new int[] {hour, c.get(Calendar.MINUTE)};
        }
    }

    /** Waits until the screen is no longer the given kind and returns the next one. */
    static Displayable after(Class<?> screen) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (screen.isInstance(Phone.current()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return Phone.current();
    }

    @Test
    public void azanOffLeavesTheMinuteTimerRunning() {
        PrayerMidlet.instance.azanOption = 1;
        rowAt(5, 0);
        AzanChecker checker = new AzanChecker(true);
        checker.run();
        PrayerMidlet.instance.azanOption = 0;
        assertFalse(Phone.stopped(StaticObjects.timer));
        rowAt(5, 10); // turned on later, the missed azan does not sound
        checker.run();
        assertFalse(Phone.stopped(StaticObjects.timer));
    }

    @Test
    public void rescheduledCheckerAfterIshaShowsIqamaAndNextPrayer() throws Exception {
        rowAt(5, 5);
        StaticObjects.nextPrayerHour = -1;
        new AzanChecker(true).run();
        Phone.waitFor(AzanDisplay.class);
        assertEquals(0, StaticObjects.nextPrayer);
        assertTrue(StaticObjects.nextPrayerHour >= 0);
        after(AzanDisplay.class);
    }

    @Test
    public void iqamaScreenEndsWithoutSupplication() throws Exception {
        rowAt(0, 5);
        PrayerMidlet.instance.azanChecker.run();
        Phone.waitFor(AzanDisplay.class);
        assertTrue(after(AzanDisplay.class) instanceof PrayerTimesDisplay);
    }

    @Test
    public void watchdogWakingAfterTheUserLeftDoesNotLeaveAgain() throws Exception {
        StaticObjects.prayersAlarmsTypes[0] = 1; // a silent iqama: the watchdog will leave
        rowAt(0, 5);
        new AzanChecker(true).run();
        Thread watchdog = new Thread(new AzanDisplay.Task(Phone.waitFor(AzanDisplay.class)));
        watchdog.start(); // sleeps 30 s, as it does from 8 s after the screen opened
        Thread.sleep(500);
        Phone.key(Phone.RIGHT_SOFT);
        Timer checker = StaticObjects.timer;
        watchdog.join();
        StaticObjects.prayersAlarmsTypes[0] = 0;
        assertSame("a second minute checker", checker, StaticObjects.timer);
    }

    @Test
    public void backOnTheSupplicationStopsTheAzanScreensTimer() throws Exception {
        System.setProperty("stubs.media.playMillis", "3000");
        rowAt(0, 0);
        new AzanChecker(true).run();
        Timer timer = Phone.waitFor(AzanDisplay.class).timer;
        System.setProperty("stubs.media.playMillis", "60000"); // the supplication plays on
        Phone.waitFor(DisplaySupplicationAfterAzan.class);
        System.clearProperty("stubs.media.playMillis");
        Phone.key(Phone.FIRE); // a key the screen does not use
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(after(DisplaySupplicationAfterAzan.class) instanceof PrayerTimesDisplay);
        // a running timer would leave the screen a second time 30 s later
        assertTrue("the azan screen's timer still runs", Phone.stopped(timer));
    }
}
