// Facebook SDK 3.x stand-in (see README).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
