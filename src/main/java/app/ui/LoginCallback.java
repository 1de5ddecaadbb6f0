/*
 * Handles the outcome of a login attempt. In mode 0, apply treats the attempt as successful,
 * clears the session cache and starts the category list. In any other mode it treats the result as
 * an Exception and shows an error dialog. run puts the login form back on screen.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import tasks.Action;
import tasks.Continuation;

import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.LoginActivity;
import com.welvinia.channelapp.Session;

import java.net.HttpURLConnection;

import org.apache.http.client.HttpResponseException;

public final class LoginCallback implements Continuation, Action {

   public final int mode;
   public final LoginActivity activity;

   public LoginCallback(LoginActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public Object apply(Object result) {
      LoginActivity loginAct = this.activity;
      switch (this.mode) {
         case 0:
            Session.clearCache();
            Intent intent = new Intent(loginAct.getApplicationContext(), CategoryListActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so Back cannot return to
            // the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            loginAct.startActivity(intent);
            return null;
         default:
            // The cast requires callers in these modes to pass an Exception; anything else fails
            // here.
            Exception e = (Exception) result;
            Log.e("LOGIN", e.toString());
            // Only an HttpResponseException with status 401 counts as bad credentials; every other
            // failure gets the generic message.
            boolean unauthorized = e instanceof HttpResponseException
                  && ((HttpResponseException) e).getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
            AlertDialog.Builder builder = new AlertDialog.Builder(loginAct);
            builder.setTitle("Login Error");
            builder.setMessage(unauthorized
                  ? "Failed to authenticate your username and password. Please double-check your credentials."
                  : "Communication error. Please try again later.");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", DialogCancelListener.INSTANCE);
            builder.create().show();
            return null;
      }
   }

   @Override
   public void run() {
      activity.loginForm.setVisibility(View.VISIBLE);
      activity.progressView.setVisibility(View.GONE);
   }

}
