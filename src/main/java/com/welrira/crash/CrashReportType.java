package com.welrira.crash;

/**
 * How the user learns that a crash log was saved: a dialog that asks to send it, or a toast.
 */
public enum CrashReportType {
    DIALOG,
    TOAST
}
