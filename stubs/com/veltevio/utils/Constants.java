/*
 * Stand-in for the game framework's constants interface; the game uses none of its values.
 */
package com.veltevio.utils;

public interface Constants {
}
