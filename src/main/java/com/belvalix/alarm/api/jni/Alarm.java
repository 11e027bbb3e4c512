/*
 * Empty public class with no members or behavior of its own.
 */
package com.belvalix.alarm.api.jni;

public class Alarm {

}
