package golf.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class StatusHandlerTest {

    private static StatusHandler parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StatusHandler handler = new StatusHandler();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler;
    }

    @Test
    public void readsSuccessAndDescription() throws Exception {
        StatusHandler handler = parse("<Result xmlns=\"https://www.company.example/\"><Status>success</Status>"
                + "<ErrorCode>0</ErrorCode><Description>Profile updated</Description></Result>");
        assertTrue(handler.isSuccess());
        assertEquals("Profile updated", handler.getDescription());
    }

    @Test
    public void anyOtherStatusIsAFailureWithTheServersText() throws Exception {
        StatusHandler handler = parse("<Result><Status>Failure</Status><ErrorCode>12</ErrorCode>"
                + "<CHOutput>Email already registered</CHOutput></Result>");
        assertFalse(handler.isSuccess());
        assertEquals("Email already registered", handler.getDescription());
    }
}
