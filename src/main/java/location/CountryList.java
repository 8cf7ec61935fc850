/*
 * Shows a full-screen list of country names read from a bundled resource, with a search field that
 * narrows the list by prefix, and opens a CityList for the chosen country. The constructor loads
 * images, places the text field and calls initialize, which reads the data and sizes the scroll
 * indicator. Key and pointer events either move a 1-based highlight and visible window over
 * drawableElements, or feed the text field, whose textUpdated callback rebuilds drawableElements
 * from elements. A chosen row is mapped back by name to its index in the unfiltered list. Key
 * handling shares PrayerMidlet.pressLock with paint, so a key is acted on only after a paint has
 * re-armed the lock.
 */
package location;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

/**
 * Registered with the search field as its change listener, so each edit calls textUpdated here.
 */
public class CountryList extends Canvas implements changeListener
{

    /**
     * Set when a press lands in the list area and cleared once a drag moves the highlight;
     * pointerReleased selects a row only while it is still set.
     */
    public static boolean dragedOrPress = false;
	private Displayable backscreen;
	private boolean firstTime=false;
	private Image header;
	private Image footer;
	private Image backGround;
	private Image icon;
	private Image searchField;
	private Image slider;
	private Image fullIndicator;
	private Image indicator;
	private Vector elements;
        private Vector drawableElements=new Vector();
        /**
         * Row height in pixels, shared by drawing, the highlight band, hit testing and the drag
         * threshold.
         */
        private int textItemHeight=36;
        /**
         * Divisor for the indicator offset: 1 when the indicator is a plain share of the track,
         * 3.5 when its height was raised to the 3px floor.
         */
        private double scrollStep=1;
        /**
         * start and end are the inclusive, 1-based bounds of the visible rows in drawableElements.
         */
        private int start;
        private int end;
        private int itemsPerScreen;
        /**
         * 1-based index of the highlighted row in drawableElements; -1 means the filter matched
         * nothing, which blocks moving and selecting.
         */
        private int pointer;
        private MyTextField searchText;
        public final int LEFTTORIGHT=1;
        public final int RIGHTTOLEFT=2;
        public final int UPKEY=-1;
        public final int DOWNKEY=-2;
        public final int LEFTKEY=-3;
        public final int RIGHTKEY=-4;
        public final int FIREKEY=-5;
        public final int LEFTSOFTKEY=-6;
        public final int RIGHTSOFTKEY=-7;
        private int textAllignment=LEFTTORIGHT;
        Font font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
        Font SystemFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
        Font searchFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
        /**
         * Label last drawn on the right soft key, written by drawBasicText during paint; the
         * soft-key and pointer handlers compare it with the Clear text to choose between deleting
         * a character and going back.
         */
        private String rightCommand;
        /**
         * Y of the last press, or of the last drag step, against which drag distance is measured.
         */
        private int ypressed;
        private int ypointer;
        /**
         * Filled by readCitiesData; nothing else in this class reads it.
         */
        Vector allCities=new Vector();



        /**
         * Builds the screen as a non-first-time list and makes it the current display at once.
         */
        public CountryList(Displayable backscreen)
        {
            this(backscreen,false);
            PrayerMidlet.instance.display.setCurrent(this);
        }

        /**
         * Images must be loaded before the text field is built, since its y is placed just above
         * the footer image. In right-to-left layout the field starts at x 0 rather than 20,
         * leaving room for the scroll bar drawn on the left.
         */
        public CountryList(Displayable backscreen, boolean first)
        {
        System.out.println("==============           country list constructor");
        this.backscreen = backscreen;
        firstTime=first;

        this.setFullScreenMode(true);
        this.setAllignment();
        loadImages();

        if(this.getTextAllignment()==this.LEFTTORIGHT)
            searchText=new MyTextField(20,this.getHeight()-footer.getHeight()-searchFont.getHeight()-15,this.getWidth()-25,searchFont.getHeight()+10,20);
        else
            searchText=new MyTextField(0,this.getHeight()-footer.getHeight()-searchFont.getHeight()-15,this.getWidth()-25,searchFont.getHeight()+10,20);
        searchText.setchangeListener(this);
        initialize();
    }

