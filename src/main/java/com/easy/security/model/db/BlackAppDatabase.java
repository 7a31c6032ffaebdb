/*
 * Declares an empty class in the db package with no fields or methods.
 */
package com.easy.security.model.db;

public class BlackAppDatabase {
}
