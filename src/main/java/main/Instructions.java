/*
 * Shows a help text resource as a paged, full-screen canvas. The constructor picks the text
 * direction from the current language, loads the images and calls initialize, which reads the
 * resource through ReadFile (and readLine for .txt files), wraps every line to the screen width
 * and splits the result into pages with the same number of lines. paint draws the frame, a scroll
 * indicator and the current page, and keys and drags change currentPage and then repaint.
 * PrayerMidlet.pressLock is shared with the rest of the program: a handled key press clears it and
 * paint sets it again, so at most one key is handled per repaint. Leaving the screen frees the
 * images and text and shows the saved back screen.
 */
package main;

import IxriNex.ArabicShapingException;
import IxriNex.JIxriNex;

import java.io.ByteArrayInputStream;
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

public class Instructions extends Canvas

{
    /**
     * Used both to measure the line height in initialize and to draw the body text in paint, so
     * the page layout matches what is drawn.
     */
    public Font SystemFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Displayable backscreen;
    private int numberOfPages;
    private Image SliderImage;
    private Image IndicatorImage;
    private Image fullIndicator;
    /**
     * Holds the wrapped display lines that paint indexes by page; the lowercase text below holds
     * the raw file lines only until initialize has wrapped them.
     */
    Vector Text = null;
    Vector text = null;
    private int LineWidth;
    private int LineHeight;
    private int Step;
    int margin = 7;
    /**
     * Zero-based index of the page on screen, kept between 0 and numberOfPages - 1 by ScrollUp and
     * ScrollDown.
     */
    int currentPage;
    protected boolean textAlignment;
    private int textLanguage;
    boolean onePage = false;
    private String fileName;
    private int NumOfLinesPerPage;
    final int KLeftMargin=5;
    final int KRightMargin=5;
    
    protected String  title = "";
    
    protected Image header;
    protected Image footer;
    protected Image backGround;

    /**
     * loadImages must run before initialize, which divides by the indicator height and subtracts
     * the header and footer heights; full-screen mode is set before initialize measures the canvas
     * with getWidth and getHeight.
     */
    public Instructions(String fileName,Displayable backScreen,String title)
    {
    	backscreen=backScreen;
    	this.title = title;
        // A true textAlignment means right-to-left layout: drawBasics and paint mirror the title,
        // the scroll bar and the text.
        if (Language.language == Language.ARABICLANG)
        {
            textAlignment = true;
            textLanguage = Language.ARABICLANG;
        } else
        {
            textAlignment = false;
            textLanguage = Language.ENGLISHLANG;
        }

        this.fileName = fileName;
        loadImages();
        setFullScreenMode(true);
        initialize();
    }

