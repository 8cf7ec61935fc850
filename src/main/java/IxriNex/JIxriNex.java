/*
 * Turns lines of text into wrapped lines, can justify them by inserting kashidas (tatweel), and
 * renders them either as per-character glyph images drawn right to left or as strings in the
 * device font. GenerateImages replaces tabs, calls wrapping, which splits each paragraph with wrap
 * and measures it with getStringWidth, and then, for left-to-right input, runs justify, which
 * calls JustifyNotShapped on each line. The glyph widths and images in charpro are loaded once by
 * the constructor and then shared by the measuring, justifying and drawing methods. The static
 * flags useDeviceFont and colored switch how text is measured and whether glyphs are drawn.
 * justifyText works on text already shaped into presentation forms, for example by shapping;
 * JustifyNotShapped works on unshaped base letters and works out joining from each letter's
 * neighbours.
 */
package IxriNex;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.ibm.icu.text.ArabicShaping;
import javax.microedition.lcdui.Image;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class JIxriNex {

    /**
     * Base Arabic letters from the Unicode Arabic block. JustifyNotShapped compares unshaped input
     * against these, and isChar treats everything from HAMZA to YEH as a letter.
     */
    private static final char HAMZA = 0x0621;
    private static final char ALEF_MADDA = 0x0622;
    private static final char ALEF_HAMZA_ABOVE = 0x0623;
    private static final char ALEF_HAMZA_BELOW = 0x0625;
    private static final char ALEF = 0x0627;
    private static final char BEH = 0x0628;
    private static final char TEH_MARBUTAH = 0x0629;
    private static final char TEH = 0x062A;
    private static final char THEH = 0x062B;
    private static final char JEEM = 0x062C;
    private static final char HAH = 0x062D;
    private static final char KHAH = 0x062E;
    private static final char DAL = 0x062F;
    private static final char ZAL = 0x0630;
    private static final char ZAIN = 0x0632;
    private static final char SEEN = 0x0633;
    private static final char SHEEN = 0x0634;
    private static final char SAD = 0x0635;
    private static final char DAD = 0x0636;
    private static final char QAF = 0x0642;
    private static final char KAF = 0x0643;
    private static final char LAM = 0x0644;
    private static final char WAW = 0x0648;
    private static final char ALEF_MAKSURAH = 0x0649;
    private static final char YEH = 0x064A;

    /**
     * Combining harakat. isTashkeel accepts exactly FATHATAN through SUKUN, so these marks add no
     * width and are never chosen as kashida slots.
     */
    private static final char FATHATAN = 0x064B;
    private static final char DAMMATAN = 0x064C;
    private static final char KASRATAN = 0x064D;
    private static final char FATHA = 0x064E;
    private static final char DAMMA = 0x064F;
    private static final char KASRA = 0x0650;
    private static final char SHADDA = 0x0651;
    private static final char SUKUN = 0x0652;

    /**
     * The tatweel inserted to stretch a line. The width of its own glyph decides how many fit into
     * the spare space.
     */
    private static final char KASHIDA = 0x0640;

    /**
     * Initial and medial presentation forms from Arabic Presentation Forms-B, matched only by
     * justifyText. That method works on shaped text, where a letter's position in the word is
     * already encoded in its code point.
     */
    private static final char SEEN_INIT = 0xFEB3;
    private static final char SEEN_MED = 0xFEB4;

    private static final char SHEEN_INIT = 0xFEB7;
    private static final char SHEEN_MED = 0xFEB8;

    private static final char SAD_INIT = 0xFEBB;
    private static final char SAD_MED = 0xFEBC;

    private static final char DAD_INIT = 0xFEBF;
    private static final char DAD_MED = 0xFEC0;

    /**
     * Final forms of letters that take a priority-3 slot in justifyText. The slot belongs to the
     * character before the final form, not to the final form itself.
     */
    private static final char TEH_MARBUTAH_FIN = 0xFE94;

    private static final char JEEM_FIN = 0xFE9E;
    private static final char HAH_FIN = 0xFEA2;
    private static final char KHAH_FIN = 0xFEA6;
    private static final char DAL_FIN = 0xFEAA;
    private static final char ZAL_FIN = 0xFEAC;
    private static final char ALEF_FIN = 0xFE8E;
    private static final char LAM_FIN = 0xFEDE;
    private static final char QAF_FIN = 0xFED6;
    private static final char KAF_FIN = 0xFEDA;

    /**
     * Medial forms of BEH, TEH and THEH. The character before one of these gets a priority-4 slot
     * in justifyText.
     */
    private static final char BEH_MED = 0xFE92;
    private static final char TEH_MED = 0xFE98;
    private static final char THEH_MED = 0xFE9C;
    
    /**
     * Final forms that give the preceding character a priority-5 slot, but only if that character
     * has no slot yet.
     */
    private static final char BEH_FIN = 0xFE90;
    private static final char TEH_FIN = 0xFE96;
    private static final char THEH_FIN = 0xFE9A;
    private static final char REH_FIN = 0xFEAE;
    private static final char ZEEN_FIN = 0xFEB0;
    private static final char SEEN_FIN = 0xFEB2;
    private static final char SHEEN_FIN = 0xFEB6;
    private static final char SAD_FIN = 0xFEBA;
    private static final char DAD_FIN = 0xFEBE;
    private static final char TAH_FIN = 0xFEC2;
    private static final char ZAH_FIN = 0xFEC6;
    private static final char EIN_FIN = 0xFECA;
    private static final char GHIN_FIN = 0xFECE;
    private static final char FEH_FIN = 0xFED2;
    private static final char MEM_FIN = 0xFEE2;
    private static final char NON_FIN = 0xFEE6;
    private static final char HEH_FIN = 0xFEEA;
    private static final char WAW_FIN = 0xFEEE;
    private static final char YEH_FIN = 0xFEF2;

    /**
     * One entry per input character. Priority 0 means no kashida may follow it; 1 to 5 mark a
     * slot, and lower numbers are filled first. NumOFKashidas counts the kashidas appended after
     * the character.
     */
    private static class CharPriorities
    {
        public int Priority = 0;
        public int NumOFKashidas = 0;
    }
    /**
     * Source of every glyph image and glyph width used to measure and draw the non-device-font
     * path.
     */
    CharProperties charpro = new CharProperties();
    /**
     * When true, widths come from PrayerMidlet.bgFont instead of glyph images, which changes
     * wrapping and the kashida width used by JustifyNotShapped.
     */
    public static boolean useDeviceFont = false;
    final static int LEFT = 0;
    final static int RIGHT = 1;
    static int MODEFLAG;
    int lineIndex;
    /**
     * Set by GenerateImages before wrapping reads it, so wrapping depends on GenerateImages having
     * run first.
     */
    int LineWidth;
    int LinesNo;
    Image bg;
    int charWidths[];
    /**
     * When true, the glyph-drawing methods never fetch an image, so they draw no characters at
     * all.
     */
    public static boolean colored = false;

    /**
     * Reads the property resource before asking charpro for widths or cutting out glyph images,
     * because both come from what was read.
     */
    public JIxriNex() {
        charpro.readCharProperties("/chars_properties19");

        charWidths = charpro.getCharWidth();
        charpro.loadImagesbycutting();
    }

    public Image getCharsImage() {
        return charpro.GetLettersImage();
    }

    /**
     * Replaces tabs with spaces, then wraps each element of Text as one paragraph to the LineWidth
     * passed in, which is stored in the field. For LEFT the wrapped lines are then justified to 5
     * px less than that width. The resulting lines are collected in array, and bg keeps the
     * background image passed in.
     */
    public Image GenerateImages(Vector Text, int lang, int LineWidth, Image background) {
        Vector ShappedText = null;
        bg = background;
        Vector array = null;
        array = new Vector();
        this.LineWidth = LineWidth;

        long time = new Date().getTime();
        ShappedText = new Vector();
        for (int i = 0; i < Text.size(); i++) {
            String line = (String) Text.elementAt(i);
            // A tab becomes a single space, so getSpaces treats it as a word break.
            ShappedText.addElement(line.replace('\t', ' '));
        }
        Vector Lines = wrapping(ShappedText, lang);
        for (int i = 0; i < Lines.size(); i++) {
            String[] paragraphLines = (String[]) Lines.elementAt(i);
            if (lang == JIxriNex.LEFT) {
                paragraphLines = justify(paragraphLines, LineWidth - 5);
            }
            for (int j = 0; j < paragraphLines.length; j++) {
                array.addElement(paragraphLines[j]);
            }
        }
        return null;
    }

    /**
     * Builds the hexadecimal digits of ch by repeated division by 16, prepending each digit, so
     * the digits come out most significant first and use uppercase letters.
     */
    public String testgethex(char ch) {
        int unicode = (int) ch;
        String hexavalue = "";
        int mode = 0;
        while (unicode != 0) {
            mode = unicode % 16;
            unicode = unicode / 16;
            switch (mode) {
                case 10:
                    hexavalue = "A" + hexavalue;
                    break;
                case 11:
                    hexavalue = "B" + hexavalue;
                    break;
                case 12:
                    hexavalue = "C" + hexavalue;
                    break;
                case 13:
                    hexavalue = "D" + hexavalue;
                    break;
                case 14:
                    hexavalue = "E" + hexavalue;
                    break;
                case 15:
                    hexavalue = "F" + hexavalue;
                    break;
                default:
                    hexavalue = mode + hexavalue + "";
                    break;
            }
        }


        // The digits are written reversed into a four-zero buffer and the whole buffer is then
        // reversed, which pads on the left. For 0x0627, hexavalue "627" gives "7260" and then
        // "0627"; for char 0 the loop never runs and the result is "0000".
        StringBuffer buf = new StringBuffer("0000");

        for (int i = 0; i < hexavalue.length(); i++) {
            buf.setCharAt(i, hexavalue.charAt(hexavalue.length() - 1 - i));
        }

        return buf.reverse().toString();

    }

    public int getHeight() {
        return charpro.getCharHight();
    }

    /**
     * Draws each line in black with the device font, left aligned at x = 2. The image is 7 + lines
     * × font height tall; for 3 lines of a 16 px font that is 55 px.
     */
    public Image CreateSingleImageOther(Vector Lines, int LineWidth) {
        Image result = null;
        int lineHeight = PrayerMidlet.bgFont.getHeight();
        result = Image.createImage(LineWidth, 7 + Lines.size() * lineHeight);
        Graphics g = result.getGraphics();
        int x = 2, y = 2;
        g.setFont(PrayerMidlet.bgFont);

        g.setColor(0, 0, 0);
        for (int i = 0; i < Lines.size(); i++) {
            String line = ((String) Lines.elementAt(i));
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
        return result;
    }

    /**
     * Same device-font layout, but drawn directly into g in colour 0xfff1bb, starting 5 px below
     * the header image.
     */
    public void CreateSingleImageOther(Graphics g, Vector Lines, int LineWidth) {
        int lineHeight = PrayerMidlet.bgFont.getHeight();
        int x = 2, y = StaticObjects.header.getHeight() + 5;
        g.setFont(PrayerMidlet.bgFont);
        g.setColor(0xfff1bb);
        for (int i = 0; i < Lines.size(); i++) {
            String line = ((String) Lines.elementAt(i));
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            y += lineHeight;
        }
    }

    /**
     * Copies the pixels and clears the alpha only of fully opaque white pixels (0xffffffff), then
     * builds a new image with alpha processing enabled. The result is null if reading or creating
     * the pixels throws.
     */
    public Image CreateImmutable(Image image) {
        Image result = null;
        try {
            int[] rgb = new int[image.getWidth() * image.getHeight()];
            image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            // make opaque white pixels fully transparent
            for (int i = 0; i < rgb.length; i++) {
                if (rgb[i] == 0xffffffff) {
                    rgb[i] &= 0x00ffffff;
                }
            }
            result = Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Height is lines * glyphHeight plus the 5 px above the first line.
     */
    public Image CreateSingleImage(Vector Lines, int LineWidth) {
        Image result = null;
        int lineHeight = charpro.getCharHight();
        int x = 0, y = 0;
        result = Image.createImage(LineWidth, 5 + Lines.size() * lineHeight);
        Graphics g = result.getGraphics();
        g.setColor(0xfff1bb);
        y = 5;
        g.setStrokeStyle(Graphics.SOLID);
        // The whole image is first filled with 0xfff1bb, so every pixel not covered by a glyph
        // keeps that background.
        g.fillRect(0, 0, LineWidth, result.getHeight());
        // characters are drawn right to left
        for (int i = 0; i < Lines.size(); i++) {
            String line = ((String) Lines.elementAt(i)).trim();
            // Each line starts at the right edge; x moves left by each glyph's width before the
            // glyph is drawn.
            x = LineWidth;
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (j == 0 && c == ' ') {
                    continue;
                }
                Image image = null;
                if (!colored) {
                    image = charpro.getCharImage(c);
                }
                if (image != null) {
                    // Marks do not move x, so a mark is drawn at the same left edge as the letter
                    // drawn just before it and sits on that letter.
                    if (!JIxriNex.IsTashkeel(c)) {
                        x -= image.getWidth();
                    }
                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

                }
            }
            y += lineHeight;

        }
        return result;
    }

    /**
     * Draws the lines straight into g, with no background fill. The first line starts 15 px below
     * the header image and the right edge is 7 px past LineWidth; placement of marks matches the
     * image-returning overload.
     */
    public void CreateSingleImage(Graphics g, Vector Lines, int LineWidth, int page) {
        int lineHeight = charpro.getCharHight();
        int x = 0, y = 0;
        y = StaticObjects.header.getHeight() + 5;
        y += 10;
        g.setStrokeStyle(Graphics.SOLID);
        for (int i = 0; i < Lines.size(); i++) {
            String line = ((String) Lines.elementAt(i)).trim();
            x = 7 + LineWidth;
            for (int j = 0; j < line.length(); j++) {
                char c = line.charAt(j);
                if (j == 0 && c == ' ') {
                    continue;
                }
                Image image = null;
                if (!colored) {
                    image = charpro.getCharImage(c);
                }
                if (image != null) {
                    if (!JIxriNex.IsTashkeel(c)) {
                        x -= image.getWidth();
                    }
                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

                }
            }
            y += lineHeight;

        }
    }

    /**
     * Justifies each line on its own with JustifyNotShapped. A line whose justification throws is
     * stored as null in the returned array.
     */
    private String[] justify(String[] Lines, int aLineWidth) {
        String line = null;
        String[] TextLines = new String[Lines.length];

        for (int i = 0; i < Lines.length; i++) {
            line = null;
            try {
                line = JustifyNotShapped(Lines[i], aLineWidth);
            } catch (ArabicShapingException ex) {
                ex.printStackTrace();
            }
            TextLines[i] = line;
        }
        return TextLines;
    }

    /**
     * Accepts both the base harakat (0x064B–0x0652) and their isolated and medial presentation
     * forms in the 0xFE70–0xFE7F range, so it works on shaped text as well as unshaped text.
     */
    public static boolean IsTashkeel(char c) {
        if ((c >= 0x64B && c <= 0x652) || (c >= 0xFE76 && c <= 0xFE7F)
                || c == 0xFE70 || c == 0xFE72 || c == 0xFE74) {
            return true;
        }

        return false;
    }

    /**
     * Justifies text that is already shaped. Each character gets a slot priority from the
     * presentation form it has, the spare width is shared out as kashidas by priority, and the
     * kashidas are inserted after their slot characters. Text that is too wide, or that has no
     * slot, is returned unchanged.
     */
    public String justifyText(String aText, int aLineWidth) {
        // if the text is wider than aLineWidth we can't justify it
        int width = getStringWidth(aText);

        if (width > aLineWidth - 5) {
            return aText.substring(0, aText.length());
        }
        int kashidaWidth = charpro.getCharImage(KASHIDA).getWidth();
        // For example, with a measured width of 90, aLineWidth 120 and a 4 px kashida, (120 − 90)
        // / 4 = 7 kashidas. Because width must be at most aLineWidth − 5, the count is never
        // negative.
        int numOfKashidas = (aLineWidth - width) / kashidaWidth;
        char current = 0, prev = 0;
        boolean kashidaFound = false;

        CharPriorities[] prio = new CharPriorities[aText.length()];
        for (int i = 0; i < aText.length(); i++) {
            prio[i] = new CharPriorities();
        }
        for (int i = 0; i < aText.length(); i++) {
            current = aText.charAt(i);
            if (i > 0) {
                prev = aText.charAt(i - 1);
                if (IsTashkeel(prev) && i > 1) {
                    prev = aText.charAt(i - 2);
                }
            }
            if (IsTashkeel(current)) {
                continue;
            }
            // A kashida already in the text is the first place to add more, so it gets priority 1.
            if (current == KASHIDA)
            {
                prio[i].Priority = 1;
                kashidaFound = true;
            } // char is an initial or middle form
            else if (i + 1 < aText.length() && (current == SEEN_INIT || current == SEEN_MED
                    || current == SHEEN_INIT || current == SHEEN_MED
                    || current == SAD_INIT || current == SAD_MED
                    || current == DAD_INIT || current == DAD_MED)) {
                if (IsTashkeel(aText.charAt(i + 1))) {
                    // When a mark follows the initial or medial form, the index skips over that
                    // mark and the letter gets no slot.
                    i++;
                } else {
                    prio[i].Priority = 2;
                    kashidaFound = true;
                }
            } // char is a final form
            else if (current == TEH_MARBUTAH_FIN
                    || current == JEEM_FIN
                    || current == HAH_FIN
                    || current == KHAH_FIN
                    || current == DAL_FIN
                    || current == ZAL_FIN
                    || current == LAM_FIN
                    || current == QAF_FIN
                    || current == KAF_FIN) {
                // The slot is the character before the final form, which must exist. The priority
                // is written whatever that character already had.
                prio[i - 1].Priority = 3;
                kashidaFound = true;
            } // char is a middle form
            else if (current == BEH_MED
                    || current == TEH_MED
                    || current == THEH_MED) {
                prio[i - 1].Priority = 4;
                kashidaFound = true;
            } else if ((current == BEH_FIN
                    || current == TEH_FIN
                    || current == THEH_FIN
                    || current == REH_FIN
                    || current == ZEEN_FIN
                    || current == SEEN_FIN
                    || current == SHEEN_FIN
                    || current == SAD_FIN
                    || current == DAD_FIN
                    || current == TAH_FIN
                    || current == ZAH_FIN
                    || current == EIN_FIN
                    || current == GHIN_FIN
                    || current == FEH_FIN
                    || current == MEM_FIN
                    || current == NON_FIN
                    || current == HEH_FIN
                    || current == WAW_FIN
                    || current == YEH_FIN) && prio[i - 1].Priority == 0) {
                // Only fills a slot that is still 0, so a higher-ranked slot on the same character
                // is never downgraded.
                prio[i - 1].Priority = 5;
                kashidaFound = true;
            }

        }
        // With no slot at all, the kashidas have nowhere to go, and the distribution loop below
        // could not use them up.
        if (!kashidaFound) {
            return aText.substring(0, aText.length());
        }

        // distribute the kashidas by priority, starting from the end of the text
        while (numOfKashidas != 0) {
            // Each round walks priorities 1 to 5 and, within each priority, goes from the end of
            // the text to the start, giving one kashida per slot until the count reaches zero.
            // With 7 kashidas, two priority-2 slots and one priority-5 slot, rounds give 3, 6 and
            // then 7 kashidas, so the later priority-2 slot ends with 3 and the other two slots
            // with 2 each.
            for (int p = 1; p < 6 && numOfKashidas != 0; p++) {
                for (int i = aText.length() - 1; i >= 0 && numOfKashidas != 0; i--) {
                    if (prio[i].Priority == p) {
                        prio[i].NumOFKashidas++;
                        numOfKashidas--;
                    }

                }


            }
        }

        StringBuffer buf = new StringBuffer();
        int slotIndex = 0;
        for (int i = 0; i < aText.length(); i++) {
            slotIndex = i;
            buf.append(aText.charAt(i));
            // Any marks that follow are copied before the first kashida, and i moves past them, so
            // those marks are not visited again by the outer loop.
            for (int j = 0; j < prio[slotIndex].NumOFKashidas; j++) {
                // Marks after the slot stay on its letter, so the kashidas follow them.
                while (i + 1 < aText.length() && IsTashkeel(aText.charAt(i + 1))) {
                    buf.append(aText.charAt(++i));
                }
                buf.append(KASHIDA);
            }
        }

        return buf.toString();
    }

    /**
     * Every paragraph is wrapped to LineWidth - 5, measured with glyph widths unless useDeviceFont is
     * set.
     */
    private Vector wrapping(Vector ShappedText, int lang) {
        Vector result = new Vector();
        for (int i = 0; i < ShappedText.size(); i++) {
            String page = (String) ShappedText.elementAt(i);
            // Each element of the result is the String[] of lines for one paragraph, in paragraph
            // order.
            result.addElement(wrap(page, LineWidth-5));
        }
        return result;
    }

    /**
     * Greedy word wrap. Each word is measured together with the spaces before it: with glyph
     * widths for Arabic, otherwise with the device font. When adding a word would reach
     * aLineWidth, the current line is closed and that word starts the next one. An empty aText
     * gives an empty array.
     */
    public String[] WrapText(String aText, int aLineWidth, int lang) {
        int lineStart = 0;
        int accumulator = 0;
        Vector slices = new Vector();

        for (int i = 0; i < aText.length();) {
            int end = i;    // holds the index of the end of this iteration
            int start = i;   // holds the index of the beginning of this iteration

            for (; end < aText.length() && aText.charAt(end) == ' '; end++) {
                // skip the leading spaces
            }
            for (; end < aText.length() && aText.charAt(end) != ' '; end++) {
                // move to the end of the word
            }

            int width;
            if (lang == Language.ARABICLANG) {
                // getStringWidth adds 5 px to every word here when glyph widths are used, so
                // Arabic lines hold fewer words than the raw glyph sum would allow.
                width = getStringWidth(aText.substring(start, end));
            } else {
                String str = aText.substring(start, end);
                char[] array = str.toCharArray();
                width = PrayerMidlet.bgFont.charsWidth(array, 0, array.length);

            }
            // the end has moved past the newly-found word
            if (accumulator + width >= aLineWidth) {
                // time to start a new line
                slices.addElement(new String(aText.substring(lineStart, start)));
                // The next line will start at the beginning of this character,
                //  its accumulation will start with this word.
                lineStart = start;
                accumulator = width;
            } // end if accumulator large

            // no need to start a new line - just sum up this word and keep going
            else {
                accumulator += width;
            }
            i = end;

            if (i >= aText.length()) {
                // the end of the text has been reached
                slices.addElement(new String(aText.substring(lineStart, end)));
                break;
            } // end if no need to continue parsing

        } // end for i = 0 to aText.length()

        // turn the vector into an array
        String[] result = new String[slices.size()];

        // Trimming removes the leading spaces that each slice inherits from its first word.
        for (int x = 0; x < result.length; x++) {
            result[x] = ((String) slices.elementAt(x)).trim();
        }
        return result;
    }

    /**
     * With useDeviceFont set, the device font measures the string. Otherwise the glyph widths of the
     * non-mark characters are summed and 5 px of padding is added. The result is -1 if measuring
     * throws.
     */
    private int getStringWidth(String str) {
        if (useDeviceFont) {
            char[] array = str.toCharArray();

            return PrayerMidlet.bgFont.charsWidth(array, 0, array.length);
        } else {


            int strWidth = 0;
            try {
                for (int i = 0; i < str.length(); i++) {
                    if (!IsTashkeel(str.charAt(i))) {
                        strWidth += charpro.getCharImage(str.charAt(i)).getWidth();
                    }
                }
            } catch (Exception Ex) {
                Ex.printStackTrace();
                return -1;
            }
            return strWidth + 5;
        }
    }

    /**
     * Converts each line to Arabic presentation forms with ICU's LETTERS_SHAPE option. If shaping
     * throws, the lines already shaped are returned and the rest are dropped.
     */
    public Vector shapping(Vector Text) {
        Vector ShappedText = new Vector();
        ArabicShaping arabicShapinginstance = new ArabicShaping(ArabicShaping.LETTERS_SHAPE);
        try {
            for (int i = 0; i < Text.size(); i++) {
                ShappedText.addElement(arabicShapinginstance.shape((String) Text.elementAt(i)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ShappedText;
    }

    /**
     * Justifies unshaped text. Joining is inferred from neighbouring characters with isChar,
     * isConnectable and isFinalForm, slot priorities 1 to 5 are assigned much as in justifyText,
     * and kashidas are shared out the same way: lowest priority first, from the end of the text.
     * Text wider than reqWidth, or with no slot, is returned unchanged.
     */
    public String JustifyNotShapped(String in, int reqWidth) throws ArabicShapingException {

        // if the text is wider than reqWidth we can't justify it
        int width = getStringWidth(in);
        if (width > reqWidth) {
            return in.substring(0, in.length());
        }
        // Measured without the padding that getStringWidth adds to glyph widths.
        int kashidaWidth = useDeviceFont ? getStringWidth("\u0640") : charpro.getCharImage(KASHIDA).getWidth();
        // Here the test is width > reqWidth with no 5 px margin. For example, a width of 100,
        // reqWidth 115 and a 3 px kashida give 5 kashidas.
        int numOfKashidas = (reqWidth - width) / kashidaWidth;
        char current = 0, prev = 0;
        boolean kashidaFound = false;

        CharPriorities[] attr = new CharPriorities[in.length()];
        for (int i = 0; i < in.length(); i++) {
            attr[i] = new CharPriorities();
        }
        // prev skips back over one mark, so a letter carrying a haraka is still treated as the
        // previous letter.
        for (int i = 0; i < in.length(); i++) {
            current = in.charAt(i);
            if (i > 0) {
                prev = in.charAt(i - 1);
                if (isTashkeel(prev) && i > 1) {
                    prev = in.charAt(i - 2);
                }
            }
            if (isTashkeel(current)) {
                continue;
            }
            if (current == KASHIDA) {
                attr[i].Priority = 1;
                kashidaFound = true;
            } else if (i + 1 < in.length() && isChar(current)
                    && isChar(in.charAt(i + 1))
                    && (current == SEEN || current == SHEEN
                    || current == SAD || current == DAD)) {
                // A seen, sheen, sad or dad followed directly by another Arabic letter takes a
                // slot right after itself.
                attr[i].Priority = 2;
                kashidaFound = true;
            } else if (i != 0 && isChar(prev) && isConnectable(prev)
                    && isFinalForm(in, i)
                    && (current == TEH_MARBUTAH
                    || current == JEEM
                    || current == HAH
                    || current == KHAH
                    || current == DAL
                    || current == ZAL
                    || current == ALEF
                    || current == LAM
                    || current == QAF
                    || current == KAF)) {
                // After a lam, an alef or hamza form is excluded, because lam and alef join as one
                // ligature and a kashida cannot go between them.
                if (!(prev == LAM
                        && (current == ALEF
                        || current == HAMZA
                        || current == ALEF_MADDA
                        || current == ALEF_HAMZA_ABOVE
                        || current == ALEF_HAMZA_BELOW))) {
                    attr[i - 1].Priority = 3;
                    kashidaFound = true;
                }
            } else if (i != 0 && i + 1 < in.length()
                    && isChar(prev)
                    && isChar(in.charAt(i + 1))
                    && (current == BEH
                    || current == TEH
                    || current == THEH)
                    && isConnectable(prev)) {
                // A medial beh, teh or theh, with a joining letter before it and a letter after
                // it, gives the previous letter a priority-4 slot.
                attr[i - 1].Priority = 4;
                kashidaFound = true;
            } else if (i != 0
                    && isFinalForm(in, i)
                    && current >= HAMZA
                    && current <= YEH
                    && isChar(current)
                    && !((current == HAMZA) && (prev == YEH))
                    && isConnectable(prev)
                    && isFinalForm(in, i)
                    && attr[i - 1].Priority == 0
                    && !((prev == LAM)
                    && (current == ALEF
                    || current == HAMZA
                    || current == ALEF_MADDA
                    || current == ALEF_HAMZA_ABOVE
                    || current == ALEF_HAMZA_BELOW))) {
                // Any other letter in final position after a joining letter gives the previous
                // letter priority 5, except hamza after yeh and the lam-alef pairs, and only if
                // that letter has no slot yet.
                attr[i - 1].Priority = 5;
                kashidaFound = true;
            }
        }
        if (!kashidaFound) {
            return in.substring(0, in.length());
        }

        while (numOfKashidas != 0) {
            for (int p = 1; p < 6 && numOfKashidas != 0; p++) {
                for (int i = in.length() - 1; i >= 0 && numOfKashidas != 0; i--) {
                    if (attr[i].Priority == p) {
                        attr[i].NumOFKashidas++;
                        numOfKashidas--;
                    }
                }
            }
        }
        StringBuffer buf = new StringBuffer();

        // Kashidas go directly after the slot character, before any mark that follows it in the
        // input.
        for (int i = 0; i < in.length(); i++) {
            buf.append(in.charAt(i));
            for (int j = 0; j < attr[i].NumOFKashidas; j++) {
                buf.append(KASHIDA);
            }
        }
        return buf.toString();
    }

    /**
     * True when idx is the last index, when the next character is not an Arabic letter (a space or
     * a haraka, for example), or when the character at idx does not join to the following letter.
     */
    private static boolean isFinalForm(String in, int idx) {
        char c = in.charAt(idx);
        if ((idx == in.length() - 1)
                || (idx < in.length() - 1
                && isChar(c)
                && !isChar(in.charAt(idx + 1)))) {
            return true;
        } else if (!isConnectable(in.charAt(idx))) {
            return true;
        }
        return false;
    }

    /**
     * The range HAMZA–YEH also contains KASHIDA (0x0640), so a tatweel counts as a letter for the
     * joining checks.
     */
    private static boolean isChar(char c) {
        if (c >= HAMZA && c <= YEH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike IsTashkeel, this accepts only the base harakat and not their presentation forms,
     * which is enough for unshaped input.
     */
    private static boolean isTashkeel(char c) {
        if (c >= FATHATAN && c <= SUKUN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for everything from HAMZA to ALEF, for TEH_MARBUTAH, for DAL through ZAIN, and
     * for WAW and ALEF_MAKSURAH; these are treated as not joining to the next letter. Every other
     * code point in the letter range returns true, and anything outside that range returns false.
     */
    static boolean isConnectable(char c) {
        if ((c >= HAMZA && c <= ALEF)
                || (c == TEH_MARBUTAH)
                || (c >= DAL && c <= ZAIN)
                || (c == ALEF_HAMZA_ABOVE)
                || (c == ALEF_HAMZA_BELOW)
                || (c == ALEF_MADDA)
                || (c == WAW)
                || (c == ALEF_MAKSURAH)) {
            return false;
        } else if (isChar(c)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits a paragraph at the word boundaries from getSpaces. Each slice is the widest run of
     * words whose measured width stays below reqWidth. end is never reset, because it already
     * equals start when the next slice begins.
     */
    public String[] wrap(String str, int reqWidth)
    {
        str = str.trim();
        int[] spacesPos = getSpaces(str);
        int start = 0, end = 1;
        Vector slices = new Vector();
        String[] retVal;

        for (start = 0; start < spacesPos.length - 1;) {
            // For "ab cd ef" the boundaries are [0, 2, 5, 7]. If letters are 10 px, spaces 4 px
            // and reqWidth is 40, "ab " measures 29 but "ab cd " measures 53, so end steps back
            // and the first slice is "ab"; " cd " (33) then gives "cd", and " ef" (29) gives "ef".
            for (; end < spacesPos.length && (this.getStringWidth(str.substring(spacesPos[start], spacesPos[end] + 1)) < reqWidth);) {
                end++;
            }
            end--;
            // a single word wider than the line still has to advance
            if (end <= start) {
                end = start + 1;
            }
            slices.addElement(str.substring(spacesPos[start], spacesPos[end] + 1).trim());
            start = end;
        }
        // turn the vector of Strings into an array
        retVal = new String[slices.size()];

        slices.copyInto(retVal);

        return retVal;
    }

    /**
     * Returns only the first line that wrap(str, reqWidth) would produce, using the same
     * growing-end search. The int argument takes no part in the result.
     */
    public String wrap(String str, int reqWidth, int z)
    {
        str = str.trim();
        int[] spacesPos = getSpaces(str);
        int start = 0, end = 1;
        boolean lang = true;

        if (start < spacesPos.length - 1) {
            for (; end < spacesPos.length && (this.getStringWidth(str.substring(spacesPos[start], spacesPos[end] + 1)) < reqWidth);) {
                end++;
            }
            end--;

            return str.substring(spacesPos[start], spacesPos[end] + 1).trim();
        }
        return "";
    }

    /**
     * For "ab cd" the result is [0, 2, 4]: the start, each space and the last index. Every slice
     * is cut from one entry to the next entry plus one.
     */
    private static int[] getSpaces(String s) {
        Vector spacesPos = new Vector();
        // position 0 always starts the first word, the last index always ends the last one
        spacesPos.addElement(new Integer(0));
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spacesPos.addElement(new Integer(i));
            }
        }

        spacesPos.addElement(new Integer(s.length() - 1));
        return (getIntArrayFromVector(spacesPos));
    }

    private static int[] getIntArrayFromVector(Vector v) // convert a vector of Integers to an int array
    {
        int[] retVal = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            retVal[i] = ((Integer) (v.elementAt(i))).intValue();
        }
        return retVal;
    }
}
