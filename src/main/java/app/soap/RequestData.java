/*
 * Describes one outgoing request: its endpoint, action, body, headers and an output stream.
 */
package app.soap;

import java.io.FileOutputStream;
import java.util.HashMap;

public interface RequestData{
    public HashMap<String,String> getHeaders();
    public FileOutputStream getOutputStream();
    public String getBody();
    public String getEndpoint();
    public String getAction();
}
