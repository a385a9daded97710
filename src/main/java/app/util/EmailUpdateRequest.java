/*
 * Sends an UpdateEmail SOAP call whose body carries the stored email, then reads Status, ErrorCode
 * and Description from the response; isEmailAvailable reports whether a Status of Success was
 * seen.
 */
package app.util;

import android.content.Context;

import org.xml.sax.Attributes;

import app.soap.SoapRequestHandler;
import util.NumberParser;

public class EmailUpdateRequest extends SoapRequestHandler {
	
	private String email = "";
	private boolean success = false;
	private int errorCode = 0;
	private String description = "";
	
	public EmailUpdateRequest(Context ctx)
	{
		super(ctx, "https://service.example/ClubhouseService.asmx", "UpdateEmail");
	}

	private void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	private void setDescription(String description) { this.description = description; }

	private void setSuccess(boolean success) { this.success = success; }
	
	@Override
	public void onElementStart(String xmlElement, Attributes attributes) { }

	@Override
	public void onElementText(String xmlElement, String value) {
		// Element names and the Success value are compared ignoring case; success only ever
		// becomes true, so one matching Status anywhere in the response is enough.
		if("Status".equalsIgnoreCase(xmlElement)) {
			if("Success".equalsIgnoreCase(value))
				setSuccess(true);
		}
		else if("ErrorCode".equalsIgnoreCase(xmlElement)) {
			setErrorCode(NumberParser.parseInt(value));
		}
		else if("Description".equalsIgnoreCase(xmlElement)) {
			setDescription(value);
		}
		else if("UpdateEmailResult".equalsIgnoreCase(xmlElement)) {
			// The text of the result element is passed to the inherited parseXml as a further
			// document to parse.
			parseXml(value);
		}
	}
	
	@Override
	public String buildBody()
	{
		// The email is inserted as stored; an unset email yields an empty Email element.
		return "<Email>" + getEmail() + "</Email>";
	}

	public String getEmail() { return email; }

	public boolean isEmailAvailable() { return success; }

	public void setEmail(String email) { this.email = email; }
}
