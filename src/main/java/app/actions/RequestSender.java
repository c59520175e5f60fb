package app.actions;

import com.calleto.helpmelib.objects.Student;

import e.a0;
import e.e_2;
import e.f_2;
import e.q;
import e.t;
import e.v;
import e.x;

import fr.zalnetra.android.applicultform.CultureEtFormation;

public class RequestSender {
    static {
        // The static initializer runs once when the class is first loaded, before any instance
        // exists.
        v.b("application/x-www-form-urlencoded; charset=utf-8");
    }

    /**
     * Each RequestSender builds its own x, and ApiService creates a new sender for every request.
     */
    x httpClient = new x();

    public e_2 sendProspectGet(String planTravail, String url, f_2 responseCallback) {
        // Scheme and host: up to the first '/' found past "http(s)://"
        String hostName = url.substring(0, url.indexOf("/", 8));
        // Host alone, without the scheme
        String host = hostName.substring(hostName.lastIndexOf("/") + 1);
        // Scheme alone, as given in the url
        String scheme = hostName.substring(0, hostName.indexOf(":"));

        t.a_2 httpBuilder = new t.a_2();
        httpBuilder.e(scheme);
        httpBuilder.c(host);
        httpBuilder.a(url.substring(hostName.length()));
        httpBuilder.b("tag", "prospect");
        httpBuilder.b("plan_travail", planTravail);

        t httpUrl = httpBuilder.a();

        a0.a_2 builder = new a0.a_2();
        builder.a(httpUrl);
        builder.b();

        a0 request = builder.a();

        e_2 call = httpClient.a(request);
        call.a(responseCallback);
        return call;
    }

    public e_2 postProspectScore(Student student, String id, float score, f_2 responseCallback) {
        q.a_2 bodyBuilder = new q.a_2();
        bodyBuilder.a("id", id);
        bodyBuilder.a("mail", student.getNum_dossier());
        bodyBuilder.a("tel1", student.getNum_eleve());
        bodyBuilder.a("for", student.getPlan_travail());
        // String.valueOf formats a score of 0 as "0.0".
        bodyBuilder.a("score", String.valueOf(score));

        q body = bodyBuilder.a();

        a0.a_2 builder = new a0.a_2();
        builder.a("OAuth-Token", "YOUR_OAUTH_TOKEN");
        builder.b(CultureEtFormation.contactUrl);
        builder.b(body);

        a0 request = builder.a();
        e_2 call = httpClient.a(request);
        call.a(responseCallback);
        return call;
    }

    /**
     * Sends the same fields as postProspectScore, but takes mail and tel directly instead of from
     * a Student.
     */
    public e_2 postProspect(String mail, String tel, String id, String planTravail, float score, f_2 responseCallback) {
        q.a_2 bodyBuilder = new q.a_2();
        bodyBuilder.a("id", id);
        bodyBuilder.a("mail", mail);
        bodyBuilder.a("tel1", tel);
        bodyBuilder.a("for", planTravail);
        bodyBuilder.a("score", String.valueOf(score));

        q body = bodyBuilder.a();

        a0.a_2 builder = new a0.a_2();
        builder.a("OAuth-Token", "YOUR_OAUTH_TOKEN");
        builder.b(CultureEtFormation.contactUrl);
        builder.c(body);

        a0 request = builder.a();
        e_2 call = httpClient.a(request);
        call.a(responseCallback);
        return call;
    }
}
