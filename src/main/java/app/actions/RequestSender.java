package app.actions;

import com.calleto.helpmelib.objects.Student;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import fr.zalnetra.android.applicultform.CultureEtFormation;

public class RequestSender {
    static {
        // The static initializer runs once when the class is first loaded, before any instance
        // exists.
        MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    }

    /**
     * Each RequestSender builds its own OkHttpClient, and ApiService creates a new sender for every request.
     */
    OkHttpClient httpClient = new OkHttpClient();

    public Call sendProspectGet(String planTravail, String url, Callback responseCallback) {
        // Scheme and host: up to the first '/' found past "http(s)://"
        String hostName = url.substring(0, url.indexOf("/", 8));
        // Host alone, without the scheme
        String host = hostName.substring(hostName.lastIndexOf("/") + 1);
        // Scheme alone, as given in the url
        String scheme = hostName.substring(0, hostName.indexOf(":"));

        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme(scheme)
                .host(host)
                .encodedPath(url.substring(hostName.length()))
                .addQueryParameter("tag", "prospect")
                .addQueryParameter("plan_travail", planTravail)
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();

        Call call = httpClient.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }

    /**
     * The student's num_dossier goes as the mail, num_eleve as tel1 and plan_travail as "for".
     */
    public Call postProspectScore(Student student, String id, float score, Callback responseCallback) {
        return postProspect(student.getNum_dossier(), student.getNum_eleve(), id, student.getPlan_travail(), score, responseCallback);
    }

    public Call postProspect(String mail, String tel, String id, String planTravail, float score, Callback responseCallback) {
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("mail", mail)
                .add("tel1", tel)
                .add("for", planTravail)
                // String.valueOf formats a score of 0 as "0.0".
                .add("score", String.valueOf(score))
                .build();

        Request request = new Request.Builder()
                .addHeader("OAuth-Token", "YOUR_OAUTH_TOKEN")
                .url(CultureEtFormation.contactUrl)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(responseCallback);
        return call;
    }
}
