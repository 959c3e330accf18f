#!/usr/bin/env bash
# telnetd (inetutils) under inetd (openbsd) on 127.0.0.1:23 for the Telnet and Ping tests: login
# prompt, password and shell for octest. Own inetd config and pid file, not /etc/inetd.conf.
# Usage: telnet.sh start|stop
set -eu
DIR=/tmp/octest-telnetd
case "${1:-}" in
start)
    if [ -f "$DIR/inetd.pid" ] && kill -0 "$(cat "$DIR/inetd.pid")" 2>/dev/null; then exit 0; fi
    mkdir -p "$DIR"
    cat > "$DIR/inetd.conf" <<CONF
127.0.0.1:23 stream tcp nowait root /usr/sbin/telnetd telnetd
CONF
    # -i keeps inetd in the foreground, so its pid is the one started here
    setsid /usr/sbin/inetd -i "$DIR/inetd.conf" </dev/null >"$DIR/inetd.log" 2>&1 &
    echo $! > "$DIR/inetd.pid"
    # listening on 127.0.0.1:23 (0100007F:0017, state 0A)
    for _ in $(seq 50); do grep -q ' 0100007F:0017 00000000:0000 0A ' /proc/net/tcp && break; sleep 0.1; done
    ;;
stop)
    if [ -f "$DIR/inetd.pid" ]; then
        pid=$(cat "$DIR/inetd.pid")
        kill "$pid" 2>/dev/null || true
        # inetd also writes /run/inetd.pid: drop it when it is this one's
        [ "$(cat /run/inetd.pid 2>/dev/null)" != "$pid" ] || rm -f /run/inetd.pid
        rm -f "$DIR/inetd.pid"
    fi
    ;;
*)
    echo "usage: $0 start|stop" >&2; exit 2
    ;;
esac
