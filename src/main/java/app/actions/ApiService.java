/*
 * Sends a prospect's details to the server and then pulls the matching student's data into the
 * local database. submitProspect posts the prospect through a fresh RequestSender. When the
 * reply's "success" is "OK", it chains syncStudentData, which fetches the data for the course's
 * plan_travail, saves it, rebuilds the search index and reports each outcome as a LoginActivity
 * status. requestLogin instead makes a blocking GET through JsonHttpClient. It needs the context
 * that the constructor stores in a static field, so an ApiService must be constructed before it is
 * called.
 */
package app.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.functions.SearchDatabaseHandler;
import com.calleto.helpmelib.objects.Student;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.login.LoginActivity;
import fr.zalnetra.android.applicultform.CultureEtFormation;
import fr.zalnetra.android.listeners.StatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette classe permet :
 * - d'envoyer les informations et le score d'un prospect, ou encore
 * - de synchroniser les données.
 */
public class ApiService {
    private static String loginTag = "login";
    /**
     * Public because JsonHttpClient builds its query string from these two names as well.
     */
    public static String dossierParam = "commande_numdossier";
    public static String orderParam = "commande_numcommande";

    /**
     * Shared by all instances, so the most recently constructed ApiService supplies the context
     * for every requestLogin call.
     */
    private static Context appContext;
    private JsonHttpClient jsonClient;

    public ApiService(Context appContext) {
        ApiService.appContext = appContext;
        jsonClient = new JsonHttpClient();
    }

    /**
     * Runs on the calling thread and blocks until the reply is read. The order of the three adds
     * must stay, because fetchJson reads the values by position: 0 is the tag, 1 is the dossier
     * value and 2 is the order value. Returns null when the body cannot be parsed as JSON.
     */
    public JSONObject requestLogin(String mail, String tel) {
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("tag", loginTag));
        paramList.add(new BasicNameValuePair(dossierParam, mail));
        paramList.add(new BasicNameValuePair(orderParam, tel));

