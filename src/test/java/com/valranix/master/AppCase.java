package com.valranix.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.valranix.master.interfaces.ResultEntityListener;
import com.valranix.master.utils.URLUtils;
import com.valranix.master.utils.VolleyTool;
import com.valranix.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared ground of the tests: the stand-in server, the app from the manifest, waiting on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String PWD = "abc123";
    private static int accounts;
    protected Context app;

    @Before
    public void startServer() {
        StubServer.start();
        // Volley's queue is static and would outlive the previous test's application.
        VolleyTool.queue = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** While it is closed, the requests of answerAll's queue wait. */
    protected static CountDownLatch gate = new CountDownLatch(0);

    /** From now on every request gets this body, or fails when it is null; VolleyTool.queue = null brings the server back. */
    protected static void answerAll(final String body) {
        VolleyTool.queue = new RequestQueue(new NoCache(), request -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (body == null) {
                throw new NoConnectionError();
            }
            return new NetworkResponse(body.getBytes(StandardCharsets.UTF_8));
        });
        VolleyTool.queue.start();
    }

    /** Runs the main looper until cond holds, while the network threads answer. */
    protected static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!cond.getAsBoolean()) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Calls a URLUtils method and returns what its listener was given: {isSuccess, obj}. */
    protected static Object[] call(Consumer<ResultEntityListener> request) {
        final Object[] result = new Object[2];
        request.accept(new ResultEntityListener() {
            @Override
            public void success(boolean isSuccess, Object obj) {
                result[0] = isSuccess;
                result[1] = obj;
            }
        });
        waitFor(() -> result[0] != null);
        return result;
    }

    /** Registers a new account through the app's own calls and returns its phone number. */
    protected String newAccount() {
        final String phone = String.format("139%08d", (System.nanoTime() / 1000 + accounts++) % 100000000);
        call(l -> URLUtils.getCode(app, phone, l));
        assertTrue((Boolean) call(l -> URLUtils.startRegister(app, phone, PWD, StubServer.sentCode(phone), l))[0]);
        return phone;
    }

    /** A new account, logged in: uid and sign stored as LoginActivity stores them. */
    protected String loggedIn() {
        final String phone = newAccount();
        assertTrue((Boolean) call(l -> URLUtils.startLogin(app, phone, PWD, l))[0]);
        return phone;
    }

    /** Saves profile fields through the app's own call, as the logged-in user: key, value, key, value... */
    protected void saveProfile(String... fields) {
        final Map<String, String> params = new HashMap<>();
        params.put("a", "updateuser");
        params.put("uid", URLUtils.getUid(app));
        params.put("sign", URLUtils.getSign(app));
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        assertTrue((Boolean) call(l -> URLUtils.ChangeUserInfo(app, params, l))[0]);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
