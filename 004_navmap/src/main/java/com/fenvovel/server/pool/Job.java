package com.fenvovel.server.pool;

/**
 * A unit of work run by a ConsumerPool consumer. handlerID is the number of the consumer thread
 * (0 to size-1), so a job can use a per-consumer resource without sharing it.
 */
public interface Job {
    void doIt(int handlerID) throws Exception;
}
