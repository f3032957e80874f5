/*
 * Receives Intent requests on the main thread and hands every IPP exchange to a background
 * executor, so the handler never blocks. Capability and cancel requests run on a cached pool,
 * status polling runs on one scheduled thread, and print jobs run on one single thread, one after
 * another. Shared maps link these paths: mPrintToFile, filled by a capabilities request, decides
 * whether a later print to the same address writes to a file instead. mJobs lets a cancel request
 * find the queued or running PrintJob by its handle, and mMonitors holds one polling task per
 * printer address.
 */
package com.android.wfds.printservice;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.wfds.common.messaging.IMessenger;
import com.android.wfds.common.messaging.ServiceMessage;
import com.hp.android.printplugin.support.PrintServiceStrings;
import com.sec.android.wfds.printplugin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The print service that ServiceSecPrint binds. Requests arrive as Messages whose obj is an
 * org.androidprinting.intent Intent; each is answered through its replyTo, while printer and job
 * status events go to the registered status receivers. Printers are reached over IPP; capabilities,
 * status and cancel requests run beside the job queue, and jobs run one after another.
 */
public class WPrintService extends Service
{
    private static final String TAG = "WPrintService";
    /**
     * Milliseconds between printer-status polls, and between job-state polls or busy retries.
     */
    private static final int STATUS_POLL_INTERVAL = 1000;
    private static final int JOB_POLL_INTERVAL = 500;

    /** IPP printer-state-reasons, without their -report/-warning/-error suffix, as blocked reasons. */
    private static final Map<String, String> BLOCKED_REASONS = new HashMap<String, String>();
    static {
        BLOCKED_REASONS.put("media-empty", PrintServiceStrings.BLOCKED_REASON__OUT_OF_PAPER);
        BLOCKED_REASONS.put("media-needed", PrintServiceStrings.BLOCKED_REASON__OUT_OF_PAPER);
        BLOCKED_REASONS.put("media-jam", PrintServiceStrings.BLOCKED_REASON__JAMMED);
        BLOCKED_REASONS.put("cover-open", PrintServiceStrings.BLOCKED_REASON__DOOR_OPEN);
        BLOCKED_REASONS.put("door-open", PrintServiceStrings.BLOCKED_REASON__DOOR_OPEN);
        BLOCKED_REASONS.put("toner-empty", PrintServiceStrings.BLOCKED_REASON__OUT_OF_TONER);
        BLOCKED_REASONS.put("toner-low", PrintServiceStrings.BLOCKED_REASON__LOW_ON_TONER);
        BLOCKED_REASONS.put("marker-supply-empty", PrintServiceStrings.BLOCKED_REASON__OUT_OF_INK);
        BLOCKED_REASONS.put("marker-supply-low", PrintServiceStrings.BLOCKED_REASON__LOW_ON_INK);
    }

