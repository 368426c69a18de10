/*
 * Holds the details of one course entry as String properties, each with a getter and setter, and
 * applies no checks or conversion. Values that look numeric, such as MaxCapacity and
 * SelectedCounts, stay text, so callers must parse "40" and "38" before comparing them. Every
 * field starts null until its setter runs.
 */
package com.landaLia.Objects;

public class SecondClassDetailEntity {
	private String ID;
	private String CourseNameEx;
	private String BelongQiseCode;
	private String TeachAddress;
	private String MaxCapacity;
	private String TeachTime;
	private String SelectedCounts;
	private String XHours;
	private String DepID;
	private String Presenter;
	private String CourseDetail;

	public String getID() {
		return ID;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the plain assignment reaches the
	 * field without this.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getCourseNameEx() {
		return CourseNameEx;
	}

	/**
	 * The same case difference lets each setter below assign its field directly.
	 */
	public void setCourseNameEx(String courseNameEx) {
		CourseNameEx = courseNameEx;
	}

	public String getBelongQiseCode() {
		return BelongQiseCode;
	}

	public void setBelongQiseCode(String belongQiseCode) {
		BelongQiseCode = belongQiseCode;
	}

	public String getTeachAddress() {
		return TeachAddress;
	}

	public void setTeachAddress(String teachAddress) {
		TeachAddress = teachAddress;
	}

	public String getMaxCapacity() {
		return MaxCapacity;
	}

	public void setMaxCapacity(String maxCapacity) {
		MaxCapacity = maxCapacity;
	}

	public String getTeachTime() {
		return TeachTime;
	}

	public void setTeachTime(String teachTime) {
		TeachTime = teachTime;
	}

	public String getSelectedCounts() {
		return SelectedCounts;
	}

	public void setSelectedCounts(String selectedCounts) {
		SelectedCounts = selectedCounts;
	}

	public String getXHours() {
		return XHours;
	}

	public void setXHours(String xHours) {
		XHours = xHours;
	}

	public String getDepID() {
		return DepID;
	}

	public void setDepID(String depID) {
		DepID = depID;
	}

	public String getPresenter() {
		return Presenter;
	}

	public void setPresenter(String presenter) {
		Presenter = presenter;
	}

	public String getCourseDetail() {
		return CourseDetail;
	}

	public void setCourseDetail(String courseDetail) {
		CourseDetail = courseDetail;
	}

}
