/*
 * Shows a textual menu of four general settings, each of which opens its own screen with this menu
 * as the place to return to. Leaving through the right soft key recalculates prayer times, frees
 * the menu and installs a new shared prayer times display before showing the stored back screen.
 * sureAlert shows a short confirmation alert and then returns to this menu.
 */
package main;

import hijri.HijriDateCorrectionUI;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import prayerTimes.PrayerTimesDisplay;

/**
 * general settings menu
 *
 */
public class GeneralSetting extends GenericList {

    /**
     * Screen restored by rightClicked; it is also handed to the base list as its back display.
     */
    Displayable backScreen;
    private Language language = StaticObjects.language;

    /**
     * constructor for general settings menu
     *
     * @param backScreen screen shown when leaving this menu
     */
    public GeneralSetting(Displayable backScreen) {
        this.backScreen = backScreen;
        setbackdisplay(this.backScreen);
        fillItems();
        // Pointer positions start at 1, matching the cases in fireClicked.
        setPointer(1);
        setTitleText(Language.language == Language.ARABICLANG ? "عام" : "General");
        setRfooterText(StaticObjects.language.getText(Language.back));
        setListType(Textual);
    }

    /**
     * Leaves backScreen unset and fills no items.
     */
    public GeneralSetting() {
        
    }

    private void fillItems() {
        // Order matters, since item positions 1 to 4 are what fireClicked switches on.
        Vector<String> items = new Vector<String>();
        items.addElement(language.getText(Language.LanguageSettings));//Language settings
        items.addElement(language.getText(Language.hijriDateCorrection));//Date settings
        items.addElement(language.getText(Language.azanOnOff));
        items.addElement(language.getText(Language.textAndAudioOnOff));//hadith on off
        setItems(items);
    }

    @Override
    public void fireClicked() {
        // Each choice constructs its sub-screen with this menu passed in; positions outside 1 to 4
        // do nothing.
        switch (getPointer()) {

            case 1://language settings
                new LanguageSettings(this);
                break;
            case 2://hijri date settings
                new HijriDateCorrectionUI(this);
                break;
            case 3://on off prayer times displays
                new PrayerOptionOnOff(this);
                break;
            case 4://hadith text and audio on off
                new TextAndAudioOnOff(this);
                break;
            default:
                break;
        }
    }

    public void rightClicked() {
        // Prayer times are recalculated before this menu frees its resources and a new
        // PrayerTimesDisplay replaces the shared one. Only then is the stored back screen shown.
        PrayerMidlet.instance.calculatePrayerTimes();
        freeResources();
        StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
        PrayerMidlet.instance.display.setCurrent(backScreen);
    }

    @Override
    public void leftClicked() {
    }

    public void sureAlert(String text) {
        Alert sure = new Alert(language.getText(Language.confirmation), language.getText(Language.you_select) + " " + text, null, AlertType.CONFIRMATION);
        // English puts the chosen text first; other languages put the phrase first.
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(text + " " + language.getText(Language.you_select));
        }
        sure.setTimeout(2000);
        // The alert closes after 2000 ms, and the display then returns to this menu.
        PrayerMidlet.instance.display.setCurrent(sure, GeneralSetting.this);
    }
}
