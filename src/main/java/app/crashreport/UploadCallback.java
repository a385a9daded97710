package app.crashreport;

import com.facebook.t_2;
import com.facebook.w_2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import reports.ReportData;

/**
 * Called with the upload response. Reports are deleted only after a successful reply.
 */
final class UploadCallback implements t_2.b_2 {
   final List reports;

   UploadCallback(List reports) {
      this.reports = reports;
   }

   @Override
   public final void b(w_2 response) {
      try {
         // When b() is non-null, the stored reports are kept.
         if (response.b() != null) {
            return;
         }

         JSONObject result = response.d();
         // A missing result, or a "success" value that is false, keeps every report. A missing key
         // ends up in the JSONException catch.
         if (result == null || !result.getBoolean("success")) {
            return;
         }

         // Deletes every report in the list this callback was built with.
         Iterator iterator = this.reports.iterator();

         while(iterator.hasNext()) {
            ((ReportData)iterator.next()).delete();
         }
      } catch (JSONException e) {
         return;
      }

   }
}
