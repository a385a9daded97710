/*
 * Checks how SecureUrlConnector rewrites https URLs when the taldatra.server system property is
 * set. The original host becomes the first path segment under the local base, while path and query
 * are kept. A trailing slash on the setting adds no extra slash, and with no setting the URL
 * passes through unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLConnection;

import org.junit.After;
import org.junit.Test;

public class SecureUrlConnectorTest {

    /**
     * The property is JVM-wide, so it is cleared after each test so that later tests are not
     * redirected.
     */
    @After
    public void clearProperty() {
        System.clearProperty("taldatra.server");
    }

    @Test
    public void sendsHttpsRequestsToTheLocalServerWithTheHostAsFirstSegment() throws Exception {
        // Nothing listens on this port; the test only reads the connection's URL.
        System.setProperty("taldatra.server", "http://127.0.0.1:8089");
        URLConnection connection = SecureUrlConnector.openSecureConnection(
                new URL("https://service.example/MemberService.asmx?op=Login&x=1"));
        // The query string, including its &, is carried over unchanged after the host segment.
        assertEquals("http://127.0.0.1:8089/service.example/MemberService.asmx?op=Login&x=1",
                connection.getURL().toString());
    }

    @Test
    public void aTrailingSlashOnTheSettingGivesNoDoubleSlash() throws Exception {
        System.setProperty("taldatra.server", "http://127.0.0.1:8089/");
        URLConnection connection = SecureUrlConnector.openSecureConnection(
                new URL("https://images.example/UpgradeImages/iPhone/a.png"));
        assertEquals("http://127.0.0.1:8089/images.example/UpgradeImages/iPhone/a.png",
                connection.getURL().toString());
    }

    @Test
    public void withoutTheSettingTheUrlIsUnchanged() throws Exception {
        // The property is cleared here too, so the result does not depend on what ran before this
        // test.
        System.clearProperty("taldatra.server");
        URL url = new URL("https://service.example/MemberService.asmx?op=Login");
        URLConnection connection = SecureUrlConnector.openSecureConnection(url);
        assertEquals(url.toString(), connection.getURL().toString());
    }
}
