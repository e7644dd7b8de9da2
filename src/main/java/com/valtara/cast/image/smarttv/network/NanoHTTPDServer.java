/*
 * Serves device files over HTTP through NanoHTTPD. A request with a non-empty, non-root path and
 * no browse query parameter is resolved to a canonical file, checked against mounted shared
 * storage, and passed with its headers to HttpServerUtil.serveFile. Every other request gets the
 * page built by HttpServerUtil.serveFileBrowser. The static createResponse helpers add an
 * Accept-Ranges header to each response they build.
 */
package com.valtara.cast.image.smarttv.network;

import android.os.Environment;
import android.text.TextUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class NanoHTTPDServer extends NanoHTTPD {

    private static final String TAG = "NanoHTTPDServer";

    public static final String BROWSE_PARAM = "browse";

    public NanoHTTPDServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The cast assumes NanoHTTPD hands over its own HTTPSession; any other IHTTPSession
        // implementation would throw ClassCastException here.
        HTTPSession hs = (HTTPSession) session;
        if (!TextUtils.isEmpty(hs.getUri())
                && !hs.getUri().equals("/")
                && !hs.getParameters().containsKey(BROWSE_PARAM)) { // this request's query: a kept-alive connection keeps the last query string
            Map<String, String> header = hs.getHeaders();
            Method method = hs.getMethod();
            String uri = hs.getUri();
            Map<String, String> files = new HashMap<String, String>();
            if (Method.POST.equals(method) || Method.PUT.equals(method)) {
                try {
                    // A ResponseException from body parsing keeps its own HTTP status, which is
                    // passed through unchanged in the reply below.
                    hs.parseBody(files);
                } catch (IOException ioe) {
                    return getResponse("Internal Error IO Exception: " + ioe.getMessage());
                } catch (ResponseException re) {
                    String msg = re.getMessage();
                    return newFixedLengthResponse(re.getStatus(), "text/plain", msg);
                }
            }
            File file;
            try {
                // Canonical resolution removes ".." segments and symlinks, so
                // "/storage/emulated/0/../../../data/x" is checked below as "/data/x".
                file = new File(uri).getCanonicalFile();
            } catch (IOException ioe) {
                return getResponse("Internal Error IO Exception: " + ioe.getMessage());
            }
            // Only files on a mounted shared storage volume, where the cast media lie, are served.
            String state = Environment.getExternalStorageState(file);
            // Both read-write and read-only mounted states are accepted.
            if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden");
            }
            return HttpServerUtil.serveFile(uri, header, file);
        }
        return newFixedLengthResponse(HttpServerUtil.serveFileBrowser(hs.getUri()));
    }

    public static Response createResponse(Response.Status status, String mimeType,
                                          InputStream message, long totalBytes) {
        Response response = NanoHTTPD.newFixedLengthResponse(
                status, mimeType, message, totalBytes);

        // Advertising byte ranges lets clients ask for partial content from the stream.
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    public static Response createResponse(Response.Status status, String mimeType,
                                          String message) {
        Response response = NanoHTTPD.newFixedLengthResponse(
                status, mimeType, message);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    /**
     * Always replies with status OK and text/plain, whatever the message says.
     */
    public static Response getResponse(String msg) {
        return createResponse(Response.Status.OK, "text/plain", msg);
    }

}
