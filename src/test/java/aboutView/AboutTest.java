package aboutView;

import static main.GenericListTest.menu;
import static main.GenericListTest.press;
import static main.Phone.*;
import static org.junit.Assert.*;

import feedBack.CustomerInformation;
import feedBack.SupportForm;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** About's left soft key offers Feedback and Support. */
public class AboutTest {

    @Test
    public void leftSoftKeyOffersFeedbackAndSupport() throws Exception {
        start(true);
        waitFor(PrayerTimesDisplay.class);
        menu(6);
        waitFor(About.class);
        // the footer's left label, drawn in the title colour
        Image screen = paint();
        int[] footer = new int[60 * 20];
        screen.getRGB(footer, 0, 60, 0, 300, 60, 20);
        boolean label = false;
        for (int pixel : footer) {
            label |= (pixel & 0xFFFFFF) == 0x773601;
        }
        assertTrue("footer label", label);
        // a menu closed on its second row opens again on its first
        press(LEFT_SOFT, DOWN, RIGHT_SOFT, LEFT_SOFT, FIRE);
        waitFor(CustomerInformation.class);
        command("Back");
        menu(6);
        waitFor(About.class);
        paint();
        tap(20, 310);
        paint();
        // the second row: menu top 74, separators 7 px down, rows of monospace height + 9
        int row = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() + 9;
        tap(100, 74 + 7 + row + row / 2);
        waitFor(SupportForm.class);
    }
}
