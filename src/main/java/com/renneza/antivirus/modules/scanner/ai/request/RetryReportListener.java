/*
 * Token callback for an app or file match report that failed with an invalid token. If the token
 * request succeeded, it resends the match with false as the last argument. Type picks the resend
 * call: 0 uses reportAppMatch and any other value uses reportFileMatch.
 */
package com.renneza.antivirus.modules.scanner.ai.request;

import android.content.Context;

import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class RetryReportListener implements Listener.CloudToken {

   public final int type;
   public final Context context;
   public final Match match;


   public RetryReportListener(Context context, Match match, int type) {
      this.type = type;
      this.context = context;
      this.match = match;
   }

   @Override
   public final void onTokenResult(boolean success) {
      Context ctx = this.context;
      Match match = this.match;
      // ReportResponseHandler passes 0 from its app branch and 1 from its file branch.
      if (type == 0) {
         if(success) {
            Cloud.reportAppMatch(ctx, match, false);
         }
      } else {
         if(success) {
            Cloud.reportFileMatch(ctx, match, false);
         }
      }

   }
}
