package com.fenvovel.server.pool;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * A fixed number of consumer threads taking jobs from one queue. Consumer k always runs its jobs
 * with handlerID k. addJob never blocks; whatever a job throws is logged and the consumer goes on.
 */
public class ConsumerPool {
    private static final Logger logger = Logger.getLogger(ConsumerPool.class);
    private final LinkedList queue = new LinkedList();

    public ConsumerPool(int size) {
        for (int i = 0; i < size; i++) {
            final int handlerID = i;
            Thread t = new Thread("ConsumerPool-" + System.identityHashCode(this) + "-" + i) {
                public void run() {
                    consume(handlerID);
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    public void addJob(Job job) {
        synchronized (queue) {
            queue.addLast(job);
            queue.notify();
        }
    }

    /** Jobs queued and not yet started. */
    public int getJobSize() {
        synchronized (queue) {
            return queue.size();
        }
    }

    private void consume(int handlerID) {
        while (true) {
            Job job;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                job = (Job) queue.removeFirst();
            }
            try {
                job.doIt(handlerID);
            } catch (Throwable t) {
                logger.error("job failed in consumer " + handlerID, t);
            }
        }
    }
}
