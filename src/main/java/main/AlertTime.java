package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Reads the saved alert time, one int in record 1 of its own store; 0 when none is saved.
 */
public class AlertTime {

    public int readsavedAlertTime() {
        try {
            RecordStore store = RecordStore.openRecordStore("AlertTime", true);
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
}
