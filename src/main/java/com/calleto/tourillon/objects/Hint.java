/*
 * A Gson-exposed hint step of a guided tour, holding a question, an answer, the controller it
 * belongs to, its order, and flags for whether it needs a user action, whether that action is done
 * and whether the hint was validated. The order field drives compareTo, so sorting a list of hints
 * puts them in ascending order.
 */
package com.calleto.tourillon.objects;

import com.google.gson.annotations.Expose;

public class Hint implements Comparable {
    @Expose
    private String id;
    @Expose
    private String question;
    @Expose
    private String answer;
    @Expose
    private String controller;
    @Expose
    private int order;
    @Expose
    private boolean needAction;
    @Expose
    private boolean done;
    @Expose
    private boolean chedked;

    /**
     * Leaves every field at its default (null strings, zero order, false flags), so the hint can
     * be built empty and filled through the setters.
     */
    public Hint() {}

    @Override
    public String toString() {
        // Only the question and the answer are printed; a null one appears as "null".
        return "Question: "+question+" ; Réponse: "+answer;
    }

    /**
     * This constructor leaves done and checked at false, so the hint starts neither acted on nor
     * validated.
     */
    public Hint(String id, String question, String answer, String controller, int order, boolean needAction) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.controller = controller;
        this.order = order;
        this.needAction = needAction;
    }

    public Hint(String id, String question, String answer, String controller, int order, boolean needAction, boolean done, boolean checked) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.controller = controller;
        this.order = order;
        this.needAction = needAction;
        this.done = done;
        this.chedked = checked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isNeedAction() {
        return needAction;
    }

    public void setNeedAction(boolean needAction) {
        this.needAction = needAction;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isChecked() {
        return chedked;
    }

    public void setChecked(boolean checked) {
        this.chedked = checked;
    }

    @Override
    public int compareTo(Object o) {
        // Subtracts the orders, so a hint of order 3 against one of order 5 gives -2 and sorts
        // first. The cast throws ClassCastException when o is not a Hint.
        return order - ((Hint)o).getOrder();
    }
}
