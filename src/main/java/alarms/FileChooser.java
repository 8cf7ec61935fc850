/*
 * Lets the user walk the device file systems through the FileConnection API and pick an mp3 file
 * as a custom azan sound. Browsing starts at a virtual root that lists the file-system roots.
 * showCurrDir rebuilds the List browser for currDirName and shows it; this Form itself is never
 * displayed. Choosing a directory or .. goes through traverseDirectory, which changes currDirName
 * and lists again. Choosing a file checks its size on a new thread, writes its path into
 * StaticObjects for the slot given by index, and returns to backscreen.
 */
package alarms;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class FileChooser extends Form implements CommandListener {

	private final String UP_DIRECTORY = "..";

	private final String MEGA_ROOT = "/";

	private final String SEP_STR = "/";

	private final char SEP = '/';

	// current directory path
	private String currDirName;

	// select file command
	private Command select = new Command(StaticObjects.language
			.getText(Language.select), Command.OK, 1);

	//back to misl menu
	private Command back = new Command(StaticObjects.language.getText(Language.back)
			, Command.BACK, 0);
	Displayable backscreen;

	List browser;

	// names of the current directory that were shown with "predef" stripped
	Vector predefNames = new Vector();
	
	/**
	 * Slot to fill: 5 sets the default azan, and any other value indexes StaticObjects.prayers and
	 * prayersAlarmsTypes.
	 */
	int index = -1;

	public FileChooser (Displayable backscreen,int index) {
		super("");
		this.index = index;
		this.backscreen = backscreen;
		currDirName = MEGA_ROOT; // forces showing roots at startup
		try {
			showCurrDir();
			return;
		} catch (SecurityException e) {
			PrayerMidlet.instance.showErrorAlert(backscreen);
		} catch ( Exception e ){
			e.printStackTrace();
		}
	}

	public void commandAction (Command command, Displayable displayable) {
		if (command == select) {
			List curr = (List) displayable;
			final String currFile = curr.getString(curr.getSelectedIndex());
			// The Connector calls run on their own thread, so commandAction returns at once and a
			// file-access prompt does not hold the UI event thread.
			new Thread(new Runnable() {
				public void run() {
					if (currFile.endsWith(SEP_STR) || currFile.equals(UP_DIRECTORY)) {
						// Traverse directory...
						final String prefix = "predef";
						// Directories whose names held predef were listed without their first six
						// characters, so the prefix is put back before the path is built.
						String dir_name = predefNames.contains(currFile) ? prefix.concat(currFile) : currFile;
						traverseDirectory(dir_name);
					} else {
						// Selected file
						try {
							final String path = currDirName + currFile;
							// Files over 300 KB, counted in whole kilobytes, are refused: 310,000
							// bytes gives 302 and shows showErrorAlert, while 308,223 bytes gives
							// 300 and is accepted.
							final FileConnection fc = (FileConnection) Connector
									.open("file://localhost/" + path);
							// size limit in kilobytes
							if (fc.fileSize() / 1024L > 300L)
								showErrorAlert();
							else {
								if (index == 5) {
									StaticObjects.DEFAULT_AZAN = StaticObjects.CUSTOM_AZAN;
									StaticObjects.defaultAzan = path;
								} else {
									StaticObjects.prayersAlarmsTypes[index] = StaticObjects.CUSTOM_AZAN;
									StaticObjects.prayers[index] = path;
								}
								PrayerMidlet.instance.display
										.setCurrent(backscreen);
							}
							fc.close();
						} catch (IOException ex) {
							ex.printStackTrace();
							PrayerMidlet.instance.showErrorAlert(browser);
						} catch (SecurityException ex) {
							PrayerMidlet.instance.showErrorAlert(backscreen);
						}
					}
				}
			}).start();
		} else if ( command == back ){
			//if back is pressed when in the root of fs
			if ( currDirName.equals(MEGA_ROOT) )
				PrayerMidlet.instance.display.setCurrent(backscreen);
			else {
				//go up to the parent directory
				int i = currDirName.lastIndexOf(SEP, currDirName.length() - 2);
				// Back walks up the same way as .. does in traverseDirectory, and leaves the
				// chooser only from the root.
				if ( i != -1 )
					currDirName = currDirName.substring(0, i + 1);
				else
					currDirName = MEGA_ROOT;
				showCurrDir();
			}
		}
	}

	void showCurrDir () {
		FileConnection currDir = null;
		Enumeration e;
		try {
			//title is the directory name
			browser = new List("",List.IMPLICIT);
			// predefNames describes only the listing being built, so it is cleared before every
			// listing.
			predefNames.removeAllElements();
			// If current dir is root, show all file-system roots.
			if (MEGA_ROOT.equals(currDirName)) {
				e = FileSystemRegistry.listRoots();
			} else {
				currDir = (FileConnection) Connector.open("file://localhost/"
						+ currDirName);
				e = currDir.list();
			}// end if

			if ( currDirName.indexOf("predef") >= 0)
				browser.setTitle(currDirName.substring("predef".length(), currDirName.length()));
			else
				browser.setTitle(currDirName);

			// Add directory files & directories in the browser.
			browser.setSelectCommand(select);
			//add "back" command to go up in the file system
			browser.addCommand(back);
			while (e.hasMoreElements()) {
				String fileName = (String) e.nextElement();
				// Entries ending in / are directories, and only they are renamed for display.
				if (fileName.charAt(fileName.length() - 1) == SEP) {
					String shownName = fileName;
					if ( fileName.indexOf("predef") >= 0 ) {
						shownName = fileName.substring("predef".length(), fileName.length());
						predefNames.addElement(shownName);
					}
					browser.append(shownName, null);
				} else {
					// Files are listed only when the text after their first dot is mp3 in any
					// case, so song.MP3 shows but a.b.mp3 does not.
					String extension = fileName.substring(
							fileName.indexOf(".") + 1, fileName.length());
					if (extension.equalsIgnoreCase("mp3")) {
						browser.append(fileName, null);
					}
				}
			}

			browser.setCommandListener(this);
			// The List, not this Form, becomes the current screen, and its select and back
			// commands come back to commandAction.
			PrayerMidlet.instance.display.setCurrent(browser);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (SecurityException ex) {
			PrayerMidlet.instance.showErrorAlert(backscreen);
		} finally {
			// Close the connection, also when listing failed.
			try {
				if (currDir != null)
					currDir.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

	}// end showCurrDir.

	/**
	 * traverseDirectory
	 * 
	 * @param fileName
	 *            String
	 */
	private void traverseDirectory (String fileName) {

		System.gc();

		// If in MEGA_ROOT, fileName designates one of the roots.
		if (currDirName.equals(MEGA_ROOT)) {
			if (fileName.equals(UP_DIRECTORY)) {
				// can't go up from MEGA_ROOT
				return;
			} else {
				// A root name becomes the whole path; it reaches here only when it ends in /.
				currDirName = fileName;
			}
		} else if (fileName.equals(UP_DIRECTORY)) {
			// Go up one directory
			// level...............................................
			int i = currDirName.lastIndexOf(SEP, currDirName.length() - 2);
			// lastIndexOf starts before the trailing slash: E:/Music/ finds the slash at 2 and
			// becomes E:/, while E:/ finds none before index 1 and falls back to the root listing.
			if (i != -1) {
				currDirName = currDirName.substring(0, i + 1);
			} else {
				currDirName = MEGA_ROOT;
			}
		} else {
			// Directory names end in /, so appending keeps currDirName ending in / for the next
			// append or open.
			currDirName = currDirName + fileName;
		}
		showCurrDir();
	}// end traverseDirectory.

	public void showErrorAlert () {
		Alert alert = new Alert(StaticObjects.language.getText(Language.error),
				StaticObjects.language.getText(Language.sizeTooLarge), null,
				AlertType.ERROR);
		alert.setTimeout(2000);
		// The alert shows for 2000 ms and then returns to the file listing.
		PrayerMidlet.instance.display.setCurrent(alert,browser);
	}
}
