// Stand-in for the game server: registered accounts, registration, forgotten passwords and sign-in refusals.
package rs.dorbevia.selvavik.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rs.selvavik.communication.message.SignInCompleted;
import rs.selvavik.player.message.ForgottenPassword;
import rs.selvavik.player.message.SelvavikRegistrationInfo;
import rs.selvavik.player.message.SignIn;

/**
 * The registered accounts by e-mail (those of accounts.json, then the registrations), the lowest
 * client version signed in, and the deactivated accounts, which are offered reactivation.
 */
public class Accounts {

    private final JsonObject data;
    private final Map<String, SignIn> registered = new ConcurrentHashMap<>();
    private final Set<String> deactivated = ConcurrentHashMap.newKeySet();
    private volatile int minClientVersion;
    private volatile boolean guestConversionOffered;

    Accounts(StandInServer server) {
        data = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("accounts.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        minClientVersion = data.get("minClientVersion").getAsInt();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            SignIn signIn = new Gson().fromJson(account, SelvavikRegistrationInfo.class);
            registered.put(signIn.mail, signIn);
        }
        server.register(ForgottenPassword.class, (session, request) -> session.send(registered.containsKey(request.email)
                ? answer(SignInCompleted.RegistrationFeedback, "passwordSent", request.email)
                : answer(SignInCompleted.AccountNotRegistered, "notRegistered", request.email)));
    }

    public void setMinClientVersion(int version) {
        minClientVersion = version;
    }

    /**
     * The account's next SignIn is offered reactivation, and one with isReactivation reactivates it.
     */
    public void deactivate(String accountKey) {
        deactivated.add(accountKey);
    }

    /**
     * From now on a guest's sign-in asks the client to offer converting the account.
     */
    public void offerGuestConversion() {
        guestConversionOffered = true;
    }

    boolean isGuestConversionOffered() {
        return guestConversionOffered;
    }

    /**
     * The refusal of the SignIn, or null to sign it in. A registration makes its account; a
     * registered account's SignIn gets the account's name.
     */
    SignInCompleted check(SignIn signIn) {
        if (signIn.clientVersion < minClientVersion) {
            return new SignInCompleted(SignInCompleted.UnsupportedClientVersion);
        }
        if (signIn.userType == SignIn.TypeSelvavik) {
            SignIn account = registered.get(signIn.mail);
            if (signIn instanceof SelvavikRegistrationInfo) {
                if (account != null) {
                    return answer(SignInCompleted.RegistrationFeedback, "alreadyRegistered", signIn.mail);
                }
                registered.put(signIn.mail, signIn);
            } else if (account == null) {
                return answer(SignInCompleted.AccountNotRegistered, "notRegistered", signIn.mail);
            } else if (!account.password.equals(signIn.password)) {
                return answer(SignInCompleted.AuthenticationFailed, "wrongPassword", signIn.mail);
            } else {
                signIn.name = account.name;
                signIn.nameShort = account.nameShort;
            }
        }
        String accountKey = StandInServer.accountKey(signIn);
        if (deactivated.contains(accountKey) && !signIn.isReactivation) {
            return new SignInCompleted(SignInCompleted.ReactivationOffer, signIn.externalId, text("reactivationOffer"));
        }
        deactivated.remove(accountKey);
        return null;
    }

    private SignInCompleted answer(int status, String text, String mail) {
        return new SignInCompleted(status, String.format(text(text), mail));
    }

    private String text(String name) {
        return data.getAsJsonObject("texts").get(name).getAsString();
    }
}
