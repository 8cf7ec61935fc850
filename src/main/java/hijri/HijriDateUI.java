/*
 * Hijri date settings menu opened from the GeneralSetting screen, holding a single entry that
 * opens HijriDateCorrectionUI. The constructor fills and shows the list, and commandAction
 * dispatches on the selected index. It passes this screen as the return target, so Back on the
 * correction screen comes here, and Back here returns to GeneralSetting.
 */
package hijri;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.GeneralSetting;
import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class HijriDateUI extends List implements CommandListener {

    private PrayerMidlet prayerMidlet;
    private GeneralSetting backScreen;
    private Language language;
    private Command select;
    private Command back;

    // Constructor
    public HijriDateUI(GeneralSetting backScreen) {
        super("", List.IMPLICIT);
        this.language = StaticObjects.language;
        setTitle(language.getText(Language.hijriDate));
        prayerMidlet = PrayerMidlet.instance;
        this.backScreen = backScreen;
        addCommands();
        // This entry sits at index 0, the position the switch in commandAction relies on.
        append(language.getText(Language.hijriDateCorrection), null);
        prayerMidlet.display.setCurrent(this);
    }

    // Method addCommands
    private void addCommands() {
        back = new Command(language.getText(Language.back), Command.BACK, 1);
        select = new Command(language.getText(Language.select), Command.OK, 1);
        addCommand(back);
        setCommandListener(this);
    }

    // Method commandAction
    public void commandAction(Command command, Displayable d) {
        if (command == select || command == List.SELECT_COMMAND) {
            // Indices without a case do nothing, so a new entry needs a case that matches its
            // append order.
            switch (getSelectedIndex()) {
                case 0:
                    // The new screen makes itself current in its constructor, so no setCurrent is
                    // needed here.
                    new HijriDateCorrectionUI(this);
                    break;
            }
        } else if (command == back) {
            prayerMidlet.display.setCurrent(backScreen);
        }
    }
}
