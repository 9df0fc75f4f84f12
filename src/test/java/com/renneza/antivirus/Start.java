package com.renneza.antivirus;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the app (Device, then the launcher) under Robolectric, with all-files access
 * granted unless -Dstorage=denied, and draws the screen it shows to target/start/NN-name.png. -Dsteps="a;b;..." then
 * drives it as a user would, one step at a time:
 * click:ID | menu:ID (an options-menu item) | text:TEXT (a list row too) | link:ID=TEXT (a link in a text) | scroll:ID | type:ID=VALUE | back | wait:SECONDS | shot:NAME | dump | file:PATH=eicar|TEXT |
 * app:PACKAGE[=eicar|PERMISSION,...] (an installed app; eicar puts the test string into its APK; its permissions are
 * granted, -PERMISSION is requested but denied) |
 * start:ACTIVITY_CLASS (as a shortcut or notification opens it) | answer:OK|CANCELED (the last screen outside the app
 * that was opened for a result, e.g. the uninstaller, answers) |
 * storage:granted|denied (all-files access changed on the system's settings page, then back to the app) |
 * broadcast:ACTION[=DATA] (the system sends it, e.g. android.intent.action.BOOT_COMPLETED, or PACKAGE_REMOVED=package:P) |
 * write:PATH=eicar|TEXT (a file written while the app runs; the kernel tells the app's FileObservers) |
 * allow:PERMISSION (allowed from the start, as the user does when the app first asks) |
 * job:JOBSERVICE_CLASS=ID (the system runs the job) | notifications (prints those posted) |
 * notification:TITLE[=ACTION] (the user taps the notification, or its action button) |
 * push:KEY=VALUE,... (a push message with this data reaches the app's messaging service).
 * Each shot and the final screen go to PNGs; dump prints the shown views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.dir", "target/start"));
        AppHost host = new AppHost().storageAccess(!"denied".equals(System.getProperty("storage")));
        int shots = 0;
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.startsWith("file:")) {
                String[] file = step.substring(5).split("=", 2);
                System.out.println("[start] wrote " + host.putFile(file[0], "eicar".equals(file[1]) ? AppHost.EICAR : file[1]));
            }
            if (step.startsWith("app:")) {
                String[] app = (step.substring(4) + "=").split("=", 3);
                boolean eicar = "eicar".equals(app[1]);
                String[] permissions = eicar || app[1].isEmpty() ? new String[0] : app[1].split(",");
                host.installApp(app[0], app[0].substring(app[0].lastIndexOf('.') + 1), eicar ? AppHost.EICAR : app[0],
                        java.util.Arrays.stream(permissions).map(p -> p.replaceFirst("^-", "")).toArray(String[]::new));
                // A permission written -NAME is requested and then denied by the user.
                for (String permission : permissions) if (permission.startsWith("-")) host.deny(app[0], permission.substring(1));
                System.out.println("[start] installed " + app[0]);
            }
            if (step.startsWith("allow:")) org.robolectric.Shadows.shadowOf(host.app).grantPermissions(step.substring(6));
        }
        host.launcher();
        System.out.println("[start] " + host.top().getClass().getName());
        settle(host);
        host.shot(new File(out, String.format("%02d-start.png", shots++)));
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("file:") || step.startsWith("app:") || step.startsWith("allow:")) continue;
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "click": host.click(arg); break;
                case "menu": host.menu(arg); break;
                case "text": host.clickText(arg); break;
                case "scroll": host.scrollTo(arg); break;
                case "link": host.tapLink(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "type": host.type(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "back": host.back(); break;
                case "wait": host.await(() -> false, (long) (Double.parseDouble(arg) * 1000)); host.follow(); break;
                case "dump": System.out.print(host.dump()); break;
                case "start": host.start(new Intent().setClassName(host.app, arg)); break;
                case "answer": host.answer(host.outside.get(host.outside.size() - 1), "OK".equals(arg) ? -1 : 0); break;
                case "storage": host.storageAccess("granted".equals(arg)).returnToApp(); break;
                case "broadcast": host.app.sendBroadcast(new Intent(arg.split("=", 2)[0], arg.contains("=") ? android.net.Uri.parse(arg.split("=", 2)[1]) : null)); host.follow(); break;
                case "job": host.runJob(Class.forName(arg.split("=", 2)[0]).asSubclass(android.app.job.JobService.class), Integer.parseInt(arg.split("=", 2)[1])); break;
                case "write": host.writeFile(arg.split("=", 2)[0], "eicar".equals(arg.split("=", 2)[1]) ? AppHost.EICAR : arg.split("=", 2)[1]); break;
                case "notifications": for (android.app.Notification n : host.notifications()) System.out.println("[notification] " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)); break;
                case "push": host.push(java.util.Arrays.stream(arg.split(",")).map(pair -> pair.split("=", 2))
                        .collect(java.util.stream.Collectors.toMap(pair -> pair[0], pair -> pair[1]))); break;
                case "notification": host.openNotification(arg.split("=", 2)[0], arg.contains("=") ? arg.split("=", 2)[1] : null); break;
                case "shot": settle(host); host.shot(new File(out, String.format("%02d-%s.png", shots++, arg))); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            if (host.top() == null) {
                System.out.println("[start] " + step + " -> the app has closed");
                continue;
            }
            System.out.println("[start] " + step + " -> " + host.top().getClass().getSimpleName()
                    + (host.dialog() != null ? " (dialog)" : "") + (host.toast() != null ? " toast \"" + host.toast() + "\"" : ""));
        }
        if (host.top() == null) return;
        settle(host);
        host.shot(new File(out, String.format("%02d-end.png", shots)));
        System.out.print(host.dump());
    }

    /** Half a second passes on screen before a shot, as before a user looks: fades and cross-fades end. */
    private static void settle(AppHost host) {
        host.draw();
        host.await(() -> false, 500);
        host.follow();
    }
}
