package aboutView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import feedBack.CustomerInformation;
import feedBack.SupportForm;

import main.FireListener;
import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;
import main.SubMenu;

/**
 * Full-screen canvas showing the header, the about image and text lines read from a resource. Back
 * (key -7 or a touch on the footer) frees its fields and returns to backScreen. The left soft key
 * (or a touch bottom-left) opens a menu offering Feedback and Support.
 */
public class About extends Canvas implements FireListener {

	private Image aboutBase;
	private Displayable backScreen;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font SystemFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Font aboutFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private Vector aboutText;
	private SubMenu optionsMenu;
	private boolean submenu = false;
	
	public About (Displayable backScreen)
	{
		this.backScreen = backScreen ;
		loadAboutImage();
		this.setFullScreenMode(true) ;
		loadAboutText();
		optionsMenu = new SubMenu(new String[]{StaticObjects.language.getText(Language.feedback),
			StaticObjects.language.getText(Language.support)}, this);
	}
	
	private void loadAboutText ()
	{
		aboutText = new Vector();
		String aboutFileName = "";
		
		InputStream is = null;
		DataInputStream dis  = null ;
		String line = "";
		// Only languages 0 and 2 have a file. The resource is a run of readUTF strings ended by a
		// string equal to "eof" in any case. That marker is not added, and lines read before an
		// IOException are kept.
		switch (Language.language) {
		case Language.ENGLISHLANG:
			aboutFileName ="/EAbout";
			break;
		case Language.ARABICLANG:
			aboutFileName = "/About";
			break;
		}
		is = this.getClass().getResourceAsStream(aboutFileName);
		dis = new DataInputStream(is);
		try
		{
			line = dis.readUTF();
			while (!line.equalsIgnoreCase("eof"))
			{
				aboutText.addElement(line);
				line = dis.readUTF();
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Both callers switch to backScreen right after this, because paint needs every field cleared
	 * here.
	 */
	private void freeResources ()
	{
		aboutBase = null ;
		aboutText = null ;
		font = null ;
		SystemFont = null;
		aboutFont = null;
		System.gc() ;
	}
	
	public void paint (Graphics g)
	{
		drawBasics(g) ;
		drawAboutBase(g) ;
		drawAboutText(g) ;
		if (submenu)
			optionsMenu.paint(g);
		// Keys are ignored until the first paint has set this lock.
		PrayerMidlet.pressLock = true;
	}
	
	private void drawAboutText (Graphics g)
	{
		int x = 5 ;
		// Text starts 10 px below the image, and each line adds another 10 px. With header 40,
		// image 100 and font height 20, y is 150 and line 1 is drawn at 150+20+10 = 180.
		int y = StaticObjects.header.getHeight() + aboutBase.getHeight() +10;
		g.setColor(255,255,255);
		g.setFont(aboutFont);
		for (int i = 0 ; i < aboutText.size() ; i++)
		{
			if(getAllignment())
				g.drawString(aboutText.elementAt(i).toString()
						, getWidth()-x
					,y+i*(g.getFont().getHeight())+10
					,Graphics.RIGHT|Graphics.TOP);
			else g.drawString(aboutText.elementAt(i).toString()
					, x
				,y+i*(g.getFont().getHeight())+10
				,Graphics.LEFT|Graphics.TOP);
		}
	}
	
	// right-to-left layout for language 2
	private boolean getAllignment (){
		return Language.language==Language.ARABICLANG;
	}
	
	/**
	 * Only -7 leaves the screen. -6 opens the menu, which then takes every key.
	 */
	protected void keyPressed(int keyCode) {
		if (submenu) {
			optionsMenu.keyPressed(keyCode);
			repaint();
			return;
		}
		if(!PrayerMidlet.pressLock)return ;
		if (keyCode == -6)
			setSubmenu(true);
		if (keyCode == -7) {
			freeResources() ;
			PrayerMidlet.pressLock = false ;
			PrayerMidlet.instance.display.setCurrent(backScreen) ;
		}		
	}
	
	private void drawAboutBase (Graphics g)
	{
		if (aboutBase != null && StaticObjects.header != null)
			g.drawImage(aboutBase, 0, StaticObjects.header.getHeight()+5
					, Graphics.LEFT | Graphics.TOP);
	}
	
	private void drawBasics (Graphics g)
	{
		//fill background
		g.setColor(255,255,255) ;
		g.fillRect(0, 0, getWidth(), getHeight()) ;
		
		//draw header
		if(StaticObjects.header != null)
		{
			g.drawImage(StaticObjects.header,0,0, Graphics.LEFT|Graphics.TOP);
			//draw background
			if(StaticObjects.background != null) {
				g.drawImage(StaticObjects.background, 0, StaticObjects.header.getHeight()
						, Graphics.LEFT|Graphics.TOP);
			}
		}
			
		//write header title
		g.setColor(0x773601) ;
		g.setFont(font) ;
		// Centres the title vertically in the header. With header 40 and font 16, it is drawn at y
		// = 20-8 = 12.
		if(getAllignment())
			g.drawString(StaticObjects.language.getText(Language.about)
					, getWidth()-5, (StaticObjects.header.getHeight()/2-font.getHeight()/2)
					, Graphics.RIGHT | Graphics.TOP) ;
		
		else g.drawString(StaticObjects.language.getText(Language.about)
				, 5, (StaticObjects.header.getHeight()/2-font.getHeight()/2)
				, Graphics.LEFT | Graphics.TOP) ;
			
		//draw footer
		if(StaticObjects.footer != null)
		{
			g.drawImage(StaticObjects.footer,
					0,
					getHeight()-StaticObjects.footer.getHeight(), 
					Graphics.LEFT|Graphics.TOP);
		
			//write footer buttons text
			
			g.setFont(SystemFont) ;
			
			g.drawString(StaticObjects.language.getText(Language.options)
					, 5
					, getHeight()-StaticObjects.footer.getHeight()/2-SystemFont.getHeight()/2
					, Graphics.LEFT|Graphics.TOP) ;
			g.drawString(StaticObjects.language.getText(Language.back)
					, this.getWidth()-5
					, getHeight()-StaticObjects.footer.getHeight()/2-SystemFont.getHeight()/2
					, Graphics.RIGHT|Graphics.TOP) ;
		}
	}
	
	private void loadAboutImage ()
	{
		try
		{
			aboutBase = Image.createImage("/about.png");
		}catch(IOException ex)
		{
			ex.printStackTrace() ;
		}
	}
	
	/**
	 * The back zone is the footer plus 5 px above it, limited to x greater than 160; while the
	 * menu is open it closes the menu. The same strip left of x 80 opens the menu, and a touch on
	 * a menu row chooses it.
	 */
	protected void pointerPressed(int x, int y) {
		// menu rows as SubMenu draws them: from 7 px below the menu image, highlight_Height each
		int top = getHeight() - PrayerMidlet.instance.imageStore.getSubMenu().getHeight()
				- PrayerMidlet.instance.imageStore.getFooter().getHeight() + 7;
		if (submenu && y > top && y < top + optionsMenu.itemsDrawn * optionsMenu.highlight_Height) {
			runMenuItem((y - top) / optionsMenu.highlight_Height + 1);
			optionsMenu.reset_List_base(); // as Fire does, so the menu opens again on its first row
			return;
		}
		if (y > getHeight() 
				- PrayerMidlet.instance.imageStore.getFooter().getHeight() - 5 && x < 80) {
			setSubmenu(true);
			return;
		}
		// test the back press
		if (y > getHeight() 
				- PrayerMidlet.instance.imageStore.getFooter().getHeight() - 5 && x < getWidth() && x > 160) {
			if (submenu) {
				optionsMenu.keyPressed(-7);
				return;
			}
			freeResources();
			PrayerMidlet.pressLock = false ;
			PrayerMidlet.instance.display.setCurrent(backScreen);
			return;
		}
	}

	public void setSubmenu(boolean submenu) {
		this.submenu = submenu;
		repaint();
	}

	public void firePreesed() {
		runMenuItem(optionsMenu.getListPointer());
	}

	/**
	 * Runs menu entry item: 1 Feedback, 2 Support. Fire and a touch on a row both come here.
	 */
	private void runMenuItem(int item) {
		if (item == 1)
			PrayerMidlet.instance.display.setCurrent(new CustomerInformation(true));
		if (item == 2)
			PrayerMidlet.instance.display.setCurrent(new SupportForm());
		setSubmenu(false);
	}
}
