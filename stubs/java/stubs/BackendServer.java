/*
 * Stand-in for the app's HTTP back-ends, one small local server doing their
 * work from a data folder:
 *   www.feedback.example          /backend/RPKG10/FeedS40.php     support tickets (form=S)
 *   www.feedback-backend.example  /backend/RPKG10/FeedS40.php     feedback polls (form=F)
 *   www.update-server.example     /backend/RPKG10/dyn.php         update check; /releases/<file>
 *   www.prayer-backend.example    /backend/Prayer_T09/Prayer_T09.php  azan list; /azan/<file>
 *   www.audio-backend.example     /backend/RPKG10/ptaudio.php     hadith audio by filename, Range
 * The app reaches it through the JVM proxy setting, so requests come in absolute form
 * ("GET http://host/path?query HTTP/1.1") with unescaped query values.
 *
 * Data folder (default stubs/data): releases/*.jad (catalogue), azan/ (clips plus names.txt with
 * lines "file|English name|Arabic name"), hadith/<filename>.mp3. Tickets and polls are stored as
 * UTF-8 properties files in store/support/ and store/polls/ (store folder: system property
 * stubs.store, default <data>/store).
 *
 * Start: java -cp target/test-classes stubs.BackendServer [port [dataFolder]]
 * (or -Dstubs.port=N -Dstubs.data=DIR); port 8642 by default, 0 picks a free one. Listens on
 * 127.0.0.1 only.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class BackendServer {

    static final String SUPPORT_HOST = "www.feedback.example";
    static final String POLL_HOST = "www.feedback-backend.example";
    static final String UPDATE_HOST = "www.update-server.example";
    static final String AZAN_HOST = "www.prayer-backend.example";
    static final String AUDIO_HOST = "www.audio-backend.example";
    static final String FEEDBACK_PATH = "/backend/RPKG10/FeedS40.php";
    static final String UPDATE_PATH = "/backend/RPKG10/dyn.php";
    static final String AZAN_PATH = "/backend/Prayer_T09/Prayer_T09.php";
    static final String AUDIO_PATH = "/backend/RPKG10/ptaudio.php";
    static final String NAMES_FILE = "names.txt";

    private static final List<String> RATINGS = Arrays.asList("P", "G", "V.G", "EX");

    private final File data;
    private final File store;
    private final ServerSocket server;
    private final Object storeLock = new Object();
    private int stored;

    public BackendServer(int port, File data, File store) throws IOException {
        this.data = data;
        this.store = store;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubs.port", "8642"));
        File data = new File(args.length > 1 ? args[1] : System.getProperty("stubs.data", "stubs/data"));
        File store = new File(System.getProperty("stubs.store", new File(data, "store").getPath()));
        BackendServer backend = new BackendServer(port, data, store);
        System.out.println("BackendServer listening on 127.0.0.1:" + backend.getPort() + ", data "
                + data.getAbsolutePath() + ", store " + store.getAbsolutePath());
        backend.serve();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Serves on a background thread and returns at once (for use inside another program). */
    public void start() {
        Thread acceptor = new Thread(this::serve, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void close() throws IOException {
        server.close();
    }

    /** Accepts connections until the server socket is closed, one thread per connection. */
    public void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> handle(socket), "backend-request");
                worker.setDaemon(true);
                worker.start();
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                System.out.println("[backend] accept failed: " + e);
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.trim().isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            Request request = Request.parse(line, headers);
            Response response;
            try {
                response = request == null ? Response.text(400, "error: bad request line") : dispatch(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = Response.text(500, "error: " + e);
            }
            boolean head = request != null && request.method.equals("HEAD");
            response.write(s.getOutputStream(), head);
            System.out.println("[backend] " + line.trim()
                    + (headers.containsKey("range") ? " [Range: " + headers.get("range") + "]" : "")
                    + " -> " + response.status + " (" + response.body.length + " bytes)");
        } catch (IOException e) {
            System.out.println("[backend] connection failed: " + e);
        }
    }

    Response dispatch(Request r) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return Response.text(405, "error: only GET is served");
        }
        if (r.host.equals(SUPPORT_HOST) && r.path.equals(FEEDBACK_PATH)) {
            return support(r);
        }
        if (r.host.equals(POLL_HOST) && r.path.equals(FEEDBACK_PATH)) {
            return poll(r);
        }
        if (r.host.equals(UPDATE_HOST) && r.path.equals(UPDATE_PATH)) {
            return update(r);
        }
        if (r.host.equals(UPDATE_HOST) && r.path.startsWith("/releases/")) {
            return file(new File(data, "releases"), r.path.substring("/releases/".length()),
                    "text/vnd.sun.j2me.app-descriptor");
        }
        if (r.host.equals(AZAN_HOST) && r.path.equals(AZAN_PATH)) {
            return azanList(r);
        }
        if (r.host.equals(AZAN_HOST) && r.path.startsWith("/azan/")) {
            return file(new File(data, "azan"), r.path.substring("/azan/".length()), "audio/mpeg");
        }
        if (r.host.equals(AUDIO_HOST) && r.path.equals(AUDIO_PATH)) {
            return hadith(r);
        }
        return Response.text(404, "error: nothing at " + r.host + r.path);
    }

    // ---- support tickets and feedback polls ----

    private Response support(Request r) throws IOException {
        if (!"S".equals(r.param("form"))) {
            return Response.text(200, "error: form must be S");
        }
        String[] info = split(r.param("info"), ',');
        if (info.length != 2) {
            return Response.text(200, "error: info must hold name and e-mail");
        }
        String name = decode(info[0]);
        String email = decode(info[1]);
        String problem = decode(r.param("Problem"));
        if (name == null || email == null || problem == null) {
            return Response.text(200, "error: name, e-mail and problem must be x-encoded and not empty");
        }
        if (email.indexOf('@') == -1) {
            return Response.text(200, "error: e-mail has no @");
        }
        Properties ticket = common(r);
        ticket.setProperty("name", name);
        ticket.setProperty("email", email);
        ticket.setProperty("problem", problem);
        synchronized (storeLock) {
            save("support", "ticket", ticket);
        }
        return Response.text(200, "success");
    }

    private Response poll(Request r) throws IOException {
        if (!"F".equals(r.param("form"))) {
            return Response.text(200, "error: form must be F");
        }
        String[] answers = split(r.param("answer"), '-');
        if (answers.length != 4) {
            return Response.text(200, "error: answer must hold four ratings");
        }
        for (String answer : answers) {
            if (!RATINGS.contains(answer)) {
                return Response.text(200, "error: rating " + answer + " is not one of " + RATINGS);
            }
        }
        String[] info = split(r.param("info"), ',');
        if (info.length != 4) {
            return Response.text(200, "error: info must hold name, e-mail, country and phone");
        }
        String name = decode(info[0]);
        String email = decode(info[1]);
        String country = decode(info[2]);
        String phone = info[3];
        String suggestion = decode(r.param("problem"));
        if (name == null || email == null || country == null || suggestion == null) {
            return Response.text(200, "error: name, e-mail, country and suggestion must be x-encoded and not empty");
        }
        if (email.indexOf('@') == -1) {
            return Response.text(200, "error: e-mail has no @");
        }
        if (!phone.matches("-?[0-9]+")) {
            return Response.text(200, "error: phone must be digits");
        }
        Properties poll = common(r);
        poll.setProperty("answers", String.join("-", answers));
        poll.setProperty("name", name);
        poll.setProperty("email", email);
        poll.setProperty("country", country);
        poll.setProperty("phone", phone);
        poll.setProperty("suggestion", suggestion);
        synchronized (storeLock) {
            if (pollFrom(email)) {
                return Response.text(200, "sent before");
            }
            save("polls", "poll", poll);
        }
        return Response.text(200, "success");
    }

    private Properties common(Request r) {
        Properties p = new Properties();
        p.setProperty("received", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()));
        for (String key : new String[] {"lang", "pid", "model", "v"}) {
            String value = r.param(key);
            if (value != null) {
                p.setProperty(key, value);
            }
        }
        return p;
    }

    /** True when a stored poll has this e-mail, compared without regard to case. */
    private boolean pollFrom(String email) throws IOException {
        File[] files = new File(store, "polls").listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            Properties p = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                p.load(in);
            }
            if (email.equalsIgnoreCase(p.getProperty("email", ""))) {
                return true;
            }
        }
        return false;
    }

    private void save(String folder, String prefix, Properties record) throws IOException {
        File dir = new File(store, folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        File file = new File(dir, prefix + "-" + stamp + "-" + (++stored) + ".properties");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            record.store(out, null);
        }
        System.out.println("[backend] stored " + file.getPath());
    }

    /**
     * Decodes the app's x-encoding: UTF-16 units in decimal joined by 'x' ("65x98" is "Ab").
     * Returns null for a missing, empty or malformed value.
     */
    static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String unit : encoded.split("x", -1)) {
            if (!unit.matches("[0-9]{1,5}")) {
                return null;
            }
            int code = Integer.parseInt(unit);
            if (code > 0xFFFF) {
                return null;
            }
            text.append((char) code);
        }
        return text.toString();
    }

    private static String[] split(String value, char separator) {
        if (value == null) {
            return new String[0];
        }
        return value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
    }

    // ---- update check ----

    private Response update(Request r) throws IOException {
        int[] current = version(r.param("v"));
        if (current == null) {
            return Response.text(200, "error: v must be a version such as 2.01");
        }
        File best = null;
        int[] bestVersion = current;
        File[] jads = new File(data, "releases").listFiles((dir, name) -> name.endsWith(".jad"));
        if (jads != null) {
            Arrays.sort(jads);
            for (File jad : jads) {
                int[] v = version(attributes(jad).get("MIDlet-Version"));
                if (v != null && compare(v, bestVersion) > 0) {
                    best = jad;
                    bestVersion = v;
                }
            }
        }
        if (best == null) {
            return Response.text(200, "<Update-Version>Not-Found</Update-Version>");
        }
        String url = "http://" + UPDATE_HOST + "/releases/" + best.getName();
        return Response.text(200, "<Update-Version><Update-URL>" + url + "</Update-URL></Update-Version>");
    }

    /** The "Name: value" lines of a JAD file. */
    static Map<String, String> attributes(File jad) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String line : Files.readAllLines(jad.toPath(), StandardCharsets.UTF_8)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return map;
    }

    /** "2.01" gives {2, 1}; null when a part is not a number. */
    static int[] version(String text) {
        if (text == null || !text.trim().matches("[0-9]+(\\.[0-9]+)*")) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- azan list and files ----

    private Response azanList(Request r) throws IOException {
        File dir = new File(data, "azan");
        Map<String, String[]> names = azanNames(new File(dir, NAMES_FILE));
        File[] files = dir.listFiles(f -> f.isFile() && !f.getName().equals(NAMES_FILE) && !f.getName().startsWith("."));
        StringBuilder xml = new StringBuilder("<Adhans>");
        if (files == null || files.length == 0) {
            xml.append("No-Adhans");
        } else {
            Arrays.sort(files);
            for (File f : files) {
                String base = f.getName().contains(".") ? f.getName().substring(0, f.getName().lastIndexOf('.')) : f.getName();
                String[] name = names.containsKey(f.getName()) ? names.get(f.getName()) : new String[] {base, base};
                xml.append("<Adhan><Localization><EN>").append(references(name[0])).append("</EN><AR>")
                        .append(references(name[1])).append("</AR></Localization><URL>http://").append(AZAN_HOST)
                        .append("/azan/").append(f.getName()).append("</URL></Adhan>");
            }
        }
        xml.append("</Adhans>");
        return Response.text(200, xml.toString());
    }

    /** Lines "file|English name|Arabic name"; blank lines and lines starting with # are skipped. */
    private static Map<String, String[]> azanNames(File file) throws IOException {
        Map<String, String[]> names = new HashMap<String, String[]>();
        if (!file.isFile()) {
            return names;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\\|", -1);
            if (!line.trim().isEmpty() && !line.startsWith("#") && parts.length == 3) {
                names.put(parts[0].trim(), new String[] {parts[1].trim(), parts[2].trim()});
            }
        }
        return names;
    }

    /** Every character as a decimal character reference: "A b" gives "&#65;&#32;&#98;". */
    static String references(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            out.append("&#").append((int) text.charAt(i)).append(';');
        }
        return out.toString();
    }

    // ---- hadith audio ----

    private Response hadith(Request r) throws IOException {
        String name = r.param("filename");
        if (name == null || !name.matches("[A-Za-z0-9_]+")) {
            return Response.text(404, "error: no such file");
        }
        File file = new File(new File(data, "hadith"), name + ".mp3");
        if (!file.isFile()) {
            return Response.text(404, "error: no such file " + name);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = r.headers.get("range");
        if (range == null) {
            return new Response(200, "audio/mpeg", bytes);
        }
        // Only one range of the form "bytes=first-" or "bytes=first-last" is honoured; a suffix
        // range such as "bytes=-500", a list of ranges or any other unit fails this match and gets
        // the whole file with status 200, which HTTP allows a server to do by ignoring the Range
        // header.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=([0-9]+)-([0-9]*)").matcher(range.trim());
        if (!m.matches()) {
            return new Response(200, "audio/mpeg", bytes);
        }
        long first = Long.parseLong(m.group(1));
        long last = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (first >= bytes.length || last < first) {
            Response refused = Response.text(416, "error: range not satisfiable");
            refused.header("Content-Range", "bytes */" + bytes.length);
            return refused;
        }
        Response partial = new Response(206, "audio/mpeg", Arrays.copyOfRange(bytes, (int) first, (int) last + 1));
        partial.header("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
        return partial;
    }

    // ---- plain files ----

    private Response file(File dir, String name, String type) throws IOException {
        File file = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            return Response.text(404, "error: no such file " + name);
        }
        return new Response(200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- HTTP ----

    /** Reads one header line (up to LF, CR dropped) as UTF-8; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b = in.read();
        if (b == -1) {
            return null;
        }
        while (b != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
            b = in.read();
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    static final class Request {
        String method;
        String host;
        String path;
        Map<String, String> query = new LinkedHashMap<String, String>();
        Map<String, String> headers;

        /**
         * Method is the first word and the version the last; the target is everything between,
         * spaces included. An absolute target names the host; otherwise the Host header does.
         */
        static Request parse(String line, Map<String, String> headers) {
            String text = line.trim();
            int first = text.indexOf(' ');
            if (first == -1) {
                return null;
            }
            Request r = new Request();
            r.headers = headers;
            r.method = text.substring(0, first).toUpperCase(Locale.ROOT);
            String target = text.substring(first + 1);
            int last = target.lastIndexOf(' ');
            if (last != -1 && target.substring(last + 1).startsWith("HTTP/")) {
                target = target.substring(0, last);
            }
            target = target.trim();
            String host = headers.get("host");
            if (target.toLowerCase(Locale.ROOT).startsWith("http://")) {
                String rest = target.substring("http://".length());
                int end = rest.length();
                for (char c : new char[] {'/', '?'}) {
                    if (rest.indexOf(c) != -1) {
                        end = Math.min(end, rest.indexOf(c));
                    }
                }
                host = rest.substring(0, end);
                target = rest.substring(end);
            }
            if (host == null) {
                return null;
            }
            if (host.indexOf(':') != -1) {
                host = host.substring(0, host.indexOf(':'));
            }
            r.host = host.toLowerCase(Locale.ROOT);
            int question = target.indexOf('?');
            r.path = question == -1 ? target : target.substring(0, question);
            if (r.path.isEmpty()) {
                r.path = "/";
            }
            if (question != -1) {
                for (String pair : target.substring(question + 1).split("&")) {
                    int equals = pair.indexOf('=');
                    String key = equals == -1 ? pair : pair.substring(0, equals);
                    String value = equals == -1 ? "" : pair.substring(equals + 1);
                    if (!key.isEmpty()) {
                        r.query.put(unescape(key), unescape(value));
                    }
                }
            }
            return r;
        }

        /** A query value by exact name, else by name in any case. */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        /** Turns well-formed %XX escapes (as curl may send) into their bytes; all else stays. */
        private static String unescape(String s) {
            if (s.indexOf('%') == -1) {
                return s;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                    out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                    i += 2;
                } else {
                    out.write(bytes[i]);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(byte b) {
            return Character.digit((char) b, 16);
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> extra = new LinkedHashMap<String, String>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void header(String name, String value) {
            extra.put(name, value);
        }

        void write(OutputStream out, boolean head) throws IOException {
            StringBuilder h = new StringBuilder();
            h.append("HTTP/1.1 ").append(status).append(' ').append(reason()).append("\r\n");
            h.append("Content-Type: ").append(type).append("\r\n");
            h.append("Content-Length: ").append(body.length).append("\r\n");
            if (status == 200 || status == 206) {
                h.append("Accept-Ranges: bytes\r\n");
            }
            for (Map.Entry<String, String> e : extra.entrySet()) {
                h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            // handle closes the socket once this response is written, so each connection carries
            // exactly one request; the header says so to the client, where an HTTP/1.1 server
            // would by default keep the connection open for further requests.
            h.append("Connection: close\r\n\r\n");
            out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!head) {
                out.write(body);
            }
            out.flush();
        }

        private String reason() {
            switch (status) {
                case 200: return "OK";
                case 206: return "Partial Content";
                case 400: return "Bad Request";
                case 404: return "Not Found";
                case 405: return "Method Not Allowed";
                case 416: return "Range Not Satisfiable";
                default: return "Error";
            }
        }
    }
}
