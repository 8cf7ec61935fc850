/*
 * Checks an update server for a newer build and, if one is offered, hands its download address to
 * the device. Constructing an instance starts a worker thread whose run calls open, which shows a
 * cancellable wait alert, reads the whole HTTP response and passes it as text to Parse. The worker
 * and the wait alert's cancel handler share the canceled flag, the connection and the thread
 * reference. Cancelling closes the connection so a blocked read fails, and the canceled checks
 * keep the worker from changing screens afterwards.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

/**
 *
 * This class asks the update server for a newer version and opens its jad URL
 */
public class UpdateVersion implements Runnable {
    
    private   String platform = System.getProperty("microedition.platform");
    
   
    
    private final String app_id = "5";
    private  final String app_version = "2.01";
    private final String app_type = "1";
    private int shop = 1;
    
    /**
     * Built once when the object is created; a system property the device does not define is
     * appended as the text null by string concatenation.
     */
    private String URL= "http://www.update-server.example/backend/RPKG10/dyn.php?imei="+System.getProperty("phone.imei")+
  
                        "&model=" + System.getProperty("microedition.platform")+
			"&pid=81"+
			"&v=2.01"+
			"&platid=1"+
			"&shop=2"+
			"&lang=0"+
			"&resid=1"+
			"&manid=3" ;
	
    
    
     
       
    private String jad_url  ;
    
    /**
     * Kept in a field, not a local, so the cancel handler can close it from the UI thread while
     * the worker is blocked reading.
     */
    private HttpConnection conn ;
    
    /**
     * Set by the cancel handler on the UI thread and read by the worker between steps.
     */
    private boolean  canceled ;
    
    private   Thread thread ; 
    
    private Displayable currentScreen;

    private Command cancel;
    
    /**
     * Starts the check straight away; currentScreen is the screen the display goes back to when
     * the check ends.
     */
    public UpdateVersion ( Displayable currentScreen ) 
    {
        canceled = false ;

        this.thread = null ;
        this.currentScreen = currentScreen;

        canceled = false ;

        if (!canceled)
        {
            thread = new Thread(this);
            thread.start();
        }
    }    

    
    
