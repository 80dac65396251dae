/*
 * Runs as a Robolectric test used as a console driver. It launches MainActivity with the optional
 * link property as intent data and sends each channel/method pair of the calls property, printing
 * the replies. It then waits for the Firebase Messaging thread to finish queued work and prints
 * every message recorded for Dart.
 */
package br.com.winerats;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's start: launches MainActivity, sends the Dart calls of -Dcalls and prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("link") != null) {
            intent.setData(Uri.parse(System.getProperty("link")));
        }
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getFlutterEngine();
        // An absent calls property splits to one empty entry, which is skipped like any entry
        // without a slash. Splitting at most once keeps later slashes in the method, so
        // "links/a/b" sends method "a/b" on "links".
        for (String call : System.getProperty("calls", "").split(",")) {
            String[] parts = call.split("/", 2);
            if (parts.length < 2) {
                continue;
            }
            engine.send(parts[0], new MethodCall(parts[1]), new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("reply " + call + ": " + result);
                }

                @Override
                public void notImplemented() {
                    System.out.println("reply " + call + ": not implemented");
                }
            });
        }
        CountDownLatch fetched = new CountDownLatch(1);
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).executor.execute(fetched::countDown);
        // The await result is ignored, so after 10 seconds the run goes on and prints whatever has
        // arrived.
        fetched.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        for (List<Object> message : engine.messagesToDart) {
            System.out.println("to Dart " + message.get(0) + ": " + message.get(1) + " " + message.get(2));
        }
    }
}
