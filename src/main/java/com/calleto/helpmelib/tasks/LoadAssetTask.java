/*
 * Downloads a text file in the background and saves a copy in the app's private files directory,
 * then tells the listener whether the download worked. The same plan + compl + fileName pieces
 * build both the remote URL, after baseUrl, and the local path, so the local layout mirrors the
 * remote one. Results reach the listener in onPostExecute on the main thread.
 */
package com.calleto.helpmelib.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.calleto.helpmelib.listeners.WebviewClientListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class LoadAssetTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private String fileUrl;
    private WebviewClientListener listener;
    private String baseUrl, plan, compl, fileName;

    public LoadAssetTask(WebviewClientListener listener_, String url, String plan_, String compl_, String fileName_) {
        // The listener must also be an Activity, or this cast throws ClassCastException. It
        // supplies getFilesDir for writing.
        this.activity = (Activity) listener_;
        this.listener = listener_;
        this.baseUrl = url;
        this.plan = plan_;
        this.compl = compl_;
        this.fileName = fileName_;
    }

    private void writeToFile(String content) {
        try {
            File rootFilesDir = activity.getFilesDir();
            // Creates the plan+compl subdirectory under the files directory. mkdirs's result is
            // ignored; if the directory is missing, the FileOutputStream below fails.
            File planDir = new File(rootFilesDir.getAbsolutePath() + File.separator + plan + compl);
            planDir.mkdirs();
            File myFile = new File(planDir, fileName);
            FileOutputStream fOut = new FileOutputStream(myFile);
            try {
                // Encodes with the platform default charset, even though the download was decoded
                // as UTF-8.
                fOut.write(content.getBytes());
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            // A failed write is only logged, so doInBackground still returns true and the listener
            // gets onPageLoaded.
            Log.e("exos", "File write failed: " + e.toString());
        }
    }

    @Override
    protected Boolean doInBackground(Void... aVoid) {
        try {
            // Plain concatenation, so baseUrl must end with a separator if the pieces do not start
            // with one.
            fileUrl = baseUrl + plan + compl + fileName;
            URL url = new URL(fileUrl);
            StringBuilder sb = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
                String str;

                while ((str = in.readLine()) != null) {
                    sb.append(str);
                    // readLine drops each line terminator, and this appends '\n' after every line.
                    // CRLF endings become LF, and a file with no final newline gains one.
                    sb.append('\n');
                }
            }

            String result = sb.toString();
            writeToFile(result);

        } catch (IOException e) {
            Log.e("exos", "Download failed: " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        super.onPostExecute(res);

        if (listener != null) {
            // A null listener gets no callback at all. false, from an IOException, goes to
            // onErrorReceived.
            if (res) listener.onPageLoaded();
            else listener.onErrorReceived();
        }
    }
}
