/*
 * Serializable holder for one note tied to a student, a book and a chapter, with a date, text
 * content and a photo string. No field has an initializer, so the empty constructor leaves the
 * strings null.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;

/**
 * Every useful stuff about notes is in this class "Note"
 */
public class Note implements Serializable{

    /**
     * Declared without initializers: ints default to 0 and strings to null.
     */
    private int id_note;
    private String id_student;
    private int id_book;
    private int id_chapter;
    private String date_note;
    private String content_note;
    private String photo_note;

    public Note(){

    }

    /**
     * Omits id_note, which stays 0 until setId_note runs.
     */
    public Note(String id_student,int id_book,int id_chapter,String date_note,String content_note,String photo_note){
        this.id_student=id_student;
        this.id_book=id_book;
        this.id_chapter=id_chapter;
        this.date_note=date_note;
        this.content_note=content_note;
        this.photo_note=photo_note;
    }

    /**
     * Same as the six-argument form, but also sets the note id.
     */
    public Note(int id_note,String id_student,int id_book,int id_chapter,String date_note,String content_note,String photo_note){
        this.id_note=id_note;
        this.id_student=id_student;
        this.id_book=id_book;
        this.id_chapter=id_chapter;
        this.date_note=date_note;
        this.content_note=content_note;
        this.photo_note=photo_note;
    }

    public String getContent_note() {
        return content_note;
    }

    public void setContent_note(String content_note) {
        this.content_note = content_note;
    }

    public String getDate_note() {
        return date_note;
    }

    public void setDate_note(String date_note) {
        this.date_note = date_note;
    }

    public int getId_book() {
        return id_book;
    }

    public void setId_book(int id_book) {
        this.id_book = id_book;
    }

    public int getId_chapter() {
        return id_chapter;
    }

    public void setId_chapter(int id_chapter) {
        this.id_chapter = id_chapter;
    }

    public int getId_note() {
        return id_note;
    }

    public void setId_note(int id_note) {
        this.id_note = id_note;
    }

    public String getId_student() {
        return id_student;
    }

    public void setId_student(String id_student) {
        this.id_student = id_student;
    }

    public String getPhoto_note() {
        return photo_note;
    }

    public void setPhoto_note(String photo_note) {
        this.photo_note = photo_note;
    }
}
