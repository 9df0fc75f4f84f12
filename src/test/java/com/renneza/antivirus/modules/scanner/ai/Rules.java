package com.renneza.antivirus.modules.scanner.ai;

import android.content.Context;

import com.renneza.antivirus.TinyDB;

import java.util.ArrayList;

/**
 * The rule store as DownloadSignWorker writes it, whose feeds can't be fetched here: a name list per kind
 * (life_rules_names, file_rules_names) and each rule's JSON under its name; life rules are kept with tested=true.
 */
public final class Rules {
    /** A torch app that can send SMS: suspicious. */
    public static final String SMS_TORCH = "{\"name\":\"Android.SmsTorch\",\"type\":\"SUSPICIOUS\",\"target\":\"antivirus\","
            + "\"tags\":[{\"id\":\"SmsFraud\",\"type\":\"SUSPICIOUS\",\"names\":{\"en\":\"SMS fraud\"}}],\"strings\":{},"
            + "\"meta\":{\"engine\":19,\"enabled\":true,\"desc\":{\"en\":\"{appname} is a torch that can send text messages.\"}},"
            + "\"condition_meta\":{\"matches\":\"all\",\"conditions\":[{\"matches\":\"all\",\"values\":["
            + "{\"method\":\"packageName.contains\",\"value\":\"torch\",\"match\":true},"
            + "{\"method\":\"permission.contains\",\"value\":\"android.permission.SEND_SMS\",\"match\":true}]}]},"
            + "\"validation\":{\"negative\":[\"BuildConfig.APPLICATION_ID\"]},\"tested\":true}";

    /** A script that downloads a program and makes it executable: a warning. */
    public static final String DROPPER = "{\"name\":\"Script.Dropper\",\"type\":\"WARNING\","
            + "\"tags\":[{\"id\":\"Dropper\",\"type\":\"WARNING\",\"names\":{\"en\":\"Dropper\"}}],"
            + "\"strings\":{\"$get\":{\"value\":\"curl -s\",\"type\":\"string\"},\"$run\":{\"value\":\"chmod +x\",\"type\":\"string\"}},"
            + "\"meta\":{\"engine\":19,\"enabled\":true,\"mimetypes\":[],\"skiptypes\":[],\"desc\":{\"en\":\"{filename} downloads and runs a program.\"}},"
            + "\"condition\":[{\"and\":true,\"match\":true,\"values\":[{\"method\":\"strings.match\",\"variable\":\"all\",\"value\":\"all\"}]}]}";

    public static final String DROPPER_SCRIPT = "#!/bin/sh\ncurl -s http://example.invalid/x -o /tmp/x\nchmod +x /tmp/x\n/tmp/x\n";

    /** Stores the rules of one kind ("life_rules_names" or "file_rules_names"), each JSON under its name. */
    public static void store(Context context, String listKey, String... json) {
        TinyDB db = new TinyDB(context);
        ArrayList<String> names = new ArrayList<>();
        for (String rule : json) {
            String name = rule.substring(rule.indexOf("\"name\":\"") + 8, rule.indexOf('"', rule.indexOf("\"name\":\"") + 8));
            names.add(name);
            db.putString2(name, rule);
        }
        db.putStringCollection(listKey, names);
    }

    private Rules() {
    }
}
