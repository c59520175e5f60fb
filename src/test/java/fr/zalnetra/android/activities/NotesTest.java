package fr.zalnetra.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;

import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    @Rule
    public final TestApp.School school = new TestApp.School();

    private static void write(Intent intent, int chapter, String text) {
        NoteActivity memo = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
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
        write(new Intent(), 1, "Accueillir avec le sourire");

        StudentNotesActivity notes = Robolectric.buildActivity(StudentNotesActivity.class).setup().get();
        GridView grid = notes.findViewById(R.id.cover_notes);
        Book book = (Book) grid.getAdapter().getItem(0);
        assertEquals(11, book.getId_book());
        assertEquals(1, book.getNotes_counter());
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ExpandableListView byChapter = notes.findViewById(R.id.expandable_list_notes);
        assertEquals(1, byChapter.getExpandableListAdapter().getGroupCount());
        assertEquals(102, ((Chapter) byChapter.getExpandableListAdapter().getGroup(0)).getId_chapter());
        assertEquals("Accueillir avec le sourire", ((Note) byChapter.getExpandableListAdapter().getChild(0, 0)).getContent_note());

        Note written = db.getLastNote();
        write(new Intent().putExtra("note", written), 0, "Organiser le cabinet");
        Note edited = db.getNoteFromId(written.getId_note());
        assertEquals("Organiser le cabinet", edited.getContent_note());
        assertEquals(101, edited.getId_chapter());

        NoteActivity memo = Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("note", edited)).setup().get();
        memo.findViewById(R.id.note_delete).performClick();
        assertNull(db.getLastNote());
    }

    @Test
    public void anotherStudentDoesNotSeeTheseNotes() throws Exception {
        TestApp.signIn("D1001", "E2001");
        HelpMeDbHandler db = new HelpMeDbHandler(RuntimeEnvironment.getApplication());
        db.saveNote(new Note("E2001", 11, 101, "2026-12-01", "Mon mémo", ""));
        assertEquals(1, db.getBooksWhereNotes("E2001").size());
        assertEquals(1, db.getChapterChildrenNotes(101, 11, "E2001").size());
        assertTrue(db.getBooksWhereNotes("E3001").isEmpty());
        assertTrue(db.getChapterChildrenNotes(101, 11, "E3001").isEmpty());
    }
}
