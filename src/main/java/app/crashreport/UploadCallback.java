/*
 * Handles the reply to a crash report upload: only when the response has no error and its JSON
 * object has a true success flag is every report in the list given to the constructor cleared.
 */
package app.crashreport;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.internal.instrument.InstrumentData;

final class UploadCallback implements GraphRequest.Callback {
   final List reports;

   UploadCallback(List reports) {
      this.reports = reports;
   }

   @Override
   public final void onCompleted(GraphResponse response) {
      try {
         // When getError() is non-null, the stored reports are kept.
         if (response.getError() != null) {
            return;
         }

         JSONObject result = response.getJSONObject();
         // A null object, a false flag, or a missing or non-boolean success key (thrown as
         // JSONException) leaves all reports stored.
         if (result == null || !result.getBoolean("success")) {
            return;
         }

         Iterator iterator = this.reports.iterator();

         while(iterator.hasNext()) {
            ((InstrumentData)iterator.next()).clear();
         }
      } catch (JSONException e) {
         return;
      }

   }
}