    private void open (String URL) 
    {   
         System.out.println("update version:   " + URL);
        
        ByteArrayOutputStream baos = null;
        DataOutputStream dos       = null;
        byte[] data = null; 
        InputStream is = null; 
        
        displayWaitAlert(); 
     
        
         
        // The response is read one byte at a time until read returns -1, so the whole body is in
        // memory before parsing.
        try 
        {
            conn = (HttpConnection) Connector.open(URL);

                is = conn.openInputStream();

    // Read until the end of the stream is reached (-1)
    baos = new ByteArrayOutputStream();
    dos = new DataOutputStream(baos);
    
    int nextByte = is.read();
    while (nextByte != -1) 
    {
        dos.write(nextByte);
        nextByte = is.read();
    }
    
    data = baos.toByteArray();
    
    // After a cancel the result is dropped; the finally block still closes the connection and
    // stream.
    if(canceled)
        return;
        
        Parse(new String(data));    
  
        }
        
        catch (Exception ex) 
        {
            // If the cancel handler closed the connection, a failed read lands here too; that case
            // ends without an error alert.
            if(canceled)
                return;

            try
            {
                // Restores the previous screen first, then waits one second before the error alert
                // is shown over it.
                PrayerMidlet.instance.display.setCurrent(currentScreen);
                Thread.sleep(1000);
                PrayerMidlet.instance.showErrorAlert(currentScreen);
            }

            catch (InterruptedException ex1) 
            {
                        ex1.printStackTrace();
            }    
        }    
        
        finally
        {
            if ( conn != null ) 
            {
                    try
                    {
                            conn.close();
                            conn = null;
                    }

                    catch (IOException ex)
                    {
                        return;
                    }
            }

            if ( is != null ) 
            {
                    try
                    {
                            is.close();
                            is = null;
                    }

                    catch (IOException ex)
                    {
                        return;
                    }
            }

            System.gc();
        }


    }
    
     
    /**
     * Keeps the body from its first <Update-Version> tag onward, trimmed, and requires it to end
     * with </Update-Version>. For example "OK<Update-Version><Update-URL> u
     * </Update-URL></Update-Version>" is cut at index 2, passes both checks and yields the address
     * u. Without the opening tag indexOf gives -1, Math.max makes it 0, and startsWith rejects the
     * body.
     */
    private void Parse(String response)
    {
        String fileContent = response.substring(Math.max(0, response.indexOf("<Update-Version>")));
        fileContent = fileContent.trim();
        if(!fileContent.startsWith("<Update-Version>")  || !fileContent.endsWith("</Update-Version>"))
        {
            PrayerMidlet.instance.showAlert(Language.language == Language.ENGLISHLANG ?"No Updates available":"لا يوجد تحديث جديد", currentScreen);
            return;
        }

        // A Not-Found or Not-Compatible marker anywhere inside the block means no update, even
        // when a URL is present.
        if(fileContent.indexOf("Not-Found") != -1 || fileContent.indexOf("Not-Compatible") != -1)
        {
            PrayerMidlet.instance.showAlert(Language.language == Language.ENGLISHLANG ?"No Updates available":"لا يوجد تحديث جديد", currentScreen);
            return;
        }
        
			if(fileContent.indexOf("<Update-URL>") != -1)
			{
			 jad_url = fileContent.substring(fileContent.indexOf("<Update-URL>") + "<Update-URL>".length(), fileContent.indexOf("</Update-URL>"));
			jad_url = jad_url.trim();	
		
				if (jad_url != null )
				{
					 // The address is opened only when network access is not denied;
					 // platformRequest asks the device to handle the URL outside this MIDlet.
					 if ( PrayerMidlet.instance.isDeniedNetworkAccess()) {
									PrayerMidlet.instance.showErrorAlert(currentScreen);
									return;}
					else {

									try
									{
										PrayerMidlet.instance.platformRequest(jad_url);
										
									}
									catch(Exception ex)
									{
										PrayerMidlet.instance.showErrorAlert(currentScreen);
										return;
									}
									}
				}
			}
			
		
           
        // After a cancel the handler has already restored the screen, so it is not set again here.
        if(canceled)
            return;
        
       
				
         PrayerMidlet.instance.display.setCurrent(currentScreen);
	}
    
  
    
    /**
     * The alert has no timeout, so it stays until another screen is set current; its handler
     * reacts to this command or any other of type CANCEL.
     */
    private void displayWaitAlert()
	{
            canceled = false;
            Alert iAlert = new Alert(null);
            Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
                    iGauge.setLayout(Item.LAYOUT_DEFAULT);
                    iAlert.setString(StaticObjects.language.getText(Language.pleaseWait));
            iAlert.setIndicator(iGauge);
            iAlert.setTimeout(Alert.FOREVER);
            cancel = new Command(StaticObjects.language.getText(Language.Cancel), Command.CANCEL, 1);
            
            iAlert.addCommand(cancel);

            iAlert.setCommandListener(new CommandListener()
            {
                public void commandAction(Command c, Displayable d)
                {
                    if(c == cancel || c.getCommandType() == Command.CANCEL)
                    {
                        canceled = true;
                        try 
                        {
                            // Interrupting the thread and closing the connection stop the worker;
                            // the flag set just above keeps it from changing screens afterwards.
                            if(thread != null)
                            {
                                thread.interrupt();
                                thread = null;
                            }
                        
                            if(conn != null)
                            {
                                conn.close();
                                conn = null;
                            }
                        
                            System.gc();

                            PrayerMidlet.instance.display.setCurrent(currentScreen);
                        }
                        
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
                
            });

            PrayerMidlet.instance.display.setCurrent(iAlert);
	}			
	
		
    /**
     * Shows the error for two seconds, after which the display returns to currentScreen.
     */
    public void showErrorAlert()
	{
            Alert alert = new Alert(StaticObjects.language.getText(Language.error),"NoEnoughMemory", null, AlertType.ERROR);
            alert.setTimeout(2000);
            PrayerMidlet.instance.display.setCurrent(alert, currentScreen);
	}
    
    /**
     * Starts another worker that repeats the whole check, unless a cancel has been made.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(!canceled)
        {
            thread = new Thread(this);
            thread.start();
        }
        
    }
    
    
    
    
    
     public void run ()
     {
        
     
           if (!canceled)
            open (URL);
            
     }
        
    
        
}
