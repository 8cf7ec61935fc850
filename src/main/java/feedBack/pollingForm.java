/*
 * Runs a five-step feedback questionnaire on a MIDP Form and sends the answers over HTTP. The
 * first four steps show an exclusive ChoiceGroup of four ratings, and the fifth shows a free-text
 * field. Next and Previous move questionnumber and rebuild the screen by calling modifyCommands
 * and then initialize. Submit is guarded by PrayerMidlet.pressLock: it validates the text, builds
 * a GET URL in SubmitData and starts this object as a thread, whose run method reads the reply
 * into result while a cancellable wait alert is shown. A reply starting with "success" or "sent
 * before" creates the FeedBackDisable record store, while any other reply or a failure shows an
 * error alert, and every outcome restores pressLock.
 */
package feedBack;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

/**
 * Acts as its own CommandListener for the question screens and as its own Runnable, so the HTTP
 * request in run goes through a new Thread started by SubmitData rather than inside commandAction.
 */
public class pollingForm extends Form implements CommandListener,Runnable
{
    //questions
    private StringItem question;
    //answers
    private ChoiceGroup answers;
    //buttons
    private Command next, previous,back,submit;
    /**
     * Holds one slot per question, sized from the active language's question array, where -1 marks
     * a question not yet answered. Next stores the 0-based rating index, so by Submit the first
     * four slots hold values 0 to 3, which SubmitData uses as indexes into its code table.
     */
    private int sent_answers[];
    /**
     * Filled character by character by run from the HTTP reply. SubmitData replaces it with an
     * empty buffer before each thread start, so a retry never sees an older reply.
     */
    StringBuffer result;
   /**
    * Shared between the network thread in run and the Cancel listener of the wait alert. Either
    * side may close it and set it to null, and run's finally block clears it in the end.
    */
   private HttpConnection connection = null;
   private InputStream ins = null;
    private TextField TSuggest;
    private String URL;
    private String info;
    /**
     * Scratch string for the dash-joined answer codes. SubmitData resets it to empty after
     * building the URL, so a second Submit after a failed attempt builds the string from scratch.
     */
    private String submit_answers = "";
    /**
     * Sent as the model parameter. If the property is absent, string concatenation puts the text
     * null into the URL.
     */
    private String platform = System.getProperty("microedition.platform");
    
    /**
     * Screen restored by Back on the first question and by Cancel on the wait alert.
     */
    private Displayable backview;
    /**
     * 1-based index of the question on screen. The arrays are read at questionnumber-1, and Next
     * and Previous keep it between 1 and the question count.
     */
    private int questionnumber=1;
    
    /**
     * Sent as the pid query parameter.
     */
    private final String app_id ="5";
    
    /**
     * Both question arrays hold five entries and must keep the same length: the constructor sizes
     * sent_answers from one of them, while commandAction bounds questionnumber with questions_Ar
     * in either language. The last entry is shown as a plain prompt above the text field.
     */
    private String[] questions_Ar = {
        "\u0645\u062f\u0649 \u0625\u0633\u062a\u0641\u0627\u062f\u062a\u0643 \u0645\u0646 \u062a\u0637\u0628\u064a\u0642 \u0645\u0648\u0627\u0642\u064a\u062a \u0627\u0644\u0635\u0644\u0627\u0629\u061f", 
        "\u0645\u062d\u062a\u0648\u064a\u0627\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0648\u0648\u0638\u0627\u0626\u0641\u0647 \u0627\u0644\u0645\u062e\u062a\u0644\u0641\u0629 \u061f", 
        "\u0633\u0647\u0648\u0644\u0629 \u0627\u0644\u0625\u0633\u062a\u062e\u062f\u0627\u0645\u061f", 
        "\u062a\u0642\u064a\u0645\u0643 \u0627\u0644\u0639\u0627\u0645 \u0644\u062a\u0637\u0628\u064a\u0642 \u0645\u0648\u0627\u0642\u064a\u062a \u0627\u0644\u0635\u0644\u0627\u0629\u061f",
        "\u0633\u0639\u064a\u0627\u064b \u0644\u0645\u0632\u064a\u062f \u0645\u0646 \u0627\u0644\u062a\u0637\u0648\u0631 \u0646\u0631\u062c\u0648 \u0645\u0646\u0643 \u0625\u0636\u0627\u0641\u0629 \u0623\u064a \u0645\u0644\u0627\u062d\u0638\u0629 \u0642\u062f \u062a\u0631\u0648\u0646\u0647\u0627 \u0645\u0646\u0627\u0633\u0628\u0629."} ;
    
