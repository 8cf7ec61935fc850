/*
 * Stand-in for the phone's SMS (JSR-120 "sms://" connections), which MicroEmulator leaves empty.
 * Registered by PhoneParts for the "sms" scheme. A client connection ("sms://<number>[:port]")
 * makes text messages, counts their segments (GSM 7-bit: 160 characters, 153 per part;
 * otherwise UCS-2: 70, 67 per part; at most 3 parts) and, on send, records the number and the
 * text as a line "sms <number> <text>" (line breaks written as \n) on stdout and in a log file
 * (system property stubs.sms.log, default target/stubs/sms-sent.log). Nothing is received.
 */
package stubs;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectorAdapter;

public class SmsConnector extends ConnectorAdapter {

    static final int MAX_SEGMENTS = 3;

    /** Characters of the GSM 7-bit default alphabet taking one septet. */
    private static final String GSM_BASIC = "@£$¥èéùìòÇ\nØø\rÅåΔ_ΦΓΛΩΠΨΣΘΞÆæßÉ !\"#¤%&'()*+,-./0123456789:;<=>?"
            + "¡ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÑÜ§¿abcdefghijklmnopqrstuvwxyzäöñüà";
    /** Characters of the GSM extension table, taking two septets. */
    private static final String GSM_EXTENDED = "\f^{}\\[~]|€";

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new SmsConnection(name);
    }

    /** Segments needed for a text, or 0 when it needs more than MAX_SEGMENTS. */
    static int segments(String text) {
        int septets = 0;
        boolean gsm = true;
        for (int i = 0; i < text.length() && gsm; i++) {
            char c = text.charAt(i);
            if (GSM_BASIC.indexOf(c) != -1) {
                septets += 1;
            } else if (GSM_EXTENDED.indexOf(c) != -1) {
                septets += 2;
            } else {
                gsm = false;
            }
        }
        int count;
        if (gsm) {
            count = septets <= 160 ? 1 : (septets + 152) / 153;
        } else {
            count = text.length() <= 70 ? 1 : (text.length() + 66) / 67;
        }
        return count <= MAX_SEGMENTS ? count : 0;
    }

    static final class SmsConnection implements MessageConnection {

        private final String url;
        private final String number;
        private boolean closed;

        SmsConnection(String url) throws IOException {
            if (!url.startsWith("sms://")) {
                throw new IllegalArgumentException("not an sms address: " + url);
            }
            this.url = url;
            this.number = numberOf(url);
        }

        public Message newMessage(String type) {
            return newMessage(type, number.length() == 0 ? null : url);
        }

        public Message newMessage(String type, String address) {
            if (TEXT_MESSAGE.equals(type)) {
                return new Text(address);
            }
            throw new IllegalArgumentException("message type " + type);
        }

        public int numberOfSegments(Message message) {
            if (message instanceof TextMessage) {
                String text = ((TextMessage) message).getPayloadText();
                return segments(text == null ? "" : text);
            }
            return 0;
        }

        public synchronized void send(Message message) throws IOException {
            if (closed) {
                throw new IOException("connection is closed");
            }
            if (message == null) {
                throw new NullPointerException("message is null");
            }
            String address = message.getAddress();
            if (address == null || !address.startsWith("sms://") || numberOf(address).length() == 0) {
                throw new IllegalArgumentException("no number to send to: " + address);
            }
            if (numberOfSegments(message) == 0) {
                throw new IllegalArgumentException("message is too long");
            }
            String text = ((TextMessage) message).getPayloadText();
            PhoneLog.append(System.getProperty("stubs.sms.log", "target/stubs/sms-sent.log"),
                    "sms " + numberOf(address) + " " + escape(text == null ? "" : text));
        }

        public Message receive() throws IOException {
            throw new IOException("no messages are received here");
        }

        public void setMessageListener(MessageListener listener) throws IOException {
            if (closed) {
                throw new IOException("connection is closed");
            }
        }

        public synchronized void close() {
            closed = true;
        }

        /** "sms://+123:5000" gives "+123"; a server address "sms://:5000" gives "". */
        private static String numberOf(String address) {
            String rest = address.substring("sms://".length());
            int port = rest.indexOf(':');
            return port == -1 ? rest : rest.substring(0, port);
        }

        private static String escape(String text) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\\') {
                    out.append("\\\\");
                } else if (c == '\n') {
                    out.append("\\n");
                } else if (c == '\r') {
                    out.append("\\r");
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }
    }

    static class Text implements TextMessage {

        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
