/*
 * Implements a single-line keypad text field with multi-tap letter entry, drawn directly on a
 * Graphics context. The text and caret live together in one StringBuffer: a '|' character marks
 * the caret, and caretPosition holds that character's index, so every edit removes or inserts
 * around that index. keyPressed turns number-key presses into letters from the active eight-string
 * key table, moves the caret, inserts spaces or deletes, and calls the registered changeListener
 * after text edits. paint draws the text left-aligned in Latin mode and right-aligned otherwise,
 * recomputing the caret's pixel position on each call. getString returns the text without the
 * marker.
 */
package location;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.Language;

public class MyTextField {

    private int x, y;
    private int width;
    private int height;
    private boolean Focus = true;
    private int iMaxSize;
    /**
     * Index of the '|' marker in strBfr. Each insert happens at this index and then increments it,
     * so the marker stays just after the newest character.
     */
    private int caretPosition;
    /**
     * Called after text changes with no null check, so setchangeListener must be called before
     * keyPressed receives key 0, keys 2 to 9 or backspace.
     */
    private changeListener listener;
    // text being edited; '|' marks the caret
    private StringBuffer strBfr;
    /**
     * Each key table holds eight strings, one per key 2 to 9 in order. keyPressed indexes a table
     * with keyCode minus KEY_NUM2, and repeated taps walk through the characters of one string.
     */
    public final String[] UCB_ARABIC = {
        new String(new char[]{'\u0628', '\u062A', '\u0629', '\u062B'}),
        new String(new char[]{'\u0627', '\u0623', '\u0625', '\u0622', '\u0649', '\u0624', '\u0626', '\u0621'}),
        new String(new char[]{'\u0633', '\u0634', '\u0635', '\u0636'}),
        new String(new char[]{'\u062F', '\u0630', '\u0631', '\u0632'}),
        new String(new char[]{'\u062C', '\u062D', '\u062E'}),
        new String(new char[]{'\u0646', '\u0647', '\u0648', '\u064A'}),
        new String(new char[]{'\u0641', '\u0642', '\u0643', '\u0644', '\u0645'}),
        new String(new char[]{'\u0637', '\u0638', '\u0639', '\u063A'})
    };
    public final String[] UCB_BASIC_LATIN = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    public final String[] UCB_FRENCH = {"abcàâ?ç??", "deféèêë", "ghiïî", "jkl", "mnoôœ?", "pqrs", "tuvùûü?", "wxyz?"};
    public final String[] UCB_URDO = {"\u0628\u067E\u062A\u0679\u062B",
        new String(new char[]{'\u0627', '\u0622', '\u0621', '\u0624', '\u0626'}),
        new String(new char[]{'\u0633', '\u0634', '\u0635', '\u0636'}),
        new String(new char[]{'\u062F', '\u0688', '\u0630', '\u0631', '\u0691', '\u0632', '\u0698'}),
        new String(new char[]{'\u062C', '\u0686', '\u062D', '\u062E'}),
        new String(new char[]{'\u0646', '\u06BA', '\u0648', '\u06BE', '\u06C1', '\u06D2'}),
        new String(new char[]{'\u0641', '\u0642', '\u06A9', '\u06AF', '\u0644', '\u0645'}),
        new String(new char[]{'\u0637', '\u0638', '\u0639', '\u063A'})
    };
    public final String[] UCB_FARSI = {(char) 1576 + "" + (char) 1662 + "" + (char) 1578 + "" + (char) 1579,
        new String(new char[]{'\u0622', '\u0627', '\u0621', '\u0624', '\u0626'}),
        new String(new char[]{'\u0633', '\u0634', '\u0635', '\u0636'}),
        new String(new char[]{'\u062F', '\u0630', '\u0631', '\u0632', '\u0698'}),
        new String(new char[]{'\u062C', '\u0686', '\u062D', '\u062E'}),
        new String(new char[]{'\u0646', '\u0648', '\u0647', '\u064A'}),
        new String(new char[]{'\u0641', '\u0642', '\u06A9', '\u06AF', '\u0644', '\u0645'}),
        new String(new char[]{'\u0637', '\u0638', '\u0639', '\u063A'})
    };
    /**
     * Time of the last keypress, or -1 before any press. A repeat of the same key within 1300 ms
     * counts as another tap on that key.
     */
    private long previousPressTime = -1;
    /**
     * 100 is the starting value, which the timing check treats as no previous key, so the first
     * press keeps charIndex at 0.
     */
    private int previousKeyCode = 100;
    /**
     * Which character of the current key's string the last tap chose; it wraps to 0 after the last
     * one.
     */
    private int charIndex = 0;
    /**
     * 0 is the Arabic table, 1 basic Latin and 2 Farsi, as set by setInitialInputMode. Only 1 gets
     * left-aligned drawing in paint.
     */
    private int mode = 0;
    private String[] charKey;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Pixel x of the caret line. This initializer runs before the constructor assigns x, so it
     * starts at 5; paint recomputes it through the drawable-string helpers before drawing the
     * caret.
     */
    private int caretPlace = x + 5;

