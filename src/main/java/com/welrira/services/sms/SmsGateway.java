package com.welrira.services.sms;

/**
 * Sends one SMS. The returned id is carried by the result broadcasts of that message.
 */
public interface SmsGateway {

    long send(String address, String message);
}
