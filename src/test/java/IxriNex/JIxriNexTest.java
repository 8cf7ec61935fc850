package IxriNex;

import static org.junit.Assert.*;

import java.util.Vector;

import main.Phone;
import main.PrayerMidlet;

import org.junit.Test;

/** Arabic text as the hadith screen lays it out: shaped lines justified, then drawn as glyphs. */
public class JIxriNexTest {

    @Test
    public void shapedLinesAreJustifiedAndDrawnWhole() throws Exception {
        Phone.start(true);
        JIxriNex font = PrayerMidlet.instance.font;
        // a kashida last, and one followed by a mark, which stays
        assertTrue(font.justifyText("\uFE91\u0640", 100).startsWith("\uFE91\u0640\u0640"));
        assertEquals("\u0640\u064E\u0640", font.justifyText("\u0640\u064E\uFE90", 100).substring(0, 3));
        Vector lines = new Vector();
        lines.addElement("\uFE91");
        lines.addElement("\uFE91");
        // drawing starts 5 px down, so the image must hold that and both lines
        assertTrue(font.CreateSingleImage(lines, 100).getHeight() >= 5 + 2 * font.getHeight());
    }
}
