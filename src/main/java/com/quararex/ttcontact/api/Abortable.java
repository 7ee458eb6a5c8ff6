/*
 * Lets a caller cancel an in-flight operation through one abort method.
 */
package com.quararex.ttcontact.api;

interface Abortable {
	
    public abstract void abort();
    
}