     private String[] questions_En = {
        "For how much extent is Prayer Times application easy and helpful for you?", 
        "How relevant is the application content for your needs?", 
        "For how much extent is the application easy to use?", 
        "How would you assess Prayer Times application overall?",
        "If you have any other comments or suggestions about the application pack, please add them here."} ;
    
    /**
     * Rating labels in the order of ChoiceGroup indexes 0 to 3. SubmitData maps those indexes to
     * P, G, V.G and EX, so reordering either rating array changes the submitted codes.
     */
    private String[] ratings_Ar ={ 
        "\u0636\u0639\u064a\u0641",
        "\u062c\u064a\u062f", 
        "\u062c\u064a\u062f\u062c\u062f\u0627",
        "\u0645\u0645\u062a\u0627\u0632" } ; 
    
    private String[] ratings_En ={ 
        "Poor",
        "Good", 
        "V.Good",
        "Excellent" } ; 
    
    /**
     * Recreated by each displayWaitAlert call. The alert listener compares against it and also
     * accepts any CANCEL-type command.
     */
    private Command cancel;
    
    /** Creates a new instance of pollingForm */
    public pollingForm(Displayable backscreen,String information) 
    {
        super("Customer Feedback");
        backview=backscreen;
        info =information;
        // The title is replaced by the language-specific one, and sent_answers takes its size from
        // the matching question array.
        if(Language.language == Language.ARABICLANG){
            setTitle("\u0627\u0644\u062a\u0639\u0644\u064a\u0642\u0627\u062a");
            sent_answers=new int[questions_Ar.length];
        }
        else {
            setTitle("Customer Feedback");
            sent_answers=new int[questions_En.length];
        }
        // Every slot starts at -1 until Next records an answer.
        for(int i=0;i<sent_answers.length;i++)
            sent_answers[i]=-1;
        
        
        initialize();
        // Setting pressLock to true lets the first Submit press through; commandAction clears it
        // while a submit is being handled.
        PrayerMidlet.pressLock=true;
    }
    
    /**
     * Encodes each char as its decimal UTF-16 code followed by x, so the text reaches the URL as
     * digits and x only. For example, "Hi" becomes "72x105x", and the trailing x is then cut to
     * give "72x105".
     */
    public String formatString(String str)
    {
        StringBuffer buffer=new StringBuffer();
        
        
        for(int i=0;i<str.length();i++)
            buffer.append((int)str.charAt(i)+"x");
        
        String encoded=buffer.toString();
        // The input must be non-empty, because for "" the end index would be -1 and substring
        // throws. validateinformation rejects empty text before SubmitData calls this method.
        encoded=encoded.substring(0,encoded.length()-1);
        return encoded;
    }
    
