/*
 * Holds one brushing session's values as plain fields with getters and setters, with no logic of
 * its own. An instance is filled through the setters and read back field by field.
 */
package com.jalribex.teethcare.javabeans;

import java.util.Calendar;

/**
 * One brushing session, one row of the BrushingRecord table. area1..6 are bit masks of the
 * brushed surfaces (0x01 outer, 0x02 middle, 0x04 inner); type 0 is an app-guided session with
 * zone data, 1 a session on the brush alone. count is only filled by the grouped queries.
 */
public class BrushingRecord {

    private int id;
    private String uid;
    /**
     * A Calendar can be changed, and it is stored and returned as the same object, so a caller
     * that changes the returned Calendar changes this record.
     */
    private Calendar startTime;
    private int totalTime;
    /**
     * Each field holds the surface bits of one zone. A zone brushed on all three surfaces is
     * 0x01|0x02|0x04 = 0x07, and an unbrushed zone is 0.
     */
    private int area1, area2, area3, area4, area5, area6;
    private int percent;
    /**
     * An int starts at 0, so a record whose type is never set reads as an app-guided session.
     */
    private int type;
    private int surfaceCount;
    /**
     * An int starts at 0, so count stays 0 on any record not built by a grouped query.
     */
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getArea1() {
        return area1;
    }

    public void setArea1(int area1) {
        this.area1 = area1;
    }

    public int getArea2() {
        return area2;
    }

    public void setArea2(int area2) {
        this.area2 = area2;
    }

    public int getArea3() {
        return area3;
    }

    public void setArea3(int area3) {
        this.area3 = area3;
    }

    public int getArea4() {
        return area4;
    }

    public void setArea4(int area4) {
        this.area4 = area4;
    }

    public int getArea5() {
        return area5;
    }

    public void setArea5(int area5) {
        this.area5 = area5;
    }

    public int getArea6() {
        return area6;
    }

    public void setArea6(int area6) {
        this.area6 = area6;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSurfaceCount() {
        return surfaceCount;
    }

    public void setSurfaceCount(int surfaceCount) {
        this.surfaceCount = surfaceCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
