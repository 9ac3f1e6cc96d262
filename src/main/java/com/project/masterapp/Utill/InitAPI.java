/*
 * Builds every backend URL once, when the class is initialised, by appending a path to baseUrl.
 * masterapp.base_url must therefore be set before the class is first used; a later change has no
 * effect on these constants.
 */
package com.project.masterapp.Utill;

/**
 * The backend's URLs. The base URL is the system property "masterapp.base_url", by default the
 * backend on this machine.
 */
public class InitAPI {

    public static final String baseUrl = System.getProperty("masterapp.base_url", "http://localhost:8080/");

    public static final String apiKey = "mk-local-key";

    public static final String taskUrl = baseUrl + "task_list";
    public static final String taskInfoUrl = baseUrl + "task_info";
    public static final String submitTaskUrl = baseUrl + "submit_task";
    public static final String teamUrl = baseUrl + "team";
    public static final String historyUrl = baseUrl + "history";
    public static final String notificationUrl = baseUrl + "notifications";
    public static final String walletUrl = baseUrl + "wallet";
}
