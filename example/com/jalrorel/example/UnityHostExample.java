/*
 * Starts the ping service against a host and port, reads the delay three times, stops the service,
 * then zips files, lists the archive, reads one entry back and unzips it, printing each result.
 * The local server socket exists only so the default port has a listener. Try-with-resources
 * closes it after StopService. The zip step runs after the ping step and uses the same temporary
 * folder for its inputs, the archive and the output.
 */
package com.jalrorel.example;

import android.app.Activity;

import com.jalrorel.ping.NativePingController;
import com.jalrorel.ping.NativePingProcess;

import jalrorel.ziplib.Zipper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part: its scripts call the ping and zip plug-ins. Inputs: -Dping.host, -Dping.port
 * (default: a server socket opened here on 127.0.0.1) and -Dzip.files (comma-separated; default:
 * two small files written to a temporary folder).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        File dir = Files.createTempDirectory("unity").toFile();
        // Port 0 lets the system pick a free port, and the backlog is 50. The socket is bound to
        // loopback only, so it is reachable just from this machine.
        try (ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            NativePingController.SetHostName(System.getProperty("ping.host", "127.0.0.1"),
                    Integer.getInteger("ping.port", server.getLocalPort()));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            NativePingController.StartService(activity, "PingController", "OnDelay");
            // Waits one CHECK_CONNECTION_DELAY before each read, so the three readings are spaced
            // one interval apart.
            for (int i = 0; i < 3; i++) {
                Thread.sleep(NativePingProcess.CHECK_CONNECTION_DELAY);
                System.out.println("GetPingDelay: " + NativePingController.GetPingDelay());
            }
            NativePingController.StopService();
        }

        String files = System.getProperty("zip.files");
        if (files == null) {
            for (String name : new String[] {"a.txt", "b.txt"}) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    out.write(("text of " + name).getBytes("UTF-8"));
                }
            }
            // The default paths are joined with commas so that the split below handles them the
            // same way as -Dzip.files. A path that itself contains a comma would be split in two.
            files = dir + "/a.txt," + dir + "/b.txt";
        }
        String[] list = files.split(",");
        String archive = dir + "/archive.zip";
        Zipper.zip(archive, list);
        System.out.println("GetFilesListFromDirectory: "
                + Arrays.toString(Zipper.GetFilesListFromDirectory(archive, "")));
        // The entry name is "/" plus the first file's bare name. Example: a path ending in a.txt
        // gives "/a.txt".
        String first = "/" + new File(list[0]).getName();
        System.out.println("ReadFileFromArchive " + first + ": "
                + new String(Zipper.ReadFileFromArchive(archive, first), "UTF-8"));
        File target = new File(dir, "out");
        Zipper.unzip(archive, target.getPath());
        // target.list() returns null if unzip created no folder, and Arrays.toString then prints
        // "null".
        System.out.println("unzip wrote: " + Arrays.toString(target.list()));
    }
}
