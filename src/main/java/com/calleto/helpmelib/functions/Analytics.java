/*
 * Sends Firebase Analytics screen names, events and user properties for the app. Each public
 * static method fetches the analytics instance through HelpMe for the given activity, fills a
 * Bundle with its parameters and logs one event or screen. The event and label strings below are
 * shared constants that callers pass back into sendEvent. The shared mFirebaseAnalytics field is
 * overwritten at the start of every call, so no call depends on an earlier one.
 */
package com.calleto.helpmelib.functions;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calleto.helpmelib.objects.Student;

public class Analytics {

    /**
     * Reassigned at the start of every method before use; it holds whichever instance the last
     * call obtained.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    // EVENT
    public static String EVENT_TASK = "Tâche";
    public static String EVENT_NOTE = "Note";
    public static String EVENT_LECTURE = "Lecture";
    public static String EVENT_DOWNLOAD = "Téléchargement";

    // LABEL
    public static String LABEL_CREATE = "Création";
    public static String LABEL_EDIT = "Édition";
    public static String LABEL_COMPLETE = "Terminé";
    public static String LABEL_CORRECTION = "Corrigé-type";
    public static String LABEL_PHOTO = "Photo";

    // RATING
    public static int RATING_GOOD = 10;
    public static int RATING_BAD = -5;

    public static void sendStandardScreenName(Activity activity, String screenName){
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    /**
     * Logs event_name with a single "label" parameter; for example sendEvent(a, EVENT_TASK,
     * LABEL_CREATE) logs "Tâche" with label "Création".
     */
    public static void sendEvent(Activity activity, String event_name, String label){
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        bundle.putString("label", label);

        mFirebaseAnalytics.logEvent(event_name, bundle);
    }

    public static void sendDownload(Activity activity, String pdf_name){
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        // Without a current Student the bundle stays empty, yet the event is still logged. With
        // plan "P1" and pdf_name "algebre.pdf" the value is "Cours P1 algebre.pdf".
        if (Student.getInstance()!=null) {
            bundle.putString("Cours", "Cours " + Student.getInstance().getPlan_travail() + " " + pdf_name);
        }

        mFirebaseAnalytics.logEvent(EVENT_DOWNLOAD, bundle);
    }

    public static void sendLecture(Activity activity, String pdf_name){
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        if (Student.getInstance()!=null) {
            bundle.putString("Cours", "Cours " + Student.getInstance().getPlan_travail() + " " + pdf_name);
        }

        mFirebaseAnalytics.logEvent(EVENT_LECTURE, bundle);
    }

    public static void sendPracticeAnswer(Activity activity, String book_id, int chapter_id){
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        // Builds "Exercice <book title> - <chapter title>" from the HelpMe lookups of both ids.
        bundle.putString("Exercice", "Exercice " + HelpMe.getBookFromId(activity, book_id).getTitle() +" - " + HelpMe.getChapterFromId(activity, chapter_id).getTitle());

        mFirebaseAnalytics.logEvent(LABEL_COMPLETE, bundle);
    }

    public static void sendHomeAnalytics(Activity activity, Student student) {
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        // The screen is set to "home" even when student is null; in that case nothing else is
        // logged.
        mFirebaseAnalytics.setCurrentScreen(activity, "home", null);
        Bundle bundle = new Bundle();
        if(student != null) {
            // A non-free student is logged with their real numbers, while a free student gets user
            // properties marked "demo" and a bundle without num_dossier.
            if (!student.isFree()){
                bundle.putString("num_eleve", student.getNum_eleve());
                bundle.putString("num_dossier", student.getNum_dossier());
                bundle.putString("plan_travail", student.getPlan_travail());

                mFirebaseAnalytics.logEvent("logged", bundle);
            } else {
                mFirebaseAnalytics.setUserProperty("device", "Android");
                mFirebaseAnalytics.setUserProperty("num_eleve", "demo");
                mFirebaseAnalytics.setUserProperty("num_dossier", "demo");
                mFirebaseAnalytics.setUserProperty("plan_travail", student.getPlan_travail()+" demo");

                bundle.putString("num_eleve", "demo");
                bundle.putString("plan_travail", student.getPlan_travail());

                mFirebaseAnalytics.logEvent("logged", bundle);
            }
        }
    }

    public static void sendResearch(Activity activity, String query) {
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        mFirebaseAnalytics.logEvent("Recherche", bundle);
    }

    public static void sendSearchRating(Activity activity, int rating, String query, String title) {
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        // The rating is stored as an int, unlike the string parameters of the other events.
        bundle.putInt("value", rating);
        bundle.putString("query", query);
        bundle.putString("title", title);

        mFirebaseAnalytics.logEvent("Search_rating", bundle);
    }

    public static void sendContactByTo(Activity activity, String item_name, String item_id) {
        mFirebaseAnalytics = HelpMe.getFirebaseAnalytics(activity);

        Bundle bundle = new Bundle();
        bundle.putString("media", item_name);
        // item_id becomes the event name itself, and item_name is sent as the "media" parameter.
        mFirebaseAnalytics.logEvent(item_id, bundle);
    }
}
