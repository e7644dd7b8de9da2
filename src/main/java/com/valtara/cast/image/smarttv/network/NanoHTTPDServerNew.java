/*
 * Runs a NanoHTTPD server whose serve method answers every request, whatever its URI, method,
 * headers or parameters, with the text of the index.html asset. The asset is read line by line and
 * joined without line breaks. If reading fails, the response carries the text read before the
 * failure, or an empty body if the asset could not be opened.
 */
package com.valtara.cast.image.smarttv.network;

import android.content.res.AssetManager;

import com.valtara.cast.image.smarttv.app.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class NanoHTTPDServerNew extends NanoHTTPD {

    private static final String TAG = "NanoHTTPDServer";

    /**
     * Same name as the query flag that HttpServerUtil appends to links as ?browse.
     */
    public static final String BROWSE_PARAM = "browse";

    public NanoHTTPDServerNew(int port) {
        super(port);
    }

    public NanoHTTPDServerNew(String host, int port) {
        super(host, port);
    }


    @Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        String line = "";
        parms.toString();
        try {
            AssetManager assetManager = MyApplication.getAppContext().getAssets();
            InputStream is = assetManager.open("index.html");

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder bu = new StringBuilder();
            String str;

            while ((str=reader.readLine()) !=  null) {
                bu.append(str);
                line = bu.toString();
            }

            reader.close();
        } catch (IOException ex) {
           ex.toString();
        }
        return newFixedLengthResponse(line);
    }

}
