/*
 * On/off screen for summer time that shows itself as soon as it is built, with the current
 * StaticObjects.isSummerTime state preselected. Index 0 means on and 1 means off. Choosing an
 * entry updates the flag, passes the index to saveRS under the SUMMERTIME key and shows a
 * two-second confirmation. That alert then falls back to backScreen.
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

public class SummerMethod extends List implements CommandListener {

    private Settings settings;
    private Displayable backScreen;
    private Command back;

    public SummerMethod(Settings settings, Displayable backScreen) {
        super(StaticObjects.language.getText(Language.summerTime), List.IMPLICIT);
        this.settings = settings;
        this.backScreen = backScreen;
        back = new Command(StaticObjects.language.getText(Language.back),
                           Command.BACK, 1);

        this.append(StaticObjects.language.getText(Language.on), null);
        this.append(StaticObjects.language.getText(Language.off), null);
        // The flag maps to the list order above: true selects "on" at 0, false selects "off" at 1.
        if (StaticObjects.isSummerTime)
            this.setSelectedIndex(0, true);
        else
            this.setSelectedIndex(1, true);

        this.addCommand(back);
        this.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);
    }

    public void sureAlert(int selected) {
        Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                               StaticObjects.language.getText(Language.summerTime), null,
                               AlertType.CONFIRMATION);
        // The generic summer-time message built first is kept only if selected is neither 0 nor 1;
        // otherwise it is replaced with the on or off message.
        if (selected == 0)
            sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                             StaticObjects.language.getText(Language.DaylightSavingOn), null,
                             AlertType.CONFIRMATION);
        else if (selected == 1)
            sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                             StaticObjects.language.getText(Language.DaylightSavingOff), null,
                             AlertType.CONFIRMATION);
        sure.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == SELECT_COMMAND) {

            // Any index other than 0 turns summer time off.
            if (this.getSelectedIndex() == 0)
                StaticObjects.isSummerTime = true;
            else
                StaticObjects.isSummerTime = false;
            //Select
            PrayerMidlet.instance.saveRS(this.getSelectedIndex(), StaticObjects.SUMMERTIME);
            // The stored value is the list index, so 0 means on and 1 means off.
            sureAlert(this.getSelectedIndex());
        } else if (command == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }

}
