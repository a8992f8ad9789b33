/*
 * Holds the return codes carried in ack replies and the two message types used for logging in.
 */
package com.web.socket.message;

public class MessageConstant {
    public static final int RETURN_CPDE_SUCCESS = 200;
    public static final int RETURN_CODE_BUSY = 486;
    public static final int RETURN_CPDE_NON_EXIST = 404;

    public static final String MESSAGE_TYPE_LOGIN = "login";
    public static final String MESSAGE_TYPE_LOGIN_ACK = "login_ack";
}
