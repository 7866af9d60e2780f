/*
 * Runs the app's request code end to end against the Python stub server that TestSupport launches
 * for each test. Replies are JSON objects keyed by short digit codes, and some of their text
 * fields are encoded and read back through PayloadCodec. The payment test follows one balance
 * through a successful payment, a refused one, a repeated one and one without an amount. The
 * update test restarts the server with edited data.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.await;
import static com.quasarix.otoreport.TestSupport.callback;
import static com.quasarix.otoreport.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.PayloadCodec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import request.QrisPaymentRequest;

/** The app's request side against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * Tags 53, 54 and 59 carry the currency, the amount and the merchant name. Tag 54 has length
     * 05 and value 50000, which the amountless payment falls back to.
     */
    private static final String QRIS = "000201010212" + "26140010ID.CO.QRIS" + "5303360" + "540550000"
            + "5802ID" + "5910WARUNG ANA" + "6005MEDAN" + "6304ABCD";

    /**
     * startServer also clears both preference stores, so every test starts signed out, with no
     * stored uuid.
     */
    @Before
    public void start() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    /**
     * Decodes the encoded string under the given key and reads the bytes as UTF-8 text.
     */
    private static String text(JSONObject reply, String key) throws Exception {
        return new String(new PayloadCodec().decode(reply.getString(key), ""), StandardCharsets.UTF_8);
    }

    private JSONObject pay(Activity activity, String amount, String uuid) throws Exception {
        // The uuid is committed synchronously, so it is stored before the request is sent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("uuid", uuid).commit();
        AtomicReference<Object> reply = new AtomicReference<>();
        QrisPaymentRequest.send(activity, null, QRIS, amount, callback(reply));
        // Blocks on the main looper for up to ten seconds, and fails if the callback got an error
        // message instead of a JSON reply.
        return await(reply);
    }

    @Test
    public void signInRefreshBannersAndPayments() throws Exception {
        // Signs in before any request that reads the balance or content.
        TestSupport.signIn("R0001", "1234");
        assertEquals("250.000", request("info", new JSONObject()).getString("saldo"));
        assertEquals(3, request("content", new JSONObject().put("jenis", "1")).getInt("1001"));
        assertEquals("626", request("content", new JSONObject().put("jenis", "2"))
                .getJSONArray("0101").getJSONObject(0).getString("jenis"));

        Activity activity = Robolectric.buildActivity(Settings2Activity.class).setup().get();
        JSONObject paid = pay(activity, "10000", "u-1");
        assertEquals("00", paid.getString("0001"));
        assertEquals("ok", text(paid, "1110"));
        assertTrue(text(paid, "0111").startsWith("QR"));
        assertEquals("WARUNG ANA", paid.getJSONObject("0110").getString("produk"));
        // The balance is 250.000 minus the 10.000 payment.
        assertEquals("240.000", paid.getString("saldo"));

        JSONObject refused = pay(activity, "999999", "u-2");
        assertEquals("01", refused.getString("0001"));
        assertTrue(text(refused, "0101").startsWith("Saldo tidak cukup"));
        // Reusing uuid "u-1" makes the server answer with code "03".
        assertEquals("03", pay(activity, "10000", "u-1").getString("0001"));

        // An empty amount takes tag 54 of the QRIS text.
        assertEquals("50.000", pay(activity, "", "u-3").getJSONObject("0110").getString("harga"));
        // The balance is 250.000 − 10.000 − 50.000 = 190.000, so neither the refused payment nor
        // the repeated uuid lowered it.
        assertEquals("190.000", request("info", new JSONObject()).getString("saldo"));
    }

    @Test
    public void refusedSignInAndUnknownToken() throws Exception {
        JSONObject refused = request("login", new JSONObject().put("idmember", "R0001").put("password", "0"));
        assertEquals("01", refused.getString("0001"));
        assertEquals("ID member atau password salah", text(refused, "0101"));

        // The token is passed in the params, so the server gets one it never issued.
        JSONObject expired = request("info", new JSONObject().put("token", "unknown"));
        assertEquals("04", expired.getString("0001"));
        assertEquals("Sesi berakhir", text(expired, "0101"));
    }

    @Test
    public void oldVersionGetsTheUpdatePrompt() throws Exception {
        File data = File.createTempFile("data", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/data.json").toPath()), StandardCharsets.UTF_8);
        // The replace only matches the exact text "\"minversion\": 1". If the file's spacing
        // differs, nothing is raised and this test fails.
        Files.write(data.toPath(), json.replace("\"minversion\": 1", "\"minversion\": 2").getBytes(StandardCharsets.UTF_8));
        TestSupport.restartServer("--data", data.getPath());

        JSONObject prompt = request("login", new JSONObject().put("idmember", "R0001").put("password", "1234"));
        // The update prompt carries no status code. It sends an encoded title under 0103 and a
        // value under 0102 instead.
        assertTrue(prompt.isNull("0001"));
        assertEquals("Perbarui", text(prompt, "0103"));
        assertFalse(prompt.isNull("0102"));
    }
}
