/*
 * SOAP request handler for membership registration. buildBody() sends whatever text was last given
 * to setBody(), or an empty body if none was set. While the response is parsed, onElementText()
 * records the outcome. Status "Success" marks the request as registered, and ErrorCode and
 * Description are stored. The text of the RegisterFenneVoMembershipResult element is passed back
 * into parseXml(), so the fields inside it come through this same callback.
 */
package app.fennevo.membership;

import android.content.Context;

import org.xml.sax.Attributes;

import app.soap.SoapRequestHandler;
import util.NumberParser;

public class RegisterMembershipRequest extends SoapRequestHandler {
    /**
     * registered stays false unless a Success status is seen.
     */
    private boolean registered = false;
    private int errorCode = 0;
    private String description = "";
    private String body = "";

    public RegisterMembershipRequest(Context context) {
        super(context, "https://service.example/MemberService.asmx", "RegisterFenneVoMembership");
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    private void setRegistered(boolean registered) {
        this.registered = registered;
    }

    @Override
    public String buildBody() {
        // The body is not wrapped in any extra elements; the text given to setBody() is returned
        // unchanged.
        return new StringBuilder(getBody()).toString();
    }

    @Override
    public void onElementStart(String elementName, Attributes attributes) {
    }

    @Override
    public void onElementText(String elementName, String elementText) {
        // Both the element name and the value are compared without regard to case. A Status with
        // any other value does not change registered.
        if ("Status".equalsIgnoreCase(elementName) && "Success".equalsIgnoreCase(elementText)) {
            setRegistered(true);

        } else if ("ErrorCode".equalsIgnoreCase(elementName)) {
            setErrorCode(NumberParser.parseInt(elementText));

        } else if ("Description".equalsIgnoreCase(elementName)) {
            setDescription(elementText);

        } else if ("RegisterFenneVoMembershipResult".equalsIgnoreCase(elementName)) {
            // The result element's text is parsed as its own XML document, and Status, ErrorCode
            // and Description are taken from it.
            parseXml(elementText);
        }
    }

    public String getDescription() {
        return description;
    }

    public String getBody() {
        return body;
    }
    public boolean isRegistered()
    {
        return registered;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
