/*
 * Holds a mutable static APP_ID string, and its main method does nothing.
 */
package com.fenrorix.food.quicklogin;

public class AppConstant {
    /**
     * 应用的APP_ID
     */
    public static String APP_ID = "YOUR_APP_ID";

    public static void main(String[] args){

    }
}
