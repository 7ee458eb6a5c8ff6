/*
 * Empty abstract base type; TrackedEditText holds a reference of this type.
 */
package com.quararex.woa;

public abstract class LoginCallbackBase {
}
