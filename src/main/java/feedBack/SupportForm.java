/*
 * Sends a support request over HTTP. A bilingual form gathers name, email and a problem
 * description, and Submit starts a background fetch whose reply decides between a confirmation and
 * an error alert. commandAction gates Submit on the shared PrayerMidlet.pressLock flag,
 * HandleOkCommand validates the input and builds the request URL, and run, on a new thread, shows
 * a cancellable wait alert, reads the response into result and closes the connection. Every exit
 * from run, and the validation error path, sets pressLock back to true. The connection field is
 * shared between run and the wait alert's cancel listener.
 */
package feedBack;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class SupportForm extends Form implements CommandListener, Runnable {

    TextField name;
    TextField email;
    TextField problem;
    Command ok;
    Command back;
    private String[] support_Ar = {"الإسم:", "البريد الالكترونى:", "وصف المشكلة:"};
    private String[] support_En = {"Name:", "E-mail:", "Problem Description:"};
    private String title_Ar = "الدعم";
    private String title_En = "Support";
    /**
     * Response body, reset to empty before each request; only its prefix is inspected.
     */
    StringBuffer result;
    /**
     * Written by run and read or cleared by the cancel listener on another thread.
     */
    private HttpConnection connection = null;
    private InputStream ins = null;
    private final String app_id = "5";
    private final String app_type = "1";
    private final String app_version = "1.01";
    /**
     * Rebuilt on every valid submission before the worker thread starts.
     */
    private String URL;
    private String info;
    /**
     * Read once per form and sent unencoded as the model parameter.
     */
    private String platform = System.getProperty("microedition.platform");
    private Command cancel;

    public SupportForm() {
        super("Support");
        if (Language.language == Language.ARABICLANG) { // arabic
            this.setTitle(title_Ar);
            name = new TextField(support_Ar[0], "", 20, TextField.ANY);
            email = new TextField(support_Ar[1], "", 30, TextField.EMAILADDR);
            problem = new TextField(support_Ar[2], "", 150, TextField.ANY);
            ok = new Command("ارسال", Command.OK, 0);
            back = new Command("رجوع", Command.BACK, 1);

        } else { // english

            this.setTitle(title_En);
            name = new TextField(support_En[0], "", 20, TextField.ANY);
            email = new TextField(support_En[1], "", 30, TextField.EMAILADDR);
            problem = new TextField(support_En[2], "", 150, TextField.ANY);
            ok = new Command("Submit", Command.OK, 0);
            back = new Command("Back", Command.BACK, 1);
        }

        this.append(name);
        this.append(email);
        this.append(problem);

        this.addCommand(ok);
        this.addCommand(back);

        this.setCommandListener(this);
        // Arms the lock so the first Submit is accepted.
        PrayerMidlet.pressLock = true;

    }

    public boolean validateinformation() {
        // Same character rules as the customer form: no ':', ',', ';', '&' or backslash, every
        // field non-empty, and '@' in the email. The email alone must also be free of '#'.
        if (name.getString().indexOf(":") == -1
                && problem.getString().indexOf(":") == -1
                && email.getString().indexOf(":") == -1
                && name.getString().indexOf(",") == -1
                && problem.getString().indexOf(",") == -1
                && email.getString().indexOf(",") == -1
                && name.getString().indexOf(";") == -1
                && problem.getString().indexOf(";") == -1
                && email.getString().indexOf(";") == -1
                && name.getString().indexOf("&") == -1
                && problem.getString().indexOf("&") == -1
                && email.getString().indexOf("&") == -1
                && name.getString().indexOf("\\") == -1
                && problem.getString().indexOf("\\") == -1
                && email.getString().indexOf("\\") == -1
                && name.getString().length() != 0
                && problem.getString().length() != 0
                && email.getString().length() != 0
                && email.getString().indexOf("@") != -1
                && problem.getString().length() != 0
                && email.getString().indexOf("#") == -1) {

            return true;
        }
        return false;
    }

    public void showerroralert() {
        Alert alert = null;
        if (Language.language == Language.ARABICLANG) {
            alert = new Alert("معلومات خاطئة", "من فضلك ادخل البيانات الصحيحة", null, AlertType.ERROR);
        } else {
            alert = new Alert("Invalid Information", "Please write the correct information", null, AlertType.ERROR);
        }
        alert.setTimeout(2000);
        PrayerMidlet.instance.display.setCurrent(alert, this);
        // Re-arms the lock that commandAction cleared, so the user can submit again after
        // correcting the input.
        PrayerMidlet.pressLock = true;
    }

    /**
     * Turns each character into its decimal code joined by 'x', e.g. "Hi" becomes "72x105".
     * Callers pass only validated, non-empty strings, because an empty one makes substring(0, -1)
     * throw.
     */
    public String formatString(String str) {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            int char_ = str.charAt(i);
            strBuffer.append("" + char_ + "x");
        }
        String result_str = strBuffer.toString();
        result_str = result_str.substring(0, result_str.length() - 1);
        return result_str;
    }

    private void HandleOkCommand() {

        if (this.validateinformation() == true) {

            // The comma separates the two encoded fields, which is why validation bans commas in
            // name and email.
            info = "" + formatString(name.getString()) + "," + formatString(email.getString());

            // The encoded info and problem contain only digits, 'x' and the comma, so
            // formatMessage mostly passes them through. Language.language and the device platform
            // are also sent in the query.
            URL = "http://www.feedback.example/backend/RPKG10/FeedS40.php?lang=" + Language.language
                    + "&pid=" + app_id + "&resid=1&platid=1&manid=3&model=" + platform + "&firm=0&shop=1&" +
                    "v=2.00&form=S&info=" + formatMessage(info)
                    + "&Problem=" + formatMessage(formatString(problem.getString()));
            System.out.println("URL support : " + URL);
            result = new StringBuffer("");
            // run does the blocking connect and read, so they happen away from the thread that
            // delivered the command.
            new Thread(this).start();
        } else {
            showerroralert();
        }

    }

    /**
     * Replaces every space with '_' and copies other characters unchanged, e.g. "a b c" becomes
     * "a_b_c".
     */
    private String formatMessage(String message) {
        String RetStr = "";
        for (int i = 0; i < message.length(); i++) {
            if (message.charAt(i) == ' ') {
                RetStr += "_";
            } else {
                RetStr += message.charAt(i) + "";
            }

        }
        return RetStr;
    }

    public void displayWaitAlert() {
        if (Language.language == Language.ARABICLANG) {
            Alert iAlert = new Alert("من فضلك انتظر");
            Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            iGauge.setLayout(Item.LAYOUT_DEFAULT);
            iAlert.setIndicator(iGauge);
            iAlert.setString("اتصال...");
            // With no timeout the alert stays until run puts another screen on the display.
            iAlert.setTimeout(Alert.FOREVER);
            cancel = new Command(StaticObjects.language.getText(Language.Cancel), Command.CANCEL, 1);
            iAlert.addCommand(cancel);
            iAlert.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    // Does nothing while connection is still null, that is, before Connector.open
                    // has returned in run.
                    if (c == cancel || c.getCommandType() == Command.CANCEL) {
                        if (connection != null) {
                            try {
                                // Closing the connection makes the blocked read in run fail, so
                                // run takes its IOException path and re-arms pressLock.
                                connection.close();
                                connection = null;
                                PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });

            PrayerMidlet.instance.display.setCurrent(iAlert);
        } else {
            Alert iAlert = new Alert("Please Wait");
            Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            iGauge.setLayout(Item.LAYOUT_DEFAULT);
            iAlert.setIndicator(iGauge);
            iAlert.setString("Connecting...");
            iAlert.setTimeout(Alert.FOREVER);
            cancel = new Command(StaticObjects.language.getText(Language.Cancel), Command.CANCEL, 1);
            iAlert.addCommand(cancel);
            iAlert.setCommandListener(new CommandListener() {

                public void commandAction(Command c, Displayable d) {
                    if (c == cancel || c.getCommandType() == Command.CANCEL) {
                        if (connection != null) {
                            try {
                                connection.close();
                                connection = null;
                                PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            });

            PrayerMidlet.instance.display.setCurrent(iAlert);
        }
    }

    public void run() {
        // Called on the worker thread, before connecting, so the wait alert covers the whole
        // request.
        displayWaitAlert();
        try {
            // Connector.open can block and may ask the user for network permission; a refusal
            // surfaces as the SecurityException below.
            // Kept in a local: Cancel may clear the field before the stream is opened.
            HttpConnection opened = (HttpConnection) Connector.open(URL);
            connection = opened;

            ins = opened.openInputStream();
            // Each byte is appended as one char without charset decoding. That is enough for the
            // ASCII prefix check below.
            for (int ch = ins.read(); ch != -1; ch = ins.read()) {
                result.append((char) ch);
            }
        } catch (IOException ex) {
            // Both language branches show the form briefly, wait one second, then show a 2000 ms
            // error alert that leads to the prayer times screen.
            if (Language.language == Language.ARABICLANG) {
                ex.printStackTrace();
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("خطأ", "تعثر الارسال", null, AlertType.ERROR);
                alert.setTimeout(2000);
                PrayerMidlet.instance.display.setCurrent(alert, StaticObjects.PRAYERTIMESDISPLAY);
            } else {
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("ERROR", "Sending Failed", null, AlertType.ERROR);
                alert.setTimeout(2000);
                PrayerMidlet.instance.display.setCurrent(alert, StaticObjects.PRAYERTIMESDISPLAY);
            }
            // Re-armed before returning; the finally block still runs first and closes the stream.
            PrayerMidlet.pressLock = true;
            return;
        } catch (SecurityException security) {
            PrayerMidlet.instance.display.setCurrent(this);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException IE) {
            }
            // A refused network permission is reported through the midlet's own error alert rather
            // than the sending-failed text.
            main.PrayerMidlet.instance.showErrorAlert();
            PrayerMidlet.pressLock = true;
            return;
        } finally {
            try {
                // After Cancel, connection is already null, so only the input stream is closed
                // here.
                if (connection != null) {
                    connection.close();
                }
                if (ins != null) {
                    ins.close();
                }
                connection = null;
                ins = null;
                // Both fields are nulled so the next submission starts with no leftover connection
                // or stream.
                System.gc();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Any response beginning with "success" counts as accepted. Anything else, including an
        // empty body, counts as a failure.
        if (result.toString().startsWith("success")) {
            if (Language.language == Language.ARABICLANG) {
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("تأكيد", "تم الارسال بنجاح", null, AlertType.CONFIRMATION);
                alert.setTimeout(2000);
                // After success the alert leads back to the prayer times screen rather than to the
                // form.
                PrayerMidlet.instance.display.setCurrent(alert, StaticObjects.PRAYERTIMESDISPLAY);
            } else {
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("Confirmation", "Sending Success", null, AlertType.CONFIRMATION);
                alert.setTimeout(2000);
                PrayerMidlet.instance.display.setCurrent(alert, StaticObjects.PRAYERTIMESDISPLAY);
            }
            PrayerMidlet.pressLock = true;
        } else {
            if (Language.language == Language.ARABICLANG) {
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("خطأ", "تعثر الارسال من فضلك أعد المحاولة", null, AlertType.ERROR);
                alert.setTimeout(2000);
                // On failure the alert returns to this form, keeping the entered text so the user
                // can retry.
                PrayerMidlet.instance.display.setCurrent(alert, this);
            } else {
                PrayerMidlet.instance.display.setCurrent(this);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException IE) {
                }
                Alert alert = new Alert("ERROR", "Sending Failed , Try Again Later", null, AlertType.ERROR);
                alert.setTimeout(2000);
                PrayerMidlet.instance.display.setCurrent(alert, this);
            }
            // Re-armed on both outcomes so Submit works again after the alert.
            PrayerMidlet.pressLock = true;
        }


    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            // Submit presses that arrive while a request is pending find the lock cleared and are
            // ignored.
            if (PrayerMidlet.pressLock == true) {
                PrayerMidlet.pressLock = false;
                HandleOkCommand();
            }
        } else if (c == back) {
            // Back leaves without touching pressLock. A request already running still finishes and
            // shows its alert.
            PrayerMidlet.instance.display.setCurrent(StaticObjects.PRAYERTIMESDISPLAY);
        }
    }
}
