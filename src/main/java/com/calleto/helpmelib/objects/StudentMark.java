/*
 * Holds one student's mark together with its subject, reception and correction dates, teacher,
 * correction link and two integer flags, all set through plain setters or the nine-argument
 * constructor. Apart from accessors, the only logic is getDateMarkFormat, which turns a
 * slash-separated year/month/day string into day/month/year for display. The dates are kept as raw
 * strings and are not checked when they are set, so a bad value only shows up when it is
 * formatted.
 */
package com.calleto.helpmelib.objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentMark {
    /**
     * Stays 0 unless setMark_id is called, because no constructor assigns it, the full one
     * included.
     */
    int mark_id = 0;
    String num_eleve = "";
    String matiere = "";
    String dateReception = "";
    String dateCorrection = "";
    String prof = "";
    /**
     * Read by both getMark and getNote and written by setMark, so the two getters always return
     * the same value.
     */
    float note = 0;
    int correctionAvailable = 0;
    String urlCorrection = "";
    int toDoAgain = 0;

    public int getCorrectionAvailable() {
        return correctionAvailable;
    }

    public String getDateCorrection() {
        return dateCorrection;
    }

    /**
     * Parses the argument with "yyyy/MM/dd" and prints it with "dd/MM/yyyy". SimpleDateFormat is
     * lenient by default, so an out-of-range month or day rolls over into the next unit rather
     * than failing. Text that does not start with the expected pattern throws ParseException,
     * which is printed and turned into an empty string, so callers cannot tell a bad date from an
     * empty one. The argument is passed in rather than read from a field, so either stored date
     * can be formatted.
     */
    public String getDateMarkFormat(String date){
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date dateParsed = null;
        try {
            dateParsed = originalFormat.parse(date);
            String formatedDate = targetFormat.format(dateParsed);
            return formatedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getDateReception() {
        return dateReception;
    }

    public float getMark() {
        return note;
    }

    public int getMark_id() {
        return mark_id;
    }

    public String getMatiere() {
        return matiere;
    }

    public float getNote() {
        return note;
    }

    public String getNum_eleve() {
        return num_eleve;
    }

    public String getProf() {
        return prof;
    }

    public int getToDoAgain() {
        return toDoAgain;
    }

    public String getUrlCorrection() {
        return urlCorrection;
    }

    public void setCorrectionAvailable(int correctionAvailable) {
        this.correctionAvailable = correctionAvailable;
    }

    public void setDateCorrection(String dateCorrection) {
        this.dateCorrection = dateCorrection;
    }

    public void setDateReception(String dateReception) {
        this.dateReception = dateReception;
    }

    public void setMark(float mark) {
        this.note = mark;
    }

    public void setMark_id(int mark_id) {
        this.mark_id = mark_id;
    }

    public void setMatiere(String matiere) {
        this.matiere = matiere;
    }

    public void setNum_eleve(String num_eleve) {
        this.num_eleve = num_eleve;
    }

    public void setProf(String prof) {
        this.prof = prof;
    }

    public void setToDoAgain(int toDoAgain) {
        this.toDoAgain = toDoAgain;
    }

    public void setUrlCorrection(String urlCorrection) {
        this.urlCorrection = urlCorrection;
    }

    public StudentMark() {
    }

    public StudentMark(float mark) {
        this.note = mark;
    }

    public StudentMark(float mark, String dateCorrection) {
        this.note = mark;
        this.dateCorrection = dateCorrection;
    }
    /**
     * Assigns every field except mark_id through the setters. The note parameter goes to note
     * through setMark.
     */
    public StudentMark(String matiere, String num_eleve, String dateReception, String dateCorrection, String prof, float note, int correctionAvailable, String urlCorrection, int toDoAgain) {
        setMatiere(matiere);
        setNum_eleve(num_eleve);
        setDateReception(dateReception);
        setDateCorrection(dateCorrection);
        setProf(prof);
        setMark(note);
        setCorrectionAvailable(correctionAvailable);
        setUrlCorrection(urlCorrection);
        setToDoAgain(toDoAgain);
    }

}
