/*
 * Keeps the app's local SQLite copy of the signed-in student, their marks, books, chapters,
 * personal notes, to-do tasks, FAQ entries and reading and practice progress, as a
 * SQLiteOpenHelper subclass. Server data arrives as JSON through the save* methods, which parse
 * each element into a model object and pass it to a write* method that upserts one row. The get*
 * methods query a table and rebuild objects from cursor columns by position, so each table's
 * column order must match the argument order of the matching constructor. The student record also
 * passes through the Student singleton: saveStudentData fills it and stores it as the active row,
 * loadActiveStudent reloads it, and logout clears the active flag. Most methods open the database,
 * do one job and close it, while onCreate and onUpgrade together bring an older schema up to
 * version 55.
 */
package com.calleto.helpmelib.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.CoursesProgressObserver;
import com.calleto.helpmelib.objects.FAQ;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentMark;
import com.calleto.helpmelib.objects.StudentTask;
import com.calleto.helpmelib.objects.StudentTaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns a single database file plus the scratch fields declared below, which the save*
 * methods overwrite on every call; the methods share no other state beyond the Student singleton.
 */
public class HelpMeDbHandler extends SQLiteOpenHelper {

    /**
     * Public plan codes that callers compare against a student's stored plan string. The arrays
     * below copy these references when the class loads, so assigning a new value to one of these
     * fields later would not change any array.
     */
    public static String PT_1ST2S = "1ST2S";
    public static String PT_ADV = "ADV";
    public static String PT_AP = "AP";
    public static String PT_AS = "AS";
    public static String PT_ATSEM = "ATSEM";
    public static String PT_AVS = "AVS";
    public static String PT_BST2S = "BST2S";
    public static String PT_CAPPE = "CAPPE";
    public static String PT_CAPPE_P = "CAPPE-P";
    public static String PT_CAPPE_PT = "CAPPE-PT";
    public static String PT_CAPPE_T = "CAPPE-T";
    public static String PT_DENT1 = "DENT1";
    public static String PT_DENT2 = "DENT2";
    public static String PT_EJE = "EJE";
    public static String PT_ES = "ES";
    public static String PT_E_SMS = "E-SMS";
    public static String PT_E_SMTC = "E-SMTC";
    public static String PT_IDE = "IDE";
    public static String PT_MONEDUC = "MONEDUC";
    public static String PT_PEATSE = "PEATSE";
    public static String PT_PEATSE_P = "PEATSE-P";
    public static String PT_PEATSE_T = "PEATSE-T";
    public static String PT_PEATS_PT = "PEATS-PT";
    public static String PT_SECPHAR1 = "SECPHAR1";
    public static String PT_SECPHAR2 = "SECPHAR2";
    public static String PT_SMDENTC = "SMDENTC";
    public static String PT_SMPHARTC = "SMPHARTC";
    public static String PT_SMS = "SMS";
    public static String PT_SMTC = "SMTC";
    public static String PT_SMTCO2 = "SMTCO2";
    public static String PT_SMTC_T = "SMTC-T";
    public static String PT_SPEC = "SPEC";
    public static String PT_SPECTCM = "SPECTCM";
    public static String PT_SPECTCS = "SPECTCS";
    public static String PT_SPEMEDT = "SPEMED-T";
    public static String PT_SPESECT = "SPESEC-T";
    public static String PT_TISF = "TISF";
    public static String PT_TST2S = "TST2S";

    /**
     * Groups of plan codes used for membership checks; a code may sit in more than one group, as
     * PT_PEATSE_P does in ELEVES_PEATSE and ELEVES_APPLI.
     */
    public static String[] ELEVES_SMTC = {PT_SMS, PT_E_SMS, PT_E_SMTC, PT_SMTCO2, PT_SMTC, PT_SMTC_T, PT_SPEMEDT};
    public static String[] ELEVES_PE = {PT_CAPPE, PT_CAPPE_P, PT_CAPPE_PT, PT_CAPPE_T};
    public static String[] ELEVES_SMPHAR = {PT_SMPHARTC, PT_SECPHAR1, PT_SECPHAR2};
    public static String[] ELEVES_DENT = {PT_DENT1, PT_DENT2, PT_SMDENTC};
    public static String[] ELEVES_PEATSE = {PT_PEATS_PT, PT_PEATSE, PT_PEATSE_P};
    public static String[] ELEVES_APPLI = {PT_PEATSE_P, PT_CAPPE, PT_CAPPE_T, PT_SMTC_T, PT_PEATS_PT, PT_PEATSE_T, PT_PEATSE, PT_CAPPE_PT, PT_CAPPE_P, PT_SPEMEDT, PT_SPESECT, PT_DENT1, PT_DENT2, PT_SMDENTC};

    /**
     * Written as string literals rather than the PT_ constants, so changing a PT_ value does not
     * change this list.
     */
    public static String[] ELEVES_APPLI_CODES_FORMATION_NEW = {
            "AEPE", "DENT2", "SECPHAR2", "SMCER", "SMDENTC", "SMPHARTC", "SMTC", "SMTC-T", "SPECTCM", "SPECTCS", "SPEMED-T", "SPESEC-T",
            "CAPPE", "CAPPE-P", "CAPPE-PT", "CAPPE-T", "PEATSE", "PEATSE-P", "PEATSE-T", "PEATS-PT", "CAPEC", "AUXVET"
    };

    /**
     * Some codes appear twice here, for example "ADVCER-1" and "ECCF-1". A contains-style check
     * gives the same answer either way, but anything that counts entries or walks the array sees
     * the repeats.
     */
    public static String[] ELEVES_APPLI_PLANS_FORMATIONL_NEW = {
            "ADV-1", "ADV-1-PEC", "ADVCER-1", "AEPE-1", "AEPE-1-PEC", "AEPE-AT-1", "AEPE-AT-1-PEC", "AEPE-P-1", "AEPE-P-1-PEC", "AEPE-PAT-1", "AEPE-PAT-1-PEC",
            "DENT2-3", "DENT2-3-PEC", "SECPHAR2-3", "SECPHAR2-3-PEC", "SMCER-3", "SMCER-3-PEC", "SMPHARTC3", "SMPHARTC3-PEC", "SMTC-3", "SMTC-3-PEC",
            "SMTC-T-1", "SMTC-T-2", "SMTC-T-1-PEC", "SPECTCM3", "SPECTCM3-PEC", "SPECTCS3", "SPECTCS3-PEC", "SPEMED-T-1", "SPEMED-T-1-PEC", "SPESEC-T-1", "SPESEC-T-1-PEC",
            "CAPPE-2", "CAPPE-2-PEC", "CAPPE-P", "CAPPE-P-1-PEC", "CAPPE-PT-1", "CAPPE-PT-1-PEC", "CAPPE-T-2", "CAPPE-T-2-PEC", "CAPPE-1",
            "PEATSE-2", "PEATSE-2-PEC", "PEATSE-P", "PEATSE-P-1-PEC", "PEATSE-T-2", "PEATSE-T-2-PEC", "PEATSE-PT-1", "PEATSE-PT-1-PEC",
            "CAPECP", "CAPECP-P", "ECP-CREA", "ECP-MAQ", "ECP-PCRE", "ECP-PMAQ", "ECP-MACR", "ECP-PMC", "CAPEC-P", "CAPECP-1", "CAPEC-P-1", "ECP-CREA-1",
            "ECP-MAQ-1", "ECP-PMAQ1", "ECP-MACR-1", "ECP-PMC-1", "ECP-OC", "ECP-OP", "ECP-OM", "ECP-OMC", "ECP-ONG", "ECP-POC", "ECP-POM", "ECP-POMC", "ECP-PONG",
            "ECP-OC-1", "ECP-OP-1", "ECP-OM-1", "ECP-OMC-1", "ECP-ONG-1", "ECP-POC-1", "ECP-POM-1", "ECP-POMC-1", "ECP-PONG-1",
            "ECP-PCRE-1", "ECP-PMAQ-1",
            "1ST2S-4", "TST2S-4", "BST2S-6", "ADVCER-1", "ADVCER-1-PEC", "ECCF-1", "ECCF-1-PEC", "OPTECCF-1", "OPTECCF-1-PEC",
            "SMDENTC", "SMDENTC1", "SMDENTC2", "SMDENTC3", "SMDENTC3-PEC", "TST2S-4-PEC",
            "CAPECP-P-1", "CAPECP-P-1-PEC",
            "CAPECP-2", "CAPECP-P-2", "ECP-CREA-2", "ECP-MACR-2", "ECP-MAQ-2", "ECP-OC-2", "ECP-OM-2", "ECP-OMC-2", "ECP-ONG-2", "ECP-PCRE-2", "ECP-PMAQ-2", "ECP-PMC-2", "ECP-POC-2", "ECP-POM-2", "ECP-POMC-2", "ECP-PONG-2",
            "CAPECP-2-PEC", "CAPECP-P-2-PEC", "ECP-CREA-2-PEC", "ECP-MACR-2-PEC", "ECP-MAQ-2-PEC", "ECP-OC-2-PEC", "ECP-OM-2-PEC", "ECP-OMC-2-PEC", "ECP-ONG-2-PEC", "ECP-PCRE-2-PEC", "ECP-PMAQ-2-PEC", "ECP-PMC-2-PEC", "ECP-POC-2-PEC", "ECP-POM-2-PEC", "ECP-POMC-2-PEC", "ECP-PONG-2-PEC",
            "AEPE-2", "AEPE-AT-2", "AEPE-P-2", "AEPE-PAT-2",
            "AUXVET-1", "AUXVET-1-PEC",

            "TOILET-1","TOILET-1-PEC",
            "VENDA-1","VENDA-1-PEC",
            "ECCF-1","ECCF-1-PEC"

    };

    /**
     * Plan codes kept apart from the accepted lists above.
     */
    public static String[] ELEVES_APPLI_PLANS_BLACKLISTED = {"AES", "ATSEM", "MONEDUC", "ORACONC", "TISF"};

    /**
     * Book codes held apart as online-only.
     */
    public static String[] BOOKS_ONLY_ONLINE = {"LOGM"};

    /**
     * Kept for the Toast in getAllBooks, the package-name checks, the default SharedPreferences
     * cleared in onUpgrade, and the files directory used by SaveImages.
     */
    protected Context context;
    private static final String DATABASE_NAME =  "android_culture.db";
    private static final String TABLE_STUDENT = "student";
    private static final String TABLE_MARKS = "marks";
    private static final String TABLE_TASKS = "journal";
    private static final String TABLE_TASKS_TYPE = "task_types";
    private static final String TABLE_BOOKS = "books";
    private static final String TABLE_CHAPTERS = "chapters";
    private static final String TABLE_NOTES = "notes";
    private static final String TABLE_FAQ = "faq";
    private static final String TABLE_COURSES_PROGRESS = "avancement_cours";
    private static final String TABLE_PRACTICE_PROGRESS = "avancement_exercices";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * startVersion the next time the database opens, so any new case in onUpgrade must be matched
     * by a higher value here.
     */
    private static final int DATABASE_VERSION = 55;

    /**
     * These names serve twice: as column names in the student table and as the JSON keys that
     * saveStudentData reads, so renaming one changes both the schema and the parsing of the server
     * response.
     */
    private static final String KEY_STUDENT_NUM_DOSSIER = "commande_numdossier";
    public static final String KEY_STUDENT_NUM_ELEVE = "commande_numcommande";
    private static final String KEY_STUDENT_NAME = "Prospect_Nom";
    private static final String KEY_STUDENT_PLAN = "commande_plantravail";
    private static final String KEY_STUDENT_PLAN_REEL = "commande_plantravail_reel";
    private static final String KEY_STUDENT_DATE = "commande_Datesignaturebi";
    private static final String KEY_STUDENT_ASSIST_NAME = "Agent_Nom";
    private static final String KEY_STUDENT_ASSIST_MAIL = "Agent_Email";
    private static final String KEY_STUDENT_ASSIST_PHONE = "Agent_NumTel";
    private static final String KEY_STUDENT_AVERAGE = "moyenne";
    private static final String KEY_STUDENT_DELAY_ONE = "officialDelay";
    private static final String KEY_STUDENT_DELAY_TWO = "optionDelay";
    public static final String KEY_STUDENT_IS_MULTISUPPORT = "estMultiSupport";
    private static final String KEY_STUDENT_GROUPE_FACEBOOK = "GroupeFacebook";

    /**
     * Also the JSON keys read in saveStudentMarks. KEY_MARK_COURSE is the primary key of the marks
     * table, so one row exists per subject value.
     */
    private static final String KEY_MARK_STUDENT = "mark_student";
    private static final String KEY_MARK_COURSE = "matiere";
    private static final String KEY_MARK_RECEP = "date_reception";
    private static final String KEY_MARK_CORREC = "date_correction";
    private static final String KEY_MARK_PROF = "professeur";
    private static final String KEY_MARK_VALUE = "note";
    private static final String KEY_MARK_CORR_AVAILABLE = "Notes_CorrigeType";
    private static final String KEY_MARK_CORR_URL = "url_correction";
    private static final String KEY_MARK_REDO = "a_refaire";

