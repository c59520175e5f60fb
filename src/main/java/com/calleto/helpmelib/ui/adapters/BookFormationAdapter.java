/*
 * Fills a RecyclerView grid with the books of a course: each cell shows the title and a cover
 * image read from the app's internal files directory, and a tap on the cell hands the book to a
 * BookTapListener. When the current Student is free, every book except one allowed tome is drawn
 * at half opacity with grey text. The holder caches its views once, onBindViewHolder fills them
 * for each position, and setBookTapListener must be called before the first tap, since the click
 * handler calls the listener directly.
 */
package com.calleto.helpmelib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import com.calleto.helpmelib.R;
import com.calleto.helpmelib.listeners.BookTapListener;
import com.calleto.helpmelib.objects.Book;
import com.calleto.helpmelib.objects.Student;

import java.io.File;
import java.util.ArrayList;

/* BookFormationAdapter
 * =================================================================================================
 *
 * Description:
 * ------------
 *  Adapter pour la grille des livres de la formation.
 *
 *
 */
public class BookFormationAdapter extends RecyclerView.Adapter<BookFormationAdapter.BookFormationViewHolder> {

    /**
     * Held by reference, so getItemCount follows later changes to the caller's list.
     */
    private ArrayList<Book> books;
    private Context context;
    private BookTapListener tapListener;
    /**
     * Default cell layout; it must contain grid_book_container, grid_formation_image and
     * grid_formation_label, which the holder looks up.
     */
    private int resourceLayout = R.layout.grid_formation_book;


    /**
     * Looks up the cell's views once per inflated layout so binding does not repeat findViewById
     * calls.
     */
    public class BookFormationViewHolder extends RecyclerView.ViewHolder {
        private Book book;
        protected Context context;
        protected ImageView bookCover;
        protected TextView bookLabel;
        protected RelativeLayout bookContainer;


        public BookFormationViewHolder(View bookView, Context context) {
            super(bookView);
            this.context = context;
            this.bookContainer = (RelativeLayout) bookView.findViewById(R.id.grid_book_container);
            this.bookCover = (ImageView) bookView.findViewById(R.id.grid_formation_image);
            this.bookLabel = (TextView) bookView.findViewById(R.id.grid_formation_label);
        }

        public void bindBook(Book book) {
            this.book = book;
        }
    }

    public BookFormationAdapter(Context context, ArrayList<Book> books) {
        this.books = books;
        this.context = context;
    }

    public BookFormationAdapter(Context context, int resourceLayout,  ArrayList<Book> books) {
        this.books = books;
        this.context = context;
        this.resourceLayout = resourceLayout;
    }
    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setBookTapListener(BookTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void onBindViewHolder(final BookFormationViewHolder bookViewHolder, int position) {

        final Book book = books.get(position);

        bookViewHolder.bindBook(book);
        bookViewHolder.bookLabel.setText(book.getTitle());

        //Load image from device
        String thumbnailDirectoryName = context.getFilesDir().toString();
        // Only the last path segment of the stored cover name is used, e.g. "covers/tome1.jpg"
        // gives "tome1.jpg", read from getFilesDir(); a name without "/" gives lastIndexOf -1, so
        // substring(0) keeps the whole name.
        String urlCoverThumb = book.getCover_filename();
        String filenameCoverThumb = urlCoverThumb.substring(urlCoverThumb.lastIndexOf("/")+1);
        File thumbFile = new File(thumbnailDirectoryName,filenameCoverThumb);
        Picasso.with(context).load(thumbFile).into(bookViewHolder.bookCover);

        // Styling applies only to a free student; with no student or a non-free one, alpha and
        // text colour are left untouched here.
        Student student = Student.getInstance();
        if (student != null) {
            if (student.isFree()) {
                // A plan containing "SMTC" keeps only the book with order 4 at full opacity, any
                // other plan keeps only order 1; e.g. a free non-SMTC student sees order 2 at
                // alpha 0.5 with darker_gray text.
                if (student.getPlan_travail().contains("SMTC")) {
                    if (book.getOrder() != 4){
                        bookViewHolder.bookCover.setAlpha((float)0.5);
                        bookViewHolder.bookLabel.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    } else {
                        bookViewHolder.bookCover.setAlpha((float) 1);
                        bookViewHolder.bookLabel.setTextColor(context.getResources().getColor(android.R.color.background_dark));
                    }
                } else {
                    if (book.getOrder() != 1){
                        bookViewHolder.bookCover.setAlpha((float)0.5);
                        bookViewHolder.bookLabel.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    } else {
                        bookViewHolder.bookCover.setAlpha((float) 1);
                        bookViewHolder.bookLabel.setTextColor(context.getResources().getColor(android.R.color.background_dark));
                    }
                }
            }
        }

        // A new listener is built on each bind so it captures the book of the current position,
        // not that of an earlier bind of a recycled holder.
        View.OnClickListener clickGrid = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(book!=null){
                    tapListener.getBook(book);
                }
            }
        };

        bookViewHolder.bookContainer.setOnClickListener(clickGrid);

    }

    @Override
    public BookFormationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout view you have created for the list rows
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLayout, parent, false);

        // The parent's context is stored in the holder, separate from the adapter's own context
        // used for files and colours.
        return new BookFormationViewHolder(view, parent.getContext());

    }
}
