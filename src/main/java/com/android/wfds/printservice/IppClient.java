/*
 * Builds IPP request bodies with Request, posts them through send(), and parses replies into
 * Response maps from attribute name to string values. The constructor turns a
 * host[:port][/resource] address into two things: the ipp printer-uri placed inside every request,
 * and the http URL that the POST actually goes to. request() stamps a fresh request id and the
 * three leading operation attributes. Callers then chain add() and jobAttributes() and pass the
 * Request to send(), which calls end() to close it. Response decoding keeps only top-level
 * attributes and merges all groups into one map keyed by name.
 */
package com.android.wfds.printservice;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A small IPP/1.1 client for one printer: it encodes the requests of Get-Printer-Attributes,
 * Print-Job, Get-Job-Attributes and Cancel-Job and decodes the attributes of their responses,
 * sent as HTTP POSTs. Collection values in responses are skipped.
 */
class IppClient
{
    /**
     * IPP operation ids written into the request header; STATUS_SERVER_ERROR_BUSY is the response
     * status that print() waits out.
     */
    static final int PRINT_JOB = 0x0002;
    static final int CANCEL_JOB = 0x0008;
    static final int GET_JOB_ATTRIBUTES = 0x0009;
    static final int GET_PRINTER_ATTRIBUTES = 0x000B;
    static final int STATUS_SERVER_ERROR_BUSY = 0x0507;

    private static final String DEFAULT_IPP_RESOURCE = "/ipp/print";
    private static final int DEFAULT_PORT = 631;
    /**
     * Connect and read timeout in milliseconds, so a silent printer fails each call after 10 s
     * instead of holding its thread.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Delimiter tags, all below 0x10, open attribute groups or end the message; the rest are value
     * tags written before each attribute's name and value.
     */
    private static final int TAG_OPERATION = 0x01;
    private static final int TAG_JOB = 0x02;
    private static final int TAG_END = 0x03;
    static final int TAG_INTEGER = 0x21;
    private static final int TAG_BOOLEAN = 0x22;
    static final int TAG_ENUM = 0x23;
    private static final int TAG_RESOLUTION = 0x32;
    private static final int TAG_BEGIN_COLLECTION = 0x34;
    private static final int TAG_END_COLLECTION = 0x37;
    static final int TAG_NAME = 0x42;
    static final int TAG_KEYWORD = 0x44;
    private static final int TAG_URI = 0x45;
    private static final int TAG_CHARSET = 0x47;
    private static final int TAG_LANGUAGE = 0x48;
    static final int TAG_MIME_TYPE = 0x49;
    private static final int TAG_MEMBER_NAME = 0x4A;

    private final String mPrinterUri;
    private final URL mUrl;
    /**
     * Incremented before each request, so one client's requests carry ids 1, 2, 3 and so on.
     */
    private int mRequestId = 0;

    /**
     * @param address host[:port][/resource] of the printer; port 631 and /ipp/print by default.
     */
    IppClient(String address) throws IOException
    {
        // The first slash splits off the resource. For host:8631/ipp the resource is /ipp and the
        // address is host:8631, which already has a colon, so no port is added. A bare host
        // becomes host:631 with /ipp/print.
        String resource = DEFAULT_IPP_RESOURCE;
        int slash = address.indexOf('/');
        if (slash >= 0) {
            resource = address.substring(slash);
            address = address.substring(0, slash);
        }
        if (address.indexOf(':') < 0) {
            address += ":" + DEFAULT_PORT;
        }
        // The same host, port and path are used twice: as the ipp printer-uri inside requests and
        // as the http URL that receives the POST.
        mPrinterUri = "ipp://" + address + resource;
        mUrl = new URL("http://" + address + resource);
    }

    /** Starts a request with its operation attributes; attributes added later follow them. */
    Request request(int operation)
    {
        // Pre-increment gives each request a new id. Charset, language and printer-uri are written
        // before anything the caller adds, so they always lead the operation group.
        return new Request(operation, ++mRequestId)
            .add(TAG_CHARSET, "attributes-charset", "utf-8")
            .add(TAG_LANGUAGE, "attributes-natural-language", "en")
            .add(TAG_URI, "printer-uri", mPrinterUri);
    }

