/*
 * Host mend for MicroEmulator 2.0.4 (--device stubs.KeyDevice): its large 240x320 device, with an
 * input method that gives the typed keys to the right text field. The emulator's Form binds a
 * TextField to the input method only in the field's setFocus(true): Form.deleteAll keeps the old
 * focus index and never focuses the items appended after it, and Display.setCurrent(alert, next)
 * skips the form's hideNotify, so a field of a form no longer shown keeps every key but Up/Down.
 * Before each key this input method binds the focused field of the form now shown, and frees the
 * keys when the shown screen has no such field.
 */
package stubs;

import java.awt.event.KeyEvent;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.FormFocus;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.InputMethod;
import org.microemu.device.InputMethodListener;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

public class KeyDevice extends J2SEDevice {

    private final Keys keys = new Keys();

    public void init(EmulatorContext context) {
        init(context, "org/microemu/device/large/device.xml");
    }

    public InputMethod getInputMethod() {
        return keys;
    }

    static class Keys extends J2SEInputMethod {

        private TextField bound;
        private InputMethodListener boundListener;

        /** The window asks for the button of a typed character in the field's input mode. */
        public J2SEButton getButton(KeyEvent ev) {
            followFocus();
            return super.getButton(ev);
        }

        public void buttonPressed(J2SEButton button, char keyChar) {
            followFocus();
            super.buttonPressed(button, keyChar);
        }

        private void followFocus() {
            MIDletAccess midlet = MIDletBridge.getMIDletAccess();
            if (midlet == null || midlet.getDisplayAccess() == null) {
                return;
            }
            Displayable shown = midlet.getDisplayAccess().getCurrent();
            TextField field = FormFocus.focusedField(shown);
            if (field != null && (field != bound || inputMethodListener != boundListener)) {
                FormFocus.focus(field);
                bound = field;
                boundListener = inputMethodListener;
            } else if (field == null && inputMethodListener != null && !(shown instanceof TextBox)) {
                removeInputMethodListener(inputMethodListener);
            }
        }
    }
}
