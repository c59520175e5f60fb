/*
 * Value object for one search hit whose equality and hash code rest on id, title, content and type
 * and leave the score out. The same hit with two different scores therefore compares equal.
 * Because equals and hashCode use the same four fields, equal results always produce the same
 * hash.
 */
package com.calleto.helpmelib.objects;

/**
 * This class creates a search result as an object
 */
public class SearchResult {

    /**
     * Strings start empty rather than null, which equals and hashCode rely on; if a setter stores
     * null, both methods throw NullPointerException.
     */
    private int search_id=0;
    private String search_title ="";
    private String search_content="";
    private String search_type="";
    private int search_score=0;

    public SearchResult(){

    }

    public SearchResult(int id,String title, String content, String type, int score){
        this.search_id=id;
        this.search_title=title;
        this.search_content=content;
        this.search_type=type;
        this.search_score=score;
    }

    @Override
    public boolean equals(Object obj) {

        // Compares exact classes, so an instance of a subclass never equals a SearchResult.
        if(obj!=null && obj.getClass()==SearchResult.class){
            SearchResult result = (SearchResult)obj;

            // Two results are equal when their id, title, content and type are (the score aside).
            return search_id == result.search_id && search_title.equals(result.search_title)
                    && search_content.equals(result.search_content) && search_type.equals(result.search_type);
        }

        return false;
    }

    public String getSearch_content() {
        return search_content;
    }

    public int getSearch_id() {
        return search_id;
    }

    public int getSearch_score() {
        return search_score;
    }

    public String getSearch_title() {
        return search_title;
    }

    public String getSearch_type() {
        return search_type;
    }

    @Override
    public int hashCode() {
        // Worked example: id 1 with all three strings empty gives 3, then 3+9=12, then 12+48=60,
        // then 60+300=360; int overflow simply wraps.
        int hash = 2 + search_id;
        hash = hash + (hash * 3 + search_title.hashCode());
        hash = hash + (hash * 4 + search_content.hashCode());
        return hash + (hash * 5 + search_type.hashCode());
    }

    public void setSearch_content(String search_content) {
        this.search_content = search_content;
    }

    public void setSearch_id(int search_id) {
        this.search_id = search_id;
    }

    public void setSearch_score(int search_score) {
        this.search_score = search_score;
    }

    public void setSearch_title(String search_title) {
        this.search_title = search_title;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

}