    Response getPrinterAttributes(String... requested) throws IOException
    {
        Request request = request(GET_PRINTER_ATTRIBUTES);
        // With no names given, requested-attributes is left out and the printer chooses which
        // attributes to return.
        if (requested.length > 0) {
            request.add(TAG_KEYWORD, "requested-attributes", requested);
        }
        return send(request, null);
    }

    Response getJobAttributes(int jobId) throws IOException
    {
        return send(request(GET_JOB_ATTRIBUTES).add(TAG_INTEGER, "job-id", jobId), null);
    }

    Response cancelJob(int jobId) throws IOException
    {
        // Sends the same requesting-user-name that print() uses for its jobs.
        return send(request(CANCEL_JOB).add(TAG_INTEGER, "job-id", jobId)
            .add(TAG_NAME, "requesting-user-name", "android"), null);
    }

    /** Posts the request, followed by the document when one is given, and decodes the response. */
    Response send(Request request, String document) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/ipp");
            // Chunk size 0 selects the default size; chunked streaming lets the document file be
            // copied without first learning its length.
            connection.setChunkedStreamingMode(0);
            OutputStream out = connection.getOutputStream();
            // end() appends the end-of-attributes tag, so the document bytes follow the attributes
            // directly in the same body.
            out.write(request.end());
            if (document != null) {
                try (InputStream in = new FileInputStream(document)) {
                    copy(in, out);
                }
            }
            // Closing the output finishes the chunked body; the response code is read only after
            // that.
            out.close();
            // IPP-level failures arrive with HTTP 200 and reach the caller through
            // Response.status; only HTTP-level failures throw here.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + mUrl);
            }
            try (InputStream in = connection.getInputStream()) {
                return new Response(new DataInputStream(in));
            }
        } finally {
            connection.disconnect();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        // Reads until read() returns -1, in 8 KiB pieces; neither stream is closed here.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** An IPP request being encoded: the header, then attributes in the order added. */
    static class Request
    {
        private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();
        private final DataOutputStream mOut = new DataOutputStream(mBytes);

        Request(int operation, int requestId)
        {
            try {
                // Header: version 0x0101 (1.1), operation id, request id, then the operation group
                // tag, so add() calls made right after land in that group.
                mOut.writeShort(0x0101);
                mOut.writeShort(operation);
                mOut.writeInt(requestId);
                mOut.writeByte(TAG_OPERATION);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Opens the job attributes group. */
        Request jobAttributes()
        {
            // Writes only the group tag. Every add() after it belongs to the job group, so
            // operation attributes must be added before this call.
            mBytes.write(TAG_JOB);
            return this;
        }

        /** Adds an attribute with one or more string values. */
        Request add(int tag, String name, String... values)
        {
            for (int i = 0; i < values.length; i++) {
                // Only the first value carries the name; each later value gets an empty name,
                // which marks it as another value of the same attribute. Example: values a, b are
                // written as (tag, name, a) then (tag, empty, b).
                value(tag, i == 0 ? name : "", values[i].getBytes(StandardCharsets.UTF_8));
            }
            return this;
        }

        /** Adds an integer or, with TAG_ENUM, an enum attribute. */
        Request add(int tag, String name, int value)
        {
            // Big-endian four bytes; for example 258 is written as 00 00 01 02.
            value(tag, name, new byte[] {(byte) (value >> 24), (byte) (value >> 16),
                (byte) (value >> 8), (byte) value});
            return this;
        }

        /** Adds a collection of keyword members, given as name and value pairs. */
        Request addCollection(String name, String... members)
        {
            value(TAG_BEGIN_COLLECTION, name, new byte[0]);
            // Members are read two at a time, so an odd last entry has no partner and is dropped;
            // three strings give one member.
            for (int i = 0; i + 1 < members.length; i += 2) {
                // The member's name travels as the value of an unnamed memberAttrName, followed by
                // its unnamed keyword value.
                add(TAG_MEMBER_NAME, "", members[i]);
                add(TAG_KEYWORD, "", members[i + 1]);
            }
            value(TAG_END_COLLECTION, "", new byte[0]);
            return this;
        }

        private void value(int tag, String name, byte[] value)
        {
            try {
                byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
                // Each attribute is one tag byte, a two-byte name length, the name, a two-byte
                // value length and the value.
                mOut.writeByte(tag);
                mOut.writeShort(nameBytes.length);
                mOut.write(nameBytes);
                mOut.writeShort(value.length);
                mOut.write(value);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        byte[] end()
        {
            // Appends the end tag to the buffer and returns everything written to it so far.
            mBytes.write(TAG_END);
            return mBytes.toByteArray();
        }
    }

    /** A decoded IPP response: its status code and each attribute's values as strings. */
    static class Response
    {
        final int status;
        private final HashMap<String, ArrayList<String>> mAttributes = new HashMap<String, ArrayList<String>>();

        Response(DataInputStream in) throws IOException
        {
            // Skips the version and reads the status as unsigned, then skips the request id, which
            // is not checked against the request.
            in.readShort();
            status = in.readUnsignedShort();
            in.readInt();
            // Holds the last non-empty name, so unnamed values are added to the attribute before
            // them.
            String name = null;
            // Nesting level of collections; values are stored only at level 0.
            int depth = 0;
            // read() returns -1 at end of stream, so a body that stops before the end tag throws
            // instead of looping.
            for (int tag; (tag = in.read()) != TAG_END; ) {
                if (tag < 0) {
                    throw new IOException("truncated IPP response");
                }
                // Group tags have no name or value to read.
                if (tag < 0x10) {
                    continue;
                }
                byte[] nameBytes = new byte[in.readUnsignedShort()];
                in.readFully(nameBytes);
                byte[] value = new byte[in.readUnsignedShort()];
                in.readFully(value);
                // Collection boundaries only adjust the depth, so a collection attribute and its
                // members contribute no values.
                if (tag == TAG_BEGIN_COLLECTION || tag == TAG_END_COLLECTION) {
                    depth += tag == TAG_BEGIN_COLLECTION ? 1 : -1;
                }
                else if (depth == 0) {
                    // Example: sides-supported followed by two unnamed values gives one list of
                    // three strings.
                    if (nameBytes.length > 0) {
                        name = new String(nameBytes, StandardCharsets.UTF_8);
                    }
                    // All groups share this map, so the same name appearing in two groups merges
                    // into one list.
                    ArrayList<String> values = mAttributes.get(name);
                    if (values == null) {
                        values = new ArrayList<String>();
                        mAttributes.put(name, values);
                    }
                    values.add(decode(tag, value));
                }
            }
        }

        private static String decode(int tag, byte[] value)
        {
            switch (tag) {
            case TAG_INTEGER:
            case TAG_ENUM:
            case TAG_RESOLUTION:
                // Big-endian bytes to int; 00 00 01 2C gives "300". For a resolution only the
                // first four bytes, the cross-feed value, are decoded.
                return String.valueOf(((value[0] & 0xFF) << 24) | ((value[1] & 0xFF) << 16)
                    | ((value[2] & 0xFF) << 8) | (value[3] & 0xFF));
            case TAG_BOOLEAN:
                // A one-byte boolean is true when that byte is nonzero.
                return String.valueOf(value[0] != 0);
            default:
                return new String(value, StandardCharsets.UTF_8);
            }
        }

        boolean isOk()
        {
            // Statuses 0x0000 to 0x00FF are the successful range.
            return status < 0x0100;
        }

        /** @return the attribute's values, empty when the response has none. */
        ArrayList<String> get(String name)
        {
            ArrayList<String> values = mAttributes.get(name);
            // A fresh empty list, so callers can iterate or call contains() without checking for
            // null.
            return values != null ? values : new ArrayList<String>();
        }

        /** @return the attribute's first value as a number, or -1 when it has none. */
        int getInt(String name)
        {
            ArrayList<String> values = get(name);
            // A first value that is not numeric throws NumberFormatException.
            return values.isEmpty() ? -1 : Integer.parseInt(values.get(0));
        }

        String getString(String name)
        {
            ArrayList<String> values = get(name);
            return values.isEmpty() ? null : values.get(0);
        }
    }
}
