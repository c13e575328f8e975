/*
 * Stand-in for the Televigation logging library's Log class: the code only makes one to reach
 * classpath resources through its class.
 */
package com.televigation.log;

public class Log {
}
