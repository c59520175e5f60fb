/*
 * Lazily created shared instance holding a student number and a book id, with page start and end
 * kept in static fields. The page values belong to the class, not the instance, so they can be
 * read and written before createInstance runs.
 */
package com.calleto.helpmelib.objects;

/**
 * This is an "observer" to look at book's reading progress
 */
public class CoursesProgressObserver {

    private String numEleve;
    private int idBook;
    private static int endPages;
    private static int startPages;

    /**
     * Stays null until createInstance is called, so getInstance returns null before that.
     */
    private static CoursesProgressObserver mInstance=null;

    public static CoursesProgressObserver createInstance(){
        if(mInstance==null){
            mInstance=new CoursesProgressObserver();
        }
        return mInstance;
    }

    public static CoursesProgressObserver getInstance(){
        return mInstance;
    }

    public static int getEndPage() {
        return endPages;
    }

    /**
     * End minus start, e.g. start 10 and end 25 give 15; both default to 0, and an end below the
     * start yields a negative count.
     */
    public static int getProgressPages() {
        return (endPages - startPages);
    }

    public static int getStartPage() {
        return startPages;
    }

    public static void setEndPages(int endPages) {
        CoursesProgressObserver.endPages = endPages;
    }

    public static void setStartPages(int startPages) {
        CoursesProgressObserver.startPages = startPages;
    }

    public int getIdBook() {
        return idBook;
    }

    public String getNumEleve() {
        return numEleve;
    }

    public void setIdBook(int idBook) {
        this.idBook = idBook;
    }

    public void setNumEleve(String numEleve) {
        this.numEleve = numEleve;
    }

}
