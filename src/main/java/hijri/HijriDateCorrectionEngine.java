/*
 * Reads and writes a single int in a record store named HijriDateCorrection, using record 1 only.
 * A read finds 0 when nothing is saved yet or when the store fails, and the first save adds the
 * record that later saves replace.
 */
package hijri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the Hijri date correction, -2..+2 days, as one int in record 1 of its own store.
 */
public class HijriDateCorrectionEngine {

    private static final String STORE = "HijriDateCorrection";

    /**
     * Returns 0 for an empty store, a store error or a record too short for an int, so callers
     * cannot tell these cases apart from a saved 0.
     */
    public int readRS() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                return 0;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            return in.readInt();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The value is written as given; nothing here holds it to the -2..+2 range.
     */
    public void saveRS(int correction) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(correction);
            byte[] data = bytes.toByteArray();
            // A new store's first added record gets id 1, which is the record readRS reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
