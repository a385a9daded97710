package app.soap;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.security.SecureRandom;

import app.state.AppState;
import app.util.CourseUtils;
import app.util.DeviceInfo;
import app.logging.Logger2;

/**
 * An abstract base class for soap request handlers.  Makes it easy to make a request, but still retain most of the control.
 */
public abstract class SoapRequestHandler extends DefaultHandler implements SoapHandler {

    private String endpoint;
    private String action;
    private Context context;

    private String innerXml = null;

    /*
     * Accumulate the text between xml tags
     */
    private StringBuilder textBuffer = null;
    /**
     * The action string is used directly as the body element's name and as the request action.
     */
    public SoapRequestHandler(Context ctx, String url, String action) {
        endpoint = url;
        this.action = action;
        context = ctx;
    }

    /**
     * Called for each start tag, before any text inside that element is seen.
     */
    public abstract void onElementStart(String localName, Attributes attributes);

    /**
     * Receives the text gathered since the previous end tag. Text before a child's start tag is
     * therefore included in the child's value.
     */
    public abstract void onElementText(String localName, String value);


    /*
     * If this returns null then the request will have no inner xml, and will be a self-contained tag
     */
    public abstract String buildBody();



    @Override
    public RequestData buildRequest(){

        // The returned string is inserted as raw markup without escaping, so it must be
        // well-formed XML.
        innerXml = buildBody();

        // Example: action "Foo" with a null body gives one self-closing Foo element.
        String requestBody = (innerXml == null ? ("<" + action + " xmlns=\"https://www.company.example/\"/>") :
                    (("<" + action + " xmlns=\"https://www.company.example/\">") +
                    innerXml +
                    ("</" + action + ">")));

        String postData = wrapInSoapEnvelope(context, "<soap:Body>" + requestBody + "</soap:Body>");
        // Only the body element is logged, not the header with its registration and device values.
        Logger2.log("postdata" + requestBody);

        // Requests are sent with no extra headers and no output stream.
        return new SoapRequest(endpoint, action, postData, null, null);

    }

    /**
     * Wraps a "<soap:Body>...</soap:Body>" in the envelope and its AuthHeader. Header values are
     * concatenated without XML escaping.
     */
    public static String wrapInSoapEnvelope(Context context, String soapBody) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<soap:Header>" +
                "<AuthHeader xmlns=\"https://www.company.example/\">" +
                "<RegistrationId>" + AppState.getInstance().getSessionInfo().regId + "</RegistrationId>" +
                "<Nonce>" + (new SecureRandom().nextLong() & Long.MAX_VALUE) + "</Nonce>" +
                "<DeviceId>" + DeviceInfo.getDeviceId(context) + "</DeviceId>" +
                "<DeviceType>" + DeviceInfo.getDeviceType() + "</DeviceType>" +
                "<AppVersion>" + 9.9 + "</AppVersion>" +
                "<DeviceInfo>" + DeviceInfo.buildDeviceDescription("9.9", true) + "</DeviceInfo>" +
                "<DeviceModelType>" + DeviceInfo.getDeviceType() + "</DeviceModelType>" +
                "</AuthHeader>" +
                "</soap:Header>" +
                soapBody +
                "</soap:Envelope>";
    }

    /**
     * Parses the xml data that comes back from the server.
     */
    @Override
    public boolean parseResponse(String response){
        // This always returns false, whatever the parse outcome.
        CourseUtils.parseXml(response, this);
        return false;
    }

    /**
     * Parses XML through the same callbacks without making a request.
     */
    public void parseXml(String xml){
        CourseUtils.parseXml(xml, this);
    }

    @Override
    public void startDocument() throws SAXException{
        // A fresh buffer for each document, so reusing the handler starts with no leftover text.
        textBuffer = new StringBuilder();
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException{


        // Clearing the buffer here means onElementText only fires while a document is open.
        textBuffer = null;
        super.endDocument();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        onElementStart(localName, attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        //It is possible that this will be called more than once for the same element
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (textBuffer != null) {
            String value = textBuffer.toString();
            // The buffer is reset after each end tag, so a parent's value holds only text after
            // its last child.
            textBuffer = new StringBuilder();
            onElementText(localName, value);
        }
    }





}
