/*
 * Shows the cities of one country as a scrollable, searchable full-screen list and stores the one
 * the user picks as the current location. Names are read from a bundled resource into allCities,
 * with the parallel indexes vector holding each name's record number in that file. Typing into
 * searchText narrows elements, the vector that is actually drawn, and keys or touch move the
 * 1-based pointer inside the start..end window. Choosing a row loads that record's coordinates,
 * writes them to the "CityData" record store and to StaticObjects, applies the country's default
 * methods, recomputes prayer times and switches to a new prayer-times screen behind a confirmation
 * alert. Key input is gated by PrayerMidlet.pressLock: keyPressed clears it and paint sets it
 * again, so at most one key is handled per repaint.
 */
package location;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import main.Language;
import main.PrayerMidlet;
import main.Settings;
import main.StaticObjects;

import prayerTimes.PrayerTimesDisplay;

public class CityList extends Canvas implements changeListener {
    /**
     * Set by a press inside the list area; while true, paint draws nothing, and pointerReleased
     * treats the touch as a selection unless a drag step has cleared it.
     */
    private boolean dragedOrPress=false;
    private Displayable backscreen;
    private boolean firstTime = false;
    private CitiesData cityData;
    private double latitude;
    private double Longitude;
    private double timeZone;
    private Language language = StaticObjects.language;
    private int CountryID;
    private int CityID;
    private Image header;
    private Image footer;    
    private Image backGround;
    private Image icon;
    private Image searchField;
    /**
     * The rows currently shown: the same Vector object as allCities until the first search, then a
     * new filtered Vector holding names only.
     */
    private Vector elements;
    private Vector allCities;
    /**
     * Record numbers in the cities resource, stored as strings and kept in step with allCities, so
     * the same position in both refers to one city.
     */
    private Vector indexes;
    /**
     * start and end are the 1-based first and last rows of the visible window; pointer is the
     * 1-based selected row, or -1 when a search matches nothing.
     */
    private int start;
    private int end;
    private int itemsPerScreen;
    private int pointer;
    private MyTextField searchText;
    public final int LEFTTORIGHT = 1;
    public final int RIGHTTOLEFT = 2;
    /**
     * Raw key codes compared directly against keyCode; -8 is also sent to searchText to delete one
     * character.
     */
    public final int UPKEY=-1,DOWNKEY=-2,
        FIREKEY=-5,LEFTSOFTKEY=-6,RIGHTSOFTKEY=-7;
    private int textAllignment = LEFTTORIGHT;
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font searchFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Row height in pixels, used both to draw rows and to turn a y coordinate back into a row.
     */
    private int textItemHeight=36;
    private Image slider;
    private Image fullIndicator;
    private Image indicator;
    private String CountryName;
    /**
     * 1 normally, 4 when the list is long enough that the indicator had to be enlarged to its
     * 3-pixel minimum; it divides the indicator's offset in drawScrollBar.
     */
    private int scrollStep=1;
    /**
     * Label last drawn for the right soft key; the key and touch handlers compare against it, so
     * it is only set once paint has run.
     */
    private String rightCommand;
    private int ypressed;
    
    /**
     * The order matters: the alignment picks the search-field image, the footer image sizes the
     * text field, and initialize needs fullIndicator to size the scroll indicator.
     */
    public CityList(Displayable backscreen, int countryIndex, String CountryName, boolean firstTime) {
        this.backscreen = backscreen;
        CountryID = countryIndex;
        this.firstTime = firstTime;
        this.CountryName = CountryName;
        setFullScreenMode(true);
        setAllignment();
        loadImages();        
        if (getTextAllignment() == LEFTTORIGHT) {
            // Both branches place the field just above the footer; left-to-right text starts 20
            // pixels in, right-to-left at the left edge.
            searchText = new MyTextField(20, getHeight() - footer.getHeight() - searchFont.getHeight()- 15, getWidth() - 25, searchFont.getHeight() + 10, 20);
        } else {
            searchText = new MyTextField(0, getHeight() - footer.getHeight() - searchFont.getHeight() - 15, getWidth() -25 , searchFont.getHeight() + 10, 20);
        }
        searchText.setchangeListener(this);
        initialize();
    }

