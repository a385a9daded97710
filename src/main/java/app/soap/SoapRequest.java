/*
 * Holds the values given to its package-private constructor and returns them unchanged through the
 * getters, so only code in app.soap can create one.
 */
package app.soap;

import java.io.FileOutputStream;
import java.util.HashMap;

public class SoapRequest implements RequestData {

    private String endpoint;
    private String action;
    private String body;
    private HashMap<String,String> headers;
    private FileOutputStream outputStream;

    /**
     * Any argument may be null; SoapRequestHandler.buildRequest passes null for both the headers
     * and the output stream.
     */
    SoapRequest(String endpoint, String action, String body, HashMap<String,String> headers, FileOutputStream outputStream){
        this.endpoint = endpoint;
        this.action = action;
        this.body = body;
        this.headers = headers;
        this.outputStream = outputStream;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getAction() {
        return action;
    }
}
