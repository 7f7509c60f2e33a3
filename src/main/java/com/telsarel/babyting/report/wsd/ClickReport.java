/*
 * Holds one row of a daily click table: its row id, the action id and the number of times that
 * action was recorded.
 */
package com.telsarel.babyting.report.wsd;

public class ClickReport {
    public int id;
    public int count;
    public String actionId;
    
    public ClickReport(){
        id = 0;
        count = 0;
        actionId = "";
    }
}
