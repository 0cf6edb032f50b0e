// Stand-in for the game server: the shop, boosters, rewarded ads, promotions, push registration.
package rs.dorbevia.selvavik.standin;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rs.selvavik.communication.message.PurchaseRegistered;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.credits.message.PaymentConfiguration;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.AndroidPayment;
import rs.selvavik.player.message.GetAdMobVideoReward;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.RequestPlayerInfo;
import rs.selvavik.player.message.RequestStorageUpdate;
import rs.selvavik.player.message.RewardedVideoPreferences;
import rs.selvavik.player.store.Item;
import rs.selvavik.player.store.ItemDesc;
import rs.selvavik.player.store.Offer;
import rs.selvavik.player.store.message.ActivateItem;
import rs.selvavik.player.store.message.BuyItem;
import rs.selvavik.player.store.message.StorageContent;
import rs.selvavik.player.store.message.StoreContent;

/**
 * Keeps each player's storage and rewarded-video counts (from the data file's storageContent and
 * adsPreferences at first use) and changes the player's PlayerInfo for payments, buys and rewards,
 * sending it again after each.
 */
class Shop {

    /**
     * A booster raises the boost by one, up to 4 (the lobby's full bar).
     */
    private static final double BOOST_STEP = 1.0;
    private static final double BOOST_MAX = 4.0;
    private static final int BOOSTER_GROUP = 101000;

    private final StandInServer server;
    private final Map<Long, StorageContent> storages = new ConcurrentHashMap<>();
    private final Map<Long, AdsPreferences> ads = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private StandInServer.Handler<? super ReadyEvent> ready;

    private Shop(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        Shop shop = new Shop(server);
        shop.ready = server.register(ReadyEvent.class, shop::ready);
        server.register(AndroidPayment.class, shop::payment);
        server.register(BuyItem.class, shop::buy);
        server.register(ActivateItem.class, shop::activate);
        server.register(GetAdMobVideoReward.class, shop::videoReward);
        server.register(RequestStorageUpdate.class, (session, request) -> session.send(shop.storage(session)));
        // another job area's answer, if it has one, stays
        StandInServer.Handler<? super RequestPlayerInfo> other = server.register(RequestPlayerInfo.class,
                (session, request) -> session.send(session.getRecord().info));
        if (other != null) {
            server.register(RequestPlayerInfo.class, other);
        }
    }

    /**
     * Gives the player the shortcode its SMS payments are sent with, before its data goes out.
     */
    private void ready(ClientSession session, ReadyEvent event) throws IOException {
        PlayerRecord record = session.getRecord();
        if (record != null && record.info.shortcode == null) {
            record.info.shortcode = Long.toString(record.id, 36).toUpperCase();
        }
        ready.handle(session, event);
    }

    /**
     * Credits an order once, if its tokens are one of the Google packages; always confirms it, so
     * the client consumes it.
     */
    private void payment(ClientSession session, AndroidPayment payment) throws IOException {
        PlayerInfo info = session.getRecord().info;
        PaymentConfiguration configuration = server.event("paymentConfiguration", PaymentConfiguration.class);
        if (configuration.appStorePayment != null
                && Arrays.asList(configuration.appStorePayment.tokens).contains(String.valueOf(payment.tokens))
                && orders.add(payment.transactionId)) {
            info.reChargeGolden(payment.tokens);
        }
        session.send(new PurchaseRegistered(payment.transactionId, payment.tokens));
        session.send(info);
    }

    private void buy(ClientSession session, BuyItem buy) throws IOException {
        ItemDesc description = storeItem(buy.groupId, buy.itemId);
        PlayerInfo info = session.getRecord().info;
        if (description != null) {
            Offer offer = description.getOffer(buy.offerId);
            if (pay(info, description.purchaseType, offer.cost)) {
                Item item = item(session, description);
                item.reFill(offer.count);
                if (buy.activateNow) {
                    use(item, info);
                }
                session.send(storage(session));
            }
        }
        session.send(info);
    }

    /**
     * Golden-only items take gold; others take silver first, then gold.
     */
    private static boolean pay(PlayerInfo info, int purchaseType, int cost) {
        int silver = purchaseType == ItemDesc.GoldenOnlyPurchase ? 0 : Math.min(info.getSilverTokens(), cost);
        if (info.getGoldTokens() < cost - silver) {
            return false;
        }
        info.setCredits(info.getGoldTokens() - (cost - silver), info.getSilverTokens() - silver);
        return true;
    }

    private void activate(ClientSession session, ActivateItem activate) {
        ItemDesc description = storeItem(activate.groupId, activate.itemId);
        if (description != null) {
            use(item(session, description), session.getRecord().info);
        }
    }

    private static void use(Item item, PlayerInfo info) {
        if (item.isAvailable()) {
            item.spend(1);
            item.use();
            info.increaseBoost(BOOST_STEP, BOOST_MAX);
        }
    }

    /**
     * Rewards a video of the player's enabled preferences with that ad id and type while it has
     * videos left: its price in gold, silver or boosters.
     */
    private void videoReward(ClientSession session, GetAdMobVideoReward reward) throws IOException {
        PlayerInfo info = session.getRecord().info;
        AdsPreferences preferences = ads.computeIfAbsent(session.getRecord().id, id -> server.event("adsPreferences", AdsPreferences.class));
        for (RewardedVideoPreferences video : preferences.rewardedVideoPreferences) {
            if (video.enabled && video.type == reward.type && video.adMobId.equals(reward.adMobId) && video.remainingVideos > 0) {
                video.decRemainingVideos();
                if (video.type == RewardedVideoPreferences.TypeGoldToken) {
                    info.reChargeGolden(video.price);
                } else if (video.type == RewardedVideoPreferences.TypeSilverToken) {
                    info.reChargeSilver(video.price);
                } else if (storeItem(BOOSTER_GROUP, 0) != null) {
                    item(session, storeItem(BOOSTER_GROUP, 0)).reFill(video.price);
                }
                break;
            }
        }
        session.send(info);
    }

    private StorageContent storage(ClientSession session) {
        return storages.computeIfAbsent(session.getRecord().id, id -> server.event("storageContent", StorageContent.class));
    }

    private ItemDesc storeItem(int groupId, int itemId) {
        for (ItemDesc description : server.event("storeContent", StoreContent.class).store) {
            if (description.groupId == groupId && description.itemId == itemId) {
                return description;
            }
        }
        return null;
    }

    /**
     * The player's item of that description, added with none in store if missing.
     */
    private Item item(ClientSession session, ItemDesc description) {
        for (Item item : storage(session).storage) {
            if (item.description.groupId == description.groupId && item.description.itemId == description.itemId) {
                return item;
            }
        }
        Item item = new Item(description, 0);
        storage(session).storage.add(item);
        return item;
    }
}
