/*
 * Stand-in for xUtils' HttpHandler (com.lidroid.xutils.http): the app only declares fields and a
 * getter of type HttpHandler<File> and never starts or calls one, so this is just the type.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