    /**
     * Shows an alert that never times out, with a running indefinite gauge, while run performs the
     * request. Its Cancel closes the open connection and returns to backview.
     */
    public void displayWaitAlert(){
        if(Language.language == Language.ARABICLANG){
            Alert iAlert = new Alert("\u0645\u0646 \u0641\u0636\u0644\u0643 \u0627\u0646\u062a\u0638\u0631");
            Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            iGauge.setLayout(Item.LAYOUT_DEFAULT);
            iAlert.setIndicator(iGauge);
            iAlert.setString("\u0627\u062a\u0635\u0627\u0644...");
            iAlert.setTimeout(Alert.FOREVER);
            cancel = new Command(StaticObjects.language.getText(Language.Cancel),Command.CANCEL,1);
            iAlert.addCommand(cancel);
            iAlert.setCommandListener(new CommandListener() 
            { 
                public void commandAction(Command c, Displayable d) 
                {
                    // Acts only when a connection is open; before Connector.open returns,
                    // connection is null, so Cancel does nothing and the alert stays. Nulling the
                    // field makes run's finally block skip a second close.
                    if(c==cancel||c.getCommandType()==Command.CANCEL){
                        if(connection!=null){
                            try 
                            {
                                connection.close();
                                connection=null;
                                PrayerMidlet.instance.display.setCurrent(backview);
                            } catch (IOException ex) 
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }); 
            PrayerMidlet.instance.display.setCurrent(iAlert);
        }
        else {
            // Matches the Arabic branch except for its texts.
            Alert iAlert = new Alert("Please Wait");
            Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            iGauge.setLayout(Item.LAYOUT_DEFAULT);
            iAlert.setIndicator(iGauge);
            iAlert.setString("Connecting...");
            iAlert.setTimeout(Alert.FOREVER);
            cancel = new Command(StaticObjects.language.getText(Language.Cancel),Command.CANCEL,1);
            iAlert.addCommand(cancel);
            iAlert.setCommandListener(new CommandListener() 
            { 
                public void commandAction(Command c, Displayable d) 
                {
                    if(c==cancel||c.getCommandType()==Command.CANCEL){
                        if(connection!=null){
                            try 
                            {
                                connection.close();
                                connection=null;
                                PrayerMidlet.instance.display.setCurrent(backview);
                            } catch (IOException ex) 
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }); 
            PrayerMidlet.instance.display.setCurrent(iAlert);
        }
    }
    
    
    /** Initializes the screen */
    public void initialize()
    {	
        // Rebuilds the whole form for questionnumber: deleteAll drops the old items, and new
        // Command objects replace the fields. For that reason modifyCommands must run first, while
        // the fields still refer to the commands attached to the form.
        deleteAll();
        
        if(Language.language == Language.ARABICLANG){	
            question=new StringItem("\u0627\u0644\u0633\u0624\u0627\u0644 ."+questionnumber+"", questions_Ar[questionnumber-1] );
            answers= new ChoiceGroup("\u0627\u062e\u062a\u0631 \u0627\u0644\u0627\u062c\u0627\u0628\u0629", Choice.EXCLUSIVE,ratings_Ar, null);
            next=new Command("\u0627\u0644\u062a\u0627\u0644\u0649",Command.OK,1);
            previous=new Command("\u0627\u0644\u0633\u0627\u0628\u0642",Command.CANCEL,1);
            back=new Command("\u0631\u062c\u0648\u0639",Command.CANCEL,1);
            submit=new Command("\u0627\u0631\u0633\u0627\u0644",Command.OK,1);
            // Each question starts with the fourth rating preselected, so an answer given earlier
            // is not shown again after Previous.
            answers.setSelectedIndex(3, true);
            
            // On the last question the rating group is built but not appended; the prompt and a
            // 50-character text field take its place. A new TSuggest is created on each visit, so
            // text typed before pressing Previous is lost.
            if(questionnumber==questions_Ar.length)
            {
                append(questions_Ar[questionnumber-1]);
                TSuggest = new TextField("", "",50, TextField.ANY);
                append(TSuggest);
            }
            else
            {
                append(question);
                append(answers);
            }
            
            // The first question gets Next and Back, the last gets Previous and Submit, and the
            // rest get Next and Previous. Submit therefore exists only once TSuggest has been
            // created.
            if(questionnumber==1)
            {
                addCommand(next);
                addCommand(back);
            }
            else if(questionnumber==questions_Ar.length)
            {
                addCommand(previous);
                addCommand(submit);
            }
            else 
            {
                addCommand(next);                                
                addCommand(previous);
            }
            setCommandListener(this);
        }
        else
        {	
            // Uses the same layout as the Arabic branch, with English texts.
            question=new StringItem("Question No."+questionnumber+"", questions_En[questionnumber-1] );
            answers= new ChoiceGroup("Select an Answer", Choice.EXCLUSIVE,ratings_En, null);
            next=new Command("Next",Command.OK,1);
            previous=new Command("Previous",Command.CANCEL,1);
            back=new Command("Back",Command.CANCEL,1);
            submit=new Command("Submit",Command.OK,1);
            answers.setSelectedIndex(3, true);
            
            if(questionnumber==questions_En.length)
            {
                append(questions_En[questionnumber-1]);
                TSuggest = new TextField("", "",50, TextField.ANY);
                append(TSuggest);
            }
            else
            {
                append(question);
                append(answers);
            }
            
            if(questionnumber==1)
            {
                addCommand(next);
                addCommand(back);
            }
            else if(questionnumber==questions_En.length)
            {
                addCommand(previous);
                addCommand(submit);
            }
            else 
            {
                addCommand(next);                                
                addCommand(previous);
            }
        setCommandListener(this);
        }
        
    }
    
    
    /**
     * Commands are matched by identity against the fields set most recently by initialize, which
     * are the ones attached to the form.
     */
    public void commandAction(Command c, Displayable d)
    {
        if(c==back)
        {
            PrayerMidlet.instance.display.setCurrent(backview);
        }
        else if(c==next)
        {
            // Stores the 0-based rating index before advancing. The bound uses questions_Ar.length
            // in either language.
            sent_answers[questionnumber-1]=answers.getSelectedIndex();
            
            if (questionnumber < questions_Ar.length) 
                questionnumber ++;
            
            modifyCommands();
            initialize(); 
        }
        else if(c==previous)
        {
            // Previous leaves the stored answer in place; it is overwritten when Next is pressed
            // again on that question.
            if (questionnumber > 1)
                questionnumber--;
            
            modifyCommands();
            initialize(); 
        }
        else if(c==submit)
        {
            // pressLock blocks a second Submit while one is being validated or sent.
            // showerroralert, and each outcome handled in run, set it back to true.
            if(PrayerMidlet.pressLock)
            {
                
                PrayerMidlet.pressLock=false;
            if(validateinformation())
            {    
                SubmitData();
            }
            else
            {   
                showerroralert();
             }
            
            }
            
          
              
       }
    }
   /**
    * Shows a two-second error alert that returns to this form, then reopens pressLock so Submit
    * can be tried again.
    */
   public  void showerroralert()
   {
        Alert alert=null;
        if(Language.language==Language.ARABICLANG)
        {
            alert =new Alert("\u0628\u064a\u0627\u0646\u0627\u062a \u062e\u0627\u0637\u0626\u0629", "\u0645\u0646 \u0641\u0636\u0644\u0643 \u0627\u062f\u062e\u0644 \u0627\u0644\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0635\u062d\u064a\u062d\u0629", null, AlertType.ERROR);
        }
        else
            alert =new Alert("Invalid Data", "Please write the correct Data", null, AlertType.ERROR);
            
        alert.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(alert, this);
        PrayerMidlet.pressLock=true;
   }
    
    /**
     * Accepts the suggestion only when it is non-empty and contains none of : , ; & \ or /. For
     * example, "good app" passes, while "a/b" and "" fail. It reads TSuggest, which exists only
     * after the last question has been shown.
     */
    public boolean validateinformation()
    { 
       return ( ( 
               (TSuggest.getString().indexOf(":")==-1)  &&
               (TSuggest.getString().indexOf(",")==-1) &&               
               (TSuggest.getString().indexOf(";") == -1)&&
               (TSuggest.getString().indexOf("&") == -1)&&
               (TSuggest.getString().indexOf("\\") == -1)&&
               (TSuggest.getString().indexOf("/") == -1)&&
               (TSuggest.getString().length() != 0) )) ; 
    }
    
    /**
     * Runs on the thread started by SubmitData, reading URL and appending the reply to result;
     * SubmitData must set both before starting it.
     */
    public void run()
    {
        displayWaitAlert();
        try 
        {
            // Kept in a local: Cancel may clear the field before the stream is opened.
            HttpConnection opened = (HttpConnection) Connector.open(URL);
            // Publishing the connection makes it visible to the wait alert's Cancel, which may
            // close it while the reply is read.
            connection = opened;
            ins = opened.openInputStream();

            // Bytes are widened to chars one at a time, without charset decoding. The checks below
            // compare only ASCII prefixes.
            int ch = ins.read();
            while (ch != -1) 
            {
                result.append((char) ch);
                ch = ins.read();
            }
        }
        catch(IOException ex)
        {
            // On an I/O failure the form is shown for a second, then an error alert leads on to
            // StaticObjects.PRAYERTIMESDISPLAY. Returning here still runs the finally block, and
            // the reply checks below are skipped.
            if(Language.language==Language.ARABICLANG){
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("\u062e\u0637\u0623", "\u062a\u0639\u062b\u0631 \u0627\u0644\u0627\u0631\u0633\u0627\u0644", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie){}
            }
            else
            {
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("ERROR", "FeedBack Failed", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }
            PrayerMidlet.pressLock=true;
            return;
        }
        catch(SecurityException security)
        {
            // A SecurityException, as Connector.open throws when network access is refused, is
            // reported through the midlet's shared error alert.
            try {
                PrayerMidlet.instance.display.setCurrent(this);
                Thread.sleep(1000);
                PrayerMidlet.instance.showErrorAlert();
            }
            catch(InterruptedException ie)
            {   
            }
            PrayerMidlet.pressLock=true;
            return;
        }
        finally
        { 
            
            
            try 
            {
                // Closes whichever of connection and ins are still set; connection is already null
                // if Cancel closed it.
                if (connection != null) 
                {
                    connection.close();
                }
                if (ins != null)
                {
                    ins.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
            
            connection=null;
            ins=null;
            System.gc();
        }
        
        // The reply prefix decides the outcome. "success" and "sent before" both lead on to the
        // prayer times display and call cancel_feedback. Any other reply, including an empty one,
        // shows an error and returns to this form so Submit can be retried.
        if(result.toString().startsWith("success"))
        {
            if(Language.language==Language.ARABICLANG){
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("\u062a\u0623\u0643\u064a\u062f", "\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 \u0628\u0646\u062c\u0627\u062d", null, AlertType.CONFIRMATION);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            else
            {
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("Confirmation", "FeedBack Success", null, AlertType.CONFIRMATION);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            
            // Records that feedback is done by creating the FeedBackDisable store.
            cancel_feedback();
            PrayerMidlet.pressLock=true;
        }
        else if(result.toString().startsWith("sent before"))
        {
            if(Language.language==Language.ARABICLANG){
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                        Alert alert =new Alert("\u062e\u0637\u0623", "\u062a\u0645 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 \u0645\u0646 \u0642\u0628\u0644", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            else
            {
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("ERROR", "FeedBack Sent Before", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,StaticObjects.PRAYERTIMESDISPLAY);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            
            cancel_feedback();
            PrayerMidlet.pressLock=true;
        }
        else{
            // This failure alert returns to this form rather than to the prayer times screen, so
            // the entered answers stay available for another Submit.
            if(Language.language==Language.ARABICLANG){
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("\u062e\u0637\u0623", "\u062a\u0639\u062b\u0631 \u0627\u0644\u0627\u0631\u0633\u0627\u0644 \u0645\u0646 \u0641\u0636\u0644\u0643 \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,this);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            else
            {
                try {
                    PrayerMidlet.instance.display.setCurrent(this);
                    Thread.sleep(1000);
                    Alert alert =new Alert("ERROR", "FeedBack Failed , Try Again Later", null, AlertType.ERROR);
                    alert.setTimeout(2000);
                    PrayerMidlet.instance.display.setCurrent(alert,this);
                }
                catch(InterruptedException ie){ie.printStackTrace();}
            }
            PrayerMidlet.pressLock=true;
        }
        
    }

    
    /**
     * Opens FeedBackDisable with create set to true and closes it at once, so its only effect is
     * that the store exists afterward. No record is written, and a RecordStoreException is only
     * printed.
     */
    public void cancel_feedback()
    {
        RecordStore rs;
        try 
        {
            rs = RecordStore.openRecordStore("FeedBackDisable",true);
            rs.closeRecordStore();
        }
        catch (RecordStoreException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    private void SubmitData()
    {
        // Codes are indexed by rating index 0 to 3, in the same order as ratings_En and
        // ratings_Ar.
        String[] answerCodes = { "P" ,"G", "V.G" ,  "EX"} ; 

        // Sets the slot of the last, free-text question. The loop below stops before that slot, so
        // it does not appear in the answer string.
        sent_answers[questionnumber-1]= answers.getSelectedIndex()+1;
      
        // Joins the first four ratings with dashes. For example, slots 3,1,2,0 give "EX-G-V.G-P-",
        // and cutting the final dash yields "EX-G-V.G-P". Each slot must be 0 to 3 here, which
        // holds because reaching Submit requires pressing Next on every rating question.
        for(int i=0;i<sent_answers.length-1;i++)
            submit_answers=submit_answers+answerCodes[sent_answers[i]]+"-";
        
        System.out.println("submit : "+submit_answers);
        
        submit_answers = submit_answers.substring(0,submit_answers.length()-1); 
        
        // info only has its spaces changed to underscores, and its other characters enter the URL
        // as they are. The suggestion is first turned into digits and x by formatString, so
        // formatMessage leaves it unchanged.
        URL="http://www.feedback-backend.example/backend/RPKG10/FeedS40.php?"+
        "lang="+Language.language+
        "&pid="+app_id+ 
        "&resid=1"+
        "&platid=1"+
        "&manid=3" +
        "&model="+platform+
        "&firm=0&shop=1" +
        "&answer="+submit_answers+
        "&v=2.00&form=F&" + 
        "info="+formatMessage(info) +
        "&problem="+formatMessage(formatString(TSuggest.getString()));
        System.out.println("URL feedback : "+URL);
        submit_answers="";
        
        // result must be fresh before the thread starts, because run appends to it and the outcome
        // checks compare its prefix.
        result = new StringBuffer("");
        new Thread(this).start();
    }
    
    /**
     * Copies str with every space replaced by an underscore, so "a b c" becomes "a_b_c". An empty
     * string gives an empty result.
     */
    private String formatMessage(String str){
        String RetStr="";
        for(int i=0;i<str.length();i++){
            if(str.charAt(i)==' '){
                RetStr += "_";
            }
            else RetStr += str.charAt(i)+"";
        }
        return RetStr;
    }
    
    
    /**
     * Detaches all four commands by reference. commandAction calls it before initialize overwrites
     * the fields with new Command objects; calling it afterward would leave the old commands on
     * the form.
     */
    private void modifyCommands()
    {
        removeCommand(next);
        removeCommand(previous);
        removeCommand(back);
        removeCommand(submit);
    }
}
