/*
 * Holds one serialisable task for a student: numeric id, type and state codes, a description and
 * three date or time strings. getElegantTerm_date turns the stored due date into a display form.
 * The other members only read or write fields.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentTask implements Serializable {

    private int id_task;
    private String id_student;
    private int type;
    private String desc;
    private String term_date;
    private String creation_time;
    private String update_time;
    private int state;

    /**
     * Fills the strings with "" and the numbers with 0, so getters on a fresh object return "" or
     * 0 rather than null.
     */
    public StudentTask() {
        this.id_task = 0;
        this.id_student = "";
        this.type = 0;
        this.desc = "";
        this.term_date = "";
        this.creation_time = "";
        this.update_time = "";
        this.state = 0;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Parses term_date as "yyyy-MM-dd" and prints it as "dd MMM yyyy", with the month as a short
     * name in the default locale. Any exception while parsing is caught and printed, and the
     * result then stays "", so an unset or malformed due date shows as blank.
     */
    public String getElegantTerm_date() {

        String outputDateStr = "";
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = inputFormat.parse(term_date);
            outputDateStr = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDateStr;
    }

    public String getId_student() {
        return id_student;
    }

    public int getId_task() {
        return id_task;
    }

    public int getState() {
        return state;
    }

    public String getTerm_date() {
        return term_date;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_time() {
        return update_time;
    }


    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId_student(String id_student) {
        this.id_student = id_student;
    }

    public void setId_task(int id_task) {
        this.id_task = id_task;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTerm_date(String term_date) {
        this.term_date = term_date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public StudentTask(int id_task, String id_student, int type, String desc, String term_date, String creation_time, String update_time, int state) {
        setId_task(id_task);
        setId_student(id_student);
        setType(type);
        setDesc(desc);
        setTerm_date(term_date);
        setCreation_time(creation_time);
        setUpdate_time(update_time);
        setState(state);
    }

    /**
     * Same as the full constructor without an id, so id_task keeps the int default 0 until
     * setId_task is called.
     */
    public StudentTask(String id_student, int type, String desc, String term_date, String creation_time, String update_time, int state) {
        setId_student(id_student);
        setType(type);
        setDesc(desc);
        setTerm_date(term_date);
        setCreation_time(creation_time);
        setUpdate_time(update_time);
        setState(state);
    }

}
