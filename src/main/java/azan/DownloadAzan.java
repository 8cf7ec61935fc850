/*
 * Lists azan recordings offered by a web backend and downloads the chosen one into the device's
 * tones folder. A background thread does the network work, and currentState decides its task. The
 * constructor starts it in OPEN state to fetch and parse the list, and selecting an entry starts
 * another in SAVE state to download the matching URL. azanURLs runs parallel to the list entries,
 * so the selected index picks the URL. While a task runs, a wait alert's Cancel command sets
 * canceled, interrupts the thread and closes conn and fconn, which the worker keeps in fields for
 * this reason. After saving, the confirmation's yes command makes the file the default azan.
 */
package azan;

import alarms.PrayersAlarms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class DownloadAzan extends List implements CommandListener, Runnable
{
	public String platform = System.getProperty("microedition.platform");
	private final String app_id = "5";
	private final String app_version = "1.01";
	private final String app_type = "1";
	/**
	 * The query carries the platform property, which becomes the text "null" in the URL if the
	 * property is absent, along with the app id, type and version.
	 */
	private String URL = "http://www.prayer-backend.example/backend/Prayer_T09/Prayer_T09.php?Reqid=5" + "&platform=" + platform
			+ "&appli_id=" + app_id + "&type=" + app_type + "&v=" + app_version;
	/**
	 * Download URLs in the same order as the list entries appended by Parse.
	 */
	private Vector azanURLs;
	private Displayable backscreen;
	private Command back;
	private Command yes;
	private Command no;
	private String fileName;
	/**
	 * OPEN and SAVE are the two values of currentState that run switches on.
	 */
	private static final int OPEN = 0;
	private static final int SAVE = 1;
	private int currentState;
	/**
	 * -1, passed by the one-argument constructor, means no particular prayer. Any other value
	 * indexes StaticObjects.prayers and prayersAlarmsTypes.
	 */
	private int prayer;
	private HttpConnection conn;
	private Command cancel;
	private boolean canceled = false;
	private FileConnection fconn;
	Thread th = null;

	public DownloadAzan(Displayable backscreen)
	{
		this(backscreen, -1);
	}

	public DownloadAzan(Displayable backscreen, int prayer)
	{
		super(StaticObjects.language.getText(Language.downloadAzan), List.IMPLICIT);
		canceled = false;
		this.backscreen = backscreen;
		this.prayer = prayer;
		back = new Command(StaticObjects.language.getText(Language.back), Command.BACK, 1);
		yes = new Command(StaticObjects.language.getText(Language.yes), Command.OK, 1);
		no = new Command(StaticObjects.language.getText(Language.no), Command.CANCEL, 1);
		addCommand(back);
		setCommandListener(this);
		currentState = OPEN;
		// canceled was set to false just above, so the list fetch always starts here.
		if (!canceled)
		{
			th = new Thread(this);
			th.start();
		}
	}

	private void open(String URL)
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] b = null;
		InputStream is = null;
		displayWaitAlert();
		try
		{
			conn = (HttpConnection) Connector.open(URL);
			is = conn.openInputStream();
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// The whole response is buffered one byte at a time and then decoded with the platform
			// default encoding.
			for (int x = is.read(); x != -1; x = is.read())
			{
				dos.write(x);
			}
			b = baos.toByteArray();
			System.out.println(new String(b));
			// Cancel is checked only here, after the whole body has been read.
			if (!canceled)
				Parse(new String(b));
		}
		catch (SecurityException se)
		{
			// Security and I/O failures return to backscreen and show the midlet's error alert.
			// This includes a response that Parse rejects with an IOException.
			try
			{
				PrayerMidlet.instance.display.setCurrent(backscreen);
				PrayerMidlet.pressLock = false;
				Thread.sleep(100);
				PrayerMidlet.instance.showErrorAlert(backscreen);
			}
			catch (InterruptedException ex)
			{
			}
		}
		catch (IOException ex)
		{
			try
			{
				PrayerMidlet.instance.display.setCurrent(backscreen);
				PrayerMidlet.pressLock = false;
				Thread.sleep(100);
				PrayerMidlet.instance.showErrorAlert(backscreen);
			}
			catch (InterruptedException ex2)
			{
			}
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			if (is != null)
			{
				try
				{
					is.close();
					is = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			System.gc();
		}
	}

	/**
	 * Decodes consecutive numeric character references, so "&#65;&#66;" becomes "AB". A name with
	 * no reference yields "", and a non-numeric reference throws NumberFormatException.
	 */
	private String formatString(String Name) {
		String result="";
		while(Name.indexOf("&#")!=-1&&Name.indexOf(";")!=-1) {
			result+=(char)Integer.parseInt(Name.substring(Name.indexOf("&#")+2,Name.indexOf(";")));
			Name=Name.substring(Name.indexOf(";")+1);
		}
		return result;
	}
	private void Parse(String string) throws IOException
	{
		// Anything before <Adhans> is discarded. A response without that tag, such as an error
		// page, fails like a lost connection.
		if (string.indexOf("<Adhans>") == -1)
			throw new IOException("no list of adhans");
		String fileContent = string.substring(string.indexOf("<Adhans>")).trim();
		azanURLs = new Vector();
		// The list is shown only when the trimmed text also ends with </Adhans>; otherwise this
		// method changes no screen.
		if (fileContent.startsWith("<Adhans>") && fileContent.endsWith("</Adhans>"))
		{
			// The "No-Adhans" marker sends the user back without showing an empty list.
			if (fileContent.indexOf("No-Adhans") != -1)
			{
				PrayerMidlet.instance.display.setCurrent(backscreen);
				
				return;
			}
			else
			{
				while (fileContent.indexOf("<Adhan>") != -1)
				{
					
					// Each pass takes the first <Adhan> block and then cuts the content past its
					// </Adhan>, so the loop ends once no block remains.
					String adhan = fileContent.substring(fileContent.indexOf("<Adhan>") + "<Adhan>".length(),
							fileContent.indexOf("</Adhan>"));
					String names = adhan.substring(adhan.indexOf("<Localization>") + "<Localization>".length(),
							adhan.indexOf("</Localization>"));
					String Name = "";
					// Only English and Arabic pick a name; any other language leaves Name empty.
					switch (Language.language) {
						case Language.ENGLISHLANG:
							Name = names.substring(names.indexOf("<EN>") + "<EN>".length(),
							names.indexOf("</EN>")).trim();
							break;
						case Language.ARABICLANG:
							Name = names.substring(names.indexOf("<AR>") + "<AR>".length(),
							names.indexOf("</AR>")).trim();
							break;
						default:
							break;
					}
					
					String AzanURL = "";
					// A name sent as plain text, with no character references, comes out of
					// formatString as "".
					Name = formatString(Name);
					AzanURL = adhan.substring(adhan.indexOf("<URL>") + "<URL>".length(), adhan.indexOf("</URL>")).trim();
					
					
					fileContent = fileContent.substring(fileContent.indexOf("</Adhan>") + "</Adhan>".length());
					
					adhan = "";
					
					// The entry and its URL are appended together, so list index i matches
					// azanURLs element i.
					append(Name, null);
					azanURLs.addElement(AzanURL);
				}

			}
			if (!canceled)
				PrayerMidlet.instance.display.setCurrent(this);
			
		}
	}

	/**
	 * Resets canceled, so a cancel during an earlier task does not stop the next one.
	 */
	private void displayWaitAlert()
	{
		canceled = false;
		Alert iAlert = new Alert(null);
		Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
		iGauge.setLayout(Item.LAYOUT_DEFAULT);
		iAlert.setString(StaticObjects.language.getText(Language.pleaseWait));
		iAlert.setIndicator(iGauge);
		iAlert.setTimeout(Alert.FOREVER);
		cancel = new Command(StaticObjects.language.getText(Language.Cancel), Command.CANCEL, 1);
		iAlert.addCommand(cancel);
		iAlert.setCommandListener(new CommandListener()
		{
			public void commandAction(Command c, Displayable d)
			{
				if (c == cancel || c.getCommandType() == Command.CANCEL)
				{
					canceled = true;
					try
					{
						if (th != null)
						{
							th.interrupt();
							th = null;
						}

						if (conn != null)
						{
							conn.close();
							conn = null;
						}
						if (fconn != null)
							fconn.close();
						System.gc();
						PrayerMidlet.instance.display.setCurrent(backscreen);
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		PrayerMidlet.instance.display.setCurrent(iAlert);
	}

	/**
	 * Downloads URL into memory and writes it to the tones directory under the URL's last path
	 * segment, then shows success and asks whether to use it as the default.
	 */
	private void saveFile(String URL)
	{

		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] b = null;
		boolean suitableSize = true;
		fileName = System.getProperty("fileconn.dir.tones") + URL.substring(URL.lastIndexOf('/') + 1);

		InputStream is = null;
		displayWaitAlert();
		try
		{
			if (!isPlainFileName(URL.substring(URL.lastIndexOf('/') + 1)))
				throw new IOException("Invalid file name");
			conn = (HttpConnection) Connector.open(URL);
			is = conn.openInputStream();
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			for (int x = is.read(); x != -1; x = is.read())
			{
				// Returning here still runs the finally block, which closes the connections.
				if (canceled)
					return;
				dos.write(x);
			}
			b = baos.toByteArray();
			if (!canceled)
			{
				fconn = (FileConnection) Connector.open(fileName);

				// The file is saved only if free space exceeds its size plus 100 KB. A 300 KB
				// download needs more than 400 KB free.
				if (fconn.availableSize() <= b.length + 100 * 1024) // 100 Kb
				{
					PrayerMidlet.instance.display.setCurrent(this);
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
					showErrorAlert();

					suitableSize = false;
				}
				if (suitableSize)
				{
					// An existing file with the same name is not overwritten, and the success and
					// confirmation alerts still follow.
					if (!fconn.exists())
					{
						fconn.create();
						dos = new DataOutputStream(fconn.openDataOutputStream());
						dos.write(b);
					}
					PrayerMidlet.instance.display.setCurrent(this);
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
					showSuccess(backscreen, backscreen);
					showConfirmationAlert();
				}
			}
		}
		catch (SecurityException se)
		{
			try
			{
				PrayerMidlet.instance.display.setCurrent(backscreen);
				PrayerMidlet.pressLock = false;
				Thread.sleep(100);
				PrayerMidlet.instance.showErrorAlert(backscreen);
			}
			catch (InterruptedException ex)
			{
			}
		}
		catch (IOException ex)
		{
			
			try
			{ 
				PrayerMidlet.instance.display.setCurrent(backscreen);
				PrayerMidlet.pressLock = false;
				Thread.sleep(100);
				PrayerMidlet.instance.showErrorAlert(backscreen);
			}
			catch (InterruptedException ex2)
			{
			}
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			if (fconn != null)
			{
				try
				{
					fconn.close();
					fconn = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			if (is != null)
			{
				try
				{
					is.close();
					is = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			// dos wraps either the memory buffer or, after a write, the file's output stream.
			if (dos != null)
			{
				try
				{
					dos.close();
					dos = null;
				}
				catch (IOException ex)
				{
					return;
				}
			}
			System.gc();
		}
	}

	/**
	 * The name is the text after the last '/', so it holds no slash itself. It is rejected if
	 * empty, "." or "..", if it has a backslash, or if it has a percent-encoded slash, backslash
	 * or dot in either case.
	 */
	private boolean isPlainFileName(String name)
	{
		if (name.length() == 0 || name.equals(".") || name.equals("..") || name.indexOf('\\') != -1)
			return false;
		String lower = name.toLowerCase();
		return lower.indexOf("%2f") == -1 && lower.indexOf("%5c") == -1 && lower.indexOf("%2e") == -1;
	}

	/**
	 * Shows the not-enough-memory error for 2 seconds, then returns to backscreen.
	 */
	public void showErrorAlert()
	{
		Alert a = new Alert(StaticObjects.language.getText(Language.error), StaticObjects.language.getText(Language.NoEnoughMemory), null, AlertType.ERROR);
		a.setTimeout(2000);
		PrayerMidlet.instance.display.setCurrent(a, backscreen);
	}

	/**
	 * Serves both this list and the confirmation alert, which also uses this listener for yes and
	 * no.
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Choosing an entry in this implicit list starts the download of the matching URL on a new
		// thread.
		if (c == SELECT_COMMAND)
		{
			currentState = SAVE;
			if (!canceled)
			{
				th = new Thread(this);
				th.start();
			}

		}
		else if (c == back)
		{
			azanURLs = null;
			if (th != null)
			{
				th.interrupt();
				th = null;
			}
			if (conn != null)
			{
				try
				{
					conn.close();
					conn = null;
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			if (fconn != null)
			{
				try
				{
					fconn.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			System.gc();
			PrayerMidlet.instance.display.setCurrent(backscreen);
		}
		else if (c == yes)
		{
			// Records the downloaded file as the custom default azan and saves both the alarm type
			// and the file path.
			PrayerMidlet.instance.display.setCurrent(this);
			StaticObjects.DEFAULT_AZAN = StaticObjects.CUSTOM_AZAN;
			StaticObjects.defaultAzan = fileName;
			new PrayersAlarms().saveDefaultAlarmTypeValue();
			new PrayersAlarms().saveDefaultAlarmValue();
			
			PrayerMidlet.instance.display.setCurrent(backscreen);
		}
		else if (c == no)
		{
			PrayerMidlet.instance.display.setCurrent(this);
		}
	}

	/**
	 * If an alert is current, the list is shown and a second passes before the confirmation
	 * replaces it.
	 */
	private void showConfirmationAlert()
	{
		Alert a = null;
		a = new Alert(StaticObjects.language.getText(Language.confirmation), StaticObjects.language.getText(Language.FileDownloadConfirmation), null,
				AlertType.CONFIRMATION);
		a.addCommand(yes);
		a.addCommand(no);
		a.setCommandListener(this);

		if (PrayerMidlet.instance.display.getCurrent() instanceof Alert)
		{
			PrayerMidlet.instance.display.setCurrent(this);
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException ex)
			{
				try
				{
					PrayerMidlet.instance.display.setCurrent(backscreen);
					PrayerMidlet.pressLock = false;
					Thread.sleep(100);
					PrayerMidlet.instance.showErrorAlert(backscreen);
					return;
				}
				catch (InterruptedException ex2)
				{
				}
			}
		}
		PrayerMidlet.instance.display.setCurrent(a);

		// The chosen prayer is switched to the downloaded file and saved as soon as the
		// confirmation appears, whatever the user answers.
		if (prayer != -1)
		{
			StaticObjects.prayersAlarmsTypes[prayer] = StaticObjects.CUSTOM_AZAN;
			StaticObjects.prayers[prayer] = fileName;
			new PrayersAlarms().savePrayersAlarmsTypesValues();
			new PrayersAlarms().savePrayersAlarmsValues();
		}
	}

	/**
	 * Shows current, then a 2-second alert with an Arabic or English message chosen by
	 * Language.language, then backScreen.
	 */
	public void showSuccess(Displayable backScreen, Displayable current)
	{
		try
		{
			PrayerMidlet.instance.display.setCurrent(current);
			PrayerMidlet.pressLock = false;
			Thread.sleep(100);
		}
		catch (InterruptedException ex)
		{
			try
			{
				PrayerMidlet.instance.display.setCurrent(backscreen);
				PrayerMidlet.pressLock = false;
				Thread.sleep(100);
				PrayerMidlet.instance.showErrorAlert(backscreen);
				return;
			}
			catch (InterruptedException ex2)
			{
				ex2.printStackTrace();
			}
		}
		Alert a = new Alert(StaticObjects.language.getText(Language.confirmation), "", null, AlertType.CONFIRMATION);
		a.setString(Language.language == Language.ARABICLANG ? "\u062a\u0645 \u0627\u0644\u062a\u0646\u0632\u064a\u0644 \u0628\u0646\u062c\u0627\u062d \u0641\u0649 \u0627\u0644\u0623\u0633\u062a\u0648\u062f\u064a\u0648"
				: "Download Success,\nSaved in Gallery ");
		a.setTimeout(2000);
		PrayerMidlet.pressLock = false;
		PrayerMidlet.instance.display.setCurrent(a, backScreen);
	}

	/**
	 * Runs on the worker thread, doing the task chosen by currentState unless the user has already
	 * cancelled.
	 */
	public void run()
	{
		if (currentState == OPEN)
		{

			if (canceled)
				return;
			open(URL);

		}
		else
		{
			if (canceled)
				return;
			saveFile(azanURLs.elementAt(getSelectedIndex()).toString());
		}
	}
}
