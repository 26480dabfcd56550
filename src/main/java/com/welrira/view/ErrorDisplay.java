package com.welrira.view;

/**
 * A form field that can show a validation message; null or empty clears it.
 */
public interface ErrorDisplay {
    void setErrorMessage(String message);
}
