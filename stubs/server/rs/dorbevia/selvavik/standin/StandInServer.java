// Stand-in for the game server: the socket protocol, the settings JSON, sign-in, keep-alive and lobby data.
package rs.dorbevia.selvavik.standin;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ReadyEvent;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.communication.message.StartControllerEvent;
import rs.selvavik.credits.message.PaymentConfiguration;
import rs.selvavik.player.achievements.message.AchievementInfo;
import rs.selvavik.player.achievements.message.AchievementTargetValuesCollection;
import rs.selvavik.player.history.message.LeagueHistory;
import rs.selvavik.player.history.message.LeagueHistoryRequest;
import rs.selvavik.player.history.message.LeagueHistoryResponse;
import rs.selvavik.player.message.AdsPreferences;
import rs.selvavik.player.message.DailyReward;
import rs.selvavik.player.message.LoadRangList;
import rs.selvavik.player.message.NewsRequest;
import rs.selvavik.player.message.NotificationsResponse;
import rs.selvavik.player.message.PaymentGatewayForTournament;
import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.message.PlayerPing;
import rs.selvavik.player.message.PromotionAdsPreferences;
import rs.selvavik.player.message.RangList;
import rs.selvavik.player.message.SelvavikRegistrationInfo;
import rs.selvavik.player.message.ServerStatus;
import rs.selvavik.player.message.SignIn;
import rs.selvavik.player.message.SpotConfiguration;
import rs.selvavik.player.special.message.SpecialInfo;
import rs.selvavik.player.special.message.SpecialInfoRequest;
import rs.selvavik.player.store.message.StorageContent;
import rs.selvavik.player.store.message.StoreContent;

/**
 * Listens on the host and port of global.properties (one ClientSession per connection) and serves
 * the settings JSON of global.server over HTTP. Actions are dispatched by their exact class to the
 * handlers of {@link #register}; answers are built from the sections of data.json.
 */
public class StandInServer {

    private static final String PROPERTIES = "src/main/assets/global.properties";

    /**
     * How long after its connection closed an account's SignIn still counts as a reconnection: the
     * client retries 10 times, each up to 6 s.
     */
    private static final long SESSION_TIMEOUT = 60000;

    public interface Handler<T extends PlayerAction> {
        void handle(ClientSession session, T action) throws IOException;
    }

    private final String host;
    private final int port;
    private final URI settingsUrl;
    /**
     * Skips PlayerInfo.editMutex, whose JDK internals Gson can't reach.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes field) {
            return false;
        }

        public boolean shouldSkipClass(Class<?> type) {
            return type == ReentrantLock.class;
        }
    }).create();
    private final JsonObject data;
    private final Map<Class<?>, Handler<?>> handlers = new ConcurrentHashMap<>();
    private final Map<String, PlayerRecord> players = new ConcurrentHashMap<>();
    private final List<ClientSession> sessions = new CopyOnWriteArrayList<>();
    private final List<PlayerAction> received = new CopyOnWriteArrayList<>();
    private final AtomicLong lastId = new AtomicLong(1000);
    private final Accounts accounts;
    private ServerSocket serverSocket;
    private HttpServer httpServer;

    /**
     * Takes global.host, global.port and global.server from the app's global.properties.
     */
    public StandInServer() throws IOException {
        this(readProperties());
    }

    private StandInServer(Properties properties) {
        this(properties.getProperty("global.host"), Integer.parseInt(properties.getProperty("global.port")),
                properties.getProperty("global.server"));
    }

    public StandInServer(String host, int port, String settingsUrl) {
        this.host = host;
        this.port = port;
        this.settingsUrl = URI.create(settingsUrl);
        data = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();

        register(SignIn.class, this::signIn);
        register(SelvavikRegistrationInfo.class, this::signIn);
        accounts = new Accounts(this);
        register(ReadyEvent.class, this::ready);
        register(PlayerPing.class, (session, ping) -> session.send(event("serverStatus", ServerStatus.class)));
        register(LoadRangList.class, (session, request) -> session.send(event("rangList", RangList.class)));
        register(LeagueHistoryRequest.class, (session, request) -> session.send(leagueHistory()));
        register(NewsRequest.class, (session, request) -> session.send(event("notifications", NotificationsResponse.class)));
        register(SpecialInfoRequest.class, (session, request) -> session.send(event("specialInfo", SpecialInfo.class)));
        Games.install(this);
        LobbyJobs.install(this);
        Tournaments.install(this);
        Shop.install(this);
        SequenceEnd.install(this);
    }

