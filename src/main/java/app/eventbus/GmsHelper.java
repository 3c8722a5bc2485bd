/*
 * Static helpers used around API calls. One closes a result's resource after a request, one maps a
 * key to its value through two parallel arrays, and one reads the google_app_id string resource of
 * a package. The i0_2 callbacks are implemented as no-ops.
 */
package app.eventbus;

import AppLog.Checks;

import misc.SeatStatusTask;

import request.ApiRequest;

import results.ResultHolder;

import androidx.core.view.i0_2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

public class GmsHelper implements i0_2 {
   /**
    * Closes only when the request state is not 4 and the holder, its result and the resource are
    * all non-null; any exception from close is swallowed.
    */
   public static void closeQuietly(ApiRequest request, ResultHolder holder) {
      if(request.getState() != 4 && holder != null && holder.getResult() != null && holder.getResult().getResource() != null) {
         try {
            holder.getResult().getResource().close();
         } catch (Exception ignored) {
            ;
         }
      }
   }

   public static String findValueByKey(String key, String[] keys, String[] values) {
      // Entries past the end of the shorter array are ignored: key "b" with keys {"a","b"} and
      // values {"1"} gives count 1 and returns null. A null key matches the first null entry;
      // otherwise equals decides, and the first match wins.
      int count = Math.min(keys.length, values.length);

      for(int i = 0; i < count; ++i) {
         String candidate = keys[i];
         if(key == null && candidate == null || key != null && key.equals(candidate)) {
            return values[i];
         }
      }

      return null;
   }

   public static String getGoogleAppId(Context context, String packageName) {
      Checks.checkNotNull(context);
      Resources resources = context.getResources();
      if(TextUtils.isEmpty(packageName)) {
         packageName = SeatStatusTask.resolvePackageName(context);
      }

      // getIdentifier returns 0 when the package has no such string, and a NotFoundException on
      // lookup is swallowed, so both cases return null.
      int identifier = resources.getIdentifier("google_app_id", "string", packageName);
      if(identifier != 0) {
         try {
            String appId = resources.getString(identifier);
            return appId;
         } catch (Resources.NotFoundException ignored) {
            ;
         }
      }

      return null;
   }

   @Override
   public void a(View view) {}

   @Override
   public void b() {}
}
