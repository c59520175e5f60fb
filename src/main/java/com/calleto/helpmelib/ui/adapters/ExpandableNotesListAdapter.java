/*
 * Feeds an ExpandableListView with a book's notes grouped by chapter: each group row is a Chapter
 * and its children are that chapter's notes. Row contents are filled by NoteListAdapter's static
 * helpers, so headers and notes look the same as in the flat note list. headerItems and childItems
 * are parallel lists: childItems.get(i) must hold the notes of headerItems.get(i), and both lists
 * need the same size, because the group count comes from headerItems while children are fetched
 * from childItems.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;

import java.util.ArrayList;

/* ExpandableNotesListAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter implementé pour la liste de notes d'un livre. Classé par chapitre
 *
 *
 */
public class ExpandableNotesListAdapter extends BaseExpandableListAdapter {

    private int noteLayout = R.layout.notes_list_note;
    private int chapterHeaderLayout = R.layout.notes_list_chapt_header;
    private ArrayList<Chapter> headerItems;
    private ArrayList<ArrayList<Note>> childItems;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The four constructors differ only in which of the two default layouts they replace.
     */
    public ExpandableNotesListAdapter(Context context, ArrayList<Chapter> items, ArrayList<ArrayList<Note>> children) {
        this.context = context;
        this.headerItems = items;
        this.childItems = children;
    }

    public ExpandableNotesListAdapter(Context context, int noteLayout, ArrayList<Chapter> items, ArrayList<ArrayList<Note>> children) {
        this.context = context;
        this.noteLayout = noteLayout;
        this.headerItems = items;
        this.childItems = children;
    }

    public ExpandableNotesListAdapter(Context context, ArrayList<Chapter> items, ArrayList<ArrayList<Note>> children, int chapterHeaderLayout) {
        this.context = context;
        this.chapterHeaderLayout = chapterHeaderLayout;
        this.headerItems = items;
        this.childItems = children;
    }

    public ExpandableNotesListAdapter(Context context, int noteLayout, int chapterHeaderLayout, ArrayList<Chapter> items, ArrayList<ArrayList<Note>> children) {
        this.context = context;
        this.noteLayout = noteLayout;
        this.chapterHeaderLayout = chapterHeaderLayout;
        this.headerItems = items;
        this.childItems = children;
    }

    /**
     * Replaces the context used by the later view methods to get the inflater service and to
     * render rows.
     */
    public void setInflater(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public Note getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so child ids repeat across groups: the first note of every chapter
        // has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ArrayList<Note> notes = childItems.get(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the note layout must contain noteThumbnail and detailName
            // for initNoteListItem.
            convertView = inflater.inflate(this.noteLayout, null);
        }
        NoteListAdapter.initNoteListItem(context, notes.get(childPosition), convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Chapter getGroup(int groupPosition) {
        return headerItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return headerItems.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Chapter chapter = (Chapter) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header layout must contain detailName, which initNoteListHeader fills with the
            // chapter title.
            convertView = infalInflater
                    .inflate(this.chapterHeaderLayout, null);
        }
        NoteListAdapter.initNoteListHeader(context, chapter, convertView);
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
