package com.fenrorix.food.app;

/**
 * 应用程序异常：数据解析等错误
 */
@SuppressWarnings("serial")
public class AppException extends Exception {
}
