/*
 * Builds the application's main menu on GenericList and starts the once-per-minute azan check.
 * Menu entries are stored in order, and fireClicked maps the 1-based pointer to them: prayer
 * times, settings, help, about and a version update. The right soft key opens a yes/no exit alert.
 * commandAction handles the answer only while PrayerMidlet.pressLock is set, and yes cancels the
 * shared timer and quits the application.
 */
package main;

import aboutView.About;

import azan.AzanChecker;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import prayerTimes.PrayerTimesDisplay;

/********************************************************************************/
/*                                MainList Class.                               */
/********************************************************************************/

public class MainList extends GenericList implements CommandListener
{
    private PrayerTimesDisplay prayerTimesDisplay;
    private Settings settings;
    private About about;
    private Command yes;
    private Command no;
   
    
    
    public MainList()
    {
        super();
        // The timer is started before the menu is built, and only once per application run,
        // because startTimer checks whether an AzanChecker already exists.
        startTimer();     //Start the timer run the azanChecker
        fillItems();      // Build all our list items options
        // Pointer positions are 1-based and follow the order of fillItems, so 1 highlights the
        // prayer times entry.
        setPointer(1);
        setTitleText(StaticObjects.language.getText(Language.prayerTimes));
        setRfooterText(StaticObjects.language.getText(Language.Exit));

        yes = new Command(StaticObjects.language.getText(Language.yes), Command.OK, 1);
        no = new Command(StaticObjects.language.getText(Language.no), Command.CANCEL, 1);
        
    }
    
    
    
    private void fillItems ()
    {
        Vector items = new Vector();
        items.addElement(StaticObjects.language.getText(Language.prayerTimes));
        items.addElement(StaticObjects.language.getText(Language.settings));
        items.addElement(StaticObjects.language.getText(Language.help));
        items.addElement(StaticObjects.language.getText(Language.about));
       // This label is fixed in code instead of read from the dictionary: English text when the
       // language is ENGLISHLANG, and an Arabic label otherwise.
       items.addElement(Language.language == Language.ENGLISHLANG? "Update Version"  : "تحديث الإصدار");
        setListType(Textual);
        setItems (items);
    }
    
    public void showConfirmationAlert ()
    {
        //Show confirmation to exit from the system
        Alert alert = new Alert(StaticObjects.language.getText(Language.confirmation), StaticObjects.language.getText(Language.areUSure) ,null,AlertType.CONFIRMATION);
        alert.addCommand(yes);
        alert.addCommand(no);
        alert.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(alert);
        PrayerMidlet.pressLock = true;
    }
    
    /**
     * The left soft key has no action on this screen.
     */
    public void leftClicked(){}
    
    public void fireClicked()
    {
        // Each case number must match an entry's position in fillItems, so adding or reordering an
        // item needs both places changed.
        switch(this.getPointer())
        {
            case 1: //prayer times display
                    prayerTimesDisplay = new PrayerTimesDisplay ();                  
                    PrayerMidlet.instance.display.setCurrent(prayerTimesDisplay);
                break;
                
            case 2: //Settings Display
                    settings = new Settings(this);
                    PrayerMidlet.instance.display.setCurrent(settings);
                break;
            case 3: //help
                 PrayerMidlet.instance.display.setCurrent(new InstructionsList(this));
                break;
            case 4: //about
                    setAbout( new About(this));
                    PrayerMidlet.instance.display.setCurrent(getAbout()); 
                break;
            case 5: //Update version
                    //Check for a new version if network access is allowed
                     if (PrayerMidlet.instance.isDeniedNetworkAccess ())
                     {
                        PrayerMidlet.instance.showErrorAlert ();
                     }
                     else
                     {
                         new UpdateVersion (this);
                     }
                    // The lock is set whether the error alert or the update path was taken.
                    PrayerMidlet.pressLock = true;
                break;    
        }
    }
    
    public About getAbout() {
        return about;
    }
    
    public void setAbout(About about) {
        this.about = about;
    }
    
    
    public void rightClicked()
    {
        // Go to the confirmation alert
        showConfirmationAlert ();
    }
    
    
    public void commandAction(Command c, Displayable d)
    {
        // Commands that arrive while the lock is clear are ignored, so only the first answer to
        // the alert opened by showConfirmationAlert counts.
        if (PrayerMidlet.pressLock)
        {
            if (c == yes)
            {
                PrayerMidlet.pressLock = false;
                // The repeating AzanChecker task is cancelled before quitting, so no further check
                // is scheduled.
                StaticObjects.timer.cancel();
                PrayerMidlet.instance.quitApp();
            }
            else if (c == no)
            {
                PrayerMidlet.instance.display.setCurrent(this);
                PrayerMidlet.pressLock = false;
            }
        }
    }
    
    
    /* Start this timer once time and its task will be repeated every minutes*/
    private void startTimer()
    {
        if (PrayerMidlet.instance.azanChecker == null)
        { // Only on the first run
            PrayerMidlet.instance.azanChecker = new AzanChecker();
            StaticObjects.timer = new Timer();
            // The first run comes after 1 ms, then one every 60000 ms, which is one check per
            // minute.
            StaticObjects.timer.schedule(PrayerMidlet.instance.azanChecker, 1, 60000 );
        }
    }
}
