/*
 * Reports app analytics to Google Analytics through one Tracker, which the constructor creates
 * from an XML config and every method shares. Actions and properties go out as event hits.
 * Activity starts go out as screen-view hits that carry custom dimensions read from the login
 * manager and the player controller. Token purchases go out as enhanced-ecommerce screen views.
 * Screen name, user id and currency are set on the tracker itself, so they stay attached to later
 * hits until replaced, while opt-out is toggled on the shared GoogleAnalytics instance rather than
 * on this tracker.
 */
package rs.dorbevia.selvavik.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.R;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.SignIn;

public class GAEventTracker implements EventTrackerIF {

    /**
     * Values put on it with set or setScreenName persist and are sent with every later hit from
     * this tracker.
     */
    private Tracker mTracker;
    // 1-based indexes
    private int Ranking = 4;
    private int GoldenTokens = 5;
    private int LoginsInRow = 7;
    private int MCC = 8;
    private int MNC = 9;
    private int LoginType = 10;
    /**
     * Custom dimension slots used by startActivity; each number must match the index configured in
     * the Analytics property, or the value lands in a different dimension.
     */
    private int NetworkType = 1;
    private int Country = 2;
    private int Gender = 3;
    private ApplicationService app;

    public GAEventTracker(ApplicationService app) {
        this.app = app;
        mTracker = GoogleAnalytics.getInstance(app).newTracker(R.xml.global_tracker);
    }

    @Override
    public void trackAction(String action) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("action")
                .setAction(action)
                .build());
    }

    @Override
    public void trackAction(String action, Bundle params) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("action")
                .setAction(action)
                .build());
    }

    @Override
    public void trackProperty(String property, String value) {
        // The property name goes in the event action and its value in the label, under a fixed
        // property category.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("property")
                .setAction(property)
                .setLabel(value)
                .build());
    }

    @Override
    public void startActivity(Activity activity) {
        // The screen name is the activity's simple class name, and it stays set for the hits that
        // follow, including any sent by other methods.
        mTracker.setScreenName(activity.getClass().getSimpleName());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();


        // Network type is sent on every screen view, while the sign-in and player dimensions below
        // are added only when their source objects exist, so an early screen view may carry just
        // this one.
        builder.setCustomDimension(NetworkType, app.getLoginManager().getNetworkType());

        SignIn signIn = app.getLoginManager().getLoginMessage();
        if (signIn != null) {
            builder.setCustomDimension(Country, signIn.getCountry());
            builder.setCustomDimension(MCC, signIn.getMCC());
            builder.setCustomDimension(MNC, signIn.getMNC());
        }

        if (app.getPlayerController() != null && app.getPlayerController().getPlayerInfo() != null) {
            PlayerInfo playerInfo = app.getPlayerController().getPlayerInfo();
            //Google User id
            mTracker.set("&uid", playerInfo.getId() + "");

            // Numeric player fields are turned into strings by concatenation with an empty string,
            // because custom dimensions take text.
            builder.setCustomDimension(LoginType, "" + playerInfo.getType());
            builder.setCustomDimension(GoldenTokens, "" + playerInfo.getGoldTokens());
            builder.setCustomDimension(Ranking, "" + playerInfo.getRankingPoints());
            builder.setCustomDimension(LoginsInRow, "" + playerInfo.getLoginInRows());
            builder.setCustomDimension(Gender, "" + playerInfo.getGender());
        }

        mTracker.send(builder.build());
    }

    @Override
    public void disableTracker() {
        // Opt-out is set on the app-wide GoogleAnalytics instance, so it also silences any other
        // tracker that instance created.
        GoogleAnalytics.getInstance(app).setAppOptOut(true);
    }

    @Override
    public void enableTracker() {
        GoogleAnalytics.getInstance(app).setAppOptOut(false);
    }

    @Override
    public void trackTokenPurchase(String sku, float price, int quantity, String orderId, String currency) {
        // Unit price is total price over quantity: for example, 3.0 for 3 tokens gives 1.0 each.
        // The full price is the transaction revenue, and tax is reported as 0.3 of it, which is
        // 0.9 here.
        Product product = new Product()
                .setId(sku)
                .setName("token")
                .setPrice(price / quantity)
                .setQuantity(quantity);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(orderId)
                .setTransactionRevenue(price)
                .setTransactionTax(price * 0.3);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);


        // Screen name and currency are set on the tracker before sending, so this hit is recorded
        // under Transaction in the given currency, and both stay set afterwards.
        mTracker.setScreenName("Transaction");
        mTracker.set("&cu", currency);
        mTracker.send(builder.build());

        Log.i("GoogleTracker", "transaction"+product.toString());
    }

    @Override
    public void trackInstallSource(Context context, String source) {
        mTracker.setScreenName("CampaignInfo");
        String apk = "https://play.google.com/store/apps/details?id=rs.dorbevia.brainster.android&referrer=";
        // The equals sign is percent-encoded so that utm_source and its value stay inside the
        // referrer parameter when campaign parameters are parsed from the URL.
        String params = "utm_source%3D" + source;

        mTracker.send(new HitBuilders.ScreenViewBuilder().
                setCampaignParamsFromUrl(apk + params).build()
        );
    }


}
