/*
 * Declares an empty class with no fields or methods.
 */
package io.ajax.nta.utils;

public class TextWatcherCustom {
}
