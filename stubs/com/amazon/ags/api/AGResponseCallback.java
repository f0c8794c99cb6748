// GameCircle SDK stand-in (see README).
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
	void onComplete(T response);
}
