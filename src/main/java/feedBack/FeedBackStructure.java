/*
 * Stores and checks the next date on which the feedback prompt may appear, as whole seconds since
 * the epoch at local midnight. checkFeedBack makes the decision by reading the FeedBackDisable and
 * FeedBack record stores that CustomerInformation writes, and it seeds a first due date when none
 * exists. increase_CurrentDate and getCurrentDate apply the same midnight truncation, so stored
 * and current values compare on day boundaries.
 */
package feedBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class FeedBackStructure {

    public boolean checkFeedBack() {

        try {

            RecordStore rs = RecordStore.openRecordStore("FeedBackDisable", false);// open only if it already exists

            rs.closeRecordStore();
            // Reaching here means the opt-out store exists, so the prompt is never shown.
            return false;


        } catch (RecordStoreException ex) {

            // A missing opt-out store makes openRecordStore throw RecordStoreNotFoundException, a
            // RecordStoreException, which is what leads here.
            try {
                long FeedBackDate = 0;
                RecordStore rsExp = RecordStore.openRecordStore("FeedBack", true);
                if (rsExp.getNumRecords() == 0) {
                    ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
                    DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
                    // The very first check only seeds a due date three days ahead and does not
                    // show the prompt.
                    FeedBackDate = increase_CurrentDate(3); // increase 3 days
                    byteOutStr.writeLong(FeedBackDate);
                    byte[] data = byteArrOutStr.toByteArray();
                    rsExp.addRecord(data, 0, data.length);
                    rsExp.closeRecordStore();
                    return false;
                } else if (rsExp.getNumRecords() == 1) {
                    byte data[] = rsExp.getRecord(1);
                    ByteArrayInputStream byteArrInStr = new ByteArrayInputStream(data);
                    DataInputStream dataInStr = new DataInputStream(byteArrInStr);
                    FeedBackDate = dataInStr.readLong();
                    rsExp.closeRecordStore();
                    // True once today's midnight reaches the stored date. A date written by Later,
                    // today plus one day, becomes due the next day.
                    if (FeedBackDate > this.getCurrentDate()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (Exception innerEx) {
                innerEx.printStackTrace();
            }

        }
        // Also reached when the store holds more than one record or reading it fails.
        return false;

    }

    /**
     * Builds a fixed calendar instant from the current time, with year, month, day, hour, minute
     * and second overwritten, and returns it in seconds.
     */
    public long getExp_Date() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, 6);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTime().getTime() / 1000;
    }

    public long increase_CurrentDate(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Milliseconds are kept here and cut off by the division below.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Example: 3 days adds 259200 seconds to today's midnight.
        long val = days * 24 * 60 * 60;
        long ret = val + cal.getTime().getTime() / 1000;
        return ret;
    }

    /**
     * Equal to increase_CurrentDate(0), so a date stored as today compares equal, not greater.
     */
    public long getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return (cal.getTime().getTime() / 1000);
    }
}
