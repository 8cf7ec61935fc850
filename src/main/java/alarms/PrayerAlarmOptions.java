/*
 * Shows the five alarm choices for one prayer slot, with the slot's current choice preselected,
 * and stores the chosen type and sound path in StaticObjects. Each fixed choice is confirmed by a
 * two-second alert that then returns to backScreen. The custom choice hands over to FileChooser
 * when file read and write are not denied.
 */
package alarms;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class PrayerAlarmOptions extends List implements CommandListener{

	private Language language = StaticObjects.language ;
	private Command back ;
	private Displayable backScreen ;
	private int index ;
	public PrayerAlarmOptions (Displayable backScreen,int index
			,String title)
	{
		super(StaticObjects.language.getText(Language.prayersAlarms)
				,List.IMPLICIT) ;
		setTitle(title);
		this.backScreen = backScreen ;
		this.index = index ;
		back = new Command(language.getText(Language.back)
				,Command.BACK,1) ;
		
		append(language.getText(Language.DefaultAzan)
				,null);
		append(language.getText(Language.NONE)
				,null);		
		append(language.getText(Language.FullAzan)
				,null);
		append(language.getText(Language.ShortAzan)
				,null) ;
		append(language.getText(Language.CustomAzan)
				,null) ;
		
		// The stored type is used directly as the row number, so the type values must match the
		// row order 0 to 4.
		setSelectedIndex(StaticObjects.prayersAlarmsTypes[index],true) ;
		addCommand(back) ;
		setCommandListener(this) ;
		PrayerMidlet.instance.display.setCurrent(this);
	}

	public void commandAction (Command command
			,Displayable displayable)
	{
		// An IMPLICIT List sends SELECT_COMMAND when a row is chosen.
		if (command == SELECT_COMMAND)
		{
			switch (getSelectedIndex())
			{
			case 0:
				// Copies the default path as it is at this moment.
				StaticObjects.prayersAlarmsTypes[index] = StaticObjects.DEFAULT_AZAN2;
				StaticObjects.prayers[index] = StaticObjects.defaultAzan ;
				sureAlert();
				break;
			case 1:
				StaticObjects.prayersAlarmsTypes[index] = StaticObjects.NONE ;
				StaticObjects.prayers[index] = "" ;
				sureAlert();
				break ;
			case 2:
				StaticObjects.prayersAlarmsTypes[index] = StaticObjects.FULL_AZAN;
				StaticObjects.prayers[index] = "/azan.mp3" ;	
				sureAlert();
				break ;
			case 3:
				StaticObjects.prayersAlarmsTypes[index] = StaticObjects.SHORT_AZAN ;
				StaticObjects.prayers[index] = "/short.amr" ;	
				sureAlert();
				break;
			case 4:
				if (!isDeniedReadAccessPermissions()) {
					// FileChooser gets backScreen, so after a file is chosen control skips this
					// list and returns there.
					new FileChooser(backScreen, index);
				} else {
					PrayerMidlet.instance.showErrorAlert(this);
				}
				break;
			}
		} else if (command == back)
			PrayerMidlet.instance.display.setCurrent(backScreen) ;
		
	}
	/**
	 * True when any of HTTP, file read or file write gives 0, which MIDP checkPermission uses for
	 * denied; an unknown result of -1 counts as allowed.
	 */
	public boolean isDeniedAccessPermissions () {
		String networkAccessPermission =
			"javax.microedition.io.Connector.http";
		
		String readPermission =
			"javax.microedition.io.Connector.file.read";
		
		String writePermission =
			"javax.microedition.io.Connector.file.write";
		
		return PrayerMidlet.instance.checkPermission(networkAccessPermission) == 0
				|| PrayerMidlet.instance.checkPermission(readPermission) == 0
				|| PrayerMidlet.instance.checkPermission(writePermission) == 0 ;
	}
	
	/**
	 * Same test limited to file read and write, the two the chooser needs.
	 */
	public boolean isDeniedReadAccessPermissions () {
		String readPermission =
			"javax.microedition.io.Connector.file.read";
		
		String writePermission =
			"javax.microedition.io.Connector.file.write";
		
		return PrayerMidlet.instance.checkPermission(readPermission) == 0
				|| PrayerMidlet.instance.checkPermission(writePermission) == 0 ;
	}
	/**
	 * The text is you_select followed by the row; for English the row comes first instead.
	 */
	private void sureAlert ()
	{
		Alert sure = new Alert(language.getText(Language.confirmation)
		,language.getText(Language.you_select)+" "
		+getString(getSelectedIndex())
		,null
		,AlertType.CONFIRMATION) ;
		
		// word order differs for language 0
		if(Language.language == Language.ENGLISHLANG)
			sure.setString(getString(getSelectedIndex())+" "
					+language.getText(Language.you_select)) ;
		
		sure.setTimeout(2000) ;
		
		// After the 2000 ms timeout the display goes to backScreen, not back to this list.
		PrayerMidlet.instance.display.setCurrent(sure,backScreen) ;
	}
}
