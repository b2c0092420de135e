/*
 * Holds one display row of past vehicle checks; the constructor maps the server's fields onto the
 * shown names and keeps the start time unparsed.
 */
package api;

/**
 * One row of the vehicle check history: the checklist name (action), the organisation name
 * (detail), the start time as sent by the server (time) and the number of checked items.
 */
public class VehicleChecklistHistory {
    public String action;
    public String detail;
    public String time;
    public int itemCount;

    /**
     * Takes the fields in the order the history answer lists them; the ids only identify the row on
     * the server and are not shown, so they are not kept.
     */
    public VehicleChecklistHistory(String id, String orgId, String orgName, String checklistId, String checklistName,
                                   int itemCount, String startedAt) {
        this.action = checklistName;
        this.detail = orgName;
        this.itemCount = itemCount;
        // started_at stays a string, so any sorting or formatting of it is left to whatever shows
        // the row.
        this.time = startedAt;
    }
}
