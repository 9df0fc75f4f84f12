/*
 * Declares an empty nested Constants class; neither class has members.
 */
package com.renneza.antivirus.service.jobs;

public class JobManager {

    public static class Constants {
    }
}
