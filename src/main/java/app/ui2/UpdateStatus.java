package app.ui2;

/** Whether an app update is available or required. */
public enum UpdateStatus { UP_TO_DATE, AVAILABLE, REQUIRED }
