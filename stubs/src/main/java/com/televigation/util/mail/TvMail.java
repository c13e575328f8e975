// Stand-in for the Televigation mail sender: a plain stand-in that logs the message it would send.
package com.televigation.util.mail;

import org.apache.log4j.Logger;

public class TvMail {
    private static final Logger logger = Logger.getLogger(TvMail.class);

    public static void sendMail(String from, String to, String subject, String body, String smtpServer) {
        logger.info("mail via " + smtpServer + " from " + from + " to " + to + " subject: " + subject + "\n" + body);
    }
}
