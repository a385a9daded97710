/*
 * Builds the data for one request and parses the response text.
 */
package app.soap;

public interface SoapHandler{
    public RequestData buildRequest();
    public boolean parseResponse(String response);

}