    /**
     * KEY_BOOK_PLAN_TRAVAIL has the same text as KEY_STUDENT_PLAN, and KEY_BOOK_ID the same text
     * as KEY_NOTE_BOOK, which is why the join queries below qualify every column with its table
     * name.
     */
    private static final String KEY_BOOK_ID = "id_book";
    private static final String KEY_BOOK_PLAN_TRAVAIL = "commande_plantravail";
    private static final String KEY_BOOK_ORDER = "order_book";
    private static final String KEY_BOOK_TITLE = "title_book";
    private static final String KEY_BOOK_DESCRIPTION = "description_book";
    private static final String KEY_BOOK_COVER = "cover_book";
    private static final String KEY_BOOK_URL = "url_book";
    private static final String KEY_BOOK_STUDENT_ID = "id_book_student";
    private static final String KEY_BOOK_NOTES_COUNTER = "notes_counter";
    private static final String KEY_BOOK_NB_DEVOIRS_TRIGGER = "nb_devoirs_declencheurs";
    private static final String KEY_BOOK_CODE_ARTICLE = "A_CodeArticle";

    /**
     * Column order in the chapters table follows this list, and the readers map columns 0 to 8
     * onto the Chapter constructor by position.
     */
    private static final String KEY_CHAPTER_ID = "id_chapter";
    private static final String KEY_CHAPTER_PARENT_BOOK = "id_parent_book";
    private static final String KEY_CHAPTER_ORDER = "order_chapter";
    private static final String KEY_CHAPTER_TITLE = "title_chapter";
    private static final String KEY_CHAPTER_DESCRIPTION = "description_chapter";
    private static final String KEY_CHAPTER_PAGE = "page_chapter";
    private static final String KEY_CHAPTER_PRACTICE = "has_practice";
    private static final String KEY_CHAPTER_EXO_URL = "chapter_exo_html";
    private static final String KEY_CHAPTER_PLAN_TRAVAIL = "chapter_plan_travail";
    private static final String KEY_CHAPTER_CODE_ARTICLE = "codeArticle";

    /**
     * "_id" declared as INTEGER PRIMARY KEY becomes SQLite's rowid alias, so a note inserted
     * without an id gets the next free number.
     */
    private static final String KEY_NOTE_ID = "_id";
    private static final String KEY_NOTE_STUDENT = "id_student";
    private static final String KEY_NOTE_BOOK = "id_book";
    private static final String KEY_NOTE_CHAPTER = "id_chapter";
    private static final String KEY_NOTE_DATE = "note_date";
    private static final String KEY_NOTE_CONTENT = "note_content";
    private static final String KEY_NOTE_PICTURE = "picture";

    /**
     * Task state 0 means open and 1 means achieved, going by getIncompleteTasks, getAchievedTasks,
     * archiveTask and unArchiveTask.
     */
    private static final String KEY_TASK_ID = "_id";
    private static final String KEY_TASK_STUDENT = "id_student";
    private static final String KEY_TASK_TYPE = "task_type";
    private static final String KEY_TASK_DESC = "task_desc";
    private static final String KEY_TASK_TERM = "task_term";
    private static final String KEY_TASK_CREATION = "task_creation_date";
    private static final String KEY_TASK_UPDATE = "task_update_date";
    private static final String KEY_TASK_STATE = "task_state";

    /**
     * Task type ids 1 to 4 are seeded in onCreate.
     */
    private static final String KEY_TASK_TYPE_ID = "id_task_type";
    private static final String KEY_TASK_TYPE_DESC = "desc_task_type";

    /**
     * FAQ rows are keyed by the server id, so writeFAQ replaces an existing entry with the same
     * id.
     */
    private static final String KEY_FAQ_ID = "id_faq";
    private static final String KEY_FAQ_PLAN = "plan_faq";
    private static final String KEY_FAQ_TITLE = "title_faq";
    private static final String KEY_FAQ_TEXT = "text_faq";
    private static final String KEY_FAQ_CTA_TEXT = "cta_text";
    private static final String KEY_FAQ_CTA_TYPE = "cta_type";
    private static final String KEY_FAQ_IMAGE = "image_faq";
    private static final String KEY_FAQ_VIDEO = "video_faq";

    /**
     * Reading-progress rows; KEY_C_PROG_PAGE sits at column 4 and KEY_C_PROG_BOOK_ID at column 2,
     * the positions that getPageProgressFromBookId and retrieveLastBookFromStudentId read.
     */
    private static final String KEY_C_PROG_ID = "_id";
    private static final String KEY_C_PROG_STUDENT = "id_student";
    private static final String KEY_C_PROG_BOOK_ID = "id_book";
    private static final String KEY_C_PROG_PROGRESS_PAGES = "progress_page";
    private static final String KEY_C_PROG_PAGE = "page";
    private static final String KEY_C_PROG_SESSION_TIME = "session_time";
    private static final String KEY_C_PROG_TIMESTAMP = "timestamp";

    /**
     * Practice-progress rows; the chapter id sits at column 3, read by getNextChapterToPractice.
     */
    private static final String KEY_P_PROG_ID = "_id";
    private static final String KEY_P_PROG_STUDENT = "id_student";
    private static final String KEY_P_PROG_BOOK_ID = "id_book";
    private static final String KEY_P_PROG_CHAPTER_ID = "id_chapter";
    private static final String KEY_P_PROG_TIMESTAMP = "timestamp";

    /**
     * Scratch fields that saveStudentData fills from JSON before copying them into the Student
     * singleton. They keep their values between calls, so a key that fails to parse leaves the
     * value from the previous call in place.
     */
    private String numDossier = "";
    private String numEleve = "";
    private String nameStudent = "";
    private String planStudent = "";
    private String planStudentReel = "";
    private String dateStudent = "";
    private String assistName = "";
    private String assistMail = "";
    private String assistPhone = "";
    private Float average = 0.0f;
    private int delay_one = 0;
    private int delay_two = 0;
    private int isMultiSupport = 0;
    private String GroupeFacebook = "";

    /**
     * Scratch fields filled per array element by saveStudentMarks before each StudentMark is
     * built.
     */
    private int id_mark = 0;
    private String markStudent = "";
    private String markCourse = "";
    private String markReception = "";
    private String markCorrection = "";
    private String markProf = "";
    private Float markValue = 0.0f;
    private int markCorrAvailable = 0, markRedo = 0;
    private String markCorrUrl = "";

    /**
     * Package-private scratch fields reused by saveStudentBooks for each book element.
     */
    int id_book = 0;
    String id_plan_travail = "", title = "", description = "",
            cover_filename = "", url = "";
    int order = 0, notes_counter = 0, devoirs_trigger = 0;

    /**
     * Scratch fields reused by saveStudentChapters for each chapter element.
     */
    int id_chapter = 0, order_chapter = 0, page_chapter = 0, has_practice = 0;
    String id_parent_book = "", title_chapter = "", description_chapter = "", chapter_exo_url = "", chapter_plan_travail = "";

    /**
     * Scratch fields reused by saveFAQs for each FAQ element.
     */
    private int id_faq = 0;
    private String plan_faq = "", title_faq = "", text_faq = "", cta_text = "", image_faq = "", video_faq = "";
    private int cta_type = 0;

    /**
     * No database is opened here; SQLiteOpenHelper opens the file on the first get*Database call,
     * and onCreate or onUpgrade runs at that moment.
     */
    public HelpMeDbHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Picks the power-of-two sample size that keeps both halved dimensions above the requested
     * ones. Example: a 2000x1500 image with 360x360 requested gives halves 1000x750; 1000 and 750
     * both exceed 360 so the size becomes 2, then 500 and 375 still exceed so it becomes 4, then
     * 250 does not, so 4 is returned and the image decodes at about 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // An image no larger than the request in either dimension, such as 300x200, skips the loop
        // and keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Both halves must stay above the request, so the decoded image is never made smaller
            // than the requested size in either dimension by this loop.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Reads the active student's number before creating the table, because that number becomes the
     * column default; callers must therefore create the student table first, as onCreate does.
     */
    private void createBooksTable(SQLiteDatabase db){

        String lastActiveStudent = getActiveStudentNumber(db);
        Log.d("joyPAD", "dernier numéro actif: " + lastActiveStudent);

        // When case 50 of onUpgrade copies old rows without naming KEY_BOOK_STUDENT_ID, those rows
        // receive this default, tying them to whoever was active at upgrade time. With no active
        // student the default is an empty text value.
        String CREATE_BOOKS_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKS
                        + "(" + KEY_BOOK_ID + " INTEGER PRIMARY KEY,"
                        + KEY_BOOK_STUDENT_ID + " TEXT DEFAULT " + DatabaseUtils.sqlEscapeString(lastActiveStudent) + ","
                        + KEY_BOOK_PLAN_TRAVAIL + " TEXT," + KEY_BOOK_ORDER + " INTEGER,"
                        + KEY_BOOK_TITLE + " TEXT,"
                        + KEY_BOOK_DESCRIPTION + " TEXT,"
                        + KEY_BOOK_COVER + " TEXT,"
                        + KEY_BOOK_URL + " TEXT,"
                        + KEY_BOOK_NOTES_COUNTER + " INTEGER,"
                        + KEY_BOOK_NB_DEVOIRS_TRIGGER + " INTEGER,"
                        + KEY_BOOK_CODE_ARTICLE + " TEXT" + ")";

        db.execSQL(CREATE_BOOKS_TABLE);
    }

    /**
     * Subject is the primary key, so writing a second mark for the same subject replaces the first
     * one.
     */
    private void createMarksTable(SQLiteDatabase db){
        String CREATE_MARKS_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_MARKS + "(" + KEY_MARK_COURSE + " TEXT PRIMARY KEY,"
                        + KEY_MARK_STUDENT + " TEXT,"
                        + KEY_MARK_RECEP + " TEXT,"
                        + KEY_MARK_CORREC + " TEXT,"
                        + KEY_MARK_PROF + " TEXT,"
                        + KEY_MARK_VALUE + " NUMERIC,"
                        + KEY_MARK_CORR_AVAILABLE + " INTEGER,"
                        + KEY_MARK_CORR_URL + " TEXT,"
                        + KEY_MARK_REDO + " INTEGER" + ")";

        db.execSQL(CREATE_MARKS_TABLE);
    }

    /**
     * The STRING columns here get NUMERIC affinity in SQLite, since the declared type contains
     * none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB.
     */
    private void createNotesTable(SQLiteDatabase db){
        String CREATE_NOTES_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_NOTES + "("
                        + KEY_NOTE_ID + " INTEGER PRIMARY KEY,"
                        + KEY_NOTE_STUDENT + " TEXT,"
                        + KEY_NOTE_BOOK + " INTEGER,"
                        + KEY_NOTE_CHAPTER + " INTEGER,"
                        + KEY_NOTE_DATE + " STRING,"
                        + KEY_NOTE_CONTENT + " STRING,"
                        + KEY_NOTE_PICTURE + " STRING"+ ")";
        db.execSQL(CREATE_NOTES_TABLE);
    }

    /**
     * Used by case 53 of onUpgrade to rebuild this table; onCreate builds the same columns inline.
     */
    private void createProgressCoursesTable(SQLiteDatabase db){
        String CREATE_COURSES_PROGRESS_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_COURSES_PROGRESS + "("
                        + KEY_C_PROG_ID + " INTEGER PRIMARY KEY,"
                        + KEY_C_PROG_STUDENT + " TEXT,"
                        + KEY_C_PROG_BOOK_ID + " INTEGER,"
                        + KEY_C_PROG_PROGRESS_PAGES + " INTEGER,"
                        + KEY_C_PROG_PAGE + " INTEGER,"
                        + KEY_C_PROG_SESSION_TIME + " INTEGER,"
                        + KEY_C_PROG_TIMESTAMP + " STRING" + ")";
        db.execSQL(CREATE_COURSES_PROGRESS_TABLE);
    }

    /**
     * The folder number is the primary key, so writeStudentData replaces the row for the same
     * folder, while the extra "active" column marks which student loadActiveStudent and
     * getActiveStudentNumber pick.
     */
    private void createStudentTable(SQLiteDatabase db){
        String CREATE_STUDENT_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_STUDENT + "("
                        + KEY_STUDENT_NUM_DOSSIER + " TEXT PRIMARY KEY,"
                        + KEY_STUDENT_NUM_ELEVE + " TEXT,"
                        + KEY_STUDENT_NAME + " TEXT,"
                        + KEY_STUDENT_PLAN + " TEXT,"
                        + KEY_STUDENT_PLAN_REEL + " TEXT,"
                        + KEY_STUDENT_DATE + " TEXT,"
                        + KEY_STUDENT_ASSIST_NAME + " TEXT,"
                        + KEY_STUDENT_ASSIST_MAIL + " TEXT,"
                        + KEY_STUDENT_ASSIST_PHONE + " TEXT,"
                        + KEY_STUDENT_AVERAGE + " NUMERIC,"
                        + KEY_STUDENT_DELAY_ONE + " INTEGER,"
                        + KEY_STUDENT_DELAY_TWO + " INTEGER,"
                        + KEY_STUDENT_IS_MULTISUPPORT + " INTEGER DEFAULT 0,"
                        + KEY_STUDENT_GROUPE_FACEBOOK + " TEXT,"
                        + "active" + " INTEGER" + ")";
        db.execSQL(CREATE_STUDENT_TABLE);
    }

