/*
 * Defines the billing contract (availability, product list, purchase, current SKU, subscription
 * flag and receipt) and lazily creates one implementation, chosen by a class name held in
 * resources. getInstance uses double-checked locking on LOCK. The first caller inside the lock
 * reads the name, creates the class by reflection and sets initialized. Later calls return the
 * cached instance, which stays null when the name is empty or creation failed.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import tasks.Task;

import video.gideo.charliemoore.R;

public interface BillingService {
    boolean isAvailable();

    Task<List<BillingProduct>> getProducts();

    Task<BillingService.BillingPlaceholder> purchase(final Activity activity, final BillingProduct plan);

    String getSku();

    boolean isSubscribed();

    Task<String> getReceipt();

    public static class BillingServiceHolder {
        public static final Object LOCK = new Object();
        public static boolean initialized;
        public static BillingService instance;

        // The implementation class name is configured in resources; empty means no billing.
        public static BillingService getInstance() {
            if (!initialized) {
                synchronized(LOCK) {
                    if (!initialized) {
                        String serviceClass = ChannelApplication.getAppContext().getString(R.string.iapService);
                        if (!serviceClass.isEmpty()) {
                            try {
                                // Reflection needs a public no-argument constructor. Any failure,
                                // including a class that does not implement BillingService, is
                                // caught by the Exception handler, only logged, and leaves
                                // instance null.
                                instance = (BillingService) Class.forName(serviceClass).newInstance();
                            } catch (Exception exception) {
                                Log.e("IAP", "Unable to create IAP service class: " + exception.toString());
                            }
                        }

                        // Set even after a failed creation, so creation is not retried and every
                        // later call gets the same null.
                        initialized = true;
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Empty type used only as the result value of a purchase task.
     */
    class BillingPlaceholder {
    }

    interface BillingProduct {
        String getId();

        String getTitle();

        org.joda.time.Period getPurchaseResult();

        org.joda.time.Period getRestoreResult();
    }
}
