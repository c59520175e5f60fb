/*
 * Lists the books that have notes for the logged-in student in a grid, and opens a notes fragment
 * for the tapped book. setUpNotes does the whole load and runs from both onCreate and onResume, so
 * the grid is rebuilt from the database each time the activity comes back to the foreground. The
 * back key first unwinds the fragment pushed from the grid before it falls back to the default
 * behaviour. Login is required in onCreate and again in onStart.
 */
package fr.zalnetra.android.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.actions.StudentActions;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.activities.SuperStudentNotesActivity;
import com.calleto.helpmelib.ui.adapters.GridBooksNoteAdapter;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.fragments.NotesFragment;

import java.util.ArrayList;

public class StudentNotesActivity extends SuperStudentNotesActivity {

    private FloatingActionButton addNoteButton;
    GridView notesGrid;

    /**
     * Methode d'initialisation de l'activite des notes
     */
    private void setUpNotes(){
        // Each tap on the add button opens notes through StudentActions.
        addNoteButton = findViewById(R.id.add_note);
        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentActions.openNotes(StudentNotesActivity.this);
            }
        });
        HelpMeDbHandler handler = new HelpMeDbHandler(this);
        // Nothing is loaded while no Student singleton is set, and the grid and empty-state text
        // are left as they are.
        if(Student.getInstance() != null) {
            Log.e("joyPAD","Student num eleve : "+Student.getInstance().getNum_eleve());
            ArrayList<Book> books = handler.getBooksWhereNotes(Student.getInstance().getNum_eleve());
            handler.close();
            TextView noNotes = findViewById(R.id.no_notes);
            // An empty result shows the no_notes text. Otherwise the text is hidden and the grid
            // gets a fresh adapter, which replaces any adapter from an earlier call.
            if(books.size() > 0){
                noNotes.setVisibility(View.GONE);
                Log.e("joyPad","Nombre bouquins notes : "+books.size());
                GridBooksNoteAdapter adapter = new GridBooksNoteAdapter(this,books);
                notesGrid = (GridView) findViewById(R.id.cover_notes);
                notesGrid.setAdapter(adapter);
                notesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Book book = (Book) parent.getItemAtPosition(position);
                        // The tag "NotesList" and the back-stack name "Notes_To_List_TAG" must
                        // match the values in onBackPressed, which looks up that tag and pops by
                        // that name.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, NotesFragment.newInstance(book),"NotesList")
                                .addToBackStack("Notes_To_List_TAG")
                                .commit();
                    }
                });
            } else {
                noNotes.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        if(getFragmentManager().findFragmentByTag("NotesList") != null){
            // POP_BACK_STACK_INCLUSIVE also removes the named entry itself, so the grid shows
            // again, and the title is set back to the list title.
            getFragmentManager().popBackStack("Notes_To_List_TAG", getFragmentManager().POP_BACK_STACK_INCLUSIVE);
            getSupportActionBar().setTitle("Mes mémos de cours");
        } else if(getFragmentManager().findFragmentByTag("Notes") != null) {
            // A fragment tagged "Notes" is unwound by its own back-stack name instead.
            getFragmentManager().popBackStack("Dashboard_To_Notes_TAG", getFragmentManager().POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StudentActions.requireLogin(this);

        // Set content view
        setContentView(R.layout.activity_notes);
        Toolbar toolbar = (Toolbar) findViewById(com.calleto.helpmelib.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load notes
        setUpNotes();
    }

    @Override
    public void onResume() {
        // This also runs right after onCreate, so on first start the notes are loaded twice.
        setUpNotes();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StudentActions.requireLogin(this);
    }
}
