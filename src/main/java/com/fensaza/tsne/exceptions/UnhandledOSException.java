/*
 * Checked exception that carries a message for an operating system the code does not handle.
 */
package com.fensaza.tsne.exceptions;

public class UnhandledOSException extends Exception{

	private static final long serialVersionUID = 1L;
	
	
	public UnhandledOSException(String msg) {
		super(msg);
	}
}
