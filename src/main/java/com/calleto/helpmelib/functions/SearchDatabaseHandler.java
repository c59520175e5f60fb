/*
 * Keeps a SQLite FTS3 full-text index of books, chapters, notes, tasks and FAQs, and ranks matches
 * for a search query. updateIndex must run for each type to fill the table from HelpMeDbHandler
 * data, replacing that type's earlier rows. getWordMatches then prefix-matches each non-stop word,
 * adds up per-keyword quality scores for rows hit more than once, and returns results with the
 * highest score first. A schema upgrade recreates the table empty, so indexing must be redone
 * afterwards.
 */
package com.calleto.helpmelib.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.FAQ;
import com.calleto.helpmelib.objects.Note;
import com.calleto.helpmelib.objects.SearchResult;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.objects.StudentTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Database Search Handler **/
public class SearchDatabaseHandler extends SQLiteOpenHelper {

    // SEARCH VARIABLES
    private static final String DATABASE_NAME = "SEARCH";
    /**
     * Raising this value makes onUpgrade drop and recreate the FTS table, losing all indexed rows.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String FTS_VIRTUAL_TABLE = "FTS";
    private static final String KEY_SEARCH_ID = "id_search_item";
    private static final String KEY_SEARCH_TITLE = "title_search_item";
    private static final String KEY_SEARCH_CONTENT = "thumbnail_search_item";
    private static final String KEY_SEARCH_TYPE = "type_search_item";
    private static final String KEY_SEARCH_SCORE = "score_search_item";

    // TYPE SEARCH LIST

    public static final String SEARCH_TYPE_CHAPTER = "chapter";
    public static final String SEARCH_TYPE_BOOK = "book";
    public static final String SEARCH_TYPE_NOTE = "note";
    public static final String SEARCH_TYPE_TASK = "task";
    public static final String SEARCH_TYPE_FAQ = "faq";
    /**
     * Lists the five types that updateIndex fills; any other type only deletes its rows.
     */
    public static final String[] SEARCH_TYPES = { SEARCH_TYPE_BOOK, SEARCH_TYPE_CHAPTER, SEARCH_TYPE_NOTE, SEARCH_TYPE_TASK, SEARCH_TYPE_FAQ };

    public static String[] stopWords = { "le", "la", "de", "des", "du", "un", "une", "mon", "ma", "mes",
            "ton", "ta", "tes", "son", "sa", "ses", "nos", "vos", "leurs", "leur", "et", "ou", "donc",
            "or", "ni", "car", "mais" };
    protected Context context;

    public SearchDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs a selection on the FTS table with all columns and no ordering; the caller must close
     * the returned cursor.
     */
    private Cursor query(String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        Cursor cursor = builder.query(this.getReadableDatabase(), null, selection, selectionArgs, null, null, null);

        return cursor;
    }

