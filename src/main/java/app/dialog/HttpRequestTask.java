package app.dialog;

import android.content.Context;
import android.view.View;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.network.AsyncTaskCoroutine;

import ja.b0_2;
import ja.f_2;
import ja.h_2;
import ja.q_2;
import ja.t_2;
import ja.v_2;
import ja.w_2;
import ja.x_2;
import ja.z;

import app.util.UtilMethods;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;

public final class HttpRequestTask extends AsyncTaskCoroutine<Object, Object> {
    public final int requestType;
    public final String url;

    public final View progressView;
    public final HttpRequestCallback callback;
    public final Context context;
    public int resultCode;
    public String errorMessage = "";
    public final WeakReference<Context> contextRef;
    public HashMap<String, String> headers;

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
        x_2 networkResponse;
        if (url != null && url.contains("http")) {
            if (callback != null) {
                callback.onPrepare();
            }
            if (callback != null) {
                callback.onEnd();
                this.headers = null;
            }
            w_2.a_2 requestBuilder = new w_2.a_2();
            String originalUrl = url;
            if (originalUrl.regionMatches(true, 0, "ws:", 0, 3)) {
                requestUrl = "http:" + originalUrl.substring(3);
            } else if (originalUrl.regionMatches(true, 0, "wss:", 0, 4)) {
                requestUrl = "https:" + originalUrl.substring(4);
            } else {
                requestUrl = originalUrl;
            }
            q_2.a_2 urlBuilder = new q_2.a_2();
            urlBuilder.b(null, requestUrl);
            requestBuilder.a_5 = urlBuilder.a();
            if (requestType == 11111) {
                requestBuilder.b("POST", null);
            } else {
                requestBuilder.b("GET", null);
            }

            HashMap<String, String> hashMap = this.headers;
            if (hashMap != null) {
                for (String key : hashMap.keySet()) {
                    String value = this.headers.get(key);
                    if (value != null) {
                        requestBuilder.c.c(key, value);
                    }
                }
            }

            w_2 request = requestBuilder.a();

            h_2 defaultSpec = h_2.e;
            h_2.a_2 specBuilder = new h_2.a_2(defaultSpec);
            specBuilder.c();
            specBuilder.d(b0_2.TLS_1_2, b0_2.TLS_1_1, b0_2.TLS_1_0);
            specBuilder.a(f_2.n, f_2.p, f_2.i, f_2.s, f_2.j, f_2.k);
            h_2 legacySpec = new h_2(specBuilder);

            ArrayList arrayList = new ArrayList();
            arrayList.add(legacySpec);
            arrayList.addAll(Arrays.asList(new h_2[]{defaultSpec, h_2.f}));

            try {
                t_2.b_2 clientBuilder = new t_2.b_2();
                clientBuilder.j = new HostnameVerifierDelegate();
                clientBuilder.c = ka.c_2.n(arrayList);
                clientBuilder.s = ka.c_2.d(5L, TimeUnit.SECONDS);
                TimeUnit timeUnit = TimeUnit.MINUTES;
                clientBuilder.t = ka.c_2.d(3L, timeUnit);
                clientBuilder.u = ka.c_2.d(3L, timeUnit);
                t_2 client = new t_2(clientBuilder);
                v_2 call = new v_2(client, request, false);
                call.f = client.i.a;
                x_2 response = call.a();
                networkResponse = response.k;
                if (networkResponse != null) {
                    try {
                        z body = response.j;
                        if (body != null) {
                            int i = networkResponse.d;
                            String.valueOf(i);
                            if (i != 200 && i != 401) {
                                this.resultCode = 0;
                                if (UtilMethods.isWifiConnected(context)) {
                                    string = context.getString(R.string.str_error_internal_server_error);
                                } else {
                                    string = context.getString(R.string.str_error_no_internet_connection);
                                }
                            } else {
                                ta.f_2 source = body.c();
                                String responseBody;
                                try {
                                    ja.s_2 mediaType = body.b();
                                    Charset charset = ka.c_2.i;
                                    if (mediaType != null) {
                                        try {
                                            String charsetName = mediaType.b;
                                            if (charsetName != null) {
                                                charset = Charset.forName(charsetName);
                                            }
                                        } catch (IllegalArgumentException unused) {
                                        }
                                    }
                                    responseBody = source.L(ka.c_2.b(source, charset));
                                } finally {
                                    ka.c_2.e(source);
                                }
                                if (responseBody.equalsIgnoreCase("")) {
                                    this.resultCode = 0;
                                    if (UtilMethods.isWifiConnected(context)) {
                                        string = context.getString(R.string.str_error_unknown);
                                    } else {
                                        string = context.getString(R.string.str_error_no_internet_connection);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onResponse(responseBody);
                                        this.resultCode = 1;
                                        return new Integer(-1);
                                    }
                                    this.resultCode = 0;
                                    if (UtilMethods.isWifiConnected(context)) {
                                        string = context.getString(R.string.str_error_internal_server_error);
                                    } else {
                                        string = context.getString(R.string.str_error_no_internet_connection);
                                    }
                                }
                            }
                            this.errorMessage = string;
                            return new Integer(-1);
                        }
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
                this.errorMessage = string;
            } catch (Exception e2) {
                this.resultCode = 0;
                e2.printStackTrace();
                String.valueOf(e2);
                this.errorMessage = UtilMethods.isWifiConnected(context) ? context.getString(R.string.str_error_internal_server_error) : context.getString(R.string.str_error_no_internet_connection);
            }
        }
        return new Integer(-1);
    }

    @Override
    public final void onPostExecute(Object obj) {
        String message;
        super.onPostExecute(obj);
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (callback != null) {
                int i = this.resultCode;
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

    public interface HttpRequestCallback {
        void onEnd();
        void onError(String str);
        void onPrepare();
        void onResponse(String str) throws JSONException;
        void onStart();
        void onSuccess();
    }

    public static final class HostnameVerifierDelegate implements HostnameVerifier {
        @Override
        public final boolean verify(String str, SSLSession sSLSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
        }
    }
}
