/*
 * Tests for study memos. A memo is written through NoteActivity and then read back in three ways:
 * through the student-notes screen grouped by book and chapter, through HelpMeDbHandler, and
 * through the word index searched by SearchDatabaseHandler. The write helper drives the edit
 * screen for both new memos and existing ones, which are passed in a "note" extra. The photo test
 * points the shadow external storage at the Pictures directory's parent, then writes the camera's
 * output file itself and later checks that deleting the memo removes it.
 */
package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.functions.SearchDatabaseHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    /**
     * Opens NoteActivity with the given intent, selects a chapter by spinner position, sets the
     * text and saves. Checking isFinishing here tells every caller that the save was accepted.
     */
    private static void write(Intent intent, int chapter, String text) {
        NoteActivity memo = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        // Runs pending main-looper tasks before the spinner and text are set, so the selection is
        // not made on a screen still being set up.
        ShadowLooper.idleMainLooper();
        ((Spinner) memo.findViewById(R.id.note_chapter)).setSelection(chapter);
        ((EditText) memo.findViewById(R.id.note_content)).setText(text);
        memo.findViewById(R.id.note_save).performClick();
        assertTrue(memo.isFinishing());
    }

    @Test
    public void aMemoIsWrittenShownByBookAndChapterEditedAndDeleted() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HelpMeDbHandler db = new HelpMeDbHandler(RuntimeEnvironment.getApplication());
        // As the later assertions show, spinner position 1 maps to chapter 102 of book 11 and
        // position 0 maps to chapter 101.
        write(new Intent(), 1, "Accueillir avec le sourire");

        StudentNotesActivity notes = Robolectric.buildActivity(StudentNotesActivity.class).setup().get();
        GridView grid = notes.findViewById(R.id.cover_notes);
        // The first cover in the grid is book 11, with a note count of 1 for the memo just
        // written.
        Book book = (Book) grid.getAdapter().getItem(0);
        assertEquals(11, book.getId_book());
        assertEquals(1, book.getNotes_counter());
        // Tapping a cover fills the expandable list with that book's chapters: one group here,
        // whose first child is the memo.
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ExpandableListView byChapter = notes.findViewById(R.id.expandable_list_notes);
        assertEquals(1, byChapter.getExpandableListAdapter().getGroupCount());
        assertEquals(102, ((Chapter) byChapter.getExpandableListAdapter().getGroup(0)).getId_chapter());
        assertEquals("Accueillir avec le sourire", ((Note) byChapter.getExpandableListAdapter().getChild(0, 0)).getContent_note());

        // The memo's id is used to reload it after the edit. The null from getLastNote after the
        // deletion shows that the edit updated this row and did not add a second one.
        Note written = db.getLastNote();
        write(new Intent().putExtra("note", written), 0, "Organiser le cabinet");
        Note edited = db.getNoteFromId(written.getId_note());
        assertEquals("Organiser le cabinet", edited.getContent_note());
        assertEquals(101, edited.getId_chapter());
        // the search follows the edit, then the deletion
        assertTrue(noteFound("organiser"));
        assertFalse(noteFound("sourire"));

        NoteActivity memo = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("note", edited)).setup().get();
        // Deleting from the edit screen removes both the database row and its search entry.
        memo.findViewById(R.id.note_delete).performClick();
        assertNull(db.getLastNote());
        assertFalse(noteFound("organiser"));
    }

    /**
     * True only if some result has the note type; a book or chapter that contains the same word
     * does not count.
     */
    private static boolean noteFound(String word) {
        return new SearchDatabaseHandler(RuntimeEnvironment.getApplication()).getWordMatches(word).stream()
                .anyMatch(result -> result.getSearch_type().equals(SearchDatabaseHandler.SEARCH_TYPE_NOTE));
    }

    @Test
    public void anotherStudentDoesNotSeeTheseNotes() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HelpMeDbHandler db = new HelpMeDbHandler(RuntimeEnvironment.getApplication());
        // Saved straight through the database handler, bypassing the screen. The E3001 queries
        // below coming back empty show that both lookups filter on the student id in the Note.
        db.saveNote(new Note("E2001", 11, 101, "2026-12-01", "Mon mémo", ""));
        assertEquals(1, db.getBooksWhereNotes("E2001").size());
        assertEquals(1, db.getChapterChildrenNotes(101, 11, "E2001").size());
        assertTrue(db.getBooksWhereNotes("E3001").isEmpty());
        assertTrue(db.getChapterChildrenNotes(101, 11, "E3001").isEmpty());
    }

    @Test
    public void aPhotoTakenForAMemoIsPreviewedSavedAndDeletedWithIt() throws Exception {
        TestApp.signIn("D1001", "E2001");
        // The camera permission is granted before the screen opens, so the photo button can start
        // the capture intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // on a device the public Pictures directory is in the external storage
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Setting the shadow external storage to the parent of Pictures makes the app's public
        // Pictures path match the directory the test writes into.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        NoteActivity memo = Robolectric.buildActivity(NoteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        memo.findViewById(R.id.note_add_photo).performClick();
        Intent capture = Shadows.shadowOf(memo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Only the last path segment of the EXTRA_OUTPUT Uri is used. It is joined to a
        // "Formation" folder under Pictures, which must already exist or FileOutputStream throws.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its picture where it is asked to
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        File photo = new File(new File(pictures, "Formation"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with no data intent, as a camera does when it was given EXTRA_OUTPUT,
        // so the activity must read the file itself.
        Shadows.shadowOf(memo).receiveResult(capture, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        ImageView preview = (ImageView) ((DialogFragment) memo.getFragmentManager().findFragmentByTag("preview")).getView();
        // The preview shows a reduced bitmap: the 64-pixel-wide picture comes out 8 pixels wide,
        // one eighth of its width.
        assertEquals(8, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, memo.findViewById(R.id.note_photo).getVisibility());
        ((EditText) memo.findViewById(R.id.note_content)).setText("Le tableau du cours");
        memo.findViewById(R.id.note_save).performClick();

        Note saved = new HelpMeDbHandler(RuntimeEnvironment.getApplication()).getLastNote();
        // The saved note keeps the photo's absolute path, and an edit screen opened on it shows
        // the photo again.
        assertEquals(photo.getAbsolutePath(), saved.getPhoto_note());
        NoteActivity edit = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("note", saved)).setup().get();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.note_photo).getVisibility());
        edit.findViewById(R.id.note_delete).performClick();
        // Deleting the memo also deletes its photo file from storage.
        assertFalse(photo.exists());
    }
}
