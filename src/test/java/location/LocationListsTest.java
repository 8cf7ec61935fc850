/*
 * Exercises the country and city lists on a phone started once for the class, with the first run
 * already recorded. `openCountries` shows a `CountryList` from the display thread, and `tapRow`
 * taps a row centre worked out from the header height and a 36-pixel row. `chooseAndCheck` follows
 * a country and its first city back to the main screen. There it compares the shown times with
 * `Phone.times` for the chosen place and checks that the replaced screen's two timers take no new
 * task. Other tests cover a tap below a short list, the back area above the footer, an unchanged
 * city list after a tap below its rows, and choosing by keys.
 */
package location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Timer;

import javax.microedition.lcdui.Image;

import main.Phone;
import main.PrayerMidlet;
import main.StaticObjects;

import org.junit.BeforeClass;
import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

/** The country and city lists: Settings' Location, and the first run's place choice. */
public class LocationListsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.waitFor(PrayerTimesDisplay.class);
    }

    /** As Settings' Location row opens the list, or with firstTime as the first-run wizard. */
    private static CountryList openCountries(final boolean firstTime) throws Exception {
        Phone.onDisplay(() -> PrayerMidlet.instance.display.setCurrent(
                new CountryList(StaticObjects.PRAYERTIMESDISPLAY, firstTime)));
        return Phone.waitFor(CountryList.class);
    }

    /** Taps the middle of a list row, counted from 1. */
    private static void tapRow(int row) throws Exception {
        // Row 3, for example, is tapped at x 120 and y = header + 2 * 36 + 18 = header + 90.
        Phone.tap(120, StaticObjects.header.getHeight() + (row - 1) * 36 + 18);
    }

    private static int[] pixels(Image image) {
        // Matches the 240 by 320 image that `Phone.paint` creates, with a scan length of one row
        // width.
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** The main screen's refresh and compass timers. */
    private static Timer[] timers(PrayerTimesDisplay screen) throws Exception {
        Timer[] timers = new Timer[2];
        String[] names = {"timer", "qeblaTimer"};
        for (int i = 0; i < 2; i++) {
            // These private field names must match the main screen's fields, or `getDeclaredField`
            // throws.
            Field field = PrayerTimesDisplay.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            timers[i] = (Timer) field.get(screen);
        }
        return timers;
    }

    /**
     * Taps a country row and its first city, then checks the main screen's times and that the
     * replaced screen's timers are stopped.
     */
    private static void chooseAndCheck(boolean firstTime, int countryRow, String cityName)
            throws Exception {
        // Read before the choice, while StaticObjects still holds the screen that the choice
        // replaces.
        Timer[] oldTimers = timers(StaticObjects.PRAYERTIMESDISPLAY);
        openCountries(firstTime);
        tapRow(countryRow);
        Phone.waitFor(CityList.class);
        tapRow(1);
        Phone.waitFor(PrayerTimesDisplay.class);
        assertEquals(cityName, StaticObjects.cityName);
        // The expected times come from the StaticObjects place and methods after the choice, for
        // today's date.
        assertArrayEquals(Phone.times(Calendar.getInstance(), StaticObjects.latitude,
                StaticObjects.longitude, StaticObjects.timeZone, StaticObjects.calcMethod,
                StaticObjects.asrMethod, StaticObjects.isSummerTime), StaticObjects.prayersTimes);
        for (Timer timer : oldTimers) {
            assertTrue("the replaced main screen's timer still runs", Phone.stopped(timer));
        }
    }

    @Test
    public void choosingACityShowsThatCitysTimes() throws Exception {
        // Country row 3 with its first city gives Algiers; the first-run path uses row 2 and
        // expects Tirane.
        chooseAndCheck(false, 3, "Algiers");
        chooseAndCheck(true, 2, "Tirane");
    }

    @Test
    public void tapBelowAShortCountryListOpensNothing() throws Exception {
        CountryList countries = openCountries(false);
        Phone.key('9'); // "w": two countries
        // Row 6 lies below the two remaining rows.
        tapRow(6);
        Thread.sleep(1000); // a wrongly opened city list would show by now
        // The same list instance must still be current.
        assertSame(countries, Phone.current());
    }

    @Test
    public void backTapJustAboveTheFooterOnlyGoesBack() throws Exception {
        openCountries(false);
        Phone.paint();
        // The tap lands near the right edge, 10 pixels above the footer.
        Phone.tap(230, 320 - StaticObjects.footer.getHeight() - 10);
        assertSame(StaticObjects.PRAYERTIMESDISPLAY, Phone.waitFor(PrayerTimesDisplay.class));
    }

    @Test
    public void cityListStillDrawsAfterATapBelowItsRows() throws Exception {
        openCountries(false);
        tapRow(3);
        Phone.waitFor(CityList.class);
        int[] before = pixels(Phone.paint());
        // Algeria's list has a single row, so row 3 is empty space and the drawing must stay
        // identical.
        tapRow(3); // Algeria has one city
        assertArrayEquals(before, pixels(Phone.paint()));
    }

    @Test
    public void fireChoosesTheHighlightedCountryAndCity() throws Exception {
        openCountries(false);
        // Two Downs move from the first row to the third, Algeria.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.waitFor(CityList.class);
        Phone.key(Phone.FIRE);
        Phone.waitFor(PrayerTimesDisplay.class);
        assertEquals("Algeria", StaticObjects.countryName);
        assertEquals("Algiers", StaticObjects.cityName);
    }
}
