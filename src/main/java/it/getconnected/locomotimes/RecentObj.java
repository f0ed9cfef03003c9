/*
 * Plain holder for one saved search. It is filled through its setters and read back through its
 * getters, with no parsing or checks, so every field stays null until it is set.
 */
package it.getconnected.locomotimes;

/**
 * One saved search as listed in the RECENTI tab; allRecent keeps the whole stored entry, which
 * TrainListActivity reads again as its "response".
 */
public class RecentObj {
    String allRecent;
    String from;
    String to;
    /**
     * Kept as text. The RECENTI card shows the time on one line and this date on the next, as
     * FormHelpersTest checks.
     */
    String date;
    String time;
    /**
     * The train code list sent with the search, not the visible label.
     */
    String trainType;

    public String getAllRecent() {
        return allRecent;
    }
    public void setAllRecent(String allRecent) {
        this.allRecent = allRecent;
    }

    public String getFrom() {
        return from;
    }
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }
    public void setTo(String to) {
        this.to = to;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public String getTrainType() {
        return trainType;
    }
    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }
}
