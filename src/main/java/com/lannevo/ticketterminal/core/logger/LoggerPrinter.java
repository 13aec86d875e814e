/*
 * Formats log messages and passes them to an AndroidLogAdapter at the chosen priority. Every level
 * method goes through the private log, which picks the tag and applies String.format only when
 * arguments are given. A one-shot tag from t() wins over the tag given to init. The private log
 * then calls the public log, which drops everything when the Settings level is NONE, appends any
 * throwable's stack trace, and switches on the priority. json and xml pretty-print their input
 * with two-space indentation and log it at DEBUG.
 */
package com.lannevo.ticketterminal.core.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Formats the messages and hands them to a {@link LogAdapter}, unless the level is NONE.
 */
final class LoggerPrinter implements Printer {
    private static final int INDENT = 2;

    private final LogAdapter logAdapter = new AndroidLogAdapter();
    private String tag;
    /**
     * Set by t() for the next log call only.
     */
    private String localTag;
    /**
     * resetSettings swaps in a new object, so a Settings returned earlier by init stops having any
     * effect.
     */
    private Settings settings = new Settings();

    @Override
    public Settings init(String tag) {
        this.tag = tag;
        return settings;
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public Printer t(String tag, int methodCount) {
        localTag = tag;
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        try {
            json = json.trim();
            // The result goes through d(Object), whose text is never passed to String.format, so a
            // percent sign inside the JSON is printed as it is. Text starting with [ is parsed as
            // an array; anything else is parsed as an object.
            d(json.startsWith("[") ? new JSONArray(json).toString(INDENT)
                    : new JSONObject(json).toString(INDENT));
        } catch (JSONException e) {
            // No format arguments are given, so the message stays as written and the parse error's
            // stack trace is appended after " : ".
            e(e, "Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        try {
            StringWriter out = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets the indent step to INDENT spaces through the Apache transformer's own extension
            // key.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(INDENT));
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
            d(out.toString());
        } catch (TransformerException e) {
            e(e, "Invalid xml");
        }
    }

    @Override
    public void resetSettings() {
        settings = new Settings();
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        if (throwable != null) {
            message = message + " : " + Log.getStackTraceString(throwable);
        }
        switch (priority) {
            case Log.ERROR:
                logAdapter.e(tag, message);
                break;
            case Log.WARN:
                logAdapter.w(tag, message);
                break;
            case Log.INFO:
                logAdapter.i(tag, message);
                break;
            case Log.VERBOSE:
                logAdapter.v(tag, message);
                break;
            case Log.ASSERT:
                logAdapter.wtf(tag, message);
                break;
            // Log.DEBUG and any value not matched above fall through to d.
            default:
                logAdapter.d(tag, message);
                break;
        }
    }

    private synchronized void log(int priority, Throwable throwable, String message, Object... args) {
        String tag = localTag != null ? localTag : this.tag;
        // Cleared before logging, so a tag from t() applies to exactly one call: t("X", 0).d("a")
        // logs under X, and a following d("b") logs under the init tag again.
        localTag = null;
        log(priority, tag, args.length == 0 ? message : String.format(message, args), throwable);
    }
}
