/*
 * Empty final class with no fields or methods.
 */
package com.quararex.ttcontact;

public final class Placeholder {
}
