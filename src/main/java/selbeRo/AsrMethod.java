/*
 * Shows a two-entry selection screen for the Asr method as soon as it is built, with the stored
 * choice preselected. Choosing an entry passes the index to saveRS under the ASRMETHOD key and
 * copies it to StaticObjects.asrMethod. It then shows a two-second confirmation that falls back to
 * backScreen. Back returns there directly.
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

public class AsrMethod extends List implements CommandListener {

    private Settings settings;
    private Command back;
    private Displayable backScreen;

    public AsrMethod(Settings settings, Displayable backScreen) {
        super(StaticObjects.language.getText(Language.AsrMethod), List.IMPLICIT);
        this.settings = settings;
        this.backScreen=backScreen;


        back = new Command(StaticObjects.language.getText(Language.back),
                           Command.BACK, 1);

        this.append(StaticObjects.language.getText(Language.shafii), null);
        this.append(StaticObjects.language.getText(Language.hanafi), null);

        // StaticObjects.asrMethod must be 0 or 1, or setSelectedIndex throws
        // IndexOutOfBoundsException.
        this.setSelectedIndex(StaticObjects.asrMethod, true);

        this.addCommand(back);
        this.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);
    }

    public void sureAlert(String text) {
        Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                               StaticObjects.language.getText(Language.you_select) + " " + text, null,
                               AlertType.CONFIRMATION);

        // English puts the chosen text before the "you select" phrase; other languages put it
        // after.
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(
                    text + " " + StaticObjects.language.getText(Language.you_select));
        }
        sure.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

    public void commandAction(Command command, Displayable d) {
        // SELECT_COMMAND is the command an IMPLICIT List fires when an entry is chosen.
        if (command == SELECT_COMMAND) {
            //Select
            PrayerMidlet.instance.saveRS(this.getSelectedIndex(), StaticObjects.ASRMETHOD);
            StaticObjects.asrMethod = this.getSelectedIndex(); // save the setting
            sureAlert(this.getString(this.getSelectedIndex()));
        } else if (command == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }


}
