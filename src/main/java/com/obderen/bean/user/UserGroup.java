/*
 * Holds a member group's name and boxed id for a user.
 */
package com.obderen.bean.user;

public class UserGroup {
    public String user_id;
    public String sv_mg_name;
    public Integer membergroup_id;
}
