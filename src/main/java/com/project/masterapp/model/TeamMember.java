/*
 * Plain data holder for one member row of the team screen.
 */
package com.project.masterapp.model;

public class TeamMember {
    public String email;
    public String mobile;
}
