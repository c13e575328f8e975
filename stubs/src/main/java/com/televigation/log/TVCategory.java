/*
 * Stand-in for the Televigation logging library: a log4j 1.2 logger whose static getInstance
 * hands back TVCategory objects, so that the code's (TVCategory) casts hold.
 */
package com.televigation.log;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class TVCategory extends Logger {
    private static final LoggerFactory FACTORY = new LoggerFactory() {
        public Logger makeNewLoggerInstance(String name) {
            return new TVCategory(name);
        }
    };

    protected TVCategory(String name) {
        super(name);
    }

    public static Category getInstance(String name) {
        return Logger.getLogger(name, FACTORY);
    }

    public static Category getInstance(Class clazz) {
        return getInstance(clazz.getName());
    }
}
