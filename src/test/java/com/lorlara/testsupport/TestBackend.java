package com.lorlara.testsupport;

import android.os.Looper;

import com.lorlara.stub.backend.ShopServer;
import com.lorlara.utils.net.RequestHandler;

import org.robolectric.Shadows;

/**
 * The shop's backend stand-in for tests. Call {@link #start()} from {@code @BeforeClass}, before the app is created,
 * so that MyApplication's BASEURL points at it; each test class gets the seed state.
 */
public final class TestBackend {
    private TestBackend() {
    }

    /**
     * Starts the server fresh from its seed data for each test class, always at one address per JVM: the port of the
     * "lorlara.server" setting that the build gives, else a free one (the app reads the setting once per sandbox).
     * Robolectric loads this class again in each sandbox, so the running server and its address are kept in the
     * system properties; the one left by the previous class is stopped first.
     */
    public static synchronized String start() {
        String running = System.getProperty("lorlara.server.running");
        Object previous = System.getProperties().get("lorlara.server.instance");
        if (previous != null) {
            try {
                previous.getClass().getMethod("stop").invoke(previous);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        String address = running != null ? running : System.getProperty("lorlara.server");
        int port = address == null ? 0 : Math.max(java.net.URI.create(address).getPort(), 0);
        ShopServer server = new ShopServer();
        running = "http://127.0.0.1:" + server.start(port);
        System.setProperty("lorlara.server.running", running);
        System.getProperties().put("lorlara.server.instance", server); // its state, for tests that read it (shop())
        System.setProperty("lorlara.server", running);
        System.setProperty("lorlara.geocode", running); // the map screen's places (AppApi.GEOCODE_DATA) come from it too
        retrofitAsOnDevice();
        return running;
    }

    /** The running backend's state (its ShopState, loaded outside this sandbox), for tests that read or age it. */
    public static Object shop() {
        Object server = System.getProperties().get("lorlara.server.instance");
        try {
            java.lang.reflect.Field f = server.getClass().getDeclaredField("shop");
            f.setAccessible(true);
            return f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrofit 2 picks its callback thread once, when retrofit2.Platform is initialised: with java.vm.name "Dalvik"
     * (a device) it posts the answers of RetrofitService/AppApi to the main looper, on the JVM it calls back on
     * OkHttp's threads, where the app's listeners would touch views off the main thread. So each sandbox initialises
     * Platform as on a device; OkHttp 3.14, which reads the same property but would then look for the device's TLS
     * classes, still sees the JVM. Tests idle the main looper (idleUntil) to receive the answers, as on a device.
     */
    private static void retrofitAsOnDevice() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestBackend.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper (where the app's network answers arrive) until the condition holds; fails after ~60 s. */
    public static void idleUntil(Condition done) {
        for (int i = 0; i < 1200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.holds()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for the backend");
    }

    /** Collects the answer of one request made through the app's NetUtil, as the app's RequestHandler splits it. */
    public static final class Answer extends RequestHandler<Object> {
        /** 200 with the whole body, or the envelope's code (or the HTTP status) with the error text. */
        public int code;
        public String body;
        public String error;

        public Answer() {
            super(null);
        }

        @Override
        public void onSuccess(String resultContent) {
            body = resultContent;
            code = 200;
        }

        @Override
        public void onNetError(String errorMsg, int errorCode) {
            error = errorMsg;
            code = errorCode;
        }

        @Override
        public void onResultError(String errorMsg, int errorCode) {
            error = errorMsg;
            code = errorCode;
        }

        public Answer await() {
            idleUntil(() -> code != 0);
            return this;
        }
    }
}
