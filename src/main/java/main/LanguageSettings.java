/*
 * Lets the user switch the interface between Arabic and English with a two-item implicit list. The
 * constructor builds the list from dictionary text, preselects the current language, shows itself
 * and sets PrayerMidlet.pressLock. Choosing an item saves the language, rewrites the word
 * dictionary, rebuilds the prayer times screen and shows a timed confirmation that leads to it.
 * The back command returns to the GeneralSetting screen passed in.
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
/*                               LanguageSettings Class.                       */
/********************************************************************************/

public class LanguageSettings extends List implements CommandListener
{
     private GeneralSetting backscreen;
     private Command back;
     private Command select;
     
     public LanguageSettings(GeneralSetting generalSetting)
     {
            super(StaticObjects.language.getText(Language.LanguageSettings), Choice.IMPLICIT);
            backscreen = generalSetting;                     
            back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);    
            
           {
             // Arabic is index 0 and English is index 1. The selection below and the mapping in
             // commandAction both depend on this order.
             append(StaticObjects.language.getText(Language.Arabic), null);
             append(StaticObjects.language.getText(Language.English), null); 
           }
         
            // Any stored language other than ARABICLANG preselects English, which is index 1.
            setSelectedIndex(Language.language==Language.ARABICLANG? 0:1,true);
            addCommand(back);
            setCommandListener(this);
            PrayerMidlet.instance.display.setCurrent(this);
            // Setting the lock lets the first selection through; commandAction clears it, so a
            // second select before the screen changes is ignored.
            PrayerMidlet.pressLock=true;
     }
     
      public void sureAlert(String text)
     {
          // In Arabic the chosen name follows the you_select word; for English the string is
          // replaced so the name comes first.
          Alert sure = new Alert(StaticObjects.language.getText(Language.confirmation),StaticObjects.language.getText(Language.you_select)+" "+text, null, AlertType.CONFIRMATION);
          if(Language.language==Language.ENGLISHLANG)
             sure.setString(text+" "+StaticObjects.language.getText(Language.you_select));     
         PrayerMidlet.instance.readCityData();
           sure.setTimeout(2000);
          // The alert stays for 2000 ms and then hands over to StaticObjects.PRAYERTIMESDISPLAY as
          // read at this call, which is the instance commandAction has just created.
          PrayerMidlet.instance.display.setCurrent(sure, StaticObjects.PRAYERTIMESDISPLAY);
     }
     
      public void commandAction(Command c, Displayable d)
     {
        if(c==SELECT_COMMAND)
        {
            
                if(PrayerMidlet.pressLock)
                {
                     PrayerMidlet.pressLock=false;
                     StaticObjects.language.setLang(this.getSelectedIndex() == 0 ? Language.ARABICLANG : Language.ENGLISHLANG);
                     // updateRS refills the dictionary store that getText reads, so every text
                     // fetched after this line, including the alert's, is in the new language.
                     StaticObjects.language.updateRS(getSelectedIndex() == 0 ? Language.ARABICLANG : Language.ENGLISHLANG);
                     StaticObjects.PRAYERTIMESDISPLAY.freeResources();
                     StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay(); 
                     PrayerMidlet.instance.readCityData();
                     sureAlert(this.getSelectedIndex() == 0 ?  StaticObjects.language.getText(Language.Arabic): StaticObjects.language.getText(Language.English));              
                }
              
        }
        else if (c == back)
        {
            PrayerMidlet.instance.display.setCurrent(backscreen);
        }
     }
}
