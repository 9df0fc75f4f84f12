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
 * click:ID | text:TEXT | type:ID=VALUE | back | wait:SECONDS | shot:NAME | dump | file:PATH=eicar|TEXT |
 * start:ACTIVITY_CLASS (as a shortcut or notification opens it).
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
        }
        host.launcher();
        System.out.println("[start] " + host.top().getClass().getName());
        host.shot(new File(out, String.format("%02d-start.png", shots++)));
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || step.startsWith("file:")) continue;
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "click": host.click(arg); break;
                case "text": host.clickText(arg); break;
                case "type": host.type(arg.split("=", 2)[0], arg.split("=", 2)[1]); break;
                case "back": host.back(); break;
                case "wait": host.await(() -> false, (long) (Double.parseDouble(arg) * 1000)); host.follow(); break;
                case "dump": System.out.print(host.dump()); break;
                case "start": host.start(new Intent().setClassName(host.app, arg)); break;
                case "shot": host.shot(new File(out, String.format("%02d-%s.png", shots++, arg))); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println("[start] " + step + " -> " + host.top().getClass().getSimpleName()
                    + (host.dialog() != null ? " (dialog)" : ""));
        }
        host.shot(new File(out, String.format("%02d-end.png", shots)));
        System.out.print(host.dump());
    }
}
