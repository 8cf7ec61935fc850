/*
 * Offers an on/off choice for the azan, preselected from PrayerMidlet.instance.azanOption.
 * Selecting an item stores the option and rebuilds the shared prayer times display. When the azan
 * is switched off, it also turns the text-and-audio option off. A two-second confirmation then
 * returns to the settings screen given to the constructor. PrayerMidlet.pressLock, set when the
 * list is shown, lets only the first selection through.
 */
package main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import prayerTimes.PrayerTimesDisplay;

/********************************************************************************/
/*                    PrayerOptionOnOff Class.                                   */
/********************************************************************************/

public class PrayerOptionOnOff extends List implements CommandListener
{
     private GeneralSetting backscreen;
     private Command back;
      /**
       * ON and OFF equal the list indexes of the on and off items, so azanOption doubles as the
       * index to preselect.
       */
      public static final int ON = 0;
     public static final int OFF = 1;
     
      public PrayerOptionOnOff(GeneralSetting generalSetting)
     {
            super(StaticObjects.language.getText(Language.azanOnOff), Choice.IMPLICIT);
            backscreen = generalSetting;    
            back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);       
            append(StaticObjects.language.getText(Language.on), null);
            append(StaticObjects.language.getText(Language.off), null);
          
            // azanOption must be 0 or 1 here; any other value makes setSelectedIndex throw
            // IndexOutOfBoundsException.
            setSelectedIndex(PrayerMidlet.instance.azanOption,true);
            addCommand(back);
            setCommandListener(this);
            PrayerMidlet.instance.display.setCurrent(this);
            PrayerMidlet.pressLock=true;
     }
     
     public void sureAlert(String text)
     {
          Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),StaticObjects.language.getText(Language.you_select)+" "+text, null, AlertType.CONFIRMATION);
          if(Language.language==Language.ENGLISHLANG)
             sure.setString(text+" "+StaticObjects.language.getText(Language.you_select));
           sure.setTimeout(2000);
          // Unlike the language screen, this alert leads back to the settings screen after 2000
          // ms.
          PrayerMidlet.instance.display.setCurrent(sure, backscreen);
     }
     
     public void commandAction(Command c, Displayable d)
     {
        if(c==SELECT_COMMAND)
        {  
                if(PrayerMidlet.pressLock)
                 {
                       PrayerMidlet.pressLock=false; 
                       
                       if(this.getSelectedIndex()==0)
                       {
                           PrayerMidlet.instance.azanOption=ON;
                       }
                       else 
                       {
                           PrayerMidlet.instance.azanOption=OFF;
                       }
                     SaveOptionsForAzanAndHadith.saveAzanOptionSettings(PrayerMidlet.instance.azanOption);
                     
                     if(PrayerMidlet.instance.azanOption == OFF)
                     {
                            //if azan is off, the text and audio option is switched off too
                            SaveOptionsForAzanAndHadith.saveTextAndAudioOnOffSettings(TextAndAudioOnOff.OFF);
                            // readToDisplayHadithSettings runs after the save, so it reads the
                            // text-and-audio value just written.
                            SaveOptionsForAzanAndHadith.readToDisplayHadithSettings();
                      }
                     // The shared display is replaced only after both settings are saved.
                     StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
                     sureAlert(this.getSelectedIndex() == 0 ?  StaticObjects.language.getText(Language.on): StaticObjects.language.getText(Language.off));
                 }
        }
        else if (c == back)
        {
            PrayerMidlet.instance.display.setCurrent(backscreen);
        }
     }
    
}
