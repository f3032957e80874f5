/*
 * Runs a whole print job against a running printer the way the framework would, printing each
 * answer to standard output. Calls that may block go through PrintFramework.call, which runs them
 * on another thread while the main looper keeps running. The test then polls the print callback,
 * advancing the looper clock, until the job reports its end, optionally cancelling it part way.
 */
package com.android.wfds.printplugin;

import static com.android.wfds.printplugin.PrintFramework.call;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.FutureTask;

/**
 * The example: does the print framework's part, calling the plug-in as the framework would and
 * printing every answer. Run it as the README says:
 * mvn test -Dtest=PrintFrameworkExample -Dprinter=localhost:8631 -Dfiles=a.pdf,b.pdf
 * [-Dcopies=N -DpaperSize=I -DpaperType=I -Dcolor=0|1 -Dduplex=0..2 -Dorientation=0..2 -Dcancel=true]
 */
@RunWith(RobolectricTestRunner.class)
public class PrintFrameworkExample
{
    @Test
    public void run() throws Exception
    {
        PrintFramework framework = new PrintFramework();
        IPrintService service = framework.service;
        System.out.println("vendor name: " + service.getVendorName() + ", API level: " + service.getAPILevel());
        System.out.println("reference paper sizes: " + service.getReferencePaperSizeList());
        System.out.println("reference paper types: " + service.getReferencePaperTypeList());

        String printer = System.getProperty("printer", "localhost:8631");
        // Uses connect type 1 with the printer address as the destination. Every later call passes
        // the returned handle.
        int handle = call(() -> service.createPrinterInstance(1, printer, System.getProperty("model", "Printer")));
        System.out.println("createPrinterInstance(1, " + printer + "): handle " + handle);
        PrintFramework.CapabilitiesCallback capabilities = new PrintFramework.CapabilitiesCallback();
        // getCapabilities returns nothing. The next line prints whatever the callback had stored
        // by the time the call returned, which is null if it had not answered yet.
        call(() -> { service.getCapabilities(handle, capabilities); return null; });
        System.out.println("capabilities: " + capabilities.capabilities);
        System.out.println("printer status: " + call(() -> service.getPrinterStatus(handle)));

        PrintSettings settings = new PrintSettings();
        for (String file : System.getProperty("files", "").split(",")) {
            settings.addContent(new File(file).getAbsolutePath());
        }
        // Integer.getInteger returns the current setting when the property is unset or not a
        // number, so only options actually given change the defaults.
        settings.setCopies(Integer.getInteger("copies", settings.getCopies()));
        settings.setPaperSize(Integer.getInteger("paperSize", settings.getPaperSize()));
        settings.setPaperType(Integer.getInteger("paperType", settings.getPaperType()));
        settings.setColorType(Integer.getInteger("color", settings.getColorType()));
        settings.setDuplexType(Integer.getInteger("duplex", settings.getDuplexType()));
        settings.setOrientationType(Integer.getInteger("orientation", settings.getOrientationType()));
        // Prints each callback as it arrives. The override is synchronized like the parent's, so
        // calls and last stay consistent.
        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback() {
            @Override
            public synchronized void responsePrint(int jobId, int step, int progress)
            {
                super.responsePrint(jobId, step, progress);
                System.out.println("print callback (job, code, progress): " + last());
            }
        };
        int jobId = call(() -> service.print(handle, settings, callback));
        System.out.println("print: job " + jobId);

        // The main looper runs on a clock that follows real time, so delayed messages come in time.
        FutureTask<Integer> cancel = new FutureTask<Integer>(() -> service.cancel(handle, jobId));
        Thread canceller = new Thread(cancel);
        // Stops when jobId is not positive, meaning there is no job to follow, or when the latest
        // callback's step is 5, 6 or 7, which isDone treats as the end.
        while (jobId > 0 && !callback.isDone()) {
            // With -Dcancel=true, the cancel goes out after the second callback, on its own thread
            // so that this loop keeps running the looper. The isAlive and isDone checks start that
            // thread only once, since a Thread cannot be started twice.
            if (Boolean.getBoolean("cancel") && callback.calls.size() > 1 && !canceller.isAlive() && !cancel.isDone()) {
                canceller.start();
            }
            Thread.sleep(50);
            // Advances the looper clock 50 ms after sleeping 50 ms of real time, keeping the two
            // clocks in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (Boolean.getBoolean("cancel")) {
            // Waits for cancel's return value and prints it.
            System.out.println("cancel: " + cancel.get());
        }
        // Destroys the plug-in and the print service, then runs what they posted to the main
        // looper.
        framework.destroy();
    }
}
