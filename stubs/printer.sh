#!/bin/bash
# Stand-in for the printer, a device that can't be had here: Debian's ippeveprinter (package
# cups-ipp-utils) on ipp://localhost:PORT/ipp/print, a colour duplex printer that takes PDF, JPEG
# and PNG and keeps each job's document in DIR/spool; a job takes about a second, and the printer
# aborts a job whose document name has "abort" in it.
# Usage: printer.sh start PORT DIR    printer.sh stop DIR
set -e
DIR=$(mkdir -p "${3:-$2}" && cd "${3:-$2}" && pwd)
case "$1" in
start)
    rm -rf "$DIR/spool" && mkdir -p "$DIR/spool"
    printf '#!/bin/sh\ncase "$1" in *abort*) exit 1;; esac\nsleep 1\n' > "$DIR/print-command" && chmod +x "$DIR/print-command"
    dbus-daemon --session --address="unix:path=$DIR/dbus.sock" --fork --print-pid > "$DIR/dbus.pid"
    DBUS_SYSTEM_BUS_ADDRESS="unix:path=$DIR/dbus.sock" ippeveprinter -r off -n localhost -p "$2" \
        -d "$DIR/spool" -k -f application/pdf,image/jpeg,image/png -s 10,5 -2 -c "$DIR/print-command" \
        Printer > "$DIR/printer.log" 2>&1 &
    echo $! > "$DIR/printer.pid"
    for i in $(seq 50); do
        (exec 3<>"/dev/tcp/127.0.0.1/$2") 2>/dev/null && exit 0
        sleep 0.1
    done
    echo "printer did not start: $(cat "$DIR/printer.log")" >&2; exit 1;;
stop)
    kill "$(cat "$DIR/printer.pid")" "$(cat "$DIR/dbus.pid")" 2>/dev/null || true;;
*)
    echo "usage: $0 start PORT DIR | stop DIR" >&2; exit 2;;
esac
