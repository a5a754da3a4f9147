/*
 * Stand-in for the page engine's bookmark (com.ixleria.ixvonia, not served): the stand-in reader
 * opens every book at its first page, so a bookmark carries nothing.
 */
package com.ixleria.ixvonia.book;

import java.io.Serializable;

public class Bookmark implements Serializable {
}
