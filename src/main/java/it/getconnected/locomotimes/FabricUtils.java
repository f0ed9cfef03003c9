/*
 * Sends one analytics custom event describing a user's train search through the Answers SDK.
 */
package it.getconnected.locomotimes;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FabricUtils {

    /**
     * Each argument is stored under an Italian attribute key on a single "User Search" event, e.g.
     * departStation under "Partenza".
     */
    public static void LogUserSearch(String departStation, String arrivalStation, String date, String time, String trainType){

        Answers.getInstance().logCustom(new CustomEvent("User Search")
                .putCustomAttribute("Partenza", departStation)
                .putCustomAttribute("Arrivo", arrivalStation)
                .putCustomAttribute("Data", date)
                .putCustomAttribute("Ora", time)
                .putCustomAttribute("Tipo treno", trainType));
    }
}
