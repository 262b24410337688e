// Stand-in for the maker's utility library: a holder that anonymous classes can share.
package com.meldaria.util;

public class FinalWrapper<T> {

	private T wrapperReference;

	public FinalWrapper(T wrapperReference) {
		this.wrapperReference = wrapperReference;
	}

	public T getWrapperReference() {
		return wrapperReference;
	}

	public void setWrapperReference(T wrapperReference) {
		this.wrapperReference = wrapperReference;
	}
}
