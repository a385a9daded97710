package app.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class SecureUrlConnector{
	
	public static URLConnection openSecureConnection(URL url) throws IOException{
		URLConnection connection;
		
		// openConnection does not connect yet. The request goes out when the caller connects or
		// reads.
		connection = url.openConnection();
		String protocol = url.getProtocol();
		
		if (protocol.equalsIgnoreCase("https")){
		}
		return connection;
	}
}
