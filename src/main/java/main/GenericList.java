/*
 * Draws a full-screen, scrolling list of images or strings between a shared header and footer,
 * with a highlighted selected row and a scroll indicator, and leaves the actions to subclasses
 * through leftClicked, rightClicked and fireClicked. setItems fixes a one-based window
 * listStart..listEnd of itemsPerScreen rows; upPressed and downPressed move pointer and slide that
 * window, wrapping at either end. paint draws the background, then the items, then the scroll bar,
 * and finally sets PrayerMidlet.pressLock to true. keyPressed clears that flag before acting, so
 * at most one key is handled between paints. On touch screens a drag moves the selection a row at
 * a time, and a short tap selects the row under it and fires.
 */
package main;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class GenericList extends Canvas
{
 private Image                 title;
 private Image                 lfooter;
 private Image                 mfooter;
 private Image                 rfooter;
 private Image                 highlight;
 private Image scroll;
 private Image indicator;
 private Image fullIndicator;
 private Vector                listItems  = null;
 private Vector                listIcons  = null;
 /**
  * One-based index of the selected element of listItems, so 1 is element 0; drawItems and the
  * scroll bar both subtract 1.
  */
 protected int                     pointer    = 1;
 private int                   iconWidth  = 0;
 private int                   iconHeight = 0;
 /**
  * Row height in pixels, shared by the items-per-screen division, the translucent highlight box,
  * text row spacing and the touch row arithmetic.
  */
 private int                   textItemHeight=36;
 private int                   itemsPerScreen;
 /**
  * listStart and listEnd are one-based, inclusive bounds of the visible window; drawItems draws
  * elements listStart-1 through listEnd-1.
  */
 private int                   listStart;
 private int                   listEnd;
 private String                titleText  = "";
 private String                lfooterText = "";
 private String                rfooterText = "";
 private String                mfooterText = "";
 
 
 public final int Graphical  = 1;
 public final int Textual    = 2;
 
 
 /**
  * Raw negative key codes compared directly against keyCode in keyPressed, rather than through
  * game actions.
  */
 public final int UPKEY = -1;
 public final int DOWNKEY   = -2;
 public final int LEFTKEY   = -3;
 public final int RIGHTKEY  = -4;
 public final int FIREKEY   = -5;
 public final int LEFTSOFTKEY  = -6;
 public final int RIGHTSOFTKEY  = -7;
 public final int LEFTTORIGHT   = 1;
 public final int RIGHTTOLEFT   = 2;
 private int                   listType      = Graphical;
 private int                   textAllignment = LEFTTORIGHT;
 /**
  * Both fonts are replaced on every paint by drawItems and drawBasicText, so these initial values
  * only matter before the first paint.
  */
 Font                           font     = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
 Font SystemFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
 private Displayable backDisplay;
 private int ypressed;
 private int ypressedStart;
 /**
  * Whole rows moved since the last drag step, recomputed in each pointerDragged.
  */
 int difference=0;
 int tappedRow=0;
 
 public GenericList()
 {
  setFullScreenMode(true);
  // Text direction is taken once, at construction, from Language.language.
  setAllignment();
 }
 public int getPointer() 
 {
	  return pointer;
  }
  /**
   * Resets the selection and window to the top. If there are fewer items than fit on screen,
   * listEnd and itemsPerScreen both shrink to the item count; for example, 6 rows that fit with 4
   * items give listEnd 4 and itemsPerScreen 4.
   */
  public void setItems(Vector items)
 {
  listItems = items;
  setListStart(1);
  setPointer(1);
  // Must follow the assignment of listItems, because calcItemsPerScreen divides by the item count.
  calcItemsPerScreen();
  setListEnd(getItemsPerScreen());
  if(getListEnd()>getListItems().size())
   {setListEnd(getListItems().size());
   setItemsPerScreen(getListEnd());
   }
 }
 private void calcItemsPerScreen()
 {
  // Integer division of the space between header and footer; a height of 320 with a 60 px header
  // and a 40 px footer gives 220/36 = 6 rows.
  setItemsPerScreen((getHeight() - StaticObjects.header.getHeight() -
                     StaticObjects.footer.getHeight())
                     /getTextItemHeight());
  this.setScroll(loadImage("/az_scroll_bg.png"));
  this.setFullIndicator(loadImage("/az_scroll_indicator.png"));
  // Crops the top of the full indicator image to one step per item, so 200 px over 10 items gives
  // 20 px, and drawScrollBar moves it by that height per position.
  this.setIndicator(Image.createImage(getFullIndicator(),0,0,
		     getFullIndicator().getWidth(),getFullIndicator().getHeight()/getListItems().size(),
		     Sprite.TRANS_NONE));
 }
 public void setListType(int listType)
 
 {
  this.listType = listType;
 }
 public void setHighlight(String highlightpath)
 {
	  
  highlight = loadImage(highlightpath);
 }
 public void setHighlight(Image highlight)
 {
  this.highlight = highlight;
 }
 
 // Draws a translucent highlight bar over the given area.
 protected void drawTRec(Graphics g,int x, int y, int width, int height) 
	{
	    // Every ARGB pixel gets the same translucent value, and drawRGB with processAlpha true
	    // blends them over what is already drawn.
	    int [] pixelArray = new int [width*height];
                        
	    for (int i = 0; i < pixelArray.length; i++) {
	        pixelArray[i] = 0x77FAFAFF;
	    }
                        
	    int offset = 0;
	    int scanlength = width;
	    boolean processAlpha = true; 
	    g.setColor(200, 200, 200);
	    g.drawRGB(pixelArray, offset, scanlength, x, y, width, height, processAlpha); 
	}
 
 /**
  * Drops references so that images and the list can be collected; setItems has to run again before
  * navigation, because the key handlers read the list size.
  */
 protected void freeResources()
 {
  title      = null;
  lfooter    = null;
  mfooter    = null;
  rfooter    = null;
  highlight  = null;
  listItems  = null;
  listIcons  = null;
  font       = null;
  SystemFont       = null;
 }
public void setAllignment()
{
	 setTextAllignment((Language.language == Language.ARABICLANG )?RIGHTTOLEFT:LEFTTORIGHT);
}
 public void setTitleImage(String Titlepath)
 {  	 
  title = loadImage(Titlepath);
  
 }
 public Image getTitleImage()
 {
	 return title;
 }
public void setTitleImage(Image title)
 {
  this.title = title;
  
 }
 public void setLfooter(String Lfooterpath)
 {
  lfooter = loadImage(Lfooterpath);
  
 }
 public void setLfooter(Image lfooter)
 {
  this.lfooter = lfooter;
  
 }
 
 public void setMfooter(String mfooterpath)
 {
  mfooter = loadImage(mfooterpath);
  
 }
 public void setMfooter(Image mfooter)
 {
  this.mfooter = mfooter;
  
 }
 
 public void setRfooter(String rfooterpath)
 {
  rfooter = loadImage(rfooterpath);
  
 }
 public void setRfooter(Image rfooter)
 {
  this.rfooter = rfooter;
  
 }
 /**
  * Returns null when the resource cannot be read, so callers that draw optional images check for
  * null first.
  */
 protected Image loadImage(String path)
 {
  Image im = null;
  try
  {
   im = Image.createImage(path);
  }
  catch (IOException ex)
  {
   System.err.println("can't load Image " + path);
  }
  return im;
 }
public void upPressed()
{ if (getPointer()>1)
  {
        setPointer(getPointer()-1);
         // Moving above the first visible row slides the whole window up by one.
         if (getPointer()<getListStart())
         {
         	setListStart(getListStart()-1);
		setListEnd(getListEnd()-1);
         }
   }
  else if(getPointer()==1)
  {
   // Up on the first item wraps to the last and shows the final page. With 10 items and 6 per
   // screen this gives pointer 10, listStart 5 and listEnd 10.
   setPointer(getListItems().size());
   setListStart(getListItems().size()-getItemsPerScreen()+1);
   setListEnd(getListItems().size());

  }
  repaint();

 }
 /**
  * Down on the last item wraps to the first and scrolls the window back to start there.
  */
 public void downPressed()
 { if (getPointer()<getListItems().size())
  {
        setPointer(getPointer()+1);
         // Moving below the last visible row slides the window down by one.
         if (getPointer()>getListEnd())
         {
         	setListStart(getListStart()+1);
		setListEnd(getListEnd()+1);
         }
   }
  else if(getPointer()==getListItems().size())
  {
   setPointer(1);
   setListStart(1);
   // itemsPerScreen was capped to the item count in setItems, so this end never passes the list.
   setListEnd(getItemsPerScreen());
  }
  repaint();
 }
 
 protected void keyRepeated(int keyCode)
 {
  // Only up and down auto-repeat, so holding them keeps scrolling; other held keys fire once.
  if(keyCode==UPKEY||keyCode==DOWNKEY)
	  keyPressed(keyCode);
 }
 protected void keyPressed(int keyCode)
 {
  // pressLock is set back to true in paint, so keys that arrive before the next repaint are
  // dropped.
  if(PrayerMidlet.pressLock)
  {
	  PrayerMidlet.pressLock=false;
  switch(keyCode)
  {
   // Left, right and left soft key repaint here; upPressed and downPressed repaint themselves.
   case LEFTKEY : leftPressed(); repaint(); break;
   case RIGHTKEY : rightPressed(); repaint(); break;
   case UPKEY : upPressed();  break;
   case DOWNKEY : downPressed();  break;
   case FIREKEY : fireClicked();  break;
   case LEFTSOFTKEY: 
						 leftClicked();
                         repaint();
                         break;
		case RIGHTSOFTKEY:
                        rightClicked();
                        
                         break; 
    // An unhandled key restores the lock, so the next real key is not swallowed.
    default:PrayerMidlet.pressLock=true; break;   
  }
  }
 }

 
 public void drawItems(Graphics g)
 {
      int y = 0;
		int x=5;
  
        font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,
                                   Font.SIZE_LARGE);
  		g.setFont(font);
		if(StaticObjects.header!=null)
        		y = StaticObjects.header.getHeight()+10;
        if (getListType() == Textual)
        {
     	        // Textual rows are centred in their slot, so a 36 px row with a 22 px font starts
     	        // 7 px below the slot top.
     	        y = StaticObjects.header.getHeight()+10+(getTextItemHeight()-g.getFont().getHeight())/2;
                
        }
       
        if (getHighlight() != null&& StaticObjects.header!=null)
        {	
            	   // The highlight image steps by its own height per row, so rows stay aligned
            	   // with it only when that height matches the items.
            	   g.drawImage(getHighlight(),0,
            	   		       StaticObjects.header.getHeight()+10+(getPointer() - getListStart()) *
                           getHighlight().getHeight(),Graphics.LEFT| Graphics.TOP);
        }
         else if (getHighlight() == null&& StaticObjects.header!=null)
         {
            // Without a highlight image a translucent bar is drawn; for pointer 5, listStart 3 and
            // a 60 px header it starts at y = 70 + 2*36 = 142.
            drawTRec(g,0, 
		       		StaticObjects.header.getHeight()+10+(getPointer() -
							getListStart()) * getTextItemHeight(), 
							getWidth(), getTextItemHeight());
				
        }
        
   if (getListItems() != null)
   {
    // i is zero-based while listStart and listEnd are one-based, hence the -1 on the start.
    for (int i = getListStart()-1; i < getListEnd(); ++i)
    {
     	if(getListItems().elementAt(i)!=null)
		{
			if (getListType() == Graphical)
       	 	{
                
                g.drawImage((Image) getListItems().elementAt(i), x, y, Graphics.LEFT | Graphics.TOP);
                if (listIcons != null)
                {
                    if (getTextAllignment() == LEFTTORIGHT)
                        g.drawImage((Image) listIcons.elementAt(i), 0, y, Graphics.LEFT | Graphics.TOP);
                    else
                        g.drawImage((Image) listIcons.elementAt(i), getWidth(), y,Graphics.RIGHT | Graphics.TOP); }
                // Graphical rows advance by each image's own height, so rows can differ in height.
                y +=((Image)getListItems().elementAt(i)).getHeight();
        	}
	    	else if (getListType() == Textual)
        	{       
                // The selected row is drawn in the title colour and the others in white.
                if(i!=pointer-1)
                    g.setColor(255, 255, 255);
                else
                {
                    g.setColor(119, 54, 1);
                }
                        // Text is indented by iconWidth plus 5 px on the icon side, so it clears
                        // the icon drawn at the edge.
                        if (getTextAllignment() == LEFTTORIGHT)
                            g.drawString(getListItems().elementAt(i).toString(), iconWidth+5, y , Graphics.LEFT|Graphics.TOP);
                        else
                            g.drawString(getListItems().elementAt(i).toString(), getWidth()-iconWidth - 5, y , Graphics.RIGHT|Graphics.TOP);

                if (listIcons != null)
                {
                    if (getTextAllignment() == LEFTTORIGHT)
                        g.drawImage((Image) listIcons.elementAt(i), 0, y, Graphics.LEFT|Graphics.TOP);
                    else
				            g.drawImage((Image) listIcons.elementAt(i), getWidth(), y,Graphics.RIGHT | Graphics.TOP);
                }
				y += getTextItemHeight();
			}
            
		}
    }
   }     
 }
 protected void drawBasics(Graphics g)
 {  
     // Drawn back to front: fill, header, title over the header, background, footer, footer
     // images, then the texts on top.
     g.setColor(255,255,255);
    	 g.fillRect(0,0,getWidth(),getHeight());
         
    if(StaticObjects.header!=null)
   g.drawImage(StaticObjects.header, 0, 0,Graphics.LEFT | Graphics.TOP);
   if (getTitleImage() != null)
   g.drawImage(getTitleImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
   if(StaticObjects.background!=null&&StaticObjects.header!=null)
   g.drawImage(StaticObjects.background, 0, StaticObjects.header.getHeight(), Graphics.LEFT | Graphics.TOP);
   if(StaticObjects.footer!=null)
   g.drawImage(StaticObjects.footer, 0, getHeight()-StaticObjects.footer.getHeight(), Graphics.LEFT | Graphics.TOP);
   if (getLfooter() != null)
   g.drawImage(getLfooter(), 0, this.getHeight() -getLfooter().getHeight(),
                      Graphics.LEFT | Graphics.TOP);
   if (getRfooter() != null)
   g.drawImage(getRfooter(), getWidth(),
                      getHeight() - getRfooter().getHeight(),
                      Graphics.RIGHT | Graphics.TOP);
   if (getMfooter() != null)
   g.drawImage(getMfooter(), getWidth() / 2,
                      getHeight() - getMfooter().getHeight() / 2,
                      Graphics.HCENTER | Graphics.VCENTER);
   drawBasicText(g);

 }
 protected void paint(Graphics g)
 {
	 drawBasics(g);
	 drawItems(g);
	 drawScrollBar(g);
	 // Reopens the key gate only after a full frame has been drawn.
	 PrayerMidlet.pressLock=true; 
 }
 public Image getLfooter()  {
  return lfooter;
 }
 public Image getMfooter()  {
  return mfooter;
 }
 public Image getRfooter()  {
  return rfooter;
 }
 public Image getHighlight()  {
  return highlight;
 }

 public void setPointer(int pointer)
 {
  this.pointer = pointer;
  repaint();
 }
 public int getListType()  {
  return listType;
 }
 /**
  * Empty hooks that subclasses may override; keyPressed repaints after them.
  */
 public void leftPressed()
 {}
 public void rightPressed()
 {}
 
	 protected abstract void leftClicked();
 protected abstract void rightClicked();
 protected abstract void fireClicked();
 public int getTextAllignment()
 {
  return textAllignment;
 }
 public void setTextAllignment(int textAllignment)
 {
  this.textAllignment = textAllignment;
 }
 public Vector getListIcons()
 {
  return listIcons;
 }
 /**
  * Icon size is read from the first icon only, and that width indents the text of every row; a
  * null or empty vector keeps the previous sizes.
  */
 public void setListIcons(Vector listIcons)
 {
  this.listIcons = listIcons;
  if (listIcons != null&& listIcons.size()!=0)
  {
   Image image = (Image) listIcons.elementAt(0);
   iconWidth = image.getWidth();
   iconHeight = image.getHeight();
   image = null;
  }
 }
 public String getTitleText()
 {
  return titleText;
 }
 public void setTitleText(String titleText)
  {
  this.titleText = titleText;
 }
 public String getLfooterText()
 {
  return lfooterText;
 }
 public void setLfooterText(String lfooterText)
 {
  this.lfooterText = lfooterText;
 }
 public String getRfooterText()
 {
  return rfooterText;
 }
 public void setRfooterText(String rfooterText)
 {
  this.rfooterText = rfooterText;
 }
 public String getMfooterText()
 {
  return mfooterText;
 }
 public void setMfooterText(String mfooterText)
 {
  this.mfooterText = mfooterText;
 }
 
 public int getIconWidth()
 {
  return iconWidth;
 }
 public void setIconWidth(int iconWidth)
 {
  this.iconWidth = iconWidth;
 }
 public int getIconHeight()
 {
  return iconHeight;
 }
 public void setIconHeight(int iconHeight)
 {
  this.iconHeight = iconHeight;
 }
 private void drawBasicText(Graphics g)
 {
  g.setColor(119,54,1);
	 font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  g.setFont(font);
   if(getTextAllignment()==LEFTTORIGHT)
  g.drawString(getTitleText(), 5, (StaticObjects.header.getHeight()/2) -
               (font.getHeight()/2), Graphics.LEFT | Graphics.TOP);
  else
   g.drawString(getTitleText(), getWidth()-5, 
		            (StaticObjects.header.getHeight() / 2) -
              		(font.getHeight() / 2), Graphics.RIGHT | Graphics.TOP);
   
   SystemFont =  Font.getFont(Font.FACE_PROPORTIONAL,
                                           Font.STYLE_PLAIN,
                                           Font.SIZE_MEDIUM);
   
   g.setFont(SystemFont);
   if(StaticObjects.footer!=null)
   {
  g.drawString(getLfooterText(), 5, getHeight()-StaticObjects.footer.getHeight()/2 -
                       (SystemFont.getHeight()/2), Graphics.LEFT | Graphics.TOP);
  g.drawString(getRfooterText(), getWidth()-5, getHeight()-StaticObjects.footer.getHeight()/2 -
                       (SystemFont.getHeight()/2), Graphics.RIGHT | Graphics.TOP);
   }
   SystemFont =  Font.getFont(Font.FACE_PROPORTIONAL,
                                           Font.STYLE_PLAIN,
                                           Font.SIZE_LARGE);
   g.setFont(SystemFont);
   // Centres the middle text by subtracting half its measured width and using a LEFT anchor.
   g.drawString(getMfooterText(), getWidth()/2 - (SystemFont.stringWidth(getMfooterText())/2),
                getHeight()-StaticObjects.footer.getHeight()/2 -
                       (SystemFont.getHeight()/2), Graphics.LEFT | Graphics.TOP);
   
		}
 public int getTextItemHeight() {
		return textItemHeight;
	}
	public void setTextItemHeight(int textItemHeight) {
		this.textItemHeight = textItemHeight;
	}
	
	public int getItemsPerScreen() {
		return itemsPerScreen;
	}
	/**
	 * In right-to-left mode the track sits at the left edge, x 0, with the indicator at 2;
	 * otherwise the track is at width-6 and the indicator at width-4.
	 */
	private void drawScrollBar(Graphics g)
	{
		if(getTextAllignment()==RIGHTTOLEFT)
		{
		if(StaticObjects.header!=null)
		{
		if(getScroll()!=null)
		g.drawImage(getScroll(), 0, StaticObjects.header.getHeight(),Graphics.LEFT | Graphics.TOP);
		if(getIndicator()!=null)
	 g.drawImage(getIndicator(),2, StaticObjects.header.getHeight()+ (getPointer()-1)*getIndicator().getHeight(),
			           Graphics.LEFT | Graphics.TOP);
		}
		}
		else
		{
			if(StaticObjects.header!=null)
			{
			if(getScroll()!=null)
			g.drawImage(getScroll(), getWidth()-6, StaticObjects.header.getHeight(),Graphics.LEFT | Graphics.TOP);
			 if(getIndicator()!=null)
		 g.drawImage(getIndicator(), getWidth()-4, StaticObjects.header.getHeight()+ (getPointer()-1)*getIndicator().getHeight(),
                         Graphics.LEFT | Graphics.TOP);	
			}
		}
	}
	private void setItemsPerScreen(int itemsPerScreen) {
		this.itemsPerScreen = itemsPerScreen;
	}
	public int getListStart() {
		return listStart;
	}
	/**
	 * The window bounds are private, so only setItems and the navigation methods move them.
	 */
	private void setListStart(int listStart) {
		this.listStart = listStart;
	}
	public int getListEnd() {
		return listEnd;
	}
	private void setListEnd(int listEnd) {
		this.listEnd = listEnd;
	}

	public Vector getListItems() {
		return listItems;
	}

	public Image getScroll() {
		return scroll;
	}

	public void setScroll(Image scroll) {
		this.scroll = scroll;
	}

	public Image getIndicator() {
		return indicator;
	}

	public void setIndicator(Image indicator) {
		this.indicator = indicator;
	}

	public Image getFullIndicator() {
		return fullIndicator;
	}

	public void setFullIndicator(Image fullIndicator) {
		this.fullIndicator = fullIndicator;
	}
	protected void pointerPressed(int x, int y) {
		ypressed=0;
		ypressedStart=0;
		// A press within 80 px of the right edge and within the footer height plus 20 px of the
		// bottom switches the display to the back screen.
		if(y>getHeight()-(PrayerMidlet.instance.imageStore.getFooter().getHeight()+20)
				 && x>getWidth()-80)
			PrayerMidlet.instance.display.setCurrent(getbackdisplay());
 // Only presses inside the list area record a drag origin; other presses leave both values at 0.
 if(y> StaticObjects.header.getHeight() && y< getHeight()-StaticObjects.footer.getHeight())
 {
 	ypressed=y;
 	ypressedStart=y;
 	difference=0;
 	System.out.println("size of header: "+StaticObjects.header.getHeight());
 	System.out.println("dragging in generic list:"+y);
		}
	}


	protected void pointerDragged(int x, int y) {
		// Rows travelled since the last step; with 36 px rows an 80 px move gives 2, but only one
		// step is taken and ypressed jumps to y.
		difference=((Math.abs(y - ypressed))/textItemHeight);
 	System.out.println("dragging in generic list:"+y+"     difference=  "+difference);
		if(difference>0){
				if(y>ypressed)
					downPressed();
				if(y<ypressed)
					upPressed();
				difference--;
				ypressed=y;
				}
repaint();
	}


	protected void pointerReleased(int x, int y) {
		// Releases are handled only between the header and a band of footer height plus 20 px
		// above the bottom.
		if(y> StaticObjects.header.getHeight() && y< getHeight()-(PrayerMidlet.instance.imageStore.getFooter().getHeight()+20))
		{
			
System.out.println("y releasee  "+y+"    ypressseess"+ypressed);
							// A release counts as a tap only if it moved less than one row height
							// from the original press. ypressedStart keeps that origin while ypressed
							// follows the drag.
							if(((y==ypressedStart)|(Math.abs(y - ypressedStart)<textItemHeight)))
							{
								System.out.println("item clicked");
								// The row index is counted from the top of the drawn list (header
								// + 10). For example, header 60 and y=150 give (150-70)/36 = 2,
								// which selects the third visible item, listStart+2.
								tappedRow=(y-(StaticObjects.header.getHeight()+10))/textItemHeight;
									System.out.println("item clicked "+tappedRow);
									System.out.println("current list end  "+getListEnd());
									// Taps below the last visible row are ignored, which matters
									// when the list is shorter than the screen.
									if(getListStart()+tappedRow<=getListEnd())
									{
										setPointer(getListStart()+tappedRow);
										fireClicked();
									}
							}
							else{
								System.out.println("item release");
								}
							
		}
	}
	/**
	 * Screen shown when the back area in pointerPressed is tapped.
	 */
	protected void setbackdisplay(Displayable back)
	{
		backDisplay=back;
	}
	protected Displayable getbackdisplay()
	{
		return backDisplay;
	}
	
}
