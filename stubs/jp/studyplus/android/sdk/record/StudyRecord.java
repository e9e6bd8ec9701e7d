// Stand-in for the Studyplus SDK (Studyplus-Android-SDK-V2, not served by Maven Central).
// Authorised when the access token that SettingsActivity stores is present; a posted record is
// kept locally and its id reported.
package jp.studyplus.android.sdk.record;

/** A study record. */
public class StudyRecord {
    /** Duration in seconds. */
    private int duration;

    private String comment;

    /** Amount (answers). */
    private Integer amountTotal;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(Integer amountTotal) {
        this.amountTotal = amountTotal;
    }
}
