/*
 * Draws a full-screen pop-up list of strings, on a submenu image that rests on the footer, showing
 * at most eight rows at a time. Up and down keys move the 0-based highlighted row, scrolled, and
 * slide the window from listStart to listEnd once the highlight reaches an edge. The fire key and
 * the right soft key call back into backScreen, which must implement FireListener. The back screen
 * closes the menu through setSubmenu(false) and, on fire, acts through firePreesed, where
 * getListPointer gives the chosen item. reset_List_base then returns the list to its first row.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import prayerTimes.PrayerTimesDisplay;

public class SubMenu extends Canvas {
    private boolean draggedOrPress = true;
    private int ypressed =0;

    public  int noOfItems;
    public  int itemsDrawn;
    private int MaxListHeight;
    private int actualListHeight;
    private int itemHeight;
    public int highlight_Height;
    public int listStart;
    public int listEnd;
    public int listPointer;
    private int listBase;
    private int wBase;
    private int width;
    private int height;
    private String[] data;
    private String[] selected;
    public Font font;
    public Font fontf;
    private Displayable backScreen;
    private static final int RightToLeft = 0;
    private static final int LeftToRight = 1;
    private int textAlignment;
    private int ScrollPointer = 0;
    private int maxScroll;
    private int scrollHeight;
    private int indicatorHeight;
    private int step;
    private int ScrollBase;
    private int headr_height = 42;
    private int footer_height = 26;
    Command yes;
    Command no;
    /**
     * This is the highlighted row, counted from 0 within the drawn rows. The highlight's y
     * position and getListPointer both use it.
     */
    private int scrolled =0;
    public SubMenu(String[] data, Displayable backScreen) {
        setFullScreenMode(true);
        this.data = data;
        noOfItems = data.length;
        this.backScreen = backScreen;

        // Only MaxListHeight uses this fixed 250. All drawing positions use getHeight() and the
        // image heights.
        height = 250;
        width = getWidth();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // With a 16-pixel font, itemHeight is 21 and highlight_Height is 2 + 21 + 2 = 25.
        itemHeight = font.getHeight() + 5;
        highlight_Height = 2 + itemHeight + 2;
        MaxListHeight = height - footer_height - headr_height;
        // At most eight rows are drawn, and fewer when there are fewer items.
        itemsDrawn = 8;
        if (noOfItems <= itemsDrawn) {
            itemsDrawn = noOfItems;
        }
        // With eight rows of 25 pixels, this is 4 + 200 + 8 = 212.
        actualListHeight = 4 + (itemsDrawn * highlight_Height) + 8;
        if (Language.language == Language.ARABICLANG) {
            textAlignment = RightToLeft;
        } else {
            textAlignment = LeftToRight;
        }
       

        listPointer = 1;
        listStart = 1;
        listEnd = itemsDrawn;

        listLoadItems();

        scrollHeight = actualListHeight - 4;


        int indicatorTrim = 0;
        // The indicator is shortened by 4 only when every item fits.
        if (noOfItems == itemsDrawn) {
            indicatorTrim = 4;
        }
        // The float division keeps the fraction. With 20 items, 8 drawn and a scrollHeight of 208,
        // the indicator is 0.4 × 208 = 83.2, so 83.
        float numerator = itemsDrawn;
        float quotient = numerator / noOfItems;
        quotient = quotient * scrollHeight;
        indicatorHeight = ((int) quotient) - indicatorTrim;


        // With 20 items and 8 drawn, maxScroll is 12 and step is (208 - 83) / 12 = 10.4, so 10.
        // When all items fit, maxScroll is 0. The float division then gives infinity, and the cast
        // makes step Integer.MAX_VALUE instead of throwing.
        maxScroll = noOfItems - itemsDrawn;
        numerator = scrollHeight - indicatorHeight;
        quotient = numerator / maxScroll;

        step = (int) quotient;
        reset_List_base();


    }

    /**
     * noOfItems and itemsDrawn are not recomputed, so the new array needs at least as many entries
     * as the constructor's array.
     */
    public void setListItems(String[] data) {
        this.data = data;
        listLoadItems();
    }

    /**
     * This only points selected at the same array. Drawing reads data directly.
     */
    public  void listLoadItems() {
        selected = data;
    }

   
    /**
     * Draws itemsDrawn rows, from item listStart on. Rows start at the top of the submenu image,
     * which sits directly on the footer. Text is 11 pixels into a row, and a 240-pixel separator
     * is drawn 7 pixels past each row's end.
     */
    private void listDrawItems(Graphics g) {

        g.setColor(0x5B1D06);      //Text Color
        if (textAlignment == RightToLeft) {
            for (int i = 0; i < itemsDrawn; ++i) {
                // In right-to-left mode, text is right-aligned 8 pixels from the right edge. With
                // a canvas 320 high, a 200-pixel submenu image and a 26-pixel footer, the list top
                // is 94, and row 1 text sits at 94 + 25 + 11 = 130.
                g.drawString(data[listStart - 1 + i].toString(), wBase + (width - 8), getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i * highlight_Height) + 11, Graphics.TOP | Graphics.RIGHT);
                 g.drawLine(0, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i + 1) * highlight_Height + 7, 240, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i + 1) * highlight_Height + 7);

            }
        } else {
            for (int i = 0; i < itemsDrawn; ++i) {
                // In left-to-right mode, text is left-aligned 8 pixels in, at the same row heights
                // as right-to-left.
                g.drawString(data[listStart - 1 + i].toString(), wBase + 8, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i * highlight_Height) + 11, Graphics.TOP | Graphics.LEFT);
              g.drawLine(0, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i + 1) * highlight_Height + 7, 240, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + (i + 1) * highlight_Height + 7);
            
            }
        }

        
    }
    
    public void GarbageCollection(){
        System.gc();
    }
    /**
     * Fills one int per pixel with a single ARGB value. drawRGB with processAlpha true blends its
     * 0xB2 alpha over what is already drawn. A 240 by 25 band allocates 6000 ints on each paint.
     */
    protected void drawTRec(Graphics g, int x, int y, int width, int height) {
        int scanlength = width;
        int[] pixelArray = new int[width * height];
        for (int i = 0; i < pixelArray.length; i++) {
            pixelArray[i] = 0xB2F2D188;
        }
        int offset = 0; //How far into the array the first pixel value is
        g.drawRGB(pixelArray, offset, scanlength, x, y, width, height, true);
    }
    
    public void paint(Graphics g) {
       g.setFont(font);
        g.setColor(0xB2F2D188);
        if (backScreen instanceof PrayerTimesDisplay) {
            // Both branches place a copy of the submenu image the same way: left edge at wBase,
            // bottom resting on the footer.
            g.drawImage(Image.createImage(PrayerMidlet.instance.imageStore.getSubMenu()),wBase,getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()),g.TOP|g.LEFT);
        }
        else{
            g.drawImage(Image.createImage(PrayerMidlet.instance.imageStore.getSubMenu()),wBase,getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()),g.TOP|g.LEFT);
        }
        g.setColor(0xB2F2D188);
        // marks the selected row, between the separators above and below it
        drawTRec(g, wBase, getHeight()-(PrayerMidlet.instance.imageStore.getSubMenu().getHeight()+PrayerMidlet.instance.imageStore.getFooter().getHeight()) + scrolled * highlight_Height + 7, width, highlight_Height);

        // Later drawing covers earlier drawing. The highlight goes first, then the text and
        // separators, and the footer last, over anything that reaches into it.
        listDrawItems(g);
        DrawFootersText(g);
       
    }

    public void reset_List_base() {
        // wBase stays 0 while width equals the canvas width. listEnd is reset to 8 whatever
        // itemsDrawn is. The chosen row goes back to the first.
        listBase = getHeight() - actualListHeight - footer_height;
        wBase = getWidth() - width;
        // The chosen row and the window go back to the first item. keyPressed does this after
        // every fire or close.
        ScrollBase = listBase + 2;
        listPointer = 1;
        listStart = 1;
        listEnd = 8;
        scrolled = 0;
        listLoadItems();

    }

    public void DrawFootersText(Graphics g) {
       
    // When the back screen is PrayerTimesDisplay, the footer shows only the back label. Other back
    // screens also get a centred select label.
    if (backScreen instanceof PrayerTimesDisplay){
        g.drawImage(Image.createImage(PrayerMidlet.instance.imageStore.getFooter()),0,getHeight()-PrayerMidlet.instance.imageStore.getFooter().getHeight(),g.TOP|g.LEFT);
        g.setColor(0x5B1D06);
        fontf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(fontf);
        // The back label is right-aligned 5 pixels from the right edge and sits 2 pixels below the
        // footer's top.
        g.drawString(StaticObjects.language.getText(Language.back), width - 5, getHeight() - PrayerMidlet.instance.imageStore.getFooter().getHeight() + 2, Graphics.TOP | Graphics.RIGHT);


   }

    else{

        g.setColor(0x5e5904);
        g.drawImage(Image.createImage(PrayerMidlet.instance.imageStore.getFooter()),0,getHeight()-PrayerMidlet.instance.imageStore.getFooter().getHeight(),g.TOP|g.LEFT);
        g.setColor(0x5B1D06);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Centres the select text. With width 240 and a 60-pixel string it starts at x 90.
        g.drawString(StaticObjects.language.getText(Language.select), (width / 2) - (g.getFont().stringWidth(StaticObjects.language.getText(Language.select))/2), getHeight() - PrayerMidlet.instance.imageStore.getFooter().getHeight() + 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(StaticObjects.language.getText(Language.back), width - 5, getHeight() - PrayerMidlet.instance.imageStore.getFooter().getHeight() + 2, Graphics.TOP | Graphics.RIGHT);

   
    }

    }


    

    /**
     * scrolled is the 0-based chosen row, kept within the drawn rows; past the first or last
     * drawn row the drawn items move by one while there are more.
     */
    public void ScrollUp(){
        if (scrolled != 0) {
            scrolled-=1;
        } else if (listStart > 1) {
            listStart--;
            listEnd--;
        }
    }
    public void scrollDown(){
        // With 20 items, 8 drawn and the highlight on row 7, a down press shows items 2 to 9. Once
        // listEnd reaches 20, further presses do nothing.
        if (scrolled != itemsDrawn - 1) {
            scrolled+=1;
        } else if (listEnd < noOfItems) {
            listStart++;
            listEnd++;
        }
    }
   /**
    * The casts below need backScreen to implement FireListener. Any other back screen throws
    * ClassCastException on fire or the right soft key.
    */
   public void keyPressed(int key) {
       switch (key) {
           case -5: { // select / fire key
            System.out.println("key pressed " + key);
            ((FireListener) backScreen).setSubmenu(false);
            ((FireListener) backScreen).firePreesed();
            // The reset comes after firePreesed, so getListPointer still returns the chosen item
            // while firePreesed runs.
            reset_List_base();
            break;
           }
           case -2: { // down key
               System.out.println("key pressed " + key);
               scrollDown();
                break;
           }
           case -1: { // up key
               System.out.println("key pressed " + key);
               ScrollUp();
               break;
           }
       }
       // This check sits outside the switch, after the keys it handles.
       if (key == -7) { // right soft key closes the menu
           System.out.println("key pressed " + key);
           listPointer = 1;
           ((FireListener) backScreen).setSubmenu(false);
           reset_List_base();
       }
       
    }

    

    /**
     * Converts the 0-based scrolled row, counted from item listStart, into the 1-based index the
     * back screen reads.
     */
    public int getListPointer() {
        // For example, with items 3 to 10 shown and the third drawn row highlighted, this returns
        // 3 + 2 = 5.
        return listStart + scrolled;
    }
}
