/*
 * Shows the help topics as a text list and opens the chosen topic in an Instructions canvas.
 * initialize fills two parallel arrays, the localized titles and the help file names, and
 * fillItems hands the titles to GenericList. The list pointer is 1-based, so both arrays are read
 * at getPointer() - 1.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public class InstructionsList extends GenericList
{
    String [] elements=null;
    String [] files=null;
    private Displayable backScreen;
    /**
     *@param backScreen
     */
    public InstructionsList(Displayable backScreen )
    {
    	this.backScreen=backScreen;
    	setbackdisplay(this.backScreen);
        initialize();
        fillItems();
        // Pointer 1 selects the first topic, matching the 1-based indexing in fireClicked.
        setPointer(1);
        
        setTitleText(StaticObjects.language.getText(Language.help));
        setRfooterText(StaticObjects.language.getText(Language.back));
    }

    /**
     *@return void
     */
    private void initialize()
    {
        elements=new String[7];
        elements[0]=StaticObjects.language.getText(Language.GettingStarted);
        elements[1]=StaticObjects.language.getText(Language.TipsAndHints);
        elements[2]=StaticObjects.language.getText(Language.MainMenu);
        elements[3]=StaticObjects.language.getText(Language.settings); 
        elements[4]=StaticObjects.language.getText(Language.about);
        // In English mode the last two entries use literal text instead of the language tables.
        elements[5]=(Language.language==Language.ENGLISHLANG?"Feedback & support": StaticObjects.language.getText(Language.feedback)+ " & "+StaticObjects.language.getText(Language.support));
        elements[6]=(Language.language==Language.ENGLISHLANG?"Update version":"تحديث الإصدار");
        files=new String[7];
        files[0]="gettingStarted";
        files[1]="TipsAndHints";
        files[2]="mainMenu";
        files[3]="settings";
        files[4]="about";
        files[5]="feedback_support";
        files[6]="update";
    }

    /**
     *@return void
     */
    private void fillItems()
    {
        Vector items=new Vector();
        for (int i=0;i<elements.length;i++)
        {
        items.addElement(elements[i]);
        System.err.println("element "+i+" = "+elements[i]);
        }
        setListType(Textual);
        setItems(items); 
    }

    /**
     *@return void
     */
    public void fireClicked()
    {
    	String file="";
    	// The folder depends on the language, /help/ for Arabic and /ehelp/ for English; the names
    	// carry no .txt ending, so Instructions reads them as readUTF records.
    	if(Language.language==Language.ARABICLANG)
    		file="/help/"+files[getPointer()-1];
    	else if(Language.language==Language.ENGLISHLANG)
    		file="/ehelp/"+files[getPointer()-1];
       
        // This list is the back screen, so leaving the help page returns here; the topic title
        // becomes the page title.
        Instructions instructions = new Instructions(file,this,elements[getPointer()-1]);
        PrayerMidlet.instance.display.setCurrent(instructions);
    }

    /**
     *@return void
     */
    public void leftClicked()
    {
    }

    /**
     *@return void
     */
    public void rightClicked()
    {
    	// Frees the list's resources before showing the screen it was opened from.
    	freeResources();
    	PrayerMidlet.instance.display.setCurrent(backScreen);
    	
    }
}
