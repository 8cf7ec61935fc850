/*
 * Changes the Hijri correction and the prayer settings through the Settings screens by key
 * presses, on one phone started for the whole class. It then checks three things: the stored
 * correction, the Hijri date the main screen paints, and the prayer times in StaticObjects against
 * Phone.times.
 */
package prayerTimes;

import static main.GenericListTest.menu;
import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import hijri.HijriDateCorrectionEngine;
import hijri.HijriDateCorrectionUI;

import main.Settings;
import main.StaticObjects;

import org.junit.BeforeClass;
import org.junit.Test;

import selbeRo.CalculationMethod;
import selbeRo.PrayersSettings;
import selbeRo.SummerMethod;

/** The Hijri correction and the prayer settings, chosen by keys. */
public class PrayerSettingsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
    }

    /** Opens Settings' row, then that screen's entry row, by keys. */
    private static void settings(int row, int entry) throws Exception {
        menu(4);
        waitFor(Settings.class);
        // Row and entry count from 1: each takes one DOWN fewer than its number before FIRE.
        for (int i = 1; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
        for (int i = 1; i < entry; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The Hijri date as the main screen draws it. */
    private static String hijriDate() throws Exception {
        final List<String> texts = new ArrayList<String>();
        onDisplay(new Runnable() {
            public void run() {
                // Paints the live main screen into a Graphics whose drawString keeps only texts
                // shaped like a Hijri date.
                StaticObjects.PRAYERTIMESDISPLAY.paint(new Graphics() {
                    public void setFont(Font font) {
                    }

                    public void drawString(String s, int x, int y, int anchor) {
                        // Matches a day, a month name of letters, spaces, apostrophes or hyphens,
                        // and a four-digit year, with trailing spaces allowed, e.g. "3 Sha'ban
                        // 1446".
                        if (s.matches("\\d+ +[A-Za-z' -]+ \\d{4} *")) {
                            texts.add(s);
                        }
                    }
                });
            }
        });
        // Exactly one such text must be drawn, so a second date-shaped string would fail here.
        assertEquals(texts.toString(), 1, texts.size());
        return texts.get(0);
    }

    @Test
    public void hijriCorrectionIsKeptAndShown() throws Exception {
        String before = hijriDate();
        settings(1, 2);
        waitFor(HijriDateCorrectionUI.class);
        press(DOWN, FIRE);
        // A fresh engine must read back 1, so the choice outlives the screen that made it.
        assertEquals(1, new HijriDateCorrectionEngine().readRS());
        assertNotEquals(before, hijriDate());
    }

    @Test
    public void timesFollowTheCalculationMethodAndSummerTime() throws Exception {
        settings(2, 1);
        waitFor(CalculationMethod.class);
        press(DOWN, FIRE);
        waitFor(PrayersSettings.class);
        press(DOWN, DOWN, FIRE);
        waitFor(SummerMethod.class);
        press(UP, FIRE);
        waitFor(PrayersSettings.class);
        command(text(3));
        waitFor(Settings.class);
        press(RIGHT_SOFT);
        waitFor(PrayerTimesDisplay.class);

        // The expected times use the coordinates and zone that PrayerTimesTest gives for Makkah,
        // with 1 in place of 0 as the fifth argument and true as the last.
        assertArrayEquals(times(Calendar.getInstance(), 21.42, 39.83, 3, 1, 0, true),
                StaticObjects.prayersTimes);
    }
}