    /**
     * Reads UTF strings until the "EOF" sentinel. English keeps the text before the first ':',
     * Arabic keeps everything after the second, so "a:b:c" gives "a" or "c". fileIndex counts
     * every record, keeping its value equal to the record's position in the file for the later
     * coordinate lookup. Any other language adds no cities.
     */
    private void readCitiesData() {
        InputStream inputStream = null;
        inputStream = this.getClass().getResourceAsStream("/WorldDB/cities/" + CountryID);
        DataInputStream dataIn = new DataInputStream(inputStream);
        String text = "";
        int fileIndex = 0;
        try {
            text = dataIn.readUTF();
            while (!text.equalsIgnoreCase("EOF")) {
                switch (Language.language) {
                    case Language.ENGLISHLANG:
                        allCities.addElement(text.substring(0, text.indexOf(":")));
                        indexes.addElement(fileIndex + "");
                        fileIndex++;
                        break;
                    case Language.ARABICLANG:
                        // the name for this language is the third ':'-separated field
                        text = text.substring(text.indexOf(":") + 1);
                        text = text.substring(text.indexOf(":") + 1);
                        allCities.addElement(text);
                        indexes.addElement(fileIndex + "");
                        fileIndex++;
                        break;
                }
                text = dataIn.readUTF();
            }
        } catch (IOException ex) {

            ex.printStackTrace();
        } finally {
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
     /**
      * Only the arrow keys and deletion while Clear is shown auto-repeat; every other held key is
      * handled once.
      */
     protected void keyRepeated(int keyCode) {
        if ((
                keyCode == UPKEY || keyCode == DOWNKEY)
                || (keyCode == RIGHTSOFTKEY && rightCommand.equals(language.getText(Language.Clear)))) {
            keyPressed(keyCode);
        }
    }
    
    protected void keyPressed(int keyCode) {
        // The lock is cleared here and set again only at the end of paint, so presses arriving
        // before the next repaint are dropped.
        if (PrayerMidlet.pressLock) {
        PrayerMidlet.pressLock=false;
        switch (keyCode) {
            case UPKEY:
                upPressed();
                break;
            case DOWNKEY:
                downPressed();
                break;
            case FIREKEY:              
                // The cursor is converted to a y coordinate so selection by key shares the touch
                // path: pointer 3 with start 1 gives header height + 72, which getSelectedIndex
                // turns back into row 3. -1 signals that nothing matches.
                firePressed(pointer == -1 ? -1 : StaticObjects.header.getHeight() + (pointer - start) * textItemHeight);
                break;
            case LEFTSOFTKEY:
                // The loop ends only when the field is empty, so it depends on each -8 removing
                // one character.
                while (searchText.getString().length() != 0) {
                    searchText.keyPressed(-8);
                }
                repaint();
                break;
            case RIGHTSOFTKEY:
                // rightCommand is written by drawBasicText during paint. The Clear text (non-empty
                // search) makes this key delete one character; otherwise it goes back.
                if (rightCommand.equals(language.getText(Language.Clear))) {
                    if (searchText.getString().length() != 0) {
                        searchText.keyPressed(-8);
                        repaint();
                    }
                } else {
                    freeResources();
                    PrayerMidlet.instance.display.setCurrent(this.backscreen);
                }
                break;
            default:
                // Any other key is passed to the search field to be typed.
                searchText.keyPressed(keyCode);
                repaint();
                break;
        }
        }
    }

    /**
     * Drops images, fonts and lists before the screen is left; the canvas cannot be painted
     * afterwards, because drawItems and drawBasicText read icon and header unguarded.
     */
    private void freeResources() {
        this.header = null;
        this.footer = null;        
        this.backGround = null;
        this.icon = null;
        this.searchField = null;        
        this.slider = null;
        this.fullIndicator = null;
        this.indicator = null;
        this.elements = null;
        this.allCities = null;       
        this.font = null;
        this.SystemFont = null;
        this.searchFont = null;
        this.cityData = null;
        Runtime.getRuntime().gc();
    }
    
    public void setAllignment() {
        this.setTextAllignment(Language.language == Language.ARABICLANG ? RIGHTTOLEFT : LEFTTORIGHT);
    }

    /**
     * White fill first, then header, background just under the header (drawn only when the header
     * loaded) and the footer flush with the bottom.
     */
    private void drawBasics(Graphics g) {        
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (header != null) {
            g.drawImage(header, 0, 0, g.TOP | g.LEFT);
            if (backGround != null) {
                g.drawImage(backGround, 0, header.getHeight(), g.TOP | g.LEFT);
            }
        }
        if (footer != null) {
            g.drawImage(footer, 0, getHeight() - footer.getHeight(), g.TOP | g.LEFT);
        }
    }

    private void drawSearchText(Graphics g) {
        // Uses the same y as the text field in the constructor, so the image sits behind the
        // field.
        g.drawImage(searchField, 0, getHeight() - footer.getHeight() - searchFont.getHeight() - 15, g.TOP | g.LEFT);
        searchText.paint(g);
    }

    /**
     * The steps depend on each other: cityData must exist before saveCityData reads the
     * coordinates, and sureAlert runs last because it frees the lists that getSelectedIndex reads.
     */
    private void firePressed(int y) {
        if(y==-1)
            {PrayerMidlet.pressLock=true;return;}
        int cityIndex = getSelectedIndex(y);
        cityData = new CitiesData("/WorldDB/citiesData/" + CountryID);
        StaticObjects.cityName = allCities.elementAt(cityIndex).toString();
        // getSelectedIndex maps the visible row to a position in allCities, and indexes converts
        // that position to the record number in the coordinate file.
        cityData.setCityIndex((Integer.parseInt(indexes.elementAt(cityIndex).toString())));        
        saveCityData(y);
        applyCountryMethods();
        sureAlert(y);
    }

    /**
     * DefaultMethods holds one "calculation:asr" line per country in country-ID order, ending at
     * "eof"; line number CountryID is used, so "2:1" stores calculation method 2 and Asr method 1
     * both in the record store and in StaticObjects. When CountryID is past the last line, nothing
     * is changed.
     */
    public void applyCountryMethods() {
        System.out.println("========  citylist      applyh country methods");
        String text = "";
        InputStream inputStream = null;
        DataInputStream dataIn = null;
        int i = 0;
        new Settings();
        inputStream = this.getClass().getResourceAsStream("/WorldDB/DefaultMethods");
        dataIn = new DataInputStream(inputStream);
        try {
            text = dataIn.readUTF();
            while (!text.equalsIgnoreCase("eof")) {
                if (i == CountryID) {
                    int calculationMethod = Integer.parseInt(text.substring(0, text.indexOf(":")).trim());
                    int asrMethod = Integer.parseInt(text.substring(text.indexOf(":") + 1).trim());
                    PrayerMidlet.instance.saveRS(calculationMethod, StaticObjects.CALCULATIONMETHOD);					
                    StaticObjects.calcMethod = calculationMethod;					
                    PrayerMidlet.instance.saveRS(asrMethod, StaticObjects.ASRMETHOD);					
                    StaticObjects.asrMethod = asrMethod;
                    break;
                }
                text = dataIn.readUTF();
                i++;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (dataIn != null) {
                try {
                    dataIn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Prayer times are recomputed and a fresh display is built before switching, so the new screen
     * reflects the saved city. The alert lasts 2000 ms and then the display moves to that screen.
     */
    private void sureAlert(int y) {
        System.out.println("========  citylist confirmation");
        PrayerMidlet.instance.calculatePrayerTimes();
        StaticObjects.PRAYERTIMESDISPLAY.freeResources();
        StaticObjects.PRAYERTIMESDISPLAY = new PrayerTimesDisplay();
        Alert sure;
        // The city name comes first in English and last in the other language.
        if (Language.language == Language.ENGLISHLANG) {
            sure = new Alert(language.getText(Language.confirmation), allCities.elementAt(getSelectedIndex(y)).toString() + " " + language.getText(Language.you_select), null, AlertType.CONFIRMATION);
        } else {
            sure = new Alert(language.getText(Language.confirmation), language.getText(Language.you_select) + " " + allCities.elementAt(getSelectedIndex(y)).toString(), null, AlertType.CONFIRMATION);
        }
        sure.setTimeout(2000);
        if (firstTime) {
            // The alert text is built above, before the lists it reads are released here.
            freeResources();
            
            PrayerMidlet.instance.display.setCurrent(sure, StaticObjects.PRAYERTIMESDISPLAY);
        } else {
            freeResources();
            PrayerMidlet.instance.display.setCurrent(sure, StaticObjects.PRAYERTIMESDISPLAY);
        }
    }

    /**
     * Keeps five records in "CityData": country ID and city ID as 4-byte ints, then latitude,
     * longitude and time zone as 8-byte doubles. An empty store gets them appended in that order;
     * otherwise records 1 to 5 are overwritten, which assumes a non-empty store already holds all
     * five. The buffer is reset after each value so every record contains exactly one.
     */
    private void saveCityData(int y) {
        System.out.println("========  citylist save city data");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                CityID = Integer.parseInt(indexes.elementAt(getSelectedIndex(y)).toString());        
        latitude = cityData.getiLatitude();
        Longitude = cityData.getiLongitude();
        timeZone = cityData.getiTimeZone();
        try {
            RecordStore cityRS = RecordStore.openRecordStore("CityData", true);
            if (cityRS.getNumRecords() == 0) {
                dataOutputStream.writeInt(CountryID);                
                byte[] data= byteArrayOutputStream.toByteArray();                
                cityRS.addRecord(data, 0,data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeInt(CityID);                
                data = byteArrayOutputStream.toByteArray();                
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(latitude);                
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(Longitude);               
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(timeZone);                
                data = byteArrayOutputStream.toByteArray();
                cityRS.addRecord(data, 0, data.length);
                byteArrayOutputStream.reset();
            } else {
                dataOutputStream.writeInt(CountryID);
                byte[] data = byteArrayOutputStream.toByteArray();
                cityRS.setRecord(1, data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeInt(CityID);
                data = byteArrayOutputStream.toByteArray();
                cityRS.setRecord(2, data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(latitude);
                data = byteArrayOutputStream.toByteArray();
                cityRS.setRecord(3, data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(Longitude);
                data = byteArrayOutputStream.toByteArray();
                cityRS.setRecord(4, data, 0, data.length);
                byteArrayOutputStream.reset();
                dataOutputStream.writeDouble(timeZone);
                data = byteArrayOutputStream.toByteArray();

                cityRS.setRecord(5, data, 0, data.length);
                byteArrayOutputStream.reset();
            }
            cityRS.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These statics are updated even when writing to the store failed.
        StaticObjects.countryName = this.CountryName;
        StaticObjects.cityName = allCities.elementAt(getSelectedIndex(y)).toString();
        StaticObjects.latitude = latitude;
        StaticObjects.longitude = Longitude;
        StaticObjects.timeZone = timeZone;
    }

    /**
     * Sorts names ascending by String.compareTo (UTF-16 code unit order) and swaps indexes in the
     * same step, so each name keeps its record number. After pass k the last k entries are final,
     * hence the shrinking inner bound.
     */
    private static void bubbleSort(Vector unsortedArray, Vector indexes) {
        for (int counter = 0; counter < unsortedArray.size() - 1; counter++) {
            for (int index = 0; index < unsortedArray.size() - 1 - counter; index++) {
                if ((unsortedArray.elementAt(index).toString().compareTo(unsortedArray.elementAt(index + 1).toString()) > 0)) {
                    String name = unsortedArray.elementAt(index).toString();
                    String fileIndex = indexes.elementAt(index).toString();
                    unsortedArray.setElementAt(unsortedArray.elementAt(index + 1).toString(), index);
                    indexes.setElementAt(indexes.elementAt(index + 1).toString(), index);
                    unsortedArray.setElementAt(name, index + 1);
                    indexes.setElementAt(fileIndex, index + 1);
                }
            }
        }
    }

    /**
     * Needs at least one city, since the indicator height divides by the list size.
     */
    private void initialize() {
        allCities = new Vector();
        elements = new Vector();
        indexes = new Vector();
        start = 1;
        pointer = 1;
        itemsPerScreen = 6;
        end = itemsPerScreen;
        readCitiesData();
        if (Language.language == Language.ARABICLANG) {
            // Only Arabic names are sorted; English names keep file order.
            bubbleSort(allCities, indexes);
        }
        elements = allCities;
        // A list shorter than six rows shrinks the window to fit, e.g. 4 cities gives end =
        // itemsPerScreen = 4.
        if (end > elements.size()) {
            end = elements.size();
            itemsPerScreen = end;
        }
        // The indicator gets an equal share of the full bar per city: a 120-pixel bar and 30
        // cities give 4 pixels with step 1, while 60 cities give 2, raised to 3 with step 4.
        int scrollHeight =fullIndicator.getHeight() / elements.size();
        if(scrollHeight<3){
            scrollHeight=3;
            scrollStep=4;
        }
            else {scrollHeight =fullIndicator.getHeight() / elements.size();
            scrollStep=1;
        }
        indicator = Image.createImage(fullIndicator, 0, 0, fullIndicator.getWidth(), scrollHeight, Sprite.TRANS_NONE);
    }

    private void loadImages() {

        // A failed load leaves the image null; only some drawing code checks for that.
        try {
            header = Image.createImage("/ListHeader.png");
            footer = Image.createImage("/ListFooter.png");            
            backGround = Image.createImage("/ListBackground.png");
            icon = Image.createImage("/location.png");            
            slider = Image.createImage("/Scroll.png");
            fullIndicator = Image.createImage("/Indicator.png");
            if (this.getTextAllignment() == LEFTTORIGHT) {
                searchField = Image.createImage("/PTsearchTextRL.png");
            } else {
                searchField = Image.createImage("/PTsearchTextLR.png");
            }


        } catch (IOException ex) {
        }
    }

     private void drawScrollBar(Graphics g) {
        if (elements == null || header == null || slider == null || indicator == null || elements.size()==0) {
            return;
        }     
        if (this.getTextAllignment() == this.RIGHTTOLEFT) {
            g.drawImage(slider, 0,
                    header.getHeight(), g.TOP | g.LEFT);
            // The offset is computed before dividing: height 3, step 4 and pointer 9 give 8 * 3 /
            // 4 = 6 pixels below the top of the bar.
            g.drawImage(indicator, 2, header.getHeight() +2+ (pointer -1)*indicator.getHeight()/scrollStep, g.TOP | g.LEFT);
        } else {
            g.drawImage(slider, this.getWidth(),
                    header.getHeight(), g.TOP | g.RIGHT);
            g.drawImage(indicator, getWidth() - 2, header.getHeight()+2 + (pointer -1)*indicator.getHeight()/scrollStep, g.TOP | g.RIGHT);
        }
    }
    
    /**
     * Nothing is drawn while a press in the list is pending. The text pass runs before key
     * handling relies on rightCommand, and the scroll bar is drawn last so it lies over the rows.
     */
    protected void paint(Graphics g) {
        if (dragedOrPress==false) {            
            drawBasics(g);
            drawBasicText(g);
            drawItems(g);
            drawSearchText(g);
            drawScrollBar(g);
            PrayerMidlet.pressLock = true;
        }
        }
     // draws a semi-transparent highlight rectangle
     protected void drawTRec(Graphics g, int x, int y, int width, int height) {
        // drawRGB reads one ARGB int per pixel with processAlpha set, so the fill blends with what
        // is already drawn; the color set afterwards does not affect drawRGB.
        int[] pixelArray = new int[width * height];
        for(int i=0; i<pixelArray.length; ++i)
        {
            pixelArray[i] = 0x77fafaff;
        }
        int        offset     = 0;
        int        scanlength = width;
        
        boolean processAlpha = true;
        g.setColor(200,200,200);
        g.drawRGB(pixelArray, offset, scanlength, x, y, width, height, processAlpha);
    }
             
    /**
     * Text is centered in each 36-pixel row: with a 20-pixel font it starts 8 pixels below the
     * row's top.
     */
    public void drawItems(Graphics g) {
        int y = 0;
        int x = 10;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(font);
        if (header != null) {
            y = header.getHeight() + ((textItemHeight - g.getFont().getHeight()) / 2);
        }
        // Read before the null check below, so the icon must have loaded.
        int iconWidth=icon.getWidth();
        if (elements == null) {
            return;
        } else if (pointer==-1) {
            g.setColor(255,255,255);
            Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setFont(largeBoldFont);
            // The message is centered horizontally and drawn 50 pixels above the vertical middle.
            g.drawString(StaticObjects.language.getText(Language.NoMatchs), (getWidth() / 2) - ((g.getFont().stringWidth(StaticObjects.language.getText(Language.NoMatchs)))) / 2, ((getHeight()) / 2)-50, g.TOP | g.LEFT);
            g.setFont(font);
            return;
        }
        if (header != null) {
            drawTRec(g, 0,header.getHeight()+(pointer-start)*textItemHeight,getWidth(),textItemHeight);
        }        
        // The loop converts the 1-based window to 0-based indexes, so start 2 and end 7 draw
        // elements 1 to 6; the selected row gets the brown color used for the title.
        for (int i = start-1; i < end; i++) {                   
                if (elements.elementAt(i) == null) {
                    continue;
                }
                if (i != pointer-1) {
                    g.setColor(255, 255, 255);
                } else {
                    g.setColor(119, 54, 1);
                }
                if (getTextAllignment() ==LEFTTORIGHT) {
                    g.drawImage(icon, x/2, y, g.TOP | g.LEFT);
                    g.drawString(elements.elementAt(i).toString(), iconWidth+x, y, g.TOP | g.LEFT);
                } else {
                    g.drawImage(icon, getWidth()-x/2, y, g.TOP | g.RIGHT);
                    g.drawString(elements.elementAt(i).toString(), getWidth()-iconWidth-x, y, g.TOP | g.RIGHT);
                }
                y += textItemHeight;                
        }
    }

    /**
     * Besides drawing the title and the right soft-key label, this sets rightCommand, which
     * decides whether the right key clears or goes back; it is only set when the footer image
     * loaded.
     */
    private void drawBasicText(Graphics g) {
        g.setColor(119, 54, 1);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        if (getTextAllignment() == LEFTTORIGHT) {
            g.drawString(StaticObjects.language.getText(Language.locationSettings), 5, header.getHeight() / 2 - (font.getHeight() / 2), g.TOP | g.LEFT);
        } else {
            g.drawString(StaticObjects.language.getText(Language.locationSettings), getWidth() - 5, (header.getHeight()) / 2 - (font.getHeight() / 2), g.TOP | g.RIGHT);
        }
        SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(SystemFont);
        if (footer != null) {
            if (searchText.getString().length() != 0) {
                g.drawString(StaticObjects.language.getText(Language.Clear), getWidth() - 5, getHeight() - (footer.getHeight() / 2) - (SystemFont.getHeight() / 2), g.TOP | g.RIGHT);
                rightCommand = StaticObjects.language.getText(Language.Clear);
            } else {
                g.drawString(StaticObjects.language.getText(Language.back), getWidth() - 5, getHeight() - (footer.getHeight() / 2) - (SystemFont.getHeight()/2), g.TOP | g.RIGHT);
                rightCommand = StaticObjects.language.getText(Language.back);
            }
        }
    }

    /**
     * Rebuilds elements from all cities whose lower-cased name starts with the lower-cased search
     * text and resets the view to the top; an empty search text matches every city. When nothing
     * matches, pointer becomes -1, which the drawing, arrow and fire code all check.
     */
    public void textUpdated() {
        String prefix = searchText.getString().toLowerCase();
        elements = new Vector();
        String element;
        for (int i = 0; i < allCities.size(); i++) {
            element = allCities.elementAt(i).toString();
            if (element.toLowerCase().startsWith(prefix) || element.toLowerCase().equalsIgnoreCase(prefix)) {
                elements.addElement(element);
            }
        }
        if (elements.size() != 0) {
            pointer = 1;
            start = 1;
            itemsPerScreen = 6;
            end = itemsPerScreen;
            if (end > elements.size()) {
                end = elements.size();
                itemsPerScreen = end;
            }
            int scrollHeight =fullIndicator.getHeight() / elements.size();
            if(scrollHeight<3){
                scrollHeight=3;
                scrollStep=4;
            }
            else {scrollHeight =fullIndicator.getHeight() / elements.size();
                scrollStep=1;
            }
            indicator = Image.createImage(fullIndicator, 0, 0, fullIndicator.getWidth(), scrollHeight, Sprite.TRANS_NONE);
        } else
            pointer=-1;       
        repaint();
    }

    public int getTextAllignment() {
        return textAllignment;
    }

    public void setTextAllignment(int textAllignment) {
        this.textAllignment = textAllignment;
    }

    /**
     * Turns a y coordinate into a row: with a 40-pixel header, y = 120 and start 3, (80 / 36) = 2
     * plus 3 gives row 5, i.e. elements index 4. That name is then looked up in allCities, so with
     * duplicate names the first occurrence wins; -1 means the row lies past the list.
     */
    public int getSelectedIndex(int y) {
        y=(y-StaticObjects.header.getHeight())/textItemHeight;
        y=y+start;
        if(y<=elements.size()){
        String cityName =elements.elementAt(y-1).toString();
        for (int i = 0; i < allCities.size(); i++) {
            if (cityName.equalsIgnoreCase(allCities.elementAt(i).toString())) {
                return i;
            }
        }
}
        return -1;
    }

    /**
     * Moving up from the first row wraps to the last: 10 cities and 6 rows per screen give pointer
     * 10, start 5, end 10. The window scrolls by one when the cursor leaves its top.
     */
    public void upPressed() {
        if(pointer==-1){PrayerMidlet.pressLock=true;return;}
        if (elements != null) {
            if (pointer > 1) {
                pointer--;
                if (pointer < start) {
                    start--;
                    end--;
                }
            } else if (pointer == 1) {
                pointer = elements.size();
                start = elements.size() - itemsPerScreen + 1;
                end = elements.size();
            }
            repaint();
        }
    }

    /**
     * Moving down from the last row wraps back to the first screen; otherwise the window scrolls
     * by one when the cursor passes its bottom.
     */
    public void downPressed() {
        if(pointer==-1){PrayerMidlet.pressLock=true;return;}
        if (elements != null) {
            if (pointer < elements.size()) {
                pointer++;
                if (pointer > end) {
                    start++;
                    end++;
                }
            } else if (pointer == elements.size()) {
                pointer = 1;
                start = 1;
                end = itemsPerScreen;
            }
            repaint();
        }
    }

    public Displayable getBackscreen() {
        return backscreen;
    }

    
    protected void pointerPressed(int x, int y) {
        ypressed=0;
        dragedOrPress=false;
        // The bottom zone (footer height plus 20 pixels) acts as soft keys: the right 80 pixels
        // behave like the right soft key and the left 80 pixels clear the search.
        if(y>getHeight()-(PrayerMidlet.instance.imageStore.getFooter().getHeight()+20)){          
                if(x>getWidth()-80){
                if (rightCommand.equals(StaticObjects.language.getText(Language.Clear))) {                        
             if (searchText.getString().length() != 0) {  
                        searchText.keyPressed(-8);                        
                        dragedOrPress=false;
                        CountryList.dragedOrPress=false;
                        repaint();
                    }
                } else {dragedOrPress=false;
                    freeResources();
                    PrayerMidlet.instance.display.setCurrent(this.getBackscreen());
                }

            }
            if(x<80){
                while (searchText.getString().length() != 0) {
                    searchText.keyPressed(-8);
                }
                repaint();
            }
        }
        else if(y>StaticObjects.header.getHeight() && y<getHeight() - StaticObjects.footer.getHeight()+20)           {System.out.println( "======= country list coordinates:    x===  "+ x +"  y====  " +y);
        repaint();
        // A press in the list only records where it started and suspends painting; the choice is
        // made on release.
        ypressed=y;
        dragedOrPress=true;
        }
    }

    
    protected void pointerDragged(int x,int y){
        // Each full row height of movement since the last anchor moves the cursor one row, and
        // only one row per event: from 100 to 140 is 40 / 36 = 1, and moving down moves the cursor
        // up. The anchor moves to y and the pending selection is dropped, so a drag never selects.
        int differencec=Math.abs(y-ypressed)/textItemHeight;
        System.out.println("dragging in generic list:"+ y+"     difference=  "+differencec);                
        if(differencec>0){
            if(y>ypressed)upPressed();
            if(y<ypressed)downPressed();
            differencec--;
            ypressed=y;dragedOrPress=false;
        }
        repaint();
    }
    protected void pointerReleased(int x, int y) {        
        if(dragedOrPress){
        // Selects only when no drag step happened, y is below 300 and the row holds a city;
        // otherwise painting, suspended since the press, resumes.
        if(y<300 && getSelectedIndex(y)!=-1){
            firePressed(y);}
        else {dragedOrPress=false;repaint();}
        }
        }
}
