/*
 * Runs one request in three steps: asks the handler to build it, sends its action, body, endpoint,
 * headers and stream through GolfService.httpRequest, then hands the response text to the handler.
 */
package app.soap;

import android.content.Context;

import app.export.GolfService;

public class SoapRequestProcessor implements RequestProcessor{

    @Override
    public int process(Context context, SoapHandler handler){
        RequestData request = handler.buildRequest();
        String response = GolfService.httpRequest(context, request.getAction(), request.getBody(), request.getEndpoint(), request.getHeaders(), request.getOutputStream());
        handler.parseResponse(response);
        return 0;
    }

}
