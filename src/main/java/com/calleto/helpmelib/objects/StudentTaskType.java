/*
 * Pairs a numeric task-type id with its description. Both values are set together at construction,
 * because there is no no-argument constructor, and can be changed later through the setters.
 */
package com.calleto.helpmelib.objects;

public class StudentTaskType {

    private int id_task_type;
    private String desc_task_type;

    public StudentTaskType(int id_task_type, String desc_task_type) {

        this.id_task_type = id_task_type;
        this.desc_task_type = desc_task_type;
    }

    public String getDesc_task_type() {
        return desc_task_type;
    }

    public int getId_task_type() {
        return id_task_type;
    }

    public void setDesc_task_type(String desc_task_type) {
        this.desc_task_type = desc_task_type;
    }

    public void setId_task_type(int id_task_type) {
        this.id_task_type = id_task_type;
    }
}
