/*
 * Plain data holder for one row of the history screen, filled field by field.
 */
package com.project.masterapp.model;

public class HistoryItem {
    public String mobile;
    public String id;
    public String skuName;
    public String requestCoin;
    public String status;
    public String userId;
    public String requestDate;
}