    public ArrayList<SearchResult> getWordMatches(String query) {
        ArrayList<SearchResult> listSearchResult = new ArrayList<SearchResult>();

        // Splitting on a single space means two spaces in a row yield an empty keyword.
        String[] keywords = query.split(" ");

        for (int i = 0; i < keywords.length; i++) {
            if (!HelpMe.isStopWord(keywords[i])) {
                // The trailing "*" turns the keyword into an FTS prefix query over all columns, so
                // "math" also matches "mathematiques".
                Cursor cursor = query(FTS_VIRTUAL_TABLE + " MATCH ?", new String[] { keywords[i] + "*" });
                if (cursor.moveToFirst()) {
                    do {
                        // Columns 0 to 3 follow the order set in onCreate: id, title, content,
                        // type. The stored score column is not read, and the score starts at 0.
                        SearchResult searchResult = new SearchResult(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), 0);
                        if (!listSearchResult.contains(searchResult)) {
                            searchResult.setSearch_score(HelpMe.qualityScore(keywords[i], searchResult));
                            listSearchResult.add(searchResult);
                        } else {
                            // A row already found by an earlier keyword keeps its old score plus
                            // the new keyword's score, so keyword scores 3 and 5 give 8. The row
                            // is re-added at the end, and the final sort reorders it.
                            int current_score = listSearchResult.get(getIndexOfExistingResult(listSearchResult, searchResult)).getSearch_score();
                            listSearchResult.remove(searchResult);
                            searchResult.setSearch_score(HelpMe.qualityScore(keywords[i], searchResult)+current_score);
                            listSearchResult.add(searchResult);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        Collections.sort(listSearchResult, new CustomComparator());

        return listSearchResult;
    }

    /**
     * Returns the position of the first element equal to result, or -1 when there is none or the
     * list is empty.
     */
    private int getIndexOfExistingResult(ArrayList<SearchResult> list, SearchResult result) {
        int pos = -1;
        for (SearchResult sr : list) {
            if (sr.equals(result)) {
                pos = list.indexOf(sr);
                break;
            } else {
                pos = -1;
            }
        }
        return pos;
    }

    private class CustomComparator implements Comparator<SearchResult> {
        @Override
        public int compare(SearchResult lhs, SearchResult rhs) {
            // Sorts by descending score: lhs 5 and rhs 3 give 3 - 5 = -2, so the 5 comes first.
            return rhs.getSearch_score() - lhs.getSearch_score();
        }
    }

    /** CREATE DATABASE **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes read in getWordMatches.
        db.execSQL("CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE + " USING fts3(" + KEY_SEARCH_ID + ", " + KEY_SEARCH_TITLE + ", " + KEY_SEARCH_CONTENT + ", " + KEY_SEARCH_TYPE + ", " + KEY_SEARCH_SCORE +")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
        onCreate(db);
    }

    /** UPDATE INDEX **/
    public void updateIndex(String type, Student student) {
        // The rows of this type are written again from the saved data of the student, the active
        // one when none is given.
        SQLiteDatabase db = this.getWritableDatabase();

        // One ContentValues is reused for every insert; all five keys are overwritten on each
        // pass, so no value carries over between rows.
        ContentValues values = new ContentValues();

        HelpMeDbHandler db_helpme;
        db_helpme = new HelpMeDbHandler(context);

        // With no given or active student, the student number is empty and the book type indexes
        // nothing.
        if (student == null) student = Student.getInstance();
        String numEleve = student == null ? "" : student.getNum_eleve();
        ArrayList<SearchResult> items = new ArrayList<>();
        // Removing this type's old rows first lets repeated calls refresh the index without
        // duplicating entries.
        db.delete(FTS_VIRTUAL_TABLE, KEY_SEARCH_TYPE + " = ?", new String[] { type });

        if (type.equals(SEARCH_TYPE_NOTE)) {
            // Notes are gathered book by book and chapter by chapter, and each is titled with its
            // chapter's title.
            for (Book book : db_helpme.getBooksWhereNotes(numEleve))
                for (Chapter chapter : db_helpme.getChapterHeaders(book.getId_book(), numEleve))
                    for (Note note : db_helpme.getChapterChildrenNotes(chapter.getId_chapter(), book.getId_book(), numEleve))
                        items.add(new SearchResult(note.getId_note(), chapter.getTitle(), note.getContent_note(), type, 0));
        } else if (type.equals(SEARCH_TYPE_TASK)) {
            // SearchResultAdapter reads the type back from the content, before "(pour le "
            for (StudentTask task : db_helpme.getIncompleteTasks(-1, numEleve))
                items.add(new SearchResult(task.getId_task(), task.getDesc(), db_helpme.getTaskLabelFromType(task.getType())
                        + " (pour le " + task.getElegantTerm_date() + ")", type, 0));
        } else if (type.equals(SEARCH_TYPE_BOOK)) {
            if (student != null)
                for (Book book : db_helpme.getAllBooks(student.getPlan_travail(), numEleve))
                    items.add(new SearchResult(book.getId_book(), book.getTitle(), book.getDescription(), type, 0));
        } else if (type.equals(SEARCH_TYPE_CHAPTER)) {
            // Chapters and FAQs come from calls that take no student argument.
            for (Chapter chapter : db_helpme.getAllChapters())
                items.add(new SearchResult(chapter.getId_chapter(), chapter.getTitle(), chapter.getDescription(), type, 0));
        } else if (type.equals(SEARCH_TYPE_FAQ)) {
            for (FAQ faq : db_helpme.getAllFaqs())
                items.add(new SearchResult(faq.getId_faq(), faq.getTitle_faq(), faq.getContent_faq(), type, 0));
        }

        for (SearchResult item : items) {
            values.put(KEY_SEARCH_ID, item.getSearch_id());
            values.put(KEY_SEARCH_TITLE, item.getSearch_title());
            values.put(KEY_SEARCH_CONTENT, item.getSearch_content());
            values.put(KEY_SEARCH_TYPE, type);
            // The stored score is always 0; ranking comes from qualityScore at query time.
            values.put(KEY_SEARCH_SCORE, 0);
            db.insert(FTS_VIRTUAL_TABLE, null, values);
        }

        db_helpme.close();
        db.close();

    }
}
