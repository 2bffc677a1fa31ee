// Stand-in for a person holding the phone: starts the app from its launcher and takes the steps
// given in -Dsteps="tap banner_tv_skip; screen" (';' or newlines) or -Dsteps.file=FILE, printing
// the screen after each. With no steps it shows the splash, then the intro page by page.
// Run: mvn -q test -Dtest=PhoneRun -Dsteps="..."   (not named *Test: plain `mvn test` skips it)
package com.jalribex.teethcare.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the app's own classes instrumented too, so that the app's clock is the phone's clock
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.jalribex.teethcare")
public class PhoneRun {
    /** How long the splash fades in before it moves on. */
    private static final double SPLASH_SECONDS = 2.5;
    private static final String INTRO_PAGES =
            "shot intro_1; wait 3; shot intro_2; wait 3; shot intro_3; wait 3; shot intro_4; "
            + "wait 3; shot intro_5; wait 3; shot intro_6";

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        String file = System.getProperty("steps.file", "");
        if (!file.isEmpty()) {
            steps = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        }
        if (steps.trim().isEmpty()) {
            steps = INTRO_PAGES;
        }
        // the person's phone: the app's permissions allowed, Bluetooth on (the app's request to
        // switch it on is allowed); the account server and the brush beside it
        Phone.allowPermissions();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInServer.shared();
        StandInBrush.get();
        Phone phone = Phone.launch();
        phone.system.put(BluetoothAdapter.ACTION_REQUEST_ENABLE, request -> {
            phone.bluetooth(true);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        });
        phone.words.put("brush", (p, rest) -> StandInBrush.command(rest));
        phone.words.put("server", (p, rest) -> StandInServer.command(rest.trim().isEmpty() ? new String[0] : rest.trim().split("\\s+")));
        System.out.println("> (launch)");
        phone.print().shot("splash");
        System.out.println("> wait " + SPLASH_SECONDS);
        phone.waitSeconds(SPLASH_SECONDS).print();
        for (String step : steps.split("[;\\n]")) {
            if (step.trim().isEmpty() || step.trim().startsWith("#")) continue;
            System.out.println("> " + step.trim());
            phone.step(step);
            if (!step.trim().matches("(screen|shot)\\b.*")) phone.print();
        }
    }
}