    /**
     * The book id column is declared STRING, which gives it NUMERIC affinity, so a numeric id
     * passed as text, such as "12", is stored as the number 12 and still matches the integer
     * comparison in getNextChapterToPractice.
     */
    private void createTablePracticeProgress(SQLiteDatabase db) {
        String CREATE_PRACTICE_PROGRESS_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_PRACTICE_PROGRESS + "("
                        + KEY_P_PROG_ID + " INTEGER PRIMARY KEY,"
                        + KEY_P_PROG_STUDENT + " TEXT,"
                        + KEY_P_PROG_BOOK_ID + " STRING,"
                        + KEY_P_PROG_CHAPTER_ID + " INTEGER,"
                        + KEY_P_PROG_TIMESTAMP + " STRING" + ")";
        db.execSQL(CREATE_PRACTICE_PROGRESS_TABLE);
    }

    /**
     * Columns 0 to 7 are read by position into StudentTask in the order declared here.
     */
    private void createTasksTable(SQLiteDatabase db){
        String CREATE_TASK_TABLE =
                "CREATE TABLE IF NOT EXISTS "
                        + TABLE_TASKS + "("
                        + KEY_TASK_ID + " INTEGER PRIMARY KEY,"
                        + KEY_TASK_STUDENT + " TEXT,"
                        + KEY_TASK_TYPE + " INTEGER,"
                        + KEY_TASK_DESC + " TEXT,"
                        + KEY_TASK_TERM + " DATE,"
                        + KEY_TASK_CREATION + " DATE,"
                        + KEY_TASK_UPDATE + " DATE,"
                        + KEY_TASK_STATE + " INTEGER" + ")";
        db.execSQL(CREATE_TASK_TABLE);
    }

