/*
 * Pairs a stop name with its time. Both are set only by the constructor here and read through the
 * getters.
 */
package it.getconnected.locomotimes;

/**
 * One intermediate stop of a solution, with its time, as listed by StopsActivity.
 */
public class Station {
    String name;
    String time;

    public Station(String name, String time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
