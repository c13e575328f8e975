// Stand-in for the CLI monitoring client: each completed transaction is written as one line to the
// log4j category "CLI.<category>" (function name, status, duration and the data added).
package com.fenvovel.cli.client;

import org.apache.log4j.Logger;

public class CliTransaction {
    private final Logger logger;
    private final long start = System.currentTimeMillis();
    private final StringBuffer data = new StringBuffer();
    private String functionName = "";
    private String status = "0";
    private boolean completed;

    public CliTransaction(String category) {
        logger = Logger.getLogger("CLI." + category);
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void addData(String key, String value) {
        data.append(data.length() == 0 ? "" : ", ").append(key).append('=').append(value);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus(Throwable t) {
        this.status = t.getClass().getName() + ": " + t.getMessage();
    }

    public synchronized void complete() {
        if (completed) {
            return;
        }
        completed = true;
        if (logger.isInfoEnabled()) {
            logger.info("function=" + functionName + " status=" + status + " duration="
                    + (System.currentTimeMillis() - start) + "ms data={" + data + "}");
        }
    }
}
