/*
 * Declares a marker interface with no constants or methods.
 */
package com.jaltalio;

public interface CommonKey {
}
