/*
 * Requests profiles for one register id over SOAP and collects the attributes of every response
 * element into one ordered map, which getValue reads back. The GetProfilesResult text is fed to
 * parseXml again, and a non-empty map counts as success.
 */
package app.util;

import android.content.Context;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

import app.logging.Logger2;
import app.soap.SoapRequestHandler;

public class ProfilesRequest extends SoapRequestHandler {
	
	private int registerId = 0;
	private boolean summary = true;
	private int pageSize = 1;
	private LinkedHashMap<String, String> attributes = null;
	
	public ProfilesRequest(Context ctx)
	{
		super(ctx, "https://service.example/ClubhouseService.asmx", "GetProfiles");
		attributes = new LinkedHashMap<>();
	}
	
	@Override
	public void onElementStart(String xmlElement, Attributes attributes) {	
		// Attributes of all elements go into the same map, keyed by local name alone, so a later
		// element with the same attribute name overwrites the earlier value; each pair is also
		// logged.
		int length = attributes.getLength();
		
		for(int i = 0; i < length; i++) {
			this.attributes.put(attributes.getLocalName(i), attributes.getValue(i));
			
			Logger2.log(attributes.getLocalName(i) + "=" + attributes.getValue(i));
		}
	}

	@Override
	public void onElementText(String xmlElement, String value) {
		if("GetProfilesResult".equalsIgnoreCase(xmlElement)) {
			parseXml(value);
		}
	}
	
	@Override
	public String buildBody()
	{
		StringBuilder sb = new StringBuilder();
			
		sb.append("<registerId>").append(registerId).append("</registerId>");
		// detailed is "0" while summary is true, its default, and becomes "1" after
		// setForceRefresh(false).
		sb.append("<detailed>").append(isSummary() ? "0" : "1").append("</detailed>");
			
		return sb.toString();
	}

	public String getValue(String attr) {
		String value = attributes.get(attr);
		// Returns "" instead of null for an attribute that never appeared.
		return (value == null) ? "" : value;	
	}

	public boolean isSummary() { return summary; }

	public boolean hasPageSize() {
		return pageSize > 0;
	}

	public void setRegisterId(int registerId) { this.registerId = registerId; }

	public void setForceRefresh(boolean summary) { this.summary = summary; }

	/**
	 * True when the response carried profile attributes.
	 */
	public boolean isSuccess() {
		return !attributes.isEmpty();
	}
}
