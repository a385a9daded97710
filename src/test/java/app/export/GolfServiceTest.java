/*
 * Runs GolfService's course list and tee box calls against a LocalServer that answers each SOAP
 * request with a canned result, then checks both the requests sent and the parsed results. The
 * course list is stored in AppState's item vector. A Failure status empties that vector and leaves
 * its Description in getStatusMessage. Tee boxes come back as ScoreItems ordered by rating, and
 * @After stops the server each test starts.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.state.AppState;
import app.util.LocalServer;
import model.CourseSummary;
import model.ScoreItem;

/**
 * The course search and tee box pickers' server calls, answered by a local server in the formats
 * the golf/xml handlers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a plain application: these calls need no app start
public class GolfServiceTest {

    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theCourseListOfAStateFillsTheSearchListAndARefusalLeavesItEmptyWithTheReason() throws Exception {
        // The handler answers according to the state code in the request body. CA gets two
        // courses; any other state gets a Failure result with a reason. The second course has a
        // blank HL and lacks the optional tags, so it exercises the parser's defaults.
        server = new LocalServer((path, body) -> body.contains("<stateCode>CA</stateCode>")
                ? LocalServer.soapResult("GetCourseListByCountryState", "<Result><Status>Success</Status>"
                        + "<CS><C>1201</C><N>Pine #amp# Oak</N><CN>United States</CN><S>CA</S><CT>Carmel</CT><HL>18</HL>"
                        + "<LT>36.55</LT><LN>-121.92</LN><hasPB>1</hasPB><GNFId>77</GNFId><ADDR>1 Links Rd</ADDR><EV>1</EV></CS>"
                        + "<CS><C>1202</C><N>Short Nine</N><S>CA</S><CT>Monterey</CT><HL> </HL><LT>36.60</LT><LN>-121.89</LN></CS>"
                        + "</Result>")
                : LocalServer.soapResult("GetCourseListByCountryState", "<Result><Status>Failure</Status>"
                        + "<Description>No courses in this region</Description></Result>"));
        Context context = RuntimeEnvironment.getApplication();

        GolfService.getCourseListByCountryState(context, "US", "CA", null);

        // Each recorded request begins with its path followed by a space. The first is checked for
        // the service path and the country code sent.
        assertTrue(server.requests.get(0).startsWith("/coursemaps.example/CourseService.asmx "));
        assertTrue(server.requests.get(0).contains("<countryCode>US</countryCode>"));
        Vector<CourseSummary> items = AppState.getInstance().getItems();
        assertEquals(2, items.size());
        CourseSummary first = items.get(0);
        assertEquals("1201", first.courseId);
        // The #amp# in the N text comes out as & in the parsed name.
        assertEquals("Pine & Oak", first.name);
        assertEquals("Carmel", first.city);
        assertEquals(18, first.holeCount);
        assertEquals("36.55", first.latitude);
        assertEquals("-121.92", first.longitude);
        assertEquals(1, first.playbookFlag);
        assertEquals(77, first.facilityId);
        assertEquals(1, first.teeTimesFlag);
        assertEquals("1 Links Rd", first.address);
        // The blank HL of the second course gives a holeCount of 0 instead of an error.
        assertEquals(0, items.get(1).holeCount);

        GolfService.getCourseListByCountryState(context, "US", "NV", null);

        // The failing NV call empties the items instead of keeping the two CA courses from before.
        assertEquals(0, AppState.getInstance().getItems().size());
        assertEquals("No courses in this region", GolfService.getStatusMessage());
        // Each request carries a nonce of its own.
        String request1 = server.requests.get(0), request2 = server.requests.get(1);
        // The text between the Nonce tags of the two requests is compared, so two calls must never
        // carry the same nonce.
        assertNotEquals(request1.substring(request1.indexOf("<Nonce>"), request1.indexOf("</Nonce>")),
                request2.substring(request2.indexOf("<Nonce>"), request2.indexOf("</Nonce>")));
    }

    @Test
    public void teeBoxesComeHighestRatingFirstWithTheirAttributesReadInOrder() throws Exception {
        // Red has no rating or slope attribute, and the server sends White before Blue.
        server = new LocalServer((path, body) -> LocalServer.soapResult("GetTeeBoxes", "<TeeBoxes>"
                + "<tBox id=\"1\" name=\"White\" color=\"#FFFFFF\" yardage=\"6100\" rating=\"69.8\" slope=\"124\"/>"
                + "<tBox id=\"2\" name=\"Blue\" color=\"#0000FF\" yardage=\"6550\" rating=\"71.9\" slope=\"131\"/>"
                + "<tBox id=\"3\" name=\"Red\" color=\"#FF0000\" yardage=\"5300\"/>"
                + "</TeeBoxes>"));

        ArrayList<ScoreItem> teeBoxes = GolfService.getTeeBoxes(RuntimeEnvironment.getApplication(), "1201");

        assertTrue(server.requests.get(0).contains("<courseId>1201</courseId>"));
        assertEquals(3, teeBoxes.size());
        // The order is Blue (71.9), then White (69.8), then Red (no rating): descending rating,
        // not the order the server sent.
        assertEquals("Blue", teeBoxes.get(0).getName());
        assertEquals("71.9", teeBoxes.get(0).getRating());
        assertEquals("131", teeBoxes.get(0).getSlope());
        assertEquals("White", teeBoxes.get(1).getName());
        assertEquals("Red", teeBoxes.get(2).getName());
        // A missing rating or slope is reported as the string 0.0.
        assertEquals("0.0", teeBoxes.get(2).getRating());
        assertEquals("0.0", teeBoxes.get(2).getSlope());
    }
}
