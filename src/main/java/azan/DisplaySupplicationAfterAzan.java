/*
 * Shows a text, read from a bundled resource, as pages on a full-screen canvas, and stops the azan
 * when the user leaves. The constructor loads the scroll-bar images, reads, shapes and wraps the
 * text into display lines, and works out the page count and indicator step before loading the
 * background. paint draws only the current page and moves the indicator one step per page.
 * keyPressed pages up or down or, on key code -7, frees memory and hands control to the
 * AzanDisplay. PrayerMidlet.pressLock is shared between them: paint sets it and keyPressed clears
 * it, so at most one key is handled per repaint.
 */
package azan;

import IxriNex.JIxriNex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class DisplaySupplicationAfterAzan extends Canvas
{

	private Image intro;
	private Timer timer;
	private int pLock = 0;
	Displayable back;
	private int DISMISSTIME = 60000;
	public static boolean lock = false;
	private Image backgroundImage;
	private Player player;
	private boolean initDone;
	private int numberOfPages;
	private Image SliderImage;
	private Image IndicatorImage;
	private Image fullIndicator;
	/**
	 * Text holds the wrapped display lines that pages are cut from; text holds the raw resource
	 * lines only until initialize has wrapped them.
	 */
	Vector Text = null;
	Vector text = null;
	private Image textImage;
	private int LineWidth;
	private int LineHeight;
	/**
	 * Pixel height of one page's slice of the indicator; paint crops the indicator to this height
	 * and moves it down by Step times the page index.
	 */
	private int Step;
	public static int margin = 5;
	protected boolean textAlignment;
	private int textLanguage;
	private String fileName;

	private AzanDisplay azanDisplay;

	private int NumOfLinesPerPage;
	private int currentpageText = 0;

	/**
	 * loadImages must run before initialize, because initialize divides fullIndicator's height by
	 * the page count.
	 */
	public DisplaySupplicationAfterAzan(Displayable back, AzanDisplay azanDisplay)
	{
		this.back = back;
		loadImages();
		initialize();
		this.azanDisplay = azanDisplay;
		setFullScreenMode(true);
		timer = new Timer();
		
		loadAzanBackgroundImage();

		PrayerMidlet.pressLock = true;
	}
	
	private void loadAzanBackgroundImage()
	{
		try
		{

			backgroundImage = Image.createImage("/AzanBackground.png");

		}
		catch (IOException e)
		{
			backgroundImage = null;
		}
	}

	/**
	 * Returns the slice of Text for the current page, justified. With 15 lines per page and 32
	 * lines in all, page 2 covers indices 30 and 31 only.
	 */
	public Vector getCurrentPage()
	{
		int i = currentpageText * NumOfLinesPerPage;

		Vector page = new Vector();
		while (i < (currentpageText + 1) * NumOfLinesPerPage && i < Text.size())
		{
			String line = null;
			line = PrayerMidlet.instance.font.justifyText((String) Text.elementAt(i), LineWidth - 5);
			// justifyText may start the line with a space; one leading space is dropped before
			// trimming.
			if (line.length() > 0 && line.charAt(0) == ' ')
				page.addElement(line.substring(1).trim());
			else
				page.addElement(line.trim());
			i++;
		}
		return page;
	}



	private void initialize()
	{
		if (text == null)
			text = ReadFile();
		Text = new Vector();

		// The raw lines go through shapping before they are wrapped, so wrap measures the lines
		// that will be drawn.
		text = PrayerMidlet.instance.font.shapping(text);

		LineHeight = PrayerMidlet.instance.font.getHeight();

		// For a 240-pixel screen with margin 5 this gives 225, and wrapping uses 220.
		LineWidth = getWidth() - 5 - 2 * margin;

		for (int i = 0; i < text.size(); i++)
		{
			String filtered = ((String) text.elementAt(i)).replace('\t', ' ');
			JIxriNex.useDeviceFont = false;
			String[] lines = PrayerMidlet.instance.font.wrap(filtered, LineWidth - 5);
			for (int k = 0; k < lines.length; k++)
			{
				Text.addElement(lines[k]);

			}
		}
		text = null;
		System.gc();
		currentpageText = 0;
		// For a height of 320 and a line height of 18, (320 - 50) / 18 gives 15 lines per page. 32
		// lines leave a remainder of 2, so there are 3 pages.
		NumOfLinesPerPage = (getHeight() - 50) / LineHeight;
		int remainder = Text.size() % NumOfLinesPerPage;
		if (remainder > 0)
			numberOfPages = Text.size() / NumOfLinesPerPage + 1;
		else
			numberOfPages = Text.size() / NumOfLinesPerPage;
		Step = fullIndicator.getHeight() / numberOfPages;
	}


	private void freeResources()
	{
		backgroundImage = null;
		player = null;

		Text = null;
		text = null;
		SliderImage = null;
		fullIndicator = null;
		textImage = null;

		System.gc();
	}

	/**
	 * Reads the resource "/0". The name does not end with ".txt", so each line comes from readUTF.
	 * Reading stops after the first line containing '#', and that last line is removed before the
	 * vector is returned.
	 */
	public Vector ReadFile()
	{
		Vector stringVector = null;

		Random number = new Random();
		float f = number.nextFloat();
		number.setSeed(System.currentTimeMillis());
		f = (f % 100) * 42;

		fileName = "/" + "0";

		byte[] b = new byte[2];
		stringVector = new Vector();
		InputStream is = null;
		DataInputStream dis = null;

		try
		{
			is = this.getClass().getResourceAsStream(fileName);
			dis = new DataInputStream(is);
			// A ".txt" resource has its first two bytes skipped before lines are read with
			// readLine.
			if (fileName.endsWith(".txt"))
				is.read(b);

			String line;
			do
			{
				if (fileName.endsWith(".txt"))
					line = readLine(is);
				else
					line = dis.readUTF();

				stringVector.addElement(line);

			}
			while (line.indexOf("#") == -1);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		stringVector.removeElement(stringVector.lastElement());

		return stringVector;
	}

	protected void keyPressed(int keyCode)
	{
		// The lock is cleared before handling and set again only at the end of paint, so key
		// presses that arrive before the repaint are ignored.
		if (PrayerMidlet.pressLock == true)
		{
			PrayerMidlet.pressLock = false;
			if (keyCode == -1)
			{
				ScrollUp();
				repaint();
			}
			if (keyCode == -2)
			{
				ScrollDown();
				repaint();
			}
			if (keyCode == -7)
			{
				// Both timers are cancelled and memory freed before control is handed back.
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				freeResources();
				azanDisplay.stopAzan();
				if (azanDisplay.timer != null)
				{
					azanDisplay.timer.cancel();
					azanDisplay.timer = null;
				}
				azanDisplay.backPressed();
			}
			// Other keys do nothing, but still ask for the paint that re-arms the lock.
			repaint();
		}

	}

	public void ScrollUp()
	{
		if (currentpageText > 0)
		{
			currentpageText--;
		}
	}

	public void ScrollDown()
	{
		if (currentpageText < numberOfPages - 1)
		{
			currentpageText++;
		}
	}

	/**
	 * Each pair of bytes is swapped before readChar, which reads big-endian, so the stream is
	 * decoded as little-endian UTF-16. CR followed by LF ends the line. After a CR, any other
	 * character is kept and the CR is dropped. The line also ends when the stream has no more
	 * bytes available.
	 */
	public String readLine(InputStream stream)
	{
		String content = "";
		byte[] b = new byte[2];
		try
		{
			do
			{
				stream.read(b);

				byte temp = b[0];
				b[0] = b[1];
				b[1] = temp;

				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream data = new DataInputStream(bais);

				char x = data.readChar();
				data.reset();

				if (x != '\r')
					content += x;
				else if (x == '\r')
				{

					stream.read(b);

					temp = b[0];
					b[0] = b[1];
					b[1] = temp;

					bais = new ByteArrayInputStream(b);
					data = new DataInputStream(bais);

					x = data.readChar();

					if (x != '\n')
					{
						content += x;
					}
					else if (x == '\n')
						break;
				}
			}
			while (stream.available() > 0);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return content;
	}

	/**
	 * The catch still shows the previous screen if cancelling the timer throws.
	 */
	private void dismiss()
	{
		try
		{

			timer.cancel();
			PrayerMidlet.instance.display.setCurrent(back);
		}
		catch (Exception e)
		{
			PrayerMidlet.instance.display.setCurrent(back);
		}
	}

	private void loadImages()
	{
		try
		{

			SliderImage = Image.createImage("/hadith_scroll_bg.png");
			fullIndicator = Image.createImage("/hadith_scroll_indicator.png");

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void paint(Graphics g)
	{
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The indicator slice is cropped again on every paint from the full indicator image.
		IndicatorImage = Image.createImage(fullIndicator, 0, 0, fullIndicator.getWidth(), Step, Sprite.TRANS_NONE);
		if (numberOfPages > 1)
		{
			g.drawImage(SliderImage, 0, StaticObjects.header.getHeight() + 60, Graphics.TOP | Graphics.LEFT);
			g.drawImage(IndicatorImage, 0 + 2, StaticObjects.header.getHeight() + 60 + Step * currentpageText, Graphics.TOP
					| Graphics.LEFT);
		}

		Vector page = getCurrentPage();
		// The text image is rebuilt from the current page on every paint.
		textImage = PrayerMidlet.instance.font.CreateSingleImage(page, LineWidth);
		page = null;
		g.setColor(0xfff1bb);
		g.drawImage(textImage, 8, StaticObjects.header.getHeight() + 63, Graphics.TOP | Graphics.LEFT);

		g.setColor(0x5b1d06);
		Font SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(SystemFont);
		g.drawString(StaticObjects.language.getText(Language.back), getWidth() - 5, getHeight() - 13 - SystemFont.getHeight() / 2,
				Graphics.RIGHT | Graphics.TOP);
		PrayerMidlet.pressLock = true;
	}

}
