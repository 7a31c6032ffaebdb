/*
 * Plain holder of three public strings, with no behavior.
 */
package app.junk;

public class StringTriple {

	public String first;

	public String second;

	public String third;
}
