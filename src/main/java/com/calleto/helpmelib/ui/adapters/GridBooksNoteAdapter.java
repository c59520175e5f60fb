/*
 * Adapter for a grid of books that shows, in each cell, the cover image from the app's internal
 * files directory, the title and the book's note count. A custom layout may replace
 * grid_item_note, provided it keeps the three view ids looked up in getView.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.Book;

import java.io.File;
import java.util.ArrayList;

/* GridBooksNoteAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter pour un élément de la grille des livres avec leur nombre de notes
 *
 *
 */
public class GridBooksNoteAdapter extends ArrayAdapter<Book> {

    protected Context context;
    private int resourceLayout = R.layout.grid_item_note;

    public GridBooksNoteAdapter(Context context, int resourceLayout, ArrayList<Book> books) {
        super(context, resourceLayout, books);

        this.context = context;
        this.resourceLayout = resourceLayout;

    }

    public GridBooksNoteAdapter(Context context, ArrayList<Book> books) {
        super(context, 0, books);

        this.context = context;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Book book = getItem(position);
        // A recycled cell is reused as is; only a new one is inflated, with parent passed for
        // layout params but not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceLayout, parent, false);
        }
        ImageView bookImage = (ImageView) convertView.findViewById(R.id.grid_note_bookthumbnail);
        TextView bookTitle = (TextView) convertView.findViewById(R.id.grid_note_booktitle);
        TextView notesCounter = (TextView) convertView.findViewById(R.id.grid_note_counter);

        //cover file stored in the app files dir
        String mainImageDirectoryName = context.getFilesDir().toString();
        String bUrlImage = book.getCover_filename();
        // Keeps only the part after the last "/", e.g. "covers/tome2.jpg" gives "tome2.jpg"; the
        // file must already exist under getFilesDir() for an image to appear.
        String bFilename = bUrlImage.substring(bUrlImage.lastIndexOf("/")+1);
        File bookPhotoFile = new File(mainImageDirectoryName,bFilename);

        Picasso.with(context).load(bookPhotoFile).into(bookImage);

        bookTitle.setText(book.getTitle());
        // Converted to a String because TextView.setText(int) would treat the number as a resource
        // id.
        notesCounter.setText(String.valueOf(book.getNotes_counter()));

        return convertView;
    }
}
