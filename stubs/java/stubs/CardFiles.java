/*
 * Stand-in for the free-space answer of MicroEmulator's "file" connection. The emulator measures
 * a file that does not exist yet as 0 bytes free; a phone answers with the free space of the
 * file's folder, which is what the app checks before it saves a download. Everything else is
 * handed on to the emulator's own file connection.
 */
package stubs;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

class CardFiles extends ConnectorAdapter {

    private final ConnectorDelegate files;

    CardFiles(ConnectorDelegate files) {
        this.files = files;
    }

    public Connection open(final String name, int mode, boolean timeouts) throws IOException {
        final Connection opened = files.open(name, mode, timeouts);
        if (!(opened instanceof FileConnection)) {
            return opened;
        }
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {FileConnection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        FileConnection file = (FileConnection) opened;
                        if (method.getName().equals("availableSize") && !file.exists()) {
                            String folder = name.substring(0, name.lastIndexOf('/', name.length() - 2) + 1);
                            FileConnection parent = (FileConnection) files.open(folder, 1, false);
                            try {
                                return Long.valueOf(parent.availableSize());
                            } finally {
                                parent.close();
                            }
                        }
                        try {
                            return method.invoke(file, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