    /**
     * A failed load is printed and stops the rest of the block, so the images after the failing
     * one stay null.
     */
    private void loadImages()
    {
        try
        {
            SliderImage = Image.createImage("/az_scroll_bg.png");
            fullIndicator = Image.createImage("/az_scroll_indicator.png");

            header = Image.createImage("/ListHeader.png");
            footer = Image.createImage("/ListFooter.png");
            backGround = Image.createImage("/ListBackground.png");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the references so the garbage collector can reclaim them; it is called just before
     * backscreen is shown, and paint needs these images, so the canvas is not shown again
     * afterwards.
     */
    public void freeResources()
    {
      SliderImage=null;
      fullIndicator=null;
      header=null;
      footer=null;
      backGround=null;
      Text=null;
      text=null;
      System.gc();
    }

    /**
     * Reads one line of two-byte characters and returns it without its CR LF ending; if no ending
     * is found, it returns what it read once the stream has no more bytes available.
     */
    public String readLine(InputStream stream)
    {
        String content = "";
        byte[] bytes = new byte[2];
        ByteArrayInputStream bais;
        DataInputStream data;
        char ch;
        try
        {
            do
            {
                // The pair is swapped before DataInputStream.readChar, which reads big-endian, so
                // the file is read as little-endian: bytes 0x41 0x00 become 0x00 0x41, the
                // character 'A'.
                stream.read(bytes);
                byte temp = bytes[0];
                bytes[0] = bytes[1];
                bytes[1] = temp;

                bais = new ByteArrayInputStream(bytes);
                data = new DataInputStream(bais);
                ch = data.readChar();

                data.reset();

                // A CR that is not followed by LF is dropped and the character after it is kept,
                // so only the CR LF pair ends a line.
                if (ch != '\r')
                    content += ch;
                else if (ch == '\r')
                {
                    stream.read(bytes);
                    temp = bytes[0];
                    bytes[0] = bytes[1];
                    bytes[1] = temp;

                    bais = new ByteArrayInputStream(bytes);
                    data = new DataInputStream(bais);
                    ch = data.readChar();

                    if (ch != '\n')
                        content += ch;
                    else if (ch == '\n')
                        return content;
                }
            } while (stream.available() > 0);
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return content;
    }

    /**
     * This method reads each line of the help file as one element in the vector,
     * removing the last line, which holds the '#' end marker
     *@return Vector
     */
    public Vector ReadFile()
    {
        Vector stringVector = null;
        byte[] bom = new byte[2];
        stringVector = new Vector();
        String line;
        InputStream is = null;
        DataInputStream dis = null;
        try
        {
             is = this.getClass().getResourceAsStream(fileName);
            dis = new DataInputStream(is);
            if (fileName.endsWith(".txt"))
                is.read(bom);

            // The loop stops after the first line that contains '#'; that whole line is removed
            // below, so any text on it before the marker is dropped as well.
            do
            {
                if (fileName.endsWith(".txt"))
                    line = readLine(is);
                 //read the next line of the file
                else
                    line = dis.readUTF();
                stringVector.addElement(line);
            } while (line.indexOf("#") == -1);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            try
            {
            	  if(is != null)
            		  is.close();
            } catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        stringVector.removeElement(stringVector.lastElement()); //to remove the last line of the file, the one with the '#' marker
        return stringVector;
    }

    /**
     * This method reads the help text, then wraps it and puts it in Text
     *@return void
     */
    private void initialize()
    {
        // text is cleared at the end of this method, so only the wrapped copy in Text stays in
        // memory.
        if (text == null)
        text = ReadFile();
        Text = new Vector();
        LineHeight = SystemFont.getHeight();
        // Example: on a 240-pixel-wide screen LineWidth is 240 - 5 - 14 = 221, and lines are
        // wrapped to 216 pixels, the same width paint passes to JustifyNotShapped.
        LineWidth = getWidth() - KLeftMargin - 2 * margin;
        for (int i = 0; i < text.size(); i++) {
            // Tabs become spaces before the line is measured for wrapping.
            String filtered=((String) text.elementAt(i)).replace('\t',' ');
            JIxriNex.useDeviceFont=true;
            String[] wrapped = PrayerMidlet.instance.font.wrap(filtered, LineWidth-KRightMargin);
            for (int j = 0; j < wrapped.length; j++)
                Text.addElement(wrapped[j]);
        }
        text=null;
        System.gc();
        currentPage = 0;
        // Example: height 320, header 40, footer 30 and line height 18 give (320 - 40 - 30 - 14) /
        // 18 = 13 lines per page; 30 wrapped lines leave a remainder of 4, so there are 3 pages.
        NumOfLinesPerPage = (getHeight()-header.getHeight()-footer.getHeight()-2*margin)/LineHeight;
        int remainder=Text.size()%NumOfLinesPerPage;
        if (remainder>0)
        	numberOfPages = (Text.size()/NumOfLinesPerPage)+1;
        else
        	numberOfPages = Text.size() / NumOfLinesPerPage;

        // Step is both the indicator length for one page and its offset per page: an indicator
        // image 240 pixels high and 3 pages give 80, so on page 2 it is drawn 160 pixels below the
        // header.
        Step = fullIndicator.getHeight() / numberOfPages;
    }

    /**
     * This method controls the key commands with a specified actions for each
     *@param key
     *@return void
     */
    public void keyPressed(int key)
    {
       // Keys are ignored while pressLock is false; it is cleared here and set again by paint
       // after the repaint, or set directly for the exit key and for keys that are not handled.
       if (PrayerMidlet.pressLock)
       {
          PrayerMidlet.pressLock = false;
          switch (key)
          {
             // Resources are freed before backscreen is shown; InstructionsList builds a new
             // Instructions for each topic, so this instance is not reused.
             case -7:
                freeResources();
                PrayerMidlet.pressLock=true;
                PrayerMidlet.instance.display.setCurrent(backscreen);
                break;
             case -2:
                ScrollDown();
                repaint();
                break;
             case -1:
                ScrollUp();
                repaint();
                break;

             default:
            	 PrayerMidlet.pressLock = true;
          }
       }
    }

    /**
     *This method decreases the value of current page if the first page is not reached
     *@return void
     */
    public void ScrollUp()
    {
        if (currentPage > 0)
        {
            currentPage--;
        }
    }

    /**
     *This method increases the value of current page if the last page is not reached
     *@return void
     */
    public void ScrollDown()
    {
        // At the last page currentPage stays the same, but keyPressed still repaints.
        if (currentPage < numberOfPages - 1)
        {
            currentPage++;
        }
    }

    /**
     * Draws the frame shared with paint: a white fill, the header at the top with the background
     * just below it, the footer at the bottom, the title centred vertically in the header on the
     * side that matches the text direction, and the back label at the right of the footer.
     */
    public void drawBasics(Graphics g)
    {
        //clear the screen
    	g.setColor(255, 255, 255);
    	g.fillRect(0, 0, getWidth(), getHeight());
    	 if (header != null)
         {
    		g.drawImage(header, 0, 0, Graphics.TOP
                     | Graphics.LEFT);
    		if(backGround != null)
    		{
    			g.drawImage(backGround, 0, header.getHeight() , Graphics.TOP
                        | Graphics.LEFT);
    		}
         }
         if (footer != null)
         {
         	g.drawImage(footer, 0, getHeight() - footer.getHeight(), Graphics.TOP
                 | Graphics.LEFT);                	
         }
         g.setColor(119, 54, 1);
         g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
         if(!textAlignment)
        	 g.drawString(title, KLeftMargin, header.getHeight()/2 - g.getFont().getHeight()/2, Graphics.TOP
        			 | Graphics.LEFT);
         else
        	 g.drawString(title, getWidth() - KRightMargin, header.getHeight()/2 - g.getFont().getHeight()/2, Graphics.TOP
        			 | Graphics.RIGHT);
         g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
         g.drawString(StaticObjects.language.getText(Language.back), getWidth()-KRightMargin, getHeight()-footer.getHeight()+(footer.getHeight()/2 -g.getFont().getHeight()/2) , Graphics.TOP|Graphics.RIGHT);
 } 
    /**
     * This method draws the screen, the scroll indicator and the text of the current page
     *@param g
     *@return void
     */
    protected void paint(Graphics g)
    {
    	g.setColor(255, 255, 255);
        drawBasics(g);

        // Crops the top Step pixels of the full indicator, so its length shows one page's share of
        // the scroll bar; it is rebuilt on every paint.
        IndicatorImage = Image.createImage(fullIndicator, 0, 0, fullIndicator
                .getWidth(), Step, Sprite.TRANS_NONE);

        // In right-to-left mode the scroll bar sits at the left edge, otherwise it sits 6 pixels
        // from the right edge.
        if (textAlignment)
        {
            g.drawImage(SliderImage, 0, header.getHeight(), Graphics.TOP
                    | Graphics.LEFT);
            g.drawImage(IndicatorImage, 2, header.getHeight()
                    + Step * currentPage, Graphics.TOP
                    | Graphics.LEFT);
        } else
        {
            g.drawImage(SliderImage, getWidth() - 6, header.getHeight(), Graphics.TOP
                    | Graphics.LEFT);
            g.drawImage(IndicatorImage, getWidth() - 4, header.getHeight()
                    + Step * currentPage, Graphics.TOP
                    | Graphics.LEFT);
        }

        g.setColor(255, 255, 255);

        g.setFont(SystemFont);
        //index of the first line of the current page
        int i = currentPage * NumOfLinesPerPage;
        //this freeSpace is the free space between the end of the text of the page and the bottom of the page
        //it is split between the lines of the page
        int freeSpace = getHeight() - header.getHeight()-footer.getHeight()-margin-NumOfLinesPerPage*SystemFont.getHeight();
        // Example from above: 320 - 40 - 30 - 7 - 13 * 18 = 9 free pixels give diff 0, so the
        // lines sit one font height apart; extra spacing appears only once freeSpace reaches
        // NumOfLinesPerPage.
        int diff=freeSpace/NumOfLinesPerPage;
        //y is the offset from the top of the page
        //here is the initial offset before the beginning of the first line
        int y = header.getHeight()+margin;
        //loop on all lines to draw them
        for (; i < (currentPage + 1) * NumOfLinesPerPage && i < Text.size(); i++)
        {
            String line = null;
            // Arabic lines are justified to the wrap width each time they are drawn, not when they
            // are wrapped.
            if (Language.language == Language.ARABICLANG)
            {
                try
                {
                	//justify with the line width
                    line = PrayerMidlet.instance.font.JustifyNotShapped((String) Text.elementAt(i), LineWidth-KRightMargin);
                } catch (ArabicShapingException ex)
                {
                    ex.printStackTrace();
                }
            }else
                line = (String) Text.elementAt(i);

            if (textAlignment)
            {
                // A leading space left over from wrapping is removed so the line sits flush with
                // its margin; right-to-left lines end at x LineWidth + 8, and left-to-right lines
                // start at x 15.
                if (line.length() > 0 && line.charAt(0) == ' ')
                    g.drawString(line.substring(1), LineWidth+8,y, Graphics.TOP|Graphics.RIGHT);
                else
                    g.drawString(line,LineWidth+8,y, Graphics.TOP|Graphics.RIGHT);
              
            }
            else
            {
                if (line.length() > 0 && line.charAt(0) == ' ')
                	g.drawString(line.substring(1),15 ,y, Graphics.TOP|Graphics.LEFT);
                else
                	g.drawString(line,15 ,y, Graphics.TOP|Graphics.LEFT);
            }
            //modify y
            y += SystemFont.getHeight() + diff;
        }
        // Re-enables key handling now that the page for the last key is on screen.
        PrayerMidlet.pressLock = true;  //allow key pressed to be possible
    }

    protected void pointerPressed(int x, int y)
    {
        // A tap in the last 80 pixels of width and within the footer height plus 20 pixels of the
        // bottom acts like the exit key; a tap between the header and the footer stores its y as
        // the start of a drag.
        if (y> (getHeight() - (StaticObjects.footer.getHeight() + 20)) && x > getWidth()-80)
        {
        	freeResources();
        	PrayerMidlet.pressLock=true;
        	PrayerMidlet.instance.display.setCurrent(backscreen);
        }
        if (y >StaticObjects.header.getHeight() && (y < getHeight() - StaticObjects.footer.getHeight()))
            ypressed=y;
    }

    protected void pointerReleased(int x, int y)
    {
    	
    }

    protected void pointerDragged(int x, int y)
    {
        // Each time the finger is at least 50 pixels from ypressed, one page turns and ypressed
        // moves to the current point, so a long drag turns one page per 50 pixels; dragging down
        // shows the previous page, and dragging up shows the next.
        int difference=Math.abs(y-ypressed)/50;
        if (difference>0)
        {
        	if (y > ypressed)
        	{
                ScrollUp();
                repaint();
            }
            if (y < ypressed)
            {    
               ScrollDown();
               repaint();              
            }
            difference--;
            ypressed=y;
       }
    }
    private int ypressed;
}
