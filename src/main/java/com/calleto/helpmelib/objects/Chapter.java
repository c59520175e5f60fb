/*
 * Serializable holder for one chapter record, with a toString that summarizes it. Two constructors
 * fill it: a seven-argument form through the setters and a nine-argument form by direct
 * assignment. Only the longer form sets the exercise HTML and plan strings.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;

/**
 * This class, "Chapter", helps you to deal with a book chapter
 */
public class Chapter implements Serializable{

    /**
     * Numeric fields start at 0 and strings start empty, so a default Chapter has no null field
     * until a constructor or setter passes one in.
     */
    private int id_chapter=0;
    private String id_parent_book="";
    private int chapter_order=0;
    private String title="";
    private String description="";
    private int chapter_page=0;
    /**
     * Stored as an int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int has_practice=0;
    private String chapter_exo_html="";
    private String chapter_plan_travail="";

    /**
     * Keeps every initializer, giving zeros and empty strings.
     */
    public Chapter(){

    }

    /**
     * Routed through the setters; chapter_exo_html and chapter_plan_travail keep their empty
     * defaults.
     */
    public Chapter(int id_chapter,String id_parent_book, int chapter_order, String title, String description,int chapter_page,int has_practice){
        setId_chapter(id_chapter);
        setId_parent_book(id_parent_book);
        setChapter_order(chapter_order);
        setTitle(title);
        setDescription(description);
        setChapter_page(chapter_page);
        setHas_practice(has_practice);
    }

    /**
     * Assigns directly and is the only constructor that fills chapter_exo_html and
     * chapter_plan_travail.
     */
    public Chapter(int id_chapter,String id_parent_book, int chapter_order, String title, String description,int chapter_page,int has_practice,String chapter_exo_html, String chapter_plan_travail){
        this.id_chapter=id_chapter;
        this.id_parent_book=id_parent_book;
        this.chapter_order=chapter_order;
        this.title=title;
        this.description=description;
        this.chapter_page=chapter_page;
        this.has_practice=has_practice;
        this.chapter_exo_html=chapter_exo_html;
        this.chapter_plan_travail=chapter_plan_travail;
    }

    public String getChapter_exo_html() {
        return chapter_exo_html;
    }

    public void setChapter_exo_html(String chapter_exo_html) {
        this.chapter_exo_html = chapter_exo_html;
    }

    public int getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(int chapter_order) {
        this.chapter_order = chapter_order;
    }

    public int getChapter_page() {
        return chapter_page;
    }

    public void setChapter_page(int chapter_page) {
        this.chapter_page = chapter_page;
    }

    public String getChapter_plan_travail() {
        return chapter_plan_travail;
    }

    public void setChapter_plan_travail(String chapter_plan_travail) {
        this.chapter_plan_travail = chapter_plan_travail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHas_practice() {
        return has_practice;
    }

    public void setHas_practice(int has_practice) {
        this.has_practice = has_practice;
    }

    public int getId_chapter() {
        return id_chapter;
    }

    public void setId_chapter(int id_chapter) {
        this.id_chapter = id_chapter;
    }

    public String getId_parent_book() {
        return id_parent_book;
    }

    public void setId_parent_book(String id_parent_book) {
        this.id_parent_book = id_parent_book;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Reports only id, order and title, e.g. id 3, order 2 and title "Intro" give "Chapter ID:
        // 3 ; ordre: 2 ; titre: Intro"; a null title prints as "null".
        return "Chapter ID: " + id_chapter + " ; ordre: " + chapter_order + " ; titre: " + title ;
    }
}
