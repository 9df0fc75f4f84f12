/*
 * Package-private class that declares no fields or methods.
 */
package com.renneza.module.myps;

class LogFile {
}
