package main;

import static main.Phone.*;
import static org.junit.Assert.*;

import alarms.PrayersAlarms;

import org.junit.BeforeClass;
import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

import selbeRo.PrayersSettings;

/** Settings and Help, lists drawn by GenericList. */
public class GenericListTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
    }

    /** Opens options menu entry row (1..8) from the main screen, by keys. */
    public static void menu(int row) throws Exception {
        mainScreen();
        press(LEFT_SOFT, UP, UP, UP, UP, UP, UP, UP);
        for (int i = 1; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Shows the main screen again. */
    public static void mainScreen() throws Exception {
        onDisplay(new Runnable() {
            public void run() {
                PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
            }
        });
        waitFor(PrayerTimesDisplay.class);
    }

    /**
     * Each key between paints: the one before lets the key through as the phone's own repaint
     * does, the one after waits until the key has been handled.
     */
    public static void press(int... codes) throws Exception {
        for (int code : codes) {
            paint();
            key(code);
            paint();
        }
    }

    @Test
    public void settingsByKeysAndTaps() throws Exception {
        menu(4);
        waitFor(Settings.class);
        press(LEFT_SOFT, UP, UP, FIRE);
        waitFor(PrayersAlarms.class);
        command(text(3));
        waitFor(Settings.class);
        paint();
        // 2 px into the second row, which starts at header 36 + 10 + 36
        tap(100, 84);
        waitFor(PrayersSettings.class);
        command(text(3));
        waitFor(Settings.class);
        PrayerTimesDisplay before = StaticObjects.PRAYERTIMESDISPLAY;
        press(RIGHT_SOFT);
        assertNotSame(before, waitFor(PrayerTimesDisplay.class));
        assertSame(StaticObjects.PRAYERTIMESDISPLAY, current());
    }

    @Test
    public void downKeyAndDragWrapInHelp() throws Exception {
        menu(7);
        InstructionsList help = waitFor(InstructionsList.class);
        press(DOWN, DOWN);
        assertEquals(3, help.getPointer());
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(1, help.getPointer());
        onDisplay(new Runnable() {
            public void run() {
                display().pointerPressed(100, 100);
                display().pointerDragged(100, 140);
                display().pointerReleased(100, 140);
            }
        });
        paint();
        assertEquals(2, help.getPointer());
    }

    @Test
    public void tapOpensTheTappedTopicInHelp() throws Exception {
        menu(7);
        waitFor(InstructionsList.class);
        paint();
        // the middle of the third row, which starts at header 36 + 10 + 2 * 36
        tap(100, 136);
        assertEquals(text(85), waitFor(Instructions.class).title);
    }
}
