/*
 * Serializable holder for one course entry plus a selected flag that its owner toggles.
 */
package com.calleto.helpmelib.objects;

import java.io.Serializable;

public class Course implements Serializable{

	/**
	 * Package-private fields, so other classes in this package can read and write them without the
	 * accessors.
	 */
	String codeMedia;
	String name;
	String description;
	String planTravail;
    int thumbnailId;
	/**
	 * Only the setter changes this; neither constructor touches it, so every new Course starts
	 * unselected.
	 */
	boolean selected = false;
	/**
	 * Leaves all strings null and thumbnailId at 0.
	 */
	public Course(){
		
	}
	
	public Course(String codeMedia,String planTravail,String name, String description,int thumbnailId){
		this.codeMedia=codeMedia;
		this.name=name;
		this.description=description;
		this.planTravail=planTravail;
        this.thumbnailId=thumbnailId;
	}

	public String getCodeMedia() {
		return codeMedia;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getPlanTravail() {
		return planTravail;
	}

	public int getThumbnailId() {
		return thumbnailId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCodeMedia(String codeMedia) {
		this.codeMedia = codeMedia;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlanTravail(String planTravail) {
		this.planTravail = planTravail;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setThumbnailId(int thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	
	
}