        String url = appContext.getString(R.string.api_url);
        return jsonClient.fetchJson(url, paramList);
    }

    /**
     * Fire and forget: the outcome is only logged, and no caller is told. The callbacks run on an
     * OkHttp background thread.
     */
    public static void sendProspectScore(String codeMedia, Student student, float rating) {
        new RequestSender().postProspectScore(student, codeMedia, rating, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("joyPAD", "on n'a pas réussi à envoyer le prospect score");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.i("joyPAD", response.message());
                } else {
                    Log.e("joyPAD", "on n'a pas réussi à updater le prospect score");
                }
                // Closing the response releases its connection back to OkHttp.
                response.close();
            }
        });
    }

    /**
     * The score is always sent as 0. The listener must be non-null, because it is called on every
     * response and on a failure.
     */
    public static void submitProspect(final StatusListener caller, String codeMedia, Student student) {
        // Each status reaches the listener on the main thread, where its toasts and views belong
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final StatusListener listener = status -> mainThread.post(() -> caller.onStatus(status));
        // The student's num_dossier goes as the mail and num_eleve as tel1.
        new RequestSender().postProspect(student.getNum_dossier(),
                student.getNum_eleve(), codeMedia, student.getPlan_travail(),
                0, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure is logged and reported as not sent.
                        Log.e("joyPAD", "errorSubmit: " + e.getLocalizedMessage());
                        listener.onStatus(LoginActivity.prospectNotSent);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // prospectSent is reported before the body is read, so on success the
                            // listener receives two statuses in turn, for example prospectSent and
                            // then prospectDownloaded, or prospectSent and then
                            // prospectNotDownloaded.
                            listener.onStatus(LoginActivity.prospectSent);
                            JSONObject json;
                            try {
                                // The body can be read only once, so the same string is printed
                                // and then parsed.
                                String responseData = response.body().string();
                                System.out.println(responseData);
                                json = new JSONObject(responseData);
                                Log.d("joyPAD Request", "jsonResponse " + json.toString());

                                // Only the literal "OK" starts the sync. A missing "success" key
                                // throws JSONException, which is caught below and reported as not
                                // downloaded.
                                if (json.getString("success").equals("OK")) {
                                    // The wrapped listener is passed on, so the sync's statuses
                                    // also arrive on the main thread.
                                    syncStudentData(listener);
                                }
                            } catch (JSONException e) {
                                Log.e("joyPAD Request", e.getLocalizedMessage());
                                listener.onStatus(LoginActivity.prospectNotDownloaded);
                            }
                        } else {
                            Log.e("joyPAD Request", "error onResponse: " + response);
                            response.close();
                            // An HTTP error status is handled the same way as a transport failure.
                            listener.onStatus(LoginActivity.prospectNotSent);
                        }
                    }
                });
    }

    /**
     * Reads plan_travail from Student.getInstance(), so the student's course must already be set.
     * The context comes from CultureEtFormation rather than from the static appContext. Every path
     * through the callbacks ends with exactly one status: prospectDownloaded or
     * prospectNotDownloaded.
     */
    public static void syncStudentData(final StatusListener listener) {
        final Context context = CultureEtFormation.getAppContext();
        final Student student = Student.getInstance();
        new RequestSender().sendProspectGet(student.getPlan_travail(), CultureEtFormation.apiUrl, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("joyPAD", "errorLoging:" + e.getLocalizedMessage());
                        listener.onStatus(LoginActivity.prospectNotDownloaded);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responseData = response.body().string();
                            System.out.println(responseData);
                            JSONObject json;
                            try {
                                json = new JSONObject(responseData);
                                // Opened before "success" is checked, and closed only in the
                                // success branch.
                                HelpMeDbHandler dbHelper = new HelpMeDbHandler(context);

                                // This endpoint signals success with "1", unlike "OK" in
                                // submitProspect. Any other value reports prospectNotDownloaded.
                                if (json.getString("success").equals("1")) {
                                    // Starts as an empty object. If "user" is missing, each
                                    // getJSONArray below throws and is caught on its own. For
                                    // example, {"success":"1"} alone saves no data, still rebuilds
                                    // the index and still reports prospectDownloaded.
                                    JSONObject jsonStudent = new JSONObject();
                                    JSONArray jsonArray;

                                    try {
                                        jsonStudent = json.getJSONObject("user");
                                        // Runs only when "user" exists, because the lookup above
                                        // throws first when it does not.
                                        dbHelper.saveStudent();
                                    } catch (JSONException ignored) {}

                                    // Each array has its own try, so a missing "books_reels" does
                                    // not stop "chapters_reels" or "faq" from being saved.
                                    try {
                                        jsonArray = jsonStudent.getJSONArray("books_reels");
                                        if (jsonArray != null) {
                                            // Books are stored under the current student's
                                            // num_eleve.
                                            dbHelper.saveStudentBooks(jsonArray, student.getNum_eleve());
                                        }
                                    } catch (JSONException e) {
                                        Log.e("joyPAD", "jsonException SaveBooks: " + e.getLocalizedMessage());
                                    }

                                    try {
                                        jsonArray = jsonStudent.getJSONArray("chapters_reels");
                                        if (jsonArray != null) {
                                            dbHelper.saveStudentChapters(jsonArray);
                                        }
                                    } catch (JSONException ignored) {}

                                    try {
                                        jsonArray = jsonStudent.getJSONArray("faq");
                                        if (jsonArray != null) {
                                            dbHelper.saveFAQs(jsonArray);
                                        }
                                    } catch (JSONException ignored) {
                                        ignored.printStackTrace();
                                    }
                                    // The search index follows the data saved above
                                    SearchDatabaseHandler searchIndex = new SearchDatabaseHandler(context);
                                    // Passing null to updateIndex rebuilds each type listed in
                                    // SEARCH_TYPES, after all saves have finished.
                                    for (String type : SearchDatabaseHandler.SEARCH_TYPES) searchIndex.updateIndex(type, null);
                                    searchIndex.close();
                                    dbHelper.close();
                                    HelpMe.saveFreeUser();
                                    listener.onStatus(LoginActivity.prospectDownloaded);
                                } else {
                                    listener.onStatus(LoginActivity.prospectNotDownloaded);
                                }
                            } catch (JSONException e) {
                                Log.e("joyPAD", "error API Functions ligne 242 " + e.getLocalizedMessage());
                                // An unparsable body is reported as not downloaded.
                                listener.onStatus(LoginActivity.prospectNotDownloaded);
                            }
                        } else {
                            Log.e("joyPAD", "error API functions ligne 246");
                            response.close();
                            listener.onStatus(LoginActivity.prospectNotDownloaded);
                        }
                    }
                }
        );
    }
}
