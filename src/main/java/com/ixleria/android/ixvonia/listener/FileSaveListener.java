/*
 * Declares an empty listener class with no fields or methods.
 */
package com.ixleria.android.ixvonia.listener;

public class FileSaveListener {
}
