/*
 * Builds the HTML pages and HTTP responses for files on the device's external storage, served
 * through NanoHTTPD. serveFileBrowser turns a path into a page: a directory becomes a list of
 * links made by getHtmlTagLink, and anything that cannot be listed becomes an embedded video or
 * img tag pointing back at the same server. serveFile answers a request for one file, handling a
 * Range header with 206 or 416 replies and an If-None-Match header with 304. Every link and source
 * URL is NetUtils.getIpAndPortUrl plus the HTML-encoded absolute path, so the pages only resolve
 * while the server runs at that address and port.
 */
package com.valtara.cast.image.smarttv.network;

import app.support.CommonUtils;
import app.support.ServiceUtils;
import util.FileTypes;

import android.os.Environment;
import android.text.TextUtils;

import com.valtara.cast.image.smarttv.app.MyApplication;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

class HttpServerUtil {

    private static final String TAG = "HttpServerUtil";

    public HttpServerUtil() {}

    private static String getHtmlTagLink(String path) {


        boolean isApk = path != null && (path.toLowerCase().contains(".apk"));
        // apk files and unknown types get the browse suffix
        String suffix = (!isApk && (FileTypes.isDocument(path) || FileTypes.isVideo(path)
                || FileTypes.isAudio(path)
                || (path != null && path.toLowerCase().contains(".pdf"))
                || (path != null && (path.toLowerCase().contains(".txt")
                || path.toLowerCase().contains(".log"))))
        ) ? "" : "?browse";

        return "<a href=\"" + NetUtils.getIpAndPortUrl(MyApplication.getAppContext()) + TextUtils.htmlEncode(path)
                + suffix
                + "\" alt=\"\">" + TextUtils.htmlEncode(path) + "</a>\n<br>";
    }

    /**
     * Lists the directory at path, or the external storage root when path is "/" or blank, and
     * wraps the result in a full HTML page titled with the Wi-Fi IP. listFiles returns null for a
     * path that is a plain file or cannot be read, and that case embeds the path as media instead
     * of listing it.
     */
    public static String serveFileBrowser(String path) {
        File root = Environment.getExternalStorageDirectory();

        String htmlTag, filePath = "";

        File[] files;
        // path must not be null here, because trim is called on it when it is not "/".
        if ("/".equals(path) || path.trim().isEmpty()) {
            files = root.listFiles();
        } else {
            filePath = path.trim();
            files = new File(filePath).listFiles();
        }

        htmlTag = "<!DOCTYPE html>\n"
                + "<html lang=\"en-US\">\n"
                + "<head>\n"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
                + "<title>Browsing " + NetUtils.getIPAddress() + "</title>\n"
                + "</head>\n" +

                "<body>\n" +
                "... up ..." + "<br><br>\n";

        if (files != null) {
            // Each entry's absolute path becomes one link line, appended to the page text through
            // CommonUtils.newBuilderWith.
            for (File af : files) {
                htmlTag = CommonUtils.newBuilderWith(htmlTag)
                        .append(getHtmlTagLink(af.getAbsolutePath())).toString();
            }
        } else {
            // Only video paths get a video tag; documents, audio and every other type all get the
            // same img tag.
            htmlTag = CommonUtils
                    .newBuilderWith(htmlTag)
                    .append(FileTypes.isVideo(filePath) ?
                            getHtmlTagVideo(filePath) :
                            FileTypes.isDocument(filePath) ? getHtmlTagImg(filePath) :
                                    FileTypes.isAudio(filePath) ?
                                            getHtmlTagImg(filePath) :
                                            getHtmlTagImg(filePath)
                    ).toString();
        }


        return ServiceUtils.concatTwo(htmlTag, "\n" +
                "</body>\n" +
                "</html>\n");
    }

    private static String getHtmlTagImg(String path) {
        return "<img src=\"" + NetUtils.getIpAndPortUrl(MyApplication.getAppContext()) + TextUtils.htmlEncode(path)
                + "\">\n<br>";
    }

