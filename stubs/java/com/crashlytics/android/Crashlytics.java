/*
 * Stand-in for the crash-reporting kit, which no package registry serves. It is a plain marker that
 * Fabric.with accepts; nothing is collected or sent.
 */
package com.crashlytics.android;

public class Crashlytics {
}
