/*
 * Declares a public class with no fields or methods in the tools package.
 */
package com.obtetro.sandboxdemo.tools;

public class TagPlistDownLoadUtis {
}