    private static Properties readProperties() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(PROPERTIES))) {
            properties.load(in);
        }
        return properties;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        System.out.println("Stand-in game server on " + server.host + ":" + server.getPort() + ", settings at " + server.settingsUrl);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        serverSocket = new ServerSocket(port, 50, address);
        httpServer = HttpServer.create(new InetSocketAddress(address, settingsUrl.getPort()), 0);
        httpServer.createContext(settingsUrl.getPath(), exchange -> {
            byte[] body = data.get("settings").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();

        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    ClientSession session = new ClientSession(this, socket);
                    sessions.add(session);
                    session.start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        httpServer.stop(0);
        serverSocket.close();
        dropConnections();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Sets the handler of an action class and returns the one it replaces (null if none), so a
     * new handler can pass on what it doesn't take. PlayerAction's handler takes the actions of
     * classes without their own.
     */
    @SuppressWarnings("unchecked")
    public <T extends PlayerAction> Handler<? super T> register(Class<T> type, Handler<? super T> handler) {
        return (Handler<? super T>) handlers.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    void receive(ClientSession session, PlayerAction action) throws IOException {
        received.add(action);
        Handler<PlayerAction> handler = (Handler<PlayerAction>) handlers.getOrDefault(action.getClass(),
                handlers.get(PlayerAction.class));
        if (handler == null) {
            return;
        }
        try {
            handler.handle(session, action);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    void closed(ClientSession session) {
        sessions.remove(session);
        PlayerRecord record = session.getRecord();
        if (record != null && record.session == session) {
            record.session = null;
            record.closedAt = System.currentTimeMillis();
        }
    }

    /**
     * A new object from the data file's section of that name, so each send has its own.
     */
    public <T> T event(String section, Class<T> type) {
        return gson.fromJson(data.get(section), type);
    }

    /**
     * The data file as read; a change to a section shows in the answers sent after it.
     */
    public JsonObject getData() {
        return data;
    }

    /**
     * Registered accounts and the sign-in rules, with their hooks.
     */
    public Accounts getAccounts() {
        return accounts;
    }

    /**
     * Sets a key of the settings JSON, e.g. setSetting("selvavik_login_enabled", true).
     */
    public void setSetting(String key, Object value) {
        data.getAsJsonObject("settings").add(key, gson.toJsonTree(value));
    }

    /**
     * The account's key: the guest id for guests, the e-mail for registered accounts, otherwise
     * the third-party (Facebook or Google) id.
     */
    public static String accountKey(SignIn signIn) {
        if (signIn.userType == SignIn.TypeGuest) {
            return signIn.guestId;
        }
        if (signIn.userType == SignIn.TypeSelvavik) {
            return signIn.mail;
        }
        return signIn.thirdPartyId;
    }

    /**
     * Null until the account's first SignIn.
     */
    public PlayerRecord getPlayer(String accountKey) {
        return players.get(accountKey);
    }

    public PlayerRecord getPlayer(long playerId) {
        for (PlayerRecord record : players.values()) {
            if (record.id == playerId) {
                return record;
            }
        }
        return null;
    }

    /**
     * Sends the event on the player's open connection, stamped for the player as ClientSession.send
     * does. False when the player has none or the write fails.
     */
    public boolean sendToPlayer(String accountKey, ServerEvent event) {
        return sendToPlayer(getPlayer(accountKey), event);
    }

    public boolean sendToPlayer(long playerId, ServerEvent event) {
        return sendToPlayer(getPlayer(playerId), event);
    }

    private boolean sendToPlayer(PlayerRecord record, ServerEvent event) {
        ClientSession session = record == null ? null : record.session;
        if (session == null) {
            return false;
        }
        try {
            session.send(event);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes every client connection; the accounts' sessions stay known, so the client's next
     * SignIn is a reconnection.
     */
    public void dropConnections() {
        for (ClientSession session : sessions) {
            session.close();
        }
    }

    /**
     * Forgets the account's session: its next SignIn starts a new PlayerController (e.g. after a
     * logout).
     */
    public void endSession(String accountKey) {
        players.get(accountKey).controllerId = null;
    }

    public List<PlayerAction> received() {
        return new ArrayList<>(received);
    }

    /**
     * The last action of that exact class received from any client, or null.
     */
    public <T extends PlayerAction> T lastReceived(Class<T> type) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).getClass() == type) {
                return type.cast(received.get(i));
            }
        }
        return null;
    }

    /**
     * A new login gets StartControllerEvent("PlayerController"), and its data once the client
     * answers ReadyEvent. A reconnection (the account's session still known) gets SignInCompleted
     * for the existing controller and the player's info. A SignIn that Accounts refuses gets only
     * the refusal; a registration (SelvavikRegistrationInfo) signs in once Accounts made the account.
     */
    private void signIn(ClientSession session, SignIn signIn) throws IOException {
        SignInCompleted refusal = accounts.check(signIn);
        if (refusal != null) {
            session.send(refusal);
            return;
        }
        // A converted guest's player goes on under the new account, as a new login.
        PlayerRecord guest = signIn.isEligibleForGuestConversion() ? players.remove(signIn.guestId) : null;
        if (guest != null) {
            guest.controllerId = null;
            guest.info.type = signIn.userType;
            guest.info.name = signIn.name;
            guest.info.nameShort = signIn.nameShort;
            players.putIfAbsent(accountKey(signIn), guest);
        }
        PlayerRecord record = players.computeIfAbsent(accountKey(signIn), key -> newPlayer(key, signIn));
        boolean reconnection = record.controllerId != null
                && (record.session != null || System.currentTimeMillis() - record.closedAt < SESSION_TIMEOUT);

        ClientSession previous = record.session;
        record.session = session;
        session.setRecord(record);
        if (previous != null && previous != session) {
            previous.close();
        }

        if (reconnection) {
            session.send(new SignInCompleted(SignInCompleted.Successful));
            session.send(record.info);
        } else {
            record.controllerId = "PlayerController-" + lastId.incrementAndGet();
            // stamped for the previous controller, if any
            record.info.controllerId = null;
            session.send(new StartControllerEvent("PlayerController"));
        }
    }

    private PlayerRecord newPlayer(String accountKey, SignIn signIn) {
        PlayerInfo info = event("player", PlayerInfo.class);
        info.id = lastId.incrementAndGet();
        info.type = signIn.userType;
        if (signIn.name != null && !signIn.name.isEmpty()) {
            info.name = signIn.name;
            info.nameShort = signIn.nameShort != null ? signIn.nameShort : signIn.name;
        }
        info.externalId = signIn.externalId;
        info.thirdPartyId = signIn.thirdPartyId;
        info.facebookId = signIn.playerFacebookId;
        info.guestId = signIn.guestId;
        info.googleId = signIn.googleId;
        info.googlePhotoUrl = signIn.googlePhotoUrl;
        info.photoUrl = signIn.photoUrl;
        info.mail = signIn.mail;
        info.setCountry(signIn.country);
        return new PlayerRecord(accountKey, info);
    }

    /**
     * Only the PlayerController's ReadyEvent; game controllers send theirs too.
     */
    private void ready(ClientSession session, ReadyEvent ready) throws IOException {
        PlayerRecord record = session.getRecord();
        if (record == null || !record.controllerId.equals(ready.controllerId)) {
            return;
        }
        session.send(new SignInCompleted(record.info.type == SignIn.TypeGuest && accounts.isGuestConversionOffered()));
        session.send(record.info);
        session.send(event("serverStatus", ServerStatus.class));
        // the spots first: the login screen prepares its interstitials when AdsPreferences arrives
        session.send(event("spotConfiguration", SpotConfiguration.class));
        session.send(event("adsPreferences", AdsPreferences.class));
        session.send(event("promotionAdsPreferences", PromotionAdsPreferences.class));
        session.send(event("storageContent", StorageContent.class));
        session.send(event("storeContent", StoreContent.class));
        session.send(event("paymentConfiguration", PaymentConfiguration.class));
        session.send(event("paymentGatewayForTournament", PaymentGatewayForTournament.class));
        session.send(event("achievementInfo", AchievementInfo.class));
        session.send(event("achievementTargetValues", AchievementTargetValuesCollection.class));
        session.send(event("dailyReward", DailyReward.class));
    }

    /**
     * A cycle without dates in the data file runs from two days ago for a week.
     */
    private LeagueHistoryResponse leagueHistory() {
        LeagueHistoryResponse response = event("leagueHistory", LeagueHistoryResponse.class);
        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        for (LeagueHistory history : response.leagueHistory) {
            if (history.cycle != null && history.cycle.dateStarted == null) {
                history.cycle.dateStarted = new Date(now - 2 * day);
                history.cycle.expectedEnd = new Date(now + 5 * day);
                history.cycle.remainingDays = 5;
            }
        }
        return response;
    }
}
