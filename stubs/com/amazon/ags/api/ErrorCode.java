// GameCircle SDK stand-in (see README).
package com.amazon.ags.api;

public enum ErrorCode {
	INVALID_ID, NOT_FOUND, IO_ERROR
}
