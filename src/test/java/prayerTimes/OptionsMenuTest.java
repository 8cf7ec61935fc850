package prayerTimes;

import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import main.GenericListTest;
import main.Settings;
import main.sendSMS;

import org.junit.Test;

/** The main screen's options menu by keys. */
public class OptionsMenuTest {

    @Test
    public void fireRunsTheMarkedEntry() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
        paint();
        key(LEFT_SOFT);
        key(DOWN);
        key(DOWN);
        key(DOWN);
        // rows lie under the menu image's top (320 - 220 - 26) between separators 7 px down
        int row = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() + 9;
        int[] first = new int[1], fourth = new int[1];
        Image screen = paint();
        screen.getRGB(first, 0, 1, 230, 74 + 7 + row / 2, 1, 1);
        screen.getRGB(fourth, 0, 1, 230, 74 + 7 + 3 * row + row / 2, 1, 1);
        assertNotEquals("the selected row is marked", first[0], fourth[0]);
        key(FIRE);
        waitFor(Settings.class);
        // a row chosen by tap: the menu opens again on its first row, Send
        GenericListTest.mainScreen();
        press(LEFT_SOFT, DOWN, DOWN);
        tap(120, 74 + 9 + 3 * row + row / 2);
        waitFor(Settings.class);
        GenericListTest.mainScreen();
        press(LEFT_SOFT, FIRE);
        waitFor(sendSMS.class);
    }
}
