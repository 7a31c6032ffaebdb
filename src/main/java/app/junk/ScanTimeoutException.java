package app.junk;

/**
 * Exception thrown when scan timeouts.
 *
 */
final class ScanTimeoutException extends Exception {}
