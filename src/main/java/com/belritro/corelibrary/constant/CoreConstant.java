/*
 * Declares an empty class that holds no constants or other members.
 */
package com.belritro.corelibrary.constant;

public class CoreConstant {
}
