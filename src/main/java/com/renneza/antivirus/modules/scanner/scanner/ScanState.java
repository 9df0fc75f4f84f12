package com.renneza.antivirus.modules.scanner.scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scan items shared with ScanWorker, which only logs them.
 */
public class ScanState {
    public static final List<Object> items = Collections.synchronizedList(new ArrayList<>());
}
