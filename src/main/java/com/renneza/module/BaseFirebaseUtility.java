/*
 * Empty public class that declares no fields or methods.
 */
package com.renneza.module;

public class BaseFirebaseUtility {
}
