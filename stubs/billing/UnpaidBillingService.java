// Stand-in billing service (named by R.string.iapService): billing is available, the user is never
// subscribed, and a purchase fails as not purchased unless a test's own call completes it first.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvinia.channelapp.BillingService;

import java.util.Arrays;
import java.util.List;

import org.joda.time.Period;

import tasks.Operation;
import tasks.Task;
import tasks.Tasks;

public class UnpaidBillingService implements BillingService {
    private static UnpaidBillingService pendingService;
    private static BillingProduct pendingPlan;
    private static Operation<BillingPlaceholder> pendingResult;
    /** Set once a purchase completes; null = no receipt. */
    private String receipt;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public Task<List<BillingProduct>> getProducts() {
        return Tasks.forResult(Arrays.<BillingProduct>asList(
                new Product("Monthly", "$4.99", Period.months(1), null),
                new Product("Yearly", "$49.99", Period.years(1), Period.days(7))));
    }

    /** Pending until the next main-looper turn, which fails it unless completePurchase ran first. */
    @Override
    public Task<BillingPlaceholder> purchase(final Activity activity, final BillingProduct plan) {
        return Tasks.create((result, error) -> {
            pendingService = this;
            pendingPlan = plan;
            pendingResult = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pendingResult == result) {
                    pendingResult = null;
                }
                error.accept(new IllegalStateException("Not purchased"));
            });
        });
    }

    /** Test hook: completes a still-pending purchase (false once it failed); the receipt then names its billing period. */
    public static boolean completePurchase() {
        if (pendingResult == null) {
            return false;
        }
        pendingService.receipt = "paid-" + pendingPlan.getRestoreResult();
        pendingResult.accept(new BillingPlaceholder());
        pendingResult = null;
        return true;
    }

    @Override
    public String getSku() {
        return "test";
    }

    @Override
    public Task<String> getReceipt() {
        return Tasks.forResult(receipt);
    }

    static final class Product implements BillingProduct {
        final String title;
        final String price;
        final Period period;
        final Period trial;

        Product(String title, String price, Period period, Period trial) {
            this.title = title;
            this.price = price;
            this.period = period;
            this.trial = trial;
        }

        @Override
        public String getId() {
            return price;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Period getPurchaseResult() {
            return trial;
        }

        @Override
        public Period getRestoreResult() {
            return period;
        }
    }
}
