/*
 * Token callback for a nested-file report that failed with an invalid token. Once a token request
 * succeeds, it resends the same nested file for the same match with the same detected string. The
 * last argument is false, unlike the true passed on the first attempt.
 */
package com.renneza.antivirus.modules.scanner.ai.request;

import android.content.Context;

import com.renneza.antivirus.modules.scanner.ai.match.AppMatch;
import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class RetryNestedFileListener implements Listener.CloudToken {

   public final Context context;
   public final Match match;
   public final AppMatch.NestedFile nestedFile;
   public final String detected;


   public RetryNestedFileListener(Context context, Match match, AppMatch.NestedFile nestedFile, String detected) {
      this.context = context;
      this.match = match;
      this.nestedFile = nestedFile;
      this.detected = detected;
   }

   @Override
   public final void onTokenResult(boolean success) {

      // A failed token request drops the report with no further attempt.
      if (success)
      {
         Cloud.reportNestedFile(this.context, this.nestedFile, this.match, this.detected, false);

      }

   }
}
