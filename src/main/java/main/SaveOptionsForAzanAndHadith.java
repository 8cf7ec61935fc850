/*
 * Stores two int settings, each as a single record in its own RMS record store:
 * "TextAndAudioOnOff" for displayHadith and "AzanOption" for azanOption. The two save methods
 * write a value. The two read methods copy the stored value into the matching
 * PrayerMidlet.instance field, and on an empty store they first seed it with a default and write
 * that default. Each method opens its store with create set to true and closes it in finally.
 * Errors are printed or dropped, so a caller never sees a failure.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class SaveOptionsForAzanAndHadith {

    /**
     * Writes value into "TextAndAudioOnOff", where readToDisplayHadithSettings reads it back. The
     * only caller in this document passes TextAndAudioOnOff.ON (0) or OFF (1).
     */
    public static void saveTextAndAudioOnOffSettings(int value) {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;

        try {
            // Passing true creates a missing store, so the first save does not fail.
            rs = RecordStore.openRecordStore("TextAndAudioOnOff", true);

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // writeInt gives four bytes, high byte first. For example, OFF (1) is stored as 0, 0,
            // 0, 1.
            dos.writeInt(value);
            data = baos.toByteArray();
            // RMS numbers the first record of a new store 1. Later saves overwrite that id, so the
            // store keeps a single record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (IOException ex) {
            // The failure is only printed. The caller is not told, and the setting stays unsaved.
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            // If the close fails, the method returns at once and the stream close below is not
            // reached.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException ex) {
                    return;
                } catch (RecordStoreException ex) {
                    return;
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Same layout and flow as the hadith save, but in the "AzanOption" store.
     * readAzanOptionSettings reads it back.
     */
    public static void saveAzanOptionSettings(int value) {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;

        try {
            rs = RecordStore.openRecordStore("AzanOption", true);

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(value);
            data = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException ex) {
                    return;
                } catch (RecordStoreException ex) {
                    return;
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Sets PrayerMidlet.instance.azanOption from the store. When the store is empty, it saves
     * DEFAULT_AZAN2 (0) first.
     */
    public static void readAzanOptionSettings() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            rs = RecordStore.openRecordStore("AzanOption", true);
            // An empty store here means it was just created, so the default is written and is
            // found by the next read.
            if (rs.getNumRecords() == 0) {
                PrayerMidlet.instance.azanOption = StaticObjects.DEFAULT_AZAN2;
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.writeInt(PrayerMidlet.instance.azanOption);
                data = baos.toByteArray();
                rs.addRecord(data, 0, data.length);
            } else {
                // Reads record 1, the one the save method writes. readInt takes its first four
                // bytes.
                data = rs.getRecord(1);
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                PrayerMidlet.instance.azanOption = dis.readInt();
            }
        } catch (IOException ex) {
            // The method returns silently. azanOption keeps its earlier value, or the default if
            // the failure came after it was assigned.
            return;
        } catch (RecordStoreException ex) {
            return;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException ex) {
                    return;
                } catch (RecordStoreException ex) {
                    return;
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex) {
                    return;
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }

  
    /**
     * Sets PrayerMidlet.instance.displayHadith from "TextAndAudioOnOff". When the store is empty,
     * it seeds the store with TextAndAudioOnOff.OFF (1).
     */
    public static void readToDisplayHadithSettings() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] data = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            rs = RecordStore.openRecordStore("TextAndAudioOnOff", true);
            if (rs.getNumRecords() == 0) {
                PrayerMidlet.instance.displayHadith = TextAndAudioOnOff.OFF;
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.writeInt(PrayerMidlet.instance.displayHadith);
                data = baos.toByteArray();
                rs.addRecord(data, 0, data.length);
            } else {
                data = rs.getRecord(1);
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // The stored int becomes the field unchecked. TextAndAudioOnOff later uses it as a
                // list index, so only 0 or 1 fits there.
                PrayerMidlet.instance.displayHadith = dis.readInt();
            }
        } catch (IOException ex) {
            return;
        } catch (RecordStoreException ex) {
            return;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreNotOpenException ex) {
                    return;
                } catch (RecordStoreException ex) {
                    return;
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ex) {
                    return;
                }
            }
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException ex) {
                    return;
                }
            }
        }
    }
}
