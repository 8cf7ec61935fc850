package selbeRo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.Settings;
import main.StaticObjects;

/**
 * Five-entry list for the calculation method; a selection is stored in StaticObjects.calcMethod
 * and passed to saveRS with 2.
 */
public class CalculationMethod extends List implements CommandListener {

    private Settings settings;
    private Displayable backScreen;
    private Command back;

    public CalculationMethod(Settings settings, Displayable backScreen) {
        super(StaticObjects.language.getText(10), List.IMPLICIT);

        this.settings = settings;
        this.backScreen = backScreen;

        back = new Command(StaticObjects.language.getText(3), Command.BACK, 1);
        this.append(StaticObjects.language.getText(12), null);
        this.append(StaticObjects.language.getText(13), null);
        this.append(StaticObjects.language.getText(14), null);
        this.append(StaticObjects.language.getText(15), null);
        this.append(StaticObjects.language.getText(16), null);

        // StaticObjects.calcMethod must be between 0 and 4 to match the entries appended above.
        this.setSelectedIndex(StaticObjects.calcMethod, true);

        this.addCommand(back);
        // Wraps long method names instead of truncating them.
        this.setFitPolicy(List.TEXT_WRAP_ON);

        this.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);

    }

    public void sureAlert(String text) {
        Alert sure = new Alert(StaticObjects.language.getText(33),
                               StaticObjects.language.getText(34) + " " + text, null,
                               AlertType.CONFIRMATION);
        // Language 0 puts the chosen text before the confirmation word; other languages put it
        // after.
        if (Language.language == 0) {
            sure.setString(
                    text + " " + StaticObjects.language.getText(34));
        }
        sure.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == SELECT_COMMAND) {
            //Select
            PrayerMidlet.instance.saveRS(this.getSelectedIndex(), 2);
            StaticObjects.calcMethod = this.getSelectedIndex(); // save the setting
            sureAlert(this.getString(this.getSelectedIndex()));
        } else if (c == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }

}
