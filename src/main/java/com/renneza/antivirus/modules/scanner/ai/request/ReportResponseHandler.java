/*
 * Handles the server's reply to a cloud report and branches on type: 0 is an app match whose reply
 * arrives as a raw string, 1 is a file match whose reply is already a JSONObject, and any other
 * value is a single nested file. On success it records the match as logged, reports each nested
 * file not yet logged, and updates the quarantine. When the reply message contains "Invalid token"
 * and canRetry is set, it requests a new token. A retry listener then resends the same report with
 * false as the final argument.
 */
package com.renneza.antivirus.modules.scanner.ai.request;

import android.content.Context;

import com.android.volley.Response;
import com.renneza.antivirus.Device;
import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.FileMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportResponseHandler implements Response.Listener {
   /**
    * Selects the onResponse branch. 0 means app match, 1 means file match, and every other value
    * means nested file.
    */
   public final int type;
   public final Match match;
   public final Object target;
   public final boolean canRetry;
   public final Context context;
   /**
    * Holds the detected string for nested-file handlers. For the other types it is a map whose
    * "detected" entry is forwarded to each nested-file report.
    */
   public final Object data;


   /**
    * Fixes type to 2, so onResponse takes the nested-file branch and casts target and data to
    * match.
    */
   public ReportResponseHandler(Context context, AppMatch.NestedFile nestedFile, Match match, String detected, boolean canRetry) {
      this.type = 2;
      this.match = match;
      this.target = nestedFile;
      this.canRetry = canRetry;
      this.context = context;
      this.data = detected;
   }


   /**
    * type must agree with target's runtime class, AppMatch for 0 and FileMatch for 1. Otherwise
    * the casts in onResponse throw ClassCastException.
    */
   public ReportResponseHandler(Match match, Object target, Context context, HashMap data, boolean canRetry, int type) {
      this.type = type;
      this.match = match;
      this.target = target;
      this.context = context;
      this.data = data;
      this.canRetry = canRetry;
   }

   @Override
   public final void onResponse(Object response) {
      int flag = this.type;
      if(flag != 0) {
         if(flag != 1) {
            AppMatch.NestedFile nestedFile = (AppMatch.NestedFile)this.target;
            Context ctx = this.context;
            String tags = (String)this.data;
            JSONObject jsonObject = (JSONObject)response;
            boolean success = false;

            try {
               // A missing "success" key counts as failure.
               if(jsonObject.has("success")) {
                  success = jsonObject.getBoolean("success");
               }

               if(success) {
                  Match m = this.match;
                  // The nested file is recorded by its hashCode value.
                  m.getLoggedNestedFiles().add(nestedFile.hashCode());
               } else if(jsonObject.getString("message").contains("Invalid token") && this.canRetry) {
                  Cloud.requestToken(ctx, new RetryNestedFileListener(ctx, this.match, nestedFile, tags));
               }
            } catch (JSONException ignored) {
               ;
            }
         } else {
            Match match = this.match;
            FileMatch fileMatch = (FileMatch)this.target;
            Context context = this.context;
            Map data = (Map)this.data;
            boolean canRetry = this.canRetry;
            JSONObject jsonResponse = (JSONObject)response;

            try {
               // A missing or false "success" both lead to the token-retry check.
               if (!jsonResponse.has("success") || !jsonResponse.getBoolean("success"))
               {
                  if (jsonResponse.getString("message").contains("Invalid token") && canRetry)
                  {
                     Cloud.requestToken(context, new RetryReportListener(context, match, 1));
                  }
               }
               else
               {
                  match.getLoggedRoot().add(match.getMatchId());
                  Iterator iterator = fileMatch.getNestedFiles().iterator();

                  while(iterator.hasNext()) {
                     AppMatch.NestedFile nestedFile = (AppMatch.NestedFile)iterator.next();
                     // Skips nested files already logged, so a repeated success does not report
                     // them again. Each new report passes true, which allows its own token retry.
                     if (match.isNestedFileLogged(nestedFile))
                     {
                        continue;
                     }

                     Cloud.reportNestedFile(context, nestedFile, match, (String)data.get("detected"), true);
                  }

                  // Runs only after the root is logged and all pending nested reports are
                  // dispatched.
                  Device.instance.getQuarantine().updateMatch(match);
               }
            }
            catch (JSONException ignored)
            {
            }
         }
      } else {
         Match match = this.match;
         AppMatch appMatch = (AppMatch)this.target;
         Context ctx = this.context;
         Map data = (Map)this.data;
         boolean canRetry = this.canRetry;

         try {
            // Malformed response text throws JSONException here and is silently dropped.
            JSONObject jsonResponse = new JSONObject((String)response);
            boolean success = false;
            if(jsonResponse.has("success")) {
               success = jsonResponse.getBoolean("success");
            }

            if(success) {
               match.getLoggedRoot().add(match.getMatchId());
               Iterator iterator = appMatch.getNestedFiles().iterator();

               while(iterator.hasNext()) {
                  AppMatch.NestedFile nestedFile = (AppMatch.NestedFile)iterator.next();
                  if(match.isNestedFileLogged(nestedFile)) {
                     continue;
                  }

                  Cloud.reportNestedFile(ctx, nestedFile, match, (String)data.get("detected"), true);
               }

               Device.instance.getQuarantine().updateMatch(match);
            } else if(jsonResponse.getString("message").contains("Invalid token") && canRetry) {
               // Type 0 makes RetryReportListener resend through reportAppMatch rather than
               // reportFileMatch.
               Cloud.requestToken(ctx, new RetryReportListener(ctx, match, 0));
            }
         } catch (JSONException ignored) {
            ;
         }
      }

   }
}
