/*
 * Plain data holder for one entry of the notifications screen.
 */
package com.project.masterapp.model;

public class NotificationModel {
    public String id;
    public String type;
    public String skuName;
    public String infoText;
    public String iDate;
    public String uDate;
}
