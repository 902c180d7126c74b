package com.belneria.hierarchy.func;

/**
 * Tells the protocol dialog which flow opened it. Type 4 is the consent asked after a login,
 * which is sent to the server at once; any other type keeps the choices for the flow that opened it.
 */
public class FuncTypeChecker {
    public static final int AFTER_LOGIN = 4;

    public static boolean check(int funcType) {
        return funcType != AFTER_LOGIN;
    }
}
