/*
 * Offers static debug, error and toast helpers whose bodies are empty. A call still evaluates its
 * arguments, such as string concatenation at the call site.
 */
package com.david.news.util;

import android.content.Context;

import com.david.news.base.NewsApplication;

/**
 * Logging hooks; they do nothing in this build.
 */
public class CustomLog
{
    public static final String TAG = "CustomLog";

    public static void d(String tag, String text)
    {
    }

    public static void e(String tag, String text)
    {
    }

    public static void e(String tag, String text, Throwable e)
    {
    }

    private static void doLog(int level, String logText)
    {
    }

    public static void LogDebug(String caller, String text)
    {
    }

    public static void L(String string)
    {
    }

    public static void ToastDebug(Context context, String text)
    {
    }

    public static void ToastDebug(String text)
    {
	// Supplies the application context from NewsApplication and forwards to the Context overload.
	ToastDebug(NewsApplication.getContext(), text);
    }

    public static void data()
    {
    }

}
