/*
 * Logs a student in and downloads that student's data in the background. doInBackground calls
 * ApiService.requestLogin, and on success stores the user, books, marks, chapters and FAQs through
 * HelpMeDbHandler. It then rebuilds the search index, loads hints, records the active student
 * number in default preferences and subscribes to that student's Parse push channel. The returned
 * string reaches listener.onStatus on the UI thread, so listener must be set before execute. With
 * transferProspect, the free user's notes and tasks move to the new student number before that
 * student's data is saved.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import app.actions.ApiService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParsePush;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.functions.SearchDatabaseHandler;
import com.calleto.tourillon.library.Tourillon;

import fr.zalnetra.android.listeners.StatusListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadStudentDataTask extends AsyncTask<Void, Void, String> {
    private Context context;
    /**
     * Each task keeps its own credentials.
     */
    private String username;
    private String password;

    /**
     * Keys read from the login response: "success" holds "1" when the login worked, and "error"
     * holds a numeric code otherwise. KEY_ERROR also serves as the failure result string.
     */
    public static String KEY_SUCCESS = "success";
    public static String KEY_ERROR = "error";

    /**
     * Result strings handed to the listener; RESULT_NOT_FOUND answers error code 1.
     */
    public static String RESULT_OK = "ok";
    public static String RESULT_NOT_FOUND = "not found";

    public StatusListener listener = null;

    private boolean transferProspectData = false;

    public LoadStudentDataTask(Context context, String username, String password, Boolean transferProspect) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.transferProspectData = transferProspect;
    }

    /**
     * Returns RESULT_OK after a full load, RESULT_NOT_FOUND for error code 1, null for any other
     * refused login, and KEY_ERROR when the response cannot be read. A null response throws at
     * json.toString() and lands in the outer catch. Each data section has its own try, so a
     * missing array only logs an error and the later sections still run.
     */
    @Override
    protected String doInBackground(Void... voids) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        ApiService service = new ApiService(context);

        // try getting user
        try {
            JSONObject json = service.requestLogin(username, password);
            HelpMeDbHandler dbHandler = new HelpMeDbHandler(context);

            Log.d("joyPAD", "json : " + json.toString());

            try {
                String success = json.getString(KEY_SUCCESS);

                Log.d("joyPAD", "KEY_SUCECSS = " + success);

                if (success == null)
                    return KEY_ERROR;
                else if (success.equals("1")) {
                    JSONObject jsonUser = new JSONObject();

                    // If "user" is missing, jsonUser stays empty: every section below logs an error,
                    // and reading commande_numcommande then makes the result KEY_ERROR.
                    try {
                        jsonUser = json.getJSONObject("user");
                        if (jsonUser != null) {

                            // The transfer happens before saveStudentData, so notes and tasks are
                            // moved to the student's commande_numcommande before that student's
                            // own data is written.
                            if (transferProspectData) {
                                // The free user stops being the active student
                                dbHandler.loadActiveStudent();
                                dbHandler.logout();
                                HelpMe.transferAllNotesFromProspectToStudent(
                                        jsonUser.getString("commande_numcommande"));
                                HelpMe.transferAllTasksFromProspectToStudent(
                                        jsonUser.getString("commande_numcommande"));
                            }

                            dbHandler.saveStudentData(jsonUser, "culture");
                        }

                    } catch (JSONException e) {
                        Log.e("joyPAD", "Error with JSONUser " + e.getLocalizedMessage());
                    }

                    // books_reels is preferred; books is read only when books_reels is missing or
                    // is not an array.
                    try {
                        JSONArray jsonBooks = jsonUser.getJSONArray("books_reels");

                        if (jsonBooks != null) {
                            dbHandler.saveStudentBooks(jsonBooks, jsonUser.getString("commande_numcommande"));
                        }

                    } catch (JSONException e) {
                        Log.e("joyPAD", "error with books_reels: " + e.getLocalizedMessage());

                        try {
                            JSONArray jsonBooks = jsonUser.getJSONArray("books");

                            if (jsonBooks != null) {
                                dbHandler.saveStudentBooks(jsonBooks, jsonUser.getString("commande_numcommande"));
                            }

                        } catch (Exception ex) {
                            Log.e("joyPAD", "error with books: " + ex.getLocalizedMessage());
                        }
                    }

                    try {
                        JSONArray jsonMarks = jsonUser.getJSONArray("notes");

                        if (jsonMarks != null) {
                            dbHandler.saveStudentMarks(jsonUser.getString("commande_numcommande"), jsonMarks);
                        }

                    } catch (JSONException e) {
                        Log.e("joyPAD", "error with notes: " + e.getLocalizedMessage());
                    }

                    try {
                        dbHandler.saveStudentChapters(jsonUser.getJSONArray("chapters_reels"));
                    } catch (JSONException e) {
                        Log.e("joyPAD", "error with chapters_reels: " + e.getLocalizedMessage());
                    }

                    try {
                        JSONArray jsonFAQs = jsonUser.getJSONArray("faq");

                        if (jsonFAQs != null) {
                            dbHandler.saveFAQs(jsonFAQs);
                        }
                    } catch (JSONException e) {
                        Log.e("joyPAD", "error with faq: " + e.getLocalizedMessage());
                    }

                    // The search index follows the data saved above
                    SearchDatabaseHandler searchIndex = new SearchDatabaseHandler(context);
                    for (String type : SearchDatabaseHandler.SEARCH_TYPES) searchIndex.updateIndex(type, null);
                    searchIndex.close();

                    Tourillon.loadHintsForUser(username, context);
                    dbHandler.close();

                    SharedPreferences prefsPush = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editPush = prefsPush.edit();
                    // The push channel name is read back from the preference just committed:
                    // student number 1234 subscribes to "student_1234".
                    editPush.putString("ACTIVE_STUDENT", jsonUser.getString("commande_numcommande"));
                    editPush.commit();

                    ParsePush.subscribeInBackground("student_" +
                            prefsPush.getString("ACTIVE_STUDENT", ""));

                    return RESULT_OK;
                }
                else {
                    // Integer.valueOf rejects a non-numeric code with NumberFormatException, which
                    // the generic catch below turns into KEY_ERROR. Code 1 gives RESULT_NOT_FOUND;
                    // 0, a negative code or any other code gives null.
                    int error_code = Integer.valueOf(json.getString(KEY_ERROR));

                    if (error_code > 0) {
                        if (Integer.valueOf(json.getString(KEY_ERROR)) == 1) {
                            return RESULT_NOT_FOUND;
                        }
                    }

                    return null;
                }
            } catch (JSONException e) {
                // JSON errors, and any other exception while handling the response, are logged and
                // sent to Crashlytics, and both end as KEY_ERROR.
                Log.e("joyPAD", "error 168: " + e.getLocalizedMessage());

                crashlytics.log(e.getLocalizedMessage());
                return KEY_ERROR;
            } catch (Exception e) {
                Log.e("joyPAD", "error 173: " + e.getLocalizedMessage());

                crashlytics.log(e.getLocalizedMessage());
                return KEY_ERROR;
            }
        } catch (NullPointerException ee) {
            // Catches null pointers thrown before the inner try, such as from a null login
            // response.
            Log.e("joyPAD", "error 178: " + ee.getLocalizedMessage());

            crashlytics.log(ee.getLocalizedMessage());
            return KEY_ERROR;
        }
    }

    /**
     * Runs on the UI thread and passes the result to listener unchanged, including null.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        listener.onStatus(s);
    }
}
