/*
 * Checks that CourseUtils.parseXml delivers both a namespaced SOAP reply and a plain status reply
 * to the golf/xml handlers. Each test builds one handler, parses one literal reply into it and
 * then reads the values the handler collected.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import golf.xml.CombinedCourseIdHandler;
import golf.xml.StatusHandler;

/**
 * CourseUtils.parseXml feeds server replies to the golf/xml handlers, which pick elements by
 * localName; a parser that is not namespace-aware leaves localName empty and nothing matches.
 */
public class CourseUtilsParseXmlTest {

    @Test
    public void soapReplyReachesTheHandlerByLocalName() {
        CombinedCourseIdHandler handler = new CombinedCourseIdHandler();
        // The result element sits under a default namespace inside the SOAP envelope, so it can
        // match the handler only through its local name.
        CourseUtils.parseXml("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetCombinedCourseIDResponse xmlns=\"https://www.company.example/\">"
                + "<GetCombinedCourseIDResult>12345,67890</GetCombinedCourseIDResult>"
                + "</GetCombinedCourseIDResponse></soap:Body></soap:Envelope>", handler);
        assertEquals("12345,67890", handler.getCombinedCourseId());
    }

    @Test
    public void statusReplyGivesSuccessOnlyForSuccessWithTheServersText() {
        StatusHandler handler = new StatusHandler();
        // The status text here is lower-case "success", and the description comes from a
        // Description element.
        CourseUtils.parseXml("<Result><Status>success</Status><ErrorCode>0</ErrorCode>"
                + "<Description>Profile updated</Description></Result>", handler);
        assertTrue(handler.isSuccess());
        assertEquals("Profile updated", handler.getDescription());

        StatusHandler failed = new StatusHandler();
        // This reply has no Description element, only CHOutput, and the test expects the handler
        // to report the CHOutput text as its description.
        CourseUtils.parseXml("<Result><Status>Failure</Status><ErrorCode>12</ErrorCode>"
                + "<CHOutput>Email already registered</CHOutput></Result>", failed);
        assertFalse(failed.isSuccess());
        assertEquals("Email already registered", failed.getDescription());
    }
}
