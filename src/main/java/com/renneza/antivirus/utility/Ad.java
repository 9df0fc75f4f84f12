/*
 * Empty public class with no fields or methods.
 */
package com.renneza.antivirus.utility;

public class Ad {
}
