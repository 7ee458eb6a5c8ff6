/*
 * An empty final class that declares no fields or methods.
 */
package com.quararex.ttcontact.flick.manager;

public final class ManagerHelper {
}
