/*
 * Holds a flat set of money amounts as double and counts as int, each field with one getter and
 * one setter and no logic between them. Values are set independently, so no relation between any
 * two figures is checked here. Implementing Serializable lets an instance be written whole with
 * ObjectOutputStream.
 */
package com.melrelor.zhaizhuanke.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field or non-private method changes it, and previously serialized copies then fail to read with
 * InvalidClassException.
 */
public class MyProfitBean implements Serializable{


    /**
     * Every field is a primitive, so an unset amount reads as 0.0 and an unset count as 0, never
     * null. A missing value cannot be told apart from a real zero.
     */
    private double thisMonPreIncome;

    private int thisMonSecCount;

    /**
     * Double amounts carry binary rounding; for example 0.1 + 0.2 gives 0.30000000000000004.
     * Format them to two decimals before display.
     */
    private double thisMonPreCommission;

    private double hasWithdraw;

    private int thisMonFirstCount;

    private int lastDayFirstCount;

    private double thisMonSubsidy;

    private double notGathering;

    private double lastDayPreIncome;

    private double lastDaySubsidy;

    private int lastDaySecCount;

    public int getLastDayFirstCount() {
        return lastDayFirstCount;
    }

    public void setLastDayFirstCount(int lastDayFirstCount) {
        this.lastDayFirstCount = lastDayFirstCount;
    }

    public double getThisMonSubsidy() {
        return thisMonSubsidy;
    }

    public void setThisMonSubsidy(double thisMonSubsidy) {
        this.thisMonSubsidy = thisMonSubsidy;
    }

    public int getThisMonSecCount() {
        return thisMonSecCount;
    }

    public void setThisMonSecCount(int thisMonSecCount) {
        this.thisMonSecCount = thisMonSecCount;
    }

    public double getThisMonPreCommission() {
        return thisMonPreCommission;
    }

    public void setThisMonPreCommission(double thisMonPreCommission) {
        this.thisMonPreCommission = thisMonPreCommission;
    }

    public double getHasWithdraw() {
        return hasWithdraw;
    }

    public void setHasWithdraw(double hasWithdraw) {
        this.hasWithdraw = hasWithdraw;
    }

    public double getLastDayPreIncome() {
        return lastDayPreIncome;
    }

    public void setLastDayPreIncome(double lastDayPreIncome) {
        this.lastDayPreIncome = lastDayPreIncome;
    }

    public double getLastDaySubsidy() {
        return lastDaySubsidy;
    }

    public void setLastDaySubsidy(double lastDaySubsidy) {
        this.lastDaySubsidy = lastDaySubsidy;
    }

    public int getLastDaySecCount() {
        return lastDaySecCount;
    }

    public void setLastDaySecCount(int lastDaySecCount) {
        this.lastDaySecCount = lastDaySecCount;
    }

    public double getLastDayPreCommission() {
        return lastDayPreCommission;
    }

    public void setLastDayPreCommission(double lastDayPreCommission) {
        this.lastDayPreCommission = lastDayPreCommission;
    }

    /**
     * These fields declared after the accessors behave exactly like those above; declaration order
     * has no effect on how they are read or written.
     */
    private double lastDayPreCommission;

    private double notWithdraw;

    private double totalSettleCommission;

    public double getNotWithdraw() {
        return notWithdraw;
    }

    public void setNotWithdraw(double notWithdraw) {
        this.notWithdraw = notWithdraw;
    }

    public double getTotalSettleCommission() {
        return totalSettleCommission;
    }

    public void setTotalSettleCommission(double totalSettleCommission) {
        this.totalSettleCommission = totalSettleCommission;
    }

    public int getThisMonFirstCount() {
        return thisMonFirstCount;
    }

    public void setThisMonFirstCount(int thisMonFirstCount) {
        this.thisMonFirstCount = thisMonFirstCount;
    }

    public double getNotGathering() {
        return notGathering;
    }

    public void setNotGathering(double notGathering) {
        this.notGathering = notGathering;
    }

    public double getThisMonPreIncome() {
        return thisMonPreIncome;
    }

    public void setThisMonPreIncome(double thisMonPreIncome) {
        this.thisMonPreIncome = thisMonPreIncome;
    }
}
