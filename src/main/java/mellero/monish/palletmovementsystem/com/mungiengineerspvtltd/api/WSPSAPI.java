/*
 * Sends one blocking HTTP POST per GetData call and parses the whole reply as a single JSON
 * object. The body is built first, then a connection is opened to whatever GlVars.Api_Link holds
 * at the time of the call, so a changed link applies from the next call on. Instance hands out one
 * shared object, which keeps no state between calls.
 */
package mellero.monish.palletmovementsystem.com.mungiengineerspvtltd.api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mellero.monish.palletmovementsystem.com.mungiengineers.glvars.GlVars;

/**
 * Calls the web service at GlVars.Api_Link. Each call is a form-encoded POST of MethodName and the
 * named parameters, and the reply is one JSON object with Status, Data and ErrorMessage.
 */
public class WSPSAPI {
    private static WSPSAPI mInstance;

    public static synchronized WSPSAPI Instance() {
        if (mInstance == null) {
            mInstance = new WSPSAPI();
        }
        return mInstance;
    }

    public JSONObject GetData(String MethodName) throws Exception {
        return GetData(MethodName, new String[0], new Object[0]);
    }

    /**
     * Names and values are paired by index. A network or parse failure throws.
     */
    public JSONObject GetData(String MethodName, String[] ParameterNames, Object[] ParameterValues) throws Exception {
        // Every name and value is URL-encoded; values pass through String.valueOf, so a null value
        // is sent as "null". Example: ("ValidateUser", {"pStrUserCode"}, {"U100"}) builds
        // MethodName=ValidateUser&pStrUserCode=U100.
        StringBuilder body = new StringBuilder("MethodName=").append(URLEncoder.encode(MethodName, "UTF-8"));
        // Loops over the names, so ParameterValues must be at least as long as ParameterNames, and
        // any extra values are ignored.
        for (int i = 0; i < ParameterNames.length; i++) {
            body.append('&').append(URLEncoder.encode(ParameterNames[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(ParameterValues[i]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(GlVars.Api_Link).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here for an error status of 400 or above, so such replies
            // reach the caller as exceptions rather than as JSON.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // A reply that is not a JSON object makes JSONObject throw.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            // Runs on success and on any exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
