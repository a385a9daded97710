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
			// With the system property taldatra.server set (e.g. "http://127.0.0.1:8080"), the
			// request goes to that local server, the original host kept as the first path segment:
			// https://host/path?q becomes http://127.0.0.1:8080/host/path?q.
			String server = System.getProperty("taldatra.server");
			if (server != null && server.length() > 0) {
				if (server.endsWith("/"))
					server = server.substring(0, server.length() - 1);
				connection = new URL(server + "/" + url.getHost() + url.getFile()).openConnection();
			}
		}
		return connection;
	}
}