    /**
     * Copy-on-write because the main thread edits it while monitor and job threads iterate over
     * it.
     */
    private final List<IMessenger> mStatusReceivers = new CopyOnWriteArrayList<IMessenger>();
    /**
     * One scheduled poll per printer address; starting again for an address replaces and cancels
     * the earlier task.
     */
    private final Map<String, ScheduledFuture<?>> mMonitors = new ConcurrentHashMap<String, ScheduledFuture<?>>();
    /**
     * Filled only by capabilities requests; a print to an address with no entry goes to the
     * printer.
     */
    private final Map<String, Boolean> mPrintToFile = new ConcurrentHashMap<String, Boolean>();
    /**
     * Jobs by handle from queueing until their run ends, so a cancel can reach a job still waiting
     * in the queue.
     */
    private final Map<String, PrintJob> mJobs = new ConcurrentHashMap<String, PrintJob>();
    private final ExecutorService mRequestExecutor = Executors.newCachedThreadPool();
    /**
     * Single thread, so jobs never overlap and a later job waits until the earlier job's run
     * returns.
     */
    private final ExecutorService mJobExecutor = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService mMonitorExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * The handler is on the main looper, so handleRequest runs there one message at a time; a
     * message whose obj is not an Intent is ignored.
     */
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.obj instanceof Intent) {
                handleRequest(new ServiceMessage(msg), (Intent) msg.obj);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent)
    {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy()
    {
        // shutdownNow interrupts running tasks; a job asleep between polls ends through its
        // InterruptedException path.
        mMonitorExecutor.shutdownNow();
        mRequestExecutor.shutdownNow();
        mJobExecutor.shutdownNow();
        super.onDestroy();
    }

    private void handleRequest(final ServiceMessage message, final Intent request)
    {
        final String action = request.getAction();
        final String address = request.getStringExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY);
        Log.d(TAG, "request " + action + " " + address);
        if (PrintServiceStrings.ACTION_PRINT_SERVICE_REGISTER_STATUS_RECEIVER.equals(action)) {
            // A receiver that is already registered is not added twice, so it gets each event
            // once.
            if (!mStatusReceivers.contains(message.replyTo)) {
                mStatusReceivers.add(message.replyTo);
            }
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_UNREGISTER_STATUS_RECEIVER.equals(action)) {
            mStatusReceivers.remove(message.replyTo);
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_GET_PRINTER_CAPABILTIES.equals(action)) {
            // The flag is stored before the query runs, so it holds even when the capabilities
            // query fails; a missing extra means false.
            mPrintToFile.put(address, request.getBooleanExtra(PrintServiceStrings.PRINT_TO_FILE, false));
            mRequestExecutor.execute(new Runnable() {
                @Override
                public void run()
                {
                    getCapabilities(message.replyTo, request, address);
                }
            });
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_START_MONITORING_PRINTER_STATUS.equals(action)) {
            // Delay 0 starts polling at once. put returns the monitor this address had before,
            // which is then cancelled without interrupting a poll in progress.
            ScheduledFuture<?> previous = mMonitors.put(address, mMonitorExecutor.scheduleWithFixedDelay(
                new StatusMonitor(message.replyTo, request), 0, STATUS_POLL_INTERVAL, TimeUnit.MILLISECONDS));
            if (previous != null) {
                previous.cancel(false);
            }
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_STOP_MONITORING_PRINTER_STATUS.equals(action)) {
            ScheduledFuture<?> monitor = mMonitors.remove(address);
            if (monitor != null) {
                monitor.cancel(false);
            }
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_PRINT.equals(action)) {
            // The job is registered in mJobs before it is queued, so a cancel can find it while it
            // waits; the started reply goes out before any file is sent.
            PrintJob job = new PrintJob(message.replyTo, request);
            mJobs.put(job.mHandle, job);
            send(message.replyTo, reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINTER_STARTED, request));
            mJobExecutor.execute(job);
        }
        else if (PrintServiceStrings.ACTION_PRINT_SERVICE_CANCEL_PRINT_JOB.equals(action)) {
            // Runs on the request pool, not the job thread, so the cancel does not wait behind the
            // job it is meant to stop.
            mRequestExecutor.execute(new Runnable() {
                @Override
                public void run()
                {
                    cancelJob(message.replyTo, request);
                }
            });
        }
    }

    /** @return a reply to the request, naming the request's action, printer and job. */
    private static Intent reply(String action, Intent request)
    {
        // Copies the request's action, address and handle so the receiver can match the reply to
        // what it asked for.
        Intent reply = new Intent(action);
        reply.putExtra(PrintServiceStrings.PRINT_REQUEST_ACTION, request.getAction());
        reply.putExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY,
            request.getStringExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY));
        reply.putExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY,
            request.getStringExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY));
        return reply;
    }

    private static Intent error(Intent request, String error)
    {
        Intent reply = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_ERROR, request);
        reply.putExtra(PrintServiceStrings.PRINT_ERROR_KEY, error);
        return reply;
    }

    private static void send(IMessenger messenger, Intent intent)
    {
        try {
            // what is 0 and obj carries the Intent; a RemoteException is only logged, so one
            // receiver that fails does not stop the others.
            messenger.send(Message.obtain(null, 0, intent));
        } catch (RemoteException e) {
            Log.e(TAG, "could not send " + intent.getAction(), e);
        }
    }

    private void sendToStatusReceivers(Intent event)
    {
        for (IMessenger receiver : mStatusReceivers) {
            send(receiver, event);
        }
    }

    /** @return the printer's IPP reasons as blocked reasons, each once. */
    static String[] getBlockedReasons(List<String> ippReasons)
    {
        // Example: [media-jam-error, media-empty-report, media-needed, none] gives JAMMED then
        // OUT_OF_PAPER. The suffixes are cut, media-needed maps to a reason already in the ordered
        // set, and none has no entry, so it is dropped.
        LinkedHashSet<String> reasons = new LinkedHashSet<String>();
        for (String ippReason : ippReasons) {
            String reason = BLOCKED_REASONS.get(ippReason.replaceFirst("-(report|warning|error)$", ""));
            if (reason != null) {
                reasons.add(reason);
            }
        }
        return reasons.toArray(new String[reasons.size()]);
    }

    private static IppClient.Response check(IppClient.Response response) throws IOException
    {
        // Turns an IPP failure into an IOException; for example, status 0x0400 becomes the message
        // "IPP status 0x0400".
        if (!response.isOk()) {
            throw new IOException(String.format("IPP status 0x%04x", response.status));
        }
        return response;
    }

    private void getCapabilities(IMessenger replyTo, Intent request, String address)
    {
        IppClient.Response printer;
        try {
            // Each request uses a new client and asks for no particular attributes; any failure,
            // IPP or network, is answered with COMMUNICATION_ERROR.
            printer = check(new IppClient(address).getPrinterAttributes());
        } catch (IOException e) {
            Log.e(TAG, "capabilities of " + address + ": " + e);
            send(replyTo, error(request, PrintServiceStrings.COMMUNICATION_ERROR));
            return;
        }
        Intent reply = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINTER_CAPABILITIES, request);
        ArrayList<String> mimeTypes = printer.get("document-format-supported");
        ArrayList<String> qualities = new ArrayList<String>();
        // Each enum becomes an array index after subtracting 3, so 5 gives index 2, the best
        // quality.
        for (String quality : printer.get("print-quality-supported")) {
            // print-quality enums: 3 draft, 4 normal, 5 high
            qualities.add(new String[] {PrintServiceStrings.PRINT_QUALITY_DRAFT,
                PrintServiceStrings.PRINT_QUALITY_NORMAL, PrintServiceStrings.PRINT_QUALITY_BEST}[Integer.parseInt(quality) - 3]);
        }
        // Full bleed requires a zero margin to be listed for all four sides; a side with no margin
        // attribute gives an empty list and so false.
        boolean fullBleed = true;
        for (String side : new String[] {"top", "bottom", "left", "right"}) {
            fullBleed &= printer.get("media-" + side + "-margin-supported").contains("0");
        }
        reply.putStringArrayListExtra(PrintServiceStrings.MEDIA_SIZE_NAME, printer.get("media-supported"));
        reply.putStringArrayListExtra(PrintServiceStrings.MEDIA_SOURCE, printer.get("media-source-supported"));
        reply.putStringArrayListExtra(PrintServiceStrings.MEDIA_TYPE, printer.get("media-type-supported"));
        reply.putStringArrayListExtra(PrintServiceStrings.PRINT_QUALITY, qualities);
        reply.putStringArrayListExtra(PrintServiceStrings.SIDES, printer.get("sides-supported"));
        reply.putStringArrayListExtra(PrintServiceStrings.PRINT_COLOR_MODE, printer.get("print-color-mode-supported"));
        reply.putStringArrayListExtra(PrintServiceStrings.MIME_TYPES, mimeTypes);
        reply.putExtra(PrintServiceStrings.FULL_BLEED_SUPPORTED, fullBleed);
        reply.putExtra(PrintServiceStrings.PRINTER_NAME, printer.getString("printer-name"));
        reply.putExtra(PrintServiceStrings.PRINTER_MAKE_MODEL, printer.getString("printer-make-and-model"));
        // Only the first four bytes of the resolution are decoded, so this is the cross-feed
        // value; it is -1 when the printer sends none.
        reply.putExtra(PrintServiceStrings.PRINT_RESOLUTION, printer.getInt("printer-resolution-default"));
        // Counted as supported when the printer accepts PDF or JPEG.
        reply.putExtra(PrintServiceStrings.IS_SUPPORTED,
            mimeTypes.contains("application/pdf") || mimeTypes.contains("image/jpeg"));
        send(replyTo, reply);
    }

    private void cancelJob(IMessenger replyTo, Intent request)
    {
        String handle = request.getStringExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY);
        // An unknown or missing handle goes through the same error reply as a failed IPP cancel.
        PrintJob job = handle != null ? mJobs.get(handle) : null;
        try {
            if (job == null) {
                throw new IOException("no job " + handle);
            }
            // cancel() marks the job even when the IPP cancel then throws, so either way no
            // further files are sent.
            job.cancel();
            send(replyTo, reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_CANCEL_JOB, request));
        } catch (IOException e) {
            Log.e(TAG, "cancel of job " + handle + ": " + e);
            send(replyTo, error(request, PrintServiceStrings.COMMUNICATION_ERROR));
        }
    }

    /**
     * Polls one printer's state and reasons, and reports each change to the status receivers; a
     * failed poll is reported to the one who asked for the monitoring.
     */
    private class StatusMonitor implements Runnable
    {
        private final IMessenger mReplyTo;
        private final Intent mRequest;
        private final IppClient mClient;
        /**
         * Status plus reasons from the previous run; it starts as null, so the first poll of each
         * new monitor is always reported.
         */
        private String mLastStatus = null;

        StatusMonitor(IMessenger replyTo, Intent request)
        {
            mReplyTo = replyTo;
            mRequest = request;
            // A bad address leaves mClient null; each run then fails with a NullPointerException,
            // which run catches like any other failed poll.
            IppClient client = null;
            try {
                client = new IppClient(request.getStringExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY));
            } catch (IOException e) {
                Log.e(TAG, "bad printer address: " + e);
            }
            mClient = client;
        }

        @Override
        public void run()
        {
            String status;
            String[] reasons = null;
            try {
                IppClient.Response printer = check(mClient.getPrinterAttributes("printer-state", "printer-state-reasons"));
                // printer-state 3, 4 and 5 are IPP idle, processing and stopped; anything else,
                // including -1 when the attribute is missing, maps to unknown.
                switch (printer.getInt("printer-state")) {
                case 3:
                    status = PrintServiceStrings.PRINTER_STATE_IDLE;
                    break;
                case 4:
                    status = PrintServiceStrings.PRINTER_STATE_RUNNING;
                    break;
                case 5:
                    status = PrintServiceStrings.PRINTER_STATE_BLOCKED;
                    break;
                default:
                    status = PrintServiceStrings.PRINTER_STATE_UNKNOWN;
                }
                reasons = getBlockedReasons(printer.get("printer-state-reasons"));
            } catch (IOException | RuntimeException e) {
                status = null;
            }
            // Example: two failures in a row both give the key "nullnull", so only the first sends
            // an error; a later success differs from it and is reported.
            String statusKey = status + Arrays.toString(reasons);
            if (!statusKey.equals(mLastStatus)) {
                mLastStatus = statusKey;
                if (status == null) {
                    // Errors go only to the requester, while successful status goes to every
                    // registered receiver.
                    send(mReplyTo, error(mRequest, PrintServiceStrings.COMMUNICATION_ERROR));
                }
                else {
                    Intent event = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_GET_PRINTER_STATUS, mRequest);
                    event.putExtra(PrintServiceStrings.PRINTER_STATUS_KEY, status);
                    event.putExtra(PrintServiceStrings.PRINT_JOB_BLOCKED_STATUS_KEY, reasons);
                    sendToStatusReceivers(event);
                }
            }
        }
    }

    /**
     * One print job: each file goes to the printer as its own IPP job, or to the print-to-file file,
     * as one page of the job.
     */
    private class PrintJob implements Runnable
    {
        final String mHandle;
        private final IMessenger mReplyTo;
        private final Intent mRequest;
        private final String mAddress;
        private final String[] mFiles;
        /**
         * mCancelled and mIppJobId are used from both the job thread and the cancel thread, always
         * inside synchronized methods.
         */
        private boolean mCancelled = false;
        private int mIppJobId = 0;
        /**
         * Set in run before any IPP job id is recorded, so cancel() uses it only once it exists.
         */
        private IppClient mClient;

        PrintJob(IMessenger replyTo, Intent request)
        {
            mReplyTo = replyTo;
            mRequest = request;
            mHandle = request.getStringExtra(PrintServiceStrings.PRINT_JOB_HANDLE_KEY);
            mAddress = request.getStringExtra(PrintServiceStrings.PRINTER_ADDRESS_KEY);
            String[] files = request.getStringArrayExtra(PrintServiceStrings.PRINT_FILE_LIST);
            mFiles = files != null ? files : new String[0];
        }

        /** Stops the job: a running IPP job is cancelled at the printer, later files are not sent. */
        synchronized void cancel() throws IOException
        {
            // Before the printer has returned a job id, this only marks the job; setIppJobId then
            // cancels it at the printer when the id arrives.
            mCancelled = true;
            if (mIppJobId > 0) {
                check(mClient.cancelJob(mIppJobId));
            }
        }

        private synchronized void setIppJobId(int ippJobId) throws IOException
        {
            mIppJobId = ippJobId;
            // Covers a cancel that arrives between sending Print-Job and recording its id; the 0
            // passed from print's finally block cancels nothing.
            if (mCancelled && ippJobId > 0) {
                check(mClient.cancelJob(ippJobId));
            }
        }

        private synchronized boolean isCancelled()
        {
            return mCancelled;
        }

        @Override
        public void run()
        {
            try {
                for (String file : mFiles) {
                    // Every file is checked before the first one is sent, so a missing file fails
                    // the job with nothing printed and no done status.
                    if (!new File(file).canRead()) {
                        send(mReplyTo, error(mRequest, PrintServiceStrings.MISSING_FILE_ERROR));
                        return;
                    }
                }
                // Decided once per job, from the last capabilities request for this address.
                boolean toFile = Boolean.TRUE.equals(mPrintToFile.get(mAddress));
                mClient = new IppClient(mAddress);
                String result = PrintServiceStrings.JOB_DONE_OK;
                // Pages are numbered from 1, and the loop continues only while each page succeeds.
                // Example: with three files where the second returns JOB_DONE_ERROR, page 1 gets a
                // start and an end, page 2 gets a start, and then the done status carries that
                // error; the third file is never sent.
                for (int page = 1; page <= mFiles.length && PrintServiceStrings.JOB_DONE_OK.equals(result); page++) {
                    if (isCancelled()) {
                        result = PrintServiceStrings.JOB_DONE_CANCELLED;
                        break;
                    }
                    sendPageStatus(true, page);
                    // In print-to-file mode, page 1 overwrites the output file and later pages
                    // append to it.
                    result = toFile ? printToFile(mFiles[page - 1], page > 1) : print(mFiles[page - 1]);
                    if (PrintServiceStrings.JOB_DONE_OK.equals(result)) {
                        sendPageStatus(false, page);
                    }
                }
                // The done status goes to every receiver and carries the result of the last page
                // tried.
                Intent done = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS, mRequest);
                done.putExtra(PrintServiceStrings.PRINT_JOB_STATUS_KEY, PrintServiceStrings.JOB_STATE_DONE);
                done.putExtra(PrintServiceStrings.PRINT_JOB_DONE_RESULT, result);
                sendToStatusReceivers(done);
            } catch (IOException e) {
                Log.e(TAG, "job " + mHandle + ": " + e);
                send(mReplyTo, error(mRequest, PrintServiceStrings.COMMUNICATION_ERROR));
            } catch (InterruptedException e) {
                Log.d(TAG, "job " + mHandle + " stopped with the service");
            } finally {
                // Removed however run ends, so a later cancel for this handle gets an error reply.
                mJobs.remove(mHandle);
            }
        }

        private void sendPageStatus(boolean start, int page)
        {
            Intent status = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS, mRequest);
            // Sent with start true before a page is sent and with start false after it succeeds;
            // the total is the number of files.
            status.putExtra(PrintServiceStrings.STATUS_BUNDLE_PAGE_INFO, true);
            status.putExtra(PrintServiceStrings.PRINT_STATUS_PAGE_START_INFO, start);
            status.putExtra(PrintServiceStrings.PRINT_STATUS_CURRENT_PAGE, page);
            status.putExtra(PrintServiceStrings.PRINT_STATUS_TOTAL_PAGE_COUNT, mFiles.length);
            sendToStatusReceivers(status);
        }

        private String printToFile(String file, boolean append) throws IOException
        {
            // The output path is read from preferences on each call, falling back to a default
            // name under external storage.
            String output = PreferenceManager.getDefaultSharedPreferences(WPrintService.this).getString(
                getString(R.string.setting__print_to_file_filename),
                Environment.getExternalStorageDirectory() + "/" + getString(R.string.default_print_to_file_filename));
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(output, append)) {
                IppClient.copy(in, out);
            }
            return PrintServiceStrings.JOB_DONE_OK;
        }

        /** Sends one file as an IPP job and follows it to its end. */
        private String print(String file) throws IOException, InterruptedException
        {
            // The request's type is used as is unless it is the fallback type; then it is guessed
            // from the file name, and application/octet-stream is used when no guess is found.
            String format = PrintServiceStrings.MIME_TYPE_FALLBACK.equals(mRequest.getType())
                ? URLConnection.guessContentTypeFromName(file) : mRequest.getType();
            // Operation attributes come first; jobAttributes() then opens the job group for copies
            // (1 by default), sides and media-col.
            IppClient.Request request = mClient.request(IppClient.PRINT_JOB)
                .add(IppClient.TAG_NAME, "requesting-user-name", "android")
                .add(IppClient.TAG_NAME, "job-name", new File(file).getName())
                .add(IppClient.TAG_MIME_TYPE, "document-format", format != null ? format : "application/octet-stream")
                .jobAttributes()
                .add(IppClient.TAG_INTEGER, "copies", mRequest.getIntExtra(PrintServiceStrings.COPIES, 1))
                .add(IppClient.TAG_KEYWORD, "sides", mRequest.getStringExtra(PrintServiceStrings.SIDES))
                .addCollection("media-col",
                    "media-size-name", mRequest.getStringExtra(PrintServiceStrings.MEDIA_SIZE_NAME),
                    "media-type", mRequest.getStringExtra(PrintServiceStrings.MEDIA_TYPE));
            String colorMode = mRequest.getStringExtra(PrintServiceStrings.PRINT_COLOR_MODE);
            // print-color-mode is sent only when the request names one.
            if (colorMode != null) {
                request.add(IppClient.TAG_KEYWORD, "print-color-mode", colorMode);
            }
            String orientation = mRequest.getStringExtra(PrintServiceStrings.ORIENTATION_REQUESTED);
            // Orientation enums 3 and 4 are IPP portrait and landscape; any other value leaves the
            // attribute out.
            if (PrintServiceStrings.ORIENTATION_PORTRAIT.equals(orientation)) {
                request.add(IppClient.TAG_ENUM, "orientation-requested", 3);
            }
            else if (PrintServiceStrings.ORIENTATION_LANDSCAPE.equals(orientation)) {
                request.add(IppClient.TAG_ENUM, "orientation-requested", 4);
            }

            IppClient.Response response = mClient.send(request, file);
            // The printer takes one job at a time: wait while it is busy with another.
            while (response.status == IppClient.STATUS_SERVER_ERROR_BUSY && !isCancelled()) {
                Thread.sleep(JOB_POLL_INTERVAL);
                // Each retry posts the request and the whole file again.
                response = mClient.send(request, file);
            }
            // If the wait ended because of a cancel, or the request failed after one, the page
            // ends as cancelled. If the printer accepted it despite the cancel, setIppJobId below
            // cancels it there.
            if (isCancelled() && !response.isOk()) {
                return PrintServiceStrings.JOB_DONE_CANCELLED;
            }
            // Example: 0x0400 is below 0x0500 and gives JOB_DONE_CORRUPT; 0x0500 or above gives
            // JOB_DONE_ERROR.
            if (!response.isOk()) {
                // a client error means the printer refused the document itself
                return response.status < 0x0500 ? PrintServiceStrings.JOB_DONE_CORRUPT : PrintServiceStrings.JOB_DONE_ERROR;
            }
            int ippJobId = response.getInt("job-id");
            // Recording the id lets a cancel from another thread reach this IPP job from now on.
            setIppJobId(ippJobId);
            String lastStatus = null;
            try {
                while (true) {
                    // job-state 7, 8 and 9 are IPP canceled, aborted and completed; any other
                    // state keeps polling. An IPP error from either query throws and ends the job
                    // with a communication error.
                    switch (check(mClient.getJobAttributes(ippJobId)).getInt("job-state")) {
                    case 7:
                        return PrintServiceStrings.JOB_DONE_CANCELLED;
                    case 8:
                        return PrintServiceStrings.JOB_DONE_ERROR;
                    case 9:
                        return PrintServiceStrings.JOB_DONE_OK;
                    }
                    ArrayList<String> blocked = new ArrayList<String>();
                    for (String reason : getBlockedReasons(check(mClient.getPrinterAttributes("printer-state-reasons"))
                            .get("printer-state-reasons"))) {
                        // Low ink and low toner are left out, so on their own they never mark the
                        // job blocked.
                        if (!reason.equals(PrintServiceStrings.BLOCKED_REASON__LOW_ON_INK)
                                && !reason.equals(PrintServiceStrings.BLOCKED_REASON__LOW_ON_TONER)) {
                            blocked.add(reason);
                        }
                    }
                    String status = blocked.isEmpty() ? PrintServiceStrings.JOB_STATE_RUNNING : PrintServiceStrings.JOB_STATE_BLOCKED;
                    // An event goes out only when the state or the reason list differs from the
                    // previous poll for this page.
                    if (!(status + blocked).equals(lastStatus)) {
                        lastStatus = status + blocked;
                        Intent event = reply(PrintServiceStrings.ACTION_PRINT_SERVICE_RETURN_PRINT_JOB_STATUS, mRequest);
                        event.putExtra(PrintServiceStrings.PRINT_JOB_STATUS_KEY, status);
                        event.putExtra(PrintServiceStrings.PRINT_JOB_BLOCKED_STATUS_KEY, blocked.toArray(new String[blocked.size()]));
                        sendToStatusReceivers(event);
                    }
                    Thread.sleep(JOB_POLL_INTERVAL);
                }
            } finally {
                // Clears the id however polling ends, so a later cancel does not reach an IPP job
                // that has already finished.
                setIppJobId(0);
            }
        }
    }
}
