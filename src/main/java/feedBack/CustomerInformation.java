/*
 * Collects name, email, country and phone on a bilingual form, then either passes an encoded,
 * comma-joined record to pollingForm or records a postponement or opt-out for the feedback prompt.
 * The constructor picks Arabic or English labels from Language.language and, depending on
 * fromAbout, offers Back or the Later and Don't-show-again pair alongside Next. On Next,
 * validateinformation checks the fields and encodes them through formatString, and a null result
 * triggers showerroralert instead. Later and Don't-show-again write the record stores that
 * FeedBackStructure.checkFeedBack reads to decide whether the prompt appears again.
 */
package feedBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class CustomerInformation extends Form implements CommandListener {

    TextField name;
    TextField email;
    TextField country;
    TextField phonenumber;
    Command next;
    Command later;
    Command dontShowAgain;
    Command back;
    /**
     * Holds the last result of validateinformation; it is null whenever the input was rejected.
     */
    String customerinfo = null;
    private String[] support_Ar = {"الإسم", "البلد", "التليفون", "البريد الالكترونى"};
    private String[] support_En = {"Name", "Country", "Telephone", "E-Mail"};
    private String[] Commands_Ar = {"التالى", "لاحقـا", "عدم العرض مرة آخرى", "رجوع"};
    private String[] Commands_En = {"Next", "Later", "Don’t show again", "Back"};
    private String title_Ar = "التعليقات";
    private String title_En = "Feedback";
    /**
     * Fixed at construction; true puts Back next to Next, false puts Later and Don't-show-again
     * there instead.
     */
    boolean from_About;

    public CustomerInformation(boolean fromAbout) {
        super("Feedback");
        from_About = fromAbout;
        if (Language.language == Language.ARABICLANG) { // arabic
            this.setTitle(title_Ar);
            // Maximum sizes are 20, 50, 30 and 50 characters. NUMERIC limits the phone field to
            // digits, which is why it is the one field validateinformation leaves unencoded.
            name = new TextField(support_Ar[0], "", 20, TextField.ANY);
            email = new TextField(support_Ar[3], "", 50, TextField.EMAILADDR);
            country = new TextField(support_Ar[1], "", 30, TextField.ANY);
            phonenumber = new TextField(support_Ar[2], "", 50, TextField.NUMERIC);

            // Both opt-out commands are CANCEL type; in MIDP a lower priority number is more
            // important, so Later (1) ranks ahead of Don't-show-again (2).
            next = new Command(Commands_Ar[0], Command.OK, 0);
            dontShowAgain = new Command(Commands_Ar[2], Command.CANCEL, 2);
            later = new Command(Commands_Ar[1], Command.CANCEL, 1);
            back = new Command(Commands_Ar[3], Command.BACK, 1);
        } else { // english

            this.setTitle(title_En);
            name = new TextField(support_En[0], "", 20, TextField.ANY);
            email = new TextField(support_En[3], "", 50, TextField.EMAILADDR);
            country = new TextField(support_En[1], "", 30, TextField.ANY);
            phonenumber = new TextField(support_En[2], "", 50, TextField.NUMERIC);

            next = new Command(Commands_En[0], Command.OK, 0);
            dontShowAgain = new Command(Commands_En[2], Command.CANCEL, 2);
            later = new Command(Commands_En[1], Command.CANCEL, 1);
            back = new Command(Commands_En[3], Command.BACK, 1);

        }

        this.append(name);
        this.append(email);
        this.append(country);
        this.append(phonenumber);
        this.addCommand(next);
        // The two command sets are exclusive, so commandAction only ever sees back, or later and
        // dontShowAgain, besides next.
        if (from_About) {
            this.addCommand(back);
        } else {
            this.addCommand(dontShowAgain);
            this.addCommand(later);
        }

        this.setCommandListener(this);
    }

    /**
     * Accepts only when all four fields are non-empty, none contains ':', ',', ';', '&' or a
     * backslash, and the email contains '@'. Commas are banned because they separate the fields in
     * the returned string. Returns null on any failure.
     */
    public String validateinformation() {
        if (name.getString().indexOf(":") == -1
                && country.getString().indexOf(":") == -1
                && phonenumber.getString().indexOf(":") == -1
                && email.getString().indexOf(":") == -1
                && name.getString().indexOf(",") == -1
                && country.getString().indexOf(",") == -1
                && phonenumber.getString().indexOf(",") == -1
                && email.getString().indexOf(",") == -1
                && name.getString().indexOf(";") == -1
                && country.getString().indexOf(";") == -1
                && phonenumber.getString().indexOf(";") == -1
                && email.getString().indexOf(";") == -1
                && name.getString().indexOf("&") == -1
                && country.getString().indexOf("&") == -1
                && phonenumber.getString().indexOf("&") == -1
                && email.getString().indexOf("&") == -1
                && name.getString().indexOf("\\") == -1
                && country.getString().indexOf("\\") == -1
                && phonenumber.getString().indexOf("\\") == -1
                && email.getString().indexOf("\\") == -1
                && name.getString().length() != 0
                && country.getString().length() != 0
                && phonenumber.getString().length() != 0
                && email.getString().length() != 0
                && email.getString().indexOf("@") != -1) {

            // Example: name "Ali", email "a@b", country "Eg", phone "123" give
            // "65x108x105,97x64x98,69x103,123".
            return formatString(name.getString()) + "," + formatString(email.getString()) + "," + formatString(country.getString()) + "," + phonenumber.getString();
        }
        return null;
    }

    /**
     * Replaces each character with its decimal char code and joins the codes with 'x', e.g. "Hi"
     * becomes "72x105".
     */
    public String formatString(String str) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            int char_ = str.charAt(i);
            strBuffer.append("" + char_ + "x");
        }
        String result_str = strBuffer.toString();
        // Drops the trailing 'x'. The input must be non-empty, because with no characters the
        // buffer is empty and substring(0, -1) throws. validateinformation guarantees this for
        // every field it encodes.
        result_str = result_str.substring(0, result_str.length() - 1);
        return result_str;
    }

    public void showerroralert() {
        Alert alert = null;
        if (Language.language == Language.ARABICLANG) {
            alert = new Alert("معلومات خاطئة", "من فضلك ادخل البيانات الصحيحة", null, AlertType.ERROR);
        } else {
            alert = new Alert("Invalid Information", "Please write the correct information", null, AlertType.ERROR);
        }
        alert.setTimeout(2000);
        // The error alert shows for 2000 ms, then the display returns to this form with the typed
        // values intact.
        PrayerMidlet.instance.display.setCurrent(alert, this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == next) {
            customerinfo = validateinformation();
            if (customerinfo != null) {
                // Only a validated, non-null record reaches the next screen. This form is passed
                // along as well.
                PrayerMidlet.instance.display.setCurrent(new pollingForm(this, customerinfo));
            } else {
                showerroralert();
            }
        } else if (c == later) {

            // more time:
            try {
                long FeedBackDate = 0;
                // Created if absent. It holds a single record with the next due date in seconds,
                // which checkFeedBack compares against today's midnight.
                RecordStore rsExp = RecordStore.openRecordStore("FeedBack", true);
                // The first postponement adds the record, and later ones overwrite it. In both
                // cases the prompt becomes due one day from today's midnight.
                if (rsExp.getNumRecords() == 0) {
                    ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
                    DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
                    FeedBackDate = new FeedBackStructure().increase_CurrentDate(1);
                    byteOutStr.writeLong(FeedBackDate);
                    byte[] data = byteArrOutStr.toByteArray();
                    rsExp.addRecord(data, 0, data.length);
                    rsExp.closeRecordStore();
                } else {
                    ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
                    DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
                    FeedBackDate = new FeedBackStructure().increase_CurrentDate(1);
                    byteOutStr.writeLong(FeedBackDate);
                    byte[] data = byteArrOutStr.toByteArray();
                    // The first record added to a new record store gets ID 1, so this overwrites
                    // the record added by the branch above or by checkFeedBack.
                    rsExp.setRecord(1, data, 0, data.length);
                    rsExp.closeRecordStore();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Storage errors are only printed, so the user still returns to the prayer times
            // screen.
            PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
        } else if (c == dontShowAgain) {
            try {
                // The store is created empty. Its existence alone is the opt-out flag that makes
                // checkFeedBack return false.
                RecordStore rs = RecordStore.openRecordStore("FeedBackDisable", true);
                rs.closeRecordStore();

            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
        } else if (c == back) {
            PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
        }
    }
}
