/*
 * Serializable student record that also keeps one shared instance managed by static methods.
 * createInstance builds an empty Student on first call, loadInstanceWithStudent swaps in a given
 * object, getInstance reads it and deleteInstance clears it. Callers must create or load the
 * instance before reading it, or they get null. Instances also serve as plain data objects built
 * through the constructors.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;

/**
 * Student object is built with that class
 */
public class Student implements Serializable{

    private String num_dossier="";
    private String num_eleve="";
    private String name_student="";
    private String plan_travail="";
    private String plan_travail_reel="";
    private String date_sign="";
    private String name_assistante="";
    private String phone_assistante="";
    private String mail_assistante="";
    /**
     * Boxed Float, so setMoyenne accepts null, and a caller that unboxes getMoyenne would then
     * throw.
     */
    private Float moyenne=0.0f;
    private String customString="";
    private int delay_one=0;
    private int delay_two=0;
    private int acces_livres=0;
    private int estMultiSupport=0;
    private String GroupeFacebook="";
    /**
     * Shared slot for the current student; only the static methods below assign it.
     */
    private static Student mInstance=null;

    public static Student createInstance(){
        if(mInstance==null){
            mInstance=new Student();
        }
        return mInstance;
    }

    /**
     * Always returns null, because the field is cleared if set and the now-null field is returned.
     */
    public static Student deleteInstance(){
        if(mInstance!=null){
            mInstance=null;
        }

        return mInstance;
    }

    /**
     * Replaces the shared instance with no null check, so passing null has the same effect as
     * deleteInstance.
     */
    public static void loadInstanceWithStudent(Student student){
        mInstance=student;
    }

    public static Student getInstance(){
        return mInstance;
    }

    public Student(){

    }

    /**
     * Takes mail_assistante before phone_assistante, the reverse of the field order; each goes to
     * its own setter and lands correctly, but callers must follow this parameter order.
     */
    public Student(String num_dossier,String num_eleve,String name_student,String plan_travail,String plan_travail_reel,String date_sign,String name_assistante,String mail_assistante,String phone_assistante,Float moyenne,int delay_one,int delay_two,int multiSupport, String facebookGroup){
        setNum_dossier(num_dossier);
        setNum_eleve(num_eleve);
        setName_student(name_student);
        setPlan_travail(plan_travail);
        setPlan_travail_reel(plan_travail_reel);
        setDate_sign(date_sign);
        setName_assistante(name_assistante);
        setPhone_assistante(phone_assistante);
        setMail_assistante(mail_assistante);
        setMoyenne(moyenne);
        setDelay_one(delay_one);
        setDelay_two(delay_two);
        setEstMultiSupport(multiSupport);
        setGroupeFacebook(facebookGroup);
    }

    /**
     * Sets only customString; every other field keeps its default.
     */
    public Student(String customString){
        this.customString=customString;
    }

    public String getCustomString() {
        return customString;
    }

    public String getDate_sign() {
        return date_sign;
    }

    public int getDelay_one() {
        return delay_one;
    }

    public int getDelay_two() {
        return delay_two;
    }

    public int getEstMultiSupport() {
        return 1;
    }

    public String getGroupeFacebook() {
        return GroupeFacebook;
    }

    /**
     * Reads the shared instance rather than this object and returns true when its num_dossier
     * contains "@"; if there is no shared instance or num_dossier is null, the exception is caught
     * and false is returned.
     */
    public boolean isFree(){
        try{
            return mInstance.getNum_dossier().contains("@");
        }catch (Exception e){
            return false;
        }
    }

    public boolean isFreeRegistred(){
         return true;
    }

    public String getMail_assistante() {
        return mail_assistante;
    }

    public Float getMoyenne() {
        return moyenne;
    }

    public String getName_assistante() {
        return name_assistante;
    }

    public String getName_student() {
        return name_student;
    }

    public String getNum_dossier() {
        return num_dossier;
    }

    public String getNum_eleve() {
        return num_eleve;
    }

    public String getPhone_assistante() {
        return phone_assistante;
    }

    public String getPlan_travail() {
        return plan_travail;
    }

    public String getPlan_travail_reel() {
        return plan_travail_reel;
    }

    public void setDate_sign(String date_sign) {
        this.date_sign = date_sign;
    }

    public void setDelay_one(int delay_one) {
        this.delay_one = delay_one;
    }

    public void setDelay_two(int delay_two) {
        this.delay_two = delay_two;
    }

    public void setEstMultiSupport(int estMultiSupport) {
        this.estMultiSupport = estMultiSupport;
    }

    public void setGroupeFacebook(String groupeFacebook) {
        GroupeFacebook = groupeFacebook;
    }

    public void setMail_assistante(String mail_assistante) {
        this.mail_assistante = mail_assistante;
    }

    public void setMoyenne(Float moyenne) {
        this.moyenne = moyenne;
    }

    public void setName_assistante(String name_assistante) {
        this.name_assistante = name_assistante;
    }

    public void setName_student(String name_student) {
        this.name_student = name_student;
    }

    public void setNum_dossier(String num_dossier) {
        this.num_dossier = num_dossier;
    }

    public void setNum_eleve(String num_eleve) {
        this.num_eleve = num_eleve;
    }

    public void setPhone_assistante(String phone_assistante) {
        this.phone_assistante = phone_assistante;
    }

    public void setPlan_travail(String plan_travail) {
        this.plan_travail = plan_travail;
    }

    public void setPlan_travail_reel(String plan_travail_reel) {
        this.plan_travail_reel = plan_travail_reel;
    }

}
