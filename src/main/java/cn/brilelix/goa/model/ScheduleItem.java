/*
 * One schedule entry as parsed, with title, grade, start and end as text, and its item text.
 */
package cn.brilelix.goa.model;

/**
 * One schedule. grade 0 is 普通, any other value 重要.
 */
public class ScheduleItem {

    private String title;
    /**
     * Any int is accepted; 0 is also the default when the parser sets nothing, so a missing grade
     * reads as 普通.
     */
    private int grade;
    /**
     * Both dates are kept as the server's strings and never parsed, so nothing checks that the end
     * comes after the start.
     */
    private String startDate;
    private String endDate;
    private String item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
