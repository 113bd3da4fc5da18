/*
 * Serializable record of one delivery time slot: start and end, selection, freight, group index,
 * day type and supplier.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 对应的每天时间段内容
 */
public class DayTimeBean implements Serializable {
    private static final long serialVersionUID = -1569460789832933645L;
    public long startTime;
    public long endTime;
    public boolean isSelected;
    public long freight;
    public int groupIndex;
    public int dayType;
    public String supplierId;
}
