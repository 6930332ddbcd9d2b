/*
 * Holds a page of users with row and total counts, a success flag and a message.
 */
package com.obderen.bean.user;

import java.util.List;

public class UserList {
    public String msg;
    public List<User> list;
    public boolean success;
    public int rowCount;
    public int total;
}
