/*
 * Top-level prayer settings menu that shows itself on construction. Each of its three entries
 * builds the matching sub-screen, passing this menu as the screen to return to. Those sub-screens
 * then display themselves. Back returns to the Settings screen given at construction.
 */
package selbeRo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.Settings;
import main.StaticObjects;

public class PrayersSettings extends List implements CommandListener {

    private Settings settings;
    private Command back;


    public PrayersSettings(Settings settings) {
        super(StaticObjects.language.getText(Language.prayerSettings), List.IMPLICIT);

        this.settings = settings;

        back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);

        this.append(StaticObjects.language.getText(Language.calculationMethod), null);				// Calculation Method
        this.append(StaticObjects.language.getText(Language.AsrMethod), null);         		// Asr Method
        this.append(StaticObjects.language.getText(Language.summerTime), null);				// Summer Time

        this.addCommand(back);
        this.setCommandListener(this);

        PrayerMidlet.instance.display.setCurrent(this);
    }

    /**
     * Builds an empty, untitled list with no commands or listener, and settings stays null.
     */
    public PrayersSettings() {
        super("", List.IMPLICIT);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == SELECT_COMMAND) {
            int index = this.getSelectedIndex();
            // Each case only constructs the screen, because the sub-screen constructors call
            // setCurrent themselves.
            switch (index) {

                case 0:
                    // Calculation Method
                    new CalculationMethod(settings, this);
                    break;

                case 1:
                    // Asr Method
                    new AsrMethod(settings, this);
                    break;

                case 2:
                    // Summer Time
                    new SummerMethod(settings, this);
                    break;

            }

        } else if (command == back) {
            // Settings is used as a Displayable here.
            PrayerMidlet.instance.display.setCurrent(settings);
        }
    }
}
