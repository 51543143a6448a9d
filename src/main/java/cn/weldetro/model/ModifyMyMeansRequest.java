/*
 * Profile fields sent to change the user's details, all held as plain strings.
 */
package cn.weldetro.model;

public class ModifyMyMeansRequest {

    public String name;
    public String nick;
    public String emergency_contact;
    public String emergency_phone;
    public String travelmode;
    public String gender;
    public String birthday;
    public String pid;
}