	/**
	 * && binds tighter than ||, so up and down always repeat, while the right soft key repeats
	 * only while it reads Clear, deleting one character per repeat.
	 */
	protected void keyRepeated(int keyCode) {

		if (keyCode == UPKEY || keyCode == DOWNKEY || keyCode == RIGHTSOFTKEY&&rightCommand.equals(StaticObjects.language.getText(Language.Clear)))
                        this.keyPressed(keyCode);
	}

/**
 * Each press is handled only if the lock is set, and clears it; paint sets it again, so presses
 * arriving before the next paint are dropped.
 */
protected void keyPressed(int keyCode) {

        if(PrayerMidlet.pressLock)
            PrayerMidlet.pressLock=false;
        else
            return;
		if(keyCode==UPKEY)
			upPressed();
		else if(keyCode==DOWNKEY)
			downPressed();
		else if(keyCode==LEFTSOFTKEY)
		{
                    // -8 is the backspace key code
                    while(searchText.getString().length()!=0)
                        searchText.keyPressed(-8);
                    this.repaint();
                }
                else if(keyCode==RIGHTSOFTKEY)
                    if(rightCommand.equals(StaticObjects.language.getText(Language.Clear)))
                    {
					// A Clear press with empty text does nothing, and Clear is drawn only while
					// text is present.
					if (searchText.getString().length()!=0)
					{
                    searchText.keyPressed(-8);
                    this.repaint();
					}
                    }
                    else
                    {
                        // Resources are dropped before leaving, so this canvas is not painted
                        // again afterwards.
                        freeResources();
                        PrayerMidlet.instance.display.setCurrent(this.getBackscreen());
                    }
		else if(keyCode==FIREKEY)
		{
			// the fire key chooses the highlighted row, as a tap on it does
                    firePressed(StaticObjects.header.getHeight()+(pointer-start)*textItemHeight);
                }
		else
		{
			// Left and right are turned into game actions before the text field sees them; any
			// other code, such as digits, goes to it unchanged.
			if(keyCode==LEFTKEY||keyCode==RIGHTKEY)
				searchText.keyPressed(getGameAction(keyCode));
			else
				searchText.keyPressed(keyCode);
                        this.repaint();
		}
		
	}

   public void setAllignment()
    {
        // language 2 is written right to left
        this.setTextAllignment((Language.language==Language.ARABICLANG?RIGHTTOLEFT:LEFTTORIGHT));
    }

	

    /**
     * Fills the canvas white, then draws the header, the list background beneath it and the footer
     * at the bottom edge, each only if its image loaded.
     */
    private void drawBasics(Graphics g)
    {
        g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());

        if(header!=null)
		{
            g.drawImage(header,0,0,Graphics.TOP|Graphics.LEFT);

            if(backGround!=null) {


                g.drawImage(backGround, 0, header.getHeight(), Graphics.TOP | Graphics.LEFT);

            }
		}

