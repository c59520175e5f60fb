/*
 * Sets up process-wide state when Android creates the app, and supplies the fixed course catalogue
 * and the guided-tour hint list. onCreate stores the application in a static field that
 * getAppContext reads, and passes it to the Tourillon and HelpMe libraries. It then registers the
 * hints built by getHints with Tourillon, initializes Parse with a local datastore, and subscribes
 * to the push channel. getCourses is static and needs no instance, while getHints is an instance
 * method used during onCreate. The static context is only set once onCreate has run.
 */
package fr.zalnetra.android.applicultform;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.Course;
import com.calleto.tourillon.TourillonLib;
import com.calleto.tourillon.library.Tourillon;
import com.calleto.tourillon.objects.Hint;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.HomeActivity;
import fr.zalnetra.android.exos.ExercicesActivity;

import java.util.ArrayList;

/**
 * Classe principale de l'application
 * On initialise ici les principaux éléments,
 * à savoir :
 *
 * - Le tourillon (textes d'aides)
 * - Le système de notifications push (Parse)
 *
 */
public class CultureEtFormation extends Application {

    /**
     * Les raccourcis vers les différentes APIs
     */

    public static String contactUrl = "http://docs.academy.example/index.php/appliUsers/traitementDemande";
    /**
     * Both API addresses are public, static and non-final, so any class can read them, and an
     * assignment anywhere changes them for the whole process.
     */
    public static String apiUrl = "http://api.academy.example/api_culture_submarine.php";

    /**
     * Holds the Application object itself, so it lives as long as the process; it stays null until
     * onCreate assigns it, and getAppContext returns null if called before that.
     */
    private static Context appContext;
    /**
     * Name of the Parse push channel this device subscribes to; the constructor and onCreate both
     * set it to the same value, and onCreate reads it when subscribing.
     */
    private String pushChannel;

    /**
     * Runs before onCreate; MultiDex.install must follow super.attachBaseContext, which supplies
     * the base context, and must come before any code that loads classes from secondary dex files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Retourne le contexte de l'application
     * @return Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The framework builds the Application through this no-argument constructor before any Context
     * is attached, so only plain fields can be set here.
     */
    public CultureEtFormation() {
        pushChannel = "culture";
    };

    /**
     * Retourne un tableau des cours disponibles actuellement dans l'application
     *
     * Chaque cours est déclaré par :
     *
     * - La branche (par ex: 1753)
     * - Le nom court (par ex: SMTC)
     * - Le nom long (par ex: Secrétariat médical, affiché dans l'UI)
     * - La description
     * - La clé au format int de l'image (nom de fichier sans extension)
     *
     *
     * @return ArrayList Course
     */
    public static ArrayList<Course> getCourses() {

        // A new list and new Course objects are built on every call, so one caller changing the
        // list does not affect another; the order is insertion order: SMTC, CAPPE, CAPECP, ADV.
        ArrayList<Course> courses = new ArrayList<>();

        // The last argument is a drawable ID generated in R, resolved at compile time, so renaming
        // or removing the image file breaks the build here.
        Course smtc = new Course("1753",
                "SMTC",
                "Secrétariat médical",
                "Formez-vous à un métier riche en contacts humains et travaillez " +
                        "en cabinet médical, hôpital, clinique, etc.",
                R.drawable.thumbnail_medical);

        Course cappe = new Course("1800",
                "CAPPE",
                "Petite enfance",
                "Vous rêvez de travailler avec les enfants ? Nous vous formons au CAP Petite Enfance et/ou au concours ATSEM.",

                R.drawable.thumbnail_enfance);

        Course capecp = new Course("1853",
                "CAPECP",
                "CAP Esthétique",
                "L’univers de la beauté vous attire, faites en votre métier !",
                R.drawable.thumbnail_maquillage);

        Course adv = new Course("1900",
                "ADV",
                "Auxiliaire de Vie",
                "La formation d'auxiliaire de vie vous permet d'acquérir la méthodologie et les connaissances pour l'exercice de votre future profession.",
                R.drawable.thumbnail_auxiliaire);

        courses.add(smtc);
        courses.add(cappe);
        courses.add(capecp);
        courses.add(adv);

        return courses;
    }

