// GameCircle SDK stand-in (see README): why the service is not ready; the stand-in is always ready.
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
