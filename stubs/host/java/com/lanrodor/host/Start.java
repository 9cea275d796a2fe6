// The start command's driver. It plays the hosts' part and no more: it starts the account server
// stand-in and the game activity under Robolectric (the Android host here), then reads one call a
// line from standard input, as Unity or the player would make it:
//   a public method of U3DGameActivity and its arguments, separated by spaces (its value is
//   printed as "= value"); tap NAME; type NAME TEXT; back; wait N (seconds); gps LAT LNG.
package com.lanrodor.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AccountServer.start();
        Host host = new Host();
        host.game();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ");
            try {
                if (words[0].equals("tap")) {
                    host.tap(line.substring(4));
                } else if (words[0].equals("type")) {
                    host.type(words[1], words.length > 2 ? line.substring(6 + words[1].length()) : "");
                } else if (words[0].equals("back")) {
                    host.back();
                } else if (words[0].equals("wait")) {
                    host.waitSeconds(Double.parseDouble(words[1]));
                } else if (words[0].equals("gps")) {
                    host.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                } else {
                    Object value = host.call(words[0], Arrays.copyOfRange(words, 1, words.length));
                    if (value != Host.NO_VALUE) {
                        System.out.println("= " + (value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value));
                    }
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
        }
    }
}
