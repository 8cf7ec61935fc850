/*
 * Shows a list whose first row opens the default alarm screen and whose other rows open options
 * for one prayer, and on Back stores four alarm settings before returning to the screen it was
 * given. Each setting sits in its own record store as one record with id 1: save writes it, and
 * read gives a stream over it. The read methods fall back to fixed values when a store is empty,
 * unreadable or short. The save methods take their values from the shared StaticObjects fields,
 * not from the list, so whatever those fields hold when Back is pressed is what gets stored.
 */
package alarms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;
import selbeRo.DefaultAlarm;

/**
 * The Prayer alarms screen: the default alarm, then one entry per prayer. It also reads and saves
 * the alarm choices, each kept in record 1 of its own record store.
 */
public class PrayersAlarms extends List implements CommandListener {

	/**
	 * Label keys in prayer order; list row i + 1 shows PRAYER_NAMES[i], since row 0 holds the
	 * default alarm.
	 */
	private static final int[] PRAYER_NAMES = {Language.fajr, Language.dohr, Language.asr,
			Language.maghrib, Language.Ishaa};

	private Command back;
	private Displayable backScreen;

	/**
	 * Only reads and saves the alarm choices; nothing is shown.
	 */
	public PrayersAlarms() {
		super("", List.IMPLICIT);
	}

	/**
	 * Builds the rows and makes this list the current screen at once; backScreen is where Back
	 * returns after saving.
	 */
	public PrayersAlarms(Displayable backScreen) {
		super(StaticObjects.language.getText(Language.prayersAlarms), List.IMPLICIT);
		this.backScreen = backScreen;
		Language language = StaticObjects.language;
		append(language.getText(Language.DefaultAlarm), null);
		for (int i = 0; i < PRAYER_NAMES.length; i++) {
			append(language.getText(PRAYER_NAMES[i]), null);
		}
		back = new Command(language.getText(Language.back), Command.BACK, 1);
		addCommand(back);
		setCommandListener(this);
		PrayerMidlet.instance.display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == SELECT_COMMAND) {
			int selected = getSelectedIndex();
			// Row 0 is the default alarm; any other row maps to prayer index selected - 1, so row
			// 2 opens the options for index 1, the second prayer.
			if (selected == 0) {
				new DefaultAlarm(this);
			} else {
				new PrayerAlarmOptions(this, selected - 1, getString(selected));
			}
		} else if (command == back) {
			// All four stores are written before the screen changes, so reads made after leaving
			// see the new choices.
			saveDefaultAlarmTypeValue();
			saveDefaultAlarmValue();
			savePrayersAlarmsTypesValues();
			savePrayersAlarmsValues();
			PrayerMidlet.instance.display.setCurrent(backScreen);
		}
	}

	/** 1 none, 2 full azan, 3 short azan, 4 a file; 2 when nothing is saved. */
	public int readDefaultAlarmTypeValue() {
		DataInputStream in = read("DefaultAlarmType");
		try {
			// A record shorter than four bytes makes readInt throw, and the catch below returns
			// the same fallback as an empty store.
			return in == null ? StaticObjects.FULL_AZAN : in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return StaticObjects.FULL_AZAN;
		}
	}

	public String readDefaultAlarmValue() {
		DataInputStream in = read("DefaultAlarm");
		try {
			return in == null ? "/azan.mp3" : in.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
			return "/azan.mp3";
		}
	}

	/** Five types: 0 follow the default, 1 none, 2 full, 3 short, 4 a file. */
	public int[] readPrayersAlarmsTypesValues() {
		int[] types = new int[5];
		DataInputStream in = read("PrayersAlarmsTypes");
		try {
			// With no record the loop never runs, so every type stays 0; if the record ends early,
			// readInt throws and the entries read so far are kept while the rest stay 0.
			for (int i = 0; in != null && i < types.length; i++) {
				types[i] = in.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return types;
	}

	public String[] readPrayersAlarmsValues() {
		// Empty strings are the fallback for every prayer, and for any entries after a record that
		// ends early.
		String[] paths = {"", "", "", "", ""};
		DataInputStream in = read("PrayersAlarms");
		try {
			for (int i = 0; in != null && i < paths.length; i++) {
				paths[i] = in.readUTF();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return paths;
	}

	public void saveDefaultAlarmTypeValue() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Stores the current StaticObjects.DEFAULT_AZAN, not a value passed in.
			new DataOutputStream(bytes).writeInt(StaticObjects.DEFAULT_AZAN);
			save("DefaultAlarmType", bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultAlarmValue() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(StaticObjects.defaultAzan);
			save("DefaultAlarm", bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void savePrayersAlarmsTypesValues() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Always writes exactly five ints, matching the five reads in
			// readPrayersAlarmsTypesValues.
			for (int i = 0; i < 5; i++) {
				out.writeInt(StaticObjects.prayersAlarmsTypes[i]);
			}
			save("PrayersAlarmsTypes", bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void savePrayersAlarmsValues() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < 5; i++) {
				String path = StaticObjects.prayers[i];
				// writeUTF cannot take null, so a missing path is saved as "", which keeps all
				// five strings in place for the reader.
				out.writeUTF(path == null ? "" : path);
			}
			save("PrayersAlarms", bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Record 1 of the store, or null when nothing is saved there. */
	private DataInputStream read(String storeName) {
		try {
			// Opening with create set to true makes an empty store on the first read, and that
			// case returns null below.
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0) {
				return null;
			}
			// Record 1 is the one save adds to a new store, because a record store numbers its
			// records from 1.
			return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The first save adds record 1; later saves overwrite it. */
	private void save(String storeName, ByteArrayOutputStream bytes) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			byte[] data = bytes.toByteArray();
			// An empty store gets its first record added, which becomes record 1; after that the
			// same record is replaced, so the store never holds more than one record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
