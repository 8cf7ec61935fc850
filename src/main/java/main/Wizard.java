/*
 * Draws a first-run welcome screen over the scrolling text view it inherits, with Exit and
 * Continue labels in the footer. Continue, by key or touch, opens the country list and then stores
 * a record in the FirstTime record store; Exit ends the MIDlet.
 */
package main;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import location.CountryList;

public class Wizard extends Instructions
{
    public Wizard(String filePath, Displayable backscreen, String title)
    {
        super(filePath, backscreen, title);
    }
    
    /**
     * Paints in layers: white fill, header, background just below the header, then footer. The
     * title is vertically centred in the header and aligned left or right by textAlignment; the
     * two labels are centred in the footer, Exit at the right and Continue at the left.
     */
    public void drawBasics(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        if(header != null)
        {
            g.drawImage(header, 0, 0, Graphics.TOP | Graphics.LEFT);
            if(backGround != null)
                g.drawImage(backGround, 0, header.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        if(footer != null)
            g.drawImage(footer, 0, getHeight() - footer.getHeight(), Graphics.TOP | Graphics.LEFT);
            
        g.setColor(0x773601);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        
        if(!textAlignment)
            g.drawString(title, KLeftMargin, header.getHeight()/2 - g.getFont().getHeight()/2, Graphics.TOP | Graphics.LEFT);
        else
            g.drawString(title, getWidth() - KRightMargin, header.getHeight()/2 - g.getFont().getHeight()/2, Graphics.TOP | Graphics.RIGHT);            
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString(StaticObjects.language.getText(Language.Exit), getWidth() - KRightMargin, getHeight() - footer.getHeight() + (footer.getHeight() / 2 - g.getFont().getHeight()/2), Graphics.TOP | Graphics.RIGHT);
        g.drawString(Language.language == Language.ARABICLANG ? "متابعة" : "Continue", KLeftMargin, getHeight() - footer.getHeight() + (footer.getHeight() / 2 - g.getFont().getHeight()/2), Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Opens or creates the FirstTime store and adds a record only when it is empty, so repeated
     * calls keep a single record.
     */
    public void unFirstTime()
    {
        RecordStore rs = null;
        
        try
        {
            rs = RecordStore.openRecordStore("FirstTime", true);
            
            if(rs.getNumRecords() == 0)
                rs.addRecord("FirstTime".getBytes(), 0, "FirstTime".getBytes().length);
            rs.closeRecordStore();
        }
        catch(RecordStoreException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Key codes -1 and -2 scroll and repaint, -7 exits and -6 continues; other codes are ignored.
     */
    public void keyPressed(int keyCode)
	{
            if(keyCode == -1)
            {
                ScrollUp();
                repaint();
            }
            else if(keyCode == -2)
            {
                ScrollDown();
                repaint();
            }
            else if(keyCode == -7)
		PrayerMidlet.instance.notifyDestroyed();
            else if(keyCode == -6)
            {
                PrayerMidlet.instance.display.setCurrent(new CountryList(StaticObjects.PRAYERTIMESDISPLAY, true));
                unFirstTime();
            }
	}    
    
    /**
     * Only touches in a band of footer height plus 20 pixels at the bottom count: with a 320-pixel
     * screen and a 40-pixel footer that is y above 260. Within it the rightmost 80 pixels exit and
     * the leftmost 80 continue.
     */
    protected void pointerPressed(int x, int y)
	{
            if(y > getHeight() - (PrayerMidlet.instance.imageStore.getFooter().getHeight() + 20))
            {
                if(x > getWidth() - 80)
                    PrayerMidlet.instance.notifyDestroyed();
                if(x < 80)
                {
                    PrayerMidlet.instance.display.setCurrent(new CountryList(StaticObjects.PRAYERTIMESDISPLAY, true));
                    unFirstTime();
                }
            }
	}
}