    /**
     * The height argument is overwritten at the end by the font height plus 10, so the field fits
     * one line of the large font. The input mode is Arabic when the app language is Arabic and
     * basic Latin otherwise.
     */
    public MyTextField(int x, int y, int width, int height, int iMaxSize) {
        this.x = x;
        this.y = y;
        setWidth(width);
        setHeight(height);
        this.iMaxSize = iMaxSize;
        strBfr = new StringBuffer();
        strBfr.append('|');
        caretPosition = 0;
        setInitialInputMode(Language.language == Language.ARABICLANG ? 0 : 1);
        setHeight(font.getHeight() + 10);
    }

    /**
     * Removes the first '|' and trims whitespace at both ends, so spaces typed with key 0 at the
     * edges are dropped; for example "ab|c " gives "abc".
     */
    public String getString() {
        String text = strBfr.toString();
        int index = text.indexOf('|');
        StringBuffer strb = new StringBuffer(text);
        if (index != -1) {
            strb.deleteCharAt(index);
        }
        return strb.toString().trim();
    }

    /**
     * Any other mode value leaves mode and the key table unchanged but still clears the text.
     * Every call discards typed text and puts the caret back at index 0.
     */
    public void setInitialInputMode(int inputMode) {
        if (inputMode == 0) {
            mode = 0;
            charKey = UCB_ARABIC;
        } else if (inputMode == 1) {
            mode = 1;
            charKey = UCB_BASIC_LATIN;
        } else if (inputMode == 2) {
            mode = 2;
            charKey = UCB_FARSI;
        }

        strBfr.delete(0, strBfr.length());
        strBfr.append('|');
        caretPosition = 0;
    }

