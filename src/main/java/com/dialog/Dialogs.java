/*
 * Declares a public class with no members.
 */
package com.dialog;

public class Dialogs {
}
