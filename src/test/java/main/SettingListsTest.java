/*
 * Picks entries in two General settings lists by key presses, on one phone started once for the
 * class. Each test then checks the global its choice sets: Language.language for the language list
 * and the midlet's azanOption for the on/off list.
 */
package main;

import static main.GenericListTest.menu;
import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** General's language and azan on/off lists take a choice. */
public class SettingListsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
    }

    /** Opens General's entry row from the main screen, by keys. */
    private static void general(int row) throws Exception {
        menu(4);
        waitFor(Settings.class);
        press(FIRE);
        waitFor(GeneralSetting.class);
        // Row 1 needs no DOWN press and row n needs n - 1, so the row numbers follow General's
        // list order.
        for (int i = 1; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    @Test
    public void languageIsChosen() throws Exception {
        general(1);
        waitFor(LanguageSettings.class);
        press(UP, FIRE);
        assertEquals(Language.ARABICLANG, Language.language);
        waitFor(PrayerTimesDisplay.class);
    }

    @Test
    public void azanIsSwitchedOff() throws Exception {
        general(3);
        waitFor(PrayerOptionOnOff.class);
        press(DOWN, FIRE);
        assertEquals(PrayerOptionOnOff.OFF, PrayerMidlet.instance.azanOption);
    }
}
