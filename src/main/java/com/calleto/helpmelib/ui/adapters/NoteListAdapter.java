/*
 * Renders single notes in a flat list and exposes the two static helpers that fill a note row and
 * a chapter header row. ExpandableNotesListAdapter calls the same helpers, so changing them
 * changes both lists.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.functions.HelpMe;
import com.calleto.helpmelib.objects.Chapter;
import com.calleto.helpmelib.objects.Note;

import java.util.ArrayList;

/* NoteListAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter pour un élément de la liste des notes
 *
 *
 */
public class NoteListAdapter extends ArrayAdapter<Note> {

    protected Context context;
    /**
     * Default row layout; a replacement must contain noteThumbnail and detailName.
     */
    private int resourceLayout = R.layout.notes_list_note;

    public NoteListAdapter(Context context, int resourceLayout, ArrayList<Note> notes) {
        super(context, resourceLayout, notes);

        this.context = context;
        this.resourceLayout = resourceLayout;
    }

    public NoteListAdapter(Context context, ArrayList<Note> objects) {
        super(context, 0, objects);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Note note = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceLayout, parent, false);
        }

        NoteListAdapter.initNoteListItem(context, note, convertView);
        return convertView;
    }

    /**
     * The detail view must contain detailName; the context parameter is not read here.
     */
    public static void initNoteListHeader(Context context, Chapter chapter, View detailView) {
        TextView detailName = (TextView) detailView.findViewById(R.id.detailName);
        detailName.setText(chapter.getTitle());
    }

    public static void initNoteListItem(Context context, Note note, View detailView) {

        ImageView thumbnailImage = (ImageView) detailView.findViewById(R.id.noteThumbnail);
        TextView detailName = (TextView) detailView.findViewById(R.id.detailName);

        //treating content to remove CR LF
        String flatContent = note.getContent_note().replaceAll("\\r\\n|\\r|\\n", " ");
        detailName.setText(flatContent);

        String photoUrl = note.getPhoto_note();
        Uri uri = Uri.parse(photoUrl);

        //loading the note photo into the thumbnail
        HelpMe.loadExternalPhotoWithPicassoInto(context, note, thumbnailImage);


    }
}
