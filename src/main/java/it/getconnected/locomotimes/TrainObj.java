/*
 * Holds one travel solution as plain fields, each with a getter and a setter, filled from the
 * search JSON. The list screen sets the summary strings, the joined trainTypes text and
 * allJSONResponse. TrainDetail sets the same summaries plus the JSON arrays, bookingUrl and
 * trainTypesJSON. Setters assign the arrays they are given, so the object and its caller share the
 * same array instances.
 */
package it.getconnected.locomotimes;

import org.json.JSONArray;

public class TrainObj {
    String company;
    String departureTime;
    String departureStation;
    String arrivalTime;
    String arrivalStation;
    String duration;
    /**
     * Train types as one display string, such as "X + Y"; trainTypesJSON keeps the same
     * "TrainTypes" data as an array, which TrainDetail reads by index per leg.
     */
    String trainTypes;
    /**
     * Pairs of objects with "Station" and "Time" keys, the start then the end of each leg, as
     * TrainDetail reads them.
     */
    JSONArray trainChanges;
    /**
     * One object per ticket class, with "Name" and "TicketCost" keys.
     */
    JSONArray trainClasses;
    JSONArray trainStops;
    String bookingUrl;
    JSONArray trainNumbers;
    boolean shortChangeInterval;
    /**
     * The whole item's JSON text, kept alongside the parsed fields.
     */
    String allJSONResponse;
    JSONArray trainTypesJSON;

    public void setCompany(String company) {
        this.company = company;
    }
    public String getCompany() {
        return company;
    }

    public String getDepartureTime() {
        return departureTime;
    }
    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDepartureStation() {
        return departureStation;
    }
    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }
    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalStation() {
        return arrivalStation;
    }
    public void setArrivalStation(String arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTrainTypes() {
        return trainTypes;
    }
    public void setTrainTypes(String trainTypes) {
        this.trainTypes = trainTypes;
    }

    public JSONArray getTrainChanges() {
        return trainChanges;
    }
    public void setTrainChanges(JSONArray trainChanges) {
        this.trainChanges = trainChanges;
    }

    public JSONArray getTrainClasses() {
        return trainClasses;
    }
    public void setTrainClasses(JSONArray trainClasses) {
        this.trainClasses = trainClasses;
    }

    public JSONArray getTrainStops() {
        return trainStops;
    }
    public void setTrainStops(JSONArray trainStops) {
        this.trainStops = trainStops;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }
    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public JSONArray getTrainNumbers() {
        return trainNumbers;
    }
    public void setTrainNumbers(JSONArray trainNumbers) {
        this.trainNumbers = trainNumbers;
    }

    public boolean isShortChangeInterval() {
        return shortChangeInterval;
    }
    public void setShortChangeInterval(boolean shortChangeInterval) {
        this.shortChangeInterval = shortChangeInterval;
    }

    public String getAllJSONResponse() {
        return allJSONResponse;
    }

    public void setAllJSONResponse(String allJSONResponse) {
        this.allJSONResponse = allJSONResponse;
    }

    public JSONArray getTrainTypesJSON() {
        return trainTypesJSON;
    }

    public void setTrainTypesJSON(JSONArray trainTypesJSON) {
        this.trainTypesJSON = trainTypesJSON;
    }
}
