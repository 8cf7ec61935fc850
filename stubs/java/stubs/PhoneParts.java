/*
 * MicroEmulator extension (--impl stubs.PhoneParts) that plugs in the phone parts the emulator
 * leaves empty: the "sms" connection (SmsConnector) and the push registry's alarm (PushAlarms);
 * it also wraps the emulator's "file" connection (CardFiles), so load it after
 * org.microemu.cldc.file.FileSystem.
 */
package stubs;

import java.util.Map;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;
import org.microemu.microedition.io.PushRegistryDelegate;

public class PhoneParts implements ImplementationInitialization {

    @SuppressWarnings("rawtypes")
    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", new SmsConnector());
        ImplFactory.register(PushRegistryDelegate.class, new PushAlarms());
        ConnectorDelegate files = ImplFactory.getCGFImplementation("file:///");
        if (files != null) {
            ImplFactory.registerGCF("file", new CardFiles(files));
        }
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }
}
