/*
 * Shows an implicit two-row list whose row indices equal the ON (0) and OFF (1) codes, so
 * displayHadith selects the matching row and the selected index maps back to a code. A selection
 * is saved unless it would show hadith while the azan option is off. A saved choice rebuilds the
 * shared prayer-times screen and shows a confirmation that returns to the GeneralSetting screen.
 * PrayerMidlet.pressLock is set when the list is shown and cleared on the first selection, so only
 * that selection is handled.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import prayerTimes.PrayerTimesDisplay;

public class TextAndAudioOnOff extends List implements CommandListener {

    private GeneralSetting backscreen;
    private Command back;
    public static final int ON = 0;
    public static final int OFF = 1;

    public TextAndAudioOnOff(GeneralSetting backscreen) {
        super(StaticObjects.language.getText(Language.textAndAudioOnOff), List.IMPLICIT);
        this.backscreen = backscreen;
        back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);
        append(StaticObjects.language.getText(Language.on), null);
        append(StaticObjects.language.getText(Language.off), null);
        // displayHadith is used as a row index, so it must be 0 or 1. Any other value makes
        // setSelectedIndex throw IndexOutOfBoundsException.
        setSelectedIndex(PrayerMidlet.instance.displayHadith, true);

        addCommand(back);
        setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);
        // commandAction handles a selection only while this flag is true.
        PrayerMidlet.pressLock = true;
    }

    public void sureAlert(String text) {
        Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation), StaticObjects.language.getText(Language.you_select) + " " + text, null, AlertType.CONFIRMATION);
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(text + " " + StaticObjects.language.getText(Language.you_select));
        }
        sure.setTimeout(2000);
        // After 2000 ms the alert gives way to the GeneralSetting screen, not to this list.
        PrayerMidlet.instance.display.setCurrent(sure, backscreen);
    }

    public void errorAlert() {
        Alert alert = new Alert(StaticObjects.language.getText(Language.error), StaticObjects.language.getText(Language.errorMsgInHadithOption), null, AlertType.CONFIRMATION);
        alert.setTimeout(2000);
        PrayerMidlet.pressLock = false;

        PrayerMidlet.instance.display.setCurrent(alert, backscreen);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            if (PrayerMidlet.pressLock) {
                PrayerMidlet.pressLock = false;
                if (getSelectedIndex() == 0) {
                    PrayerMidlet.instance.displayHadith = ON;
                } 
                else {
                    PrayerMidlet.instance.displayHadith = OFF;
                }
                // azanOption is reloaded from its store before the check, so the comparison uses
                // the saved azan setting.
                SaveOptionsForAzanAndHadith.readAzanOptionSettings();
                // Showing hadith while the azan is off is refused. The choice reverts to
                // OFF and nothing is saved.
                if (PrayerMidlet.instance.displayHadith == ON && PrayerMidlet.instance.azanOption == PrayerOptionOnOff.OFF) {
                    errorAlert();
                    PrayerMidlet.instance.displayHadith = OFF;
                } 
                else {
                    SaveOptionsForAzanAndHadith.saveTextAndAudioOnOffSettings(PrayerMidlet.instance.displayHadith);
                    // The old display is freed before the new one replaces it in StaticObjects.
                    StaticObjects.PRAYERTIMESDISPLAY.freeResources();
                    StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
                    // The label again follows the selected row, so it names the value that was
                    // just saved.
                    sureAlert(getSelectedIndex() == 0 ? StaticObjects.language.getText(Language.on) : StaticObjects.language.getText(Language.off));
                }
            }
        } 
        else if (c == back) {
            // Going back saves nothing. pressLock stays true if no selection was made.
            PrayerMidlet.instance.display.setCurrent(backscreen);
        }
    }
}
