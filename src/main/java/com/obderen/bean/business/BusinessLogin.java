package com.obderen.bean.business;

/**
 * The reply of a login: the access token (sent as "key" with every later call), its lifetime in
 * seconds, the shop's user id, whether the account is a sales clerk's, and the app config (a JSON
 * object as text).
 */
public class BusinessLogin {
    public String access_token;
    public long expires_in;
    public String user_id;
    public boolean is_salesclerk;
    public String sv_app_config;
}
