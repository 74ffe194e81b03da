// Stand-in for the Facebook SDK (AppEventsLogger): keeps the logged purchases for a test to read.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    // A purchase given to logPurchase.
    public static final class LoggedPurchase {
        public final BigDecimal amount;
        public final Currency currency;

        LoggedPurchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }
    }

    // Test hook: every purchase logged by any logger, oldest first (a test may clear it).
    public static final List<LoggedPurchase> loggedPurchases = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        loggedPurchases.add(new LoggedPurchase(purchaseAmount, currency));
    }
}
