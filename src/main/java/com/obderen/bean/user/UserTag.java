/*
 * Holds a member tag's id, color and name for a user.
 */
package com.obderen.bean.user;

public class UserTag {

    public String membertag_id;
    public String sv_mt_color;
    public String sv_mt_name;
    public String user_id;
}
