// GameCircle SDK stand-in (see README).
package com.amazon.ags.constants;

public enum IconSize {
	LARGE
}
