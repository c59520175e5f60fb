/*
 * Gathers static helpers for a student app: calling or e-mailing the school, downloading and
 * opening course books and mark corrections, storing notes and tasks through HelpMeDbHandler while
 * keeping the search index in step, remembering the last book and chapter per student in default
 * SharedPreferences, sizing list and grid views to their content, and checking the installed
 * version against a Parse config. Many helpers open a HelpMeDbHandler, run one query and close it,
 * and many read the loaded student from Student.getInstance(), so that singleton must be set
 * before they run. The free-user and prospect-transfer helpers use the static context that
 * createInstance records, so createInstance has to be called first. Download details live in
 * static fields that downloadURL fills and its completion receiver reads later. Preference keys
 * are built as a constant plus "_" plus the student number, so each student on one device keeps
 * separate values.
 */
package com.calleto.helpmelib.functions;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.squareup.picasso.Picasso;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.calleto.helpmelib.R;
import com.calleto.helpmelib.listeners.SilentModeReceiver;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.SearchResult;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentMark;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.ui.activities.PDFActivity;
import com.calleto.helpmelib.ui.adapters.ExpandableNotesListAdapter;
import com.calleto.helpmelib.ui.adapters.GridBooksNoteAdapter;
import com.calleto.helpmelib.ui.adapters.StudentTaskRecyclerAdapter;

import java.io.File;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * This is the HelpMe Singleton Class. It offers static methods
 * which user of this lib can use 
 * - to present HelpMe services to students (call School or download help book)
 * - make quality scoring for searches
 *
 */
public class HelpMe extends Handler {

    /*** CONSTANTS  ********/
    public static final String KEY_EXTRA_NEW_DOCUMENT_COUNTER = "KEY_EXTRA_NEW_DOCUMENT_COUNTER";
    /**
     * Counter handed out by incrementAndGet; it starts at 0 and, being static, restarts whenever
     * the app process is recreated.
     */
    private static int mDocumentCounter;
    public static int CUSTOM_DIM_NUMELEVE = 1;
    public static int CUSTOM_DIM_NUMDOSSIER = 2;
    public static int CUSTOM_DIM_PLANTRAVAIL = 3;
    public static String MEDIA_MAIL = "Mail";
    public static String MEDIA_PHONE = "Téléphone";
    /*** OTHER VARIABLES  ***/

    private static HelpMe mInstance;
    /**
     * Application context recorded by the constructor; saveFreeUser, clearFreeUser,
     * isFreeStudentRegistered, getFreeUserNumEleve and both transfer methods read it instead of
     * taking a Context argument.
     */
    private static Context context;
    /**
     * Cached default preferences; each book and chapter helper reassigns it before use, so none of
     * them relies on a value left by another call.
     */
    private static SharedPreferences shPref;
    private static int bookId;
    /**
     * Intent that opens the downloaded file; downloadURL replaces it with a new Intent on each
     * call, and the branch that opens the file fills in its action, data and extras.
     */
    private static Intent EndDlNotif;
    /**
     * Details of the current download: downloadURL writes them from the StudentMark or Book, and
     * the completion receiver reads them when the download ends, so they hold whatever the latest
     * call set.
     */
    private static String downloadUrl = "";
    private static String objTitle = "";
    private static String docTitle = "";
    private static String downloadTitle = "";
    /**
     * Ticker, title and text of the end-of-download notification, set in the completion receiver
     * just before the notification is built.
     */
    private static CharSequence EndDlTickerTxt = "";
    private static CharSequence EndDlTitle = "";
    private static CharSequence EndDlContent = "";
    /**
     * MIME type used to open the file: "application/msword" for a mark's correction,
     * "application/pdf" for a book.
     */
    private static String type;
    public static String RECIPIENT_ASSISTANT = "Assistante";
    public static String RECIPIENT_TEACHER = "Professeur";


    /**
     * Key prefixes; every use appends "_" and the student number, so "last_selected_book_id"
     * becomes "last_selected_book_id_" followed by that number.
     */
    public static String LAST_SELECTED_BOOK_POSITION = "last_selected_book_position";
    public static String LAST_SELECTED_BOOK_ID = "last_selected_book_id";
    public static String LAST_OPENED_BOOK_POSITION = "last_opened_book_position";
    public static String LAST_OPENED_BOOK_ID = "last_opened_book_id";
    public static String LAST_SELECTED_CHAPTER_ID = "last_selected_chapter_id";
    public static String LAST_SELECTED_CHAPTER_POSITION = "last_selected_chapter_position";
    public static int MY_PERMISSIONS_REQUEST_FILES = 2;
    public static int MY_PERMISSIONS_REQUEST_CAMERA = 3;

    /*****************************************
     * CONSTRUCTOR SECTION
     * the shared instance is obtained with static method createInstance(context)
     */

    public HelpMe(Context c) { //CONSTRUCTOR
        // The implicit super() is Handler's no-argument constructor, which binds to the calling
        // thread's Looper and throws on a thread that has none, so the instance must be built on a
        // thread with a Looper such as the main thread. Each construction also overwrites the
        // shared static context.
        context = c;
    } // END Contructor


    /*****************************************
     * PUBLIC SECTION
     * Class shared methods
     *****************************************/

    public static HelpMe createInstance(Context c) {
        // Lazy singleton: only the first call builds the instance and records its context; later
        // calls return that same instance and ignore their argument.
        if (null == mInstance) {
            mInstance = new HelpMe(c);
        }
        return mInstance;
    } // END createInstance()

    /**
     * Gives null until createInstance has run once.
     */
    public static HelpMe getInstance() {
        return mInstance;
    } // END getInstance


    /**
     * Looks for the note's photo by its bare file name inside Pictures/Formation on shared
     * storage, whatever folder the stored path names: a stored path ending in "/photo12.png" loads
     * Pictures/Formation/photo12.png.
     */
    public static void loadExternalPhotoWithPicassoInto(Context context, Note myNote, ImageView myNoteImage) {
        // LOAD PHOTO FROM THE PHONE MEDIA DIRECTORY
        // let's instanciate a file which is contained
        // in folder Pictures/Formation...
        File extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File myPictureDir = new File(extStore, "Formation");

        // and pass to the file the name of the original PNG
        // we need to substring it (from lastIndexOf("/")+1) because
        // we don't want to provide the absolute path of the original picture...
        File originalPNGfile = new File(myPictureDir, myNote.getPhoto_note().substring(myNote.getPhoto_note().lastIndexOf("/") + 1));

        // An empty photo name leaves the ImageView untouched. resize(800, 800) with centerCrop
        // scales the picture then crops it so it fills the whole square; exceptions raised while
        // starting the load are ignored.
        if (!myNote.getPhoto_note().equals("")) {  // if the PNG name isn't empty...
            try {
                // resize to 800x800 pixels then load into the ImageView
                Picasso.with(context).load(originalPNGfile)
                        .resize(800, 800)
                        .centerCrop()
                        .into(myNoteImage);
            } catch (Exception e) {
            }
        } // endif "photo contained"
    } // END loadExternalPhotoWithPicassoInto()

