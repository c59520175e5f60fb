/*
 * Supplies views for a book-choosing spinner: the closed spinner shows the selected book's title
 * in spinner_book or a caller-given layout, and the open list shows each entry as a numbered tome
 * in the platform dropdown row. Both view methods are overridden, so the layout given to the
 * superclass is never inflated by ArrayAdapter itself.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.objects.Book;

import java.util.ArrayList;

/* BookNoteSpinnerAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter pour le spinner de choix d'un livre.
 *
 *
 */
public class BookNoteSpinnerAdapter extends ArrayAdapter<Book> {

    protected Context context;
    /**
     * -1 marks "no layout given" and makes getView fall back to R.layout.spinner_book; any layout
     * used must contain bookspinnername.
     */
    protected int mLayout = -1;
    /**
     * Same list object as the one given to the superclass, so its size bounds the positions
     * getItem can serve.
     */
    protected ArrayList<Book> books = new ArrayList<Book>();

    public BookNoteSpinnerAdapter(Context context, int mLayout, ArrayList<Book> books) {
        super(context, mLayout, books);

        this.context = context;
        this.mLayout = mLayout;
        this.books = books;
    }

    public BookNoteSpinnerAdapter(Context context, ArrayList<Book> books) {
        super(context, 0, books);

        this.context = context;
        this.books = books;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Book book = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView bookname = (TextView) convertView.findViewById(android.R.id.text1);
        bookname.setTextColor(context.getResources().getColor(R.color.black_overlay));
        // The tome number comes from the position, not from the book: position 0 shows "Tome 1 - "
        // followed by the title.
        bookname.setText("Tome " + String.valueOf(position + 1) + " - " + book.getTitle());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions outside the list, such as a negative index, get the placeholder text instead
        // of a getItem call.
        if ((position >= 0) && (position < books.size())) {
            Book book = getItem(position);

            if (convertView == null) {
                if (mLayout == -1) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_book, parent, false);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
                }
            }

            TextView bookname = (TextView) convertView.findViewById(R.id.bookspinnername);
            bookname.setText(book.getTitle());
            return convertView;
        } else {
            if (convertView == null) {
                if (mLayout == -1) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_book, parent, false);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
                }
            }
            TextView bookname = (TextView) convertView.findViewById(R.id.bookspinnername);
            bookname.setText("Titre de livre inconnu");
            return convertView;
        }




    }


}
