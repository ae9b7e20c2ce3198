/*
 * Holds a shared-preferences key name as a public static string whose value matches its own field
 * name.
 */
package com.belritro.corelibrary.constant;

public class CoreKeys {


    /* ==========================================================================================
    *
    * SharePreferences line
    *
    * ==========================================================================================*/
    public static String SP_HOSTURL = "SP_HOSTURL";
}
