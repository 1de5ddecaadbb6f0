/*
 * Gives a stable per-install identifier: loadContent reads "adId" from the private
 * "IAdvertisingIdInfo" preferences, creates and stores a random UUID on first use, and returns it
 * in an already-completed task as a LabeledFlag with the flag false.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvinia.channelapp.ContentSource;

import java.util.UUID;

import tasks.Task;
import tasks.Tasks;

public class AdIdProvider implements ContentSource {
    public final Context appContext;

    public AdIdProvider(Context context) {
        this.appContext = context;
    }

    @Override
    public Task<LabeledFlag> loadContent() {
        SharedPreferences sharedPreferences = this.appContext.getSharedPreferences("IAdvertisingIdInfo", Context.MODE_PRIVATE);
        String adId = sharedPreferences.getString("adId", null);
        if (adId == null) {
            adId = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once, so a later call sees this id even
            // before the disk write ends.
            sharedPreferences.edit().putString("adId", adId).apply();
        }
        return Tasks.forResult(new LabeledFlag(adId, false));
    }
}
