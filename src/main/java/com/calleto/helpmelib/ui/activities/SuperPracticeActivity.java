package com.calleto.helpmelib.ui.activities;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.functions.Analytics;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.listeners.WebviewClientListener;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.ExercicesWebviewClient;
import com.calleto.helpmelib.ui.activities.root.RootActionBarActivity;

/**
 * Loads the chapter's exercise page in a WebView. On load errors it falls back first to a local
 * resource, then to a bundled page saying no exercise exists.
 */
public class SuperPracticeActivity extends RootActionBarActivity implements WebviewClientListener {
    // Activité gérant la pratique des exercices.
    // Déclaration des variables nécessaires:
    // 1. Variables globales
    public Chapter chapter;
    public String plan;             // plan des exercices, inséré dans l'url
    public String baseUrl;          // url de base de l'application des exos
    public String radical;          // le radical de l'exo
    public int bookOrder;           // l'ordre du livre
    public Student student;
    // Nom de la clef du chapitre en cours pour transmission par intent
    public static String CHAPTER_KEY = "chapter_key";
    private String screenName = "PracticeActivity";

    // 2. Variables strictement locales
    private WebView browser;
    private ProgressBar progressBar;
    /**
     * The error count of this instance's page. onDestroy resets it.
     */
    private int counter = 0;
    public int colorId;
    public int iconId;

    //déclaration d'une variable pour stocker le chemin exact vers la ressource exercice
    public String exoRessource;


    // Après sa création, préparation de l'affichage de l'exercice.

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // chapter, plan, baseUrl, radical, iconId and colorId are never set in this class. They
        // must be assigned before onPostCreate, for example in a subclass's onCreate.
        initLayout();
    }

    private void initLayout() {
        // -1 means the book order is unknown. It stays -1 when chapter is null or the book id is
        // empty.
        bookOrder = -1;

        //on récupère le chapitre en cours
        if (chapter != null) {
            getSupportActionBar().setTitle(chapter.getTitle());
            HelpMeDbHandler db = new HelpMeDbHandler(this);
            // A preset student is kept. Otherwise the active one is loaded from the database and
            // read from the Student singleton.
            if (student == null) {
                db.loadActiveStudent();
                student = Student.getInstance();
            }

            //On va chercher l'id du livre du chapter actif
            String book_id = chapter.getId_parent_book();

            //On peut aussi stocker le numéro de chapitre du chapter actif
            int chapter_order = chapter.getChapter_order();

            //On lance une recherche via l'id du livre pour déterminer l'ordre de ce livre
            if (book_id != null && !book_id.isEmpty()) {
                bookOrder = db.getBookFromId(book_id, student.getNum_eleve()).getOrder();




                try {
                    Log.d("joyPAD 47", "plan " + plan + ", getResources "+ radical + "t" + bookOrder + "c" + chapter_order);
                    // The resource name is radical + "t" + book + "c" + chapter, e.g. "exo", 2, 5
                    // gives "exot2c5". With no match the id is 0 and getString throws
                    // NotFoundException, which is handled below with a toast.
                    int institutExoId = getResources().getIdentifier(radical + "t" + bookOrder + "c" + chapter_order, "string", getPackageName());
                    exoRessource = getResources().getString(institutExoId);

                    // The page is loaded only when the book order is known. Otherwise
                    // logCrashlytics is called.
                    if (bookOrder != -1) {
                        browser = findViewById(R.id.exercice_browser);
                        progressBar = findViewById(R.id.progress_bar_webview);

                        browser.getSettings().setJavaScriptEnabled(true);

                        browser.setWebViewClient(new ExercicesWebviewClient(this));
                        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                        // Example: plan "p1", book 2, chapter 5 gives baseUrl + "p1/t2/2_5.html".
                        String url = baseUrl + plan + "/" +
                                "t" + bookOrder +
                                "/" + bookOrder +
                                "_" + chapter_order + ".html";
                        Log.d("joyPAD", "url = " + url);

                        browser.loadUrl(baseUrl + plan + "/" +
                                "t" + bookOrder +
                                "/" + bookOrder +
                                "_" + chapter_order + ".html");

                        // Si c'est un device Lollipop ou plus récent, on prépare le TaskDescription
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), iconId);
                            TypedValue typedValue = new TypedValue();
                            Resources.Theme theme = getTheme();
                            theme.resolveAttribute(colorId, typedValue, true);
                            int colorPrimary = typedValue.data;
                            setTaskDescription(new ActivityManager.TaskDescription("Exercices: " +
                                    chapter.getTitle(), icon, colorPrimary));
                        }
                    } else {
                        logCrashlytics(chapter);
                    }
                } catch (Resources.NotFoundException e) {
                    Toast.makeText(this, "Cet exercice n'est pas disponible sur l'application.", Toast.LENGTH_LONG).show();
                }
            }
            db.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //cette partie sert à l'analyse du parcours utilisateur
        try {
            // A NullPointerException from analytics is logged and the activity is still created.
            Analytics.sendStandardScreenName(this, screenName);
        }  catch (NullPointerException e) {
            Log.e("joyPAD", "Analytics error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The error count starts over.
        counter = 0;
    }



    private void logCrashlytics(Chapter chapter) {
    }

    @Override
    public void onErrorReceived() {

        // premier échec : on charge la ressource locale, second échec : page d'absence d'exercice
        counter++;
        // The first error loads exoRessource and the second loads the asset page. Later errors are
        // ignored, so a failing fallback cannot loop.
        if(counter<=1){
            browser.loadUrl(exoRessource);
        }else if (counter == 2){
            browser.loadUrl("file:///android_asset/no_exo.html");
        }
    }

    @Override
    public void onPageLoaded() {
        //rendre la webview visible une fois qu'elle a fini de charger
        browser.setVisibility(View.VISIBLE);

        //masquer l'indicateur de chargement
        progressBar.setVisibility(View.GONE);
    }


}