    /**
     * Builds the list that onCreate passes to Tourillon.createInstance, creating new Hint objects
     * on each call. Each Hint takes a key, a main text, a second text that may be empty, the class
     * name of an activity, an integer that rises from 1 to 15 down the list with gaps, and a
     * boolean flag.
     */
    public ArrayList<Hint> getHints() {

        ArrayList<Hint> hints = new ArrayList<>();

        hints.clear();

        // Activity names come from Class.getName, so they are fully qualified and stay in step if
        // the class is renamed or moved by refactoring.
        hints.add(new Hint("home_start",
                "Bienvenue chez Atelier Savoir. Nous allons découvrir ensemble " +
                        "tout ce que vous allez pouvoir faire durant votre formation.",
                "",
                HomeActivity.class.getName(),
                1,
                false));

        hints.add(new Hint("home_formation",
                "Commençons par ce qui vous intéresse le plus : votre formation. Cliquez sur 'Accéder à ma formation'.",
                "",
                HomeActivity.class.getName(),
                2,
                true));

        hints.add(new Hint("formation_start",
                "Pour commencer, vous n'avez accès qu'à un cours, mais une fois inscrit(e), " +
                        "ils seront accessibles au fil de votre avancement. Téléchargez le premier livre en cliquant dessus puis sur 'Etudier'",
                "Le cours s'ouvrira automatiquement dès qu'il sera téléchargé. À l'avenir, vous pourrez le lire instantanément.",
                HomeActivity.class.getName(),
                3,
                true));

        hints.add(new Hint("chapters_start",
                "Tous les chapitres qui comportent des exercices interactifs sont listés. Ceux que vous avez terminés sont marqués d'une coche verte.",
                "Cliquez sur l'un d'entre eux pour faire ses exercices",
                HomeActivity.class.getName(),
                5,
                false));

        // The only hint tied to ExercicesActivity; every other hint in the list uses HomeActivity.
        hints.add(new Hint("exercices_start",
                "Les exercices sont interactifs et variés : QCM, textes à trous, réponse libre, etc. A la fin des exercices, " +
                        "cliquez sur la trousse de secours pour voir les corrections",
                "",
                ExercicesActivity.class.getName(),
                6,
                false));

        hints.add(new Hint("home_contact_profs",
                "Si vous avez des questions sur le contenu d'un cours ou la réalisation d'un devoir, ce sont vos professeurs qu'il faut contacter. " +
                        "Cliquez sur le bouton rose pour les contacter.",
                "Actuellement, tant que votre inscription n'est pas définitive, vous ne pouvez pas les contacter," +
                        " mais vous pourrez-le faire depuis ce bouton.",
                HomeActivity.class.getName(),
                7,
                true));

        hints.add(new Hint("home_contact_assist",
                "De la même façon, si vous avez des questions d'ordre administratif (inscription, stages, ...)," +
                        " cliquez sur le bouton rose puis 'Contacter le pôle pédagogique'.",
                "Vous n'avez pas d'assistante attitrée actuellement, mais inscrit(e), vous pourrez" +
                        " depuis l'appli l'appeler du lundi au vendredi de 9h à 17h ou lui envoyer un mail",
                HomeActivity.class.getName(),
                8,
                true));

        hints.add(new Hint("home_avancement",
                "Sur l'accueil, en plus du résumé pour voir où vous en êtes, " +
                        "cliquez sur 'Mon avancement' pour retrouver l'historique complet de vos devoirs",
                "",
                HomeActivity.class.getName(),
                9,
                true));

        hints.add(new Hint("notes_start",
                "Que vous étudiez sur livre papier ou numérique, vous pouvez prendre des notes et faciliter " +
                        "vos révisions. Créez-en une en touchant le + rose et en choisissant 'Ecrire un mémo'",
                "Vous pourrez ensuite retrouver toutes vos notes en faisant coulisser le panneau latéral gauche",
                HomeActivity.class.getName(),
                10,
                true));

        hints.add(new Hint("agenda_start",
                "Restez motivée et gardez le cap en vous fixant des objectifs réguliers. " +
                        "Créez une tâche en touchant le + rose et en choisissant 'Ajouter une tâche'.",
                "Vous retrouvez ci-dessous et via le panneau latéral toutes les tâches non terminées",
                HomeActivity.class.getName(),
                11,
                true));

        hints.add(new Hint("home_search",
                "2 fonctions bonus pour terminer : le moteur de recherche accessible via la loupe ci-dessus." +
                        " Très pratique, il vous permet de chercher à travers tout : cours, chapitres, notes, FAQ, etc.",
                "",
                HomeActivity.class.getName(),
                12,
                false));

        hints.add(new Hint("home_silent",
                "Enfin, un bouton 'silencieux' situé à côté : activez le, " +
                        "et révisez au calme sans notifications pendant 15 minutes. Très agréable !",
                "",
                HomeActivity.class.getName(),
                13,
                false));



        hints.add(new Hint("home_upgrade",
                "Pour débloquer la totalité des fonctionnalités et des cours, il faut être inscrit à l’école. " +
                        "Une fois vos identifiants reçus, vous devrez cliquer sur 'M'identifier...' depuis le panneau latéral.",
                "Je vous souhaite un bon courage et une bonne formation !",
                HomeActivity.class.getName(),
                15,
                false));

        return hints;
    }

    /**
     * Order matters: the static context and TourillonLib.parentContext are set before the
     * libraries are created. Tourillon receives the package name, the getHints list and the accent
     * color resource. Parse.enableLocalDatastore must be called before Parse.initialize, as the
     * Parse SDK requires. The channel subscription comes last because it goes through the
     * initialized Parse client.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // On renseigne le contexte dans une variable de classe, statique (=accessible partout)
        appContext = this;
        //Même chose pour la classe Tourillon
        TourillonLib.parentContext = this;
        //Initialisation HelpMe
        HelpMe.createInstance(this);

        /**
         * Initialisation du Tourillon
         */
        Tourillon.createInstance(this, getPackageName(), getHints(), R.color.accent);

        // Systeme de notifications Parse :
        Parse.enableLocalDatastore(this);

        // Initialisation de Parse
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APP_ID")
                .server("https://push-server.example/parse/")
                .build()
        );

        // Spécifie le canal de réception des notifications (leur labellisation)

        pushChannel = "culture";

        // Subscribe to the broadcast channel.
        ParsePush.subscribeInBackground(pushChannel, new SaveCallback() {
            // Called once the background subscription completes; the subscription does not block
            // onCreate, so startup goes on while it is in progress.
            @Override
            public void done(ParseException e) {
                // e is null on success; on failure the error is only logged, and nothing here
                // retries the subscription.
                if (e != null) {
                    Log.e("joyPAD", "Parse subscribe Error: " + e.getLocalizedMessage());
                }
            }
        });

    }

}
