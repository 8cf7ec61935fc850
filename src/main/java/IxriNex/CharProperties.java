/*
 * Supplies the glyph images used to draw text as pictures, and maps a char to its image. The
 * glyphs are either loaded one file per character or sliced from one horizontal strip. Widths read
 * by readCharProperties drive loadImagesbycutting, so that read must come first. GetLettersImage
 * packs the loaded glyphs back into a strip in the same order the slicer walks. All glyph images
 * and the strip height are static and shared by every instance, so whichever loader ran last
 * decides what getCharImage returns.
 */
package IxriNex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class CharProperties
{
  /**
   * One width in pixels per glyph, in strip order: 125 range glyphs, 3 and 16 from the two
   * TASHKEEL ranges, 10 digits and 13 single symbols make 167, so the length must match the number
   * of glyphs sliced.
   */
  private int charWidth[] = new int[167];

  //height of the whole character strip image
  private static int charHeight;
  /**
   * Resource folder that getImagename and both loaders prefix to every per-character file name.
   */
  private static String charpath = "/chars/";
  public static Image Space;
  public static Image Kashida;
  public static Image Hamza;
  public static Image Colon;
  public static Image DoubleQuates;
  public static Image Comma;
  public static Image dot;
  public static Image OpenRoundBraket;
  public static Image CloseRoundBraket;
  public static Image QuestionMark;
  public static Image OpenSquareBraket;
  public static Image CloseSquareBraket;
  public static Image NoChar;
  /**
   * Each OFFSET/LAST pair is an inclusive code range mapped to its array by subtracting the
   * offset, so each array size equals LAST - OFFSET + 1, e.g. 0xfefc - 0xfe80 + 1 = 125.
   */
  private static final int CHAR_OFFSET = 0xfe80; //generic char offset
  private static final int CHAR_LAST = 0xfefc;

  private static Image[] charImg = new Image[125]; //generic char image
  private static final int TASHKEEL_OFFSET2 = 0xfc60;
  private static final int TASHKEEL_LAST2  = 0xfc62;
  private static Image[] tashkeelImg2 = new Image[3];
  private static final int TASHKEEL_OFFSET3 = 0xfe70;
  private static final int TASHKEEL_LAST3  = 0xfe7f;
  private static Image[] tashkeelImg3 = new Image[16];
  /**
   * Codes 48 to 57, the chars '0' to '9'; their files are named by the digit itself, e.g.
   * "/chars/7.png", not by the hex name getImagename builds.
   */
  private static final int NUM2_OFFSET = 48; //digit char offset
  private static final int NUM2_LAST = 57;
  private static Image[] numImg2 = new Image[10];


  /** Load image one at a time*/
  public void loadImages()
  {
    // Any failed load aborts the rest: images assigned before the failure stay set and later ones
    // stay null, which surfaces later as a NullPointerException in GetLettersImage.
    try
    {
      // The file for each code comes from getImagename, e.g. 0xfe80 gives "/chars/FE80.png".
      for (int i = CHAR_OFFSET; i <= CHAR_LAST; i++)
      {
        charImg[i - CHAR_OFFSET] = Image.createImage(getImagename(i));
      }

      for (int i = TASHKEEL_OFFSET2; i <= TASHKEEL_LAST2; i++)
      {
        tashkeelImg2[i - TASHKEEL_OFFSET2] = Image.createImage(getImagename(i));
      }

      for (int i = TASHKEEL_OFFSET3; i <= TASHKEEL_LAST3; i++)
      {
        tashkeelImg3[i - TASHKEEL_OFFSET3] = Image.createImage(getImagename(i));
      }

      for (int i = 0; i <= 9; i++)
      {
          numImg2[i] = Image.createImage(charpath + i + ".png");
      }

      // The singles use fixed hex file names, and this method never sets charHeight, so
      // getCharHight stays 0 unless loadImagesbycutting has run.
      Space = Image.createImage(charpath + "0020.png");
      if(Space==null) ;

    Kashida = Image.createImage(charpath + "0640.png");

    Hamza = Image.createImage(charpath + "0621.png");

    Colon = Image.createImage(charpath + "003A.png");

    DoubleQuates = Image.createImage(charpath + "0022.png");

    Comma = Image.createImage(charpath + "060C.png");

    dot = Image.createImage(charpath + "002E.png");

    OpenRoundBraket = Image.createImage(charpath + "0028.png");

    CloseRoundBraket = Image.createImage(charpath + "0029.png");

    QuestionMark = Image.createImage(charpath + "061F.png");

    OpenSquareBraket = Image.createImage(charpath + "005D.png");

    CloseSquareBraket = Image.createImage(charpath + "005B.png");

    NoChar = Image.createImage(charpath + "nochar.gif");
    }
    catch (Exception ex)
    {
      //abort if any error occurs during loading images
      ex.printStackTrace();
    }
  }
  /**
   * Shows the message in an info alert titled with the language's confirmation text; FOREVER keeps
   * it up until the user dismisses it, and it replaces whatever the midlet's display currently
   * shows.
   */
  public void showAlert(String message)
  {
      Alert al = new Alert(StaticObjects.language.getText(Language.confirmation), message, null, AlertType.INFO);
      al.setTimeout(Alert.FOREVER);
      PrayerMidlet.instance.display.setCurrent(al);
  }
  /** Load the main character strip image
   * and cut it into normal size Images arrays*/
  public void loadImagesbycutting()
  {
    try
    {
      // readCharProperties must have filled charWidth first, since a zero width makes the region
      // form of createImage throw IllegalArgumentException, which the IOException handler below
      // does not catch.
      Image chars = Image.createImage("/chars19.png");
      // Every glyph takes the strip's full height, and this static value is later used by
      // GetLettersImage and getCharHight.
      charHeight = chars.getHeight();
      // x is the left edge of the next slice and index its position in charWidth; each slice
      // advances both, so glyph k starts at the sum of widths 0 to k-1, e.g. widths 6 and 8 put
      // the third glyph at x = 14.
      int x = 0;
      int index = 0;
      //cut chars19.png into images and distribute
      if (chars != null)
      {
        //now cut the standard size images using image array.
        for (int i = CHAR_OFFSET; i <= CHAR_LAST; i++)
        {
            charImg[i - CHAR_OFFSET] = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
            Sprite.TRANS_NONE);
          x +=  charWidth[index++];
        }

        for (int i = TASHKEEL_OFFSET2; i <= TASHKEEL_LAST2; i++)
        {
            tashkeelImg2[i - TASHKEEL_OFFSET2] = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
              Sprite.TRANS_NONE);
          x +=  charWidth[index++];
        }

        for (int i = TASHKEEL_OFFSET3; i <= TASHKEEL_LAST3; i++)
        {
            tashkeelImg3[i - TASHKEEL_OFFSET3] = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
              Sprite.TRANS_NONE);
          x +=   charWidth[index++];
        }

        for (int i = 0; i <= 9; i++)
        {
          numImg2[i] = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
            Sprite.TRANS_NONE);
          x +=   charWidth[index++];
        }


        // The singles are sliced in the same order GetLettersImage draws them; reordering one side
        // without the other shifts every later glyph.
        Space = Image.createImage(chars, x, 0, charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];

        Kashida = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];

        Hamza = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];

        Colon = Image.createImage(chars, x, 0, charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];

        DoubleQuates = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];

        Comma = Image.createImage(chars, x, 0,charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=    charWidth[index++];
        dot = Image.createImage(chars, x, 0,   charWidth[index], chars.getHeight(),
          Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        OpenRoundBraket = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        CloseRoundBraket = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        QuestionMark = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        OpenSquareBraket = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        CloseSquareBraket = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
        NoChar = Image.createImage(chars, x, 0,   charWidth[index],
          chars.getHeight(), Sprite.TRANS_NONE);
        x +=     charWidth[index++];
      }
      // Dropping the strip reference lets it be collected, since the slices are new Image objects.
      chars = null;
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  public Image GetLettersImage()
  {
    // Inverse of the slicer: it sums the width of every glyph, then draws them left to right into
    // one mutable image of height charHeight. A null glyph throws NullPointerException in the
    // width loops, which sit outside the try, and a charHeight of 0 makes createImage throw
    // IllegalArgumentException.
    Image result = null;

    int width = 0;
    for (int i = 0; i < this.charImg.length; i++)
    {
        width += this.charImg[i].getWidth();
    }
    for (int i = 0; i < this.tashkeelImg2.length; i++)
    {
        width += this.tashkeelImg2[i].getWidth();
    }
    for (int i = 0; i < this.tashkeelImg3.length; i++)
    {
        width += this.tashkeelImg3[i].getWidth();
    }
    for (int i = 0; i < this.numImg2.length; i++)
    {
        width += this.numImg2[i].getWidth();
    }
    width += Space.getWidth();
    width += Kashida.getWidth();
    width += Hamza.getWidth();
    width += Colon.getWidth();
    width += DoubleQuates.getWidth();
    width += Comma.getWidth();
    width += dot.getWidth();
    width += OpenRoundBraket.getWidth();
    width += CloseRoundBraket.getWidth();
    width += QuestionMark.getWidth();
    width += OpenSquareBraket.getWidth();
    width += CloseSquareBraket.getWidth();
    width += NoChar.getWidth();
    
    result = Image.createImage(width, charHeight);
    Graphics g = result.getGraphics();
    // Drawing follows the exact order loadImagesbycutting slices in, so the result has the layout
    // that method expects when charWidth holds these widths in the same order.
    int x = 0;
    try
    {
      for (int i = 0; i < this.charImg.length; i++)
      {
          g.drawImage(this.charImg[i], x, 0, Graphics.TOP | Graphics.LEFT);
          x += this.charImg[i].getWidth();
      }
      for (int i = 0; i < this.tashkeelImg2.length; i++)
      {
          g.drawImage(this.tashkeelImg2[i], x, 0, Graphics.TOP | Graphics.LEFT);
          x += this.tashkeelImg2[i].getWidth();
      }
      for (int i = 0; i < this.tashkeelImg3.length; i++)
      {
          g.drawImage(this.tashkeelImg3[i], x, 0, Graphics.TOP | Graphics.LEFT);
          x += this.tashkeelImg3[i].getWidth();
      }
      for (int i = 0; i < this.numImg2.length; i++)
      {
          g.drawImage(this.numImg2[i], x, 0, Graphics.TOP | Graphics.LEFT);
          x += this.numImg2[i].getWidth();
      }
      g.drawImage(Space, x, 0, Graphics.TOP | Graphics.LEFT);
      x += Space.getWidth();
      g.drawImage(Kashida, x, 0, Graphics.TOP | Graphics.LEFT);
      x += Kashida.getWidth();
      g.drawImage(Hamza, x, 0, Graphics.TOP | Graphics.LEFT);
      x += Hamza.getWidth();
      g.drawImage(Colon, x, 0, Graphics.TOP | Graphics.LEFT);
      x += Colon.getWidth();
      g.drawImage(DoubleQuates, x, 0, Graphics.TOP | Graphics.LEFT);
      x += DoubleQuates.getWidth();
      g.drawImage(Comma, x, 0, Graphics.TOP | Graphics.LEFT);
      x += Comma.getWidth();
      g.drawImage(dot, x, 0, Graphics.TOP | Graphics.LEFT);
      x += dot.getWidth();
      g.drawImage(OpenRoundBraket, x, 0, Graphics.TOP | Graphics.LEFT);
      x += OpenRoundBraket.getWidth();
      g.drawImage(CloseRoundBraket, x, 0, Graphics.TOP | Graphics.LEFT);
      x += CloseRoundBraket.getWidth();
      g.drawImage(QuestionMark, x, 0, Graphics.TOP | Graphics.LEFT);
      x += QuestionMark.getWidth();
      g.drawImage(OpenSquareBraket, x, 0, Graphics.TOP | Graphics.LEFT);
      x += OpenSquareBraket.getWidth();
      g.drawImage(CloseSquareBraket, x, 0, Graphics.TOP | Graphics.LEFT);
      x += CloseSquareBraket.getWidth();
      g.drawImage(NoChar, x, 0, Graphics.TOP | Graphics.LEFT);
      x += NoChar.getWidth();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return result;
  }

  /** return the resource path of an individual image given its unicode*/
  public static String getImagename(int ch)
  {
    // Builds the uppercase hex digits of ch by repeated division by 16, prepending each, then
    // left-pads to four digits by copying them reversed into "0000" and reversing the buffer back.
    // E.g. 1600 gives "640", buffer "0460", reversed "0640", so the result is "/chars/0640.png".
    // An input of 0 skips the loop and gives "0000". A code above 0xFFFF yields five digits, and
    // setCharAt(4) throws StringIndexOutOfBoundsException.
    int unicode = ch;
    String hexavalue = "";
    int mode = 0;
    while (unicode != 0)
    {
      mode = unicode % 16;
      unicode = unicode / 16;
      switch (mode)
      {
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
    StringBuffer buf = new StringBuffer("0000");
    for (int i = 0; i < hexavalue.length(); i++)
    {
      buf.setCharAt(i, hexavalue.charAt(hexavalue.length() - 1 - i));
    }
    return charpath + buf.reverse().toString() + ".png";
  }

  /** set the individual characters properties*/
  public void readCharProperties(String filename)
  {
    DataInputStream dis;
    InputStream is = null;
    try
    {
      is = getClass().getResourceAsStream(filename);
      dis = new DataInputStream(is);
      // Each record is a modified-UTF string holding one decimal width, stored in file order, and
      // reading stops once available() reports zero; fewer than 167 entries leave the rest 0. A
      // missing resource gives a null stream, so available() throws NullPointerException. A
      // non-numeric entry throws NumberFormatException, and more than 167 entries overflow
      // charWidth. None of these is caught by the IOException handler.
      int count = 0;
      while(dis.available() > 0)
      {
          String strLine = dis.readUTF();
          this.charWidth[count] = Integer.parseInt(strLine);
          count++;
      }
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      //abort if any error occurs during reading
    }
    finally
    {
      // closing the resource stream also releases its data wrapper
      try
      {
        if (is != null) is.close();
      }
      catch (IOException ex)
      {
      }
    }
  }

  /**
   * Strip height set by loadImagesbycutting; it is 0 before that runs.
   */
  public int getCharHight()
  {
    return charHeight;
  }

  /**
   * Returns the live array, not a copy, so a caller's changes alter the widths later slicing uses.
   */
  public int[] getCharWidth()
  {
    return this.charWidth;
  }

  public Image getCharImage(char c)
  {
    // The ranges are checked first, then single code points, and each range maps by offset, e.g.
    // '7' (55) gives numImg2[55 - 48] = numImg2[7]; a glyph whose loading failed comes back null.
    if (c >= CHAR_OFFSET && c <= CHAR_LAST)
    {
        return charImg[c - CHAR_OFFSET];
    }
    else if (c >= TASHKEEL_OFFSET2 && c <= TASHKEEL_LAST2)
    {
        return tashkeelImg2[c - TASHKEEL_OFFSET2];
    }
    else if (c >= TASHKEEL_OFFSET3 && c <= TASHKEEL_LAST3)
    {
        return tashkeelImg3[c - TASHKEEL_OFFSET3];
    }
    else if (c >= NUM2_OFFSET && c <= NUM2_LAST)
    {
        return numImg2[c - NUM2_OFFSET];
    }
    else if (c == (char)32)
    {
        return Space;
    }
    else if (c == (char)1600)
    {
        return Kashida;
    }
    else if (c == (char)1569)
    {
        return Hamza;
    }
    else if (c == (char)58)
    {
        return Colon;
    }
    else if (c == (char)34)
    {
        return DoubleQuates;
    }
    else if (c == (char)1548)
    {
        return Comma;
    }
    else if (c == (char)46)
    {
        return dot;
    }
    else if (c == (char)40)
    {
        return CloseRoundBraket;
    }
    else if (c == (char)41)
    {
        return OpenRoundBraket;
    }
    else if (c == (char)1567)
    {
        return QuestionMark;
    }
    else if (c == (char)93)
    {
        return OpenSquareBraket;
    }
    else if (c == (char)91)
    {
        return CloseSquareBraket;
    }
    // Any char not matched, including one outside every range, falls back to the Space image
    // rather than NoChar.
    return Space;
  }
}
