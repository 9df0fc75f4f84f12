/*
 * Checked exception with no message or fields, so only its type carries meaning.
 */
package com.renneza.module.myps.exceptions;

public class LicenseAssignedException extends Exception {
}
