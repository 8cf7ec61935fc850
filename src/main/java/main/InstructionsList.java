package main;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * Menu of help topics. Each entry opens an Instructions screen for the matching help file.
 */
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
        // The list pointer is 1-based. Index arrays with getPointer() - 1.
        setPointer(1);
        
        setTitleText(StaticObjects.language.getText(7));
        setRfooterText(StaticObjects.language.getText(3));
    }

    /**
     *@return void
     */
    private void initialize()
    {
        // elements and files are parallel by index. A topic must be added to both, at the same
        // position.
        elements=new String[7];
        elements[0]=StaticObjects.language.getText(84);
        elements[1]=StaticObjects.language.getText(93);
        elements[2]=StaticObjects.language.getText(85);
        elements[3]=StaticObjects.language.getText(6); 
        elements[4]=StaticObjects.language.getText(8);
        elements[5]=(Language.language==0?"Feedback & support": StaticObjects.language.getText(71)+ " & "+StaticObjects.language.getText(72));
        elements[6]=(Language.language==0?"Update version":"تحديث الإصدار");
        files=new String[7];
        // These names have no ".txt" ending, so Instructions reads them as readUTF records.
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
        setListType(2);
        setItems(items); 
    }

    /**
     *@return void
     */
    public void fireClicked()
    {
    	String file="";
    	// Language 2 reads from /help and language 0 from /ehelp. Any other value leaves the path
    	// empty.
    	if(Language.language==2)
    		file="/help/"+files[getPointer()-1];
    	else if(Language.language==0)
    		file="/ehelp/"+files[getPointer()-1];
       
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
    	freeResources();
    	PrayerMidlet.instance.display.setCurrent(backScreen);
    	
    }
}
