/*
 * Serializable value holder for one book record that moves between components as a whole object,
 * with no logic beyond getters and setters. Two constructors fill it: the short one goes through
 * the setters and the long one assigns fields directly. Only the long one sets url,
 * nb_devoirs_declencheurs and code_article.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;

public class Book implements Serializable{
    /**
     * Starts at -1, as does order, so a Book built with the empty constructor holds -1 in both
     * until a setter changes them.
     */
    private int id_book=-1;
    private String id_student="";
    private String id_plan_travail="";
    private int order=-1;
    private String title="";
    private String description="";
    private String cover_filename="";
    private String url="";
    private String code_article= "";
    private int nb_devoirs_declencheurs=0;
    /**
     * Has no initializer, so it starts at 0 like nb_devoirs_declencheurs.
     */
    private int notes_counter; //Number of notes

    /**
     * Leaves every field at its default: -1 for id_book and order, 0 for the two counters, and
     * empty strings elsewhere.
     */
    public Book(){

    }

    /**
     * Eight-argument form routed through the setters; url and code_article stay empty and
     * nb_devoirs_declencheurs stays 0.
     */
    public Book(int id_book,String id_student,String id_plan_travail,int order,String title,String description,String cover_filename,int notes_counter){
        setId_book(id_book);
        setId_student(id_student);
        setId_plan_travail(id_plan_travail);
        setOrder(order);
        setTitle(title);
        setDescription(description);
        setCover_filename(cover_filename);
        setNotes_counter(notes_counter);
    }

    /**
     * Full form that assigns all eleven fields directly and bypasses the setters, so any behaviour
     * added to a setter would not apply on this path.
     */
    public Book(int id_book,String id_student,String id_plan_travail,int order,String title,String description,String cover_filename,String url,int notes_counter, int nb_devoirs_declencheurs,String code_article){
        this.id_book=id_book;
        this.id_student=id_student;
        this.id_plan_travail=id_plan_travail;
        this.order=order;
        this.title=title;
        this.description=description;
        this.cover_filename=cover_filename;
        this.url=url;
        this.notes_counter=notes_counter;
        this.nb_devoirs_declencheurs=nb_devoirs_declencheurs;
        this.code_article=code_article;
    }

    public String getCode_article() {
        return code_article;
    }

    public void setCode_article(String code_article) {
        this.code_article = code_article;
    }

    public String getCover_filename() {
        return cover_filename;
    }

    public void setCover_filename(String cover_filename) {
        this.cover_filename = cover_filename;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId_book() {
        return id_book;
    }

    public void setId_book(int id_book) {
        this.id_book = id_book;
    }

    public String getId_plan_travail() {
        return id_plan_travail;
    }

    public void setId_plan_travail(String id_plan_travail) {
        this.id_plan_travail = id_plan_travail;
    }

    public String getId_student() {
        return id_student;
    }

    public void setId_student(String id_student) {
        this.id_student = id_student;
    }

    public int getNb_devoirs_declencheurs() {
        return nb_devoirs_declencheurs;
    }

    public void setNb_devoirs_declencheurs(int nb_devoirs_declencheurs) {
        this.nb_devoirs_declencheurs = nb_devoirs_declencheurs;
    }

    public int getNotes_counter() {
        return notes_counter;
    }

    public void setNotes_counter(int notes_counter) {
        this.notes_counter = notes_counter;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
