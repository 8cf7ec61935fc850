/*
 * Shared by the phone stand-ins (SmsConnector, PushAlarms): prints a record to stdout and appends
 * it, with a time stamp, as one UTF-8 line to a log file whose folder it creates.
 */
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class PhoneLog {

    private PhoneLog() {
    }

    static synchronized void append(String path, String record) {
        String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()) + " " + record;
        System.out.println("[stubs] " + line);
        File file = new File(path);
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        } catch (IOException e) {
            System.out.println("[stubs] cannot write " + path + ": " + e);
        }
    }
}
