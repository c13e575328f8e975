/*
 * Sends an alert message by mail on a separate thread, so the caller does not wait for delivery.
 * The static send call wraps the message and subject in an instance and starts a new thread. That
 * thread's run reads the recipient, sender and mail server from the shared mypna.cfg configuration
 * and hands them to TvMail.sendMail.
 */
package com.fenvovel.server.socket;

import com.televigation.util.Configurable;
import com.televigation.util.mail.TvMail;

public class AlertSender implements Runnable{
    /**
     * Loaded once for the class and shared by every sender thread.
     */
    private static Configurable app_config = new Configurable("mypna.cfg");
    private String strMsg,strSubject;
    public static void send(String strMsg, String strSubject)
    {
        AlertSender sender = new AlertSender(strMsg,strSubject);
        Thread t = new Thread(sender);
        t.start();
    }

    public AlertSender(String strMsg, String strSubject)
    {
        this.strMsg=strMsg;
        this.strSubject=strSubject;
    }

    public void run()
    {
        try
        {
            String toEmail = app_config.getProperty("mail_receipt");
            String strSystemSender = app_config.getProperty("mail_sender");
            String strMailServer = app_config.getProperty("mail_server");
            System.out.println("toEmail: " +toEmail);
            System.out.println("strSystemSender: "+strSystemSender);
            System.out.println("strMailServer: " + strMailServer);
            System.out.println("err logs: "+app_config.getProperty("EmailErrorLog"));
            TvMail.sendMail(strSystemSender, toEmail, strSubject, strMsg, strMailServer);
        }
        catch(Exception e) {}        
    }
}
