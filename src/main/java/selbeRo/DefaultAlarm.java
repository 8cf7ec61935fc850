/*
 * Lets the user choose the default alarm sound from five entries, shown as soon as the screen is
 * built. The first three entries set StaticObjects.DEFAULT_AZAN and the matching resource path in
 * defaultAzan, then confirm with a two-second alert before returning to backScreen. The custom
 * entry opens a FileChooser and the download entry opens DownloadAzan, each only if the needed
 * permissions are not denied.
 */
package selbeRo;

import alarms.FileChooser;

import azan.DownloadAzan;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class DefaultAlarm extends List implements CommandListener {

    private Command back;
    private Displayable backScreen;

    public DefaultAlarm(Displayable backScreen) {
        super(StaticObjects.language.getText(Language.DefaultAlarm), List.IMPLICIT);

        this.backScreen = backScreen;

        back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);
        this.append(StaticObjects.language.getText(Language.NONE), null);
        this.append(StaticObjects.language.getText(Language.FullAzan), null);
        this.append(StaticObjects.language.getText(Language.ShortAzan), null);
        this.append(StaticObjects.language.getText(Language.CustomAzan), null);
        this.append(StaticObjects.language.getText(Language.downloadAzan), null);
        // The list index is one less than DEFAULT_AZAN, so DEFAULT_AZAN must lie in 1..5.
        this.setSelectedIndex(StaticObjects.DEFAULT_AZAN - 1, true);

        this.addCommand(back);

        this.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(this);
    }


    public void commandAction(Command command, Displayable d) {
        if (command == SELECT_COMMAND) {
            switch (this.getSelectedIndex()) {
                case 0:
                    StaticObjects.DEFAULT_AZAN = StaticObjects.NONE;
                    // An empty path goes with the NONE choice.
                    StaticObjects.defaultAzan = "";
                    sureAlert();
                    break;
                case 1:
                    StaticObjects.DEFAULT_AZAN = StaticObjects.FULL_AZAN;
                    StaticObjects.defaultAzan = "/azan.mp3";
                    sureAlert();
                    break;
                case 2:
                    StaticObjects.DEFAULT_AZAN = StaticObjects.SHORT_AZAN;
                    StaticObjects.defaultAzan = "/short.mp3";
                    sureAlert();
                    break;
                case 3:
                    // FileChooser receives backScreen rather than this list; a denial shows the
                    // error alert over this list instead.
                    if (!isDeniedReadAccessPermissions())
                        new FileChooser(this.backScreen, 5);
                    else
                        PrayerMidlet.instance.showErrorAlert(this);
                    break;
                case 4:
                    // Downloading needs HTTP as well as file read and write, so it is checked by
                    // the broader helper.
                    if (!isDeniedAccessPermissions())
                        new DownloadAzan(this);
                    else
                        PrayerMidlet.instance.showErrorAlert();
                    break;
            }
        } else if (command == back) {
            PrayerMidlet.instance.display.setCurrent(backScreen);
        }
    }

    public boolean isDeniedReadAccessPermissions() {
        String readPermission = "javax.microedition.io.Connector.file.read";
        String writePermission = "javax.microedition.io.Connector.file.write";
        // MIDlet.checkPermission returns 0 when denied, 1 when allowed and -1 when unknown, so
        // only an explicit denial of read or write counts here.
        return PrayerMidlet.instance.checkPermission(readPermission)
                == 0
                || PrayerMidlet.instance.checkPermission(writePermission)
                == 0;

    }

    /**
     * Same rule as above, also counting an explicit denial of HTTP connections.
     */
    public boolean isDeniedAccessPermissions() {
        String networkAccessPermission = "javax.microedition.io.Connector.http";
        String readPermission = "javax.microedition.io.Connector.file.read";
        String writePermission = "javax.microedition.io.Connector.file.write";

        return PrayerMidlet.instance.checkPermission(networkAccessPermission)
                == 0
                || PrayerMidlet.instance.checkPermission(readPermission)
                == 0
                || PrayerMidlet.instance.checkPermission(writePermission)
                == 0;

    }

    private void sureAlert() {
        Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),
                               StaticObjects.language.getText(Language.you_select) + " " + this.getString(
                                       this.getSelectedIndex()), null,
                               AlertType.CONFIRMATION);
        if (Language.language == Language.ENGLISHLANG) {
            sure.setString(
                    this.getString(this.getSelectedIndex()) + " " +
                    StaticObjects.language.getText(Language.you_select));
        }
        sure.setTimeout(2000);
        // The alert shows for two seconds, then the display moves to backScreen.
        PrayerMidlet.instance.display.setCurrent(sure, backScreen);
    }

}
