/*
 * Stands in for the print service, so that ServiceSecPrint's decisions can be checked without a
 * real one. The framework is given the binder of a main-looper handler; each Intent the plugin
 * sends is kept in requests, and its replyTo becomes plugin, the channel that reply and status
 * answer through. Every test therefore depends on bind's createPrinterInstance having made the
 * plugin send at least one request. Tests cover how printer states map to status codes, how the
 * blocked-job timer restarts, and how an unsupported printer's failure is reported.
 */
package com.android.wfds.printplugin;

import static com.android.wfds.printplugin.PrintFramework.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.hp.android.printplugin.support.PrintServiceStrings;
import com.sec.android.app.mobileprint.service.PrintSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * ServiceSecPrint's own rules, with the print service's part played by the test: it keeps each
 * request and sends the replies that a printer in a given state would bring.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSecPrintRulesTest
{
    /**
     * Every request Intent in arrival order; the last element is the most recent request, which
     * the blocked-timer test reads as the cancel.
     */
    private final List<Intent> requests = new ArrayList<Intent>();
    /**
     * Null until the plugin sends its first request, and replaced on every message, so replies
     * always go to whoever asked last.
     */
    private Messenger plugin;
    private PrintFramework framework;
    /**
     * Printer handle for address "printer"; every reply carries that same address so the plugin
     * matches it to this instance.
     */
    private int handle;

    @Before
    public void bind() throws Exception
    {
        // Requests from the plugin arrive at this handler on the main looper, which is where the
        // test takes the service's part.
        framework = new PrintFramework(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                requests.add((Intent) msg.obj);
                plugin = msg.replyTo;
            }
        }).getBinder());
        // The creation must make the plugin send a request, or plugin stays null and reply and
        // status fail.
        handle = call(() -> framework.service.createPrinterInstance(1, "printer", "Printer"));
    }

    @After
    public void unbind()
    {
        framework.destroy();
    }

    /**
     * Builds a reply as the service would send it, naming the request it answers and the printer,
     * then takes extras as key/value pairs. For example, reply(job, print, HANDLE_KEY, "5",
     * STATUS_KEY, BLOCKED) adds two extras. It idles before returning so the assertions that
     * follow see the plugin's reaction.
     */
    private void reply(String action, String requestAction, String... extras) throws Exception
    {
        Intent intent = new Intent(action);
        intent.putExtra(PrintServiceStrings.PRINT_REQUEST_ACTION, requestAction);
        intent.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY, "printer");
        // Steps by two through the pairs; an odd number of extras makes extras[i + 1] run past the
        // end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        plugin.send(Message.obtain(null, 0, intent));
        PrintFramework.idle();
    }

    /**
     * Answers the status monitoring as the service would and returns the code the plugin now
     * reports for handle. Without reasons, the extra is an empty array, not null.
     */
    private int status(String printerStatus, String... reasons) throws Exception
    {
        Intent intent = new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS);
        intent.putExtra(PrintServiceStrings.PRINT_REQUEST_ACTION,
            PrintServiceStrings.ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS);
        intent.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY, "printer");
        intent.putExtra(PrintServiceStrings.PRINTER_STATUS_KEY, printerStatus);
        intent.putExtra(PrintServiceStrings.PRINT_JOB_BLOCKED_STATUS_KEY, reasons);
        plugin.send(Message.obtain(null, 0, intent));
        PrintFramework.idle();
        return framework.service.getPrinterStatus(handle);
    }

    private List<String> requestActions()
    {
        List<String> actions = new ArrayList<String>();
        for (Intent request : requests) {
            actions.add(request.getAction());
        }
        return actions;
    }

    @Test
    public void printerStatusRules() throws Exception
    {
        // Bare states map as running 2, idle 1, unknown 0 and blocked 4.
        assertEquals(2, status(PrintServiceStrings.PRINTER_STATE_RUNNING));
        assertEquals(1, status(PrintServiceStrings.PRINTER_STATE_IDLE, ""));
        assertEquals(0, status(PrintServiceStrings.PRINTER_STATE_UNKNOWN));
        assertEquals(4, status(PrintServiceStrings.PRINTER_STATE_BLOCKED));
        // A low-ink reason on an idle printer lifts 1 to 3.
        assertEquals(3, status(PrintServiceStrings.PRINTER_STATE_IDLE, PrintServiceStrings.BLOCKED_REASON__LOW_ON_INK));
        // Jammed outranks low toner, so the code is 4 even though the state is running.
        assertEquals(4, status(PrintServiceStrings.PRINTER_STATE_RUNNING,
            PrintServiceStrings.BLOCKED_REASON__LOW_ON_TONER, PrintServiceStrings.BLOCKED_REASON__JAMMED));
        // A busy reason gives 4 even though the state is idle.
        assertEquals(4, status(PrintServiceStrings.PRINTER_STATE_IDLE, PrintServiceStrings.BLOCKED_REASON__BUSY));
    }

    @Test
    public void blockedTimerStartsAgainAfterABreak() throws Exception
    {
        PrintSettings settings = new PrintSettings();
        settings.addContent("a.pdf");
        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        // Kept as a string because replies carry the job handle as a string extra.
        String jobId = String.valueOf(call(() -> framework.service.print(handle, settings, callback)));
        String job = PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS;
        String print = PrintServiceStrings.ACTION_PRINT_SERVICE_PRINT;
        reply(job, print, PrintServiceStrings.PRINT_JOB_HANDLE_KEY, jobId,
            PrintServiceStrings.PRINT_JOB_STATUS_KEY, PrintServiceStrings.JOB_STATE_BLOCKED);
        // Moves the looper's clock two minutes ahead, running any delayed work that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Running, then blocked again: the break that must restart the timer.
        reply(job, print, PrintServiceStrings.PRINT_JOB_HANDLE_KEY, jobId,
            PrintServiceStrings.PRINT_JOB_STATUS_KEY, PrintServiceStrings.JOB_STATE_RUNNING);
        reply(job, print, PrintServiceStrings.PRINT_JOB_HANDLE_KEY, jobId,
            PrintServiceStrings.PRINT_JOB_STATUS_KEY, PrintServiceStrings.JOB_STATE_BLOCKED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Only two minutes have passed since the second block; had the timer kept counting from
        // the first block, four would have passed and a cancel would already have been sent.
        assertTrue(!requestActions().contains(PrintServiceStrings.ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB));
        // One more minute makes three since the job was blocked again, and the cancel goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent cancel = requests.get(requests.size() - 1);
        assertEquals(PrintServiceStrings.ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB, cancel.getAction());
        assertEquals(jobId, cancel.getStringExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY));

        // The outcome is reported only once the service answers the cancel, ending with 7,8.
        reply(job, print, PrintServiceStrings.PRINT_JOB_HANDLE_KEY, jobId,
            PrintServiceStrings.PRINT_JOB_DONE_RESULT, PrintServiceStrings.JOB_DONE_CANCELLED);
        assertEquals(jobId + ",7,8", callback.last());
    }

    @Test
    public void unsupportedPrinterFailsPrintWithSix() throws Exception
    {
        Intent capabilities = new Intent(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES);
        capabilities.putExtra(PrintServiceStrings.PRINT_REQUEST_ACTION,
            PrintServiceStrings.ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES);
        capabilities.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY, "printer");
        for (String key : new String[] {PrintServiceStrings.MEDIA_SIZE_NAME, PrintServiceStrings.MEDIA_SOURCE,
                PrintServiceStrings.MEDIA_TYPE, PrintServiceStrings.PRINT_QUALITY, PrintServiceStrings.SIDES,
                PrintServiceStrings.PRINT_COLOR_MODE, PrintServiceStrings.MIME_TYPES}) {
            // Every list key is present but empty, so only IS_SUPPORTED marks the printer as
            // unusable.
            capabilities.putStringArrayListExtra(key, new ArrayList<String>());
        }
        capabilities.putExtra(PrintServiceStrings.IS_SUPPORTED, false);
        plugin.send(Message.obtain(null, 0, capabilities));
        PrintFramework.idle();

        PrintFramework.PrintCallback callback = new PrintFramework.PrintCallback();
        String jobId = String.valueOf(call(() -> framework.service.print(handle, new PrintSettings(), callback)));
        reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_ERROR, PrintServiceStrings.ACTION_PRINT_SERVICE_PRINT,
            PrintServiceStrings.PRINT_JOB_HANDLE_KEY, jobId,
            PrintServiceStrings.PRINT_ERROR_KEY, PrintServiceStrings.COMMUNICATION_ERROR);
        // The communication error ends with 7,6 here, whereas an unreachable printer in
        // ServiceSecPrintTest ends with 7,2.
        assertEquals(jobId + ",7,6", callback.last());
    }
}
