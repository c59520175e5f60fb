package com.calleto.helpmelib.listeners;

import com.calleto.helpmelib.objects.Book;

/**
 * An interface to take the clicked book
 */
public interface BookTapListener {
    /**
     * Receives the book that was tapped; the call carries the whole Book object, not just its id.
     */
    public void getBook(Book book);
}