    /**
     * Binds a menu item's SwitchCompat to the phone's silent mode, with the on/off state kept
     * under the "SILENT_MODE" default preference. Without Do Not Disturb access it sends the user
     * to the access settings instead of syncing; with access it first applies the stored state to
     * both the switch and the ringer.
     */
    public static void configureSilentSwitchModeButton(Activity c, MenuItem item) {
        final Activity activity = c;
        // The menu item must carry a SwitchCompat as its action view, otherwise this cast throws
        // ClassCastException.
        final SwitchCompat switchButton = (SwitchCompat) item.getActionView();
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c.getApplicationContext());
        final SharedPreferences.Editor editor = sp.edit();
        final AudioManager aManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        if (!hasRingerModeAuthorizations(c)) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            c.startActivity(intent);
        } else {
            // Check status at startup and change button state accordingly
            if (sp.getBoolean("SILENT_MODE", false)) {
                switchButton.setChecked(true);
                aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                switchButton.setChecked(false);
                aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        // Attached after the startup sync, so on a first configuration the setChecked calls above
        // do not reach this listener: no alarm, toast or preference write happens at startup.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on with access granted stores true, silences the ringer and schedules
                // SilentModeReceiver 15 minutes ahead.
                if (isChecked && hasRingerModeAuthorizations(activity)) {
                    editor.putBoolean("SILENT_MODE", true);
                    aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    scheduleSilentMode(activity);
                } else if (isChecked && !hasRingerModeAuthorizations(activity)) {
                    switchButton.setChecked(false);
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    activity.startActivity(intent);
                } else {
                    editor.putBoolean("SILENT_MODE", false);
                    aManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    Toast.makeText(activity, "Mode silencieux OFF", Toast.LENGTH_SHORT).show();
                }
                // commit writes synchronously, so the stored state is on disk before the next
                // startup sync reads it.
                editor.commit();
            }
        });

    }

    // schedules SilentModeReceiver 15 minutes from now
    private static void scheduleSilentMode(Context context) {
        // 15 * 60 * 1000 = 900000 ms, an int product that fits easily before it is added to the
        // current time in milliseconds.
        Long time = new GregorianCalendar().getTimeInMillis() + 15 * 60 * 1000;
        Intent intentAlarm = new Intent(context, SilentModeReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time even if the device sleeps. Request code 777 with the
        // same intent yields an equal PendingIntent, so a new call replaces the pending alarm
        // instead of adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.longValue(),
                PendingIntent.getBroadcast(context, 777, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
        Toast.makeText(context, "Mode silencieux activé pour 15 minutes", Toast.LENGTH_LONG).show();
    }


    /**
     * Below Android 7 no check is made and the result is true; from Android 7 on it is true only
     * once the user has granted notification policy (Do Not Disturb) access.
     */
    public static boolean hasRingerModeAuthorizations(Activity c) {
        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(c.NOTIFICATION_SERVICE);
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.isNotificationPolicyAccessGranted());
    }

    /**
     * Order: write the note, close the database, rebuild the "note" part of the search index so
     * searches see it, then show a long toast.
     */
    public static void saveMyNote(Context context, Note note) {
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        db.saveNote(note);
        db.close();

        updateSearchIndex(context, "note");

        Toast.makeText(context, "Mémo sauvegardé !", Toast.LENGTH_LONG).show();
    }

    private static void updateSearchIndex(Context context, String type) {
        // update search index
        SearchDatabaseHandler sdb = new SearchDatabaseHandler(context);
        // Keeps the search index in step with the saved items of that type ("note", "task").
        sdb.updateIndex(type, null);
        sdb.close();
    }

    /**
     * Same order as saveMyNote: update, close, reindex, then a short toast.
     */
    public static void updateMyNote(Context context, Note note) {
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        db.updateNote(note);
        db.close();
        updateSearchIndex(context, "note");
        Toast.makeText(context, "Mémo sauvegardé !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Here the stored photo value is used as a full path; an empty value names no existing file,
     * so nothing is deleted. The file goes first, then the database row, then the index is
     * rebuilt.
     */
    public static void deleteNote(Context context, Note note) {
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        // in case there was an associated photo, let's delete it
        File filetoDelete = new File(note.getPhoto_note());
        if (filetoDelete.exists())
            filetoDelete.delete();
        db.deleteNote(note.getId_note());
        db.close();
        updateSearchIndex(context, "note");
    }

    /**
     * Whole marks lose their decimals and others keep at most two: 15.0 gives "15", 12.456 gives
     * "12.46", 12.5 gives "12.5". DecimalFormat uses the default locale's separator, so a French
     * device shows "12,46".
     */
    public static String getMarkFormat(double d) {

        // The cast truncates toward zero; d equals l only when d has no fractional part and fits
        // in a long.
        long l = (long) d;
        if (d == l)
            return String.format("%d", l);
        else {
            DecimalFormat nf = new DecimalFormat("#.##");
            return nf.format(d);
        }
    }


    /**
     * Downloads and opens either a mark's correction (Word) or a book (PDF shown in PDFActivity).
     * A file of the same name already in the public Download folder is opened at once; otherwise,
     * when online, DownloadManager fetches it and a one-shot receiver posts a notification and
     * opens it. icone is the notification's small icon; myPracticeClass and pageNumber (-1 for
     * none) are passed on to PDFActivity.
     */
    public static void downloadURL(Context context, Object object, int icone, Class<? extends Activity> myPracticeClass, int pageNumber) {

        // Final copies so the anonymous receivers below can capture them.
        final Object obj = object;
        final int epConstraint = icone;
        final Class<? extends Activity> practiceClass = myPracticeClass;

        final int epPageNumber = pageNumber;

        if (obj instanceof StudentMark) {
            StudentMark stMark = (StudentMark) obj;
            downloadUrl = stMark.getUrlCorrection();
            objTitle = stMark.getMatiere();
            // Uses the last path segment as the file name: ".../corriges/devoir12.doc" gives
            // "devoir12.doc". A mark with no correction has none (the dialog below tells so).
            docTitle = downloadUrl == null ? "" : downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            downloadTitle = "Corrigé du devoir " + objTitle;
            type = "application/msword";

        } else if (obj instanceof Book) {
            Book student_Book = (Book) obj;
            downloadUrl = student_Book.getUrl();
            objTitle = student_Book.getTitle();
            // The title minus its colons plus ".pdf": a title "Module 3: Anatomie" becomes "Module
            // 3 Anatomie.pdf". prepareOpenBook later opens the file under this same name.
            docTitle = student_Book.getTitle().replace(":", "") + ".pdf";
            downloadTitle = "Cours " + objTitle;
            type = "application/pdf";
            bookId = student_Book.getId_book();

            Log.d("joyPAD", "on va télécharger bouquin ; objTitle: " + objTitle + " ; docTitle " + docTitle + " ; url = " + downloadUrl);
        }
        System.out.println("DownloadURL:" + downloadUrl);

        // A null URL, the text "null" or an empty string all end in the error dialog, and nothing
        // is downloaded or opened.
        if (downloadUrl == null || downloadUrl.equals("null") || downloadUrl.equals("")) {
            final Context ctxt = context;
            new AlertDialog.Builder(ctxt)
                    .setTitle("Erreur")
                    .setMessage("Aucun livre n'a été mis à disposition au téléchargement par l'école pour ce cours.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

        } else {

            String DESTINATION_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;
            // Its existence decides between downloading and opening directly, so a file left there
            // by an earlier download is reused as is.
            final File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator, docTitle);

            // A fresh intent for this call, filled in by whichever branch opens the file.
            EndDlNotif = new Intent();

            if (!myFile.exists()) {

                // Offline with no local copy, only a toast is shown.
                if (!isConnected(context)) {

                    Toast.makeText(context, "Connectez-vous à Internet pour pouvoir lancer le téléchargement", Toast.LENGTH_LONG).show();

                } else {

                    final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Toast.makeText(context, "Document en cours de téléchargement. Il va bientôt s'ouvrir...", Toast.LENGTH_LONG).show();

                    // Listen for events from the Download Manager
                    final BroadcastReceiver onNotificationClick = new BroadcastReceiver() {
                        // Tapping a running download's system notification only shows a reminder
                        // to wait.
                        public void onReceive(Context ctxt, Intent intent) {
                            Toast.makeText(ctxt, "Document en cours de téléchargement. Veuillez patienter...", Toast.LENGTH_LONG).show();
                        }
                    };
                    // The id that enqueue below gives this download
                    final long[] downloadId = {-1};

                    // Runs when this download completes: both receivers are let go, and a
                    // successful download builds the open intent, posts a notification, then
                    // opens the document right away.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        public void onReceive(Context ctxt, Intent intent) {
                            // Download-complete broadcasts are sent for every download, so one
                            // with a different id is ignored and both receivers stay registered.
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId[0]) return;
                            // Unregistered before the status check, so a failed download also
                            // releases both receivers.
                            ctxt.unregisterReceiver(this);
                            ctxt.unregisterReceiver(onNotificationClick);
                            // Reads this download's row; an empty cursor, as for a removed
                            // download, counts as not done.
                            Cursor download = manager.query(new DownloadManager.Query().setFilterById(downloadId[0]));
                            boolean done = download.moveToFirst() && download.getInt(download.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                            download.close();
                            // On failure nothing is opened and no notification is posted.
                            if (!done) return;
                            if (obj instanceof StudentMark) {
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                EndDlTickerTxt = "Téléchargement du corrigé type terminé";
                                EndDlTitle = "Corrigé du devoir " + objTitle + " est prêt";
                                EndDlContent = "Cliquez pour ouvrir";
                                EndDlNotif.setAction(android.content.Intent.ACTION_VIEW);
                                // Opened by whichever installed app handles application/msword.
                                EndDlNotif.setDataAndType(Uri.fromFile(myFile), type);

                            } else if (obj instanceof Book) {

                                EndDlTickerTxt = "Téléchargement du cours terminé";
                                EndDlTitle = "Livre " + objTitle + " prêt";
                                EndDlContent = "Cliquez pour ouvrir";

                                // Points EndDlNotif at PDFActivity with the file, page and book
                                // extras, and records the book as last opened.
                                prepareOpenBook(ctxt, EndDlNotif, docTitle, (Book) obj, practiceClass, epPageNumber);

                            }

                            // The notification carries the same intent that is started below, so
                            // the document opens now and can be reopened from the notification.
                            PendingIntent pend = PendingIntent.getActivity(ctxt, 0, EndDlNotif, 0);
                            Notification.Builder notificationBuilder = new Notification.Builder(ctxt);
                            notificationBuilder.setSmallIcon(epConstraint).setTicker(EndDlTickerTxt).setWhen(System.currentTimeMillis())
                                    .setAutoCancel(true).setContentText(EndDlContent)
                                    .setContentTitle(EndDlTitle)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .setContentIntent(pend);
                            Notification notif = notificationBuilder.getNotification();

                            NotificationManager notificationMgr = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);

                            // Fixed id -2: each later completion replaces this notification
                            // instead of adding another.
                            notificationMgr.notify(-2, notif);

                            ctxt.startActivity(EndDlNotif);
                        }
                    };

                    // Both receivers are registered on the given context each time a download
                    // starts, until it completes.
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    context.registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

                    // if the url does not contain a protocol, http:// is added
                    if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://"))
                        downloadUrl = "http://" + downloadUrl;

                    Uri uri = Uri.parse(downloadUrl);
                    // mkdirs makes sure the public Download folder exists before DownloadManager
                    // writes there; it does nothing if the folder already exists.
                    Environment.getExternalStoragePublicDirectory(DESTINATION_DIRECTORY).mkdirs();
                    // Wi-Fi or mobile data but not while roaming; the file lands in the public
                    // Download folder under docTitle, the same path checked for myFile. The
                    // returned id is what the completion receiver matches.
                    downloadId[0] = manager.enqueue(new DownloadManager.Request(uri)
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle(downloadTitle)
                            .setDescription("Téléchargement en cours")
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docTitle));

                }

            } else {
                //le fichier a déjà été téléchargé : on l'ouvre

                if (obj instanceof StudentMark) {

                    // Same opening as the completion branch, without a notification.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    EndDlNotif.setAction(android.content.Intent.ACTION_VIEW);
                    EndDlNotif.setDataAndType(Uri.fromFile(myFile), type);
                    context.startActivity(EndDlNotif);

                } else if (obj instanceof Book) {

                    // Also records the book as last opened, then the intent is started at once.
                    prepareOpenBook(context, EndDlNotif, docTitle, (Book) obj, practiceClass, epPageNumber);

                    context.startActivity(EndDlNotif);
                }
            }
        }
    } // END downloadURL


    /**
     * True if Wi-Fi, mobile or Ethernet reports connected; a network type the device lacks gives
     * null and counts as not connected. No other network types are checked.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo etherNetwork = mgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        boolean isMobileConnected;
        isMobileConnected = (mobileNetwork == null ? false : mobileNetwork.isConnected());
        boolean isWifiConnected;
        isWifiConnected = (wifiNetwork == null ? false : wifiNetwork.isConnected());
        boolean isEtherConnected;
        isEtherConnected = (etherNetwork == null ? false : etherNetwork.isConnected());
        return isMobileConnected || isWifiConnected || isEtherConnected;
    } // END isConnected


        /**
         * Appel du secrétariat : sur une ligne GSM et aux horaires d'ouverture, rappel du
         * numéro d'élève puis du choix à suivre avant de composer le numéro ;
         * sinon, proposition de contact par e-mail
         */
        public static void callAssistante(Context context, String culturePackage) {

            final Context c = context;
            final String culture_package = culturePackage;

            String numEleve = Student.getInstance().getNum_eleve();

            // hors ligne GSM ou hors horaires d'ouverture, le contact par mail est proposé
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Both must hold: a GSM phone type (a CDMA phone or a device with no phone radio
                // fails) and a weekday within opening hours per checkSchoolOpen.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && checkSchoolOpen()) {
                    // Only a positive button is set on the first dialog, which cannot be
                    // cancelled, so the "choice 1" dialog follows it and its own button opens the
                    // dialer.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    AlertDialog.Builder builder2 = infoChoiceCall(c, 1);
                                    builder2.setPositiveButton("Appelez", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_DIAL only fills the dialer with the number;
                                            // the user still places the call, so no call
                                            // permission is needed.
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                            callIntent.setData(Uri.parse("tel:" + c.getResources().getString(R.string.secretariat_profs)));
                                            c.startActivity(callIntent);
                                        }
                                    });
                                    builder2.show();
                                    break;

                            }
                        }
                    };

                    // The student-number reminder comes first; the dialer opens only after both
                    // dialogs are confirmed.
                    AlertDialog.Builder builder = infoStudentNum(c);
                    builder.setPositiveButton("C'est noté", dialogClickListener);
                    builder.show();

                } else {
                    // Otherwise the opening-hours message shows the secretariat number and offers
                    // e-mail instead.
                    alertContactPhone(context, numEleve, c.getResources().getString(R.string.secretariat_profs), culture_package);

                }



        } // END callAssistante()

        /**
         * Appel direct du prof : rappel du numéro d'élève avant de composer le numéro
         */
        public static void callProfs(Context context, String phone, String culturePackage) {

            final Context c = context;
            final String profPhone = phone;
            final String culture_package = culturePackage;

            Student student = Student.getInstance();
            final String numEleve = student.getNum_eleve();

            // hors ligne GSM ou hors horaires d'ouverture, le contact par mail est proposé
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Same gate as callAssistante; here a single reminder dialog leads straight to
            // dialling the teacher's number.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && checkSchoolOpen()) {

                AlertDialog.Builder builder = infoStudentNum(c);
                builder.setPositiveButton("C'est noté", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + profPhone));
                        c.startActivity(callIntent);
                    }
                });
                builder.show();

            } else {
                alertContactPhone(context, numEleve, profPhone, culture_package);
            }
        } // END callProfs()

        /**
         * Builds a non-cancelable dialog with no buttons; callers add the positive button and call
         * show(). Student.getInstance() must be set.
         */
        public static AlertDialog.Builder infoStudentNum(final Context ctxt) {

            Student student = Student.getInstance();
            final String numEleve = student.getNum_eleve();

            AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
            builder.setTitle("Rappel : votre numéro d'élève").setMessage("Nous vous invitons à prendre note de votre numéro d'élève : " + numEleve + ". Il vous sera demandé par l'école.").setCancelable(false);
            return builder;
        } // END infoStudentNum()

        /**
         * epCase is shown as the option number to pick: 1 gives "Suivez le choix 1 ...".
         */
        public static AlertDialog.Builder infoChoiceCall(final Context ctxt, int epCase) {
            int i = epCase;

            AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);
            builder.setTitle("Le chemin à suivre").setMessage("Suivez le choix " + i + " pour poursuivre votre appel vers le bon interlocuteur.").setCancelable(false);
            return builder;
        } // END infoChoiceCall()


        /**
         * The R.string.ouverture text is formatted with the phone number as its argument. The
         * negative button turns that number into an address through getEmailFromPhoneNumber and
         * opens a mail chooser with no topic, so the subject becomes "[Elève #N] Question".
         */
        public static void alertContactPhone(final Context context, String num_eleve, final String phone, final String culture_package) {

            final String tel = phone;

            final String culturePackage = culture_package;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(context.getResources().getString(R.string.ouverture), tel)).setTitle("Appeler l'école").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button, dismiss dialogue
                    dialog.dismiss();
                }
            }).setNegativeButton("Contacter par e-mail", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // User clicked e-mail button => go to email
                    sendEmail(context, getEmailFromPhoneNumber(context, tel, culturePackage), "");

                }
            });
            builder.show();
        } // END alertContactPhone()

        /**
         * The secretariat number maps to the teachers' address for the culture package, the
         * animadis package or a default; any other number, such as a teacher's, maps to the
         * student's assistant address, which needs Student.getInstance() set. Example: the
         * secretariat number with culturePackage equal to R.string.culture_package gives
         * R.string.email_profs_culture.
         */
        public static String getEmailFromPhoneNumber(Context context, String phone, String culturePackage) {
            Student student = Student.getInstance();
            final String mail_eleve = phone;

            if (mail_eleve.equals(context.getResources().getString(R.string.secretariat_profs))) {
                if (culturePackage.equals(context.getResources().getString(R.string.culture_package))) {
                    return context.getResources().getString(R.string.email_profs_culture);
                } else if (culturePackage.equals(context.getResources().getString(R.string.animadis_package))) {
                    return context.getResources().getString(R.string.email_profs_animadis);
                } else {
                    return context.getResources().getString(R.string.email_profs_default);
                }

            } else {
                return student.getMail_assistante();
            }

        } // END getEmailFromPhoneNumber

        /** Permet de vérifier si le moment de l'appel
         * tombe pendant les horaires d'ouverture ;
         * samedi et dimanche sont exclus car ne sont pas
         * des jours d'ouverture
         *
         **/


        public static boolean checkSchoolOpen() {

            // Uses the device's default time zone and calendar.
            Calendar now = Calendar.getInstance();
            int day = now.get(Calendar.DAY_OF_WEEK);

            // 1) TEST JOURS
            // Return false straight away if the day is either Saturday or Sunday.
            boolean isWeekEnd = (day == Calendar.SUNDAY) || (day == Calendar.SATURDAY);

            if (isWeekEnd) {

                return false;

            } else {
                // 2) TEST HORAIRES

                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // The current time and every limit go through the same pattern, so all land on the
                // same epoch day and only the time of day is compared. "HH" also accepts a single
                // digit when parsing, so "9:5" reads as 09:05; seconds are dropped.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.FRANCE);

                // Example: a Tuesday at 10:30 falls between 9:00 and 12:00, so isMorningOpen is
                // true; at 18:30 both windows are false. before and after are strict, so exactly
                // 9:00 or 18:00 gives false.
                Date date = parseDate(hour + ":" + minute, format);
                Date openMorningTime = parseDate("9:00", format);
                Date closeMorningTime = parseDate("12:00", format);
                Date openAfternoonTime = parseDate("12:00", format);
                Date closeAfternoonTime = parseDate("18:00", format);

                // The time is after the morning open time but before the morning close time.
                boolean isMorningOpen = openMorningTime.before(date) && closeMorningTime.after(date);

                // The time is after the afternoon open time but before the afternoon close time.
                boolean isAfternoonOpen = openAfternoonTime.before(date) && closeAfternoonTime.after(date);

                return isMorningOpen || isAfternoonOpen;

            } //END ELSE (HORAIRES)


        } // END checkSchoolOpen


        /**
         * A string that does not parse yields Date(0), the epoch instant, instead of throwing.
         */
        private static Date parseDate(String date, SimpleDateFormat dateFormat) {
            try {
                return dateFormat.parse(date);
            } catch (java.text.ParseException e) {
                return new Date(0);
            }
        }


        /**
         * Positive when elsewhen is later than now. TimeUnit.convert truncates, so 90 minutes in
         * HOURS gives 1, then widened to float with no fraction.
         */
        public static float getDateDiff(Date now, Date elsewhen, TimeUnit timeUnit) {
            long diffInMillies = elsewhen.getTime() - now.getTime();
            return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
        }


        // METHOD SEND EMAIL TO PROF or ASSISTANTE ******************************************
        // Envoi d'un eMail au professeur (appel après clic sur bouton d'appel)
        public static void sendEmail(final Context context, String recipient, String matiere) {

            // Student number from the "ACTIVE_STUDENT" preference, "" when unset, which gives a
            // subject of "[Elève #] Question".
            String numEleve = PreferenceManager.getDefaultSharedPreferences(context).getString("ACTIVE_STUDENT", "");

            Intent intent;
            String objet;

            // An empty topic gives "[Elève #N] Question"; a topic "Histoire" gives "[Elève #N]
            // Histoire".
            if (matiere.equals(""))
                objet = "[Elève #" + numEleve + "] Question";
            else
                objet = "[Elève #" + numEleve + "] " + matiere;

            // ACTION_SENDTO with a mailto Uri limits the chooser to mail apps; the recipient sits
            // in the Uri, while subject and body go as extras.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
            intent.putExtra(Intent.EXTRA_SUBJECT, objet);
            intent.putExtra(Intent.EXTRA_TEXT, "Bonjour,\n");
            context.startActivity(Intent.createChooser(intent, "Envoyer un e-mail"));

        } // END sendEmail()


        /**
         * Builds a mailto string in which only the body is URL-encoded: "Bonjour,\n" becomes
         * "Bonjour%2C%0A". The one-argument URLEncoder.encode uses the platform's default charset.
         */
        public static String uriTextToMail(final Context context, String recipient, String matiere) {

            String numEleve = getActiveNumEleve(context);

            return "mailto:" + recipient + "?subject=[Élève " + numEleve + "] "
                    + matiere + "&body="
                    + URLEncoder.encode("Bonjour,\n");

        } // END uriTextToMail()

        /**
         * Prefers the loaded Student; without one, reads "ACTIVE_STUDENT" and gives "-1" when that
         * is unset too.
         */
        public static String getActiveNumEleve(final Context context) {

            if (Student.getInstance() != null)
                return Student.getInstance().getNum_eleve();
            else {
                final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String numEleve = sp.getString("ACTIVE_STUDENT", "-1");
                return numEleve;
            }
        } // END getActiveNumEleve()

        //////////////////////////////////////////
        /////////////////// WARNING INFO
        ///////////////////////////////////////////
    public static void warningDevoir(final Context context) {
        final Context ctxt = context;
        new AlertDialog.Builder(ctxt)
                .setTitle(R.string.alertDevoirs_title)
                .setMessage(R.string.alertDevoirs_message)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public static void warningPlateforme(Context c) {
        Toast.makeText(c, "Ce cours est à suivre sur la plateforme e-learning", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the opening day: the first ten characters of the signing date ("yyyy-MM-dd") plus
     * getDelay_one() days, with the month spelled out in the default locale. The signing date
     * needs at least ten characters or substring throws; if it does not parse, today is used as
     * the base.
     */
    public static void warningOpenBar(Context c, Student student) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        Calendar st = Calendar.getInstance();
        final String date_st = student.getDate_sign().substring(0, 10);
        try {
            st.setTime(sdf.parse(date_st));
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }
        st.add(Calendar.DATE, student.getDelay_one());
        Toast.makeText(c, "Ce cours sera accessible à partir du " + sdf2.format(st.getTime()), Toast.LENGTH_LONG).show();
    }

    /**
     * Same as warningOpenBar but adds getDelay_two() days and writes the month as a number ("dd MM
     * yyyy").
     */
    public static void warningOptionOpenBar(Context c, Student student) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MM yyyy");
        Calendar st = Calendar.getInstance();
        final String date_st = student.getDate_sign().substring(0, 10);
        try {
            st.setTime(sdf.parse(date_st));
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }
        st.add(Calendar.DATE, student.getDelay_two());
        Toast.makeText(c, "Ce cours sera accessible à partir du " + sdf2.format(st.getTime()), Toast.LENGTH_LONG).show();
    }

    /**
     * Offers an e-mail to the assistant with a preset topic, a call through callAssistante with
     * the current package name, or dismissal; the back button cannot close it.
     */
    public static void warningPremium(final Context c, final Student student) {

        new AlertDialog.Builder(c).setTitle("Fonctionalité réservée")
                .setMessage("Votre contrat de formation actuel ne vous permet pas de consulter vos cours au format numérique. Si vous souhaitez accéder à cette fonctionnalité et bien d'autres, il vous suffit de contacter votre pôle pédagogique. Souhaitez vous le contacter ?")
                .setCancelable(false) //empêche fermeture dialog avec le bouton physique back
                .setPositiveButton("E-mail", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendEmail(c, student.getMail_assistante(), "Je souhaite accéder à la formation numérique");
                    }
                })
                .setNeutralButton("Téléphone", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callAssistante(c, c.getPackageName());
                    }
                })
                .setNegativeButton("Plus tard", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //annulation
                    }
                }).show();
    } // END WARNINGS


        //////////////////////////////////////////
        /////////////////// BOOKS
        ///////////////////////////////////////////

    /**
     * La méthode indique si un livre est téléchargeable ou non
     *
     * @param livre le livre à tester
     * @return un booléen retournant la disponibilité au téléchargement sur le support
     */
    public static Boolean isBookDownloadable(Book livre) {
        // Downloadable when the URL is not the literal text "NULL" (exact case) and the article
        // code is not listed in HelpMeDbHandler.BOOKS_ONLY_ONLINE.
        return (!livre.getUrl().equals("NULL") && !Arrays.asList(HelpMeDbHandler.BOOKS_ONLY_ONLINE).contains(livre.getCode_article()));
    } // END isBookDownloadable();

    /**
     * Reads the id stored under "last_opened_book_id_" plus the student number, "" when none was
     * saved, and looks it up for that student. Student.getInstance() must be set.
     */
    public static Book getLastOpenedBook(Context context) {

        shPref = PreferenceManager.getDefaultSharedPreferences(context);
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        Book book = db.getBookFromId(shPref.getString(LAST_OPENED_BOOK_ID + "_" + Student.getInstance().getNum_eleve(), ""), Student.getInstance().getNum_eleve());
        db.close();
        return book;

    } // END getLastOpenedBook()

    /**
     * Same as getLastOpenedBook, using the last-selected key.
     */
    public static Book getLastSelectedBook(Context context) {

        shPref = PreferenceManager.getDefaultSharedPreferences(context);
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        Book book = db.getBookFromId(shPref.getString(LAST_SELECTED_BOOK_ID + "_" + Student.getInstance().getNum_eleve(), ""), Student.getInstance().getNum_eleve());
        db.close();
        return book;

    } // END getLastSelectedBook()

    /**
     * Nothing is saved while no Student is loaded. The position is stored as the string form of
     * the book's order.
     */
    public static void saveLastOpenedBook(Book book, Context context) {

        // SHAREDPREFERENCES part
        shPref = PreferenceManager.getDefaultSharedPreferences(context);

        // on prend le numéro de l'élève actif, pour l'utiliser dans la clé des préférences à enregistrer
        if (Student.getInstance() != null) {

            SharedPreferences.Editor editor = shPref.edit();
            // Must be what getBookFromId matches when getLastOpenedBook passes it: the article
            // code for a multi-support student in a "culture" package, else the book id.
            if (Student.getInstance().getEstMultiSupport() == 1 && context.getPackageName().contains("culture"))
                editor.putString(LAST_OPENED_BOOK_ID + "_" + Student.getInstance().getNum_eleve(), String.valueOf(book.getCode_article()));
            else
                editor.putString(LAST_OPENED_BOOK_ID + "_" + Student.getInstance().getNum_eleve(), String.valueOf(book.getId_book()));
            editor.putString(LAST_OPENED_BOOK_POSITION + "_" + Student.getInstance().getNum_eleve(), String.valueOf(book.getOrder()));
            editor.commit();
        }
    }

    /**
     * Always stores the numeric book id, with no multi-support case, and skips saving while no
     * Student is loaded.
     */
    public static void saveLastSelectedBook(Book book, Context context) {

        // SHAREDPREFERENCES part
        shPref = PreferenceManager.getDefaultSharedPreferences(context);

        // on prend le numéro de l'élève actif, pour l'utiliser dans la clé des préférences à enregistrer
        if (Student.getInstance() != null) {

            SharedPreferences.Editor editor = shPref.edit();
            editor.putString(LAST_SELECTED_BOOK_ID + "_" + Student.getInstance().getNum_eleve(), String.valueOf(book.getId_book()));
            editor.putString(LAST_SELECTED_BOOK_POSITION + "_" + Student.getInstance().getNum_eleve(), String.valueOf(book.getOrder()));
            editor.commit();
        }
    }

    /**
     * Looks the code up for the active student, whose singleton must be loaded.
     */
    public static Book getBookFromId(Context context, String code_article) {

        HelpMeDbHandler db = new HelpMeDbHandler(context);
        Book book = db.getBookFromId(code_article, Student.getInstance().getNum_eleve());
        db.close();
        return book;
    }


    /**
     * True only once today is strictly after the signing day plus getDelay_one() days. Dates are
     * compared as "yyyy-MM-dd" strings, which sort like dates because every field is fixed width
     * and zero-padded. With signing day D and a delay of 30, the result is false through D+30 and
     * true from D+31. An unparsable signing date leaves today as the base.
     */
    public static Boolean isOpenBar(Student student) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar st = Calendar.getInstance();
        final String date_st = student.getDate_sign().substring(0, 10);
        try {
            st.setTime(sdf.parse(date_st));
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }
        st.add(Calendar.DATE, student.getDelay_one()); // date de signature + délai
        final String date_su = sdf.format(st.getTime());
        String nowdate = sdf.format(new Date());


        if (nowdate.compareTo(date_su) > 0)
            return true;


        return false;
    } // END openBar


    /**
     * Same rule as isOpenBar, using getDelay_two().
     */
    public static Boolean isOptionOpenBar(Student student) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar st = Calendar.getInstance();
        final String date_st = student.getDate_sign().substring(0, 10);
        try {
            st.setTime(sdf.parse(date_st));
        } catch (java.text.ParseException e1) {
            e1.printStackTrace();
        }
        st.add(Calendar.DATE, student.getDelay_two());
        final String date_su = sdf.format(st.getTime());
        String nowdate = sdf.format(new Date());


        if (nowdate.compareTo(date_su) > 0)
            return true;


        return false;
    } // END openBarOption


        /**
         * - qualityScore : calcule le score d'une occurrence recherchée pour 1 SearchResult
         * - getScore : pondère le nombre d'occurrences
         */

         public static int qualityScore(String requete, SearchResult item) {
            // Title hits weigh 3, type hits 2, content hits 1, and books get +2 and chapters +1
            // whatever the query; matching is case-sensitive. Example: query "soin" on title "soin
            // et soins" counts 2 hits, so 6; one content hit adds 1; type "chapter" adds 1, for 8.
            int score = 0;
            // calcul du SCORE
            if (item.getSearch_title().contains(requete)) {
                score += getScore(requete, item.getSearch_title(), 3); //poids de 3
            }
            if (item.getSearch_content().contains(requete)) {
                score += getScore(requete, item.getSearch_content(), 1);
            }
            if (item.getSearch_type().contains(requete)) {
                score += getScore(requete, item.getSearch_type(), 2);
            }
            if (item.getSearch_type().equals("book")) { // on boost le poids des livres
                score += 2;
            }
            if (item.getSearch_type().equals("chapter")) { // on boost le poids des chapitres
                score += 1;
            }
            return score;
        } // END qualityScore


        // nombre d'occurrences d'un mot dans une phrase, multiplié par le poids
        private static int getScore(String needle, String haystack, int weight) {
            int result = countIterations(needle, haystack);
            return result * weight;
        }

        // méthode qui retourne le nombre d'occurrences dans une phrase
        private static int countIterations(String needle, String haystack) {
            // The next search starts at index + 1, so overlapping matches count: "aa" in "aaaa"
            // gives 3.
            int index = haystack.indexOf(needle);
            int counter = 0;
            while (index > -1) {
                counter++;
                index = haystack.indexOf(needle, index + 1);
            }
            return counter;
        }

        /**
         * PROGRESSION : page atteinte par l'élève dans un livre
         */

        public static int getPageProgressFromBookId(Context context, int id_book) {
            // Any exception from the lookup, including one from a missing Student, is logged and
            // gives page 1; the database is closed on both paths.
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            Student stud = Student.getInstance();

            try {
                int currentPage = db.getPageProgressFromBookId(id_book, stud.getNum_eleve());
                db.close();
                return currentPage;
            } catch (Exception e) {
                Log.e("joyPAD", "getPageProgressFromBookId: " + e.getLocalizedMessage());
                db.close();
                return 1;
            }
        }

        public static boolean isPracticeAchieved(Context context, String type, int chapterId) {
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            // The student is the active one, from the singleton or the "ACTIVE_STUDENT"
            // preference.
            boolean achieved = db.isPracticeAchieved(getActiveNumEleve(context), chapterId);
            db.close();
            return achieved;
        }

        /**
         * The chapter must exist in the database, since its parent book id is read from it.
         */
        public static void markPracticeAsAchieved(Context context, String type, String numEleve, int chapterId) {
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            // The progress row holds the student, the chapter's book and the chapter
            db.markPracticeAsAchieved(numEleve, db.getChapterFromId(chapterId).getId_parent_book(), chapterId);
            db.close();
        }


        /**
         * SAUVEGARDE d'une tache
         */

         public static void saveMyTask(Context context, StudentTask task) {
            // Here the task is saved, the "task" index rebuilt and the toast shown before the
            // database is closed.
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            db.saveTask(task);

             updateSearchIndex(context, "task");

             Toast.makeText(context, "Tâche sauvegardée", Toast.LENGTH_LONG).show();
            db.close();
        } // END saveMyTask()

        public static void updateMyTask(Context context, StudentTask task) {
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            db.updateTask(task);

            db.close();
        } // END updateMyTask()

    /**
     * Archives by id only; showArchiveTaskSnackBar offers undo through unArchiveTask.
     */
    public static void archiveTask(Context context, StudentTask task){
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        db.archiveTask(task.getId_task());
        db.close();
    }

    /**
     * Called by the snackbar's undo action to reverse archiveTask.
     */
    public static void unArchiveTask(Context context, StudentTask task){
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        db.unArchiveTask(task.getId_task());
        db.close();
    }

        public static Note getNoteFromId(Context context, int code_note) {
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            Note note = db.getNoteFromId(code_note);
            db.close();
            return note;
        }

        public static StudentTask getTaskFromId(Context context, int code_task) {
            HelpMeDbHandler db = new HelpMeDbHandler(context);
            StudentTask task = db.getTaskFromId(code_task);
            db.close();
            return task;
        }


        /**
         * Reads the int stored under "last_selected_chapter_id_" plus the student number, -1 when
         * none. saveLastSelectedChapter writes it with putInt; the types must stay matched, since
         * getInt throws ClassCastException on a string value.
         */
        public static Chapter getLastSelectedChapter(Context context) {

            // SHAREDPREFERENCES part
            shPref = PreferenceManager.getDefaultSharedPreferences(context);

            HelpMeDbHandler db = new HelpMeDbHandler(context);
            Chapter chapter = db.getChapterFromId((shPref.getInt(LAST_SELECTED_CHAPTER_ID + "_" + Student.getInstance().getNum_eleve(), -1)));
            db.close();

            return chapter;

        } // END getLastSelectedChapter()

        public static Chapter getChapterFromId(Context context, int chapterId) {
            HelpMeDbHandler bdd = new HelpMeDbHandler(context);
            Chapter chapitre = bdd.getChapterFromId(chapterId);

            bdd.close();

            return chapitre;
        }

        public static Chapter getChapterFromBookIdAndOrder(Context context, int bookId, int orderChapter) {
            HelpMeDbHandler bdd = new HelpMeDbHandler(context);
            Chapter chapitre = bdd.getChapterFromBookIdAndOrder(bookId, orderChapter);

            bdd.close();

            return chapitre;
        }



        /**
         * Unlike the book savers there is no null check, so Student.getInstance() must be loaded.
         */
        public static void saveLastSelectedChapter(Chapter chapter, Context context) {

        // SHAREDPREFERENCES part
        shPref = PreferenceManager.getDefaultSharedPreferences(context);

        // on prend le numéro de l'élève actif, pour l'utiliser dans la clé des préférences à enregistrer
        SharedPreferences.Editor editor = shPref.edit();
        editor.putInt(LAST_SELECTED_CHAPTER_ID + "_" + Student.getInstance().getNum_eleve(), chapter.getId_chapter());
        editor.putInt(LAST_SELECTED_CHAPTER_POSITION + "_" + Student.getInstance().getNum_eleve(), chapter.getChapter_order());
        editor.commit();

    }

    /**
     * Copies the handler's list into a new ArrayList for the caller.
     */
    public static ArrayList<Chapter> getChaptersFromBook(Context context, Book myBook) {
            ArrayList<Chapter> myChapters = new ArrayList<>();

            HelpMeDbHandler bdd = new HelpMeDbHandler(context);

            List<Chapter> chapters = bdd.getAllChaptersFromBook(myBook);
            myChapters.addAll(chapters);
            bdd.close();
            return myChapters;

        }

        /**
         * Copies the loaded student's values into the free-user keys: num_dossier under
         * "mail_free", num_eleve under "phone_free", plan_travail under "for_free". Uses the
         * static context, so createInstance must have run. isFreeStudentRegistered later counts
         * the user as registered when the "mail_free" value contains "@".
         */
        public static void saveFreeUser() {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            Student student = Student.getInstance();

            if (student != null) {
                editor.putString("mail_free", student.getNum_dossier());
                editor.putString("phone_free", student.getNum_eleve());
                editor.putString("for_free", student.getPlan_travail());
                editor.commit();

            }
        } // END saveFreeUser

        /**
         * Blanks all three keys, which makes isFreeStudentRegistered return false.
         */
        public static void clearFreeUser() {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("mail_free", "");
            editor.putString("phone_free", "");
            editor.putString("for_free", "");
            editor.commit();
        } // END clearFreeUser()

        /**
         * Before createInstance the static context is null, the preference lookup throws
         * NullPointerException, and the result is false.
         */
        public static boolean isFreeStudentRegistered() {

            try {
                return (PreferenceManager.getDefaultSharedPreferences(context).getString("mail_free", "").contains("@"));
            } catch (NullPointerException ne) {
                return false;
            }

        } // END isFreeStudentRegistered

        /**
         * Returns the student number saved by saveFreeUser under "phone_free", or "" when none.
         */
        public static String getFreeUserNumEleve() {

            return (PreferenceManager.getDefaultSharedPreferences(context).getString("phone_free", ""));

        } // END getFreeUserNumEleve

        /**
         * Uses the static context; the result is what the handler reports.
         */
        public static boolean transferAllNotesFromProspectToStudent(String numEleve) {
            boolean isTransferOk = false;
            HelpMeDbHandler bdd = new HelpMeDbHandler(context);
            isTransferOk = bdd.transferAllNotesFromProspectToStudent(numEleve);
            bdd.close();
            return isTransferOk;
        }

        public static boolean transferAllTasksFromProspectToStudent(String numEleve) {
            boolean isTransferOk = false;
            HelpMeDbHandler bdd = new HelpMeDbHandler(context);
            isTransferOk = bdd.transferAllTasksFromProspectToStudent(numEleve);
            bdd.close();
            return isTransferOk;
        }


        /**
         * False only when the telephony service is unavailable.
         */
        public static Boolean isDevicePhone(Context context) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null) {
                //  Not a phone
                return false;
            }
            return true;
        }

    /**
     * When type is not empty, scans every book in the active student's plan and takes the next
     * chapter of the book whose order equals bookOrder. If several books share that order the last
     * one wins; null comes back when none matches or type is empty.
     */
    public static Chapter getNextChapterToPractice(Context ctxt, String type, int bookOrder) {
        HelpMeDbHandler bdd = new HelpMeDbHandler(ctxt);
        Chapter chapter = null;
        if (!type.equals("") && !type.isEmpty()) {
            // The progress is the active student's, in the book of that order
            Student student = Student.getInstance();
            for (Book book : bdd.getAllBooks(student.getPlan_travail(), student.getNum_eleve()))
                if (book.getOrder() == bookOrder)
                    chapter = bdd.getNextChapterToPractice(ctxt, student.getNum_eleve(), book.getId_book());
        }
            bdd.close();
            return chapter;
        }

    ////////// ACCOUNT ***************
    ////****************************
    public static String getStudentFirstName (Context ctxt){
        // Reads the name for the ACTIVE_STUDENT number and keeps the part after the first space,
        // capitalised: "LASTNAME FIRSTNAME" becomes "Firstname". With no space, indexOf gives -1,
        // so the whole name is kept: "NAME" becomes "Name".
        String numEleve = PreferenceManager.getDefaultSharedPreferences(ctxt).getString("ACTIVE_STUDENT", "");
        HelpMeDbHandler db = new HelpMeDbHandler(ctxt);
        String fullName = db.getStudentName(numEleve);
        db.close();
        String prenomEleve = fullName.substring(fullName.indexOf(" ") + 1);
        return prenomEleve.substring(0, 1) + prenomEleve.substring(1).toLowerCase();
    }

        /**
         * Retourne le formation en cours de l'élève en fonction du plan travail
         *
         * @param student (ou prospect)
         */

        public static String displayFormation(Student student) {
            // Tests run in order and the first match wins; a plan matching nothing gets "Élève en
            // formation".
            if (Arrays.asList(HelpMeDbHandler.ELEVES_SMTC).contains(student.getPlan_travail())) {
                return "Formation de secrétaire médicale";

            } else if (Arrays.asList(HelpMeDbHandler.ELEVES_PE).contains(student.getPlan_travail())) {
                return "Préparation au CAP Petite Enfance";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_ATSEM)) {
                return "Préparation au concours ATSEM";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_ADV)) {
                return "Formation Auxiliaire de Vie";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_AP)) {
                return "Concours Auxiliaire de Puériculture";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_EJE)) {
                return "Educateur de Jeunes Enfants";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_ES)) {
                return "Formation d'éducateur spécialisé";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_MONEDUC)) {
                return "Formation de moniteur éducateur";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_AVS)) {
                return "Concours Auxiliaire de Vie Sociale";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_TISF)) {
                return "Technicien de l'intervention sociale et familiale";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_IDE)) {
                return "Préparation concours Infirmier";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_AS)) {
                return "Préparation concours Aide Soignant";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_1ST2S)) {
                return "Préparation 1e ST2S";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_TST2S)) {
                return "Préparation Terminale ST2S";

            } else if (student.getPlan_travail().equals(HelpMeDbHandler.PT_BST2S)) {
                return "Préparation Bac ST2S";

            } else if (Arrays.asList(HelpMeDbHandler.ELEVES_SMPHAR).contains(student.getPlan_travail())) {
                return "Formation secrétaire pharmaceutique";

            } else if (Arrays.asList(HelpMeDbHandler.ELEVES_DENT).contains(student.getPlan_travail())) {
                return "Formation secrétaire dentaire";

            } else {
                return "Élève en formation";
            }
        } // END displayFormation

        /**
         * Keeps the first word as is and capitalises the rest: "FIRST LASTNAME" becomes "FIRST
         * Lastname". With no space, substring(0, -1) throws and the catch returns the name
         * unchanged; a null student gives "".
         */
        public static String displayStudentFullName(Student student) {
            if (student != null) {
                try {

                    String fullName = student.getName_student();

                    String firstName = fullName.substring(0, fullName.indexOf(" "));
                    String lastName = fullName.substring(fullName.indexOf(" ") + 1);
                    lastName = lastName.length() > 0 ? lastName.substring(0, 1)+lastName.substring(1).toLowerCase() : lastName;
                    return firstName + " " + lastName;
                } catch (Exception e) {
                    return student.getName_student();
                }
            } else {
                return "";
            }
        } // END displayStudentFullName

        /**
         * The +0.5f rounds the pixel size of one item before the cast, then multiplies: 48 dp at
         * density 2.0 gives 96.5, so 96, times 3 items makes 288.
         */
        public static int getTrueHeight(Context context, int count, int dp) {
            // Convert the dps to pixels, based on density scale, then multiply by count
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f) * count;
        }

        /**
         * Sizes the grid so every item shows without scrolling, assuming each item is as tall and
         * wide as item 0. The adapter must be a GridBooksNoteAdapter or the cast throws.
         */
        public static void setGridViewHeightBasedOnChildren(Activity context,GridView gridView) {
            GridBooksNoteAdapter listAdapter = (GridBooksNoteAdapter) gridView.getAdapter();

            if (listAdapter == null) {
                // pre-condition
                return;
            }

            int totalHeight = gridView.getPaddingTop() + gridView.getPaddingBottom();
            int childCount = listAdapter.getCount();

            // measure(0, 0) passes UNSPECIFIED specs, so item 0 reports its natural size; the
            // adapter needs at least one item here.
            View item = listAdapter.getView(0, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();

            // get the size (Width) of the current phone
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            // Example: a 1080-pixel-wide screen and an item 300 wide with 20 and 20 side padding
            // fit 1080 / 340 = 3 per line by integer division. Items wider than the screen give 0,
            // which falls to the single-row branch.
            View widthItem = listAdapter.getView(0, null, gridView);
            widthItem.measure(0, 0);

            // number of items per line: screen width divided by item width plus its left and right padding
            int nbChapitresParLine = width / (widthItem.getMeasuredWidth() + widthItem.getPaddingLeft()+widthItem.getPaddingRight() );
            int multipleItemHeight = 0;

            if (childCount > nbChapitresParLine && nbChapitresParLine > 0) {
                // Rows = childCount / perLine rounded up. For 7 items at 3 per line: 2.33, so 3
                // rows; 6 items make 2. Each row costs one measured item height plus the grid's
                // top and bottom padding.
                multipleItemHeight = (int) Math.ceil((float) childCount / nbChapitresParLine) * totalHeight;
            } else {
                // No more items than fit on one line, or none fitting: one row.
                multipleItemHeight = totalHeight;
            }

            // Setting the params makes the grid lay out again at that height.
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = multipleItemHeight;
            gridView.setLayoutParams(params);

        } // END setGridViewHeightBasedOnChildren


    /**
     * The adapter must be an ExpandableNotesListAdapter. Every group view counts, but children
     * only of expanded groups; each view is created anew from the adapter and measured at its
     * natural size.
     */
    public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        ExpandableNotesListAdapter listAdapter = (ExpandableNotesListAdapter) listView.getExpandableListAdapter();

        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(0, 0);

            totalHeight += groupItem.getMeasuredHeight();

            // get expanded childs
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    // The 0 by 0 params do not limit the size, since both measure specs below are
                    // UNSPECIFIED.
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // One divider between each pair of groups: 3 groups of 50 px, no padding and 2-px dividers
        // give 150 + 4 = 154.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        // Small or negative totals, such as no groups with padding 0 giving minus one divider,
        // become 100 px.
        if (height < 10) {
            height = 100;
        }

        params.height = height;

        listView.setLayoutParams(params);

        listView.requestLayout();
    }


    /**
     * The previous row is passed back as convertView, so the adapter may reuse one view for every
     * row; each is measured right after getView returns it.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        // Uses the list's current width, 0 before the list has been laid out, in UNSPECIFIED mode.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus (count - 1) dividers: 4 rows of 60 px with 1-px dividers give 243.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

        listView.requestLayout();
    }

    /**
     * Truncates: 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    public static int convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    /**
     * Turns an English timestamp (abbreviated month, day, year, 12-hour time with AM/PM) into
     * "yyyy/MM/dd". Input that does not parse prints a stack trace and gives "".
     */
    public static String transformDateFromSQLToSQLite(String dateFromSQL) {
        SimpleDateFormat SQLFormat = new SimpleDateFormat("MMM d yyyy hh:mma", Locale.ENGLISH); // Feb 05 2017 03:30PM
        SimpleDateFormat SQLiteFormat = new SimpleDateFormat("yyyy/MM/dd"); // 2017/02/05

        Date myDate = null;
        String myDateString = "";

        try {
            myDate = SQLFormat.parse(dateFromSQL);
            myDateString = SQLiteFormat.format(myDate);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return myDateString;
    }


    /**
     * Premium needs the real work plan (getPlan_travail_reel) listed in
     * ELEVES_APPLI_PLANS_FORMATIONL_NEW and a non-free student; the log line prints
     * getPlan_travail.
     */
    public static boolean isPremium(Student student) {

        Log.d("joyPAD", "isPremium ? student.planTravail = " + student.getPlan_travail());
        return (Arrays.asList(HelpMeDbHandler.ELEVES_APPLI_PLANS_FORMATIONL_NEW).contains(student.getPlan_travail_reel()) && !student.isFree());


    }

    /**
     * && binds before ||, so this is true for a free student whose plan contains "SMTC" on book
     * order 4, or for any student whose plan contains "CAPPE" on book order 1.
     */
    public static boolean isFreeCultureFranceAllowedBook(Student student, Book book) {
        return student.isFree() && student.getPlan_travail().contains("SMTC") && book.getOrder() == 4
                || student.getPlan_travail().contains("CAPPE") && book.getOrder() == 1;


    }

    /**
     * Tested on getPlan_travail, and a free student is never blacklisted.
     */
    public static boolean isBlacklisted(Student student) {

        Log.d("joyPAD", "isBlacklisted ? student.planTravail = " + student.getPlan_travail());
        return (Arrays.asList(HelpMeDbHandler.ELEVES_APPLI_PLANS_BLACKLISTED).contains(student.getPlan_travail()) && !student.isFree());


    }

    /**
     * Fills newPDFDoc so PDFActivity opens fileName from the public Download folder; pageNumber -1
     * adds no page extra, and myPracticeClass travels as the "class" extra.
     */
    public static void prepareOpenBook(Context context, Intent newPDFDoc, String fileName, Book book, Class<? extends Activity> practiceClass, final int pageNumber) {
        newPDFDoc.setClass(context, PDFActivity.class);
        newPDFDoc.setAction(Intent.ACTION_VIEW);
        newPDFDoc.putExtra("class", practiceClass);

        if (pageNumber != -1)
            newPDFDoc.putExtra("pageNumber", pageNumber);
        // From API 21, each opening is flagged as a new document and carries the next counter
        // value.
        if (Build.VERSION.SDK_INT >= 21) {
            newPDFDoc.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            newPDFDoc.putExtra(HelpMe.KEY_EXTRA_NEW_DOCUMENT_COUNTER, HelpMe.incrementAndGet());
        }

        // fichier téléchargé dans le dossier Download
        Uri fileUri;

        fileUri = Uri.parse("file:///" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + fileName);
        System.out.println(fileUri);

        newPDFDoc.setData(fileUri);

        // A multi-support student gets the article code as "book", others the book id.
        if (Student.getInstance() != null && Student.getInstance().getEstMultiSupport() == 1)
            newPDFDoc.putExtra("book", book.getCode_article());
        else
            newPDFDoc.putExtra("book", book.getId_book());

        // Home resumes the book last opened
        saveLastOpenedBook(book, context);
    }

    // returns the counter value before incrementing it
    public static int incrementAndGet() {
        return mDocumentCounter++;
    }

    /**
     * Looks up the phone for the ACTIVE_STUDENT number, which is "" when unset.
     */
    public static String getAssistPhone(Context context) {
        String numEleve = PreferenceManager.getDefaultSharedPreferences(context).getString("ACTIVE_STUDENT", "");
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        String mail = db.getAssistPhone(numEleve);
        db.close();
        return mail;
    }

    public static String getAssistMail(Context context) {
        String numEleve = PreferenceManager.getDefaultSharedPreferences(context).getString("ACTIVE_STUDENT", "");
        HelpMeDbHandler db = new HelpMeDbHandler(context);
        String mail = db.getAssistMail(numEleve);
        db.close();
        return mail;
    }

    /**
     * Commas become dots, so "14,5" parses as 14.5 and gives "Bien". Below 12 the epNote view is
     * hidden and the normalised mark comes back: "9,5" returns "9.5". Lower bounds are inclusive:
     * 12 gives "Assez bien", 16 "Très bien !", 20 or more "Parfait, bravo !".
     */
    public static String commentMark(String stringMark, TextView epNote) {
        stringMark = stringMark.replace(",", ".");


        float mark = Float.parseFloat(stringMark);

        if (mark < 10) {
            epNote.setVisibility(View.GONE);
        } else if (mark < 12)
            epNote.setVisibility(View.GONE);
        else if (mark < 14)
            stringMark = "Assez bien";
        else if (mark < 16)
            stringMark = "Bien";
        else if (mark < 18)
            stringMark = "Très bien !";
        else if (mark < 20)
            stringMark = "Félicitations !";
        else
            stringMark = "Parfait, bravo !";
        return stringMark;
    } // END commentMark()

    /**
     * Exact, case-sensitive membership in SearchDatabaseHandler.stopWords.
     */
    public static Boolean isStopWord(String s) {
        if (Arrays.asList(SearchDatabaseHandler.stopWords).contains(s))
            return true;
        return false;
    } // END isStopWord()

    /**
     * With no student given, loads the active one from the database; if none loads, the mark count
     * stays 0. Available once the mark count reaches book.getNb_devoirs_declencheurs(): a book
     * needing 3 opens with 3 marks and stays closed with 2.
     */
    public static Boolean isCourseAvailable(Context c, Student myStudent, Book book) {

        int nbMarks = 0;
        HelpMeDbHandler bdd = new HelpMeDbHandler(c);
        if (myStudent == null && bdd.loadActiveStudent())
            myStudent = Student.getInstance();
        if (myStudent != null)
            nbMarks = bdd.getNbMarks(myStudent.getNum_eleve());

        bdd.close();

        return nbMarks >= book.getNb_devoirs_declencheurs();
    } // END isCourseAvailable

    /**
     * -1 from the handler means no last book and gives an empty Book.
     */
    public static Book resumeLastBook(Context c, String numEleve) {
        Book  book;

        HelpMeDbHandler bdd = new HelpMeDbHandler(c);
        int book_id = bdd.retrieveLastBookFromStudentId(numEleve);
        if (book_id == -1)
            book = new Book();
        else
            book = bdd.getBookFromId(String.valueOf(book_id), numEleve);
        bdd.close();

        return book;
    }

    /**
     * null gives false; otherwise the whole string must match Patterns.EMAIL_ADDRESS.
     */
    public static Boolean isValidMail(String mail) {
        if (mail == null || !Patterns.EMAIL_ADDRESS.matcher(mail).matches())
            return false;
        return true;
    } // END isValidMail()

    /**
     * Returns an address only when exactly one device account name is an e-mail; none or several
     * give null.
     */
    public static String getProspectMail(Context c) {
        ArrayList<String> emails = new ArrayList<String>();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+

        // Récupération des comptes mail configurés au téléphone
        AccountManager manager = AccountManager.get(c);
        Account[] accounts = manager.getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emails.add(account.name);
            }
        }
        if (emails.size() == 1)
            return emails.get(0);
        else
            return null;
    } // END getProspectMail

    public static String getProspectPhone(Context c) {
        TelephonyManager mTelephonyManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null)
            return mTelephonyManager.getLine1Number();
        else
            return ""; // Permet de renvoyer une valeur si jamais c'est null
    } // END getProspectPhone

    /**
     * The whole string must match Patterns.PHONE.
     */
    public static Boolean isValidPhone(String phone) {
        if (!Patterns.PHONE.matcher(phone).matches())
            return false;
        return true;
    } // END isValidPhone

        /**
         * Undo reinserts the task at its old adapter position when known (-1 skips that) and
         * un-archives it in the database. The optional floating buttons move up by the snackbar's
         * height when it shows and back down when it is dismissed.
         */
        public static void showArchiveTaskSnackBar(final Context mContext, final Activity mActivity, final FloatingActionButton fab, final FloatingActionsMenu fam,
                                                   final StudentTask archivedTask, final int removedTaskPosition, final StudentTaskRecyclerAdapter adapter) {
            Snackbar snackbar = Snackbar.with(mContext)
                    .text("Tâche archivée")
                    .actionLabel("Annuler")
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .actionColorResource(R.color.culture_accent)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            if (removedTaskPosition > -1)
                                adapter.addTask(archivedTask, removedTaskPosition);
                            unArchiveTask(mContext, archivedTask);

                        }
                    })
                    .eventListener(new EventListener() {
                        @Override
                        public void onShow(Snackbar snackbar) {

                            // translationYBy is relative, so these up moves and the down moves in
                            // onDismiss must stay paired or the buttons drift.
                            if (fab != null)
                                fab.animate().translationYBy(-snackbar.getHeight());
                            if (fam != null)
                                fam.animate().translationYBy(-snackbar.getHeight());

                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismiss(Snackbar snackbar) {

                            if (fab != null)
                                fab.animate().translationYBy(snackbar.getHeight());
                            if (fam != null)
                                fam.animate().translationYBy(snackbar.getHeight());

                        }

                        @Override
                        public void onDismissed(Snackbar snackbar) {

                        }
                    });
            SnackbarManager.show(snackbar, mActivity);
        } // END showArchiveTaskSnackBar

        /**
         * Matches exact, case-sensitive type names; anything else is tinted dark gray. SRC_ATOP
         * keeps the icon's shape (its alpha) and paints it in the colour.
         */
        public static void tintTaskIconAccordingStringType(Context context, ImageView typeTache, String type){
            int color;

            if (type.equals("Vie scolaire"))
                color = context.getResources().getColor(R.color.viescolaire_color_filter);
            else if (type.equals("Cours"))
                color = context.getResources().getColor(R.color.book_color_filter);
            else if (type.equals("Exercices"))
                color = context.getResources().getColor(R.color.exo_color_filter);
            else if (type.equals("Devoirs"))
                color = context.getResources().getColor(R.color.devoir_color_filter);
            else
                color = context.getResources().getColor(android.R.color.darker_gray);

            typeTache.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

        } // END tintTaskIconAccordingStringType

    /**
     * Gives "PLAN - Prospect" for a free student, "PLAN - number" otherwise, and "vide" when no
     * student can be loaded.
     */
    public static String getAnalyticsCategory(Context ctxt) {
        Student student = Student.getInstance();

        if (student == null) {
            HelpMeDbHandler bdd = new HelpMeDbHandler(ctxt);
            if (bdd.loadActiveStudent())
                student = Student.getInstance();
            bdd.close();

        }
        String category = "vide";
        if (student != null) {
            if (student.isFree()) {
                category = student.getPlan_travail() + " - Prospect";
            } else {
                category = student.getPlan_travail() + " - " + student.getNum_eleve();
            }
        }
        return category;
    } // END getAnalyticsCategory

    public static FirebaseAnalytics getFirebaseAnalytics(Context context) {
        return FirebaseAnalytics.getInstance(context);


    }

    /**
     * Fetches the Parse config at most every 12 hours and otherwise uses the cached one. The
     * timestamp is stored before the fetch, so a failed fetch also waits 12 hours before the next
     * try. versionnumber is the config key holding the minimal version code.
     */
    public static void checkVersionDialog(final Activity c, final String versionnumber, final boolean calledByClickOnMenu) {


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        long cacheExpiration = 43200000; // 12h

        long lastFetchedTime = sharedPreferences.getLong("lastFetchedTime", 0);
        long timeNow = System.currentTimeMillis();

        if ((timeNow - lastFetchedTime) > cacheExpiration) {
            // fetches every 12h

            sharedPreferences.edit().putLong("lastFetchedTime", timeNow).apply();
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e == null) {
                        // The callback can arrive after the activity began finishing; no dialog is
                        // shown then.
                        if (!c.isFinishing())
                            handleVersionDisplay (c, config, versionnumber, calledByClickOnMenu);
                    } else {
                        Log.e("joyPAD", "errorGetParseConfig: " + e.getLocalizedMessage());

                    }
                }
            });
        } else {
            if (!c.isFinishing())
                handleVersionDisplay(c, ParseConfig.getCurrentConfig(), versionnumber, calledByClickOnMenu);
        }


    }

    /**
     * Compares the installed versionCode with the config's minimal code: a higher minimum always
     * shows the update dialog, while the up-to-date dialog appears only when the user asked from
     * the menu. A missing key reads as 0 through ParseConfig.getInt, so the app then counts as up
     * to date.
     */
    private static void handleVersionDisplay(final Activity c, ParseConfig config, final String versionnumber, final boolean calledByClickOnMenu) {

        PackageManager manager = c.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    c.getPackageName(), 0);
            int versionCode = info.versionCode;
            final String version = info.versionName;

            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle("Infos sur votre application");


            int minimalSupportCode = config.getInt(versionnumber);

            if (minimalSupportCode > versionCode) {
                builder.setMessage("Vous avez la version " + version + ""
                        + ". Une version plus récente existe, téléchargez-la pour bénéficier des dernières améliorations.")
                        .setPositiveButton("Télécharger", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked download button => open the store page
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("market://details?id=" + c.getPackageName()));
                                c.startActivity(i);
                            }
                        })
                        .setNeutralButton("Plus tard", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked later button, dismiss dialogue
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else { // toutes les versions à jour sont supérieures ou égales à cette version ***
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(c);
                builder2.setTitle("Infos sur votre application");
                builder2.setMessage("Vous avez la dernière version la plus à jour de l'application (" + version + ")")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User clicked OK button, dismiss dialogue
                                dialog.dismiss();
                            }
                        });
                if (calledByClickOnMenu)
                    builder2.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("joyPAD", "error PackageManager: " + e.getLocalizedMessage());

        }
    } // END handleVersionDisplay

    public static void closeIfNecessaryFAM(FloatingActionsMenu fam) {
        if (fam.isExpanded())
            fam.collapse();
    }
} //END HelpMe.java
