/*
 * Groups four empty marker interfaces inside one otherwise empty class.
 */
package com.renneza.antivirus.utility;

public class Listener {

    public interface CloudResponse {}

    public interface ScreenAudit {}

    public interface CloudOutdated {}

    public interface CloudPwnd {}

}