    /**
     * The text baseline sits 15 pixels above the bottom edge, and the caret line runs from 6 below
     * the top to 12 above the bottom. The drawable-string helpers must run before drawLine because
     * they set caretPlace.
     */
    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(getFont());
        if (mode == 1) {
            g.drawString(getDrawableString(), x + 5, y + getHeight() - 15, Graphics.LEFT | Graphics.BASELINE);
            g.setColor(0, 0, 0);
            g.setStrokeStyle(Graphics.SOLID);
            g.drawLine(caretPlace, y + 6, caretPlace, y + getHeight() - 12);
        } else {
            // In right-aligned modes caretPlace is measured from the field's left edge without x,
            // so x is added here. The Latin helper already includes x.
            g.drawString(getADrawableString(), getWidth() - 5 + x, y +getHeight() - 15, Graphics.RIGHT|Graphics.BASELINE);
            g.setColor(0, 0, 0);
            g.setStrokeStyle(Graphics.SOLID);
            g.drawLine(caretPlace + x, y + 6, caretPlace + x, y + getHeight() - 12);
        }
    }

    public void keyPressed(int keyCode) {

        long now = System.currentTimeMillis();
        // The tap counter changes only once a previous press exists: the same key within 1300 ms
        // advances charIndex, and anything else resets it to 0.
        if (previousPressTime != -1 && previousKeyCode != 100) {
            if ((now - previousPressTime < 1300) && previousKeyCode == keyCode) {
                charIndex++;
            } else {
                charIndex = 0;
            }
        }

        switch (keyCode) {
            case Canvas.KEY_NUM0:
                // A space is added only while the current text, including the marker, plus one
                // space stays narrower than the width minus 20 pixels.
                if ((getFont().stringWidth(strBfr.toString()) + getFont().charWidth(' ')) < getWidth() - 20) {
                    strBfr.insert(caretPosition, ' ');
                    if (caretPosition >= 0) {
                        caretPosition++;
                    }
                }
                listener.textUpdated();
                break;

            case Canvas.LEFT:
                // Compares array references, so only the basic Latin or French tables move the
                // marker toward the buffer's start. The other tables are drawn right to left, so
                // there the left key moves it toward the buffer's end.
                if (charKey == UCB_BASIC_LATIN || charKey == UCB_FRENCH) {
                    // The marker is removed, its index is moved, and it is reinserted; at index 0
                    // it stays put.
                    strBfr.deleteCharAt(caretPosition);
                    if (caretPosition > 0) {
                        caretPosition--;
                    }
                    if (caretPosition == 0) {
                        caretPosition = 0;
                    }
                    strBfr.insert(caretPosition, '|');
                } else {
                    // Skipped when the marker is already last, since there is no character to step
                    // past.
                    if (strBfr.charAt(strBfr.length() - 1) != '|') {
                        strBfr.deleteCharAt(caretPosition);
                        if (caretPosition >= 0) {
                            caretPosition++;
                        }
                        strBfr.insert(caretPosition, '|');
                    }
                }
                break;
            case Canvas.RIGHT:
                if (charKey == UCB_BASIC_LATIN || charKey == UCB_FRENCH) {
                    if (strBfr.charAt(strBfr.length() - 1) != '|') {
                        strBfr.deleteCharAt(caretPosition);
                        if (caretPosition >= 0) {
                            caretPosition++;
                        }
                        strBfr.insert(caretPosition, '|');
                    }
                } else {
                    // Mirror of the left key: with right-to-left tables the right key moves the
                    // marker toward the buffer's start.
                    strBfr.deleteCharAt(caretPosition);
                    if (caretPosition > 0) {
                        caretPosition--;
                    }
                    if (caretPosition == 0) {
                        caretPosition = 0;
                    }
                    strBfr.insert(caretPosition, '|');
                }
                break;

            // -8 is handled as backspace. It removes the character just before the marker, and
            // does nothing at the start of the text.
            case -8:
                if (caretPosition > 0) {
                    strBfr.deleteCharAt(caretPosition - 1);
                    caretPosition--;
                    listener.textUpdated();
                }
                break;
            default:
                break;
        }
        // Only keys 2 to 9 type letters; the strict lower bound excludes key 1.
        if (keyCode > Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
            // A repeat tap replaces the letter just typed with the next one on that key. Example
            // with "abc" on key 2: taps give a, then b, then c. The fourth tap makes charIndex 3,
            // past the last index 2, so it resets to 0 and a is typed again.
            if (charIndex > 0) {
                // The fit check adds the width of 'w' to the current text and keeps a 13 pixel
                // margin. If the text would not fit, the tap changes nothing in the buffer.
                if ((getFont().stringWidth(strBfr.toString()) + getFont().charWidth('w')) < getWidth() - 13) {
                    // With only the marker in the buffer, there is no earlier letter to remove.
                    if (strBfr.length() > 1) {
                        strBfr.deleteCharAt(caretPosition - 1);
                        caretPosition--;
                    }
                    int index;
                    if (charIndex > (charKey[keyCode - Canvas.KEY_NUM2].length() - 1)) {
                        index = 0;
                        charIndex = 0;
                    } else {
                        index = charIndex;
                    }

                    strBfr.insert(caretPosition, getLetter(charKey[keyCode - Canvas.KEY_NUM2], index));
                    if (caretPosition >= 0) {
                        caretPosition++;
                    }

                }

                listener.textUpdated();
            } else if (charIndex == 0) {
                if ((getFont().stringWidth(strBfr.toString()) + getFont().charWidth('w')) < getWidth() - 13) {

                    strBfr.insert(caretPosition, charKey[keyCode - Canvas.KEY_NUM2].charAt(charIndex));
                    if (caretPosition >= 0) {
                        caretPosition++;
                    }
                }
                listener.textUpdated();

            }
        }
        previousKeyCode = keyCode;
        previousPressTime = now;
    }

    /**
     * Falls back to the first character when index runs past the string, which keeps charAt in
     * range.
     */
    private char getLetter(String text, int index) {
        if (index >= text.length()) {

            return text.charAt(0);
        } else {

            return text.charAt(index);
        }
    }

    /**
     * Latin-mode helper. It measures the text before the marker so the caret sits that many pixels
     * right of x + 5, and returns the text without the marker. Example: with x 10 and a 30 pixel
     * prefix, caretPlace is 45. It relies on the marker being in the buffer, which every edit path
     * keeps.
     */
    private String getDrawableString() {
        String text = strBfr.toString();
        StringBuffer buf = new StringBuffer(text);
        int index = text.indexOf("|");
        if (index != -1) {
            text = text.substring(0, index);

        }
        char[] textChars = new char[text.length()];
        text.getChars(0, text.length(), textChars, 0);

        caretPlace = 5 + x + getFont().charsWidth(textChars, 0, text.length());
        text = buf.deleteCharAt(index).toString();
        return text;
    }

    /**
     * Right-aligned helper. The caret's offset from the right edge is the whole text's width minus
     * the width of the text after the marker, which stands for the text before it. Example: width
     * 100, whole text 60 and suffix 20 give caretPlace 100 - 5 - 40 = 55, relative to x.
     */
    private String getADrawableString() {
        String text = strBfr.toString();
        String shownText = "";
        StringBuffer buf = new StringBuffer(text);
        int index = text.indexOf("|");
        if (index != -1) {
            text = text.substring(index + 1, text.length());
        }

        shownText = buf.deleteCharAt(index).toString();
        caretPlace = getWidth() - 5 - (getFont().stringWidth(shownText) - getFont().stringWidth(text));

        return shownText;
    }

    public void setchangeListener(changeListener listener) {
        this.listener = listener;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the font
     */
    public Font getFont() {
        return font;
    }
}