    /**
     * Embeds the file as a 320 by 240 player and always labels the source video/mp4, whatever the
     * file's real type.
     */
    private static String getHtmlTagVideo(String path) {
        return " <video width=\"320\" height=\"240\" controls>\n" +
                "  <source src=\"" + NetUtils.getIpAndPortUrl(MyApplication.getAppContext()) + TextUtils.htmlEncode(path)
                + "\" type=\"video/mp4\">\n" +
                "  Your browser does not support the video tag.\n" +
                "</video> ";
    }

    /**
     * Streams the file found under the given URI and the parameters.
     */
    public static Response serveFile(String uri, Map<String, String> header, File file) {
        // res stays null only if no branch below assigns it; the final line then returns the
        // response built from the Error 404 text.
        Response res = null;

        for (String key : header.keySet()) {
            String value = header.get(key);
        }

        // Get MIME type from file name extension, if possible
        String mime = NanoHTTPD.getMimeTypeForFile(uri);
        // The ETag is the hex hashCode of the path, last-modified time and length joined together,
        // so it changes when the file is rewritten or resized, while different files may still
        // share a value.
        try {
            // Calculate etag
            String etag = Integer.toHexString((file.getAbsolutePath() +
                    file.lastModified() + "" + file.length()).hashCode());

            // Support (simple) skipping:
            long startFrom = 0;
            // -1 means no end was given; it becomes the last byte once the file length is known.
            long endAt = -1;
            String range = header.get("range");
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // Only a header with a digit before the first '-' is parsed. For
                        // bytes=200-499, startFrom is 200 and endAt is 499. For bytes=200- the
                        // start parses, the empty end throws and is ignored, so endAt stays -1.
                        // For bytes=-500, minus is 0, nothing is parsed and the start stays 0.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            // Change return code and add Content-Range header when skipping is requested
            long fileLen = file.length();
            // Any Range header takes this partial path, even one without the bytes= prefix or one
            // whose numbers failed to parse; startFrom is then 0.
            if (range != null && startFrom >= 0) {
                // A start at or past the end gives 416 with Content-Range bytes 0-0/<length>, for
                // example bytes 0-0/1000 when a 1000-byte file is asked for bytes=1000-.
                if (startFrom >= fileLen) {
                    Response tmpRes = NanoHTTPDServer.createResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    tmpRes.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    tmpRes.addHeader("ETag", etag);
                    res = tmpRes;
                } else {
                    if (endAt < 0) {
                        endAt = fileLen - 1;
                    }
                    // The length counts both ends: 200 to 499 gives 300 bytes, reported as
                    // Content-Range bytes 200-499/1000 for a 1000-byte file. A negative result,
                    // from an end before the start, is clamped to 0.
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    final long dataLen = newLen;
                    // available() is overridden to report the range length rather than the bytes
                    // left in the file.
                    FileInputStream fis = new FileInputStream(file) {
                        @Override
                        public int available() {
                            return (int) dataLen;
                        }
                    };
                    // Skipping puts the stream at the first requested byte before it is handed to
                    // the response.
                    fis.skip(startFrom);

                    res = NanoHTTPDServer.createResponse(Response.Status.PARTIAL_CONTENT, mime, fis, newLen);
                    res.addHeader("Content-Length", newLen + "");
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" +
                            endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                }
            } else {
                // Without a Range header, a matching If-None-Match value gives 304 with an empty
                // body; headers are looked up by lower-case name.
                if (etag.equals(header.get("if-none-match"))) {
                    res = NanoHTTPDServer.createResponse(Response.Status.NOT_MODIFIED, mime, "");
                } else {
                    FileInputStream fis = new FileInputStream(file);
                    // The whole file is sent with status 200, and Content-Length is taken from
                    // File.length.
                    res = NanoHTTPDServer.createResponse(Response.Status.OK, mime, fis, fis.available());
                    res.addHeader("Content-Length", "" + fileLen);
                    res.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            // A failure to open or skip in the file becomes the response built from the Forbidden
            // text.
            res = NanoHTTPDServer.getResponse("Forbidden: Reading file failed");
        }

        return (res == null) ? NanoHTTPDServer.getResponse("Error 404: File not found") : res;
    }


}
