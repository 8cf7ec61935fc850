/*
 * Starts with no first-run record and no locale, then passes the Disclaimer and Warning forms with
 * OK. The wizard's left soft key opens the country list, and the first country and first city are
 * tapped. The test expects Afghanistan and English texts.
 */
package main;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import location.CityList;
import location.CountryList;

import org.junit.Test;

import prayerTimes.PrayerTimesDisplay;

public class FirstRunTest {

    private static void tapFirstRow() throws Exception {
        // The first row's centre is 18 pixels below the header.
        Phone.tap(120, StaticObjects.header.getHeight() + 18);
    }

    @Test
    public void firstRunLeadsThroughTheDisclaimerWarningAndWizardToThePlaceChoice()
            throws Exception {
        // a phone that does not say its locale starts in English
        Phone.locale = null;
        Phone.start(false);
        assertEquals("Disclaimer", Phone.waitFor(Form.class).getTitle());
        Phone.command("OK");
        long end = System.currentTimeMillis() + 20000;
        // The title is polled because the Warning screen is also a `Form`, which `waitFor` could
        // not tell from the Disclaimer.
        while (!"Warning:".equals(Phone.current().getTitle()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Phone.command("OK");
        Phone.waitFor(Wizard.class);
        Phone.paint();
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(CountryList.class);
        tapFirstRow();
        Phone.waitFor(CityList.class);
        tapFirstRow();
        Phone.waitFor(PrayerTimesDisplay.class);
        assertEquals("Afghanistan", StaticObjects.countryName);
        assertEquals("Prayer Times", Phone.text(Language.prayerTimes));
    }
}
