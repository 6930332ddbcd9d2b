/*
 * Stand-in for com.jl.Ddi: an opaque vendor device SDK object. The app only creates one
 * (new Ddi()) and never calls it, so this is an empty class.
 */
package com.jl;

public class Ddi {
}
