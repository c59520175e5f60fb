/*
 * Lists the current student's notes for one book, grouped by chapter in an expandable list, and
 * opens a tapped note in NoteActivity. newInstance stores the book id in the arguments, onCreate
 * reads it back, and loadNotes queries the chapters and their notes for that id. The list is built
 * in onCreateView and rebuilt in every onResume, so notes added through the floating button appear
 * on return.
 */
package fr.zalnetra.android.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import app.actions.StudentActions;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.functions.HelpMeDbHandler;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Student;
import com.calleto.helpmelib.ui.adapters.ExpandableNotesListAdapter;

import fr.zalnetra.android.AppliCultForm.R;
import fr.zalnetra.android.activities.NoteActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class NotesFragment extends Fragment {

    /**
     * Read from the arguments in onCreate. It drives every database query and the screen title.
     */
    private int bookId;
    View rootView;

    private static String bookIdKey = "book_id";

    /**
     * Create the fragment through this factory, because onCreate expects the book_id argument that
     * only this method sets.
     */
    public static NotesFragment newInstance (Book book) {

        NotesFragment fragment = new NotesFragment();
        Bundle args = new Bundle();

        args.putInt(bookIdKey, book.getId_book());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        bookId = args.getInt(bookIdKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_list_notes, container, false);

        loadNotes(rootView);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.add_note);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The add button hands off to StudentActions.openNotes; the new note shows up
                // through the reload in onResume.
                StudentActions.openNotes(getActivity());
            }
        });

        // Sets the screen title by looking the book up again from its id, passed as a string.
        getActivity().setTitle(HelpMe.getBookFromId(getActivity(), String.valueOf(bookId)).getTitle());

        return rootView;
    }

    @Override
    public void onResume() {

        // rootView is set in onCreateView, which runs before onResume, so this rebuilds the list
        // with any notes changed while the screen was away.
        loadNotes(rootView);

        super.onResume();
    }

    private void loadNotes (View rootView) {

        final ExpandableListView expandableListNotes = (ExpandableListView) rootView.findViewById(R.id.expandable_list_notes);

        HelpMeDbHandler bdd = new HelpMeDbHandler(this.getActivity());

        // One group per chapter of this book that holds a note of the current student.
        ArrayList<Chapter> chaptersList = bdd.getChapterHeaders(bookId, Student.getInstance().getNum_eleve());

        // Holds one list per chapter, at the same index as chaptersList, so adapter group N maps
        // to entry N here.
        final ArrayList childrenList = new ArrayList();

        for (int i = 0; i < chaptersList.size(); i++) {

            ArrayList children = bdd.getChapterChildrenNotes(chaptersList.get(i).getId_chapter(), bookId, Student.getInstance().getNum_eleve());

            childrenList.add(children);
        }

        bdd.close();

        ExpandableNotesListAdapter listAdapter = new ExpandableNotesListAdapter(this.getActivity(), chaptersList, childrenList);

        listAdapter.setInflater((LayoutInflater) this.getActivity().getSystemService(this.getActivity().LAYOUT_INFLATER_SERVICE), this.getActivity());

        expandableListNotes.setAdapter(listAdapter);
        expandableListNotes.setChildDivider(getResources().getDrawable(android.R.color.transparent));

        expandableListNotes.setClickable(true);

        expandableListNotes.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Finds the note through the same group and child positions that the adapter uses.
                Object clickedNote = ((ArrayList) childrenList.get(groupPosition)).get(childPosition);

                // Launch note
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The note is sent as a Serializable extra, so the cast fails unless the stored
                // object implements Serializable.
                intent.putExtra("note", (Serializable) clickedNote);
                startActivity(intent);

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // Listview Group expanded listener
        HelpMe.setExpandableListViewHeightBasedOnChildren(expandableListNotes);

        expandableListNotes.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Recomputes the height after an expansion, because the newly shown children add
                // rows.
                HelpMe.setExpandableListViewHeightBasedOnChildren(expandableListNotes);

            }
        });

    }

}
