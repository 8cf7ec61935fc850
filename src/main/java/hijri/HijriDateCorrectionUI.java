/*
 * Shows a five-entry list of Hijri day offsets from -2 to +2, preselects the stored offset and
 * applies the user's choice. The constructor builds the list and makes it current at once.
 * Choosing an entry turns its index back into an offset, saves it through
 * HijriDateCorrectionEngine and updates the shared StaticObjects.hijriDateCorrection. It then
 * shows a two-second confirmation alert that returns to the screen passed in. Back returns there
 * without saving.
 */
package hijri;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class HijriDateCorrectionUI extends List implements CommandListener {

    private Displayable backScreen;
    private Language language;
    /**
     * Entry order matters: list index i stands for offset i-2, so index 0 is -2 and index 4 is +2.
     */
    private String[] values = {"-2", "-1", "0" ,"+1" ,"+2"};
    private Command select;
    private Command back;

    // Constructor
    public HijriDateCorrectionUI(Displayable backScreen) {
        super("", List.IMPLICIT);
        this.language = StaticObjects.language;
        setTitle(language.getText(Language.hijriDateCorrection));
        this.backScreen = backScreen;
        addCommands();
        for (int i = 0; i < values.length; i++) {
            append(values[i], null);
        }
        // Correction range -2..+2 maps to list indices 0..4
        setSelectedIndex(StaticObjects.hijriDateCorrection+2, true);
        // The screen shows itself on construction, so a caller only needs to create it.
        PrayerMidlet.instance.display.setCurrent(this);
    }

    // Method addCommands
    private void addCommands() {
        back = new Command(language.getText(Language.back), Command.BACK, 1);
        select = new Command(language.getText(Language.select), Command.OK, 1);
        addCommand(back);
        setCommandListener(this);
    }

    // Method commandAction
    public void commandAction(Command c, Displayable d) {
        if (c == select || c == List.SELECT_COMMAND) {
            (new HijriDateCorrectionEngine()).saveRS(getSelectedIndex()-2);
            // Uses the same index-2 conversion as the saved value. For example, selecting the
            // fourth entry, index 3, stores +1 in both the record store and the static field.
            StaticObjects.hijriDateCorrection = getSelectedIndex()-2;
            sureAlert();
        } else if (c == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }

    // Method sureAlert
    private void sureAlert() {
        Alert sure;
        // In English the chosen value comes before the "you select" text; in every other language
        // it comes after.
        if (Language.language == Language.ENGLISHLANG) {
            sure = new Alert(language.getText(Language.confirmation),
                    getString(getSelectedIndex()) + " " + language.getText(Language.you_select),
                    null,
                    AlertType.CONFIRMATION);
        } else {
            sure = new Alert(language.getText(Language.confirmation),
                    language.getText(Language.you_select) + " " + getString(getSelectedIndex()),
                    null,
                    AlertType.CONFIRMATION);
        }

        sure.setTimeout(2000);
        // After the 2000 ms timeout the display goes to backScreen, not back to this list.
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

}
