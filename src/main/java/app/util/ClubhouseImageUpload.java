/*
 * Builds an upload request from three caller-set values (a private file's name, a handler type and
 * an image name) and reads the reply through parser callbacks. The setters must run before
 * buildBody, because buildBody reads the fields when it is called. buildBody reads the whole file
 * into memory, base64-encodes it and wraps the three values in elements. onElementText unwraps the
 * nested result and stores the outcome of its Status element for isSuccess.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import app.logging.Logger2;
import app.soap.SoapRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.Attributes;

/**
 * SOAP request that sends one file from app-private storage as base64 in the body. Only the
 * response's Status is read, for isSuccess.
 */
public class ClubhouseImageUpload extends SoapRequestHandler 
{
	private Context context;
	/**
	 * Sent as a plain number in the imageHandlerType element; it stays 0 unless
	 * setImageHandlerType is called.
	 */
	private int imageHandlerType = 0;
	private String imageFileName = "";
	private String imageName = "";
	/**
	 * False until a Status element is parsed, so a reply with no Status reads as failure.
	 */
	private boolean success;
	
	public ClubhouseImageUpload(Context context) {
		super(context, 
			  "https://service.example/ClubhouseService.asmx" , 
			  "UploadClubhouseImage"); 
		
		this.context = context;
	}

	@Override
	public void onElementStart(String lastTag, Attributes attributes) 
	{
	
	}
	
	@Override
	public void onElementText(String lastTag, String text) 
	{
		// Matching ignores case, so "SUCCESS" counts and any other text clears the flag; a later
		// Status element overwrites an earlier one.
		if ("Status".equalsIgnoreCase(lastTag))
			success = "Success".equalsIgnoreCase(text);
		else if ("UploadClubhouseImageResult".equalsIgnoreCase(lastTag))
			// The result element carries the response document as text, parsed again for Status.
			parseXml(text);
	}
	
	@Override
	public String buildBody() {
	
		FileInputStream fis = null;
		byte[] buffer = new byte[1024];
		StringBuffer sb = new StringBuffer();
		int len = 0;
		int totalLen = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try 
		{
			// The name is resolved inside the app's private files directory; an absent file throws
			// FileNotFoundException.
			fis = context.openFileInput(getImageFileName());
			
			Logger2.logTaldaTra("Filesize: " + fis.available());
			
			// Copies in 1024-byte chunks until read returns -1; a 2500-byte file arrives as 1024,
			// 1024 and 452 bytes.
			while(-1 != (len = fis.read(buffer)))
			{

					sb.append(new String(buffer, 0, len));
					baos.write(buffer,0,len);
					
					totalLen += len;
					
			}
			
			Logger2.logTaldaTra("Total Bytes Read: " + totalLen);
		} 
		catch (FileNotFoundException e) 
		{
			// A missing or unreadable file sends no image: the request goes without a body, which
			// the server refuses, so isSuccess stays false.
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// Any other read failure also yields a null body.
			return null;
		}
		finally
		{
			// The stream is closed on every path; a failed close is only printed and does not
			// change the returned body.
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		Logger2.logTaldaTra("ByteArray Size: " + baos.size());
		// Base64.DEFAULT wraps lines, so 2500 bytes become 3336 encoded characters plus line
		// breaks.
		String encodedPhoto = new String(
			    Base64.encode(baos.toByteArray(), Base64.DEFAULT));
		
		Logger2.logTaldaTra("Base64 String Size: " + encodedPhoto.length());
		
		StringBuilder asb = new StringBuilder();
		// Elements go in the order type, name, buffer, and the values are appended exactly as
		// given, with no escaping.
		asb.append("<imageHandlerType>").append(getImageHandlerType()).append("</imageHandlerType>") //$NON-NLS-1$
			.append("<imageName>").append(getImageName()).append("</imageName>") //$NON-NLS-1$
			.append("<imageBuffer>").append(encodedPhoto).append("</imageBuffer>"); //$NON-NLS-1$

		return asb.toString();
	}

	public boolean isSuccess() {
		return success;
	}

	public int getImageHandlerType() {
		return imageHandlerType;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public String getImageName() {
		return imageName;
	}
	
	public void setImageHandlerType(int imageHandlerType) {
		this.imageHandlerType = imageHandlerType;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

}
