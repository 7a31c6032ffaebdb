package app.junk;

/**
 * Exception thrown when a scan is cancelled.
 *
 */
final class ScanCancelledException extends Exception {}
