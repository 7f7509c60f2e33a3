/*
 * Records usage events and uploads the stored totals to the server. The two record methods pass
 * events to WSDReportDB, which keeps running counts in SQLite. The two report methods read those
 * counts, build JSON, and send it with a request object. Stored data is cleared only in the
 * success callback, so a failed upload leaves the rows in place for the next report call.
 * reportActionData reads the database without opening it, so an earlier record call or query that
 * runs createTable must already have opened it.
 */
package com.telsarel.babyting.report.wsd;

import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.telsarel.RequestAlbumClickReport;
import com.telsarel.babyting.net.http.telsarel.RequestClickReport;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSDReport {
    /**
     * These are the values expected for eventType; they pick which of the click or pay counters
     * insertVisitPath raises. Any other value increments neither counter, and a new path entry is
     * stored with both set to 0.
     */
    public static final int VISIT_PATH_TYPE_CLICK = 1;
    public static final int VISIT_PATH_TYPE_PAY = 2;
    
    /**
     * Each call adds one to today's count for this id, creating the table and row on first use.
     */
    public static void onEvent(String id){
        WSDReportDB.insertClickAction(id);
    }
    
    /**
     * Any failure is logged and swallowed, so recording an event can never throw into the calling
     * screen.
     */
    public static void onEventAlbumVisitPath(long albumId, String albumName, String visitPath, int eventType){
        try {
            WSDReportDB.insertVisitPath(albumId, albumName, visitPath, eventType);
        } catch (Exception e) {
            KPLog.e("onEventAlbumVisitPath error");
            e.printStackTrace();
        }
    }
    
    public static void reportAlbumVisitPathData(){
        try {
            JSONObject jsonObject =  WSDReportDB.queryALbumVisitPath();
            // No keys means no album has a recorded visit, so nothing is sent.
            if(!jsonObject.keys().hasNext())return;
        
            KPLog.i("reportAlbumVisitPathData", jsonObject.toString());
            
            RequestAlbumClickReport requestAlbumClickReport = new RequestAlbumClickReport(jsonObject);
            requestAlbumClickReport.setOnResponseListener(new ResponseListener() {
                
                public void onResponse(Object... aResponseData) {
                    // The table is emptied only after a successful upload; on error the rows stay
                    // and are sent again, together with newer events, on the next call.
                    WSDReportDB.deleteTable(WSDReportDB.VISIT_PATH_REPORT);
                }
                
                public void onResponseError(int aErrorNo, String aMsg, Object aRespnoseData) {
                    KPLog.i("errorCode = " + aErrorNo + " errorMessage = " + aMsg);
                }
            });
            requestAlbumClickReport.execute();
        } catch (Exception e) {
            KPLog.e("reportAlbumVisitPathData error");
            e.printStackTrace();
        }
    }
    
    public static void reportActionData(){
        // This snapshot of table names is also used by the success callback, so only the tables
        // that were read are cleared.
        ArrayList<String> tableNames = WSDReportDB.queryAllClickActionTable();
        
        ListIterator<String> it = tableNames.listIterator(); 
        
        JSONArray jsonArray = new JSONArray();
        try {
            while(it.hasNext()){
                String tableName = it.next();
                if(tableName.startsWith(WSDReportDB.CLICK_REPORT)){
                    ArrayList<ClickReport> clickReportDatas = WSDReportDB.queryClickAction(tableName);
                    if(clickReportDatas == null || clickReportDatas.size() == 0) continue;
                    
                    // Builds one "actionId:count;" pair per row, e.g. rows (home_banner, 3) and
                    // (play_next, 1) give "home_banner:3;play_next:1;".
                    StringBuffer reportData = new StringBuffer();
                    for (ClickReport clickReport : clickReportDatas) {
                        reportData.append(clickReport.actionId);
                        reportData.append(":");
                        reportData.append(clickReport.count);
                        reportData.append(";");
                    }
                    JSONObject jsonObject = new JSONObject();
                    // Strips the prefix and turns the yyyy_MM_dd table suffix into yyyy-MM-dd for
                    // the "time" field.
                    jsonObject.put("time", tableName.substring(WSDReportDB.CLICK_REPORT.length()).replaceAll("_", "-"));
                    jsonObject.put("data", reportData.toString());
                    jsonArray.put(jsonObject);
                }
            }
            // The request is sent even when no table had rows, in which case the array is empty.
            RequestClickReport clickReport = new RequestClickReport(jsonArray);
            clickReport.setOnResponseListener(new ResponseListener() {
                
                public void onResponse(Object... aResponseData) {
                    for (String tableName: tableNames) {
                        // Today's table is only emptied, because insertClickAction keeps writing
                        // to that table name. Tables from past days are dropped entirely.
                        if(tableName.indexOf(WSDReportDB.getDate()) > -1){
                            WSDReportDB.deleteTable(tableName);
                        }else{
                            WSDReportDB.dropTable(tableName);
                        }
                    }
                }
                
                public void onResponseError(int aErrorNo, String aMsg, Object aRespnoseData) {
                    KPLog.i("errorCode = " + aErrorNo + " errorMessage = " + aMsg);
                }
            });
            clickReport.execute();
        
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
