/*
 * Shows a list of the five calculation methods as soon as it is built, with
 * StaticObjects.calcMethod preselected. Choosing one passes its index to saveRS under the
 * CALCULATIONMETHOD key and mirrors it in StaticObjects.calcMethod. It then shows a two-second
 * confirmation alert that falls back to backScreen. Back goes straight to backScreen.
 */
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

public class CalculationMethod extends List implements CommandListener {

    private Settings settings;
    private Displayable backScreen;
    private Command back;

    public CalculationMethod(Settings settings, Displayable backScreen) {
        super(StaticObjects.language.getText(Language.calculationMethod), List.IMPLICIT);

        this.settings = settings;
        this.backScreen = backScreen;

        back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);
        this.append(StaticObjects.language.getText(Language.um_ul_qura_makkah), null);
        this.append(StaticObjects.language.getText(Language.egyptian), null);
        this.append(StaticObjects.language.getText(Language.karachian), null);
        this.append(StaticObjects.language.getText(Language.northAmerican), null);
        this.append(StaticObjects.language.getText(Language.worldIslamicleague), null);

        // calcMethod must lie in 0..4 to match the five appended entries, or setSelectedIndex
        // throws.
        this.setSelectedIndex(StaticObjects.calcMethod, true);

        this.addCommand(back);
        // Wrapping keeps the longer method names readable on narrow screens.
        this.setFitPolicy(List.TEXT_WRAP_ON);

        this.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);

    }

    public void sureAlert(String text) {
        Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                               StaticObjects.language.getText(Language.you_select) + " " + text, null,
                               AlertType.CONFIRMATION);
        // For English the chosen text comes before the "you select" phrase.
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(
                    text + " " + StaticObjects.language.getText(Language.you_select));
        }
        sure.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

    public void commandAction(Command command, Displayable d) {
        // The list index is the value that is stored, so the append order above fixes what each
        // stored number means.
        if (command == SELECT_COMMAND) {
            //Select
            PrayerMidlet.instance.saveRS(this.getSelectedIndex(), StaticObjects.CALCULATIONMETHOD);
            StaticObjects.calcMethod = this.getSelectedIndex(); // save the setting
            sureAlert(this.getString(this.getSelectedIndex()));
        } else if (command == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }

}
