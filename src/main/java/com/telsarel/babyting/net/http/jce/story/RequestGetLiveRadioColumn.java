/*
 * Loads the program schedule of one live radio station. The server time, in seconds, is turned
 * into milliseconds and reduced to the start of its day. It does this by formatting the time with
 * TimeUtil, reading back year, month and day, and rebuilding the time. Each column's begin and end
 * offsets, in seconds, are added to that start to get absolute times. Programs are sorted by begin
 * time, then by id. The listener gets the server time and the list, which are also returned. A
 * missing response or rsp, or a non-positive time, goes to onRequestError.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SColumn;
import KP.SComm;
import KP.SRadioColumnReq;
import KP.SRadioColumnRsp;

import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.utils.TimeUtil;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RequestGetLiveRadioColumn extends AbsStoryServentRequest {

    final static public String FUNC_NAME = "getRadioColumn";

    public RequestGetLiveRadioColumn(long radioId) {
        super(FUNC_NAME);
        SComm comm = getSComm();
        SRadioColumnReq request = new SRadioColumnReq(comm, radioId);
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        if (response != null) {
            SRadioColumnRsp resp = (SRadioColumnRsp) response.get("rsp");
            if (resp != null) {
                // 1000L keeps the product long so large second counts don't overflow int.
                long serverTime = resp.uNow * 1000L;
                if (serverTime > 0) {
                    String servertTimeStr = TimeUtil.getYearMonthDayWithMsecSplitBy_(serverTime);
                    String[] serverTimeArray = servertTimeStr.split("_");
                    // The first three "_" fields of the formatted time are parsed as year, month
                    // and day to rebuild the day start.
                    int year = Integer.parseInt(serverTimeArray[0]);
                    int month = Integer.parseInt(serverTimeArray[1]);
                    int day = Integer.parseInt(serverTimeArray[2]);
                    long todayBeginTime = TimeUtil.getMilSecWithYearMonthDay(year, month, day);
                    ArrayList<LiveRadio.LiveRadioProgram> programList = new ArrayList<>();
                    ArrayList<SColumn> colums = resp.vecColumns;
                    if (colums != null && colums.size() > 0) {
                        for (SColumn column : colums) {
                            if (column != null) {
                                LiveRadio.LiveRadioProgram program = new LiveRadio.LiveRadioProgram();
                                program.programId = column.uID;
                                program.programName = column.strName;
                                // An offset of 3600 places the program one hour after the day
                                // start.
                                program.programBeginTime = todayBeginTime + column.uBegin * 1000L;
                                program.programEndTime = todayBeginTime + column.uEnd * 1000L;
                                program.programPic = column.sPic.strUrl;
                                programList.add(program);
                            }
                        }
                    }
                    // Runs even on an empty list, so the listener always receives a sorted,
                    // non-null list.
                    Collections.sort(programList, new ProgramComparator());
                    if (mListenerDispatcher != null)
                        mListenerDispatcher.onResponse(serverTime, programList);
                    return new Object[]{serverTime, programList};
                }
            }
        }
        return onRequestError(-1, "", null);
    }

    /**
     * Null programs sort first, then by ascending begin time, with ties broken by ascending id;
     * for example (begin 10, id 5) comes before (begin 10, id 7), which comes before (begin 20, id
     * 1).
     */
    private class ProgramComparator implements Comparator<LiveRadio.LiveRadioProgram> {

        @Override
        public int compare(LiveRadio.LiveRadioProgram lhs, LiveRadio.LiveRadioProgram rhs) {
            int ret = 0;
            if (lhs == null && rhs == null) {
                ret = 0;
            } else if (lhs == null) {
                ret = -1;
            } else if (rhs == null) {
                ret = 1;
            } else {
                if (lhs.programBeginTime == rhs.programBeginTime) {
                    if (lhs.programId > rhs.programId)
                        ret = 1;
                    else if (lhs.programId < rhs.programId)
                        ret = -1;
                    else
                        ret = 0;
                } else {
                    // It compares instead of subtracting, so the long difference is never cast to
                    // int, which could flip its sign.
                    ret = lhs.programBeginTime > rhs.programBeginTime ? 1 : -1;
                }
            }
            return ret;
        }

    }

}
