/*
 * Holds the loaded value of type T in data, which subclasses fill and read.
 */
package app.junk;

public abstract class BaseDataLoader<T> {
    final String tag = "BaseStringDataLoader";

    protected T data;
}
