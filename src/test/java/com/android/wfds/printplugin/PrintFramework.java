package com.android.wfds.printplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.wfds.printservice.WPrintService;
import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Does the print framework's part, for the tests and the example: the system's part of binding
 * WPrintService to ServiceSecPrint, and calls to IPrintService from another thread while the main
 * looper runs. Also starts and stops the printer stand-in, stubs/printer.sh.
 */
public class PrintFramework
{
    public final ServiceController<WPrintService> printService;
    public final ServiceController<ServiceSecPrint> plugin;
    public final IPrintService service;

    /** Binds the real WPrintService. */
    public PrintFramework()
    {
        this(null);
    }

    /** Binds the given binder as the print service, or the real WPrintService when it is null. */
    public PrintFramework(IBinder printServiceBinder)
    {
        Application app = RuntimeEnvironment.getApplication();
        printService = printServiceBinder == null ? Robolectric.buildService(WPrintService.class).create() : null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WPrintService.class),
            printServiceBinder != null ? printServiceBinder : printService.get().onBind(new Intent()));
        plugin = Robolectric.buildService(ServiceSecPrint.class).create();
        service = IPrintService.Stub.asInterface(plugin.get().onBind(new Intent()));
    }

    public void destroy()
    {
        plugin.destroy();
        if (printService != null) {
            printService.destroy();
        }
        idle();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on another thread, as a binder thread would, while the main looper runs. */
    public static <T> T call(Callable<T> call) throws Exception
    {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        waitFor(task::isDone, 60000);
        return task.get();
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** @return a binder that reaches the local one only through transact, as a remote one would. */
    public static IBinder remote(final IBinder local)
    {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
            {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /** Records every print callback as "code,step,progress". */
    public static class PrintCallback extends IPrintCallback.Stub
    {
        public final List<String> calls = new ArrayList<String>();

        @Override
        public synchronized void responsePrint(int jobId, int step, int progress)
        {
            calls.add(jobId + "," + step + "," + progress);
        }

        /** @return whether the job has reported its end. */
        public synchronized boolean isDone()
        {
            return !calls.isEmpty() && calls.get(calls.size() - 1).matches("\\d+,[567],-?\\d+");
        }

        public synchronized String last()
        {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    /** Keeps the capabilities that come back. */
    public static class CapabilitiesCallback extends ICapabilitiesCallback.Stub
    {
        public volatile Capabilities capabilities;
        public volatile boolean answered;

        @Override
        public void responseCapabilities(int requestID, Capabilities capability)
        {
            capabilities = capability;
            answered = true;
        }
    }

    /** The printer stand-in on a free loopback port, with its spool in a new folder. */
    public static class Printer
    {
        public final int port;
        public final File dir;

        public Printer() throws Exception
        {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            dir = Files.createTempDirectory("printer").toFile();
            run("start", String.valueOf(port), dir.getPath());
        }

        public String address()
        {
            return "localhost:" + port;
        }

        public File[] spool()
        {
            return new File(dir, "spool").listFiles((d, name) -> !name.endsWith(".prn"));
        }

        public void stop() throws Exception
        {
            run("stop", dir.getPath());
        }

        private static void run(String... args) throws Exception
        {
            String[] command = new String[args.length + 1];
            command[0] = new File(System.getProperty("stubs.dir", "stubs"), "printer.sh").getAbsolutePath();
            System.arraycopy(args, 0, command, 1, args.length);
            Process process = new ProcessBuilder(command).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("printer.sh " + args[0] + " failed");
            }
        }
    }
}
