package main;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class FirstRunTest {

    @Test
    public void aCleanPhoneOpensOnTheDisclaimer() throws Exception {
        Phone.start(false);
        assertEquals("Disclaimer", Phone.waitFor(Form.class).getTitle());
    }
}
