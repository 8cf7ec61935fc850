/*
 * Asks for a phone number and, after a yes/no confirmation, sends the text set through
 * setTextToSend as an SMS on a separate thread. Command handling is gated by the shared
 * PrayerMidlet.pressLock flag: commandAction acts only while it is true and clears it at once, and
 * the steps that hand control back to the user set it true again. A text needing more than three
 * segments is not sent; an error alert is shown instead.
 */
package main;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

//Screen to get his number to send SMS

public class sendSMS extends Form implements CommandListener, Runnable
{
    private Command back;
    private Command send;
    private Command yes;
    private Command no;
    
    
    private TextField receiverNumber;
    private Displayable backscreen;
    
    private String textToSend;
    
    public sendSMS(String title, Displayable backscreen)
    {
        super(title);
        this.backscreen = backscreen;
        
        // The field holds at most 19 characters; when contact access is denied it is switched from
        // PHONENUMBER to plain NUMERIC input.
        receiverNumber = new TextField(StaticObjects.language.getText(Language.recieverNumber), "", 19, TextField.PHONENUMBER);
        if(isDeniedAccessPermissions())
            receiverNumber.setConstraints(TextField.NUMERIC);
        back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);
        send = new Command(StaticObjects.language.getText(Language.send), Command.SCREEN, 1);
        yes = new Command(StaticObjects.language.getText(Language.yes), Command.OK, 1);
        no = new Command(StaticObjects.language.getText(Language.no), Command.CANCEL, 1);
        
        append(receiverNumber);
        addCommand(send);
        addCommand(back);
        setCommandListener(this);
    }
    
    /**
     * Re-opening the lock here lets the Yes or No choice on the alert be handled.
     */
    public void showConfirmationAlert()
    {
        Alert alert = new Alert(StaticObjects.language.getText(Language.confirmation), StaticObjects.language.getText(Language.areUSure), null, AlertType.CONFIRMATION);
        alert.addCommand(yes);
        alert.addCommand(no);
        alert.setCommandListener(this);
        PrayerMidlet.instance.display.setCurrent(alert);
        
        PrayerMidlet.pressLock = true;
    }
    
    //Contact list read/write permission check
    public boolean isDeniedAccessPermissions()
    {
	String readPermission = "javax.microedition.pim.ContactList.read";
	String writePermission = "javax.microedition.pim.ContactList.write";
        // MIDlet.checkPermission returns 0 for a denied permission, so denial of either read or
        // write counts.
        return  ((PrayerMidlet.instance.checkPermission(readPermission) == 0)
                || (PrayerMidlet.instance.checkPermission(writePermission) == 0)); 
    }
    
    /**
     * Example: Send with a number shows the confirmation (lock true), Yes clears the lock and
     * starts run, and run sets it true again once it has sent or failed. Send with an empty field
     * shows the invalid-number alert instead.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(PrayerMidlet.pressLock)
        {
            PrayerMidlet.pressLock = false;

            if(c == send)
            {
                if(receiverNumber.getString().length() != 0)
                    showConfirmationAlert();
                else
                    showInvalidNumberAlert();
            }
            else if(c == back)
                PrayerMidlet.instance.display.setCurrent(backscreen);
            else if(c == yes)
            {
                PrayerMidlet.instance.display.setCurrent(this);
                PrayerMidlet.pressLock = false;
                // Sending runs off the UI thread because opening a message connection and sending
                // can block.
                new Thread(this).start();
            }
            else if(c == no)
            {
                PrayerMidlet.instance.display.setCurrent(this);
                PrayerMidlet.pressLock = true;
            }
            else if(c == Alert.DISMISS_COMMAND)
            {
                PrayerMidlet.instance.display.setCurrent(this);
                PrayerMidlet.pressLock = true;
            }
        }
    }
    
    /**
     * run sends whatever this holds when Yes is chosen, so it must be set before then.
     */
    public void setTextToSend(String textToSend)
    {
        this.textToSend = textToSend;
    }
    
    public void run()
    {
        MessageConnection mc = null;
        TextMessage message = null;
        
        try
        {
            mc = (MessageConnection)Connector.open("sms://" + receiverNumber.getString(), Connector.WRITE);
            message = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(textToSend);

            // numberOfSegments counts how many SMS parts the text needs; more than three is
            // treated as an error.
            if(mc.numberOfSegments(message) <= 3)
                mc.send(message);
            else
                PrayerMidlet.instance.showErrorAlert(this);
	    PrayerMidlet.pressLock = true;
        }
        catch(Exception ex)
        {
            PrayerMidlet.instance.showErrorAlert(this);
            PrayerMidlet.pressLock = true;
        }
        
        finally
        {
            // The connection is closed whether sending succeeded or failed.
            if(mc != null)
            {
                try
                {
                    mc.close();
                }
                catch(IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void showInvalidNumberAlert()
    {
        Alert alert = new Alert(StaticObjects.language.getText(Language.error), StaticObjects.language.getText(Language.InvalidNumber), null, AlertType.ERROR);
        alert.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(alert);
	PrayerMidlet.pressLock = true;
    }    
}
