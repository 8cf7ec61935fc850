/*
 * Full-screen splash canvas that shows an image and then sends the user to the first working
 * screen. startApplication builds a fresh prayer times display in StaticObjects. Unless the static
 * lock is set, it then shows one of these: on first start, a disclaimer that leads to a warning
 * and then the setup wizard (or the wizard directly when the midlet is not Unlimited); otherwise,
 * the customer information form when the feedback check asks for it; or else the prayer times
 * display. It runs from showNotify and from dismiss, which a key, a tap or access triggers, and
 * pLock lets input call dismiss only once. A first start is detected from an empty record store.
 */
package main;

import feedBack.CustomerInformation;
import feedBack.FeedBackStructure;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import prayerTimes.PrayerTimesDisplay;

public class IntroSplash extends Canvas {

	private Image intro;
	private Timer timer = new Timer();
	/**
	 * 0 until the first key or tap; it is then set to 1 so later input does not call dismiss
	 * again.
	 */
	private int pLock = 0;
	private int DISMISSTIME = 2000;	
	/**
	 * When true, startApplication still rebuilds the prayer times display and runs the feedback
	 * check, but leaves the current screen unchanged.
	 */
	public static boolean lock = false;

    public IntroSplash(Display comming) {

        this.setFullScreenMode(true);
        loadCorrectImage();

    }
 
    /**
     * The form's only command is typed BACK, so pressing it opens the wizard, with the prayer
     * times display as the screen the wizard leads back to.
     */
    public void showWarning()
	{
    	Form form = new Form("");
		Command command=null;
		if (Language.language == Language.ARABICLANG)
		{
	    	form.setTitle("تحذير:");
			form.append("لقد حرم الله سبحانه وتعالى");
			form.append("التعدي علي حقوق الغير");
			form.append("وأكل أموال الناس بالباطل");
			form.append("وسرقة حقوقهم وجهدهم فيما");
			form.append("صنعوه وبذلوا المال لإنتاجه،");
			form.append("لذا نرجو التحري عن مصدر");
			form.append("هذه النسخة وعدم استخدام");
			form.append("نسخة غير شرعية.");
			form.append("حقوق الطبع والنشر ©" );
			form.append("محفوظة لشركة فندورسوفت،" );
			form.append("2003-2010" );
			form.append("www.vendorsoft.example" );
	    	command = new Command("موافق", Command.BACK, 1);
		}
		else
	    {
			form.setTitle("Warning:");
			form.append("Allah, the Almighty," );
			form.append("prohibits breaching," );
			form.append("fraudulently manipulating" );
			form.append("and stealing other's" );
			form.append("rights, money and efforts" );
			form.append("they exerted to create their" );
			form.append("products. Please inquire into" );
			form.append("the origin of this edition and" );
			form.append("not to use illegal one." );
			form.append("Copyrights © 2003-2010," );
			form.append("Vendorsoft" );
			form.append("http://www.vendorsoft.example" );
	    	command = new Command("OK", Command.BACK, 1);
		}
    	
    	form.addCommand(command);
		form.setCommandListener(new CommandListener() {
		    public void commandAction(Command c, Displayable d) {	           	
		        if (c.getCommandType() == Command.BACK)
		        {    	            		  	            	
		        	PrayerMidlet.instance.display.setCurrent(new Wizard("/"+(Language.language == Language.ARABICLANG?"help":"ehelp")+"/Wizard",StaticObjects.PRAYERTIMESDISPLAY,StaticObjects.language.getText(Language.prayerTimes)));
               	       
		        }
		     }
		  });
		
		PrayerMidlet.instance.display.setCurrent(form);        		
	}
    
	public void freeResources()
    {   
	  intro=null;
	  System.gc();  
    }
	/**
	 * Gives code elsewhere in the package a way to call the private dismiss.
	 */
	static void access(IntroSplash splash){
		splash.dismiss();
	}

	/**
	 * startApplication runs once for each call, whether or not cancel throws.
	 */
	private void dismiss(){
		try {   
			System.out.println("++++++++++     dismisss");    	
			//clear the timer tasks
			timer.cancel();			
		} catch (Exception e) {
			System.out.println("++++++++++     dismisss exception");  
			startApplication();	
			return;
		}
		startApplication();		
	}

	/** 
	 * User has pressed a key 
	 */
	protected void keyPressed(int keyCode) {
		if(pLock==0){
			pLock=1;
			dismiss();
		}
	}
	
	/**
	 * Hook to inform the canvas that it has become the current. 
	 */
	protected void showNotify() {
			// Starts the application as soon as the splash becomes current. dismiss can run
			// startApplication again, which is why it frees any earlier PRAYERTIMESDISPLAY before
			// making a new one. The timer is cancelled here as dismiss does.
			timer.cancel();
			startApplication();
	}

	/** 
	 * Load the intro splash image 
	 */
	private void loadCorrectImage() {
		
		try {

			intro = Image.createImage("/PTSplash.png");

		} catch (IOException e) {
			
			e.printStackTrace();

		}
	}

