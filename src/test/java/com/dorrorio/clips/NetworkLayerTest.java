/*
 * Checks the signing and call plumbing that every API request relies on. The header from
 * buildAuthHeader is compared with an HmacSHA1 computed here over the request parts joined by
 * newlines. Query strings are checked for dropped nulls and form encoding. Real calls go through
 * ApiClient and are driven to their end by a Recorder that logs each callback. Each call test
 * first stores a key, secret and user id through install, and the asserted sequences pin start,
 * then success or failure, then finish, even when the reply is not JSON or the connection fails.
 */
package com.dorrorio.clips;

import android.util.Base64;

import com.dorrorio.AppTest;
import com.dorrorio.model.ResponseUsersProfile;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.request.ApiRequest;
import com.dorrorio.request.UserRequest;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules every API call rests on: the signature, the query string, and the ends of a call.
 */
public class NetworkLayerTest extends AppTest {

    /** Records the callback order: s(uccess), f(ailure) with its code, F(inish). */
    static class Recorder extends ApiCallback<ResponseUsersProfile> {
        /**
         * run waits until "finish" shows up here, and the tests compare the whole list, so a
         * repeated callback or one arriving after onFinish makes the equality fail.
         */
        final List<String> events = new ArrayList<>();
        Exception error;

        Recorder() {
            super(ResponseUsersProfile.class);
        }

        @Override public void onStart() { events.add("start"); }
        @Override public void onFailure(Request request, ResponseUsersProfile response, int code, Exception e) {
            // The code is part of the event text, so a refused signature reads "failure 401" and a
            // failed connection reads "failure 0".
            events.add("failure " + code);
            error = e;
        }
        @Override public void onSuccess(Response response, ResponseUsersProfile model) {
            // Records the id from the parsed body, so a signed call as user 1 must yield "success
            // 1".
            events.add("success " + model.getResponse().getId());
        }
        @Override public void onFinish() { events.add("finish"); }
        @Override public void onNoConnectivity() { events.add("offline"); }
    }

    /**
     * A bare GET to any path, used where no typed request class fits, such as the query test and a
     * reply that is not JSON.
     */
    private static ApiRequest get(String path) {
        return new ApiRequest() {
            @Override public String path() { return path; }
            @Override public String method() { return "GET"; }
        };
    }

    private Recorder run(ApiRequest request) {
        Recorder recorder = new Recorder();
        // execute returns before the callbacks have run, so run blocks by polling for "finish"
        // before it hands the recorder back.
        ApiClient.getInstance().execute(request, recorder);
        waitFor("the call to end", () -> recorder.events.contains("finish"));
        return recorder;
    }

    private static void install(long userId) {
        // server.auth gives the key at index 0 and the secret at index 1 for that user, and all
        // three values go into InstallationPref, where signed calls take them from.
        InstallationPref.get().setAuthKey(server.auth(userId)[0]);
        InstallationPref.get().setSecret(server.auth(userId)[1]);
        InstallationPref.get().setUserId(userId);
    }

    @Test
    public void signatureIsHmacOfTheCanonicalString() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        InstallationPref.get().setAuthKey("KEY");
        InstallationPref.get().setSecret(Base64.encodeToString(key, Base64.NO_WRAP));

        // The fifth of the six arguments is empty. The expected canonical string joins the other
        // five with newlines and has no blank line for it, so the header must skip an empty part
        // rather than add an empty line.
        String header = AppUtils.buildAuthHeader("POST", "abc", "application/json", "DATE", "", "/v1/me");

        // The HMAC key is the raw bytes, not the Base64 text stored in the prefs, so the header
        // must decode the secret before it signs.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        String expected = java.util.Base64.getEncoder().encodeToString(
                mac.doFinal("POST\nabc\napplication/json\nDATE\n/v1/me".getBytes("UTF-8")));
        // The header is a fixed word, a space, the auth key, a colon and then the Base64 HMAC.
        assertEquals("Beme KEY:" + expected, header);
        // md5 must return 32 lowercase hex characters, checked against two fixed digests.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.md5("a"));
        // Only the shape is checked, because the day and hour shown for the epoch depend on the
        // default time zone: a three-letter day, a two-digit day of month, a three-letter month, a
        // four-digit year, the time and a signed four-digit offset.
        assertTrue(AppUtils.formatHttpDate(new Date(0)).matches("[A-Z][a-z]{2}, \\d{2} [A-Z][a-z]{2} \\d{4} \\d{2}:\\d{2}:\\d{2} [+-]\\d{4}"));
    }

    @Test
    public void queryDropsNullsAndEncodesValues() {
        ApiRequest request = get("/x");
        // With no parameters, query returns null rather than an empty string or a lone "?".
        assertNull(request.query());
        request.putParam("skip", null);
        // A null value is dropped entirely, so a request holding only nulls still has no query.
        assertNull(request.query());
        request.putParam("q", "a b&c");
        // The space becomes + and the & becomes %26, so the value cannot split into a second pair.
        assertEquals("?q=a+b%26c", request.query());
    }

    @Test
    public void signedCallSucceedsThenFinishes() {
        install(1);
        assertEquals(List.of("start", "success 1", "finish"), run(new UserRequest(null)).events);
    }

    @Test
    public void refusedSignatureIsAnHttpErrorThenFinishes() {
        install(1);
        // Replacing the secret with another one makes the server reject the signature with 401,
        // which arrives through onFailure and is still followed by onFinish.
        InstallationPref.get().setSecret(Base64.encodeToString(new byte[16], Base64.NO_WRAP));
        assertEquals(List.of("start", "failure 401", "finish"), run(new UserRequest(null)).events);
    }

    @Test
    public void answerThatIsNotJsonStillFinishes() {
        install(1);
        // Only the outcome is pinned, not the failure code: the second event must be a failure and
        // the last must be finish, so a body that cannot be parsed still closes the call.
        Recorder recorder = run(get("/media/avatar-1.png"));
        assertEquals("finish", recorder.events.get(recorder.events.size() - 1));
        assertTrue(recorder.events.get(1).startsWith("failure"));
    }

    @Test
    public void networkFailureReportsNoConnectivityThenFinishes() {
        // The client reads its base URL from this property, so init runs again after it is
        // changed, and the old value is put back in finally for the tests that follow.
        String url = System.getProperty("dorrorio.api.url");
        System.setProperty("dorrorio.api.url", "http://127.0.0.1:9");
        try {
            ApiClient.init(ApplicationData.getAppContext());
            install(1);
            // The unreachable host ends as "failure 0", with no "offline" entry in the list, and
            // then "finish".
            assertEquals(List.of("start", "failure 0", "finish"), run(new UserRequest(null)).events);
        } finally {
            System.setProperty("dorrorio.api.url", url);
        }
    }
}
