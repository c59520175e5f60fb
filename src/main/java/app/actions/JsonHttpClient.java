package app.actions;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
    /**
     * These fields are static, so they persist across calls and instances; each call clears them
     * first, so a failed request gives null rather than the previous call's answer.
     */
    static InputStream responseStream = null;
    static JSONObject jsonResponse = null;
    static String responseText = "";

    //constructor
    public JsonHttpClient() {}

    public JSONObject fetchJson(String httpUrl, List<NameValuePair> pList) {
        // [Reads a url with the given params and returns a json object containing results]
        DefaultHttpClient client = new DefaultHttpClient();
        // Only the first three entries are read, by position, so pList needs at least three. The
        // query names come from ApiService, not from pList.
        String myUrl = httpUrl + "?tag=" + encodeParam(pList.get(0).getValue())
                + "&" + ApiService.dossierParam + "=" + encodeParam(pList.get(1).getValue())
                + "&" + ApiService.orderParam + "=" + encodeParam(pList.get(2).getValue());
        HttpGet httpGet = new HttpGet(myUrl);
        responseStream = null;
        responseText = "";
        jsonResponse = null;
        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            responseStream = entity.getContent();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // [Convert response to string]
        try {
            // The body is decoded as ISO-8859-1 through an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sBuild = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n" back, so line breaks survive in the logged text.
                sBuild.append(line + "\n");
            }
            responseStream.close();
            responseText = sBuild.toString();
            Log.e("JSON", responseText);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        // [Try to parse the string to a JSON object]
        try {
            // On a parse failure, null is returned.
            jsonResponse = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        // [Return JSON Object]
        return jsonResponse;
    }

    // Encodes a query value; null is kept so it still reads "null" in the url
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