    /**
     * Deletes a single task by row id; used by transferAllTasksFromProspectToStudent before the
     * same id is inserted again.
     */
    private void deleteTask(int pk) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(HelpMeDbHandler.TABLE_TASKS, HelpMeDbHandler.KEY_TASK_ID + " = " + pk, null);
        db.close();
    }

    /**
     * Replaces any FAQ row with the same id, so repeated syncs update entries rather than
     * duplicate them.
     */
    private void writeFAQ(FAQ faq){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FAQ_ID, faq.getId_faq());
        values.put(KEY_FAQ_PLAN, faq.getPlan_faq());
        values.put(KEY_FAQ_TITLE, faq.getTitle_faq());
        values.put(KEY_FAQ_TEXT, faq.getContent_faq());
        values.put(KEY_FAQ_CTA_TEXT, faq.getCta_text());
        values.put(KEY_FAQ_CTA_TYPE, faq.getCta_type());
        values.put(KEY_FAQ_IMAGE, faq.getImage_faq());
        values.put(KEY_FAQ_VIDEO, faq.getVideo_faq());
        db.insertWithOnConflict(TABLE_FAQ, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Downloads a book cover once and stores it in the app's files directory under the last part
     * of its URL; the db argument is not used. The network reads happen on the calling thread, and
     * any failure is caught and printed, so a missing cover only means another attempt on the next
     * call.
     */
    public void SaveImages(Context c, SQLiteDatabase db, String urlCover) throws IOException {
        if(!urlCover.isEmpty()){
            try {
                FileOutputStream out = null;

                // Example: ".../covers/book12.png" gives the file name "book12.png"; two URLs
                // ending in the same name share one cached file.
                String cover = urlCover.substring(urlCover.lastIndexOf("/") + 1);
                String path = c.getFilesDir()+File.separator+cover;
                File checkFile = new File(path);
                // An existing file counts as already downloaded, so the cover is fetched only when
                // it is absent.
                if(!checkFile.exists()){

                    Bitmap bitmap;
                    // First decode with inJustDecodeBounds=true to check dimensions
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the dimensions into options, so no pixels are
                    // allocated; the stream is then closed and a second one opened, since a
                    // decoded stream cannot be rewound.
                    options.inJustDecodeBounds = true;
                    try (InputStream bounds = new URL(urlCover).openStream()) {
                        BitmapFactory.decodeStream(bounds, null, options);
                    }

                    // Calculate inSampleSize
                    options.inSampleSize = calculateInSampleSize(options, 360, 360);

                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    // Second download decodes with the sample size computed from the bounds,
                    // scaling the bitmap down toward 360x360.
                    try (InputStream image = new URL(urlCover).openStream()) {
                        bitmap = BitmapFactory.decodeStream(image, null, options);
                    }
                    // Nothing that cannot be decoded is written, so a later call tries again
                    if (bitmap == null) return;


                    // The output file is named by the same cover string used for the existence
                    // check above.
                    try {
                        String fullPath = c.getFilesDir().toString();
                        File file = new File(fullPath, cover);
                        out = new FileOutputStream(file);
                        // The last three characters decide the format: "book12.png" is written as
                        // PNG and any other ending, such as "jpg" or "jpeg", as JPEG. Quality 100
                        // has no effect on PNG, which is lossless.
                        if(cover.substring(cover.length() -3).equals("png")){
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }else{
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        out.close();
                        bitmap.recycle();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets state 1, which moves the task from getIncompleteTasks into getAchievedTasks, and stamps
     * the update time with getTime.
     */
    public void archiveTask(int taskId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TASK_UPDATE, getTime());
        values.put(KEY_TASK_STATE, "1");

        db.update(HelpMeDbHandler.TABLE_TASKS, values, HelpMeDbHandler.KEY_TASK_ID + "='" + taskId + "'", null);
        db.close();
    }

    /**
     * Drops every student's marks and recreates an empty table, so saveStudentMarks can refill it
     * from the server.
     */
    public void cleanMarksTable() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MARKS);
        createMarksTable(db);
    }

    /**
     * getReadableDatabase opens the database if needed, so this may open the file only to close it
     * again.
     */
    public void closeDB(){
        SQLiteDatabase db = getReadableDatabase();
        if(db != null && db.isOpen()){
            db.close();
        }
    }

    /**
     * Deletes one note by its row id; transferAllNotesFromProspectToStudent calls it before saving
     * the same id again.
     */
    public void deleteNote(int pk) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(HelpMeDbHandler.TABLE_NOTES, HelpMeDbHandler.KEY_NOTE_ID + " = " + pk, null);
        db.close();
    }

    /**
     * Returns achieved tasks of every student, latest term first, whereas getIncompleteTasks
     * filters by student number.
     */
    public ArrayList<StudentTask> getAchievedTasks(int nb){

        String limit = String.valueOf(nb);
        // nb of -1 means no limit, because a null limit string leaves the LIMIT clause out of the
        // query; any other value, such as 5, returns at most 5 tasks.
        if(nb == -1) limit = null;

        ArrayList<StudentTask> tasks = new ArrayList<>();
        StudentTask task;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_TASKS, null, KEY_TASK_STATE + " = 1", null, null, null, KEY_TASK_TERM + " DESC", limit);

        if (cursor.moveToFirst()) {
            do {
                // Positions 0 to 7 follow the task table's column order from createTasksTable.
                task = new StudentTask(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7));
                // Puis on l'ajoute à la liste
                tasks.add(task);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tasks;
    }

    /**
     * Returns the folder's student number from the row flagged active, or an empty string when no
     * row is active; the limit of 1 makes moveToLast land on the one returned row. It takes the db
     * from the caller so createBooksTable can use it during onCreate or onUpgrade.
     */
    public String getActiveStudentNumber(SQLiteDatabase db){
            Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, new String[] { HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE }, "active = 1", null, null, null, null, "1");
            if(cursor.moveToLast()){
                String res = cursor.getString(0);
                cursor.close();
                return res;
            }
            cursor.close();
            return "";
    }

    /**
     * Returns the books whose student column holds the literal text "null" or equals
     * studentNumber, ordered by nb_devoirs_declencheurs and then by order_book ascending.
     * codeArticle only decides whether the query runs: null or empty shows a Toast and returns an
     * empty list.
     */
    public ArrayList<Book> getAllBooks(String codeArticle, String studentNumber) {
        ArrayList<Book> books = new ArrayList<>();
        Book book;
        if(codeArticle == null || codeArticle.equals("")){
            Toast.makeText(context, "Une erreur est survenue lors de la récupération de vos livres, veuillez redémarrer l'application", Toast.LENGTH_LONG).show();
        }else{
            SQLiteDatabase db = this.getReadableDatabase();

            // 'null' here matches a stored text value "null", not SQL NULL, so books saved with
            // that text as student id are listed for every student.
            Cursor cursor = db.query(TABLE_BOOKS, null,
                    "(" + KEY_BOOK_STUDENT_ID + " = 'null' OR " + KEY_BOOK_STUDENT_ID + " = ?)",
                    new String[] { studentNumber }, null, null, KEY_BOOK_NB_DEVOIRS_TRIGGER+","+KEY_BOOK_ORDER + " ASC", null);
            System.out.println("(" + KEY_BOOK_STUDENT_ID + " = 'null' OR " + KEY_BOOK_STUDENT_ID + " = '" + studentNumber + "')");

            // Positions 0 to 10 follow the books table's column order from createBooksTable, which
            // case 50 of onUpgrade rebuilds so that old and new databases share it.
            if (cursor.moveToFirst()) {
                do {
                    // Initialisation du livre à partir des données de la DB
                    book = new Book(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getInt(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getInt(8),
                            cursor.getInt(9),
                            cursor.getString(10));
                    System.out.println(book.getTitle() + " --> " + book.getNb_devoirs_declencheurs());
                    // Puis on l'ajoute à la liste
                    books.add(book);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        }

        return books;
    }

    /**
     * Returns every stored chapter, across all books, ordered by chapter id.
     */
    public ArrayList<Chapter> getAllChapters() {
        ArrayList<Chapter> chapters = new ArrayList<>();
        Chapter chapter;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, null, null, null, null, HelpMeDbHandler.KEY_CHAPTER_ID + " ASC", null);

        // The has_practice column at position 6 is not read; the constructor receives a fixed 1 in
        // its place, and every chapter reader below does the same.
        if (cursor.moveToFirst()) {
            do {
                // Initialisation du chapitre à partir des données de la DB
                chapter = new Chapter(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        1,
                        cursor.getString(7),
                        cursor.getString(8));
                // Puis on l'ajoute à la liste
                chapters.add(chapter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return chapters;
    }

    /**
     * Returns the chapters of one book in chapter order. The id is compared with the parent book
     * column, which has NUMERIC affinity, so a text id such as "12" and a stored 12 compare equal.
     */
    public ArrayList<Chapter> getAllChaptersFromBook(Book book) {
        ArrayList<Chapter> chapters = new ArrayList<>();
        Chapter chapter;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;

        Log.d("BookId", String.valueOf(book.getId_book()));
        Log.d("CodeArticle", book.getCode_article());
        // Both branches run the same query on the parent book id.
        if(context.getPackageName().contains("culture")){
            cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, KEY_CHAPTER_PARENT_BOOK + " = \"" + book.getId_book() + "\"", null, null, null, HelpMeDbHandler.KEY_CHAPTER_ORDER + " ASC", null);
        }else{
            cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, HelpMeDbHandler.KEY_CHAPTER_PARENT_BOOK + " = \"" + book.getId_book() + "\"", null, null, null, HelpMeDbHandler.KEY_CHAPTER_ORDER + " ASC", null);
        }

        if (cursor.moveToFirst()) {
            do {
                // Initialisation du chapitre à partir des données de la DB
                chapter = new Chapter(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        1,
                        cursor.getString(7),
                        cursor.getString(8));
                // Puis on l'ajoute à la liste
                chapters.add(chapter);
            } while (cursor.moveToNext());
        }
        Log.d("Request", "SELECT * FROM "+HelpMeDbHandler.TABLE_CHAPTERS+" WHERE "+HelpMeDbHandler.KEY_CHAPTER_PARENT_BOOK + " = " + book.getId_book());
        Log.d("NbChapters", String.valueOf(chapters.size()));
        cursor.close();
        db.close();

        return chapters;
    }

    /**
     * Returns every FAQ entry in ascending id order.
     */
    public ArrayList<FAQ> getAllFaqs() {
        ArrayList<FAQ> faqs = new ArrayList<>();
        FAQ faq;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_FAQ, null, null, null, null, null, HelpMeDbHandler.KEY_FAQ_ID + " ASC", null);

        if (cursor.moveToFirst()) {
            do {
                faq = new FAQ(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        cursor.getString(6),
                        cursor.getString(7));
                // Puis on l'ajoute à la liste
                faqs.add(faq);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return faqs;
    }

    /**
     * Returns the marks of one student; "-1" and the empty string yield an empty list without
     * querying, and the rows come back in reverse of the order SQLite returns them, since no ORDER
     * BY is given.
     */
    public ArrayList<StudentMark> getAllMarks(String studentNumber) {

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<StudentMark> marks = new ArrayList<>();
        StudentMark mark;

        // A null studentNumber would throw here, since equals is called on it.
        if(!studentNumber.equals("-1") && !studentNumber.equals("")) {
            Cursor cursor = db.query(HelpMeDbHandler.TABLE_MARKS, null, KEY_MARK_STUDENT + " = ?", new String[] { studentNumber }, null, null, null, null);

            // Read from the last row backwards
            if (cursor.moveToLast()) {
                do {
                    mark = new StudentMark(cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getFloat(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            cursor.getInt(8));
                    // Puis on l'ajoute à la liste
                    marks.add(mark);
                } while (cursor.moveToPrevious());
            }
            cursor.close();

            db.close();
        }

        return marks;
    }

    /**
     * Returns the task types in id order, seeded as 1 to 4 by onCreate.
     */
    public ArrayList<StudentTaskType> getAllTaskTypes() {
        ArrayList<StudentTaskType> types = new ArrayList<>();
        StudentTaskType type;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_TASKS_TYPE, null, null, null, null, null, HelpMeDbHandler.KEY_TASK_TYPE_ID + " ASC", null);

        if (cursor.moveToFirst()) {
            do {
                type = new StudentTaskType(cursor.getInt(0),
                        cursor.getString(1)
                );
                // Puis on l'ajoute à la liste
                types.add(type);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return types;
    }

    /**
     * Returns the assistant's email for the given student number, or an empty string for "-1" or
     * when no row matches. The value is passed through a one-string Student and read back with
     * getCustomString.
     */
    public String getAssistMail(String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String out = "";
        Student student;
        // The database is opened above, so this early return closes it before returning.
        if(studentNumber.equals("-1")) {
            db.close();
            return out;
        }
        Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, new String[] { KEY_STUDENT_ASSIST_MAIL }, HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE + " = ?", new String[] { studentNumber }, null, null, null, "1");
        // With a limit of 1, moveToLast and moveToFirst land on the same row.
        if(cursor.moveToLast()){
            student = new Student(cursor.getString(0));
            out = student.getCustomString();
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }

        return out;
    }

    /**
     * Same steps as getAssistMail, reading the assistant phone column instead.
     */
    public String getAssistPhone(String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String out = "";
        Student student;
        if(studentNumber.equals("-1")) {
            db.close();
            return out;
        }
        Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, new String[] { KEY_STUDENT_ASSIST_PHONE }, HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE + " = ?", new String[] { studentNumber }, null, null, null, "1");
        if(cursor.moveToLast()){
            student = new Student(cursor.getString(0));
            out = student.getCustomString();
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }

        return out;
    }

    /**
     * Returns the stored average from the student row, or -1 when the number is null, "-1", empty,
     * or matches no row; the value is wrapped in a StudentMark and read back with getMark.
     */
    public Float getAverageMark(String studentNumber) {

        SQLiteDatabase db = this.getReadableDatabase();

        StudentMark mark;

        if(studentNumber != null && !studentNumber.equals("-1") && !studentNumber.equals("")) {
            String selectQuery = "SELECT "+HelpMeDbHandler.KEY_STUDENT_AVERAGE+" FROM " + HelpMeDbHandler.TABLE_STUDENT + " WHERE " + HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE + " = ?";
            Cursor cursor = db.rawQuery(selectQuery, new String[] { studentNumber });

            if (cursor.moveToFirst()) {
                mark = new StudentMark(cursor.getFloat(0));
                // Puis on le renvoi
                cursor.close();

                db.close();

                return mark.getMark();
            }
        }
        db.close();
        return -1f;
    }

    /**
     * Returns one book visible to the student, or an empty Book when nothing matches. When the
     * package name contains "culture" and the student is multi-support, id_book is matched against
     * the article code column instead of the book id.
     */
    public Book getBookFromId(String id_book, String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();


        Cursor cursor;
        Book book;

        // A null or empty id skips the student filter and returns the first book by order_book
        // across all rows.
        if (id_book != null && !id_book.isEmpty()) {
            if(context.getPackageName().contains("culture")){
                // Reads the Student singleton, so loadActiveStudent or saveStudentData must have
                // filled it before this call in the "culture" package.
                if(Student.getInstance().getEstMultiSupport() == 1){
                    cursor = db.query(TABLE_BOOKS, null, KEY_BOOK_CODE_ARTICLE + " = ? AND (" + KEY_BOOK_STUDENT_ID + " = 'null' OR " + KEY_BOOK_STUDENT_ID + " = ?)", new String[] { id_book, studentNumber }, null, null, null, null);
                }else{
                    Log.d("joyPAD", "getBookFrom Id "+id_book+" | pas multisupport, book_id = "+id_book);
                    cursor = db.query(TABLE_BOOKS, null, KEY_BOOK_ID + " = ? AND (" + KEY_BOOK_STUDENT_ID + " = 'null' OR " + KEY_BOOK_STUDENT_ID + " = ?)", new String[] { id_book, studentNumber }, null, null, null, null);
                }
            }else{
                cursor = db.query(TABLE_BOOKS, null, KEY_BOOK_ID + " = ? AND (" + KEY_BOOK_STUDENT_ID + " = 'null' OR " + KEY_BOOK_STUDENT_ID + " = ?)", new String[] { id_book, studentNumber }, null, null, null, null);
            }
        } else {
            cursor = db.query(HelpMeDbHandler.TABLE_BOOKS, null, null, null, null, null, HelpMeDbHandler.KEY_BOOK_ORDER + " ASC", "1");
        }

        // Only the first matching row is read, even if several books share the same article code.
        if (cursor.moveToFirst()) {
            book = new Book(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getInt(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getInt(8),
                    cursor.getInt(9),
                    cursor.getString(10)
            );
        } else book = new Book();

        cursor.close();
        db.close();
        // Puis on le renvoi
        return book;
    }

    /**
     * Lists the books that have at least one note by this student, each with the count of that
     * student's notes. The WHERE on the notes columns drops books without notes, so the LEFT JOIN
     * behaves as an inner join, and GROUP BY leaves one row per book.
     */
    public ArrayList<Book> getBooksWhereNotes(String studentNumber) {

        ArrayList<Book> books = new ArrayList<>();
        int nbNotes = 0;

        SQLiteDatabase db = this.getReadableDatabase();

        // SELECT * puts the books columns first, so positions 0 to 6 below are id, student, plan,
        // order, title, description and cover.
        String selectQuery = "SELECT * FROM " + HelpMeDbHandler.TABLE_BOOKS
                + " LEFT JOIN " + HelpMeDbHandler.TABLE_NOTES + " ON " + TABLE_NOTES + "." + KEY_NOTE_BOOK + " = " + TABLE_BOOKS + "." + KEY_BOOK_ID
                + " WHERE " + TABLE_BOOKS + "." + KEY_BOOK_ID + " = " + TABLE_NOTES + "." + KEY_NOTE_BOOK
                + " AND " + TABLE_NOTES + "." + KEY_NOTE_STUDENT + " = ?"
                + " GROUP BY " + TABLE_BOOKS + "." + KEY_BOOK_ID
                + " ORDER BY " + TABLE_BOOKS + "." + KEY_BOOK_ORDER + " ASC";

        Log.e("joyPAD", selectQuery);
        Cursor cursor = db.rawQuery(selectQuery, new String[] { studentNumber });

        if (cursor.moveToFirst()) {
            do {
                // A second query per book counts its notes. Example: notes 4, 7 and 9 on book 12
                // for this student give nbNotes 3 for book 12.
                SQLiteDatabase db1 = this.getReadableDatabase();
                // The count is per book id, over this student's notes.
                String query1 = "SELECT COUNT(" + TABLE_NOTES + "." + KEY_NOTE_BOOK +") FROM " + TABLE_NOTES + " WHERE " + TABLE_NOTES + "." + KEY_NOTE_BOOK + " = " + cursor.getInt(0)
                        + " AND " + TABLE_NOTES + "." + KEY_NOTE_STUDENT + " = ?";
                Cursor cursor1 = db1.rawQuery(query1,
                        new String[] { studentNumber });
                // COUNT returns one row even when nothing matches, so nbNotes is set fresh for
                // each book.
                if (cursor1.moveToFirst()) {
                    nbNotes = cursor1.getInt(0);
                }
                cursor1.close();
                db1.close();
                // Initialisation du livre à partir des données de la DB
                Book book = new Book(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        nbNotes
                );
                // Puis on l'ajoute à la liste
                books.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        // Puis on le renvoi
        return books;
    }

    /**
     * Returns one student's notes attached to a given book and chapter, oldest id first.
     */
    public ArrayList<Note> getChapterChildrenNotes(int id_chapter, int id_book, String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Note> notes = new ArrayList<>();
        Note note;

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_NOTES,
                null,
                KEY_NOTE_BOOK + " = " + id_book + " AND " + KEY_NOTE_CHAPTER + " = " + id_chapter + " AND " + KEY_NOTE_STUDENT + " = ?",
                new String[] { studentNumber },
                null,
                null,
                KEY_NOTE_ID + " ASC", null
        );

        if (cursor.moveToFirst()) {
            do {
                note = new Note(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6)
                );
                // Puis on l'ajoute à la liste
                notes.add(note);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // Puis on le renvoi
        return notes;
    }

    /**
     * Returns the chapter at a given position within a book, or an empty Chapter when that
     * position does not exist, unlike getChapterFromId, which returns null.
     * getNextChapterToPractice relies on this through HelpMe to move from one order to the next.
     */
    public Chapter getChapterFromBookIdAndOrder(int id, int order){

        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, HelpMeDbHandler.KEY_CHAPTER_PARENT_BOOK + " = " + id + " AND " + HelpMeDbHandler.KEY_CHAPTER_ORDER + " = " + order, null, null, null, null, "1");

        Chapter chapter;

        if (cursor.moveToFirst()) {
            chapter = new Chapter(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    1,
                    cursor.getString(7),
                    cursor.getString(8)
            );
        } else chapter = new Chapter();

        cursor.close();
        db.close();
        // Puis on le renvoi
        return chapter;
    }

    /**
     * Returns the chapter with the given id, or null when it is missing.
     */
    public Chapter getChapterFromId(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor;
        Chapter chapter;

        // -1 asks for the chapter with the lowest order across all books, limited to one row.
        if(id == -1){
            cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, null, null, null, null, HelpMeDbHandler.KEY_CHAPTER_ORDER + " ASC", "1");
        }else{
            cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS, null, HelpMeDbHandler.KEY_CHAPTER_ID + " = " + id, null, null, null, null, null);
        }

        if (cursor.moveToFirst()) {
            chapter = new Chapter(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    1,
                    cursor.getString(7),
                    cursor.getString(8)
            );
        } else chapter = null;

        cursor.close();

        db.close();
        // Puis on le renvoi
        return chapter;
    }

    /**
     * Returns the chapters of a book that carry at least one note by the student, in chapter
     * order. The join lists the chapter columns first, so positions 0 to 8 still line up with the
     * Chapter constructor, and GROUP BY collapses chapters with several notes into one row.
     */
    public ArrayList<Chapter> getChapterHeaders(int bookId, String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<Chapter> chapters = new ArrayList<>();
        Chapter chapter;

        String query = "SELECT * FROM "
                + HelpMeDbHandler.TABLE_CHAPTERS
                + " LEFT JOIN "
                + HelpMeDbHandler.TABLE_NOTES
                + " ON " + HelpMeDbHandler.TABLE_CHAPTERS + "." + HelpMeDbHandler.KEY_CHAPTER_ID
                + " = " + HelpMeDbHandler.TABLE_NOTES + "." + HelpMeDbHandler.KEY_NOTE_CHAPTER
                + " WHERE " + HelpMeDbHandler.TABLE_NOTES + "." + HelpMeDbHandler.KEY_NOTE_BOOK
                + " = " + bookId
                + " AND " + "(" + HelpMeDbHandler.TABLE_NOTES + "." + HelpMeDbHandler.KEY_NOTE_STUDENT + " = ?)"
                + " GROUP BY " + HelpMeDbHandler.TABLE_CHAPTERS + "." + HelpMeDbHandler.KEY_CHAPTER_ID
                + " ORDER BY " + HelpMeDbHandler.TABLE_CHAPTERS + "." + HelpMeDbHandler.KEY_CHAPTER_ORDER + " ASC";

        Log.d("joyPAD", "cursor getChapterHeaders: " + query);

        Cursor cursor = db.rawQuery(query, new String[] { studentNumber });

        if (cursor.moveToFirst()) {
            do {
                chapter = new Chapter(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getInt(5),
                        1,
                        cursor.getString(7),
                        cursor.getString(8)
                );
                chapters.add(chapter);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return chapters;
    }

    /**
     * Returns the page column of a chapter, or -1 when the id is unknown.
     */
    public int getChapterPagesFromId(int chapterId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_CHAPTERS,
                new String[] {KEY_CHAPTER_PAGE},
                HelpMeDbHandler.KEY_CHAPTER_ID + "="+ chapterId,
                null, null, null, null, null);

        int out = -1;

        if (cursor.moveToFirst()) {
            out = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return out;
    }

    /**
     * Returns the FAQ with that id, or null when none exists.
     */
    public FAQ getFAQFromId(int id_faq){
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_FAQ, null, KEY_FAQ_ID + "=" + id_faq, null, null, null, null);
        FAQ faq = null;
        if(cursor.moveToFirst()){
            faq = new FAQ(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7));
        }
        cursor.close();
        db.close();
        return faq;
    }

    /**
     * Returns the stored plan code for the student number through the same one-string Student step
     * as getAssistMail; "-1" or no match gives an empty string.
     */
    public String getFormation(String studentNumber) {
        SQLiteDatabase db = this.getReadableDatabase();
        String out = "";
        Student student;
        if(studentNumber.equals("-1")) {
            db.close();
            return out;
        }
        Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, new String[] { HelpMeDbHandler.KEY_STUDENT_PLAN }, HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE + " = ?", new String[] { studentNumber }, null, null, null, "1");
        if(cursor.moveToLast()){
            student = new Student(cursor.getString(0));
            out = student.getCustomString();
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }

        return out;
    }

    /**
     * Returns a student's open tasks (state 0), nearest term first; nb of -1 removes the limit.
     */
    public ArrayList<StudentTask> getIncompleteTasks(int nb, String studentNumber) {

        String limit = String.valueOf(nb);
        if(nb == -1) limit = null;

        ArrayList<StudentTask> tasks = new ArrayList<>();
        StudentTask task;

        // An empty student number returns the empty list before any database is opened.
        if(studentNumber.equals("")) return tasks;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                HelpMeDbHandler.TABLE_TASKS,
                null,
                KEY_TASK_STATE + " = 0 AND " + HelpMeDbHandler.KEY_TASK_STUDENT + " = ?",
                new String[] { studentNumber },
                null,
                null,
                KEY_TASK_TERM + " ASC",
                limit
        );

        if (cursor.moveToFirst()) {
            do {
                task = new StudentTask(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7));
                // Puis on l'ajoute à la liste
                tasks.add(task);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return tasks;
    }

    /**
     * Returns the FAQ with the highest id, or null when the table is empty.
     */
    public FAQ getLastFaq() {
        SQLiteDatabase db = this.getReadableDatabase();

        FAQ faq;

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_FAQ,
                null,
                null,
                null,
                null,
                null,
                HelpMeDbHandler.KEY_FAQ_ID + " DESC", "1");

        if (cursor.moveToFirst()) {
            faq = new FAQ(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getInt(5),
                    cursor.getString(6),
                    cursor.getString(7));
            cursor.close();
            db.close();
        }else{
            faq = null;
            cursor.close();
            db.close();
        }

        return faq;
    }

    /**
     * Returns the mark of the row reached last by correction date, or -1 when there is none or its
     * date is empty or "1900/01/01". Rows are sorted by the date text, so only consistently
     * formatted dates give time order.
     */
    public Float getLastMark(String studentNumber) {

        SQLiteDatabase db = this.getReadableDatabase();

        Float out = -1.f;

        // This early return happens after the database was opened above and leaves it open.
        if(studentNumber == null) {
            return out;
        }

        StudentMark mark = new StudentMark();

        if(!studentNumber.equals("-1") && !studentNumber.equals("")) {
            Cursor cursor = db.query(HelpMeDbHandler.TABLE_MARKS,
                    new String[] {KEY_MARK_VALUE, KEY_MARK_CORREC},
                    HelpMeDbHandler.KEY_MARK_STUDENT + " = ?", new String[] { studentNumber }, null,
                    null,
                    KEY_MARK_CORREC+" ASC");

            if (cursor.moveToFirst()) {

                // Each pass keeps the row just read. The loop ends at the last row, or right after
                // reading a row whose correction date is empty. Example: two dated rows A before B
                // end with B kept and B's mark returned.
                do {
                    mark = new StudentMark(cursor.getFloat(0), cursor.getString(1));
                } while(cursor.moveToNext() && !mark.getDateCorrection().equals(""));
                cursor.close();
                db.close();

                // Either placeholder date on the kept row counts as "not corrected", so -1 is
                // returned instead of its value.
                if(mark.getDateCorrection().equals("1900/01/01") || mark.getDateCorrection().equals("")){
                    return out;
                }
            }else{
                cursor.close();
                db.close();

                return out;
            }
            // Puis on le renvoi
            return mark.getMark();
        }
        db.close();

        return out;
    }

    /**
     * Returns the note with the highest id across all students, or null when the table is empty.
     */
    public Note getLastNote() {
        SQLiteDatabase db = this.getReadableDatabase();

        Note note;

        Cursor cursor = db.query(
                HelpMeDbHandler.TABLE_NOTES,
                null,
                null,
                null,
                null,
                null,
                HelpMeDbHandler.KEY_NOTE_ID + " DESC", "1"
        );

        if (cursor.moveToFirst()) {
            note = new Note(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            );
            cursor.close();
            db.close();
        }else{
            note = null;
            cursor.close();
            db.close();
        }

        return note;
    }

    /**
     * Returns the task with the highest id across all students, or null when none exist.
     */
    public StudentTask getLastTask() {
        SQLiteDatabase db = this.getReadableDatabase();

        StudentTask task;

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_TASKS,
                null,
                null,
                null,
                null,
                null,
                HelpMeDbHandler.KEY_TASK_ID + " DESC", "1");

        if (cursor.moveToFirst()) {
            task = new StudentTask(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getInt(7));
            cursor.close();
            db.close();
        }else{
            task = null;
            cursor.close();
            db.close();
        }

        return task;
    }

    /**
     * COUNT of the mark column counts only non-null values; the count goes through StudentMark and
     * is cast back to int. Invalid student numbers return 0.
     */
    public int getNbMarks(String studentNumber) {

        SQLiteDatabase db = this.getReadableDatabase();

        StudentMark mark;

        if(studentNumber != null && !studentNumber.equals("-1") && !studentNumber.equals("")) {
            Cursor cursor = db.query(HelpMeDbHandler.TABLE_MARKS, new String[] { "COUNT(" + HelpMeDbHandler.KEY_MARK_VALUE + ")"}, HelpMeDbHandler.KEY_MARK_STUDENT + " = ?", new String[] { studentNumber }, null, null, null, null);

            if (cursor.moveToFirst()) {
                mark = new StudentMark(cursor.getInt(0));
                // Puis on le renvoi
                cursor.close();
                db.close();
                return (int) mark.getMark();
            }
        }
        db.close();

        return 0;
    }

    /**
     * Finds the chapter after the highest chapter id this student has practised in the book, going
     * through HelpMe for the chapter lookups. Example: practice rows on chapters 12 and 15 take
     * 15; if chapter 15 has order 3, the chapter with order 4 in the book is returned.
     */
    public Chapter getNextChapterToPractice(Context c, String studentNumber, int bookId){
        SQLiteDatabase db = this.getWritableDatabase();


        // Sorting by chapter id rather than by timestamp means the highest id wins, even when an
        // earlier chapter was practised last.
        Cursor cursor = db.query(HelpMeDbHandler.TABLE_PRACTICE_PROGRESS,
                null,
                HelpMeDbHandler.KEY_P_PROG_STUDENT + "= ? AND " + HelpMeDbHandler.KEY_P_PROG_BOOK_ID + "=" + bookId,
                new String[] { studentNumber },
                null,
                null,
                HelpMeDbHandler.KEY_P_PROG_CHAPTER_ID + " DESC", "1"
        );

        Chapter chapterToPractice = new Chapter();

        // No practice row returns the book's chapter with order 1. A practised chapter that no
        // longer exists leaves the empty Chapter built above, and a missing next order yields
        // whatever HelpMe returns.
        if (cursor.moveToFirst()) {
            if(HelpMe.getChapterFromId(c, cursor.getInt(3)) != null){
                chapterToPractice = HelpMe.getChapterFromBookIdAndOrder(c, bookId, HelpMe.getChapterFromId(c, cursor.getInt(3)).getChapter_order() + 1);
            }
        } else chapterToPractice = HelpMe.getChapterFromBookIdAndOrder(c, bookId, 1);

        cursor.close();
        db.close();

        return chapterToPractice;
    }

    /**
     * Returns the note with that id, or null.
     */
    public Note getNoteFromId(int pk) {
        SQLiteDatabase db = this.getReadableDatabase();

        Note note;

        Cursor cursor = db.query(
                HelpMeDbHandler.TABLE_NOTES,
                null,
                HelpMeDbHandler.KEY_NOTE_ID + " = " + pk,
                null,
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            note = new Note(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6)
            );
        } else {
            note = null;
        }
        cursor.close();

        db.close();

        return note;
    }

    /**
     * Returns the page saved in the student's newest progress row for the book, or 0 when none
     * exists.
     */
    public int getPageProgressFromBookId(int id_book, String studentNumber){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_COURSES_PROGRESS,
                null,
                HelpMeDbHandler.KEY_C_PROG_STUDENT + "= ? AND " + KEY_C_PROG_BOOK_ID + " = " + id_book,
                new String[] { studentNumber }, null, null,
                KEY_C_PROG_TIMESTAMP + " DESC", "1");

        // Column 4 is the page column; sorting by the timestamp text gives the newest row when
        // timestamps come from getTime, whose zero-padded fields sort in time order.
        int page = cursor.moveToFirst() ? cursor.getInt(4) : 0;
        cursor.close();
        db.close();
        return page;
    }

    /**
     * Returns the student's name, or the text "null" for "-1" or when no row matches, unlike the
     * empty string returned by getAssistMail and getFormation.
     */
    public String getStudentName(String studentNumber){
        SQLiteDatabase db = this.getReadableDatabase();
        String out = "null";
        Student student;
        if(studentNumber.equals("-1")) {
            db.close();
            return out;
        }
        Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, new String[] { KEY_STUDENT_NAME }, HelpMeDbHandler.KEY_STUDENT_NUM_ELEVE + " = ?", new String[] { studentNumber }, null, null, null, "1");
        if(cursor.moveToLast()){
            student = new Student(cursor.getString(0));
            out = student.getCustomString();
            cursor.close();
            db.close();
        }else{
            cursor.close();
            db.close();
        }

        return out;
    }

    /**
     * Returns the task with that id, or null.
     */
    public StudentTask getTaskFromId(int pk) {
        SQLiteDatabase db = this.getReadableDatabase();

        StudentTask task;

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_TASKS, null, HelpMeDbHandler.KEY_TASK_ID + " = " + pk, null, null, null, null);

        if (cursor.moveToFirst()) {
            task = new StudentTask(cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getInt(7));
        }else{
            task = null;
        }
        cursor.close();

        db.close();

        return task;
    }

    /**
     * Returns the label of a task type, or an empty string for an unknown id.
     */
    public String getTaskLabelFromType(int type_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String typeLabel = "";

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_TASKS_TYPE, null, HelpMeDbHandler.KEY_TASK_TYPE_ID + " = " + type_id, null, null, null, null);

        if (cursor.moveToFirst()) {
            typeLabel = cursor.getString(1);
        }
        cursor.close();

        db.close();

        return typeLabel;
    }

    /**
     * Used for task update times and practice timestamps; the fixed-width, zero-padded pattern
     * keeps string order equal to time order, which the ORDER BY on timestamp columns relies on.
     */
    public String getTime(){
        // In SimpleDateFormat, HH is the hour field running from 00 to 23. The date is formatted in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    public boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;

        try {
            // The table name is formatted into the statement directly, so it must be a plain table
            // name.
            cursor = db.rawQuery(String.format("PRAGMA table_info(%s)", tableName), null);
            int columnIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                if (cursor.getString(columnIndex).equals(columnName)) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * True when at least one practice row exists for the student and chapter, whatever the book.
     */
    public boolean isPracticeAchieved(String numEleve, int id_chapter){
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.query(HelpMeDbHandler.TABLE_PRACTICE_PROGRESS,
                null,
                HelpMeDbHandler.KEY_P_PROG_STUDENT + "= ? AND " + HelpMeDbHandler.KEY_P_PROG_CHAPTER_ID + " = " + id_chapter,
                new String[] { numEleve },
                null,
                null,
                null, "1"
        );

        boolean achieved = cursor.moveToFirst();
        cursor.close();
        return achieved;
    }

    /**
     * Loads the row flagged active into the Student singleton and returns whether one was found;
     * with several active rows, which one SQLite returns first is not fixed by the query.
     */
    public Boolean loadActiveStudent(){
        Boolean out = false;

        SQLiteDatabase db = this.getReadableDatabase();

        Student student = new Student();

        Cursor cursor = db.query(HelpMeDbHandler.TABLE_STUDENT, null, "active = 1",
                null,
                null,
                null,
                null, "1");

        if (cursor.moveToFirst()) {
            // Positions 0 to 13 follow the student table order, from folder number through the
            // group column, leaving out "active" at 14.
            student = new Student(cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getFloat(9),
                    cursor.getInt(10),
                    cursor.getInt(11),
                    cursor.getInt(12),
                    cursor.getString(13));
            out = true;
        }else{
            out = false;
        }
        cursor.close();
        db.close();
        // Puis on le renvoi (aucun élève actif : pas d'instance)
        Student.loadInstanceWithStudent(out ? student : null);
        return out;
    }

    /**
     * Clears the active flag on the singleton's row, keyed by folder number, and rewrites the
     * listed fields from the singleton. It returns false when no singleton exists. The singleton
     * itself is not cleared here.
     */
    public Boolean logout() {
        Student student = Student.getInstance();
        if(student != null){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_STUDENT_NUM_DOSSIER, student.getNum_dossier());
            values.put(KEY_STUDENT_NUM_ELEVE, student.getNum_eleve());
            values.put(KEY_STUDENT_NAME, student.getName_student());
            values.put(KEY_STUDENT_PLAN, student.getPlan_travail());
            values.put(KEY_STUDENT_DATE, student.getDate_sign());
            values.put(KEY_STUDENT_ASSIST_NAME, student.getName_assistante());
            values.put(KEY_STUDENT_ASSIST_MAIL, student.getMail_assistante());
            values.put(KEY_STUDENT_ASSIST_PHONE, student.getPhone_assistante());
            values.put(KEY_STUDENT_AVERAGE, student.getMoyenne());
            values.put(KEY_STUDENT_DELAY_ONE, student.getDelay_one());
            values.put(KEY_STUDENT_DELAY_TWO, student.getDelay_two());
            values.put(KEY_STUDENT_IS_MULTISUPPORT, student.getEstMultiSupport());
            values.put("active", 0);
            values.put(KEY_STUDENT_GROUPE_FACEBOOK, student.getGroupeFacebook());

            // An update rather than a replace, so columns not listed, such as the real plan, keep
            // their stored values.
            db.update(HelpMeDbHandler.TABLE_STUDENT,
                    values,
                    KEY_STUDENT_NUM_DOSSIER + " = ?",
                    new String[] { String.valueOf(student.getNum_dossier()) }
            );

            db.close();

            return true;
        }else{
            return false;
        }
    }

    /**
     * No id is set, so the REPLACE conflict clause never fires and each call adds a new row, even
     * for a chapter already recorded.
     */
    public void markPracticeAsAchieved(String student_id, String id_book, int id_chapter){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_P_PROG_STUDENT, student_id);
        values.put(KEY_P_PROG_BOOK_ID, id_book);
        values.put(KEY_P_PROG_CHAPTER_ID, id_chapter);
        values.put(KEY_P_PROG_TIMESTAMP, getTime());

        db.insertWithOnConflict(HelpMeDbHandler.TABLE_PRACTICE_PROGRESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    /**
     * Runs on a new database and again at the end of every onUpgrade. Each CREATE uses IF NOT
     * EXISTS and the type rows use CONFLICT_IGNORE, so a second run only adds what is missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The student table must exist before createBooksTable, which reads the active student to
        // set the books column default.
        createStudentTable(db);
        createMarksTable(db);
        createTasksTable(db);

        String CREATE_TASKS_TYPE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TASKS_TYPE + "("
                + KEY_TASK_TYPE_ID + " INTEGER PRIMARY KEY,"
                + KEY_TASK_TYPE_DESC + " TEXT"
                + ")";

        db.execSQL(CREATE_TASKS_TYPE_TABLE);

        // The four types have ids 1 to 4: Cours 1, Exercices 2, Devoirs 3, Vie scolaire 4. When
        // onUpgrade runs onCreate again, the types already there are kept as they are.
        ContentValues values1 = new ContentValues();
        values1.put(KEY_TASK_TYPE_ID, 1);
        values1.put(KEY_TASK_TYPE_DESC, "Cours");
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_TASKS_TYPE, null, values1, SQLiteDatabase.CONFLICT_IGNORE);

        ContentValues values2 = new ContentValues();
        values2.put(KEY_TASK_TYPE_ID, 2);
        values2.put(KEY_TASK_TYPE_DESC, "Exercices");
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_TASKS_TYPE, null, values2, SQLiteDatabase.CONFLICT_IGNORE);

        ContentValues values3 = new ContentValues();
        values3.put(KEY_TASK_TYPE_ID, 3);
        values3.put(KEY_TASK_TYPE_DESC, "Devoirs");
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_TASKS_TYPE, null, values3, SQLiteDatabase.CONFLICT_IGNORE);

        ContentValues values4 = new ContentValues();
        values4.put(KEY_TASK_TYPE_ID, 4);
        values4.put(KEY_TASK_TYPE_DESC, "Vie scolaire");
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_TASKS_TYPE, null, values4, SQLiteDatabase.CONFLICT_IGNORE);

        // On a fresh database the student table is still empty here, so the book student column
        // gets the empty-value default.
        createBooksTable(db);

        // Chapters, FAQ and the inline notes and progress tables are created only here, so
        // onUpgrade relies on its final onCreate call to add them to older databases.
        String CREATE_CHAPTERS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAPTERS + "("
                + KEY_CHAPTER_ID + " INTEGER PRIMARY KEY,"
                + KEY_CHAPTER_PARENT_BOOK + " STRING,"
                + KEY_CHAPTER_ORDER + " INTEGER,"
                + KEY_CHAPTER_TITLE + " STRING,"
                + KEY_CHAPTER_DESCRIPTION + " STRING,"
                + KEY_CHAPTER_PAGE + " INTEGER,"
                + KEY_CHAPTER_PRACTICE + " INTEGER,"
                + KEY_CHAPTER_EXO_URL + " STRING,"
                + KEY_CHAPTER_PLAN_TRAVAIL + " STRING"
                + ")";

        db.execSQL(CREATE_CHAPTERS_TABLE);

        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + "("
                + KEY_NOTE_ID + " INTEGER PRIMARY KEY,"
                + KEY_NOTE_STUDENT + " TEXT,"
                + KEY_NOTE_BOOK + " INTEGER,"
                + KEY_NOTE_CHAPTER + " INTEGER,"
                + KEY_NOTE_DATE + " STRING,"
                + KEY_NOTE_CONTENT + " STRING,"
                + KEY_NOTE_PICTURE + " STRING"
                + ")";

        db.execSQL(CREATE_NOTES_TABLE);

        String CREATE_FAQS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAQ + "("
                + KEY_FAQ_ID + " INTEGER PRIMARY KEY,"
                + KEY_FAQ_PLAN + " TEXT,"
                + KEY_FAQ_TITLE + " TEXT,"
                + KEY_FAQ_TEXT + " TEXT,"
                + KEY_FAQ_CTA_TEXT + " TEXT,"
                + KEY_FAQ_CTA_TYPE + " INTEGER,"
                + KEY_FAQ_IMAGE + " TEXT,"
                + KEY_FAQ_VIDEO + " TEXT"
                + ")";

        db.execSQL(CREATE_FAQS_TABLE);

        String CREATE_COURSES_PROGRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_COURSES_PROGRESS + "("
                + KEY_C_PROG_ID + " INTEGER PRIMARY KEY,"
                + KEY_C_PROG_STUDENT + " TEXT,"
                + KEY_C_PROG_BOOK_ID + " INTEGER,"
                + KEY_C_PROG_PROGRESS_PAGES + " INTEGER,"
                + KEY_C_PROG_PAGE + " INTEGER,"
                + KEY_C_PROG_SESSION_TIME + " INTEGER,"
                + KEY_C_PROG_TIMESTAMP + " STRING"
                + ")";

        db.execSQL(CREATE_COURSES_PROGRESS_TABLE);

        // Creates the practice table last; it is the same statement that case 49 and case 53 of
        // onUpgrade use when rebuilding it.
        createTablePracticeProgress(db);
    }

    /**
     * Visits every version from startVersion to endVersion inclusive, running the matching case
     * for each, and then calls onCreate to add any table still missing. Example: upgrading from 54
     * to 55 runs case 54, which adds the group column only if it is absent, finds no case for 55,
     * and finishes with onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int startVersion, int endVersion) {
        for(int i=startVersion; i<=endVersion; i++){
            switch (i){
                // No break, so reaching this case also runs the student table rebuild of case 49.
                case 48:
                    db.execSQL("ALTER TABLE " + TABLE_BOOKS + " ADD COLUMN " + KEY_BOOK_NOTES_COUNTER + " INTEGER");
                    db.execSQL("ALTER TABLE " + TABLE_BOOKS + " ADD COLUMN " + KEY_BOOK_NB_DEVOIRS_TRIGGER + " INTEGER");
                    db.execSQL("ALTER TABLE " + TABLE_CHAPTERS + " ADD COLUMN " + KEY_CHAPTER_EXO_URL + " TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_CHAPTERS + " ADD COLUMN " + KEY_CHAPTER_PLAN_TRAVAIL + " TEXT");
                // SQLite at this level cannot change a table's columns in place, so the table is
                // renamed, recreated with the current columns, refilled and the old copy dropped.
                // Real plan and group columns are not copied and start empty, and multi-support
                // falls back to its default of 0.
                case 49:
                    // Renommer la table existante
                    db.execSQL("ALTER TABLE " + TABLE_STUDENT + " RENAME TO temp_student");

                    createStudentTable(db);

                    // Copier les données de la table temporaire dans la nouvelle table
                    db.execSQL("INSERT INTO " + TABLE_STUDENT + " (" +
                            KEY_STUDENT_NUM_DOSSIER + ", " +
                            KEY_STUDENT_NUM_ELEVE + ", " +
                            KEY_STUDENT_NAME + ", " +
                            KEY_STUDENT_PLAN + ", " +
                            KEY_STUDENT_DATE + ", " +
                            KEY_STUDENT_ASSIST_NAME + ", " +
                            KEY_STUDENT_ASSIST_MAIL + ", " +
                            KEY_STUDENT_ASSIST_PHONE + ", " +
                            KEY_STUDENT_AVERAGE + ", " +
                            KEY_STUDENT_DELAY_ONE + ", " +
                            KEY_STUDENT_DELAY_TWO + ", " +
                            "active) " +
                            "SELECT " +
                            KEY_STUDENT_NUM_DOSSIER + ", " +
                            KEY_STUDENT_NUM_ELEVE + ", " +
                            KEY_STUDENT_NAME + ", " +
                            KEY_STUDENT_PLAN + ", " +
                            KEY_STUDENT_DATE + ", " +
                            KEY_STUDENT_ASSIST_NAME + ", " +
                            KEY_STUDENT_ASSIST_MAIL + ", " +
                            KEY_STUDENT_ASSIST_PHONE + ", " +
                            KEY_STUDENT_AVERAGE + ", " +
                            KEY_STUDENT_DELAY_ONE + ", " +
                            KEY_STUDENT_DELAY_TWO + ", " +
                            "active  " +
                            "FROM temp_student");

                    // Supprimer la table temporaire
                    db.execSQL("DROP TABLE temp_student");

                    // Clears every key in the app's default SharedPreferences, not only those tied
                    // to this database.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

                    // Practice progress is dropped and recreated empty rather than copied, so
                    // earlier practice history is lost at this step.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRACTICE_PROGRESS);
                    createTablePracticeProgress(db);
                    break;

                // Rebuilds books so that the student column carries the active-student default;
                // copied rows omit that column and therefore receive the active number at the time
                // of the upgrade.
                case 50:
                    // Renommmer la table existante : books devient temp_books
                    db.execSQL("ALTER TABLE " + TABLE_BOOKS + " RENAME TO temp_books");
                    // Créer une table vierge équivalente à ma nouvelle table book
                    createBooksTable(db);
                    // Coller dans ma table book les valeurs de la table temportaire
                    db.execSQL("INSERT INTO " + TABLE_BOOKS + " (" +
                            KEY_BOOK_ID + ", " +
                            KEY_BOOK_PLAN_TRAVAIL + ", " +
                            KEY_BOOK_ORDER + ", " +
                            KEY_BOOK_TITLE + ", " +
                            KEY_BOOK_DESCRIPTION + ", " +
                            KEY_BOOK_COVER + ", " +
                            KEY_BOOK_URL + ", " +
                            KEY_BOOK_NOTES_COUNTER + ", " +
                            KEY_BOOK_NB_DEVOIRS_TRIGGER + ", " +
                            KEY_BOOK_CODE_ARTICLE + ") " +
                            "SELECT " +
                            KEY_BOOK_ID + ", " +
                            KEY_BOOK_PLAN_TRAVAIL + ", " +
                            KEY_BOOK_ORDER + ", " +
                            KEY_BOOK_TITLE + ", " +
                            KEY_BOOK_DESCRIPTION + ", " +
                            KEY_BOOK_COVER + ", " +
                            KEY_BOOK_URL + ", " +
                            KEY_BOOK_NOTES_COUNTER + ", " +
                            KEY_BOOK_NB_DEVOIRS_TRIGGER + ", " +
                            KEY_BOOK_CODE_ARTICLE + " " +
                            "FROM temp_books");
                    db.execSQL("DROP TABLE IF EXISTS temp_books");
                    break;
                // Points every note at chapter 1, then falls through into the rebuilds of case 53
                // and the column check of case 54.
                case 52:
                    db.execSQL("UPDATE " + TABLE_NOTES + " SET " + KEY_NOTE_CHAPTER + " = 1");
                // Rebuilds the practice, task, course progress and notes tables with their current
                // create statements, copying rows with their ids so notes and tasks keep their
                // keys.
                case 53:
                    db.execSQL("ALTER TABLE " + TABLE_PRACTICE_PROGRESS + " RENAME TO temp_avancement_exercices");
                    createTablePracticeProgress(db);
                    db.execSQL("INSERT INTO " + TABLE_PRACTICE_PROGRESS + " (" +
                            KEY_P_PROG_ID + ", " +
                            KEY_P_PROG_STUDENT + ", " +
                            KEY_P_PROG_BOOK_ID + ", " +
                            KEY_P_PROG_CHAPTER_ID + ", " +
                            KEY_P_PROG_TIMESTAMP + ") " +
                            "SELECT " +
                            KEY_P_PROG_ID + ", " +
                            KEY_P_PROG_STUDENT + ", " +
                            KEY_P_PROG_BOOK_ID + ", " +
                            KEY_P_PROG_CHAPTER_ID + ", " +
                            KEY_P_PROG_TIMESTAMP + " " +
                            "FROM temp_avancement_exercices");
                    db.execSQL("DROP TABLE IF EXISTS " + "temp_avancement_exercices");

                    db.execSQL("ALTER TABLE " + TABLE_TASKS + " RENAME TO temp_journal");
                    createTasksTable(db);
                    db.execSQL("INSERT INTO " + TABLE_TASKS + " (" +
                            KEY_TASK_ID + ", " +
                            KEY_TASK_STUDENT + ", " +
                            KEY_TASK_TYPE + ", " +
                            KEY_TASK_DESC + ", " +
                            KEY_TASK_TERM + ", " +
                            KEY_TASK_CREATION + ", " +
                            KEY_TASK_UPDATE + ", " +
                            KEY_TASK_STATE + ") " +
                            "SELECT " +
                            KEY_TASK_ID + ", " +
                            KEY_TASK_STUDENT + ", " +
                            KEY_TASK_TYPE + ", " +
                            KEY_TASK_DESC + ", " +
                            KEY_TASK_TERM + ", " +
                            KEY_TASK_CREATION + ", " +
                            KEY_TASK_UPDATE + ", " +
                            KEY_TASK_STATE + " " +
                            "FROM temp_journal");
                    db.execSQL("DROP TABLE IF EXISTS " + "temp_journal");

                    db.execSQL("ALTER TABLE " + TABLE_COURSES_PROGRESS + " RENAME TO temp_avancement_cours");
                    createProgressCoursesTable(db);
                    db.execSQL("INSERT INTO " + TABLE_COURSES_PROGRESS + " (" +
                            KEY_C_PROG_ID + ", " +
                            KEY_C_PROG_STUDENT + ", " +
                            KEY_C_PROG_BOOK_ID + ", " +
                            KEY_C_PROG_PROGRESS_PAGES + ", " +
                            KEY_C_PROG_PAGE + ", " +
                            KEY_C_PROG_SESSION_TIME + ", " +
                            KEY_C_PROG_TIMESTAMP + ") " +
                            "SELECT " +
                            KEY_C_PROG_ID + ", " +
                            KEY_C_PROG_STUDENT + ", " +
                            KEY_C_PROG_BOOK_ID + ", " +
                            KEY_C_PROG_PROGRESS_PAGES + ", " +
                            KEY_C_PROG_PAGE + ", " +
                            KEY_C_PROG_SESSION_TIME + ", " +
                            KEY_C_PROG_TIMESTAMP + " " +
                            "FROM temp_avancement_cours");
                    db.execSQL("DROP TABLE IF EXISTS " + "temp_avancement_cours");

                    db.execSQL("ALTER TABLE " + TABLE_NOTES + " RENAME TO temp_notes");
                    createNotesTable(db);
                    db.execSQL("INSERT INTO " + TABLE_NOTES + " (" +
                            KEY_NOTE_ID + ", " +
                            KEY_NOTE_STUDENT + ", " +
                            KEY_NOTE_BOOK + ", " +
                            KEY_NOTE_CHAPTER + ", " +
                            KEY_NOTE_DATE + ", " +
                            KEY_NOTE_CONTENT + ", " +
                            KEY_NOTE_PICTURE + ") " +
                            "SELECT " +
                            KEY_NOTE_ID + ", " +
                            KEY_NOTE_STUDENT + ", " +
                            KEY_NOTE_BOOK + ", " +
                            KEY_NOTE_CHAPTER + ", " +
                            KEY_NOTE_DATE + ", " +
                            KEY_NOTE_CONTENT + ", " +
                            KEY_NOTE_PICTURE + " " +
                            "FROM temp_notes");
                    db.execSQL("DROP TABLE IF EXISTS " + "temp_notes");
                // The existence check lets this step run on databases that already have the column
                // without the ALTER failing.
                case 54:
                    if (!isColumnExists(db, TABLE_STUDENT, HelpMeDbHandler.KEY_STUDENT_GROUPE_FACEBOOK)) {
                        db.execSQL("ALTER TABLE " + TABLE_STUDENT + " ADD COLUMN " + KEY_STUDENT_GROUPE_FACEBOOK + " TEXT");
                    }
                    break;
            }
        }

        // Adds the tables and task types that the cases above did not create.
        onCreate(db);
    }

    /**
     * Empties the task table for all students; the other tables are left alone.
     */
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(HelpMeDbHandler.TABLE_TASKS, null, null);
        db.close();
    }

    /**
     * Returns the book id from the student's newest reading-progress row, or -1 when there is
     * none.
     */
    public int retrieveLastBookFromStudentId(String studentNumber){
        SQLiteDatabase db = this.getReadableDatabase();

        Book book = new Book();

        Cursor cursor = db.query(
                HelpMeDbHandler.TABLE_COURSES_PROGRESS,
                null,
                HelpMeDbHandler.KEY_C_PROG_STUDENT + "= ?",
                new String[] { studentNumber },
                null,
                null,
                HelpMeDbHandler.KEY_C_PROG_TIMESTAMP + " DESC",
                "1");

        int res = -1;
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            res = cursor.getInt(2);
        }

        cursor.close();
        db.close();

        return res;
    }

    public void saveCourseProgress(CoursesProgressObserver observer){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(HelpMeDbHandler.KEY_C_PROG_STUDENT, observer.getNumEleve());
        values.put(HelpMeDbHandler.KEY_C_PROG_BOOK_ID, observer.getIdBook());



    }

    /**
     * Writes one FAQ row per array element. A key missing from an element leaves that field with
     * the previous element's value, since the scratch fields are reused.
     */
    public void saveFAQs(JSONArray faqs){
        for(int ii = 0; ii < faqs.length(); ii++){
            try {
                id_faq = faqs.getJSONObject(ii).getInt("id_faq");
                plan_faq = faqs.getJSONObject(ii).getString("plan_faq");
                title_faq = faqs.getJSONObject(ii).getString("title_faq");
                text_faq = faqs.getJSONObject(ii).getString("text_faq");
                cta_text = faqs.getJSONObject(ii).getString("cta_text");
                cta_type = faqs.getJSONObject(ii).getInt("cta_type");
                image_faq = faqs.getJSONObject(ii).getString("image_faq");
                video_faq = faqs.getJSONObject(ii).getString("video_faq");
            } catch (Exception e) {
                e.printStackTrace();
            }
            writeFAQ(new FAQ(id_faq, plan_faq, title_faq, text_faq, cta_text, cta_type, image_faq, video_faq));
        }
    }

    /**
     * Inserts a new note when its id is 0 or less, letting SQLite choose the id, and replaces the
     * existing row when the id is positive.
     */
    public void saveNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try {
            if (note.getId_note() > 0) {
                values.put(HelpMeDbHandler.KEY_NOTE_ID, note.getId_note());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        values.put(HelpMeDbHandler.KEY_NOTE_STUDENT, note.getId_student());
        values.put(HelpMeDbHandler.KEY_NOTE_BOOK, note.getId_book());
        values.put(HelpMeDbHandler.KEY_NOTE_CHAPTER, note.getId_chapter());
        values.put(HelpMeDbHandler.KEY_NOTE_DATE, note.getDate_note());
        values.put(HelpMeDbHandler.KEY_NOTE_CONTENT, note.getContent_note());
        values.put(HelpMeDbHandler.KEY_NOTE_PICTURE, note.getPhoto_note());

        Log.e("joyPAD", "Inserting with " + note.getId_student() + " as student ...");

        // CONFLICT_REPLACE deletes any row with the same id and inserts the new one, so every
        // column is rewritten.
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_NOTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    /**
     * Stores the Student singleton as the active row through writeStudentData; returns false
     * without writing when there is no singleton.
     */
    public boolean saveStudent(){
        Student student = Student.getInstance();

        if(student != null){
            writeStudentData(context, student);
            return true;
        }else return false;
    }

    /**
     * Parses each book element and stores it under numEleve, then downloads its cover through
     * writeStudentBooks. notes_counter and nb_devoirs_declencheurs default to 0 and A_CodeArticle
     * to an empty string when absent.
     */
    public void saveStudentBooks(JSONArray books, String numEleve) {
        Log.d("joyPAD", "saveStudentBooks, books.array.length = " + books.length());
        for (int i = 0; i < books.length(); i++) {
            try {
                id_plan_travail = books.getJSONObject(i).getString("commande_plantravail");
                order = books.getJSONObject(i).getInt("order_book");
                title = books.getJSONObject(i).getString("title_book");
                description = books.getJSONObject(i).getString("description_book");
                cover_filename = books.getJSONObject(i).getString("cover_book");
                url = books.getJSONObject(i).getString("url_book");
                id_book = books.getJSONObject(i).getInt("id_book");
                Log.d("NOUVEAU-LIVRE", title + " - " + id_book);
            } catch (JSONException e) {
                Log.e("joyPAD", "json Error saveStudentBooks: " + e.getLocalizedMessage());
            }

            // Missing counters fall back to 0 instead of aborting the element.
            try {
                notes_counter = books.getJSONObject(i).getInt("notes_counter");
            } catch (JSONException e) {
                notes_counter = 0;
            }

            int devoirsTrigger = 0;
            try {
                devoirsTrigger = books.getJSONObject(i).getInt("nb_devoirs_declencheurs");
            } catch (JSONException e) {
                // stays 0 when the value is missing
            }

            String codeArticle = "";
            try{
                codeArticle = books.getJSONObject(i).getString("A_CodeArticle");
            }catch (JSONException e){
                Log.e("joyPAD", "getCodeArticle error : " + e.getLocalizedMessage());
            }
            // numEleve replaces any student id in the JSON, so every book in the array is tied to
            // this one student.
            writeStudentBooks(new Book(id_book, numEleve, id_plan_travail, order, title, description, cover_filename, url, notes_counter, devoirsTrigger, codeArticle));
        }
    }

    /**
     * Parses each chapter element and upserts it by chapter id. page_chapter and has_practice
     * default to 1, and the exercise URL and plan default to empty strings when absent.
     */
    public void saveStudentChapters(JSONArray chapters) {
        for (int i = 0; i < chapters.length(); i++) {
            try {
                id_chapter = chapters.getJSONObject(i).getInt("id_chapter");
                order_chapter = chapters.getJSONObject(i).getInt("order_chapter");
                title_chapter = chapters.getJSONObject(i).getString("title_chapter");
                description_chapter = chapters.getJSONObject(i).getString("description_chapter");
                // A missing page falls back to 1 without skipping the title and description
                // already read.
                try {
                    page_chapter = chapters.getJSONObject(i).getInt("page_chapter");
                } catch (Exception e){
                    page_chapter = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A chapter without id_parent_book takes its integer codeArticle as parent instead, as
            // text, so such chapters are found by that code; with neither key the parent is an
            // empty string.
            try {
                id_parent_book = chapters.getJSONObject(i).getString("id_parent_book");
            } catch (JSONException e) {
                try {
                    id_parent_book = String.valueOf(chapters.getJSONObject(i).getInt("codeArticle"));
                } catch (JSONException e1) {
                    id_parent_book = "";
                }
            }
            try {
                has_practice = chapters.getJSONObject(i).getInt("has_practice");
            } catch (JSONException e) {
                has_practice = 1;
            }
            try {
                chapter_exo_url = chapters.getJSONObject(i).getString("chapter_exo_html");
            } catch (JSONException e) {
                chapter_exo_url = "";
            }
            try {
                chapter_plan_travail = chapters.getJSONObject(i).getString("chapter_plan_travail");
            } catch (JSONException e) {
                chapter_plan_travail = "";
            }

            writeStudentChapter(new Chapter(id_chapter, id_parent_book, order_chapter, title_chapter,
                                                description_chapter, page_chapter, has_practice, chapter_exo_url, chapter_plan_travail));
        }
    }

    /**
     * Fills the scratch fields from the server's student JSON, copies them into a fresh Student
     * singleton, sends the plan codes to the ParseInstallation and stores the student as the
     * active row. The first missing required key skips every required field after it.
     */
    public void saveStudentData(JSONObject student, String packageName) {
        try {
            numDossier = student.getString(KEY_STUDENT_NUM_DOSSIER);
            numEleve = student.getString(KEY_STUDENT_NUM_ELEVE);
            nameStudent = student.getString(KEY_STUDENT_NAME);
            planStudent = student.getString(KEY_STUDENT_PLAN);
            dateStudent = student.getString(KEY_STUDENT_DATE);
            assistName = student.getString(KEY_STUDENT_ASSIST_NAME);
            assistMail = student.getString(KEY_STUDENT_ASSIST_MAIL);
            assistPhone = student.getString(KEY_STUDENT_ASSIST_PHONE);
            delay_one = student.getInt(KEY_STUDENT_DELAY_ONE);
            // Only these four plan codes set the second delay to 180; for any other plan delay_two
            // keeps whatever the field already holds, 0 on a new handler.
            if(planStudent.equals("PEATSE-T") || planStudent.equals("ATSEM-T") || planStudent.equals("PEATSE") || planStudent.equals("ATSEM")) delay_two = 180;
            planStudentReel = student.getString("commande_plantravail_reel");

            // An exact match with "culture" forces multi-support to 1; elsewhere the package name
            // is tested with contains, so the caller must pass just that word here.
            if(packageName.equals("culture")){
                isMultiSupport = 1;
            }else{
                try{
                    isMultiSupport = student.getInt(KEY_STUDENT_IS_MULTISUPPORT);
                }catch(Exception e){
                    isMultiSupport = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or non-numeric average becomes 0.
        try {
            average = Float.valueOf(String.valueOf(student.getDouble(KEY_STUDENT_AVERAGE)));
        } catch (Exception e) {
            average = 0f;
        }
        try {
            GroupeFacebook = student.getString(KEY_STUDENT_GROUPE_FACEBOOK);
            System.out.println(GroupeFacebook);
        }catch (Exception e){
            System.out.println(e.getMessage());
            GroupeFacebook = "";
        }

        // createInstance gives the singleton that the other methods read through
        // Student.getInstance.
        Student instance = Student.createInstance();

        instance.setNum_dossier(numDossier);
        instance.setNum_eleve(numEleve);
        instance.setName_student(nameStudent);
        instance.setPlan_travail(planStudent);
        instance.setPlan_travail_reel(planStudentReel);
        instance.setDate_sign(dateStudent);
        instance.setName_assistante(assistName);
        instance.setMail_assistante(assistMail);
        instance.setPhone_assistante(assistPhone);
        instance.setMoyenne(average);
        instance.setDelay_one(delay_one);
        instance.setDelay_two(delay_two);
        instance.setEstMultiSupport(isMultiSupport);
        instance.setGroupeFacebook(GroupeFacebook);

        // saveEventually queues the installation update and sends it when the network allows, so
        // the student row is written below without waiting for that result.
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();

        currentInstallation.put("plan_travail", instance.getPlan_travail());
        currentInstallation.put("plan_travail_reel", instance.getPlan_travail_reel());
        currentInstallation.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if(e != null){
                    Log.e("joyPAD", "PutPlanTravailError: " + e.getLocalizedMessage());
                }else{
                    Log.i("joyPAD", "StampushUpdatePlanTravail ok" );
                }
            }
        });

        // Uses the stored context rather than a caller's one.
        writeStudentData(context, instance);
    }

    /**
     * Converts each mark element and upserts it, tagging it with num_eleve. Since the subject is
     * the primary key, a later element with the same subject replaces the earlier row.
     */
    public void saveStudentMarks(String num_eleve, JSONArray array){

        for (int i = 0; i < array.length(); i++) {
            try {
                markCourse = array.getJSONObject(i).getString(KEY_MARK_COURSE);
                markStudent = num_eleve;
                // Both dates pass through HelpMe.transformDateFromSQLToSQLite before storage;
                // getLastMark sorts on the converted correction date.
                markReception = HelpMe.transformDateFromSQLToSQLite(array.getJSONObject(i).getString(KEY_MARK_RECEP));
                markCorrection = HelpMe.transformDateFromSQLToSQLite(array.getJSONObject(i).getString(KEY_MARK_CORREC));
                markProf = array.getJSONObject(i).getString(KEY_MARK_PROF);
                // The JSON value arrives as text; "null" becomes 0, and any other value must parse
                // as a float.
                if(!array.getJSONObject(i).getString(KEY_MARK_VALUE).equals("null")){
                    markValue = Float.parseFloat(array.getJSONObject(i).getString(KEY_MARK_VALUE));
                } else markValue = 0f;
                markCorrAvailable = array.getJSONObject(i).getInt(KEY_MARK_CORR_AVAILABLE);
                markCorrUrl = array.getJSONObject(i).getString(KEY_MARK_CORR_URL);
                markRedo = array.getJSONObject(i).getInt(KEY_MARK_REDO);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            writeStudentMarks(new StudentMark(markCourse,
                    markStudent,
                    markReception,
                    markCorrection,
                    markProf,
                    markValue,
                    markCorrAvailable,
                    markCorrUrl,
                    markRedo));
        }
    }

    /**
     * No id is written, so each call inserts a new task with the next free row id;
     * transferAllTasksFromProspectToStudent calls it after deleting the old row.
     */
    public void saveTask(StudentTask task) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HelpMeDbHandler.KEY_TASK_STUDENT, task.getId_student());
        values.put(HelpMeDbHandler.KEY_TASK_TYPE, task.getType());
        values.put(HelpMeDbHandler.KEY_TASK_DESC, task.getDesc());
        values.put(HelpMeDbHandler.KEY_TASK_TERM, task.getTerm_date());
        values.put(HelpMeDbHandler.KEY_TASK_CREATION, task.getCreation_time());
        values.put(HelpMeDbHandler.KEY_TASK_UPDATE, task.getUpdate_time());
        values.put(HelpMeDbHandler.KEY_TASK_STATE, task.getState());

        db.insertWithOnConflict(HelpMeDbHandler.TABLE_TASKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        db.close();
    }

    /**
     * Reassigns every note stored under HelpMe's free-user number to studentNumber by deleting
     * each note and saving it again with the same id. It returns true when the loop finishes and
     * false when an exception is caught.
     */
    public boolean transferAllNotesFromProspectToStudent(String studentNumber){
        SQLiteDatabase db = this.getReadableDatabase();

        String freeNumEleve = HelpMe.getFreeUserNumEleve();

        Note noteProspect;

        try{
            Cursor cursor = db.query(
                    HelpMeDbHandler.TABLE_NOTES,
                    null,
                    HelpMeDbHandler.KEY_NOTE_STUDENT + " = ?",
                    new String[] { freeNumEleve },
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    // Same note, reassigned to the student
                    noteProspect = new Note(cursor.getInt(0),
                            studentNumber,
                            cursor.getInt(2),
                            cursor.getInt(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6));
                    // The row id is kept, so saveNote's replace path writes the note back under
                    // the same id with the new owner.
                    deleteNote(cursor.getInt(0));
                    saveNote(noteProspect);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return true;
        } catch (Exception e) {
            Log.e("joyPAD", "errorTransferNotes :" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Same steps as the note transfer, for tasks. saveTask does not write the id, so each moved
     * task receives a new row id.
     */
    public boolean transferAllTasksFromProspectToStudent(String studentNumber){
        SQLiteDatabase db = this.getReadableDatabase();

        String freeNumEleve = HelpMe.getFreeUserNumEleve();

        StudentTask taskProspect;

        try{
            Cursor cursor = db.query(
                    HelpMeDbHandler.TABLE_TASKS,
                    null,
                    HelpMeDbHandler.KEY_TASK_STUDENT + " = ?",
                    new String[] { freeNumEleve },
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    // Same task, reassigned to the student
                    taskProspect = new StudentTask(cursor.getInt(0),
                            studentNumber,
                            cursor.getInt(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getInt(7));
                    deleteTask(cursor.getInt(0));
                    saveTask(taskProspect);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return true;
        } catch (Exception e) {
            Log.e("joyPAD", "errorTransferTasks : " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Sets state 0, which moves the task back to getIncompleteTasks, and stamps the update time.
     */
    public void unArchiveTask(int taskId) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TASK_UPDATE, getTime());
        values.put(KEY_TASK_STATE, 0);

        db.update(HelpMeDbHandler.TABLE_TASKS, values, HelpMeDbHandler.KEY_TASK_ID + "='" + taskId + "'", null);
        db.close();
    }

    /**
     * Rewrites every column except the id for the note with the given id; a missing id updates
     * nothing.
     */
    public void updateNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(HelpMeDbHandler.KEY_NOTE_STUDENT, note.getId_student());
        values.put(HelpMeDbHandler.KEY_NOTE_BOOK, note.getId_book());
        values.put(HelpMeDbHandler.KEY_NOTE_CHAPTER, note.getId_chapter());
        values.put(HelpMeDbHandler.KEY_NOTE_DATE, note.getDate_note());
        values.put(HelpMeDbHandler.KEY_NOTE_CONTENT, note.getContent_note());
        values.put(HelpMeDbHandler.KEY_NOTE_PICTURE, note.getPhoto_note());

        db.updateWithOnConflict(HelpMeDbHandler.TABLE_NOTES, values, HelpMeDbHandler.KEY_NOTE_ID + " = " + note.getId_note(), null, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rewrites every column except the id for the task with the given id.
     */
    public void updateTask(StudentTask task) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HelpMeDbHandler.KEY_TASK_STUDENT, task.getId_student());
        values.put(HelpMeDbHandler.KEY_TASK_TYPE, task.getType());
        values.put(HelpMeDbHandler.KEY_TASK_DESC, task.getDesc());
        values.put(HelpMeDbHandler.KEY_TASK_TERM, task.getTerm_date());
        values.put(HelpMeDbHandler.KEY_TASK_CREATION, task.getCreation_time());
        values.put(HelpMeDbHandler.KEY_TASK_UPDATE, task.getUpdate_time());
        values.put(HelpMeDbHandler.KEY_TASK_STATE, task.getState());

        db.updateWithOnConflict(HelpMeDbHandler.TABLE_TASKS, values, HelpMeDbHandler.KEY_TASK_ID + " = " + task.getId_task(), null, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    /**
     * Upserts the book by id, then fetches its cover through SaveImages using the stored cover
     * URL.
     */
    public void writeStudentBooks(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_ID, book.getId_book());
        values.put(KEY_BOOK_STUDENT_ID, book.getId_student());
        values.put(KEY_BOOK_URL, book.getUrl());
        values.put(KEY_BOOK_DESCRIPTION, book.getDescription());
        values.put(KEY_BOOK_ORDER, book.getOrder());
        values.put(KEY_BOOK_TITLE, book.getTitle());
        values.put(KEY_BOOK_PLAN_TRAVAIL, book.getId_plan_travail());
        values.put(KEY_BOOK_COVER, book.getCover_filename());
        values.put(KEY_BOOK_NOTES_COUNTER, book.getNotes_counter());
        values.put(KEY_BOOK_NB_DEVOIRS_TRIGGER, book.getNb_devoirs_declencheurs());
        values.put(KEY_BOOK_CODE_ARTICLE, book.getCode_article());

        // CONFLICT_REPLACE rewrites the whole row, so a book resynced for another student moves to
        // that student's id.
        db.insertWithOnConflict(HelpMeDbHandler.TABLE_BOOKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        Log.d("joyPAD", "sauvé bouquin " + book.getTitle() + " ; ID = " +book.getId_book() + " ; urlCover = " + book.getCover_filename() + " ; triger = " + book.getNb_devoirs_declencheurs() + " ; code Article = " + book.getCode_article());
        // The download runs after the row is written, so a failed fetch still leaves the book
        // stored.
        try {
            SaveImages(context, db, book.getCover_filename());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Upserts a chapter by id with all nine columns.
     */
    public void writeStudentChapter(Chapter chapter) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HelpMeDbHandler.KEY_CHAPTER_ID, chapter.getId_chapter());
        values.put(HelpMeDbHandler.KEY_CHAPTER_PARENT_BOOK, chapter.getId_parent_book());
        values.put(HelpMeDbHandler.KEY_CHAPTER_ORDER, chapter.getChapter_order());
        values.put(HelpMeDbHandler.KEY_CHAPTER_TITLE, chapter.getTitle());
        values.put(HelpMeDbHandler.KEY_CHAPTER_DESCRIPTION, chapter.getDescription());
        values.put(HelpMeDbHandler.KEY_CHAPTER_PAGE, chapter.getChapter_page());
        values.put(HelpMeDbHandler.KEY_CHAPTER_PRACTICE, chapter.getHas_practice());
        values.put(HelpMeDbHandler.KEY_CHAPTER_EXO_URL, chapter.getChapter_exo_html());
        values.put(HelpMeDbHandler.KEY_CHAPTER_PLAN_TRAVAIL, chapter.getChapter_plan_travail());

        db.insertWithOnConflict(HelpMeDbHandler.TABLE_CHAPTERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        Log.d("joyPAD", "sauvé chapitre " + chapter.getTitle() + " du bouquin ID " + chapter.getId_parent_book());
    }

    /**
     * Stores the student as the active row, replacing any row with the same folder number; rows of
     * other folders keep their own active flag.
     */
    public void writeStudentData(Context context, Student student) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STUDENT_NUM_DOSSIER, student.getNum_dossier());
        values.put(KEY_STUDENT_NUM_ELEVE, student.getNum_eleve());
        values.put(KEY_STUDENT_NAME, student.getName_student());
        values.put(KEY_STUDENT_PLAN, student.getPlan_travail());
        values.put(KEY_STUDENT_PLAN_REEL, student.getPlan_travail_reel());
        values.put(KEY_STUDENT_DATE, student.getDate_sign());
        values.put(KEY_STUDENT_ASSIST_NAME, student.getName_assistante());
        values.put(KEY_STUDENT_ASSIST_MAIL, student.getMail_assistante());
        values.put(KEY_STUDENT_ASSIST_PHONE, student.getPhone_assistante());
        values.put(KEY_STUDENT_AVERAGE, student.getMoyenne());
        values.put(KEY_STUDENT_DELAY_ONE, student.getDelay_one());
        values.put(KEY_STUDENT_DELAY_TWO, student.getDelay_two());
        values.put(KEY_STUDENT_IS_MULTISUPPORT, student.getEstMultiSupport());
        values.put(KEY_STUDENT_GROUPE_FACEBOOK, student.getGroupeFacebook());
        // This flag is what loadActiveStudent and getActiveStudentNumber select on, and logout
        // resets it to 0.
        values.put("active", 1);

        db.insertWithOnConflict(HelpMeDbHandler.TABLE_STUDENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        Log.d("joyPAD", "Elève numéro " + student.getNum_eleve() + " sauvegardé");
    }

    /**
     * Upserts one mark keyed by subject; writing the same subject again replaces it.
     */
    public void writeStudentMarks(StudentMark mark) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(HelpMeDbHandler.KEY_MARK_COURSE, mark.getMatiere());
        values.put(HelpMeDbHandler.KEY_MARK_STUDENT, mark.getNum_eleve());
        values.put(HelpMeDbHandler.KEY_MARK_RECEP, mark.getDateReception());
        values.put(HelpMeDbHandler.KEY_MARK_CORREC, mark.getDateCorrection());
        values.put(HelpMeDbHandler.KEY_MARK_PROF, mark.getProf());
        values.put(HelpMeDbHandler.KEY_MARK_VALUE, mark.getMark());
        values.put(HelpMeDbHandler.KEY_MARK_CORR_AVAILABLE, mark.getCorrectionAvailable());
        values.put(HelpMeDbHandler.KEY_MARK_CORR_URL, mark.getUrlCorrection());
        values.put(HelpMeDbHandler.KEY_MARK_REDO, mark.getToDoAgain());

        db.insertWithOnConflict(HelpMeDbHandler.TABLE_MARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }
}
