/*
 * Sends one HTTP request through the pre, background and post hooks of its base task class and
 * reports the outcome to a callback in phases. onPreExecute shows an optional progress view and
 * calls onStart. doInBackground builds the request, sends it with OkHttp, and either hands a
 * non-empty body to onResponse or records a user-facing error string. onPostExecute hides the
 * progress view and calls onSuccess or onError based on resultCode. resultCode and errorMessage
 * are the state that carries the background result to the post step.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.network.AsyncTaskCoroutine;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import app.util.UtilMethods;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;

public final class HttpRequestTask extends AsyncTaskCoroutine<Object, Object> {
    /**
     * 11111 selects a POST with an empty body; any other value, including the 11011 the
     * constructor sets, selects GET.
     */
    public final int requestType;
    public final String url;

    /**
     * Optional view shown while the request runs and hidden afterwards; the constructor leaves it
     * null, so both steps skip it.
     */
    public final View progressView;
    public final HttpRequestCallback callback;
    public final Context context;
    /**
     * Set to 1 only after the callback has accepted a non-empty body and to 0 on every failure;
     * onPostExecute turns any other value into the unknown-error text.
     */
    public int resultCode;
    /**
     * Keeps its initial value when the URL check fails, because resultCode then stays at its
     * default 0 and onPostExecute passes errorMessage on unchanged.
     */
    public String errorMessage = "";
    /**
     * onPostExecute checks this weak reference and skips all UI work and callbacks once the
     * context is gone.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Extra request headers; entries whose value is null are left out when the request is built.
     */
    public HashMap<String, String> headers;

    /**
     * Fixes the request type to 11011 and leaves the progress view null; the URL is only checked
     * later, in doInBackground.
     */
    public HttpRequestTask(Context context, String urlAbc, HttpRequestCallback callback) {
        super();
        this.context = context;
        this.requestType = 11011;
        this.url = urlAbc;
        this.progressView = null;
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final Object doInBackground(Object... objArr) {
        String string;
        String requestUrl;
        Response networkResponse;
        // Only URLs containing "http" are attempted; anything else returns at once with resultCode
        // still 0, which onPostExecute reports through onError.
        if (url != null && url.contains("http")) {
            // onPrepare and then onEnd both run here, in the background step, before any network
            // activity.
            if (callback != null) {
                callback.onPrepare();
            }
            if (callback != null) {
                callback.onEnd();
                this.headers = null;
            }
            Request.Builder requestBuilder = new Request.Builder();
            String originalUrl = url;
            if (originalUrl.regionMatches(true, 0, "ws:", 0, 3)) {
                requestUrl = "http:" + originalUrl.substring(3);
            } else if (originalUrl.regionMatches(true, 0, "wss:", 0, 4)) {
                requestUrl = "https:" + originalUrl.substring(4);
            } else {
                requestUrl = originalUrl;
            }
            requestBuilder.url(requestUrl);
            if (requestType == 11111) {
                // OkHttp rejects a POST without a body, so an empty byte array is sent.
                requestBuilder.method("POST", RequestBody.create(new byte[0]));
            } else {
                // GET must be given a null body.
                requestBuilder.method("GET", null);
            }

            HashMap<String, String> hashMap = this.headers;
            if (hashMap != null) {
                for (String key : hashMap.keySet()) {
                    String value = this.headers.get(key);
                    if (value != null) {
                        requestBuilder.addHeader(key, value);
                    }
                }
            }

            Request request = requestBuilder.build();

            // Three connection specs are offered in this order: a narrowed copy of MODERN_TLS,
            // MODERN_TLS itself, then CLEARTEXT so that plain http: URLs can also connect.
            ConnectionSpec defaultSpec = ConnectionSpec.MODERN_TLS;
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(defaultSpec);
            // The copy limits the allowed protocol versions and cipher suites to the ones listed
            // here.
            specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
            specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA);
            ConnectionSpec legacySpec = specBuilder.build();

            ArrayList<ConnectionSpec> arrayList = new ArrayList<>();
            arrayList.add(legacySpec);
            arrayList.addAll(Arrays.asList(new ConnectionSpec[]{defaultSpec, ConnectionSpec.CLEARTEXT}));

            try {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // Each hostname check is handed to the platform's default verifier.
                clientBuilder.hostnameVerifier(new HostnameVerifierDelegate());
                clientBuilder.connectionSpecs(arrayList);
                // Connecting may take up to 5 seconds; reading and writing may each take up to 3
                // minutes.
                clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
                TimeUnit timeUnit = TimeUnit.MINUTES;
                clientBuilder.readTimeout(3L, timeUnit);
                clientBuilder.writeTimeout(3L, timeUnit);
                OkHttpClient client = clientBuilder.build();
                // execute() blocks until the response arrives and throws on network failure, such
                // as a connect timeout; the outer catch turns that into an error message.
                Response response = client.newCall(request).execute();
                // networkResponse is null when the response did not come from the network; that
                // case is reported as an unknown error on Wi-Fi and as no connection otherwise.
                networkResponse = response.networkResponse();
                if (networkResponse != null) {
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            int i = networkResponse.code();
                            String.valueOf(i);
                            // Only 200 and 401 are read; for example, a 500 records the
                            // internal-server-error text on Wi-Fi and the no-connection text
                            // otherwise.
                            if (i != 200 && i != 401) {
                                this.resultCode = 0;
                                if (UtilMethods.isWifiConnected(context)) {
                                    string = context.getString(R.string.str_error_internal_server_error);
                                } else {
                                    string = context.getString(R.string.str_error_no_internet_connection);
                                }
                            } else {
                                okio.BufferedSource source = body.source();
                                String responseBody;
                                try {
                                    okhttp3.MediaType mediaType = body.contentType();
                                    // The body is decoded with the charset named in Content-Type,
                                    // falling back to UTF-8 when there is none; Charset.forName
                                    // failures are IllegalArgumentException subclasses and are
                                    // caught for the same fallback.
                                    Charset charset = StandardCharsets.UTF_8;
                                    if (mediaType != null) {
                                        try {
                                            String charsetName = mediaType.charset() != null ? mediaType.charset().name() : null;
                                            if (charsetName != null) {
                                                charset = Charset.forName(charsetName);
                                            }
                                        } catch (IllegalArgumentException unused) {
                                        }
                                    }
                                    responseBody = source.readString(charset);
                                } finally {
                                    // Closing in finally releases the body and connection even
                                    // when reading fails.
                                    body.close();
                                }
                                // An empty body counts as a failure and records the unknown-error
                                // text.
                                if (responseBody.equalsIgnoreCase("")) {
                                    this.resultCode = 0;
                                    if (UtilMethods.isWifiConnected(context)) {
                                        string = context.getString(R.string.str_error_unknown);
                                    } else {
                                        string = context.getString(R.string.str_error_no_internet_connection);
                                    }
                                } else {
                                    // resultCode becomes 1 only after onResponse returns, so any
                                    // exception it throws, including JSONException, lands in the
                                    // catch below with resultCode 0.
                                    if (callback != null) {
                                        callback.onResponse(responseBody);
                                        this.resultCode = 1;
                                        return new Integer(-1);
                                    }
                                    // With no callback to consume the body, the response is
                                    // reported as a server error.
                                    this.resultCode = 0;
                                    if (UtilMethods.isWifiConnected(context)) {
                                        string = context.getString(R.string.str_error_internal_server_error);
                                    } else {
                                        string = context.getString(R.string.str_error_no_internet_connection);
                                    }
                                }
                            }
                            // These paths set errorMessage and return here, because they skip the
                            // assignment that follows the inner try.
                            this.errorMessage = string;
                            return new Integer(-1);
                        }
                        // Reached when the network response has no body.
                        this.resultCode = 0;
                        if (UtilMethods.isWifiConnected(context)) {
                            string = context.getString(R.string.str_error_unknown);
                        } else {
                            string = context.getString(R.string.str_error_no_internet_connection);
                        }
                    } catch (Exception e) {
                        this.resultCode = 0;
                        e.printStackTrace();
                        String.valueOf(e);
                        if (UtilMethods.isWifiConnected(context)) {
                            string = context.getString(R.string.str_error_internal_server_error);
                        } else {
                            string = context.getString(R.string.str_error_no_internet_connection);
                        }
                    }
                } else {
                    this.resultCode = 0;
                    if (UtilMethods.isWifiConnected(context)) {
                        string = context.getString(R.string.str_error_unknown);
                    } else {
                        string = context.getString(R.string.str_error_no_internet_connection);
                    }
                }
                // Reached from the null-body, inner-exception and no-network-response paths.
                this.errorMessage = string;
            } catch (Exception e2) {
                this.resultCode = 0;
                e2.printStackTrace();
                String.valueOf(e2);
                this.errorMessage = UtilMethods.isWifiConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
            }
        }
        // The return value carries no information; the outcome is held in resultCode and
        // errorMessage.
        return new Integer(-1);
    }

    @Override
    public final void onPostExecute(Object obj) {
        String message;
        super.onPostExecute(obj);
        // Nothing is updated or reported once the context has been garbage-collected.
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (callback != null) {
                int i = this.resultCode;
                // resultCode 1 calls onSuccess, 0 calls onError with the stored message, and any
                // other value calls onError with the unknown-error text, which is also stored.
                if (i == 1) {
                    callback.onSuccess();
                    return;
                }
                if (i == 0) {
                    message = errorMessage;
                } else {
                    message = context.getString(R.string.str_error_unknown);
                    this.errorMessage = message;
                }
                callback.onError(message);
            }
        }
    }

    /**
     * Shows the optional progress view and signals onStart; onPostExecute later hides the view
     * again.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * onPrepare and onEnd run before the request is sent; onResponse receives a non-empty 200 or
     * 401 body and may throw JSONException to reject it; onSuccess or onError ends the post step.
     */
    public interface HttpRequestCallback {
        void onEnd();
        void onError(String str);
        void onPrepare();
        void onResponse(String str) throws JSONException;
        void onStart();
        void onSuccess();
    }

    /**
     * Forwards each check to the default verifier of HttpsURLConnection, which keeps standard
     * hostname matching for HTTPS.
     */
    public static final class HostnameVerifierDelegate implements HostnameVerifier {
        @Override
        public final boolean verify(String str, SSLSession sSLSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
        }
    }
}
