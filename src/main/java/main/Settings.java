/*
 * Shows a four-row settings list, each row opening a settings screen that gets this list as its
 * back screen. The right soft key, or a tap in the lower right corner, recalculates prayer times
 * and shows a new shared PrayerTimesDisplay. Only the constructor that takes a back screen fills
 * the rows and titles; the no-argument one leaves the list empty.
 */
package main;

import alarms.PrayersAlarms;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import location.CountryList;

import prayerTimes.PrayerTimesDisplay;

import selbeRo.PrayersSettings;

/**
 * Top-level settings list with four entries. Labels, icons and the cases in fireClicked all
 * follow the same order.
 */
public class Settings extends GenericList {

    Displayable backScreen;
    /**
     * Read from StaticObjects.language when the object is built. The "General" label instead tests
     * the static Language.language.
     */
    private Language language = StaticObjects.language;

    public Settings(Displayable backScreen) {
        this.backScreen = backScreen;
        setbackdisplay(this.backScreen);
        fillItems();
        // The pointer is 1-based, matching cases 1 to 4 in fireClicked.
        setPointer(1);
        setTitleText(StaticObjects.language.getText(Language.settings));
        setRfooterText(StaticObjects.language.getText(Language.back));
        setListType(Textual);
    }

    public Settings() {
    }

    private void fillItems() {
        Vector items = new Vector();

        // This is the only row label chosen inline by language rather than taken from the Language
        // text table.
        items.addElement(Language.language == Language.ARABICLANG ? "عام" : "General");
        items.addElement(language.getText(Language.prayerSettings));
        items.addElement(language.getText(Language.prayersAlarms));
        items.addElement(language.getText(Language.locationSettings));
        setItems(items);
        items = new Vector();
        items.addElement(loadImage("/Setting List view/GeneralSets.png"));
        items.addElement(loadImage("/Setting List view/PrayersSettings.png"));
        items.addElement(loadImage("/Setting List view/PrayerAlramSettings.png"));
        items.addElement(loadImage("/Setting List view/LocationSettings.png"));
        setListIcons(items);
    }

    public void fireClicked() {
        switch (getPointer()) {
            case 1:
                // Only this case sets the current display here. The other three only construct
                // their screen, passing this as the back screen.
                PrayerMidlet.instance.display.setCurrent(new GeneralSetting(this));
                break;
            case 2:
                new PrayersSettings(this);
                break;
            case 3:
                new PrayersAlarms(this);
                break;
            case 4:
                new CountryList(this);
                break;
            default:
                break;
        }
    }

    /**
     * Recalculates prayer times and replaces the shared PrayerTimesDisplay.
     */
    public void rightClicked() {
        // Runs in a fixed order: the times are recalculated, this list frees its resources, then a
        // new display is built and stored in StaticObjects before it is shown.
        PrayerMidlet.instance.calculatePrayerTimes();
        freeResources();
        StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
        PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
    }

    public void sureAlert(String text) {
        // The Arabic text puts you_select before the choice. For English, setString reverses that,
        // so a choice of "General" reads "General" then the you_select text.
        Alert sure = new Alert(language.getText(Language.confirmation), language.getText(Language.you_select) + " " + text, null, AlertType.CONFIRMATION);
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(text + " " + language.getText(Language.you_select));
        }
        // After 2000 ms the alert gives way to this list, the second argument of setCurrent.
        sure.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(sure, this);
    }

    protected void pointerPressed(int x, int y) {
        // A tap with y above 290 and x above 160 acts as the right soft key. A tap on a row opens
        // it through GenericList, on release.
        if (y > 290 && x > 160) {
            rightClicked();
        } else {
            super.pointerPressed(x, y);
        }
    }

    /**
     * The left soft key does nothing on this screen.
     */
    protected void leftClicked() {
    }
}
