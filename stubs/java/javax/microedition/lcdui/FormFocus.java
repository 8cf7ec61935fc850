/*
 * Helper of the host mend in stubs.KeyDevice: it reaches the focus state of MicroEmulator's Form,
 * which only classes of this package can see. Placed before microemu-midp on the run classpath,
 * like the Gauge stand-in.
 */
package javax.microedition.lcdui;

public final class FormFocus {

    private FormFocus() {
    }

    /** The text field that has the focus of the shown form, or null. */
    public static TextField focusedField(Displayable shown) {
        if (shown instanceof Form) {
            Form form = (Form) shown;
            int i = form.focusItemIndex;
            if (i >= 0 && i < form.numOfItems && form.items[i] instanceof TextField) {
                return (TextField) form.items[i];
            }
        }
        return null;
    }

    /** Gives the device's input method to the field, as the form does when it focuses it. */
    public static void focus(TextField field) {
        field.setFocus(true);
    }
}
