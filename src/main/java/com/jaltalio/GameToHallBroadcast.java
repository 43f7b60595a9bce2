/*
 * Declares an empty interface with no members to implement.
 */
package com.jaltalio;

public interface GameToHallBroadcast {
}
