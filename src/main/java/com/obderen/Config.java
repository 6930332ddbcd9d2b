/*
 * App-wide constants: a debug switch and base URLs for the main API, push and test servers.
 */
package com.obderen;

public class Config {

    /**
     * App是否开启debug模式
     */
    public static final Boolean DEBUG = false;
    public static final String API_END_POINT = "https://api.shopservice.example/";
    public static final String API_PUSH = "http://203.0.113.10:3001";
    public static final String API_TEST = "http://203.0.113.20:98/";
}
