package com.android.wfds.printplugin;

import static com.android.wfds.printplugin.PrintFramework.call;
import static com.android.wfds.printplugin.PrintFramework.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sec.android.app.mobileprint.service.Capabilities;
import com.sec.android.app.mobileprint.service.ICapabilitiesCallback;
import com.sec.android.app.mobileprint.service.IPrintCallback;
import com.sec.android.app.mobileprint.service.IPrintService;
import com.sec.android.app.mobileprint.service.PaperSizeList;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The plug-in's calls through IPrintService, with WPrintService and the printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSecPrintTest
{
    /**
     * Two trays, letter plain paper and 4x6 glossy, both at level 0.
     */
    private static final String NO_PAPER = "media?size1=na_letter_8.5x11in&type1=stationery&level1=0"
        + "&size2=na_index-4x6_4x6in&type2=photographic-glossy&level2=0";
    /**
     * The same two trays, filled to 250 and 25.
     */
    private static final String PAPER = "media?size1=na_letter_8.5x11in&type1=stationery&level1=250"
        + "&size2=na_index-4x6_4x6in&type2=photographic-glossy&level2=25";
    /**
     * supply1 is left last and open, so callers append its level: SUPPLIES + "0" empties it and
     * SUPPLIES + "75" restores it.
     */
    private static final String SUPPLIES = "supplies?supply0=25&supply2=50&supply3=33&supply4=67&supply1=";

    private static PrintFramework.Printer printer;
    private PrintFramework framework;

    @BeforeClass
    public static void startPrinter() throws Exception
    {
        printer = new PrintFramework.Printer();
    }

    @AfterClass
    public static void stopPrinter() throws Exception
    {
        printer.stop();
    }

    @Before
    public void bind()
    {
        framework = new PrintFramework();
    }

    @After
    public void unbind() throws Exception
    {
        framework.destroy();
        // Restoring paper and supply1 at 75, which printerStatus shows reads as status 1, keeps
        // the shared printer the same for the next test.
        setPrinter(PAPER);
        setPrinter(SUPPLIES + "75");
    }

    private static void setPrinter(String query) throws Exception
    {
        new URL("http://localhost:" + printer.port + "/" + query).openStream().close();
    }

    private int createPrinter(String address) throws Exception
    {
        // App id 1 is the only one accepted; with id 2, createPrinterInstance returns 0.
        return call(() -> framework.service.createPrinterInstance(1, address, "Printer"));
    }

    /**
     * The name is the temp file's suffix, so it sets the extension that decides a job's outcome
     * (a.txt and abort.pdf end differently). Putting the file name inside the minimal PDF makes
     * each document's bytes unique, so spooled copies can be matched by content.
     */
    static String document(String name) throws Exception
    {
        File file = File.createTempFile("doc", name);
        Files.write(file.toPath(), ("%PDF-1.4\n% " + file.getName() + "\n%%EOF\n").getBytes());
        return file.getPath();
    }

    private static PrintSettings settings(String... files)
    {
        PrintSettings settings = new PrintSettings();
        for (String file : files) {
            settings.addContent(file);
        }
        return settings;
    }

    private PrintFramework.PrintCallback startPrint(IPrintService service, int handle, PrintSettings settings)
        throws Exception
    {
        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        // A job id of 0 means the print was refused, as errorPaths shows.
        assertTrue(call(() -> service.print(handle, settings, callback)) > 0);
        return callback;
    }

    private PrintFramework.PrintCallback print(int handle, PrintSettings settings) throws Exception
    {
        PrintFramework.PrintCallback callback = startPrint(framework.service, handle, settings);
        waitFor(callback::isDone, 60000);
        return callback;
    }

    private Capabilities getCapabilities(IPrintService service, int handle) throws Exception
    {
        PrintFramework.CapabilitiesCallback callback = new PrintFramework.CapabilitiesCallback();
        call(() -> { service.getCapabilities(handle, callback); return null; });
        // The callback must be answered even when the capabilities are null, which is how a bad or
        // unreachable handle is reported.
        assertTrue(callback.answered);
        return callback.capabilities;
    }

    /**
     * Polls without pausing until the plugin reports the status, and fails after ten seconds with
     * the expected code in the message.
     */
    private void awaitStatus(int handle, int status) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (call(() -> framework.service.getPrinterStatus(handle)) != status) {
            assertTrue("printer status " + status, System.currentTimeMillis() < end);
        }
    }

    private int countPolls() throws Exception
    {
        // Splitting with limit -1 keeps trailing pieces, so the length is one more than the number
        // of attribute polls; callers only compare two counts.
        return new String(Files.readAllBytes(new File(printer.dir, "printer.log").toPath()))
            .split("Get-Printer-Attributes", -1).length;
    }

    @Test
    public void identity() throws Exception
    {
        assertEquals("WFDS", framework.service.getVendorName());
        assertEquals(1, framework.service.getAPILevel());
        assertFalse(framework.service.isUsbPrintingSupport());
        // App id 1 is supported and app id 2 is not, for the same printer.
        assertTrue(call(() -> framework.service.isSupportedPrinter(1, printer.address(), "Printer")));
        assertFalse(call(() -> framework.service.isSupportedPrinter(2, printer.address(), "Printer")));
    }

    @Test
    public void referencePaperLists() throws Exception
    {
        PaperSizeList sizes = framework.service.getReferencePaperSizeList();
        assertEquals(Arrays.asList("A4", "Letter", "4x6 in", "10x15 cm", "L", "3.5x5 in", "5x7 in"),
            sizes.getPaperNameList());
        // Index 1 is Letter; 2550 x 3300 is 8.5 x 11 in at 300 per inch.
        assertEquals(2550, sizes.getPaperWidth(1));
        assertEquals(3300, sizes.getPaperHeight(1));
        assertEquals(Arrays.asList("Auto", "Photo"), framework.service.getReferencePaperTypeList().getPaperNameList());
    }

    @Test
    public void printerInstance() throws Exception
    {
        int handle = createPrinter(printer.address());
        assertTrue(handle > 0);
        // A second creation for the same address returns the existing handle.
        assertEquals(handle, createPrinter(printer.address()));
        assertEquals(0, (int) call(() -> framework.service.createPrinterInstance(2, printer.address(), "Printer")));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Creating an instance writes the print-to-file defaults: off, with a file named
        // print_to_file.prn.
        assertFalse(preferences.getBoolean("setting__print_to_file", true));
        assertTrue(preferences.getString("setting__print_to_file_filename", "").endsWith("/print_to_file.prn"));
        // the capabilities request and the status monitoring have started
        assertEquals(1, (int) call(() -> framework.service.getPrinterStatus(handle)));
        assertTrue(getCapabilities(framework.service, handle).isPdfSupported());
    }

    @Test
    public void capabilities() throws Exception
    {
        Capabilities capabilities = getCapabilities(framework.service, createPrinter(printer.address()));
        assertEquals(1, capabilities.getColorType());
        assertEquals(3, capabilities.getDuplexType());
        // letter, A4, 3x5, 4x6 and 5x7, in the printer's order
        assertEquals(Arrays.asList(1, 0, 5, 2, 6), capabilities.getAvailablePaperSizes());
        // 0 and 1 are Auto and Photo from the reference type list.
        assertEquals(Arrays.asList(0, 1), capabilities.getAvailablePaperTypes());
        assertTrue(capabilities.isPdfSupported());
    }

    @Test
    public void printerStatus() throws Exception
    {
        int handle = createPrinter(printer.address());
        awaitStatus(handle, 1);
        setPrinter(NO_PAPER);
        // No paper in either tray gives 4.
        awaitStatus(handle, 4);
        setPrinter(SUPPLIES + "0");
        awaitStatus(handle, 4); // out of paper outranks out of ink
        setPrinter(PAPER);
        // With paper back but supply1 still at 0, the code drops to 3.
        awaitStatus(handle, 3);
        setPrinter(SUPPLIES + "5");
        // A level of 5 still counts as low, so the code stays 3.
        awaitStatus(handle, 3);
        setPrinter(SUPPLIES + "75");
        awaitStatus(handle, 1);
        PrintFramework.PrintCallback callback = startPrint(framework.service, handle,
            settings(document("a.pdf"), document("b.pdf"), document("c.pdf")));
        // A running job gives 2; three documents keep it running long enough to be seen.
        awaitStatus(handle, 2);
        waitFor(callback::isDone, 60000);
    }

    @Test
    public void printTwoFiles() throws Exception
    {
        int handle = createPrinter(printer.address());
        // Counted first because the spool keeps files from earlier tests.
        int spooled = printer.spool().length;
        String a = document("a.pdf");
        String b = document("b.pdf");
        PrintFramework.PrintCallback callback = print(handle, settings(a, b));
        String job = callback.calls.get(0).split(",")[0];
        // 0,0 comes first, then 1 with the file count 2; each file then gets a 2, 3, 4 triple
        // carrying its number and 100, and the job ends with 5 and the count.
        assertEquals(Arrays.asList(job + ",0,0", job + ",1,2", job + ",2,1", job + ",3,100", job + ",4,1",
            job + ",2,2", job + ",3,100", job + ",4,2", job + ",5,2"), callback.calls);
        File[] spool = printer.spool();
        // Sorting by modification time puts this job's two files last, in the order they were
        // printed.
        Arrays.sort(spool, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        assertEquals(spooled + 2, spool.length);
        assertArrayEquals(Files.readAllBytes(new File(a).toPath()), Files.readAllBytes(spool[spooled].toPath()));
        assertArrayEquals(Files.readAllBytes(new File(b).toPath()), Files.readAllBytes(spool[spooled + 1].toPath()));
    }

    @Test
    public void doneResults() throws Exception
    {
        int handle = createPrinter(printer.address());
        // A text file ends with 7,3 and the abort.pdf document with 7,4.
        assertEquals("7,3", print(handle, settings(document("a.txt"))).last().substring(2));
        assertEquals("7,4", print(handle, settings(document("abort.pdf"))).last().substring(2));
    }

    @Test
    public void cancel() throws Exception
    {
        int handle = createPrinter(printer.address());
        PrintFramework.PrintCallback callback = startPrint(framework.service, handle,
            settings(document("a.pdf"), document("b.pdf"), document("c.pdf")));
        // Waiting for a second call ensures the job has started before it is cancelled.
        waitFor(() -> callback.calls.size() > 1, 10000);
        int jobId = Integer.parseInt(callback.calls.get(0).split(",")[0]);
        // Cancelling a running job returns 1, and the job then ends with 6,0.
        assertEquals(1, (int) call(() -> framework.service.cancel(handle, jobId)));
        waitFor(callback::isDone, 60000);
        assertEquals(jobId + ",6,0", callback.last());
    }

    @Test
    public void blockedJobIsCancelledAfterThreeMinutes() throws Exception
    {
        int handle = createPrinter(printer.address());
        setPrinter(NO_PAPER);
        PrintFramework.PrintCallback callback = startPrint(framework.service, handle, settings(document("a.pdf")));
        awaitStatus(handle, 4);
        // A real two-second pause lets the blocked job reach the plugin before the looper's clock
        // is moved by hand, so the 179 + 2 seconds below count from the block.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end, 5000);
        // One second short of three minutes, the job must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(callback.isDone());
        // Crossing three minutes sends the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the printer ends the cancelled job once it has paper again
        setPrinter(PAPER);
        waitFor(callback::isDone, 60000);
        // Compares everything after the job id, which must be 7,8, the result a blocked job's
        // cancel ends with.
        assertEquals("7,8", callback.last().substring(callback.last().indexOf(',') + 1));
    }

    @Test
    public void idleShutdown() throws Exception
    {
        Intent intent = new Intent();
        // a quit queued before the service is destroyed does nothing afterwards
        ServiceSecPrint destroyed = framework.plugin.get();
        // Queues the idle quit, then destroys the service before it falls due; twenty seconds
        // later the destroyed service must not have stopped itself.
        destroyed.onUnbind(intent);
        framework.destroy();
        framework = new PrintFramework();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(shadowOf(destroyed).isStoppedBySelf());

        int handle = createPrinter(printer.address());
        awaitStatus(handle, 1);
        // After unbinding, a rebind at 15 seconds keeps the service alive to 30; if the quit were
        // 15 seconds or less it would have fired before the rebind, and if the rebind did not call
        // it off it would fire by 30.
        framework.plugin.get().onUnbind(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        framework.plugin.get().onRebind(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(shadowOf(framework.plugin.get()).isStoppedBySelf());

        framework.plugin.get().onUnbind(intent);
        // After a plain unbind, twenty seconds is enough for the service to stop, so the quit
        // delay is above 15 and at most 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(shadowOf(framework.plugin.get()).isStoppedBySelf());
        // The first pause lets any poll already under way reach the log; an unchanged count 2.5
        // seconds later shows status monitoring ended with the service.
        Thread.sleep(1500);
        int polls = countPolls();
        Thread.sleep(2500);
        assertEquals(polls, countPolls());
    }

    @Test
    public void printToFile() throws Exception
    {
        File output = File.createTempFile("output", ".prn");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("setting__print_to_file", true)
            .putString("setting__print_to_file_filename", output.getPath()).commit();
        int spooled = printer.spool().length;
        String a = document("a.pdf");
        String b = document("b.pdf");
        int handle = createPrinter("127.0.0.1:" + printer.port);
        // The job completes as usual with 5,2; the file holds both documents joined in order, and
        // nothing new reaches the printer's spool.
        assertEquals("5,2", print(handle, settings(a, b)).last().substring(2));
        assertEquals(new String(Files.readAllBytes(new File(a).toPath())) + new String(Files.readAllBytes(new File(b).toPath())),
            new String(Files.readAllBytes(output.toPath())));
        assertEquals(spooled, printer.spool().length);
    }

    @Test
    public void errorPaths() throws Exception
    {
        int handle = createPrinter(printer.address());
        PrintSettings settings = settings(document("a.pdf"));
        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        // An unknown handle refuses the print with 0.
        assertEquals(0, framework.service.print(handle + 1, settings, callback));
        // The reference list has seven sizes, indices 0 to 6, so 7 is refused.
        settings.setPaperSize(7);
        assertEquals(0, framework.service.print(handle, settings, callback));
        settings.setPaperSize(0);
        // Only two reference types exist, so type 2 is refused.
        settings.setPaperType(2);
        assertEquals(0, framework.service.print(handle, settings, callback));
        assertNull(getCapabilities(framework.service, handle + 1));
        assertEquals(0, framework.service.getPrinterStatus(handle + 1));
        // Cancelling a job id that was never issued returns 0.
        assertEquals(0, framework.service.cancel(handle, 99));

        // A file that does not exist ends the job with 7,2.
        assertEquals("7,2", print(handle, settings(document("a.pdf") + ".missing")).last().substring(2));

        int closedPort;
        // The port was free when the socket took it and is closed again once the try ends.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        int unreachable = createPrinter("localhost:" + closedPort);
        assertNull(getCapabilities(framework.service, unreachable));
        assertEquals(0, (int) call(() -> framework.service.getPrinterStatus(unreachable)));
        // An unreachable printer still gets a handle, but reports null capabilities, status 0 and
        // a failed job with 7,2.
        assertEquals("7,2", print(unreachable, settings(document("a.pdf"))).last().substring(2));
    }

    @Test
    public void crossesProcessBoundary() throws Exception
    {
        IPrintService remote = IPrintService.Stub.asInterface(PrintFramework.remote(framework.service.asBinder()));
        // Calls through this object go through the Stub proxy rather than straight to the service
        // object.
        assertFalse(remote == framework.service);
        assertEquals("WFDS", remote.getVendorName());
        assertEquals(1, remote.getAPILevel());
        assertFalse(remote.isUsbPrintingSupport());
        assertTrue(call(() -> remote.isSupportedPrinter(1, printer.address(), "Printer")));
        // Comparing the string forms checks that the size list survives being passed as a parcel.
        assertEquals(framework.service.getReferencePaperSizeList().toString(), remote.getReferencePaperSizeList().toString());
        assertEquals(Arrays.asList("Auto", "Photo"), remote.getReferencePaperTypeList().getPaperNameList());
        int handle = call(() -> remote.createPrinterInstance(1, printer.address(), "Printer"));
        assertEquals(1, (int) call(() -> remote.getPrinterStatus(handle)));

        PrintFramework.CapabilitiesCallback capabilities = new PrintFramework.CapabilitiesCallback();
        // The callback is wrapped as well, so the plugin's answer also crosses a binder.
        call(() -> { remote.getCapabilities(handle, ICapabilitiesCallback.Stub.asInterface(
            PrintFramework.remote(capabilities))); return null; });
        assertEquals(Arrays.asList(0, 1), capabilities.capabilities.getAvailablePaperTypes());

        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        int jobId = call(() -> remote.print(handle, settings(document("a.pdf")),
            IPrintCallback.Stub.asInterface(PrintFramework.remote(callback))));
        waitFor(callback::isDone, 60000);
        // One file, so the job ends with 5,1.
        assertEquals(jobId + ",5,1", callback.last());
        // The finished job can no longer be cancelled, so cancel returns 0.
        assertEquals(0, remote.cancel(handle, jobId));
    }
}
