/*
 * Checked exception that carries a message for an invalid t-SNE argument.
 */
package com.fensaza.tsne.exceptions;

public class InvalidArgumentException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public InvalidArgumentException(String msg) {
		super(msg);
	}


}
