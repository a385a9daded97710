/*
 * Sends an UpdateProfile SOAP call with the stored profile XML wrapped in a profileUpdateReq
 * element, and reads Status, ErrorCode and Description from the response into private fields.
 */
package app.util;

import android.content.Context;

import org.xml.sax.Attributes;

import app.soap.SoapRequestHandler;
import util.NumberParser;

public class ProfileUpdateRequest extends SoapRequestHandler {
	
	private String profileXml = "";
	private boolean success = false;
	private int errorCode = 0;
	private String description = "";
	
	public ProfileUpdateRequest(Context ctx)
	{
		super(ctx, "https://service.example/ClubhouseService.asmx", "UpdateProfile");
	}
	
	private void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	private void setDescription(String description) { this.description = description; }

	private void setSuccess(boolean success) { this.success = success; }
	
	@Override
	public void onElementStart(String xmlElement, Attributes attributes) { }

	@Override
	public void onElementText(String xmlElement, String value) {
		// Names and the Success value match ignoring case; unlike the email request, no result
		// element is passed back to parseXml, so only these three elements as the parser reports
		// them are read.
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
	}
	
	@Override
	public String buildBody()
	{
		// profileXml is inserted verbatim, so it must already be well-formed XML for the request
		// body to be well-formed.
		return "<profileUpdateReq>" + getProfileXml() + "</profileUpdateReq>";
	}

	public String getProfileXml() { return profileXml; }

	public void setProfileXml(String profileXml) { this.profileXml = profileXml; }
}