	/** 
	 * Paint method 
	 */
	protected void paint(Graphics g) {

		// If the splash image failed to load, the canvas is left blank.
		if (intro != null) { 

			g.drawImage(intro, 0, 0, Graphics.TOP | Graphics.LEFT);

		} 
		
	}

	/** 
	 * @return true on first start of the application 
	 */
	public  boolean isFirstTime() {
		// Opens the FirstTime store, creating it if needed; an empty store means first start, and
		// nothing here adds a record. A return in finally replaces the try result, so a failed
		// close reports true and an open error reports false.
		RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("FirstTime", true);
            if (rs.getNumRecords() == 0) { 
                return true;
            }
           
        } catch (RecordStoreException e) {
           return false;
        } finally {
            if (rs != null) {
                try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					return true;
				} catch (RecordStoreException e) {
					return true;
				}
            }           
        }
        return false;
	}
	
	public boolean isActivated() {
		RecordStore rs = null;
		// Starts as true, so an error before the record count leaves the result true; only an
		// empty Activated store gives false.
		boolean active = true;
        try {
            rs = RecordStore.openRecordStore("Activated", true);
            if (rs.getNumRecords() == 0) { 
                
            	active = false;
            }else{
            	active = true;
            }
            rs.closeRecordStore();
           
        } catch (RecordStoreException e) {
           e.printStackTrace();
        } 
       
        
		return active;
	}

	/** 
	 * Start the application. First time starts the wizard, 
	 * the following times start the feedback form or directly the prayer times screen 
	 */
	public   void startApplication() {
		System.out.println("=======         Start application intro splash"); 
			
			if(StaticObjects.PRAYERTIMESDISPLAY != null){
				System.out.println("++++++++++     1");
				StaticObjects.PRAYERTIMESDISPLAY.freeResources();
			}
        	// Created before the branch, so the wizard and the final screen refer to this same
        	// instance.
        	StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
        	
        	//feedback
        	new FeedBackStructure().checkFeedBack();
        	
        	if(!lock){        	
	            if(isFirstTime())
	            {
	            	// Unlimited builds go through the disclaimer, whose OK opens the warning,
	            	// whose OK opens the wizard; other builds open the wizard directly.
	            	if(PrayerMidlet.instance.Unlimited) {
	            		System.out.println("++++++++++     2");
	            		PrayerMidlet.instance.display.setCurrent(getDisclaimer(true));
					}else {                	
					System.out.println("++++++++++     3");
					PrayerMidlet.instance.display.setCurrent(
							                new Wizard("/"+(Language.language == Language.ARABICLANG?"help":"ehelp")+"/Wizard",
							                			StaticObjects.PRAYERTIMESDISPLAY,
							                			StaticObjects.language.getText(Language.prayerTimes)));
					}
	            }else if(new FeedBackStructure().checkFeedBack())	                
	            {
	                // Reached when a new FeedBackStructure's checkFeedBack returns true; the
	                // customer information form is shown instead of the prayer times.
	                System.out.println("++++++++++     4");            	
	                PrayerMidlet.instance.display.setCurrent(new CustomerInformation(false));            	
	            }
	            else{
	            	System.out.println("++++++++++     5");
	            	PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
	            }
        	}
              
	}
	 	
	 
	 /**
     *@param x
     *@param y
     *@return void
     */
    protected void pointerPressed(int x, int y) {

        // Simulate key press
        if(pLock==0){
			pLock=1;
			dismiss();
		}
    }
    
    /**
     * Builds the English or Arabic disclaimer; its OK command is typed BACK, which the listener
     * checks before it opens the warning form.
     */
    public Displayable getDisclaimer(boolean newDisclaimer) {
    	Form form = new Form("");
		Command command=null;
		
    	switch (Language.language) {
		case Language.ENGLISHLANG:
	    	form.setTitle("Disclaimer");
			form.append("Vendorsoft is pleased to introduce " +
						"Prayer Times, the latest 2010 " +
						"mobile application.\n" +
						"For more information, please visit " +
						"our website at:\n" +
						"www.vendorsoft.example" );
			command = new Command("OK", Command.BACK, 1);
			form.addCommand(command);
			break;

		case Language.ARABICLANG:
	    	form.setTitle("تنويه");
			form.append("يسر شركة فندورسوفت أن تقدم " +
		         	    "تطبيق مواقيت الصلاة، والذي يعد " +
		         	    "أحدث تطبيقات الأجهزة الجوالة " +
		         	    "لعام 2010\n" +
		         	    "للحصول على مزيد من المعلومات، " +
		         	    "تفضل بزيارة موقعنا على الويب:\n" +
		         	    "www.vendorsoft.example" );
	    	command = new Command("موافق", Command.BACK, 1);
			form.addCommand(command);
			break;        	
		}
		
		form.setCommandListener(new CommandListener() {
		    public void commandAction(Command c, Displayable d) {
		        if (c.getCommandType() == Command.BACK) 
		        	showWarning();		           
		    }
		  });
		return form;        		
    }				
    
    
}