		if(footer!=null)
		{   g.drawImage(footer,0, this.getHeight()-footer.getHeight(), Graphics.TOP|Graphics.LEFT);

		}

    }

    private void drawScrollBar(Graphics g)
    {
       	if(drawableElements==null||header==null||slider==null||indicator==null)
				return;
              if(drawableElements.size()==0)
					return;
				// The indicator moves one indicator height per row when scrollStep is 1. With a
				// 200px track and 20 rows the indicator is 10px, and pointer 5 puts it at
				// header+2+40. With 200 rows it is floored to 3px, and pointer 8 gives 7*3/3.5 =
				// 6.
				int indicatorY=(int)(header.getHeight()+2+((pointer-1)*indicator.getHeight()/scrollStep));
                // The scroll bar goes on the side opposite the text: left in right-to-left layout,
                // right otherwise, inset by 2px.
                if(this.getTextAllignment()==RIGHTTOLEFT)
                {	g.drawImage(slider,0,header.getHeight(),Graphics.TOP|Graphics.LEFT);
                    g.drawImage(indicator,2,indicatorY,Graphics.TOP|Graphics.LEFT);
                }
                else
                {
                 	g.drawImage(slider,getWidth(),header.getHeight(),Graphics.TOP|Graphics.RIGHT);
                    g.drawImage(indicator,this.getWidth()-2,indicatorY,Graphics.TOP|Graphics.RIGHT);
                }
    }

    private void drawSearchText(Graphics g){
        // The field image sits at the same y that the constructor gave the text field.
        g.drawImage(searchField,0,this.getHeight()-footer.getHeight()-searchFont.getHeight()-15, Graphics.TOP|Graphics.LEFT);
		searchText.paint(g);
        }

    /**
     * y must fall on a row, because getSelectedIndex turns it into the country's index in the
     * unfiltered list. CityList is given this screen as its back screen, that index, the country
     * name and the first-time flag.
     */
    private void firePressed(int y)
            {
		if(pointer==-1)
                {
                    PrayerMidlet.pressLock=true;
                    return;
                }
                if(firstTime)
                    PrayerMidlet.instance.display.setCurrent(new CityList(this,this.getSelectedIndex(y),elements.elementAt(this.getSelectedIndex(y)).toString(),firstTime));
                else
                PrayerMidlet.instance.display.setCurrent(new CityList(this,this.getSelectedIndex(y),elements.elementAt(this.getSelectedIndex(y)).toString(),false));
        }

    /**
     * Drops references to images, lists and fonts and requests garbage collection. Painting reads
     * footer and the lists, so this is called only just before switching to the back screen.
     */
    private void freeResources(){

		header=null;
		footer=null;
		backGround=null;
		icon=null;
		searchField=null;
		slider=null;
		fullIndicator=null;
		indicator=null;
		elements=null;
                drawableElements=null;
                font=null;
                SystemFont=null;
                searchFont=null;
                System.gc();
      }

    /**
     * Reads UTF strings until one equal to eof in any case. English takes the text before the
     * first colon; Arabic takes the text after the second colon. Each name goes into both elements
     * and the visible list. An IOException ends reading with whatever was read by then.
     */
    public void readCountriesData()
    {
        InputStream is=null;
	DataInputStream dis=null;
	String entry = "";
	// elements is rebuilt, but drawableElements is appended to, so this relies on being called
	// once on a fresh list.
	elements=new Vector();
	is=this.getClass().getResourceAsStream("/WorldDB/Countries");
	dis=new DataInputStream(is);
	try
	{
            for(entry=dis.readUTF();!entry.equalsIgnoreCase("eof")
                ;entry=dis.readUTF())
            {
                switch(Language.language)
				{
                    case Language.ENGLISHLANG:
                        elements.addElement(entry.substring(0,entry.indexOf(":")));
			drawableElements.addElement(entry.substring(0,entry.indexOf(":")));
                        break;
                    case Language.ARABICLANG:
                        entry=entry.substring(entry.indexOf(":")+1);
						entry=entry.substring(entry.indexOf(":")+1);
					 	elements.addElement(entry);
						drawableElements.addElement(entry);
                        break;
                }

            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
		if(dis!=null)
		try
		{
                    dis.close();
		 }
		catch(IOException ex)
		{
                    ex.printStackTrace();
		}
	 }

    }

		
		/**
		 * Sorts in place in ascending String.compareTo order, which is case-sensitive and by
		 * UTF-16 code unit, storing each element's toString. Two nested passes give O(n²)
		 * comparisons.
		 */
		private static void bubbleSort(Vector unsortedArray)
	{
		for(int counter = 0; counter < unsortedArray.size() - 1; counter ++)
		{
			for(int index= 0; index < unsortedArray.size() - 1 - counter; index++)
			{
				if(unsortedArray.elementAt(index).toString().compareTo(unsortedArray.elementAt(index+1).toString())>0)
				{
					// Swaps neighbours that are out of order; after pass counter the last
					// counter+1 slots hold their final values.
					String name = unsortedArray.elementAt(index).toString();
					unsortedArray.setElementAt(unsortedArray.elementAt(index+1).toString(), index);
					unsortedArray.setElementAt(name, index+1);
				}
			}
		}
	}


    /**
     * Reads the city resource named by the country id and appends the names to allCities, using
     * the same eof-terminated format and per-language field rules as readCountriesData.
     */
    private void readCitiesData(int CountryID){
        InputStream is=null;
        is=this.getClass().getResourceAsStream("/WorldDB/cities/"+CountryID);

        DataInputStream dis=new DataInputStream(is);

        String entry = "";
        try{
            for(entry=dis.readUTF();!entry.equalsIgnoreCase("EOF");entry=dis.readUTF())
            {
                switch(Language.language)
				{
                    case Language.ENGLISHLANG:
                        allCities.addElement(entry.substring(0,entry.indexOf(":")));
                        break;
                    case Language.ARABICLANG:
                        entry=entry.substring(entry.indexOf(":")+1);
						entry=entry.substring(entry.indexOf(":")+1);
                        allCities.addElement(entry);
                        break;
                }

            }
        }catch (IOException e){
            e.printStackTrace();
        }finally{
          if(dis!=null)
                try{
                    dis.close();
                }catch (IOException ex){
                    ex.printStackTrace();
                }
        }
        
    }

        /**
         * Starts with row 1 highlighted and rows 1 to 6 shown, then loads the names and builds the
         * scroll indicator.
         */
        private void initialize()
        {
            start=1;
            pointer=1;
            itemsPerScreen=6;
            end=itemsPerScreen;

            this.readCountriesData();

            // Only the visible list is sorted; elements keeps resource order, which is why a
            // selection is looked up by name rather than by position.
            if(Language.language==Language.ARABICLANG)
                bubbleSort(drawableElements);

            // Each row gets an equal share of the indicator image's height; 200px over 50
            // countries gives 4px and step 1. A share of 3 or less is raised to 3 with step 3.5.
            int scrollHeight=fullIndicator.getHeight()/elements.size();

            if(scrollHeight<=3)
            {
                    scrollHeight=3;
                    scrollStep=3.5;		
            }
            else
            {
                    scrollHeight=fullIndicator.getHeight()/elements.size();
                    scrollStep=1;
            }

            // The indicator is the top scrollHeight pixels cut from the full indicator image.
            indicator=Image.createImage(fullIndicator,0,0,fullIndicator.getWidth(),scrollHeight,Sprite.TRANS_NONE);
        }


	/**
	 * A failed load is printed and leaves that image and the later ones null. The search field
	 * image is chosen by layout direction, so alignment must be set before this runs.
	 */
	private void loadImages(){
            try{
		header=Image.createImage("/ListHeader.png");
		footer=Image.createImage("/ListFooter.png");
		backGround=Image.createImage("/ListBackground.png");
		icon=Image.createImage("/location.png");
		slider=Image.createImage("/Scroll.png");
		fullIndicator=Image.createImage("/Indicator.png");
                if(getTextAllignment()==LEFTTORIGHT)
                    searchField=Image.createImage("/PTsearchTextRL.png");
                else
                    searchField=Image.createImage("/PTsearchTextLR.png");

            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }


            /**
             * The order matters: drawBasicText sets rightCommand, which the key and pointer
             * handlers read, and the lock is re-armed only after drawing ends.
             */
            protected void paint(Graphics g)
            {
				{
		drawBasics(g);
        drawBasicText(g);
                drawItems(g);
                drawSearchText(g);
                drawScrollBar(g);
                PrayerMidlet.pressLock=true;}
        }

        /**
         * Covers the rectangle with pixels of one ARGB colour whose alpha is 0x77, drawn with
         * alpha processing, so the rows beneath show through the highlight band.
         */
        protected void drawTRec(Graphics g,int x,int y,int width,int height)
		{
            int[] pixelArray=new int[width*height];
            for(int i=0;i<pixelArray.length;i++)
                    pixelArray[i]=0x77fafaff;
            g.drawRGB(pixelArray,0,width,x,y,width,height,true);
            g.setColor(200,200,200);
        }

	/**
	 * Text is placed (row height - font height)/2 below each row top to centre it vertically; a
	 * 20px font gives an offset of 8.
	 */
	public void drawItems(Graphics g)
	{
            font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
			g.setFont(font);
		
		int y=0;
		int x=10;
                
		if(header!=null)
                    y=header.getHeight()+(textItemHeight-g.getFont().getHeight())/2;

            	int iconWidth = icon.getWidth();
                if(drawableElements!=null)
			{
		 		// With no matches, a centred no-match message replaces the rows.
		 		if(pointer==-1)
		 		{
                                    g.setColor(255,255,255);
                                    Font largeBoldFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE);
                                    g.setFont(largeBoldFont);
                                    g.drawString(StaticObjects.language.getText(Language.NoMatchs),this.getWidth()/2-g.getFont().stringWidth(StaticObjects.language.getText(Language.NoMatchs))/2,this.getHeight()/2-50,Graphics.TOP|Graphics.LEFT);
					g.setFont(font);
                                        return;
		 		}
		 		
		 		if(header!=null)
		 			drawTRec(g,0,header.getHeight()+(pointer-start)*textItemHeight,getWidth(),textItemHeight);

                            // Draws rows start to end; i is 0-based, so the highlighted row is at
                            // i == pointer-1 and is drawn in brown, the others in white.
                            for(int i=start-1;i<end;i++)
                            {
                                if(drawableElements.elementAt(i)==null)
                                        continue;
                                if(i!=pointer-1)
                                        g.setColor(255,255,255);
                                else
                                        g.setColor(119,54,1);
                                // In right-to-left layout the icon and text are anchored to the
                                // right edge and mirrored.
                                if(this.getTextAllignment()==LEFTTORIGHT)
                                {
                                     g.drawImage(icon,x/2,y,Graphics.TOP|Graphics.LEFT);
                                 	 g.drawString(drawableElements.elementAt(i).toString(),iconWidth+x,y,Graphics.TOP|Graphics.LEFT);
                                }

                                else
                                {
                                     g.drawImage(icon,this.getWidth()-x/2,y,Graphics.TOP|Graphics.RIGHT);
                                  		g.drawString(drawableElements.elementAt(i).toString(),this.getWidth()-iconWidth-x,y,Graphics.TOP|Graphics.RIGHT);
                                }

								y+=textItemHeight;
                            }

                   }
                  
           }

    /**
     * Draws the title in the header, then the right soft label: Clear while search text exists,
     * otherwise Cancel on a first-time list or Back. Whichever label is drawn is stored in
     * rightCommand.
     */
    private void drawBasicText(Graphics g)
    {
        g.setColor(119,54,1);
        font=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        g.setFont(font);

        if(this.getTextAllignment()==LEFTTORIGHT)
            g.drawString(StaticObjects.language.getText(Language.locationSettings),5,header.getHeight()/2-font.getHeight()/2,Graphics.TOP|Graphics.LEFT);
        else
            g.drawString(StaticObjects.language.getText(Language.locationSettings),this.getWidth()-5,header.getHeight()/2-font.getHeight()/2,Graphics.TOP|Graphics.RIGHT);

        SystemFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
        g.setFont(SystemFont);

        if(footer!=null)
        {
            if(searchText.getString().length()!=0)
            {
                g.drawString(StaticObjects.language.getText(Language.Clear),this.getWidth()-5,this.getHeight()-footer.getHeight()/2-SystemFont.getHeight()/2,Graphics.TOP|Graphics.RIGHT);
                rightCommand=StaticObjects.language.getText(Language.Clear);
                }
            else
            {
                if(firstTime)
                {
                    g.drawString(StaticObjects.language.getText(Language.Cancel),this.getWidth()-5,this.getHeight()-footer.getHeight()/2-SystemFont.getHeight()/2,Graphics.TOP|Graphics.RIGHT);
                    rightCommand=StaticObjects.language.getText(Language.Cancel);
                }
                else
                    {
                    g.drawString(StaticObjects.language.getText(Language.back),this.getWidth()-5,this.getHeight()-footer.getHeight()/2-SystemFont.getHeight()/2,Graphics.TOP|Graphics.RIGHT);
                    rightCommand=StaticObjects.language.getText(Language.back);
                    }
            }
        }
    }

    /**
     * An empty search matches every country. Matching is a case-insensitive prefix test on each
     * name in elements, in the order elements holds them.
     */
    public void textUpdated() {
        String prefix=searchText.getString().toLowerCase();
        drawableElements=new Vector();
        for (int i = 0; i < elements.size(); i++)
        {
            String element = (elements.elementAt(i).toString());
            if (element.toLowerCase().startsWith(prefix) || element.toLowerCase().equalsIgnoreCase(prefix))
            drawableElements.addElement(element);
        }
        // On a match the highlight and window reset to the top, and the window shrinks to the
        // match count: 4 matches give end 4 and 4 rows per screen. The indicator is resized as in
        // initialize.
        if(drawableElements.size()!=0)
        {
            pointer=1;
            start=1;

            itemsPerScreen = 6;
            end=itemsPerScreen;

            if(end > drawableElements.size())
            {
                end = drawableElements.size();
                itemsPerScreen=end;
            }

            int scrollHeight=fullIndicator.getHeight()/drawableElements.size();

            if(scrollHeight<3)
            {
                scrollHeight=3;
                scrollStep=3.5;
            }
            else
            {
                scrollHeight=fullIndicator.getHeight()/drawableElements.size();
                scrollStep=1;
            }

            indicator=Image.createImage(fullIndicator,0,0,fullIndicator.getWidth(),scrollHeight,Sprite.TRANS_NONE);
        }else
            pointer=-1;
        this.repaint();
        }
    public int getTextAllignment()
	{
        return textAllignment;
    }

    public void setTextAllignment(int textAllignment)
	{
        this.textAllignment = textAllignment;
    }
	
	
    
	public int getSelectedIndex(int y)
    {
		// The row is (y - header height)/36 + start, counted from 1. With a 40px header, y 120 and
		// start 3: 80/36 = 2, giving filtered entry 5. The result is that name's index in the
		// unfiltered list, and -1 when the row is past the end or the name is not found.
		int index= ((y - StaticObjects.header.getHeight()) / textItemHeight) + start;
        // index is 1-based within the filtered list
        if(index<=drawableElements.size())
            {
                String country = drawableElements.elementAt(index-1).toString();
                // Linear, case-insensitive search by name; with duplicate names the first one
                // wins.
                for(int i=0;i<elements.size();i++)
                    {
                    if(country.equalsIgnoreCase(elements.elementAt(i).toString()))
                        return i;
                }

                    return -1;
            }
        else
                return -1;
    }

    /**
     * Moves the highlight up, sliding the window when it passes the top row. From row 1 it wraps
     * to the last row: with 20 rows and 6 per screen, start 15 and end 20.
     */
    public void upPressed()
    {
    	if(pointer==-1)
        {
            // Nothing repaints on this path, so the lock is re-armed here for the next key.
            PrayerMidlet.pressLock=true;
            return;
        }
        if(drawableElements!=null)
            if (pointer > 1)
            {
                pointer--;
                if(pointer < start)
                    {
                    start--;
                    end--;
                }
                repaint();
            }
            else if(pointer == 1)
                {
                pointer = drawableElements.size();
                start=drawableElements.size()-itemsPerScreen+1;
                end=drawableElements.size();
                repaint();
            }
    }

    /**
     * Moves the highlight down, sliding the window when it passes end; from the last row it wraps
     * to row 1 with the window back at the top.
     */
    public void downPressed()
    {	
    	if(pointer==-1)
        {
            PrayerMidlet.pressLock=true;
            return;
        }
        if(elements!=null)
            if(pointer < drawableElements.size())
            	{  
            	pointer++;
                
                if(pointer > end)
	                {
	               	 start++;
	                 end++;
                }
                repaint();
            	}
            else if(pointer == drawableElements.size())
                {
                pointer = 1;
                start=1;
                end=itemsPerScreen;

                repaint();
        	}
    }

    	public Displayable getBackscreen()
        {
        return backscreen;
    	}

	
	
	 /**
	  * A press in the bottom strip, the footer height plus 20px, acts on the soft keys: the
	  * rightmost 80px act as the right soft key and the leftmost 80px clear all search text.
	  */
	 protected void pointerPressed(int x, int y) {
             dragedOrPress = false;
             ypressed = 0;
		 if (y > getHeight() - (PrayerMidlet.instance.imageStore.getFooter().getHeight() + 20))
		 {
			 if (x > (getWidth() - (20 + 60)))
			 {
				
				 if(rightCommand.equals(StaticObjects.language.getText(Language.Clear)))
				{
					dragedOrPress = false;
					if (searchText.getString().length()!=0)
					{
						searchText.keyPressed(-8);
						repaint();
					}
				}
				else
				{
					 freeResources();
					 PrayerMidlet.instance.display.setCurrent(this.getBackscreen());
				}

			}//end of right command key
			 
			 if (x  < (20 + 60))
			 {
				 while(searchText.getString().length()!=0)
					 searchText.keyPressed(-8);
				 repaint();
			}
			 // A press in this strip is never a tap on a row, and after back the lists are freed.
			 return;
		}

		 // A press between header and footer starts a possible tap; the release decides whether a
		 // row is chosen.
		 if (y > StaticObjects.header.getHeight() && y < this.getHeight() - StaticObjects.footer.getHeight())
		 {
                     System.out.println("======= country list coordinates:    x===  "+x+"  y====  "+y);
			 ypressed = y;
 			 dragedOrPress = true;
                }
                 
		 }

	 /**
	  * Each 36px of drag moves the highlight one row and moves the reference point to the current
	  * y, so longer drags step repeatedly. Dragging down moves the highlight up: a press at 100
	  * dragged to 140 gives 40/36 = 1, one upPressed call and a new reference of 140.
	  */
	 protected void pointerDragged(int x,int y)
	 {
            int differencec = Math.abs(y - ypressed) / textItemHeight;
		System.out.println("dragging in generic list:" + y+"     difference=  "+differencec);
		if(differencec > 0)
		{
			if (y > ypressed)
				upPressed();
			
			if (y < ypressed)
			downPressed();
			
			differencec--;    
			ypressed = y;
			dragedOrPress = false;
		}

		repaint();

	 }

        /**
         * A row is chosen only if the press started in the list, no drag step happened, the
         * release is above y 300 and falls on a row with a matching country.
         */
        protected void pointerReleased(int x,int y)
        {
		if (dragedOrPress && y < 300 && getSelectedIndex(y)!=-1)
		{
		  firePressed(y);
                }
	}
}
